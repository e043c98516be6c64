// Stand-in for Google Play Core (com.google.android.play:core), which is not served on Maven Central.
package com.google.android.play.core.install.model;

/** Kinds of in-app update flow. */
public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
