// Stand-in for Google Play Core (com.google.android.play:core), which is not served on Maven Central.
package com.google.android.play.core.install.model;

/** Whether the store has an update for this app. */
public final class UpdateAvailability {
    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    public static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;

    private UpdateAvailability() {
    }
}
