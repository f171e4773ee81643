/*
 * Selects one of several unrelated jobs by kind and casts first and second to the types that job
 * needs, so each kind must be paired with matching argument types or run() fails with a
 * ClassCastException. Kind 0 locks on manager.e and calls manager.e(context). Kind 1 gathers track
 * metadata from a MediaPlayer. Kind 2 forwards a Runnable and falls back to its pending task. Kind
 * 5 fills an AtomicReference and wakes a waiter. Any other kind installs or clears an event
 * interceptor. No state is kept beyond the three constructor values.
 */
package app.databinding

import android.content.Context
import android.media.MediaFormat
import android.media.MediaPlayer
import android.os.Build
import android.os.RemoteException

import com.google.android.gms.internal.ads.dk
import com.google.android.gms.internal.ads.hi1
import com.google.android.gms.internal.ads.i40
import com.google.android.gms.internal.ads.j0_2
import com.google.android.gms.internal.ads.j40
import com.google.android.gms.internal.ads.mi1
import com.google.android.gms.internal.ads.o40
import com.google.android.gms.internal.ads.pk
import com.google.android.gms.internal.ads.se0
import com.google.android.gms.internal.ads.te0
import com.google.android.gms.internal.consent_sdk.zzi
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.measurement.internal.j3_2
import com.google.android.gms.measurement.internal.l4_2
import com.google.android.gms.measurement.internal.u1_2
import com.dordavex.inkacast.utils.contextapp.consent.ConsentCompleteListener
import consent.ConsentDismissListener
import f8.l_2
import app.databinding.r2_2
import app.databinding.r_2
import ha.c_2

import java.util.concurrent.atomic.AtomicReference

// Runs one of several tasks, selected by kind, on the two given objects
class MediaRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {

    /**
     * Shortcut for kind 0: first is the manager and second the context.
     */
    constructor(manager: r2_2, context: Context) : this(manager, context, 0)

    /**
     * Takes the same three values in a different order and forwards them in primary order; the
     * position of the Int keeps the two signatures apart.
     */
    constructor(second: Any?, kind: Int, first: Any?) : this(first, second, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val manager = first as r2_2
                val context = second as Context
                // Holds the monitor of manager.e for the whole call, so another block synchronized
                // on that object cannot run alongside it.
                synchronized(manager.e) {
                    manager.e(context)
                }
            }
            1 -> {
                val view = second as i40
                val player = first as MediaPlayer?
                val flag: dk = pk.D1
                // The labeled block lets each early exit skip only the metadata report; the
                // callback below still runs.
                run report@{
                    // Metadata is gathered only when r_2.d.c.a returns true for pk.D1, view.A is
                    // set and a player was given.
                    if (r_2.d.c.a(flag) as Boolean && view.A != null && player != null) {
                        val trackInfo: Array<out MediaPlayer.TrackInfo?>
                        try {
                            // A null track array ends reporting. A RuntimeException from trackInfo
                            // is passed to f7.r_2.A.g.f under the AdMediaPlayerView.reportMetadata
                            // tag and also ends it.
                            trackInfo = player.trackInfo ?: return@report
                        } catch (e: RuntimeException) {
                            f7.r_2.A.g.f("AdMediaPlayerView.reportMetadata", e)
                            return@report
                        }
                        // Keys are fixed names, so with several tracks of one type a later track
                        // overwrites the earlier one's values.
                        val metadata = HashMap<String, String?>()
                        for (info in trackInfo) {
                            if (info != null) {
                                val trackType = info.trackType
                                val codec: String?
                                val key: String
                                // Only video and audio tracks contribute; other track types, and
                                // tracks whose format is null, are skipped.
                                if (trackType != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                                    if (trackType != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                                        continue
                                    }
                                    val format: MediaFormat = info.format ?: continue
                                    if (format.containsKey("mime")) {
                                        metadata["audioMime"] = format.getString("mime")
                                    }
                                    // codecs-string is read only on API 30 (R) and above; below
                                    // that, or when the key is absent, the track adds no codec
                                    // entry.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !format.containsKey("codecs-string")) {
                                        continue
                                    }
                                    codec = format.getString("codecs-string")
                                    key = "audioCodec"
                                } else {
                                    val format: MediaFormat = info.format ?: continue
                                    if (format.containsKey("frame-rate")) {
                                        // frame-rate may be stored as a float or an integer.
                                        // getFloat throws ClassCastException for an integer, so
                                        // the integer read is the fallback: 30 gives "30" rather
                                        // than "30.0".
                                        try {
                                            metadata["frameRate"] = format.getFloat("frame-rate").toString()
                                        } catch (e: ClassCastException) {
                                            metadata["frameRate"] = format.getInteger("frame-rate").toString()
                                        }
                                    }
                                    if (format.containsKey("bitrate")) {
                                        val bitRate = format.getInteger("bitrate")
                                        // The bitrate is kept on view.P as well as in the map.
                                        view.P = bitRate
                                        metadata["bitRate"] = bitRate.toString()
                                    }
                                    if (format.containsKey("width") && format.containsKey("height")) {
                                        // Width 1920 and height 1080 give "1920x1080".
                                        metadata["resolution"] =
                                            "${format.getInteger("width")}x${format.getInteger("height")}"
                                    }
                                    if (format.containsKey("mime")) {
                                        metadata["videoMime"] = format.getString("mime")
                                    }
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !format.containsKey("codecs-string")) {
                                        continue
                                    }
                                    codec = format.getString("codecs-string")
                                    key = "videoCodec"
                                }
                                // Reached only after a codec string was read, because both
                                // branches assign codec and key before falling through here.
                                metadata[key] = codec
                            }
                        }
                        // An empty map sends no onMetadataEvent.
                        if (!metadata.isEmpty()) {
                            view.A.G("onMetadataEvent", metadata)
                        }
                    }
                }
                // Runs whether or not metadata was reported, as long as view.N is set.
                val callback: j40? = view.N
                if (callback != null) {
                    (callback as o40).f()
                }
            }
            2 -> {
                val service = first as te0
                val task = second as Runnable
                try {
                    // A false return from J2 and a RemoteException both fall back to running the
                    // task's pending Runnable here.
                    if (!service.j.J2(l8.b(task))) {
                        // getAndSet(null) hands the pending Runnable out once, so later takes get
                        // null until y is set again, and it cannot run twice.
                        val pending = (task as se0).y.getAndSet(null) as Runnable?
                        pending?.run()
                    }
                } catch (e: RemoteException) {
                    val pending = (task as se0).y.getAndSet(null) as Runnable?
                    pending?.run()
                }
            }
            3 -> (first as mi1).f.c.y(second as hi1)
            4 -> {
                // zzi.a() runs first; only after it returns is the wrapped ConsentCompleteListener
                // told that gathering finished.
                val dismissListener = first as c_2
                (second as zzi).a()
                val listener = (dismissListener as ConsentDismissListener).listener as ConsentCompleteListener
                listener.onConsentGatheringComplete()
            }
            // notify() needs this monitor. Holding it also means a thread waiting on the reference
            // resumes only after the value is set.
            5 -> synchronized(first as AtomicReference<*>) {
                // The finally block notifies even when computing the value throws, so a thread
                // waiting on the reference is still woken.
                try {
                    val reference = first as AtomicReference<Any?>
                    val service = second as l4_2
                    reference.set((service.z as j3_2).E.w((service.z as j3_2).m().u(), u1_2.M))
                } finally {
                    (first as java.lang.Object).notify()
                }
            }
            else -> {
                // Reached for every kind outside 0 to 5.
                val service = (second as AppMeasurementDynamiteService).y.N
                j3_2.g(service)
                val interceptor = first as j0_2?
                service.q()
                service.s()
                // A non-null interceptor that differs from the current one makes the code pass
                // current == null to l_2.k with the message. A null interceptor skips this check.
                if (interceptor != null) {
                    val current = service.C
                    if (interceptor !== current) {
                        l_2.k("EventInterceptor already set.", current == null)
                    }
                }
                // Assigned in every case, so null clears service.C and passing the same
                // interceptor again keeps it.
                service.C = interceptor
            }
        }
    }
}
