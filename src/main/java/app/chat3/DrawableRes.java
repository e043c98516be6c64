package app.chat3;

import com.caltebex.android.R;

/**
 * Drawable resources the notification and reminder code reads by name.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int appIcon = R.drawable.ic_app_icon;
    public static final int notificationIcon = R.drawable.ic_notification_small;
    public static final int reminderLargeIcon = R.drawable.ic_reminder_large;
    public static final int reminderSmallIcon = R.drawable.ic_reminder_small;
}
