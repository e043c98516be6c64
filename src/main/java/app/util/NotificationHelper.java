package app.util;

import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;

public class NotificationHelper {
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void cancelSystemNotifications() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // These four ids must match the ids used where the notifications are posted.
        notificationManager.cancel(110111);
        notificationManager.cancel(110112);
        notificationManager.cancel(110113);
        notificationManager.cancel(110114);
    }

    /**
     * The double is cast to int, so any fraction is dropped, e.g. 12.9 cancels id 12.
     */
    public void cancelNotificationById(double notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel((int) notificationId);
    }

    /**
     * Null also throws, and the parse accepts forms such as "1e3" and "NaN".
     */
    public boolean isNumeric(String value) {
        try {
            double d = Double.parseDouble(value);
            return true;
        } catch (NumberFormatException ex) {
            AppLog.logWarning("NumberFormatException", "NumberFormatException:" + ex);
        }
        return false;
    }

    /**
     * Shows a notification built from the message format
     * @param title - Title to be show in notification (mostly the user part)
     * @param body - body message
     * @param info - event JSON attached to the notification
     */
    public void showNotification(String title, String body, JSONObject info) {

        // If body contains this text, then format it
        if(body.contains("&>>")) {
            body = MessageFormatter.formatMessage(context, body);
        }

        // Display notification
        if(context != null) {
            PushNotifier.getInstance(context).buildAndShowNotification(title, body, info);
        }
    }
}
