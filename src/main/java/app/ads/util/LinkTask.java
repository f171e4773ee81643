/*
 * Runs one of two actions chosen by kind. Kind 0 refreshes the shared linked flag for the
 * listener's key and version. It gives feedback when the device is linked and calls b otherwise.
 * Any other kind calls f() on the target.
 */
package app.ads.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.k30;

import app.ads.util.r_2;
import app.ads.util.v_2;

public final class LinkTask implements Runnable {
    public final int kind;
    public final Object target;

    public LinkTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                r_2 clickListener = (r_2) this.target;
                boolean wasLinked;
                boolean isLinked;
                v_2 linker = f7.r_2.A.m;
                String appKey = clickListener.d;
                String appVersion = clickListener.e;
                String appMarketTab = clickListener.f;
                // The old flag is read under the lock before it is recomputed, so a change from
                // unlinked to linked can be detected below.
                synchronized (linker.a) {
                    wasLinked = linker.d;
                }
                Context context = clickListener.a;
                // The check runs outside the lock; only reading and writing d are guarded by a.
                boolean nowLinked = linker.f(context, appKey, appVersion);
                synchronized (linker.a) {
                    linker.d = nowLinked;
                }
                // Read again under the lock, so the branch below uses the value stored last rather
                // than the local result.
                synchronized (linker.a) {
                    isLinked = linker.d;
                }
                if (isLinked) {
                    // c runs only on a change to linked with a non-empty tab. Example: old false,
                    // new true, tab "x" calls c; old true skips c.
                    if (!wasLinked && !TextUtils.isEmpty(appMarketTab)) {
                        linker.c(context, appVersion, appMarketTab, appKey);
                    }
                    k30.b("Device is linked for debug signals.");
                    v_2.e(context, "The device is successfully linked for troubleshooting.", false, true);
                    return;
                }
                // Not linked: b gets the same context, key and version that were used in the
                // check.
                linker.b(context, appKey, appVersion);
                return;
            default:
                ((d8.z_2) this.target).f();
                return;
        }
    }
}
