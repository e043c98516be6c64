// Stand-in for Huawei Mobile Services Map Kit (com.huawei.hms:maps), which is not served on Maven Central.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

/** Builds camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
