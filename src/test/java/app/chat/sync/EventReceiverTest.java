package app.chat.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.housekeeping.activities.hk_logs.HkLogSectionListActivity;
import com.elrevio.messageboxcore.preferences.SecurePreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chatevents.StringQuad;
import app.event.bus.JobWrapper;
import testsupport.Backend;

/**
 * The chat service's in-app broadcasts as an open screen's EventReceiver takes them: a login of this
 * user on another device is passed on.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private final LoginListener listener = new LoginListener();

    /** Stands where the screens that react to a login elsewhere subscribe. */
    public static class LoginListener {
        final List<StringQuad> logins = new ArrayList<>();

        @Subscribe
        public void onEvent(JobWrapper event) {
            logins.add(event.value);
        }
    }

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Robolectric.buildActivity(HkLogSectionListActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** What GMMChatService sends for a socket event ("getmymessage" with type, request, response). */
    private void chatServiceBroadcast(String type, String request, String response) {
        Intent intent = new Intent("getmymessage");
        intent.putExtra("type", type);
        intent.putExtra("request", request);
        intent.putExtra("response", response);
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyALoginOnAnotherDeviceIsPassedOn() throws Exception {
        EventBus.getDefault().register(listener);
        String thisDevice = SecurePreferences.getInstance(app).getDeviceId();

        chatServiceBroadcast("onNewLogin", null,
                new JSONObject().put("uniqueid", thisDevice).put("messageid", "l-1").toString());
        assertTrue(listener.logins.isEmpty());

        String elsewhere = new JSONObject().put("uniqueid", "other-phone").put("messageid", "l-2").toString();
        chatServiceBroadcast("onNewLogin", null, elsewhere);
        assertEquals(1, listener.logins.size());
        assertEquals("onNewLogin", listener.logins.get(0).primary);
        assertEquals(elsewhere, listener.logins.get(0).tertiary);
    }
}
