/*
 * Runs one action chosen by kind, using the two values it holds. Kinds 1 and 2 each read b from
 * the dispatcher in first and pass value to it, through z for an exception and u for counters. Any
 * other kind except 0 runs first as a Runnable and reports an Exception it throws to t.
 */
package androidx.room

import com.google.firebase.concurrent.h_2
import com.google.firebase.concurrent.`h_2$a`

class v_2(val first : Any, val kind : Int, val value : Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val database = first as w_2
                val sql = value as String

                throw NullPointerException()
            }
            1 -> {
                val dispatcher = first as com.google.android.exoplayer2.audio.b.a_2
                val exc = value as Exception
                dispatcher.b.z(exc)
                return
            }
            2 -> {
                val dispatcher = first as x6.q.a_2
                val counters = value as e5.e_2
                dispatcher.b.u(counters)

                return
            }
            else -> {
                val runnable = first as Runnable
                // The completer is typed as h_2.b, but the catch casts it to h_2$a, and only
                // Exception is caught, so an Error from the runnable passes straight through.
                val completer = value as h_2.b
                try {
                    runnable.run()
                } catch (e: Exception) {
                    // hand the failure to the completer's owner
                    (completer as `h_2$a`).`this$0`.t(e)
                }
            }
        }
    }
}
