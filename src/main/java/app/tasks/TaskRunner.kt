/*
 * Runs one of several deferred jobs chosen by kind, casting payload and target to the types that
 * kind expects. Kind 0 logs a fragment strict-mode violation and rethrows it. Kind 1 runs a
 * command and then calls a() on its target. Kind 3 swaps the surface held by a FormatList. Any
 * kind outside 0 to 4 delivers an Event through an EventRelay.
 */
package app.tasks

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import androidx.fragment.app.strictmode.Violation
import androidx.room.f0_2
import app.dispatch.EventRelay
import app.events.Event
import app.player.FormatList
import com.google.android.exoplayer2.drm.c_2
import com.google.firebase.crashlytics.internal.common.v_2
import com.google.firebase.crashlytics.internal.settings.h_2

class TaskRunner(val payload: Any, val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { // StrictMode death penalty
                val tag = payload as String
                val violation = target as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $tag", violation)
                // Throwing from run() raises the violation on whichever thread executes this
                // Runnable.
                throw violation
            }
            1 -> { // run the command, then continue with the next one
                val command = payload as Runnable
                val operation = target as f0_2
                try {
                    command.run()
                } finally {
                    operation.a()
                }
            }
            2 -> {
                val entry = payload as c_2.a_2
                val player = target as c_2
                player.i0(entry.a, entry.b)
            }
            3 -> { // swap in the new surface and release the previous ones
                val formatList = payload as FormatList
                val newTexture = target as SurfaceTexture
                val previousSurfaceTexture = formatList.surfaceTexture
                val previousSurface = formatList.surface
                val newSurface = Surface(newTexture)
                formatList.surfaceTexture = newTexture
                formatList.surface = newSurface
                // The fields are updated before the listeners are told of the change, and the old
                // texture and surface are released only after that, so each listener already holds
                // the new surface. Both old values are null-checked because the first swap has
                // nothing to release.
                formatList.listeners.forEach { listener -> listener.onSurfaceChanged(newSurface) }
                previousSurfaceTexture?.release()
                previousSurface?.release()
            }
            4 -> {
                val writer = payload as v_2
                val sink = target as h_2
                writer.a(sink)
            }
            else -> {
                val relay = payload as EventRelay
                val event = target as Event
                relay.receiver.receive(event)
            }
        }
    }
}
