package testsupport;

import org.junit.rules.ExternalResource;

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

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        awaitQuiet();
        stop();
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
