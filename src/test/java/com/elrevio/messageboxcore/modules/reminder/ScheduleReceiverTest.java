package com.elrevio.messageboxcore.modules.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.caltebex.android.modules.authentication.AuthSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/**
 * Reminders: the scheduled broadcast shows one notification with a line per task, and none once
 * the user has logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReceiverTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private Notification fire() {
        new ScheduleReceiver().onReceive(app, new Intent().putExtra("taskname", "Check minibar\nReplace towels"));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110114);
    }

    @Test
    public void reminderIsShownWithItsTasks() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);

        Notification reminder = fire();

        assertNotNull(reminder);
        assertEquals("Check minibar\nReplace towels", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = reminder.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(2, lines.length);
        assertEquals("Replace towels", lines[1].toString());
    }

    @Test
    public void loggedOutUserGetsNoReminder() {
        assertNull(fire());
    }
}
