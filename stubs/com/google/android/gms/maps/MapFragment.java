// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not served on Maven Central.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The platform-fragment form of the map holder; getMapAsync hands the map to the callback on the main thread. */
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
