// Stand-in for Huawei Mobile Services Map Kit (com.huawei.hms:maps), which is not served on Maven Central.
package com.huawei.hms.maps;

/** The map's own controls; remembered, nothing is drawn. */
public final class UiSettings {
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
