package testsupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives every test a new Application, but the app's singletons are static and would
 * keep the previous test's context and preferences. reset() drops them, so each test starts like a
 * fresh install.
 */
public final class AppState {

    /** Classes that keep their shared instance in a static field of their own type. */
    private static final String[] SINGLETONS = {
            "org.greenrobot.eventbus.EventBus",
            "com.elrevio.messageboxcore.preferences.AppPreferences",
            "com.elrevio.messageboxcore.preferences.AppPreferences2",
            "com.elrevio.messageboxcore.preferences.AppPreferencesMasterBase",
            "com.elrevio.messageboxcore.preferences.NotificationPreferences",
            "com.elrevio.messageboxcore.preferences.SecurePreferences",
            "app.util.PushNotifier",
            "app.util.NetworkUtils",
            "app.api.requests.WorkflowApiClient",
            "chat2.ChatApiClient",
            "app.background.LoadLatestTask",
            "app.sop.SopRepository",
            "notifications2.PushNotificationHandler",
            "app.background.MessageBoxStore",
            "com.caltebex.android.modules.check_list.RequestStatusChecker",
            "datepicker.KeyboardPopupHelper",
    };

    private AppState() {
    }

    public static void reset() {
        for (String name : SINGLETONS) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // A class still left out of the build holds nothing to reset.
                continue;
            }
            try {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                            && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // FileProvider keeps the roots it read, per authority, for the life of the process; each
        // test has new app directories
        try {
            Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("FileProvider", e);
        }
    }
}
