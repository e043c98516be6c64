// Stand-in for Google Play services base (com.google.android.gms:play-services-base), which is not served on Maven Central.
package com.google.android.gms.common;

/** Why a connection to Play services failed. */
public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
