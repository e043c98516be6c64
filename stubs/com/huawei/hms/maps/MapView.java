// Stand-in for Huawei Mobile Services Map Kit (com.huawei.hms:maps), which is not served on Maven Central.
package com.huawei.hms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding one map. The host passes its lifecycle through by hand (onCreate first);
 * getMapAsync hands the map to the callback on the main thread.
 */
public class MapView extends FrameLayout {
    private final HuaweiMap map = new HuaweiMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
