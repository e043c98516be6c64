/*
 * Posts push notifications on per-category channels and keeps notification settings in step with
 * preferences. buildAndShowNotification checks the alert, login and password preferences and
 * resets the channel fields. applyEventSettings then picks the channel id, name and sound from the
 * event's "eventname". The notification opens a back stack of the home page and the notification
 * activity and is posted under an incrementing id. The shared singleton keeps channelId,
 * channelName, soundUri, largeIcon and notificationId as fields that each call overwrites.
 * saveSettingsFromJson stores the per-event flags and sounds, and isEventEnabled reads the flags
 * back. The delete methods remove channels so that new sound settings can take effect.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.chat3.DrawableRes;
import app.chat3.StringRes;

import com.caltebex.android.modules.base_activities.NotificationActivity;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;

import java.util.Iterator;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {

    /**
     * The default channel id applies unless applyEventSettings picks another; it is restored at
     * the start of each notification, so events that match no case use the default channel.
     */
    public String channelId = "100000";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * buildAndShowNotification reads largeIcon through this static reference, so getInstance must
     * have created it before a notification is shown.
     */
    public static PushNotifier instance;
    String channelName;
    String soundUri;
    /**
     * Decoded from the app icon on first use and then reused for every later notification.
     */
    Bitmap largeIcon;
    /**
     * Id of the most recently posted notification. It is also used as the PendingIntent request
     * code.
     */
    int notificationId;
    private final Context context;

    public PushNotifier(Context context) {
       this.context = context;
    }

    /**
     * Because this is synchronized, concurrent first calls still create only one instance. The
     * context from the first call is kept, and contexts passed later are ignored.
     */
    public static synchronized PushNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotifier(context);
        }
        return instance;
    }

    /**
     * Check for the event type and assign the data accordingly
     * @param jsonObject - Event JSON
     */
    private void applyEventSettings(JSONObject jsonObject)
    {
        // A missing "eventname" leaves an empty string, so no case matches and channelId,
        // channelName and soundUri keep the defaults set by buildAndShowNotification.
        String eventName = "";

        try {
            eventName = jsonObject.getString("eventname");
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }

        // If event name is defined
        switch (eventName) {
            // The three request-related events share one channel. Its id is read from preferences,
            // so the delete methods can change it without touching this code.
            case "newRequestNotification": // Request update
            case "requestChatToSupervisor": // Request chat
            case "agentToButler": // Request related chat
                channelId = NotificationPreferences.getInstance(context).getRequestRelatedChatId();
                channelName = context.getResources().getString(StringRes.requestChatChannelName);
                // Reads the value that saveSettingsFromJson stored under the same key.
                soundUri = NotificationPreferences.getInstance(context).getString("requestChatSound");
                break;

            case "chatGroupDeleted": // Group chat
            case "userToGroup": // Group chat
                channelId = NotificationPreferences.getInstance(context).getGroupChatId();
                channelName = context.getResources().getString(StringRes.groupChatChannelName);
                soundUri = NotificationPreferences.getInstance(context).getString("groupChatSound");
                break;

            case "userToUser": // Private chat
                channelId = NotificationPreferences.getInstance(context).getPrivateChatId();
                channelName = context.getResources().getString(StringRes.privateChatChannelName);
                soundUri = NotificationPreferences.getInstance(context).getString("privateChatSound");
                break;

            case "broadcastToGroup": // Broadcast
                channelId = NotificationPreferences.getInstance(context).getBroadcastId();
                channelName = context.getResources().getString(StringRes.broadcastChannelName);
                soundUri = NotificationPreferences.getInstance(context).getString("broadcastSound");
                break;
        }
    }

    /**
     * Cancel all previously showing notifications
     */
    public void cancelAllNotifications() {
        // cancelAll removes every notification this app has posted, whatever id it was posted
        // under.
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void buildAndShowNotification(String title, String message, JSONObject info) {
        // If not successfully initialized
        if(context == null) {
            return;
        }

        // Check if notifications are enabled and the user may receive them
        if (AppPreferences.getInstance(context).getNotiAlertStatus() != 1
                || !AppPreferences2.getInstance(context).isLoginStatus()
                || AppPreferences2.getInstance(context).isForcedPasswordUpdate()) {
            return;
        }

        // Just in case
        if(context == null) {
            return;
        }

        // Fall back to the app name if the title is empty or null
        title = StringEscapeUtils.unescapeJava(title);
        // Unescaping comes first, so a title holding a literal backslash followed by n shows as a
        // real line break.
        if (StringUtils.isEmptyOrNull(title)) {
            title = context.getResources().getString(StringRes.appName);
        }
        // The id, name and sound are reset to the defaults on every call; applyEventSettings may then replace them.
        channelId = "100000";
        channelName = context.getResources().getString(StringRes.appName);
        soundUri = null;

        // info must not be null. getString on a null object throws NullPointerException, which the
        // JSONException catch does not handle, so the method ends without posting.
        applyEventSettings(info);

        // The only effect is that a "first" open state becomes "closed". An "open" state is left
        // as it is.
        if ((GMMApplication.openEventName.equalsIgnoreCase("open") || GMMApplication.openEventName.equalsIgnoreCase("first"))) {
            if(GMMApplication.openEventName.equalsIgnoreCase("first")){
                GMMApplication.openEventName = "closed";
            }
        }

        if (instance.largeIcon == null) {
            instance.largeIcon = BitmapFactory.decodeResource(context.getResources(), DrawableRes.appIcon);
        }

        Class<HomePageActivity> homePageActivity = null;
        Class<NotificationActivity> notificationActivity = null;

        // Reading the static fields makes sure both activity classes are loaded and initialized
        notificationActivity = NotificationActivity.class;
        int test = NotificationActivity.DEFAULT_CODE;
        homePageActivity = HomePageActivity.class;
        boolean test2 = HomePageActivity.sessionActive;

        if (notificationActivity == null) {
            return;
        }

        // Each notification takes a fresh value from the stored counter. Successive notifications
        // therefore do not replace one another, and each PendingIntent gets its own request code.
        notificationId = AppPreferences.getInstance(context)
                .incrementNotificationCounter();

        Intent mainActivityIntent = new Intent(context, homePageActivity);
        Intent activityIntent = new Intent(context, notificationActivity);
        Bundle bundle = new Bundle();

        // If info has no "messageid", the counter value as text is used instead.
        String messageId = notificationId + "";
        try {
            messageId = info.getString("messageid");
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }

        // The extra key and the intent action both carry the message id. Intents with different
        // actions are not equal under Intent.filterEquals, so FLAG_UPDATE_CURRENT cannot overwrite
        // one notification's extras with another's.
        bundle.putString("pushdata" + messageId, info.toString());
        activityIntent.putExtras(bundle);
        activityIntent.setAction(messageId);

        TaskStackBuilder stackBuilder =
                TaskStackBuilder.create(context);
        // The home page is added first, so pressing back from the notification activity returns to
        // the home page.
        stackBuilder.addNextIntent(mainActivityIntent);
        stackBuilder.addNextIntent(activityIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent. Android 12 and
        // later require every PendingIntent to state mutable or immutable, which FLAG_MUTABLE does
        // here.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                notificationId,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
        );

        // Set sound for notification
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A stored sound is used only if it parses to a URI with an authority, such as a content
        // URI. A bare name like "chime" has no authority and falls back to the default
        // notification sound.
        if (!StringUtils.isEmptyOrNull(soundUri)) {
            alarmSound = Uri.parse(soundUri);
            if (alarmSound == null || alarmSound.getAuthority() == null) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        // The second setSmallIcon call replaces the first. On Android 8.0 and later the channel's
        // importance applies rather than the priority set on the builder.
        notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(DrawableRes.appIcon)
                        .setContentTitle(title)
                        .setSmallIcon(DrawableRes.notificationIcon)
                        .setContentText(message)
                        .setLargeIcon(instance.largeIcon)
                        .setAutoCancel(true)
                        .setVibrate(new long[] {500, 1000})
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(alarmSound)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
                        .setContentIntent(pendingIntent);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        // If a channel with this id already exists, createNotificationChannel keeps its existing
        // sound and vibration. That is why changing a sound goes through deleteChannelForSound
        // rather than through this code.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        // Configure the notification channel.
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);


        notificationChannel.setSound(alarmSound, audioAttributes);
        notificationChannel.setVibrationPattern(new long[]{500, 1000});
        notificationChannel.enableVibration(true);

        notificationBuilder.setChannelId(channelId);

        // The channel has to exist before notify. On Android 8.0 and later a notification for a
        // channel that does not exist is not shown.
        notificationManager.createNotificationChannel(notificationChannel);

        try {
            if (notificationManager != null) {
                // Cancelling first removes any notification still showing under this id before it
                // is posted again.
                notificationManager.cancel(notificationId);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Deletes the channels of all four categories, and after each one calls that category's
     * preference save method for the id. All four steps share one try block, so an exception stops
     * the remaining ones.
     */
    public void deleteNotificationChannels(Context context) {
        if (context == null) {
            return;
        }

        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getPrivateChatId());
            NotificationPreferences.getInstance(context).savePrivateChatId();

            notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getGroupChatId());
            NotificationPreferences.getInstance(context).saveGroupChatId();

            notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getRequestRelatedChatId());
            NotificationPreferences.getInstance(context).saveRequestRelatedChatId();

            notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getBroadcastId());
            NotificationPreferences.getInstance(context).saveBroadcastId();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Is evnet enabled
     * @param data - Event JSON
     * @return true (enabled), false (disabled)
     */
    public boolean isEventEnabled(JSONObject data) {
        // Get event type
        String event = null;
        try {
            event = data.getString("eventType");
        } catch (JSONException ex) {
            AppLog.logException(ex);
        }
        // An event with no "eventType" counts as enabled.
        if(event == null) {
            return true;
        }

        // Check the type of event
        switch(event) {
            // The four checklist events share the single preference key "requestChecklistUpdates".
            case "checklistInspectionStarted":
            case "checklistAccepted":
            case "checklistInspectionStopped":
            case "checklistCompleted":
                return NotificationPreferences.getInstance(context).getBoolean("requestChecklistUpdates");

            default:
                // Any other event uses its own name as the preference key.
                return NotificationPreferences.getInstance(context).getBoolean(event);
        }
    }

    /**
     * Save key value pairs from the given JSON
     * @param object - JSON to be handled
     */
    public void saveSettingsFromJson(JSONObject object) {
        Iterator<String> iterator =
                object.keys();
        String key;
        // Each key has its own try block, so a bad value only skips that key and the remaining
        // keys are still saved.
        while (iterator.hasNext()) {
            key = iterator.next();

            try {

                switch (key) {
                    // Sound values are stored as strings under these keys, which
                    // applyEventSettings later reads.
                    case "privateChatSound":
                    case "groupChatSound":
                    case "requestChatSound":
                    case "broadcastSound":
                        NotificationPreferences.getInstance(context).saveString(key, object.getString(key));
                        break;

                    case "id":
                        break;

                    default:
                        try {
                            boolean isEnable = false;
                            // "1" saves true, and any other integer, such as "0" or "2", saves
                            // false. A non-numeric value such as "true" is logged and nothing is
                            // saved, so the earlier value stays.
                            int val = Integer.parseInt(object.getString(key));
                            if (val == 1)
                                isEnable = true;
                            NotificationPreferences.getInstance(context).saveBoolean(key, isEnable);
                        } catch (NumberFormatException ex) {
                            AppLog.logException(ex);
                        }
                        break;
                }
            } catch (JSONException ex) {
                AppLog.logException(ex);
            }
        }
    }

    /**
     * Delete notification channel from the system
     * @see NotificationChannel
     * @param key - Sound preference key whose notification channel is deleted
     */
    public void deleteChannelForSound(String key) {
        // An empty or null key does nothing. A key other than the four sound keys matches no case
        // and also does nothing.
        if (StringUtils.isEmptyOrNull(key)) {
            return;
        }

        if (context == null) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        switch (key) {
            // Each case deletes the category's channel under its stored id and then calls the
            // matching save method for the id. Android fixes a channel's sound when the channel is
            // created, so it cannot be changed on an existing channel.
            case "privateChatSound":
                notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getPrivateChatId());
                NotificationPreferences.getInstance(context).savePrivateChatId();
                break;

            case "groupChatSound":
                notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getGroupChatId());
                NotificationPreferences.getInstance(context).saveGroupChatId();
                break;

            case "requestChatSound":
                notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getRequestRelatedChatId());
                NotificationPreferences.getInstance(context).saveRequestRelatedChatId();
                break;

            case "broadcastSound":
                notificationManager.deleteNotificationChannel(NotificationPreferences.getInstance(context).getBroadcastId());
                NotificationPreferences.getInstance(context).saveBroadcastId();
                break;
        }
    }
}
