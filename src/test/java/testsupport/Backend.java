package testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Starts and stops the backend stand-in (stubs/backend) for a test.
 *
 * <pre>
 * &#64;Rule public final Backend backend = new Backend();
 * ...
 * backend.server().store().add("users", user);
 * </pre>
 *
 * The server listens on 127.0.0.1, port 443 (the domain lookup URL carries no port) unless the
 * system property {@code backend.port} says otherwise. The run must map the stand-in's host names
 * to 127.0.0.1 and trust its certificate (surefire argLine, see src/test/resources/backend/hosts).
 * As a rule it is started before and stopped after each test, so every test begins with an empty
 * store; {@link #start()} and {@link #stop()} serve &#64;BeforeClass / &#64;AfterClass use.
 */
public final class Backend extends ExternalResource {

    private static BackendServer server;

    /** Starts the stand-in if it is not running; returns it. */
    public static synchronized BackendServer start() {
        if (server == null) {
            BackendServer s = new BackendServer(Integer.getInteger("backend.port", 443));
            try {
                s.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("backend stand-in did not start: " + e, e);
            }
            server = s;
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The running stand-in (starting it if needed). */
    public BackendServer server() {
        return start();
    }

    /** The test's screens that are not destroyed yet, and which of them are started and resumed. */
    private final List<Activity> created = new ArrayList<>();
    private final List<Activity> started = new ArrayList<>();
    private final List<Activity> resumed = new ArrayList<>();

    @Override
    protected void before() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                resumed.remove(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                created.remove(activity);
            }
        });
        start();
    }

    @Override
    protected void after() {
        closeScreens();
        awaitQuiet();
        stop();
    }

    /**
     * Pauses, stops and destroys the screens the test left open, as leaving the app does: a screen
     * left resumed would keep its refresh timer running into the next tests.
     */
    private void closeScreens() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new ArrayList<>(resumed)) {
            instrumentation.callActivityOnPause(activity);
        }
        for (Activity activity : new ArrayList<>(started)) {
            instrumentation.callActivityOnStop(activity);
        }
        for (Activity activity : new ArrayList<>(created)) {
            instrumentation.callActivityOnDestroy(activity);
        }
    }

    /**
     * Waits, 3 s at most, until the app has made no call for 100 ms: an answer still on its way
     * would otherwise reach the next test's main looper and lay out a screen of this one there.
     */
    private static void awaitQuiet() {
        long deadline = System.currentTimeMillis() + 3000;
        int seen = -1;
        while (server != null && System.currentTimeMillis() < deadline) {
            int now = server.calls().size();
            if (now == seen) {
                return;
            }
            seen = now;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
