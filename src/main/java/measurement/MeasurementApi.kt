/*
 * Turns the platform's callback-based attribution measurement manager into suspend functions
 * behind an abstract base, so callers can depend on the base type. Each implemented method
 * suspends, passes the manager a receiver built from the continuation, and resumes when the
 * manager reports a result or an error.
 */
package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementApi {


    abstract suspend fun getMeasurementApiStatus(): Int

    abstract suspend fun registerSource(uri: Uri, inputEvent: InputEvent?)
    abstract suspend fun registerTrigger(trigger: Uri)
    abstract suspend fun registerWebSource(request: WebSourceRegistration)
    abstract suspend fun registerWebTrigger(request: WebTriggerRegistration)

    abstract suspend fun deleteRegistrations(request: DeletionRequestData)


    /**
     * The wrapper class of android.adservices.measurement.MeasurementManager
     */
    @SuppressLint("NewApi", "ClassVerificationFailure")
    class PlatformMeasurementApi(context: Context) : MeasurementApi() {

        // Looked up once at construction; because the type is declared non-null, a null lookup
        // throws here rather than at a later call.
        val measurementManager: MeasurementManager =
            context.getSystemService(MeasurementManager::class.java)

        override suspend fun getMeasurementApiStatus(): Int {
            // With Runnable::run as the executor, the callback runs on whichever thread the
            // manager calls it from, and the receiver resumes this coroutine with the status or
            // throws the reported error.
            return suspendCancellableCoroutine { cont ->
                measurementManager.getMeasurementApiStatus(Runnable::run, cont.asOutcomeReceiver())
            }
        }

        override suspend fun registerSource(uri: Uri, inputEvent: InputEvent?) {
            // The manager's result is discarded, so the type argument only needs to accept it; the
            // caller sees only completion or failure.
            suspendCancellableCoroutine<Any> { cont ->
                measurementManager.registerSource(
                    uri,
                    inputEvent,
                    Runnable::run,
                    cont.asOutcomeReceiver()
                )
            }
        }

        override suspend fun registerTrigger(trigger: Uri) {
            // Suspends until the manager's receiver resumes with a result or an error, as in
            // registerSource.
            suspendCancellableCoroutine<Any> { cont ->
                measurementManager.registerTrigger(trigger, Runnable::run, cont.asOutcomeReceiver())
            }
        }

        override suspend fun registerWebSource(request: WebSourceRegistration) {
            suspendCancellableCoroutine<Any> {
                TODO()
            }
        }

        override suspend fun registerWebTrigger(request: WebTriggerRegistration) {
            suspendCancellableCoroutine<Any> {
                TODO()
            }
        }

        override suspend fun deleteRegistrations(request: DeletionRequestData) {
            suspendCancellableCoroutine<Any> {
                DeletionRequest.Builder()
                TODO()
            }
        }
    }


}
