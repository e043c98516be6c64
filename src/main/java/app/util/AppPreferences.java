/*
 * Reads and writes strings in one private SharedPreferences file through a shared singleton.
 * Writes use the application context stored by the latest getInstance call, so that call must come
 * before putStringPreference; reads use the context passed in.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class AppPreferences {

    private static AppPreferences instance = new AppPreferences();
    private static Context appContext;

    public static AppPreferences getInstance(Context context) {
        // Each call replaces the stored context. Only its application context is kept, so a
        // short-lived context passed here is not held.
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public String getStringPreference(String field, Context context) {
        SharedPreferences pref = context.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
        String value = pref.getString(field, null);
        // Only for the device_id key, in any letter case, and only when nothing is stored; the
        // ANDROID_ID fallback is not written back, so each such read queries Settings again.
        if (field.equalsIgnoreCase("device_id") && value == null) {
            value = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return value;
    }

    public void putStringPreference(String field, String value) {
        SharedPreferences pref = appContext.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(field, value);
        editor.apply();
    }
}
