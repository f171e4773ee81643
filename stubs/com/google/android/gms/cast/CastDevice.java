// Stand-in for the Cast SDK's CastDevice (Google Play services is not served here): the receiver a
// session is connected to.
package com.google.android.gms.cast;

public class CastDevice {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
