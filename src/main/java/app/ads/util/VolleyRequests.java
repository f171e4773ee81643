/*
 * Builds one request queue, shared by the whole process in a static field, the first time an
 * instance is constructed; later constructions leave it as is. performRequest wraps a URL, method,
 * headers and body into a request that completes a returned future, and may log it, then adds it
 * to that queue. performRequest needs an instance to have been constructed first, since
 * requestQueue is null until then.
 */
package app.ads.util;

import android.content.Context;

import com.google.android.gms.internal.ads.d9_2;
import com.google.android.gms.internal.ads.dk;
import com.google.android.gms.internal.ads.j30;
import com.google.android.gms.internal.ads.k30;
import com.google.android.gms.internal.ads.k9_2;
import com.google.android.gms.internal.ads.pk;
import com.google.android.gms.internal.ads.q9_2;
import com.google.android.gms.internal.ads.zzami;

import app.ads.util.c0_2;
import app.ads.util.d0_2;
import app.ads.util.e0_2;
import app.ads.util.w_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class VolleyRequests {
    public static d9_2 requestQueue;
    public static final Object lock = new Object();

    public VolleyRequests(Context context) {
        Context applicationContext;
        // The application context is preferred so the static queue does not hold the caller's
        // context; the given one is used only when getApplicationContext() returns null.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        // The null check inside the lock means only the first constructor builds and starts a
        // queue, even when threads construct instances at the same time.
        synchronized (lock) {
            if (requestQueue == null) {
                pk.a(context);
                d9_2 queue;
                dk flag = pk.M3;
                // The flag chooses the setup: a q9_2 on an "admob_volley" folder in the cache
                // directory with a w_2 network, or a q9_2 built from a b with a k9_2 network.
                if ((Boolean) g7.r_2.d.c.a(flag)) {
                    w_2 network = new w_2(context);
                    queue = new d9_2(new q9_2(new File(context.getCacheDir(), "admob_volley")), network);
                    // c() is called before the queue is stored, so any queue stored in the field
                    // has already had c() called on it.
                    queue.c();
                } else {
                    k9_2 network = new k9_2();
                    applicationContext = context.getApplicationContext();
                    queue = new d9_2(new q9_2(new com.bumptech.glide.load.resource.bitmap.b(applicationContext)), network);
                    queue.c();
                }
                requestQueue = queue;
            }
        }
    }

    public static e0_2 performRequest(int method, String url, HashMap headers, byte[] body) {
        // The future is returned at once and both the request and its error listener hold it, so
        // callers wait on the future for the result.
        e0_2 future = new e0_2();
        c0_2 errorListener = new c0_2(url, future);
        j30 logger = new j30();
        d0_2 request = new d0_2(method, url, future, errorListener, body, headers, logger);
        if (j30.c()) {
            try {
                Map requestHeaders = request.j();
                if (j30.c()) {
                    logger.d("onNetworkRequest", new c2.s(url, "GET", requestHeaders, body));
                }
            } catch (zzami e) {
                // A failure to read the headers only logs its message; the request is still
                // queued.
                k30.g(e.getMessage());
            }
        }
        requestQueue.a(request);
        return future;
    }
}
