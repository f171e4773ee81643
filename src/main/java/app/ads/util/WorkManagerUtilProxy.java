/*
 * Client proxy for the named binder interface. Each call writes its arguments into a parcel and
 * sends it with transaction code 1 (zzf, which reads an int reply where non-zero means true) or
 * code 2 (zze, which reads no reply).
 */
package app.ads.util;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.re_2;
import com.google.android.gms.internal.ads.te_2;

import app.ads.util.j0_2;

public final class WorkManagerUtilProxy extends re_2 implements j0_2 {
    public WorkManagerUtilProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.util.IWorkManagerUtil");
    }

    @Override // h7.j0_2
    public final boolean zzf(l8.a_2 context, String screenName, String args) {
        Parcel parcel = s();
        te_2.e(parcel, context);
        parcel.writeString(screenName);
        parcel.writeString(args);
        Parcel reply = v0(parcel, 1);
        // The reply is recycled once its int is read, so it must not be used after this.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override // h7.j0_2
    public final void zze(l8.a_2 context) {
        Parcel parcel = s();
        te_2.e(parcel, context);
        j1(parcel, 2);
    }
}
