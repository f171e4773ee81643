/*
 * Selects a job by kind and casts first and second to the types that job expects. Kind 1 applies
 * an update to a player object. It defers the timeline and position work until the player's
 * outstanding count x drops to 0. Kind 3 resolves a value into an AtomicReference and wakes a
 * waiter. Any other kind installs a remote object on a connection's service while holding the
 * connection's lock.
 */
package app.databinding

import android.content.Context

import com.google.android.gms.internal.ads.cu1
import com.google.android.gms.internal.ads.mj0
import com.google.android.gms.internal.ads.pd2
import com.google.android.gms.internal.ads.qd2
import com.google.android.gms.internal.ads.vd2
import com.google.android.gms.internal.ads.xe2
import com.google.android.gms.internal.consent_sdk.zzi
import com.google.android.gms.measurement.internal.h5_2
import com.google.android.gms.measurement.internal.j3_2
import com.google.android.gms.measurement.internal.l4_2
import com.google.android.gms.measurement.internal.u1_2
import com.google.android.gms.measurement.internal.x1_2
import com.dordavex.inkacast.utils.contextapp.consent.ConsentCompleteListener
import consent.ConsentDismissListener
import f8.l_2
import app.databinding.r2_2
import ha.c_2

import java.util.Arrays
import java.util.concurrent.atomic.AtomicReference

// Runs one of several tasks, selected by kind, on the two given objects
class TaskRunnable(val first: Any?, val kind: Int, val second: Any?) : Runnable {

    /**
     * Shortcut for kind 0.
     */
    constructor(manager: r2_2, context: Context) : this(manager, 0, context)

    /**
     * Takes the same values in a different order and forwards them in primary order.
     */
    constructor(second: Any?, first: Any?, kind: Int) : this(first, kind, second)

    override fun run() {
        when (kind) {
            0 -> {
                val manager = first as r2_2
                val context = second as Context
                synchronized(manager.e) {
                    manager.e(context)
                }
            }
            1 -> {
                val player = first as qd2
                val update = second as vd2
                // x counts outstanding operations. With x = 3 and update.c = 2, x becomes 1 and
                // only the flags below are applied. A later update with c = 1 brings it to 0 and
                // runs the rest.
                player.x -= update.c
                val pendingOperations = player.x
                var discontinuity = true
                // y, z and A persist on the player across updates, so values set by an earlier
                // update survive until the count reaches 0.
                if (update.d) {
                    player.y = update.e
                    player.z = true
                }
                if (update.f) {
                    player.A = update.g
                }
                if (pendingOperations == 0) {
                    val timeline = update.b.a
                    // When P.a.o() is false but timeline.o() is true, Q and R are reset to -1 and
                    // 0.
                    if (!player.P.a.o() && timeline.o()) {
                        player.Q = -1
                        player.R = 0L
                    }
                    if (!timeline.o()) {
                        val list = Arrays.asList(*(timeline as xe2).h)
                        // cu1.g is given whether the list from xe2.h has exactly one entry per
                        // element of player.n; then each index i of n gets list[i] as its b.
                        cu1.g(list.size == player.n.size)
                        for (index in 0 until list.size) {
                            (player.n[index] as pd2).b = list[index] as mj0
                        }
                    }
                    // Stays at this value when z is false, or when the new info matches P's b and
                    // q, which are the no-discontinuity cases.
                    var positionUs = -9223372036854775807L
                    if (player.z) {
                        if (update.b.b == player.P.b && update.b.d == player.P.q) {
                            discontinuity = false
                        }
                        if (discontinuity) {
                            // Both branches take positionUs from update.b.d; the first also calls
                            // timeline.n with the period id's a and player.m.
                            if (!timeline.o() && !update.b.b.b()) {
                                val info = update.b
                                val periodId = info.b
                                positionUs = info.d
                                timeline.n(periodId.a, player.m)
                            } else {
                                positionUs = update.b.d
                            }
                        }
                    } else {
                        positionUs = -9223372036854775807L
                        discontinuity = false
                    }
                    // z is cleared before D is called, so the next batch needs a fresh update.d to
                    // set it again.
                    player.z = false
                    player.D(update.b, 1, player.A, discontinuity, player.y, positionUs, -1)
                }
            }
            2 -> {
                val dismissListener = first as c_2
                (second as zzi).a()
                val listener = (dismissListener as ConsentDismissListener).listener as ConsentCompleteListener
                listener.onConsentGatheringComplete()
            }
            3 -> synchronized(first as AtomicReference<*>) {
                // The finally block notifies under the same lock even on failure. A null appId
                // yields a null value, which is still passed through flag.a.
                try {
                    val reference = first as AtomicReference<Any?>
                    val service = second as l4_2
                    val config = (service.z as j3_2).E
                    val appId = (service.z as j3_2).m().u()
                    val flag = u1_2.L
                    val value: String?
                    if (appId == null) {
                        value = null
                    } else {
                        value = config.B.c(appId, flag.a)
                    }
                    reference.set(flag.a(value) as String?)
                } finally {
                    (first as java.lang.Object).notify()
                }
            }
            else -> synchronized(second as h5_2) {
                val connection = second as h5_2
                // The whole block holds the connection's lock, and a is cleared whether or not the
                // remote gets installed.
                connection.a = false
                // When c.w() is true, nothing is logged and C keeps its value.
                if (!connection.c.w()) {
                    val logger = (connection.c.z as j3_2).G
                    j3_2.h(logger)
                    logger.L.b("Connected to remote service")
                    val service = connection.c
                    val remote = first as x1_2
                    service.q()
                    l_2.i(remote)
                    // C is set after q() and l_2.i have been called with the remote, and before
                    // B() and A() run.
                    service.C = remote
                    service.B()
                    service.A()
                }
            }
        }
    }
}
