// Stand-in for Huawei Mobile Services Map Kit (com.huawei.hms:maps), which is not served on Maven Central.
package com.huawei.hms.maps;

/** Called once the map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(HuaweiMap huaweiMap);
}
