package app.chat.mention;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.housekeeping.activities.hk_logs.HkLogSectionListActivity;
import com.elrevio.messageboxcore.app.GMMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import app.util.NetworkUtils;
import testsupport.Backend;

/**
 * The connectivity broadcasts as an open screen's AppStartReceiver takes them: the title shows the
 * offline label while the connection is down, and the first one of the process marks the app's
 * first open for 30 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartReceiverTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;
    private HkLogSectionListActivity screen;

    @Before
    public void setUp() throws Exception {
        AuthSteps.freshStart();
        // a fresh process: no connectivity broadcast seen yet
        java.lang.reflect.Field launched = NetworkUtils.class.getDeclaredField("launched");
        launched.setAccessible(true);
        launched.set(null, false);
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        screen = Robolectric.buildActivity(HkLogSectionListActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the value a started app holds
        GMMApplication.openEventName = "open";
    }

    /**
     * The system's connectivity broadcast, delivered as a device does to the receiver the screen
     * registered: with the screen as its context (Robolectric would hand it the screen's base
     * context instead).
     */
    private void connectivityChanges(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                registered.getBroadcastReceiver().onReceive(screen, broadcast);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleShowsTheOfflineLabelWhileDisconnected() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        TextView title = screen.findViewById(R.id.title);
        assertEquals(app.getString(R.string.logs), title.getText().toString());

        connectivityChanges(null);
        assertEquals(app.getString(R.string.messagebox_offline), title.getText().toString());

        connectivityChanges(network);
        assertEquals(app.getString(R.string.logs), title.getText().toString());
    }

    @Test
    public void firstBroadcastMarksTheFirstOpenForThirtySeconds() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        GMMApplication.openEventName = "closed";

        connectivityChanges(network);
        assertEquals("first", GMMApplication.openEventName);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("open", GMMApplication.openEventName);

        // later broadcasts leave it alone
        GMMApplication.openEventName = "closed";
        connectivityChanges(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("closed", GMMApplication.openEventName);
    }
}
