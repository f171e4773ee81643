/*
 * Runs one action chosen by kind, which comes last in this constructor, unlike in the sibling
 * runnables. Any kind other than 0 calls the static GaugeManager.a with the gauge manager,
 * sessionIdAtPushTime and state cast to ApplicationProcessState.
 */
package androidx.room

import com.google.firebase.perf.session.gauges.GaugeManager
import com.google.firebase.perf.v1.ApplicationProcessState

class u_2(val gaugeManager : Any, val sessionIdAtPushTime : String, val state : Any, val kind : Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val database = gaugeManager as w_2
                val inputArguments = state as List<*>
                throw NullPointerException()
            }
            else -> {
                GaugeManager.a(gaugeManager as GaugeManager, sessionIdAtPushTime, state as ApplicationProcessState)
            }
        }
    }
}
