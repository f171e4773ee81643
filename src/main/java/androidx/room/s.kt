/*
 * Runs one of three actions on the three values it holds, chosen by kind, with each value cast to
 * the type that kind expects, so a mismatch throws ClassCastException. Kind 1 wraps the runnable
 * and completer with d5.g and hands the result to execute on executor.y. Any kind other than 0 and
 * 1 passes key and value to a on the listener.
 */
package androidx.room

class s(val kind : Int, val first : Any, val second : Any, val third : Any) : Runnable {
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
                val executor = first as com.google.firebase.concurrent.g
                val runnable = second as Runnable
                val completer = third as com.google.firebase.concurrent.h_2.b
                val task = d5.g(runnable, 1, completer)

                executor.y.execute(task)

                return
            }
            else -> {
                val listener = first as j8.b
                val key = second as String
                val value = third as cc.e_2

                listener.a(key, value)

                return
            }
        }
    }
}
