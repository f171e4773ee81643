/*
 * Runs one of four actions chosen by kind, each casting first, second and third to the types it
 * expects. Kind 1 reads dispatcher.b and calls d(input, detail) on it. Kind 2 wraps the runnable
 * and completer with d5.h_2 and 2, where s uses d5.g and 1, and queues the result on executor.y.
 * Any kind above 2 or below 0 hands all three values to the static SessionManager.b.
 */
package androidx.room

import android.content.Context
import com.google.firebase.perf.session.SessionManager

class t_2(val kind: Int, val first: Any, val second: Any, val third: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val database = first as w_2
                val query = second as y1.e_2
                val queryInterceptorProgram = third as x_2

                query.a()

                throw NullPointerException()
            }
            1 -> {
                val dispatcher = first as com.google.android.exoplayer2.audio.b.a_2
                val input = second as com.google.android.exoplayer2.m_2
                val detail = third as e5.g
                val listener = dispatcher.b
                listener.d(input, detail)

                return
            }
            2 -> {
                val executor = first as com.google.firebase.concurrent.g
                val runnable = second as Runnable
                val completer = third as com.google.firebase.concurrent.h_2.b
                val task = d5.h_2(runnable, 2, completer)

                executor.y.execute(task)

                return
            }
            else -> {
                SessionManager.b(first as SessionManager, second as Context, third as wb.a_2)

                return
            }
        }
    }
}
