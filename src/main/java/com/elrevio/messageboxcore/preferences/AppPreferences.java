/*
 * Wraps one private SharedPreferences file with typed getters and setters for account, chat,
 * keyboard and room-filter settings, each tied to a fixed key. Every setter funnels into putInt or
 * putString, which write through apply. Every getter reads its key with its own default, so an
 * unset key reads as that default rather than failing. Callers reach a single shared instance
 * through getInstance.
 */
package com.elrevio.messageboxcore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Public and static; it stays null until getInstance first creates it.
     */
    public static AppPreferences instance;
    Context context;
    SharedPreferences prefs;


    public AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        // The file is opened through the context passed in, while the field keeps only its
        // application context.
        prefs = context.getSharedPreferences("myButlerSharedPreference_non_clear", Context.MODE_PRIVATE);

    }

    /**
     * Only the application context of the first caller's context is kept for the life of the
     * process, so an activity passed here is not held; later contexts are ignored.
     */
    public synchronized static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }



    public void setDomainName(String param) {
        putString("domain_name", param);
    }


    public void setEmail(String param) {
        putString("email", param);
    }

    public int getDisableCheckinStatus() {
        return prefs.getInt("disable_checkin_status", 0);
    }

    public void setDisableCheckinStatus(int param) {
        putInt("disable_checkin_status", param);
    }

    public void setRoomStatusFilter(String param) {
        putString("room_status_filter", param);

    }


        public void setDeviceVerificationFlag(String param) {
        putString("device_verification_flag", param);
    }

    public void setDbPass(String param) {
        putString("db_pass", param);
    }

    public void setTextSize(int param) {
        putInt("text_size", param);
    }

    public void setNotiAlertStatus(int param) {
        putInt("noti_alert_status", param);
    }

    public void setNewMsgToneStatus(int param) {
        putInt("new_msg_tone_status", param);
    }

    public void setKeyboardVibrateStatus(int param) {
        putInt("keyboard_vibrate_status", param);
    }

    public void setKeyboardMsgSendStatus(int param) {
        putInt("keyboard_msg_send_status", param);
    }

    public void setServiceAreaReqListing(int param) {
        putInt("service_area_req_listing", param);
    }

    public void setKeyboardShareFlag(String param) {
        putString("keyboard_share_flag", param);
    }

    public void setUserId(String param) {
        putString("user_id", param);
    }

    public void setEnableServiceStd(int param) {
        putInt("enable_service_std", param);
    }

    public void setAssignJobsStatus(int param) {
        putInt("assign_jobs_status", param);
    }

    public String getDomainName() {
        return prefs.getString("domain_name", "");
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getDeviceVerificationFlag() {
        return prefs.getString("device_verification_flag", "");
    }

    /**
     * Unlike the other string getters, this returns null, not "", when the key was never written.
     */
    public String getDbPass() {
        return prefs.getString("db_pass", null);
    }

    public int getTextSize() {
        return prefs.getInt("text_size", 0);
    }

    public int getNotiAlertStatus() {
        return prefs.getInt("noti_alert_status", 0);
    }

    public int getNewMsgToneStatus() {
        return prefs.getInt("new_msg_tone_status", 0);
    }

    public int getKeyboardVibrateStatus() {
        return prefs.getInt("keyboard_vibrate_status", 0);
    }

    /**
     * This and the next two getters default to 1, unlike the 0 used by most int getters here, so
     * an unset value reads the same as a stored 1.
     */
    public int getKeyboardMsgSendStatus() {
        return prefs.getInt("keyboard_msg_send_status", 1);
    }

    public int getKeyboardShareStatus() {
        return prefs.getInt("keyboard_share_status", 1);
    }

    public int getServiceAreaReqListing() {
        return prefs.getInt("service_area_req_listing", 1);
    }



    /**
     * With nothing stored this returns "whatsapp", not an empty string.
     */
    public String getKeyboardShareFlag() {
        return prefs.getString("keyboard_share_flag", "whatsapp");
    }

    public String getUserId() {
        return prefs.getString("user_id", "");
    }

    /**
     * Increments the stored notification counter, wrapping back to 0 after 20.
     */
    public int incrementNotificationCounter() {
        // Example: a stored 20 becomes 21, fails the bound and is saved and returned as 0, and the
        // next call returns 1. A fresh file starts from 0, so the first call returns 1.
        int pValue = prefs.getInt("NOTIFICATION_COUNTER",0);
        pValue+=1;
        if(pValue>20)
            pValue=0;

        putInt("NOTIFICATION_COUNTER",pValue);
        return pValue;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following get sees the new value even before the write finishes.
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A string stored with putString or putStringPreference; "" when unset.
     */
    public String getStringPreference(String key, Context context) {
        return prefs.getString(key, "");
    }

    public void putStringPreference(String key, String value) {
        putString(key, value);
    }

    /**
     * Reads with -1 as the default so an unset key can be told apart from a stored 0, which
     * getAssignJobsStatus cannot do since it defaults to 0.
     */
    public boolean hasAssignJobsStatus() {
        return prefs.getInt("assign_jobs_status", -1) != -1;
    }

    public String getRoomHistoryDateFilter() {
        return prefs.getString("room_history_date_filter", "");
    }

    public void setRoomHistoryDateFilter(String param) {
        putString("room_history_date_filter", param);
    }

    /**
     * The room history's status filter, as setRoomStatusFilter stores it; "all" until one is chosen.
     */
    public String getDefaultRoomStatus(){
        String roomListingRights = prefs.getString("room_status_filter", "all");

        return roomListingRights;

    }

    public int getEnableServiceStd() {
        return prefs.getInt("enable_service_std", 0);
    }

    public int getAssignJobsStatus() {
        return prefs.getInt("assign_jobs_status", 0);
    }

}
