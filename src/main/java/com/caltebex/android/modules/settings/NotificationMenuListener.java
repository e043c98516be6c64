package com.caltebex.android.modules.settings;

/**
 * Taps on the rows of the notification settings list.
 */
public interface NotificationMenuListener {
    /**
     * A toggle was switched; status is the state the user asked for, the item keeps its stored
     * state until the server confirms.
     */
    void onToggle(NotificationMenuItem item, boolean status);

    void onSoundClick(NotificationMenuItem item);
}
