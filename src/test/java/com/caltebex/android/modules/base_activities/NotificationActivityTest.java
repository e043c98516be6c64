package com.caltebex.android.modules.base_activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.firebase.GmmFirebaseMessagingService;
import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import testsupport.Backend;

/**
 * The screen a tapped push notification opens: it routes a direct message to that user's chat, and
 * the push of a request assigned to the user to the request's chat, and closes itself; without a
 * login it sends the user to domain set-up instead.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent push(JSONObject data) {
        Intent intent = new Intent(app, NotificationActivity.class);
        intent.setAction("chat");
        intent.putExtra("pushdatachat", data.toString());
        return intent;
    }

    @Test
    public void directMessageOpensTheSendersChat() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JSONObject data = new JSONObject()
                .put("eventname", "userToUser")
                .put("userid", "2002")
                .put("firstname", "Bob")
                .put("lastname", "Stone");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, push(data)).setup().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(OneToOneChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("butler_user_id"));
        assertEquals("Bob Stone", next.getStringExtra("butler_user_name"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAssignedRequestsPushOpensItsChatFromTheNotification() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        JsonObject request = ReviewSteps.request(backend.server(), "601", "Leaking tap");
        request.addProperty("assignedUserId", AppPreferences2.getInstance(app).getUserId());
        JSONObject event = new JSONObject()
                .put("eventname", "requestAssign")
                .put("requestid", "601")
                .put("messageid", "m601")
                .put("message", Base64.encodeToString("Leaking tap".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        // the push arrives, and its notification is tapped
        GmmFirebaseMessagingService service = Robolectric.setupService(GmmFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", event.toString())));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AuthSteps.idleUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Intent[] tapped = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntents();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tapped[tapped.length - 1]).setup().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(OneToOneChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("601", next.getStringExtra("request_id"));
        assertEquals("chat-601", next.getStringExtra("chat_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutLoginThePushLeadsToDomainSetUp() throws Exception {
        JSONObject data = new JSONObject().put("eventname", "userToUser").put("userid", "2002");

        // it finishes in onCreate, so (as on a device) it is never started or resumed
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, push(data)).create().get();

        Intent next = awaitNextActivity(screen);
        assertEquals(GMMDomainSetUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
