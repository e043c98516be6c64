package com.caltebex.android.modules.internal_user.activities;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.caltebex.android.R;
import androidx.recyclerview.widget.RecyclerView;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.Modules.InternalUser.Activities.LocationChooserHuaweiActivity;
import com.elrevio.messageboxcore.models.ChatItem;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import backend.BackendServer;

import testsupport.Backend;

/**
 * Choosing a location to send in a chat: with no position picked the screen says the location is
 * not available; once the map has moved to the device's position, sending fetches the static map
 * with the company's map key from the login and the chat sends the place as a location row, and a
 * company without one is told to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationChooserActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    private LocationChooserActivity open() {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, LocationChooserActivity.class);
        intent.putExtra("CHAT_ID", "0020010020002");
        return Robolectric.buildActivity(LocationChooserActivity.class, intent).setup().get();
    }

    @Test
    public void sendingWithoutAPositionSaysItIsNotAvailable() {
        LocationChooserActivity screen = open();
        AuthSteps.settle(100);

        click(screen, R.id.bottom_bar);

        assertEquals(app.getString(R.string.location_details_not_available), awaitDialogMessage());
    }

    /** The map on the device's position. */
    private LocationChooserActivity openAtTheDevicePosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2082);
        here.setLongitude(16.3738);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationChooserActivity screen = open();
        AuthSteps.settle(200);
        return screen;
    }

    @Test
    public void theDevicesPlaceIsSentFromTheChatAsALocationRow() {
        // the device's position, and the chat with Bob
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2082);
        here.setLongitude(16.3738);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent toBob = new Intent(app, OneToOneChatActivity.class);
        toBob.putExtra("fresh_chat", true);
        toBob.putExtra("chat_type", "USER");
        toBob.putExtra("butler_user_id", backend.server().store().find("users", "username", "bob").get("userId").getAsString());
        toBob.putExtra("butler_user_name", "Bob Demo");
        OneToOneChatActivity chat = Robolectric.buildActivity(OneToOneChatActivity.class, toBob).setup().get();

        // attachment -> Place
        click(chat, R.id.btn_attachment);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_location).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        LocationChooserActivity screen = Robolectric.buildActivity(LocationChooserActivity.class, picker.intent).setup().get();
        AuthSteps.settle(200);
        click(screen, R.id.bottom_bar);
        AuthSteps.idleUntil(screen::isFinishing);

        // the map picture of the place, fetched with the company's key, is on the device
        BackendServer.Call map = backend.server().lastCall("GET", "/maps/api/staticmap");
        assertEquals("48.2082,16.3738", map.query("center"));
        assertFalse(map.query("key").isEmpty());
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(new File(app.getFilesDir(), result.getStringExtra("filename")).length() > 0);

        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, result);
        AuthSteps.idleUntil(() -> "location".equals(((ChatItem) OneToOneChatActivity.chatItems.get(OneToOneChatActivity.chatItems.size() - 1)).getChatMediaType()));
        ChatItem sent = (ChatItem) OneToOneChatActivity.chatItems.get(OneToOneChatActivity.chatItems.size() - 1);
        assertEquals("location", sent.getChatMediaType());
        assertEquals("48.2082", sent.getLatitude());
        RecyclerView rows = chat.findViewById(R.id.lv_chat);
        rows.scrollToPosition(OneToOneChatActivity.chatItems.size() - 1);
        AuthSteps.settle(100);
        assertNotNull(rows.findViewHolderForAdapterPosition(OneToOneChatActivity.chatItems.size() - 1).itemView.findViewById(R.id.location_name));
    }

    @Test
    public void aCompanyWithoutAMapKeyIsToldToLogInAgain() {
        backend.server().store().find("companies", "companyId", "1").addProperty("androidGoogleKey", "");
        LocationChooserActivity screen = openAtTheDevicePosition();

        click(screen, R.id.bottom_bar);

        assertEquals(app.getString(R.string.app_re_login_required), awaitDialogMessage());
    }

    private static Location fix(double latitude, double longitude, long minutesLater) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis() + minutesLater * 60000);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos() + minutesLater * 60000000000L);
        return fix;
    }

    @Test
    public void thePointPickedOnTheHuaweiMapStaysWhenTheDeviceMovesOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        Intent intent = new Intent(app, LocationChooserHuaweiActivity.class).putExtra("CHAT_ID", "0020010020002");
        LocationChooserHuaweiActivity screen = Robolectric.buildActivity(LocationChooserHuaweiActivity.class, intent).setup().get();
        HuaweiMap[] map = new HuaweiMap[1];
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        AuthSteps.idleUntil(() -> map[0] != null);
        AuthSteps.settle(100);

        // the device's first fix, then the user pans to the point she wants, and the device moves on
        shadowOf(manager).simulateLocation(fix(48.2082, 16.3738, 0));
        AuthSteps.settle(100);
        assertEquals(48.2082, map[0].getCameraPosition().target.latitude, 1e-9);
        map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.2100, 16.4000)));
        shadowOf(manager).simulateLocation(fix(48.3000, 16.5000, 1));
        AuthSteps.settle(100);

        assertEquals(48.2100, map[0].getCameraPosition().target.latitude, 1e-9);
    }
}
