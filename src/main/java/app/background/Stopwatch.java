package app.background;

import android.os.SystemClock;

import java.util.Locale;

/**
 * Measures how long an audio recording runs; the chat screen shows it as "mm:ss".
 */
public class Stopwatch {

    private long startMillis;
    private long stopMillis;
    private boolean running;

    public void start() {
        startMillis = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        stopMillis = SystemClock.elapsedRealtime();
        running = false;
    }

    /** Milliseconds from start to stop, or to now while running. */
    public long getElapsedMillis() {
        if (startMillis == 0) {
            return 0;
        }
        return (running ? SystemClock.elapsedRealtime() : stopMillis) - startMillis;
    }

    /** The elapsed time as minutes and seconds, e.g. "01:05". */
    public String getElapsedText() {
        long seconds = getElapsedMillis() / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
