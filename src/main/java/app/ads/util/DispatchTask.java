/*
 * Runs one of several small dispatch actions, chosen by an integer kind and applied to two untyped
 * objects, target and payload, that run() casts to whatever that branch expects. Kinds 0 to 5 each
 * have their own branch. Any other kind chains a continuation: it applies the continuation to the
 * source task's result and passes the outcome of the returned task to a listener. Failures and
 * cancellation are sent to that same listener instead of being thrown out of run().
 */
package app.ads.util;

import android.content.ComponentName;

import com.google.android.gms.internal.ads.al0;
import com.google.android.gms.internal.ads.o60;
import com.google.android.gms.internal.ads.ok1;
import com.google.android.gms.internal.ads.sd1;
import com.google.android.gms.internal.ads.wt1;
import com.google.android.gms.internal.ads.x40;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.h5_2;
import com.google.android.gms.measurement.internal.i5_2;
import com.google.android.gms.measurement.internal.m6_2;
import com.google.android.gms.tasks.RuntimeExecutionException;

import app.databinding.m2_2;
import app.ads.util.c1_2;
import app.ads.util.l_2;
import app.ads.util.r_2;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class DispatchTask implements Runnable {
    /**
     * Fixed at construction, so the same task always takes the same branch each time it is run;
     * unknown values fall into the continuation branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Same three fields as the other constructor, with the arguments in a different order. The
     * objects must match the casts of the chosen kind, or run() throws ClassCastException.
     */
    public DispatchTask(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                r_2 clickListener = (r_2) this.target;
                Executor executor = (wt1) this.payload;
                // When the check on the listener's a, d and e fails, b is called with the same
                // values and nothing is queued; only a passing check hands an l_2 (tag 0) to the
                // executor, which runs it on its own thread.
                if (!f7.r_2.A.m.f(clickListener.a, clickListener.d, clickListener.e)) {
                    String packageName = clickListener.d;
                    String appKey = clickListener.e;
                    f7.r_2.A.m.b(clickListener.a, packageName, appKey);
                    return;
                }
                executor.execute(new l_2(0, clickListener));
                return;
            case 1:
                x40 receiver = (x40) this.target;
                Map gcacheInfo = (Map) this.payload;
                int i = o60.U;
                // The map is passed unchanged under the event name "onGcacheInfoEvent".
                receiver.G("onGcacheInfoEvent", gcacheInfo);
                return;
            case 2:
                al0 emitter = (al0) this.target;
                // Every Throwable is caught, so a failing emitter cannot escape run() and stop the
                // thread running this task; the failure is reported under "EventEmitter.notify"
                // and also logged.
                try {
                    emitter.e(this.payload);
                    return;
                } catch (Throwable t) {
                    f7.r_2.A.g.e("EventEmitter.notify", t);
                    c1_2.l("Event emitter exception.", t);
                    return;
                }
            case 3:
                sd1 owner = (sd1) this.target;
                owner.C.d.z((m2_2) this.payload);
                return;
            case 4:
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService) this.payload;
                com.google.android.gms.internal.measurement.u0_2 callback = (com.google.android.gms.internal.measurement.u0_2) this.target;
                // q() and s() are called on the handler before z(false) reads the info; the
                // callback is not called here but is bundled with handler and info into an ok1
                // (tag 1) passed to C.
                i5_2 measurementHandler = appMeasurementDynamiteService.y.q();
                measurementHandler.q();
                measurementHandler.s();
                m6_2 info = measurementHandler.z(false);
                measurementHandler.C(new ok1(1, measurementHandler, info, callback));
                return;
            case 5:
                // Passes the payload's c and the target component name to the static D.
                i5_2.D(((h5_2) this.payload).c, (ComponentName) this.target);
                return;
            default:
                // Runs the continuation on the finished task and forwards its outcome to the listener.
                x8.g nextTask;
                try {
                    x8.s continuation = (x8.s) this.payload;
                    x8.g source = (x8.g) this.target;
                    // Reading the source result and running the continuation share one try block,
                    // so an exception from either step ends in the listener.
                    nextTask = continuation.z.l(source.i());
                } catch (RuntimeExecutionException e) {
                    // Only an Exception cause is unwrapped. An Error cause or a null cause passes
                    // the wrapper itself: cause IOException gives h(IOException), and a null cause
                    // gives h(e).
                    boolean causeIsException = e.getCause() instanceof Exception;
                    x8.s failed = (x8.s) this.payload;
                    Exception exc = e;
                    if (causeIsException) {
                        exc = (Exception) e.getCause();
                    }
                    failed.h(exc);
                    return;
                } catch (CancellationException e2) {
                    ((x8.s) this.payload).b();
                    return;
                } catch (Exception e3) {
                    ((x8.s) this.payload).h(e3);
                    return;
                }
                x8.s listener = (x8.s) this.payload;
                // A null task cannot be chained, so it becomes a failure with the message
                // "Continuation returned null".
                if (nextTask == null) {
                    listener.h(new NullPointerException("Continuation returned null"));
                    return;
                }
                // The listener is attached through d, c and a on the same executor, so it is
                // registered with the next task once by each of these calls.
                x8.u_2 callbackExecutor = x8.i_2.b;
                nextTask.d(callbackExecutor, listener);
                nextTask.c(callbackExecutor, listener);
                nextTask.a(callbackExecutor, listener);
                return;
        }
    }
}
