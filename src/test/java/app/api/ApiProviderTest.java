package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.caltebex.android.modules.authentication.AuthSteps;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import testsupport.Backend;

/**
 * The API client's answers to what the backend sends back: a plain answer, a server error, an
 * expired token (refreshed and the call sent again), and a refused refresh (the user is logged
 * out).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiProviderTest {

    @Rule
    public final Backend backend = new Backend();

    private Context context;
    private final Recorder listener = new Recorder();

    /** An API client of the app's kind, with nothing of its own. */
    static class Client extends ApiProvider {
        Client(Context context) {
            super(context);
        }
    }

    /** Records the one callback a request ends in. */
    static class Recorder implements ApiListener {
        String callback;
        int requestCode;
        int statusCode;
        String body;
        JSONObject response;

        @Override
        public void onResponse(int requestCode, JSONObject request, JSONObject response) {
            record("onResponse", requestCode, 200, null);
            this.response = response;
        }

        @Override
        public void onNetworkError(int requestCode, JSONObject request) {
            record("onNetworkError", requestCode, 0, null);
        }

        @Override
        public void onErrorResponse(int requestCode, JSONObject request, int statusCode, String response) {
            record("onErrorResponse", requestCode, statusCode, response);
        }

        @Override
        public void onAuthError(int requestCode, JSONObject request, int statusCode, String response) {
            record("onAuthError", requestCode, statusCode, response);
        }

        @Override
        public void onTimeout(int requestCode, JSONObject request) {
            record("onTimeout", requestCode, 0, null);
        }

        private void record(String callback, int requestCode, int statusCode, String body) {
            this.callback = callback;
            this.requestCode = requestCode;
            this.statusCode = statusCode;
            this.body = body;
        }
    }

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        context = RuntimeEnvironment.getApplication();
        // the domain set-up gives the API's URL
        AuthSteps.setUpDomain("demo");
    }

    /** Runs the main looper (where Volley delivers) until the listener has heard back. */
    private void awaitCallback() throws InterruptedException {
        for (int i = 0; i < 300 && listener.callback == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull("no callback within 6 s", listener.callback);
    }

    @Test
    public void answerReachesTheListenerWithItsRequestCode() throws Exception {
        JsonObject result = new JsonObject();
        result.addProperty("count", "3");
        backend.server().api("GET", "/things", call -> BackendServer.Reply.success(result));

        new Client(context).sendRequest(41, 0, true, null, "/things", listener);
        awaitCallback();

        assertEquals("onResponse", listener.callback);
        assertEquals(41, listener.requestCode);
        assertEquals("3", listener.response.getJSONObject("result").getString("count"));
    }

    @Test
    public void serverErrorReachesTheListenerWithStatusAndBody() throws Exception {
        backend.server().api("POST", "/things", call -> BackendServer.Reply.error(500, "broken"));

        new Client(context).sendRequest(42, 1, true, new JSONObject().put("a", 1), "/things", listener);
        awaitCallback();

        assertEquals("onErrorResponse", listener.callback);
        assertEquals(500, listener.statusCode);
        assertTrue(listener.body.contains("broken"));
    }

    @Test
    public void unauthorisedWhileLoggedOutReachesTheListener() throws Exception {
        backend.server().api("GET", "/things", call -> BackendServer.Reply.error(401, "no session"));

        new Client(context).sendRequest(43, 0, true, null, "/things", listener);
        awaitCallback();

        assertEquals("onAuthError", listener.callback);
        assertEquals(401, listener.statusCode);
        long sent = backend.server().calls().stream()
                .filter(c -> c.path.equals(BackendServer.API_ROOT + "/things")).count();
        assertEquals("sent once, no refresh while logged out", 1, sent);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallSentAgain() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        SecurePreferences secure = SecurePreferences.getInstance(context);
        String oldToken = secure.getAccessToken();
        String refreshToken = secure.getRefreshToken();
        // the login's access token has expired
        backend.server().api("GET", "/things", call -> call.bearer().equals(oldToken)
                ? BackendServer.Reply.error(401, "token expired")
                : BackendServer.Reply.success(new JsonObject()));

        new Client(context).sendRequest(44, 0, true, null, "/things", listener);
        awaitCallback();

        assertEquals("onResponse", listener.callback);
        assertEquals(44, listener.requestCode);
        String newToken = secure.getAccessToken();
        assertNotEquals(oldToken, newToken);
        assertEquals(refreshToken,
                backend.server().lastCall("POST", BackendServer.API_ROOT + "/oauth").json().get("refresh_token").getAsString());
        assertEquals(newToken, backend.server().lastCall("GET", BackendServer.API_ROOT + "/things").bearer());
    }

    @Test
    public void forbiddenAfterTheRefreshReachesTheListener() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // the user may not see the things, whatever the token
        backend.server().api("GET", "/things", call -> BackendServer.Reply.error(403, "not allowed"));
        long before = refreshes();

        new Client(context).sendRequest(46, 0, true, null, "/things", listener);
        awaitCallback();

        assertEquals("onAuthError", listener.callback);
        assertEquals(403, listener.statusCode);
        assertEquals("one refresh", 1, refreshes() - before);
    }

    private long refreshes() {
        return backend.server().calls().stream()
                .filter(c -> c.path.equals(BackendServer.API_ROOT + "/oauth")).count();
    }

    @Test
    public void refusedRefreshLogsTheUserOut() throws Exception {
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        // the server no longer takes the login's refresh token
        backend.server().store().put("refresh_token", new JsonPrimitive("refresh-current"));
        backend.server().api("GET", "/things", call -> BackendServer.Reply.error(401, "token expired"));

        new Client(context).sendRequest(45, 0, true, null, "/things", listener);
        awaitCallback();

        assertEquals("onAuthError", listener.callback);
        assertEquals(400, listener.statusCode);
        boolean loggedOut = false;
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            loggedOut |= "getmymessage".equals(intent.getAction())
                    && "logoutTheUser".equals(intent.getStringExtra("type"));
        }
        assertTrue("logout broadcast", loggedOut);
    }
}
