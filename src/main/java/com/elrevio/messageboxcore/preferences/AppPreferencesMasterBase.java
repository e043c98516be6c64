package com.elrevio.messageboxcore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values shared by the preference classes, kept in the same private file as AppPreferences2
 * ("myButlerSharedPreference"): the name of the module the user last worked in.
 */
public class AppPreferencesMasterBase {

    /** Key of the module name; AppPreferences2.resetModuleName removes it. */
    static final String MODULE_NAME = "module_name";

    public static AppPreferencesMasterBase ourInstance;
    SharedPreferences preferences;

    public AppPreferencesMasterBase(Context context) {
        preferences = context.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used.
     */
    public synchronized static AppPreferencesMasterBase getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppPreferencesMasterBase(context);
        }
        return ourInstance;
    }

    /**
     * "" when no module name is stored.
     */
    public String getModuleName() {
        return preferences.getString(MODULE_NAME, "");
    }
}
