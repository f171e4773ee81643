package app.callback

/** The confirm dialog's positive action (dialog.ConfirmDialog). */
fun interface PositiveClickListener {
    fun onPositiveClick()
}
