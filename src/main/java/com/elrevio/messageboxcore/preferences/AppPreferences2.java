/*
 * Stores the app's session data, user profile, server settings, counters and screen flags in one
 * private SharedPreferences file, with a typed getter and setter for each key. A single shared
 * instance is built through getInstance, and every accessor works on the preferences object opened
 * in its constructor. Reads return a fixed default when a key is absent, mostly an empty string,
 * false, 0 or -1. Every write goes through saveString, saveInt, saveLong, saveBoolean or
 * removePref, and each of these opens an editor and commits with apply. A few keys hold JSON text
 * that the getters parse back into a JSONArray, a JSONObject or a string list, and a few values
 * are derived from stored ones, such as the full name and the user group checks.
 */
package com.elrevio.messageboxcore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;

/**
 * Holds no cached copies of its own: each getter reads SharedPreferences, which keeps the file
 * contents in memory after loading, so a value saved with apply is visible to the next read in the
 * same process.
 */
public class AppPreferences2 {

    /**
     * Public and non-final, so code outside can replace or clear it; getInstance builds a new
     * object only when it is null.
     */
    public static AppPreferences2 ourInstance;
    /**
     * Handle to the private file myButlerSharedPreference; all getters and the save and remove
     * helpers go through it.
     */
    SharedPreferences preferences;
    Context context;

    /**
     * Only the application context of the context passed in is stored, so the singleton does not
     * keep the first caller's activity for its lifetime.
     */
    public AppPreferences2(Context context) {
        this.context = context.getApplicationContext();
        // The file is opened through the context as passed, but getSharedPreferences resolves the
        // same per-app file for any context of the app, so this choice does not change which data
        // is read.
        preferences = context.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at the same moment cannot both build an instance. Only
     * the first call's context is used and later contexts are ignored: if an activity calls first
     * and a service calls later, both get the object built from the activity's application
     * context.
     */
    public synchronized static AppPreferences2 getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AppPreferences2(context);
        }

        return ourInstance;
    }

    public boolean isNegativeMbPosting() {
        return preferences.getBoolean("NEGATIVE_MB_POSTING", false);
    }

    /**
     * The boxed Boolean is unboxed when passed to saveBoolean, so a null argument throws
     * NullPointerException and nothing is stored.
     */
    public void setNegativeMbPosting(Boolean negativeMbPosting) {
        saveBoolean("NEGATIVE_MB_POSTING", negativeMbPosting);
    }

    public boolean isPpmMappedStatus() {
        return preferences.getBoolean("PPM_MAPPED_STATUS", false);
    }

    public void setPpmMappedStatus(boolean mappedStatus) {
        saveBoolean("PPM_MAPPED_STATUS", mappedStatus);
    }

    public boolean isFcmNewTokenFlag() {
        return preferences.getBoolean("FCM_NEW_TOKEN_FLAG", false);
    }

    public void setFcmNewTokenFlag(boolean newTokenFlag) {
        saveBoolean("FCM_NEW_TOKEN_FLAG", newTokenFlag);
    }

    /**
     * Returns an empty string when the key is absent, which is also the case after clearAuthData
     * has removed it.
     */
    public String getFcmToken() {
        return preferences.getString("FCM_TOKEN", "");
    }

    /**
     * Removes the session and client credential keys from this plain file one at a time; each
     * removePref call applies its own editor, so these are eight separate writes. Keys with the
     * same names in the encrypted mbox_secure store are not touched, and profile keys such as
     * user_id and LoginStatus keep their values.
     */
    public void clearAuthData() {
        removePref("FCM_TOKEN");
        removePref("access_token");
        removePref("refresh_token");
        removePref("STATIC_MAP_API_KEY");
        removePref("DOMAIN_CLIENT_ID");
        removePref("DOMAIN_CLIENT_SECRET");
        removePref("DOMAIN_CLIENT_SCOPE");
        removePref("SessionToken");
    }

    //getter setter
    public String getChatServerUrl() {
        return preferences.getString("chat_server_url", "");
    }

    public void setChatServerUrl(String url) {
        saveString("chat_server_url", url);
    }


    public String getAccessToken() {
        return preferences.getString("access_token", "");
    }

    public String getRefreshToken() {
        return preferences.getString("refresh_token", "");
    }

    public String getStaticMapApiKey() {
        return preferences.getString("STATIC_MAP_API_KEY", "");
    }

    public String getUserId() {
        return preferences.getString("user_id", "");
    }

    public void setUserId(String userId) {
        saveString("user_id", userId);
    }

    public String getActiveChatId() {
        return preferences.getString("active_chat_id", "");
    }

    public void setActiveChatId(String chatId) {
        saveString("active_chat_id", chatId);
    }

    /**
     * Writes an empty string instead of removing the key; getActiveChatId returns an empty string
     * in both cases, so callers cannot tell a cleared chat from one that was never set.
     */
    public void clearActiveChatId() {
        saveString("active_chat_id", "");
    }

    public String getUserType() {
        return preferences.getString("userType", "");
    }

    public void setUserType(String userType) {
        saveString("userType", userType);
    }

    /**
     * Returns 0 when no group has been stored, and 0 matches none of the isUserGroup checks
     * further down.
     */
    public int getUserGroup() {
        return preferences.getInt("userGroup", 0);
    }

    /**
     * The string is parsed into an int before saving: "17" is stored as 17, while null, empty or
     * non-numeric text such as "15a" makes Integer.parseInt throw NumberFormatException, and then
     * nothing is saved.
     */
    public void setUserGroup(String userGroup) {
        saveInt("userGroup", Integer.parseInt(userGroup));
    }

    public String getPushPlatform() {
        return preferences.getString("PUSH_PLAT_FORM", "");
    }

    public void setPushPlatform(String push_platform) {
        saveString("PUSH_PLAT_FORM", push_platform);
    }

    public void setProxyPass(boolean proxyPass) {
        saveBoolean("isProxyPass", proxyPass);
    }

    public String getUserDepartment() {
        return preferences.getString("USER_DEPARTMENT", "");
    }

    public void setUserDepartment(String department) {
        saveString("USER_DEPARTMENT", department);
    }


    public void setUserGroupName(String userGroupName) {
        saveString("userGroupName", userGroupName);
    }

    public void setAutoAssign(boolean autoAssign) {
        saveBoolean("autoAssign", autoAssign);
    }

    public boolean isDeferredRequestStatus() {
        return preferences.getBoolean("deferredRequestStatus", false);
    }

    public void setDeferredRequestStatus(boolean deferredRequestStatus) {
        saveBoolean("deferredRequestStatus", deferredRequestStatus);
    }

    public boolean isWorkFlowFlag() {
        return preferences.getBoolean("WORK_FLOW_FLAG", false);
    }

    public void setWorkFlowFlag(boolean workFlowFlag) {
        saveBoolean("WORK_FLOW_FLAG", workFlowFlag);
    }

    public boolean isDscChecklistStatus() {
        return preferences.getBoolean("DSC_CHECKLIST_STATUS", false);
    }

    public void setDscChecklistStatus(boolean dscChecklistStatus) {
        saveBoolean("DSC_CHECKLIST_STATUS", dscChecklistStatus);
    }

    public boolean isAppOpenStatus() {
        return preferences.getBoolean("AppOpenStatus", false);
    }

    public void setAppOpenStatus(boolean appOpenStatus) {
        saveBoolean("AppOpenStatus", appOpenStatus);
    }

    public boolean isLoginStatus() {
        return preferences.getBoolean("LoginStatus", false);
    }

    public void setLoginStatus(boolean loginStatus) {
        saveBoolean("LoginStatus", loginStatus);
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public void setUsername(String username) {
        saveString("username", username);
    }

    public String getBaseUrl() {
        return preferences.getString("base_url", "");
    }

    public void setBaseUrl(String baseUrl) {
        saveString("base_url", baseUrl);
    }

    public boolean isCheckedIn() {
        return preferences.getBoolean("checked_in", false);
    }

    public void setCheckedIn(boolean checkedIn) {
        saveBoolean("checked_in", checkedIn);
    }

    public boolean isPasswordComplexStatus() {
        return preferences.getBoolean("PASSWORD_COMPLEX_STATUS", false);
    }

    public void setPasswordComplexStatus(boolean passwordComplexStatus) {
        saveBoolean("PASSWORD_COMPLEX_STATUS", passwordComplexStatus);
    }

    public int getAppVersionCode() {
        return preferences.getInt("APP_VERSION_CODE", 0);
    }

    public void setAppVersionCode(int appVersionCode) {
        saveInt("APP_VERSION_CODE", appVersionCode);
    }

    public String getAppVersionName() {
        return preferences.getString("APP_VERSION_NAME", "");
    }

    public void setAppVersionName(String appVersionName) {
        saveString("APP_VERSION_NAME", appVersionName);
    }

    /**
     * The open and PPM counts each default to 0 and are saved independently; nothing here keeps a
     * total equal to the sum of its assigned and other counts.
     */
    public int getOpenAssignedCount() {
        return preferences.getInt("OPEN_ASSIGNED_COUNT", 0);
    }

    public void setOpenAssignedCount(int openAssignedCount) {
        saveInt("OPEN_ASSIGNED_COUNT", openAssignedCount);
    }

    public int getOpenOtherReqCount() {
        return preferences.getInt("OPEN_OTHER_REQ_COUNT", 0);
    }

    public void setOpenOtherReqCount(int openOtherReqCount) {
        saveInt("OPEN_OTHER_REQ_COUNT", openOtherReqCount);
    }

    public int getOpenTotalCount() {
        return preferences.getInt("OPEN_TOTAL_COUNT", 0);
    }

    public void setOpenTotalCount(int openTotalCount) {
        saveInt("OPEN_TOTAL_COUNT", openTotalCount);
    }

    public int getPpmAssignedCount() {
        return preferences.getInt("PPM_ASSIGNED_COUNT", 0);
    }

    public void setPpmAssignedCount(int ppmAssignedCount) {
        saveInt("PPM_ASSIGNED_COUNT", ppmAssignedCount);
    }

    public int getPpmOtherReqCount() {
        return preferences.getInt("PPM_OTHER_REQ_COUNT", 0);
    }

    public void setPpmOtherReqCount(int ppmOtherReqCount) {
        saveInt("PPM_OTHER_REQ_COUNT", ppmOtherReqCount);
    }

    public int getPpmTotalCount() {
        return preferences.getInt("PPM_TOTAL_COUNT", 0);
    }

    public void setPpmTotalCount(int ppmTotalCount) {
        saveInt("PPM_TOTAL_COUNT", ppmTotalCount);
    }

    /**
     * Defaults to -1 rather than 0, so a status that was never stored can be told apart from a
     * stored 0.
     */
    public int getMappedToHkStatus() {
        return preferences.getInt("MAPPED_TO_HK_STATUS", -1);
    }

    public void setMappedToHkStatus(int mappedToHkStatus) {
        saveInt("MAPPED_TO_HK_STATUS", mappedToHkStatus);
    }

    /**
     * Uses the same -1 default as the HK status, for the same reason.
     */
    public int getMappedToOtherCategoriesStatus() {
        return preferences.getInt("MAPPED_TO_OTHER_CATEGORIES_STATUS", -1);
    }

    public void setMappedToOtherCategoriesStatus(int mappedToOtherCategoriesStatus) {
        saveInt("MAPPED_TO_OTHER_CATEGORIES_STATUS", mappedToOtherCategoriesStatus);
    }

    /**
     * Kept as JSON array text. A missing key yields the default "[]" and so an empty array; text
     * that fails to parse is passed to AppLog.logException and also yields an empty array, so this
     * getter does not return null.
     */
    public JSONArray getBoatCategories() {
        String completeJson = preferences.getString("BOAT_CATEGORIES", "[]");
        try {
            return new JSONArray(completeJson);
        } catch (Exception e) {
            AppLog.logException(e);
            return new JSONArray();
        }
    }

    public void setBoatCategories(JSONArray boatCategories) {
        // A null argument throws NullPointerException on toString before anything is written.
        saveString("BOAT_CATEGORIES", boatCategories.toString());
    }

    public void setCompletedHkTaskId(String completedHkTaskId) {
        saveString("COMPLETED_HK_TASK_ID", completedHkTaskId);
    }

    public void setCompletedHkTaskTime(String completedHkTaskTime) {
        saveString("COMPLETED_HK_TASK_TIME", completedHkTaskTime);
    }

    public boolean isHkStatisticsEnableReload() {
        return preferences.getBoolean("HK_STATISTICS_ENABLE_RELOAD", false);
    }

    public void setHkStatisticsEnableReload(boolean hkStatisticsEnableReload) {
        saveBoolean("HK_STATISTICS_ENABLE_RELOAD", hkStatisticsEnableReload);
    }

    public boolean isHkInprogressEnableReload() {
        return preferences.getBoolean("HK_INPROGRESS_ENABLE_RELOAD", false);
    }

    public void setHkInprogressEnableReload(boolean hkInprogressEnableReload) {
        saveBoolean("HK_INPROGRESS_ENABLE_RELOAD", hkInprogressEnableReload);
    }

    public boolean isHkRefreshStatus() {
        return preferences.getBoolean("HK_REFRESH_STATUS", false);
    }

    public void setHkRefreshStatus(boolean hkRefreshStatus) {
        saveBoolean("HK_REFRESH_STATUS", hkRefreshStatus);
    }

    public boolean isNewLosRefreshStatus() {
        return preferences.getBoolean("NEW_LOS_REFRESH_STATUS", false);
    }

    public void setNewLosRefreshStatus(boolean newLosRefreshStatus) {
        saveBoolean("NEW_LOS_REFRESH_STATUS", newLosRefreshStatus);
    }

    /**
     * Kept as a raw string with an empty default and not parsed here, unlike the logbook filter
     * below.
     */
    public String getFilterObject() {
        return preferences.getString("filterObject", "");
    }

    public void setFilterObject(String filterObject) {
        saveString("filterObject", filterObject);
    }

    /**
     * Unlike getBoatCategories, this returns null both when the key is absent and when the stored
     * text is not a valid JSON object, so callers must check for null.
     */
    public JSONObject getLogbookFilter() {
        String logbookFilter = preferences.getString("LOGBOOK_FILTER_OBJ", null);
        JSONObject jsonObject = null;
        if (logbookFilter != null) {
            try {
                jsonObject = new JSONObject(logbookFilter);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
        return jsonObject;
    }

    public void setLogbookFilter(JSONObject jsonObject) {
        // Stores the object's JSON text; a null argument throws NullPointerException and nothing
        // is saved.
        saveString("LOGBOOK_FILTER_OBJ", jsonObject.toString());
    }

    public boolean isWatcherRefreshRequired() {
        return preferences.getBoolean("WATCHER_REFRESH_REQUIRED", false);
    }

    public void setWatcherRefreshRequired(boolean watcherRefreshRequired) {
        saveBoolean("WATCHER_REFRESH_REQUIRED", watcherRefreshRequired);
    }

    public boolean isQrEnableStatus() {
        return preferences.getBoolean("QR_ENABLE_STATUS", false);
    }

    public void setQrEnableStatus(boolean qrEnableStatus) {
        saveBoolean("QR_ENABLE_STATUS", qrEnableStatus);
    }

    public String getS3BucketName() {
        return preferences.getString("s3BucketName", "");
    }

    public void setS3BucketName(String s3BucketName) {
        saveString("s3BucketName", s3BucketName);
    }

    public String getS3url() {
        return preferences.getString("s3url", "");
    }

    public void setS3url(String s3url) {
        saveString("s3url", s3url);
    }

    public String getV2url() {
        return preferences.getString("v2url", "");
    }

    public void setV2url(String v2url) {
        saveString("v2url", v2url);
    }

    /**
     * Stored as a long with default 0, so a check time that was never saved reads as 0.
     */
    public long getAppUpdateCheckTime() {
        return preferences.getLong("APP_UPDATE_CHECK_TIME", 0L);
    }

    public void setAppUpdateCheckTime(long appUpdateCheckTime) {
        saveLong("APP_UPDATE_CHECK_TIME", appUpdateCheckTime);
    }

    /**
     * Returns a fixed fallback string when the key is absent. clearAuthData removes this key, so
     * the fallback is returned again afterwards; the same holds for the scope and secret getters
     * below.
     */
    public String getDomainClientId() {
        return preferences.getString("DOMAIN_CLIENT_ID", "testclient");
    }

    public String getDomainClientScope() {
        return preferences.getString("DOMAIN_CLIENT_SCOPE", "test");
    }

    public String getDomainClientSecret() {
        return preferences.getString("DOMAIN_CLIENT_SECRET", "testpass");
    }

    public boolean getCheckinFeatureEnabled() {
        return preferences.getBoolean("checkin_feature_enabled", false);
    }

    public void setCheckinFeatureEnabled(boolean feature_enabled) {
        saveBoolean("checkin_feature_enabled", feature_enabled);
    }

    public String getDomainName() {
        return preferences.getString("domain_name", "");
    }

    public void setDomainName(String domainName) {
        saveString("domain_name", domainName);
    }

    /**
     * FIRST_TIME_LOGIN here and first_login below are two separate keys with their own accessors;
     * setting one does not change the other.
     */
    public void setFirstTimeLogin(boolean firstTimeLogin) {
        saveBoolean("FIRST_TIME_LOGIN", firstTimeLogin);
    }

    public boolean isFirstTimeLogin() {
        return preferences.getBoolean("FIRST_TIME_LOGIN", false);
    }

    public boolean isFirstLogin() {
        return preferences.getBoolean("first_login", false);
    }

    public void setFirstLogin(boolean firstLogin) {
        saveBoolean("first_login", firstLogin);
    }

    /**
     * Each check reads the stored group, which defaults to 0. For example, a stored 17 gives true
     * here and in isUserGroup8Or17, but false in isUserGroup11Or15, isUserGroup3 and isUserGroup4.
     */
    public boolean isUserGroup15Or17() {
        return getUserGroup() == 15 || getUserGroup() == 17;
    }

    public boolean isUserGroup11Or15() {
        return getUserGroup() == 11 || getUserGroup() == 15;
    }

    public boolean isUserGroup3() {
        return getUserGroup() == 3;
    }

    public boolean isUserGroup4() {
        return getUserGroup() == 4;
    }

    public boolean isUserGroup8Or17() {
        return getUserGroup() == 8 || getUserGroup() == 17;
    }

    public void setScreenshotFlag(boolean screenshotFlag) {
        saveBoolean("SCREENSHOT_FLAG", screenshotFlag);
    }

    public boolean isScreenshotFlag() {
        return preferences.getBoolean("SCREENSHOT_FLAG", false);
    }

    public boolean isForcedPasswordUpdate() {
        return preferences.getBoolean("isForcedPasswordUpdate", false);
    }

    public void setForcedPasswordUpdate(boolean isPasswordUpdate) {
        saveBoolean("isForcedPasswordUpdate", isPasswordUpdate);
    }


    public String getFirstName() {
        return preferences.getString("firstName", "");
    }

    public void setFirstName(String firstName) {
        saveString("firstName", firstName);
    }

    public String getLastName() {
        return preferences.getString("lastName", "");
    }

    public void setLastName(String lastName) {
        saveString("lastName", lastName);
    }

    /**
     * Joins the two parts with one space even when a part is empty: a first name "A" with no last
     * name gives "A ", and with neither set the result is a single space.
     */
    public String getFullName() {
        return getFirstName()+ " "+ getLastName();
    }

    public void setPrimaryEmail(String primaryEmail) {
        saveString("primaryEmail", primaryEmail);
    }

    public String getProfileImage() {
        return preferences.getString("profileImage", "");
    }

    public void setProfileImage(String profileImage) {
        saveString("profileImage", profileImage);
    }

    public String getProfilePhotoBase64() {
        return preferences.getString("profile_photo_base_64", "");
    }

    public void setProfilePhotoBase64(String profilePhotoBase64) {
        saveString("profile_photo_base_64", profilePhotoBase64);
    }

    public int getLocationCount() {
        return preferences.getInt("locationCount", 0);
    }

    public void setLocationCount(int locationCount) {
        saveInt("locationCount", locationCount);
    }

    public int getLocationInterval() {
        return preferences.getInt("locationInterval", 0);
    }

    public void setLocationInterval(int locationInterval) {
        saveInt("locationInterval", locationInterval);
    }

    public boolean isLocationStatus() {
        return preferences.getBoolean("locationStatus", false);
    }

    public void setLocationStatus(boolean locationStatus) {
        saveBoolean("locationStatus", locationStatus);
    }

    public boolean isLosStatus() {
        return preferences.getBoolean("losStatus", false);
    }

    public void setLosStatus(boolean losStatus) {
        saveBoolean("losStatus", losStatus);
    }

    public boolean isNewLosStatus() {
        return preferences.getBoolean("newlosStatus", false);
    }

    public void setNewLosStatus(boolean newLosStatus) {
        saveBoolean("newlosStatus", newLosStatus);
    }

    public int getManageClosedCount() {
        return preferences.getInt("manage_closed_count", 0);
    }


    public void setManageClosedCount(int manageClosedCount) {
        saveInt("manage_closed_count", manageClosedCount);
    }

    public int getReviewClosedCount() {
        return preferences.getInt("review_closed_count", 0);
    }

    public void setReviewClosedCount(int reviewClosedCount) {
        saveInt("review_closed_count", reviewClosedCount);
    }

    /**
     * Defaults to "end" rather than an empty string, so a shift status that was never stored reads
     * as ended.
     */
    public String getShiftStatus() {
        return preferences.getString("shift_status", "end");
    }

    public void setShiftStatus(String shiftStatus) {
        saveString("shift_status", shiftStatus);
    }

    public boolean isGuestChatEnabled() {
        return preferences.getBoolean("GUEST_CHAT_ENABLE", false);
    }

    public void setGuestChatEnable(boolean value) {
        saveBoolean("GUEST_CHAT_ENABLE", value);
    }

    public String getCompanyId() {
        return preferences.getString("companyId", "");
    }

    public void setCompanyId(String companyId) {
        saveString("companyId", companyId);
    }

    public void setEmployeeId(String employeeId) {
        saveString("employeeId", employeeId);
    }

    public String getEmployeeId() {
        return preferences.getString("employeeId", "");
    }

    public String getPrimaryEmail() {
        return preferences.getString("primaryEmail", "");
    }

    public String getRootAreaName() {
        return preferences.getString("rootAreaName", "");
    }

    public boolean isTipsDisabled() {
        return preferences.getBoolean("tipsDisabled", false);
    }

    public void setRefreshRequired(boolean refreshRequired) {
        saveBoolean("refreshRequired", refreshRequired);
    }

    public void setRequestsUpdated(boolean requestsUpdated) {
        saveBoolean("requestsUpdated", requestsUpdated);
    }

    public void setReturnFromChat(boolean returnFromChat) {
        saveBoolean("returnFromChat", returnFromChat);
    }

    public void setSessionActive(boolean sessionActive) {
        saveBoolean("sessionActive", sessionActive);
    }

    public void setHkDashboardOpened(boolean hkDashboardOpened) {
        saveBoolean("hkDashboardOpened", hkDashboardOpened);
    }

    public void setDefaultCategory(String defaultCategory) {
        saveString("defaultCategory", defaultCategory);
    }

    public void setDefaultSubCategory(String defaultSubCategory) {
        saveString("defaultSubCategory", defaultSubCategory);
    }

    /**
     * Clears the module name that AppPreferencesMasterBase reads.
     */
    public void resetModuleName() {
        // Uses removePref, so the key is deleted from this file rather than set to an empty value.
        removePref(AppPreferencesMasterBase.MODULE_NAME);
    }

    /**
     * A missing key returns a new empty list. Otherwise Gson parses the stored text into an
     * ArrayList of strings: malformed JSON makes Gson throw JsonSyntaxException, and the text
     * "null", which setCompanyLanguages(null) writes, makes fromJson return null.
     */
    public ArrayList<String> getCompanyLanguages() {
        ArrayList<String> array = new ArrayList<>();

        Gson gson = new Gson();
        String stringArray = preferences.getString("COMPANY_LANGUAGES", null);
        if (stringArray == null) {
            return array;
        }

        array = gson.fromJson(stringArray, new TypeToken<ArrayList<String>>() {}.getType());

        return array;
    }

    /**
     * Serialises the list to JSON array text, for example a list of "en" and "fr" becomes
     * ["en","fr"]; a new Gson is built on each call.
     */
    public void setCompanyLanguages(List<String> array) {
        Gson gson = new Gson();
        saveString("COMPANY_LANGUAGES", gson.toJson(array));
    }

    public String getCompanyName() {
        return preferences.getString("companyName", "");
    }

    public void setCompanyName(String companyName) {
        saveString("companyName", companyName);
    }

    public boolean isReviewReqFetchSocketDisconnect() {
        return preferences.getBoolean("review_req_fetch_socket_disconnect", false);
    }

    public void setReviewReqFetchSocketDisconnect(boolean reviewReqFetchSocketDisconnect) {
        saveBoolean("review_req_fetch_socket_disconnect", reviewReqFetchSocketDisconnect);
    }

    public boolean isScheduledReqFetchSocketDisconnect() {
        return preferences.getBoolean("scheduled_req_fetch_socket_disconnect", false);
    }

    public void setScheduledReqFetchSocketDisconnect(boolean scheduledReqFetchSocketDisconnect) {
        saveBoolean("scheduled_req_fetch_socket_disconnect", scheduledReqFetchSocketDisconnect);
    }

    public void setManageReqDownloadStatus(boolean manageReqDownloadStatus) {
        saveBoolean("manage_req_download_status", manageReqDownloadStatus);
    }

    public void setReviewRequestDownloadStatus(boolean reviewRequestDownloadStatus) {
        saveBoolean("review_request_download_status", reviewRequestDownloadStatus);
    }

    public boolean isAccordPasswordChange() {
        return preferences.getBoolean("ACCORD_PASSWORD_CHANGE", false);
    }

    /**
     * Takes no argument and only ever stores true; the flag reads false again only after its key
     * is removed, for example through removePref.
     */
    public void setAccordPasswordChange() {
        saveBoolean("ACCORD_PASSWORD_CHANGE", true);
    }

    public String getDomainNameSpace() {
        return preferences.getString("domain_name_space", "");
    }

    public void setDomainNameSpace(String domainNameSpace) {
        saveString("domain_name_space", domainNameSpace);
    }

    public boolean isLongFormComFlag() {
        return preferences.getBoolean("LONG_FORM_COM_FLAG", false);
    }

    public void setLongFormComFlag(boolean longFormComFlag) {
        saveBoolean("LONG_FORM_COM_FLAG", longFormComFlag);
    }

    /**
     * Deletes the key and applies the change in the background; getters then return their
     * defaults. Public, so callers can remove any key by name, including keys with no accessor
     * here.
     */
    public void removePref(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean isGalleryFlag() {
        return preferences.getBoolean("GALLERY_FLAG", false);
    }

    public void setGalleryFlag(boolean galleryFlag) {
        saveBoolean("GALLERY_FLAG", galleryFlag);
    }

    /**
     * As with setNegativeMbPosting, the Boolean is unboxed, so a null argument throws
     * NullPointerException.
     */
    public void setResetRequestFlag(Boolean resetRequestFlag) {
        saveBoolean("RESET_REQUEST_FLAG", resetRequestFlag);
    }
    public void setHkLiteStatus(boolean hkLiteStatus) {
        saveBoolean("HK_LITE_STATUS", hkLiteStatus);
    }

    public boolean isHkLiteStatus() {
        return preferences.getBoolean("HK_LITE_STATUS", false);
    }

    public long getNotificationOpenedTime() {
        return preferences.getLong("NOTIFICATION_OPENED_TIME", 0L);
    }

    public void setNotificationOpenedTime(long openedTime) {
        saveLong("NOTIFICATION_OPENED_TIME", openedTime);
    }

    public boolean isKeyboardOpened() {
        return preferences.getBoolean("iskeyboardopened", false);
    }

    public void setIsKeyboardOpened(boolean isOpened) {
        saveBoolean("iskeyboardopened", isOpened);
    }

    /**
     * Each save helper opens its own editor and uses apply, which updates the in-memory values at
     * once, writes the file in the background and reports no failure; setters that change several
     * keys therefore make several independent writes.
     */
    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A key must keep one type: reading with getInt a key that was stored as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
