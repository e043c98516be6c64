// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not served on Maven Central.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
