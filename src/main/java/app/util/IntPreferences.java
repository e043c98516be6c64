/*
 * Integer counterpart of AppPreferences over a file of the same name: a singleton whose two
 * methods both use the context from the latest getInstance call, so that call must come first.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class IntPreferences {

    private static IntPreferences instance = new IntPreferences();
    private static Context appContext;

    public static IntPreferences getInstance(Context context) {
        // The context is kept as passed, not reduced to its application context as AppPreferences
        // does.
        appContext = context;
        if (instance == null) {
            instance = new IntPreferences();
        }
        return instance;
    }

    public void putIntPreference(String field, int value) {
        SharedPreferences pref = appContext.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(field, value);
        editor.apply();
    }

    public int getIntPreference(String field) {
        SharedPreferences pref = appContext.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
        int value;
        // Defaults when the key is absent: offline_mode, disable_check_in and
        // service_area_request_listing give 0, every other key gives 1; e.g. an unset offline_mode
        // reads 0, an unset alert_notification reads 1.
        switch (field) {
            case "assign_job":
                value = 1;
                break;
            case "disable_check_in":
            case "service_area_request_listing":
            case "offline_mode":
                value = 0;
                break;
            case "alert_notification":
            case "enable_service_std":
                value = 1;
                break;
            default:
                value = 1;
                break;
        }

        return pref.getInt(field, value);
    }
}
