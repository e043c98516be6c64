package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Helper class that provides methods for performing haptic feedback if it is enabled by the user.
 * If haptic feedback is disabled, the method calls do not perform any feedback, which means the
 * methods can be called without checking whether haptic feedback is enabled or not.
 */
public class HapticFeedback {

    /**
     * Listen for changes to the HAPTIC_FEEDBACK_ENABLED system setting, so that we can enable or
     * disable haptic feedback on the fly.
     */
    private class MetaKeyObserver extends ContentObserver {

        /**
         * A null handler means onChange runs on whatever thread the content resolver delivers it
         * on, not on the main thread.
         */
        MetaKeyObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Re-reads the setting on every change notification instead of trusting selfChange, so
            // enabled always mirrors the current system value.
            enabled = queryHapticEnabled(context);
        }
    }

    private Vibrator vibrator;
    private long lastVibrationTime;
    private boolean enabled;

    private final Context context;
    private final ContentObserver observer;

    /**
     * Create a new HapticFeedback object and initialize it with the given context, which is used
     * for identifying the correct vibrator to use and reading the system setting. Once started, it
     * also tracks changes to the system setting so that haptic is enabled or disabled as needed.
     *
     * @param context the context to use to identify the vibrator to use and to read/track the system
     *                setting
     */
    public HapticFeedback(Context context) {
        this.context = context;
        observer = new MetaKeyObserver();
    }

    private static boolean queryHapticEnabled(Context context) {
        // A missing setting defaults to 0, so haptics stay off unless the value is exactly 1.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    private boolean hasVibratePermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.VIBRATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Configures the Vibrator instance that is used for performing haptic feedback (if the VIBRATE
     * permission is granted), then queries the system setting to see if haptic feedback is enabled,
     * and starts tracking changes to the setting.
     */
    public void start() {
        // Without the VIBRATE permission vibrator stays null and vibrate() silently does nothing.
        if (hasVibratePermission(context)) {
            vibrator = context.getSystemService(Vibrator.class);
        }
        // The setting is read before the observer is registered, so enabled has a value even if no
        // change notification ever arrives.
        enabled = queryHapticEnabled(context);
        Uri hapticFeedbackUri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        context.getContentResolver().registerContentObserver(hapticFeedbackUri, false, observer);
    }

    /**
     * De-initializes internal state and stops tracking the haptic feedback system setting.
     */
    public void stop() {
        // Clearing the vibrator makes vibrate() a no-op after stop, even if enabled is still true.
        vibrator = null;
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * Performs haptic feedback, if it is enabled by the user, and at least 125ms have elapsed
     * since the last vibration.
     */
    public void vibrate() {
        if (vibrator != null && enabled) {
            long now = SystemClock.uptimeMillis();
            // Calls within 125 ms of the last vibration are dropped; for example, one at 1000 ms
            // blocks calls until 1125 ms.
            if ((now - lastVibrationTime) < 125L) {
                return;
            }
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
            // The time is recorded only after an actual vibration, so dropped calls do not extend
            // the quiet window.
            lastVibrationTime = now;
        }
    }
}
