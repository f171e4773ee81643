package app.callback

/** What a confirm dialog runs when its positive button is pressed. */
fun interface PositiveClickListener {
    fun onPositiveClick()
}
