/*
 * Runs one call on its target, chosen by kind: kind 1 casts it to
 * com.google.android.exoplayer2.ui.b and calls j(), and any kind other than 0 and 1 casts it to
 * com.google.firebase.installations.a_2 and calls b(false).
 */
package androidx.room

class r_2(val kind : Int, val target : Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val database = target as w_2
                throw NullPointerException()
            }
            1 -> {
                val view = target as com.google.android.exoplayer2.ui.b

                view.j()

                return
            }
            else -> {
                val installations = target as com.google.firebase.installations.a_2

                installations.b(false)

                return
            }
        }
    }
}
