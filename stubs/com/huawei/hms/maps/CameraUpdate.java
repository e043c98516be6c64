// Stand-in for Huawei Mobile Services Map Kit (com.huawei.hms:maps), which is not served on Maven Central.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.LatLng;

/** A camera move: a new target, and a new zoom unless it is NaN (keep the current zoom). */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
