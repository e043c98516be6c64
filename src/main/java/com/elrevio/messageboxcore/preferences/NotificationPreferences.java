/*
 * Keeps notification settings and four numeric id counters in their own SharedPreferences file,
 * separate from AppPreferences. Each counter is stored as a decimal string. Its get method returns
 * the current value, and its save method parses it, adds one and stores it back, so a caller reads
 * an id and then advances it.
 */
package com.elrevio.messageboxcore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationPreferences {

    public static NotificationPreferences instance;
    Context context;
    SharedPreferences prefs;


    public NotificationPreferences(Context context) {
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("myButlerSharedPreference_notification", Context.MODE_PRIVATE);
    }

    /**
     * With no instance yet and a null context, this returns null instead of creating one.
     */
    public synchronized static NotificationPreferences getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NotificationPreferences(context);
        }
        return instance;
    }

    public String getBroadcastId() {
        // The four counters start at 200000, 300000, 400000 and 500000, so their values stay apart
        // until one has been advanced 100000 times. Example: the first getBroadcastId gives
        // "500000", and after saveBroadcastId it gives "500001".
        return prefs.getString("broadcast_id", "500000");
    }
    public void saveBroadcastId() {
        // Integer.parseInt throws NumberFormatException if the stored string is not a plain
        // integer, for example one written under this key through saveString.
        String broadcastId = "" + (Integer.parseInt(getBroadcastId())+1);
        putString("broadcast_id", broadcastId);
    }

    public String getGroupChatId() {
        return prefs.getString("groupChat_id", "300000");
    }
    public void saveGroupChatId() {
        String gropChatId = "" + (Integer.parseInt(getGroupChatId())+1);
        putString("groupChat_id", gropChatId);
    }

    /**
     * Unset keys read as true here, while getSettingsDownloadStatus defaults to false.
     */
    public boolean getBoolean(String key){
        return prefs.getBoolean(key, true);
    }
    public String getString(String key){
        return prefs.getString(key, "");
    }

    public String getPrivateChatId() {
        return prefs.getString("privateChat_id", "200000");
    }
    public void savePrivateChatId() {
        String pcId = "" + (Integer.parseInt(getPrivateChatId())+1);
        putString("privateChat_id", pcId);
    }

    public String getRequestRelatedChatId() {
        return prefs.getString("requestRelatedChat_id", "400000");
    }
    public void saveRequestRelatedChatId() {
        String reqId = "" + (Integer.parseInt(getRequestRelatedChatId())+1);
        putString("requestRelatedChat_id", reqId);
    }

    public boolean getSettingsDownloadStatus() {
        return prefs.getBoolean("setings_download_status", false);
    }

    public void setSettingsDownloadStatus(boolean param) {
        putBoolean("setings_download_status", param);
    }

    /**
     * Set once the notification settings have been stored on the server.
     */
    public void setNotificationsSaved(boolean param) {
        putBoolean("notifications_saved", param);
    }

    public void saveBoolean(String key, boolean value){
        putBoolean(key, value);
    }

    public void saveString(String key, String value){
        putString(key, value);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


}
