// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not served on Maven Central.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
