/*
 * Stores one string under the key window1 in its own private SharedPreferences file, apart from
 * the file AppPreferences uses. getInstance returns a lazily created singleton, while the public
 * constructor can also build separate instances over the same file. getWindow returns an empty
 * string until setWindow has stored a value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WindowPreferences {

    Context context;
    SharedPreferences prefs;
    public static WindowPreferences instance;

    public WindowPreferences(Context c) {
        context = c.getApplicationContext();
        String PREF = "myButlerSharedPreference_window";
        prefs = context.getSharedPreferences(PREF,Context.MODE_PRIVATE);
    }

    /**
     * Keeps the application context of the first context passed; later arguments are ignored.
     */
    public static synchronized WindowPreferences getInstance(Context c) {
        if (instance == null) {
            instance = new WindowPreferences(c);
        }

        return instance;
    }

    private void saveWindow(String window) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("window1", window);
        // apply makes the value readable at once through getWindow while the disk write runs in
        // the background.
        editor.apply();
    }

    private String loadWindow() {
        String item = prefs.getString("window1", "");
        return item;
    }

    public String getWindow() {
        return loadWindow();
    }

    public void setWindow(String window) {
        saveWindow(window);
    }
}
