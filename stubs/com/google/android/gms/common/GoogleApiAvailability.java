// Stand-in for Google Play services' GoogleApiAvailability (not served here): it answers what a device
// with Play services answers (ConnectionResult.SUCCESS = 0), so the app's cast code runs.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
