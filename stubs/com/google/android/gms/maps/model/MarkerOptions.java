// Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not served on Maven Central.
package com.google.android.gms.maps.model;

/** What a marker looks like and where it stands. */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
