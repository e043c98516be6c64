/*
 * Turns a reminder broadcast into a system notification. It first checks the login and forced
 * password flags in AppPreferences2, then reads the task text from the intent's "taskname" extra.
 * It builds a notification whose tap opens the home screen in a fresh task, and posts it. The text
 * is split on newlines so each reminder shows as its own inbox line.
 */
package com.elrevio.messageboxcore.modules.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.util.AppLog;

import app.chat3.DrawableRes;
import app.chat3.StringRes;

/**
 * Shows the reminder notification unless the user is logged out or has to update the password.
 */
public class ScheduleReceiver extends BroadcastReceiver {

    /**
     * Overwritten with the broadcast's context at the start of each onReceive; the method then
     * uses it and receiverContext interchangeably.
     */
    Context context;

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        context = receiverContext;

        //if user is logged out dont send notifications
        if(!AppPreferences2.getInstance(receiverContext).isLoginStatus()
                || AppPreferences2.getInstance(context).isForcedPasswordUpdate()){
            return;
        }

        String title = receiverContext.getString(StringRes.reminderTitle);
        String reminderMsg = intent.getStringExtra("taskname");
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), DrawableRes.reminderLargeIcon);

        Class latestActivity = null;
        // The home screen is looked up by its full name; if it is not found, latestActivity stays
        // null.
        try {
            latestActivity =  Class.forName("com.caltebex.android.modules.internal_user.activities.HomePageActivity");
        } catch (ClassNotFoundException e) {
            AppLog.logException(e);
        }

        Intent notificationIntent = new Intent(context, latestActivity);
        // Intent equality compares data, so a time-based URI makes this intent differ from earlier
        // ones when PendingIntent looks for a match; the int cast truncates the millisecond count.
        notificationIntent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));

        // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK drops
        // any activities already in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder m_Builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setSmallIcon(DrawableRes.reminderSmallIcon)
                .setAutoCancel(true)
                .setLargeIcon(bm)
                .setSound(alarmSound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentIntent(contentIntent);


        // This InboxStyle later replaces the BigTextStyle set on the builder, since a builder
        // keeps only the last style given to it.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        //one line per reminder entry
        String[] events = reminderMsg.split("\n");
        for (String string : events) {
            inboxStyle.addLine(string);
        }

        m_Builder.setContentText(reminderMsg);
        m_Builder.setStyle(inboxStyle);

        // A fixed id means each new reminder replaces the previous one instead of stacking.
        notificationManager.notify(110114, m_Builder.build());
    }
}
