// Stand-in for the Cast SDK's WebImage (Google Play services is not served here): an image URL with its size,
// added to a media item's metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    public WebImage(Uri url, int width, int height) {
    }
}
