// Stand-in for Google Play services base (com.google.android.gms:play-services-base), which is not served on Maven Central.
package com.google.android.gms.common.api;

/** A Play services API a client can be built with. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
