/*
 * Runs a login screen that checks the typed username and password, fetches a Firebase messaging
 * token, posts a login request and then a current-user request, and saves both replies into
 * preference singletons. Replies come back through the ApiListener callbacks, which switch on the
 * three request codes. The activity passes itself as the listener for every call. For Internal or
 * Supervisor users it then opens either the password reset screen or, after notification settings
 * are saved, the home page. The username and password fields, meResponse and a five-thread
 * executor carry state between these asynchronous steps. The executor is created in onCreate,
 * recreated in onResume if it was shut down, and shut down in onDestroy.
 */
package com.caltebex.android.modules.authentication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.elrevio.messageboxcore.apis_new.modules.authentication.request_models.LoginRequest;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.login.LoginResponse;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.Location;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me.MeResponse;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings.NotificationSettingsResponse;
import com.elrevio.messageboxcore.db.db_methods.LocationDbWriter;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import app.auth2.AuthApiClient;

import ui2.BaseActivity2;

import app.api.ApiListener;

import app.databinding.LoginFormBinding;

import app.chat.mention.ClipboardUtils;
import app.chat.mention.DialogHelper2;

import io.sentry.Sentry;
import io.sentry.SentryLevel;
import io.sentry.IScope;
import io.sentry.protocol.User;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.provider.DbUris;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.DatabaseTask;

import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.PushNotifier;
import app.util.WindowPreferences;

import app.api.requests.WorkflowApiClient;

public class GMMLoginActivity extends BaseActivity2 implements ApiListener {
    /**
     * Request codes passed to the API clients and echoed back to onResponse, which uses them to
     * tell the login, current-user and notification-settings replies apart, so they must stay
     * distinct.
     */
    private static final int REQ_LOGIN = 501;
    private static final int REQ_ME = 502;
    private static final int REQ_NTFY = 503;

    /**
     * Both are captured, trimmed, in attemptLogin; password is read again in
     * handlePostLoginNavigation for the strength check, so it must still hold the typed value when
     * the current-user reply arrives.
     */
    private String username;
    private String password;

    LoginFormBinding binding;

    ExecutorService executor;
    /**
     * Set to this in onCreate and passed to every API call in the file, so all replies land in
     * this activity's callbacks.
     */
    ApiListener apiListener;
    /**
     * Assigned in onCreate and again in attemptLogin; each onResponse branch finishes the activity
     * instead of handling the reply when it is null.
     */
    private Context context;

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Counts token fetches for one login; attemptLogin resets it to 0 and requestFirebaseToken
     * increments it before each fetch.
     */
    int loginAttempts = 0;
    String deviceId;
    String appVersion;
    /**
     * Last measured gap between the root view and the layout height, kept so the logo visibility
     * is only recomputed when the gap changes.
     */
    int lastKeyBoardContentHeight = 0;
    /**
     * Filled from the REQ_ME reply; handleLoginResponse sets it back to null when saving that
     * reply throws, and onResponse then skips navigation.
     */
    MeResponse meResponse;

    // Shows the device id and the app version
    private void showDeviceInfo() {
        // Builds two label and value lines, in the form "<device id label> : <deviceId>" followed
        // by "<version label> : <appVersion>"; if loadAppVersion could not read the version,
        // String.format prints null in its place.
        binding.uniqueIdText.setText(String.format("%s : %s\n%s : %s",
                getString(R.string.device_id), deviceId,
                getString(R.string.version), appVersion));
    }

    // Add Sentry user tracking context
    private void addSentryUserContext(IScope scope) {
        // Reads domain and username from AppPreferences2, so it only carries the new user once
        // handleLoginResponse has stored the username.
        scope.setTag("DomainName", AppPreferences2.getInstance(getApplicationContext())
                .getDomainName());
        scope.setTag("UserName", AppPreferences2.getInstance(getApplicationContext())
                .getUsername());

        User user = new User();
        user.setUsername(AppPreferences2.getInstance(getApplicationContext())
                .getUsername());
        scope.setUser(user);
    }

    // Main login validation function
    private void attemptLogin() {
        context = GMMLoginActivity.this;

        // When offline nothing is read from the form and only the no-internet dialog is shown.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            username = binding.usernameInput.getText().toString().trim();
            // The password text goes through requireNonNull, which throws if the field returns
            // null text.
            password = Objects.requireNonNull(binding.passwordInput.getText()).toString().trim();

            // The location cache is cleared before the fields are checked, so even a submit that
            // fails validation clears it.
            LocationDbWriter.getInstance().clearCache();

            // The checks run on the trimmed values, so a field holding only spaces counts as
            // empty.
            if (username.equals("")) {
                String message = getApplicationContext().getResources().getString(R.string.invalid_user);
                DialogHelper2.create(context).showMessage(message);
            } else if (password.equals("")) {
                String message = getApplicationContext().getResources().getString(R.string.invalid_pwd);
                DialogHelper2.create(context).showMessage(message);
            } else {
                // Credentials validated - proceed with login
                loginAttempts = 0;
                // The request itself is sent later, from onFirebaseTokenResult, once the token
                // task completes.
                requestFirebaseToken();
            }
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    // Send login request to server with device token
    private void sendLoginRequest(String platform, String deviceToken) {
        // The token and platform are saved before the request goes out, so they stay stored even
        // if the login then fails.
        SecurePreferences.getInstance(context).setFcmToken(deviceToken);
        AppPreferences2.getInstance(context).setPushPlatform(platform);

        if (!AppPreferences.getInstance(context).getEmail().equalsIgnoreCase(username)) {
            AppPreferences2.getInstance(context).setFilterObject("");
        }

        AppPreferences.getInstance(context).setEmail(username);
        // The typed username becomes the stored email here, and setupInputFields uses it to
        // prefill the field next time.
        hideKeyboard();

        LoginRequest loginRequest = new LoginRequest();

        // Client credentials from secure storage
        loginRequest.setClientId(SecurePreferences.getInstance(context).getDomainClientId());
        loginRequest.setClientSecret(SecurePreferences.getInstance(context).getDomainClientSecret());
        loginRequest.setScope(SecurePreferences.getInstance(context).getDomainClientScope());

        // User credentials
        loginRequest.setUsername(username);
        loginRequest.setPassword(password);

        // Device credentials
        loginRequest.setUniqueId(deviceId);
        loginRequest.setDeviceToken(deviceToken);
        loginRequest.setPlatform(platform);

        try {
            // The request is converted to JSON by Gson and re-parsed into a JSONObject because the
            // client takes a JSONObject; on JSONException the error is only logged and no request
            // is sent.
            JSONObject requestBody = new JSONObject(new Gson().toJson(loginRequest));
            AuthApiClient.getInstance(context).login(REQ_LOGIN, requestBody, apiListener);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void saveLocationCount(LoginResponse response) {
        // Every link of the chain is null-checked; if any is missing, the stored location count
        // keeps its old value.
        if (response != null && response.getResult() != null && response.getResult().getData() != null
                && response.getResult().getData().getLocations() != null) {
            AppPreferences2.getInstance(context).setLocationCount(response.getResult().getData().getLocations().size());
        }
    }

    /**
     * Stores a reply according to its runtime type. A LoginResponse supplies the user profile and
     * default settings. A MeResponse supplies permissions, feature flags, locations and
     * categories, and any exception while doing so rolls the login back.
     */
    private void handleLoginResponse(Object loginResponse, JSONObject jsonObject) {
        if (loginResponse instanceof LoginResponse) {
            LoginResponse response = (LoginResponse) loginResponse;

            // Clear database if different user
            if (!com.elrevio.messageboxcore.preferences.AppPreferences.getInstance(context).getUserId()
                    .equalsIgnoreCase(response.getResult().getData().getUser().getUserId())) {
                // The chat-details rows are deleted only when the stored user id differs, ignoring
                // case, from the id in the reply; the delete passes no selection.
                context.getContentResolver().delete(
                        DbUris.chatDetailsSupervisorUri,
                        null, null
                );
            }

            // These setters read through getResult().getData().getUser() with no null checks, so a
            // reply without user data throws here.
            AppPreferences2.getInstance(context).setFirstTimeLogin(true);
            AppPreferences2.getInstance(context).setUserId(response.getResult().getData().getUser().getUserId());
            AppPreferences2.getInstance(context).setCompanyId(response.getResult().getData().getUser().getCompanyId());
            AppPreferences2.getInstance(context).setUserType(response.getResult().getData().getUser().getUserType());
            AppPreferences2.getInstance(context).setFirstName(response.getResult().getData().getUser().getFirstName());
            AppPreferences2.getInstance(context).setLastName(response.getResult().getData().getUser().getLastName());
            AppPreferences2.getInstance(context).setProfileImage(response.getResult().getData().getUser().getProfileImage());
            // The stored base64 profile photo is cleared on every login, whatever the new profile
            // image is.
            AppPreferences2.getInstance(context).setProfilePhotoBase64(null);
            AppPreferences2.getInstance(context).setUsername(response.getResult().getData().getUser().getUsername());
            AppPreferences2.getInstance(context).setUserGroup(response.getResult().getData().getUser().getUserGroup());
            AppPreferences2.getInstance(context).setUserGroupName(response.getResult().getData().getUser().getUserGroupName());

            // Default settings
            AppPreferences.getInstance(context).setTextSize(14);
            AppPreferences.getInstance(context).setNewMsgToneStatus(1);
            AppPreferences.getInstance(context).setNotiAlertStatus(1);
            AppPreferences.getInstance(context).setDisableCheckinStatus(1);
            AppPreferences.getInstance(context).setServiceAreaReqListing(AppPreferences.getInstance(context).getServiceAreaReqListing());
            AppPreferences.getInstance(context).setEnableServiceStd(1);
            // The user id is also written to the older AppPreferences, which is the store the
            // different-user check above reads on the next login.
            AppPreferences.getInstance(context).setUserId(response.getResult().getData().getUser().getUserId());

            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                AppPreferences2.getInstance(context).setAppVersionName(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.logException(e);
            }

            // This runs after the username has been stored, because addSentryUserContext reads it
            // back from AppPreferences2.
            configureSentryScope();

        } else if (loginResponse instanceof MeResponse) {
            MeResponse response = (MeResponse) loginResponse;

            try {
                // The flag is true only when the reply holds a non-null Boolean true; a missing
                // value stores false.
                AppPreferences2.getInstance(context).setForcedPasswordUpdate(
                        response.getResult().getData().getIsForcedPasswordUpdate() != null &&
                                response.getResult().getData().getIsForcedPasswordUpdate()
                );

                AppPreferences2.getInstance(context).setAutoAssign(
                        response.getResult().getData().getAutoAssign()
                );

                AppPreferences2.getInstance(context).setProxyPass(
                        response.getResult().getData().getIsProxyPass()
                );

                // Each getter in this chain is dereferenced directly, so a missing permissions or
                // losStatus object throws and the catch below aborts the login.
                AppPreferences2.getInstance(context).setLosStatus(
                        response.getResult().getData().getPermissions().getLosStatus().getPermission()
                );

                AppPreferences2.getInstance(context).setCompanyName(
                        response.getResult().getData().getCompanyName()
                );
                AppPreferences2.getInstance(context).setEmployeeId(
                        response.getResult().getData().getEmployeeId()
                );

                AppPreferences2.getInstance(context).setS3BucketName(
                        response.getResult().getData().getS3BucketName()
                );

                AppPreferences2.getInstance(context).setS3url(
                        response.getResult().getData().getS3Url()
                );

                AppPreferences2.getInstance(context).setPrimaryEmail(
                        response.getResult().getData().getPrimaryEmail()
                );

                AppPreferences2.getInstance(context).setLocationStatus(
                        response.getResult().getData().getLocationStatus()
                );

                // Integer.parseInt throws on a non-numeric or null interval, which also sends the
                // whole reply to the catch block.
                AppPreferences2.getInstance(context).setLocationInterval(
                        Integer.parseInt(response.getResult().getData().getLocationInterval())
                );

                AppPreferences2.getInstance(context).setDeferredRequestStatus(
                        response.getResult().getData().getDeferredRequestStatus()
                );

                AppPreferences2.getInstance(context).setResetRequestFlag(
                        response.getResult().getData().getResetEnabled()
                );

                // Checked-in is true only for the exact, case-sensitive string "true"; "TRUE" or
                // null store false.
                AppPreferences2.getInstance(context).setCheckedIn(
                        response.getResult().getData().getUserCheckedInStatus() != null &&
                                response.getResult().getData().getUserCheckedInStatus().equals("true")
                );

                AppPreferences2.getInstance(context).setUserDepartment(
                        response.getResult().getData().getDepartmentName()
                );

                // A missing password complexity value is stored as false.
                if (response.getResult().getData().getPasswordComplexity() != null) {
                    AppPreferences2.getInstance(context).setPasswordComplexStatus(
                            response.getResult().getData().getPasswordComplexity()
                    );
                } else {
                    AppPreferences2.getInstance(context).setPasswordComplexStatus(false);
                }

                // Login status is set true here, but any exception further down still sets it back
                // to false in the catch block.
                AppPreferences2.getInstance(context).setLoginStatus(true);
                AppPreferences2.getInstance(context).setShiftStatus(
                        response.getResult().getData().getShiftStatus()
                );

                // Check feature flags from locations
                boolean isCheckin = false;
                // Check-in is enabled if any location has checkIn equal to "1", ignoring case; an
                // empty location list leaves it false.
                for (Location location : response.getResult().getData().getLocations()) {
                    if (location.getCheckIn().equalsIgnoreCase("1")) {
                        isCheckin = true;
                        break;
                    }
                }

                // Lite status needs at least one location whose package is "1"; locations with a
                // null package are skipped.
                boolean isLiteEnabled = false;
                for (Location location : response.getResult().getData().getLocations()) {
                    if (location.getLocationPackage() != null &&
                            location.getLocationPackage().equalsIgnoreCase("1")) {
                        isLiteEnabled = true;
                        break;
                    }
                }
                AppPreferences2.getInstance(context).setHkLiteStatus(isLiteEnabled);

                // Starts true and turns false on the first location with value 0; for example,
                // values 1, 1, 0 give false, and an empty list gives true.
                boolean isNegativePostingEnabled = true;
                for (Location location : response.getResult().getData().getLocations()) {
                    if (location.getEnableNegativeMBPosting() == 0) {
                        isNegativePostingEnabled = false;
                        break;
                    }
                }
                AppPreferences2.getInstance(context).setNegativeMbPosting(isNegativePostingEnabled);

                SecurePreferences.getInstance(context).setStaticMapApiKey(
                        response.getResult().getData().getAndroidGoogleKey()
                );

                AppPreferences2.getInstance(context).setCheckinFeatureEnabled(isCheckin);

                // An assign-jobs status that was already stored is kept. With none stored, the
                // default is 0 when check-in is enabled and 1 otherwise. It reads the check-in
                // flag, so it must stay after setCheckinFeatureEnabled.
                if (AppPreferences.getInstance(context).hasAssignJobsStatus()) {
                    AppPreferences.getInstance(context).setAssignJobsStatus(AppPreferences.getInstance(context).getAssignJobsStatus());
                } else {
                    AppPreferences.getInstance(context).setAssignJobsStatus(AppPreferences2.getInstance(context).getCheckinFeatureEnabled() ? 0 : 1);
                }

                // Async save categories
                DatabaseTask categoriesAsyncTask = new DatabaseTask(context, "categories",
                        response.getResult().getData().getCategories(), null);
                // Categories are written on the shared AsyncTask pool, so this write runs
                // alongside the rest of this method and the navigation that follows.
                categoriesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Save locations and bot settings
                LocationDbWriter.getInstance().saveLocations(
                        context,
                        response.getResult().getData().getLocations(),
                        response.getResult().getData().getBotSettings()
                );

                // Save user languages
                AppPreferences2.getInstance(context).setCompanyLanguages(
                        response.getResult().getData().getLanguages()
                );

                // Handle guest chat location IDs
                if (jsonObject.getJSONObject("result").getJSONObject("data").has("guestChatLocationIds")) {
                    // Guest chat is read from the raw JSON rather than the parsed model. A missing
                    // key leaves the preference untouched, a value that is not an array stores
                    // false, and an array stores true only if it is non-empty.
                    if (jsonObject.getJSONObject("result").getJSONObject("data").get("guestChatLocationIds") instanceof JSONArray) {
                        JSONArray locationIdsToGuestChatEnabled = jsonObject.getJSONObject("result").getJSONObject("data").getJSONArray("guestChatLocationIds");
                        if (locationIdsToGuestChatEnabled.length() > 0) {
                            AppPreferences2.getInstance(context).setGuestChatEnable(true);
                        } else {
                            AppPreferences2.getInstance(context).setGuestChatEnable(false);
                        }
                    } else {
                        AppPreferences2.getInstance(context).setGuestChatEnable(false);
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
                // Clearing meResponse is what makes the REQ_ME branch of onResponse skip
                // navigation and the login analytics event.
                meResponse = null;
                AppPreferences2.getInstance(context).setLoginStatus(false);
                // Dismissing this dialog calls onErrorDismissed, which finishes the activity.
                DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.server_error), this::onErrorDismissed);
                // The response body holds keys and user data, so it is not sent along
                Sentry.captureMessage("MeResponse :   \n" + "Response", SentryLevel.DEBUG);
            }
        }
    }

    private void saveTokens(LoginResponse loginResponse) {
        // Called from the REQ_LOGIN branch before the current-user request is issued, so both
        // tokens are stored by the time that request is made.
        SecurePreferences.getInstance(context).setAccessToken(
                loginResponse.getResult().getData().getToken().getAccessToken()
        );

        SecurePreferences.getInstance(context).setRefreshToken(
                loginResponse.getResult().getData().getToken().getRefreshToken()
        );
    }

    private void logLoginEvent() {
        // Reads user id, username and domain from preferences, so it has to run after
        // handleLoginResponse has stored the MeResponse data.
        Bundle params = new Bundle();
        params.putString("sub_domain", AppPreferences2.getInstance(context).getDomainName());
        params.putString("user_id", AppPreferences2.getInstance(context).getUserId());
        params.putString("user_name", AppPreferences2.getInstance(context).getUsername());
        mFirebaseAnalytics.logEvent("login", params);
    }

    private void logLoginFailure(String eventName) {
        Bundle params = new Bundle();
        params.putString("sub_domain", AppPreferences2.getInstance(context).getDomainName());
        // Uses the typed username field rather than a stored one, because a failed login stores no
        // user data.
        params.putString("user_name", username);
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    private void loadAppVersion() {
        // Load app version
        try {
            // Runs on the executor thread via checkAppVersionStatus; on failure appVersion stays
            // null and the display shows null.
            appVersion = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }

        // The label is updated on the UI thread, and only while the activity is neither finishing
        // nor destroyed.
        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(this::showDeviceInfo);
        }
    }

    private void configureSentryScope() {
        Sentry.configureScope(scope -> addSentryUserContext(scope));
    }

    private void navigateToDomainSetup() {
        // The activity finishes before the domain setup screen is started, so back navigation does
        // not return here.
        finish();
        startActivity(new Intent(this, GMMDomainSetUpActivity.class));
    }

    private void handlePostLoginNavigation() {
        // Only the Internal or Supervisor user types, compared ignoring case, go on; every other
        // type leaves this method with no further step.
        if (AppPreferences2.getInstance(context).getUserType().equalsIgnoreCase(
                "Internal") || AppPreferences2.getInstance(context).getUserType().equalsIgnoreCase(
                "Supervisor")) {

            Intent intent = null;

            // There are three outcomes. A forced update opens the reset screen. A hotel-brand
            // domain with a weak password sets the forced flag and also opens the reset screen.
            // Any other case requests notification settings with REQ_NTFY, and that reply leads to
            // the home page.
            if (Boolean.TRUE.equals(meResponse.getResult().getData().getIsForcedPasswordUpdate())) {
                intent = new Intent(getApplicationContext(), GMMResetPasswordActivity.class);
                intent.putExtra("ParentActivity", GMMLoginActivity.class.getSimpleName());
            } else if (ChatTextUtils.isHotelBrand(
                    AppPreferences.getInstance(context).getDomainName())) {
                if (!ChatTextUtils.isStrongPassword(password)) {
                    AppPreferences2.getInstance(context).setForcedPasswordUpdate(true);
                    intent = new Intent(getApplicationContext(), GMMResetPasswordActivity.class);
                    intent.putExtra("ParentActivity", GMMLoginActivity.class.getSimpleName());
                } else {
                    // Password is strong, proceed to home
                    WorkflowApiClient.getInstance(context).getUserNotifications(
                            REQ_NTFY, null, apiListener);
                }
            } else {
                // Non-hotel domain, proceed to home
                WorkflowApiClient.getInstance(context).getUserNotifications(
                        REQ_NTFY, null, apiListener);
            }

            // Only the reset paths set an intent; on the notification path the progress dialog
            // stays up until openHomePage hides it.
            if (intent != null) {
                hideProgressDialog();
                startActivity(intent);
                finish();
            }
        }
    }

    private void openForgotPassword() {
        // The forgot-password screen opens only when connected; this activity stays underneath it.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            Intent intent = new Intent(GMMLoginActivity.this, GMMForgotPasswordActivity.class);
            startActivity(intent);
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.internet_not_available));
        }
    }


    private void requestFirebaseToken() {
        // Incremented before every fetch, including retries from onFirebaseTokenResult, so the
        // first fetch of a login counts as 1.
        loginAttempts = loginAttempts + 1;
        showProgressDialog(context.getResources().getString(R.string.pls_wait));

        // With no executor given, the completion listener runs on the main thread, so
        // onFirebaseTokenResult can show dialogs directly.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(this::onFirebaseTokenResult);
    }

    private void bindClickListeners() {
        binding.nextButton.setOnClickListener(this::onLoginClicked);
        binding.previousButton.setOnClickListener(this::onSetupClicked);
        binding.forgotText.setOnClickListener(this::onForgotClicked);
        binding.uniqueIdText.setOnClickListener(this::copyDeviceId);
    }

    // Set up input field listeners
    private void setupInputFields() {
        // The username field is prefilled with the stored email and the cursor is placed after its
        // last character.
        binding.usernameInput.requestFocus();
        binding.usernameInput.setText(
                AppPreferences.getInstance(context).getEmail());
        binding.usernameInput.setSelection(
                binding.usernameInput.getText().length()
        );

        binding.passwordInput.setOnKeyListener(this::onEnterKey);

        // Keyboard observation starts one second after setup rather than at once.
        new Handler(Looper.getMainLooper()).postDelayed(
                this::observeKeyboardLayout, 1000);
    }

    private void createExecutor() {
        // Five threads; this executor runs the version check, the login-window flag write and the
        // saving of notification settings.
        executor = Executors.newFixedThreadPool(5);
    }

    private void openHomePage() {
        // Notification channels are deleted before the home page opens; hideProgressDialog also
        // runs here, because the notification path left the dialog up.
        PushNotifier.getInstance(context).deleteNotificationChannels(context);
        Intent intent = new Intent(this, HomePageActivity.class);
        hideProgressDialog();
        startActivity(intent);
        finish();
    }

    private void saveNotificationSettings(JSONObject response) {
        try {
            // Runs on the executor thread and reads result.data.notifications from the raw reply;
            // a missing key throws JSONException and shows the server error on the UI thread.
            PushNotifier.getInstance(context).saveSettingsFromJson(
                    response.getJSONObject("result").getJSONObject("data").getJSONObject("notifications"));

            NotificationPreferences.getInstance(context).setSettingsDownloadStatus(true);
            AppPreferences2.getInstance(context).setAccordPasswordChange();

            // The home page is opened on the UI thread, and only if the activity is still alive
            // after the background save.
            if (!isFinishing() && !isDestroyed()) {
                runOnUiThread(this::openHomePage);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
            runOnUiThread(() -> {
                hideProgressDialog();
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
            });
        }
    }

    private void onFirebaseTokenResult(Task<String> task) {
        // A successful task sends the login with platform "Android" and the fetched token.
        if (task.isSuccessful()) {
            sendLoginRequest("Android", task.getResult());
        } else {
            // Retries while loginAttempts is 2 or less. For example, failures at counts 1 and 2
            // refetch, and a failure at count 3 hides the progress dialog and shows the task's
            // exception message, or a generic message when there is none.
            if (loginAttempts > 2) {
                if (task.getException() != null && task.getException().getMessage() != null) {
                    hideProgressDialog();
                    DialogHelper2.create(context).showMessage(task.getException().getMessage());
                } else {
                    hideProgressDialog();
                    DialogHelper2.create(context).showMessage(getString(R.string.failed_generate_token));
                }
            } else {
                requestFirebaseToken();
            }
        }
    }

    private void copyDeviceId(View view) {
        // Clicking the device info label copies the raw ANDROID_ID value, not the formatted label
        // text.
        ClipboardUtils.copyToClipboard(getApplicationContext(), deviceId);
    }

    private void onLoginClicked(View view) {
        attemptLogin();
    }

    private void onSetupClicked(View view) {
        navigateToDomainSetup();
    }

    private void onForgotClicked(View view) {
        openForgotPassword();
    }

    private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter key's ACTION_DOWN submits, so one key press logs in once; returning false
        // leaves the event unconsumed.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            attemptLogin();
        }
        return false;
    }

    private void onKeyboardLayoutChanged() {
        // The gap is the root view height minus the layout height; for example, a root of 2000 and
        // a layout of 1400 give 600, above the 400 threshold, so the logo is hidden.
        int heightDifference = binding.rootLayout.getRootView().getHeight() -
                binding.rootLayout.getHeight();

        // Unchanged gaps are ignored, so repeated layout passes with the same keyboard state do no
        // work.
        if (lastKeyBoardContentHeight != heightDifference) {
            lastKeyBoardContentHeight = heightDifference;

            // If height difference is more than 20% of screen, consider keyboard opened
            if (heightDifference > binding.rootLayout.getRootView().getHeight() * 20 / 100) {
                binding.logoImage.setVisibility(View.GONE);
            } else {
                if (binding.logoImage.getVisibility() == View.GONE) {
                    binding.logoImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void observeKeyboardLayout() {
        // Registered once, from the delayed post in setupInputFields; every later layout pass
        // calls onKeyboardLayoutChanged.
        binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::onKeyboardLayoutChanged);
    }

    private void hideDeviceInfo() {
        binding.uniqueIdText.setVisibility(View.GONE);
    }

    private void checkAppVersionStatus() {
        // Runs on the executor. A device verification flag of "1" loads and shows the version, and
        // any other value hides the device info label on the UI thread.
        if (com.elrevio.messageboxcore.preferences.AppPreferences.getInstance(context)
                .getDeviceVerificationFlag().equalsIgnoreCase("1")) {
            loadAppVersion();
        } else {
            runOnUiThread(this::hideDeviceInfo);
        }
    }

    private void markLoginWindowShown() {
        // Runs on the executor from onResume, so these preferences are written again each time the
        // screen resumes.
        WindowPreferences.getInstance(context).setWindow("login_window");
        AppPreferences2.getInstance(context).setFirstLogin(true);
    }

    private void onErrorDismissed(View view) {
        finish();
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestPayload, JSONObject responseObj) {
        // Dispatches on the request code. REQ_LOGIN chains REQ_ME, REQ_ME may chain REQ_NTFY, and
        // REQ_NTFY ends in the home page.
        switch (requestCode) {
            case REQ_LOGIN:
                if (context == null) {
                    finish();
                } else {
                    LoginResponse res = new Gson().fromJson(
                            responseObj.toString(), LoginResponse.class);

                    // A non-success status falls through to a generic failure dialog; the progress
                    // dialog is hidden, and no current-user request is made.
                    if (res.getStatus().equalsIgnoreCase("success")) {
                        try {
                            // The user group is parsed as an int. Groups 0, 1, 2, 5, 13 and 20 are
                            // refused, and so is any non-numeric or missing group, through the
                            // catch; for example, "13" is refused and "3" continues.
                            int userGroupToken = Integer.parseInt(res.getResult().getData().getUser().getUserGroup());
                            if (userGroupToken == 0 || userGroupToken == 1 || userGroupToken == 2 ||
                                    userGroupToken == 5 || userGroupToken == 13 || userGroupToken == 20) {
                                DialogHelper2.create(context).showMessage(getResources().getString(R.string.does_not_allow));
                                hideProgressDialog();
                                return;
                            }
                        } catch (Exception e) {
                            DialogHelper2.create(context).showMessage(getResources().getString(R.string.does_not_allow));
                            hideProgressDialog();
                            return;
                        }

                        // The current-user request is issued before handleLoginResponse stores the
                        // profile; its reply only arrives later through this callback.
                        saveTokens(res);
                        saveLocationCount(res);
                        AuthApiClient.getInstance(context).getCurrentUser(REQ_ME,
                                res.getResult().getData().getUser().getUserId(),
                                null, apiListener);

                        handleLoginResponse(res, responseObj);
                    } else {
                        hideProgressDialog();
                        DialogHelper2.create(context).showImportantMessage(getResources().getString(
                                R.string.login_failed_msg_server_down));
                    }
                }
                break;

            case REQ_ME:
                if (context == null) {
                    finish();
                } else {
                    // Gson builds a fresh MeResponse each time, replacing any earlier one.
                    meResponse = new Gson().fromJson(responseObj.toString(), MeResponse.class);

                    if (meResponse.getStatus().equalsIgnoreCase("success")) {
                        handleLoginResponse(meResponse, responseObj);
                        // handleLoginResponse sets meResponse to null when storing fails; in that
                        // case neither navigation nor the login event runs.
                        if (meResponse != null) {
                            handlePostLoginNavigation();
                            logLoginEvent();
                        }
                    } else {
                        hideProgressDialog();
                        DialogHelper2.create(context).showImportantMessage(getResources().getString(
                                R.string.login_failed_msg_server_down));
                    }
                }
                break;

            case REQ_NTFY:
                if (context == null) {
                    finish();
                } else {
                    NotificationSettingsResponse res = new Gson().fromJson(
                            responseObj.toString(), NotificationSettingsResponse.class);

                    if (res != null) {
                        if (res.getStatus().equalsIgnoreCase("success")) {
                            // The settings are saved on the executor only while the activity is
                            // alive and the executor is running; otherwise the reply is dropped,
                            // and a non-success status is also dropped.
                            if (!isFinishing() && !isDestroyed() &&
                                    executor != null && !executor.isShutdown()) {
                                executor.execute(() -> saveNotificationSettings(responseObj));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestPayload) {
        // Each error callback hides the progress dialog and shows a message, whatever request code
        // failed.
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestPayload, int errorCode, String responseStr) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestPayload, int errorCode, String responseStr) {
        hideProgressDialog();
        // A 403 is handled before the body is parsed. In any other case responseStr must be
        // LoginResponse JSON; if it is empty, Gson returns null and the generic failure is shown.
        if (errorCode == 403) {
            // A 403 shows the generic failure without parsing responseStr.
            DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.login_failed_msg_server_down));
        } else {
            LoginResponse res = new Gson().fromJson(responseStr, LoginResponse.class);

            // The message checks come first. The two status checks after them are skipped when the
            // result data is absent.
            if (res != null && res.getResult() != null && res.getResult().getMessage() != null) {
                // Message matches ignore case; the first three map to their own dialogs and
                // analytics event names.
                if (res.getResult().getMessage().equalsIgnoreCase("INCORRECT PASSWORD")) {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.login_failed_msg));
                    logLoginFailure("auth_incorrect_password");
                } else if (res.getResult().getMessage().equalsIgnoreCase("USER NOT FOUND")) {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.user_deactivated));
                    logLoginFailure("auth_invalid_user");
                } else if (res.getResult().getMessage().equalsIgnoreCase("PASSWORD LOCKED")) {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.password_locked));
                    logLoginFailure("auth_password_locked");
                } else if (res.getResult().getData() != null && res.getResult().getData().getStatus().equalsIgnoreCase("IN_ACTIVE")) {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.user_deactivated));
                    logLoginFailure("auth_deactivated_user");
                } else if (res.getResult().getData() != null && res.getResult().getData().getStatus().equalsIgnoreCase("INVALID DEVICE TOKEN")) {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.device_not_registered));
                } else if (res.getResult().getMessage().equalsIgnoreCase("Permission denied")) {
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.does_not_allow));
                } else {
                    DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.login_failed_msg_server_down));
                }
            } else {
                DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.login_failed_msg_server_down));
            }
        }
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestPayload) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onBackPressed() {
        // Back starts the domain setup screen before super runs, so the user returns to setup
        // rather than to any earlier screen.
        finish();
        Intent intent = new Intent(GMMLoginActivity.this, GMMDomainSetUpActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The executor is created first, because checkAppVersionStatus is queued on it further
        // down in onCreate.
        createExecutor();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_screen_new);
        context = GMMLoginActivity.this;
        apiListener = this;

        setupInputFields();
        bindClickListeners();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // ANDROID_ID is read once here and reused as the unique id in the login request and in the
        // device info label.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The version check touches preferences and the package manager, so it runs on the
        // executor and posts its UI change back.
        executor.execute(this::checkAppVersionStatus);

        // The result of this token request is not observed; the login flow fetches the token again
        // through requestFirebaseToken.
        FirebaseMessaging.getInstance().getToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutdown lets queued tasks finish but accepts no new ones; the REQ_NTFY branch checks
        // isShutdown before submitting.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The executor is recreated if onDestroy shut it down or it was never made, so execute
        // below always has a running pool.
        if ((executor == null) || executor.isShutdown()) {
            createExecutor();
        }

        executor.execute(this::markLoginWindowShown);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
