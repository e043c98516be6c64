/*
 * Screen where a signed-in user changes their password. It checks the three fields locally, using
 * one of two rule sets picked by a stored complexity flag, then sends a change-password request
 * tagged with action 505. Each server callback is routed by the action code passed with its
 * request. On success a confirmation dialog appears. When the screen was opened from login or the
 * splash screen, dismissing that dialog downloads notification settings (action 503), stores them
 * and opens the home page; otherwise the screen just closes. Progress is shown before each request
 * this screen sends and is hidden by the matching callbacks.
 */
package com.caltebex.android.modules.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.GMMSplashScreen;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings.NotificationSettingsResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.AppPreferencesMasterBase;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiListener;
import app.auth2.AuthApiClient;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.PushNotifier;
import app.api.requests.WorkflowApiClient;

/**
 * The activity is its own ApiListener, so every request it sends reports back to the four
 * callbacks below, and each of them branches on the action code (505, 1000 or 503).
 */
public class GMMResetPasswordActivity extends BaseActivity implements ApiListener {
    //S - Variables
    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    /**
     * Set to this in onCreate and passed to every API client call, so responses come back to this
     * activity's callbacks.
     */
    ApiListener responseListener;
    private FirebaseAnalytics analytics;
    private Context activityContext;
    /**
     * fromLogin and fromSplash are set only from the "ParentActivity" extra. fromLogin hides the
     * back frame and skips its click listener. Either flag makes the Done button go on to the
     * notification download instead of just finishing.
     */
    private boolean fromLogin = false;
    private boolean fromSplash = false;
    /**
     * Holds the last submitted change-password payload, so the action 1000 branch can resend it
     * without rebuilding it from the fields.
     */
    JSONObject requestBody;
    //E - Variables

    //S - Overriding Methods
    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_reset_password);

        this.activityContext = this;
        this.responseListener = this;
        // The extra is matched, ignoring case, against the simple class names of the login and
        // splash screens; any other value leaves both flags false.
        if (getIntent().hasExtra("ParentActivity")) {
            String fromWhichScreen = getIntent().getStringExtra("ParentActivity");
            if (fromWhichScreen.equalsIgnoreCase(GMMLoginActivity.class.getSimpleName())) {
                fromLogin = true;
            }
            if (fromWhichScreen.equalsIgnoreCase(GMMSplashScreen.class.getSimpleName())) {
                fromSplash = true;
            }
        }

        // This runs after the flags are set because both initViews and setupClickListeners read
        // fromLogin to decide whether the back frame is shown and wired.
        initViews();
        setupClickListeners();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        analytics = FirebaseAnalytics.getInstance(this);
        NotificationPreferences.getInstance(activityContext);
    }

    @Override
    public void onResponse(int action, JSONObject successData, JSONObject response) {
        // For 505, a status of "success" shows the confirmation. "failed" reports only
        // INVALID_OLD_PASSWORD and shows nothing for other messages. Any other status shows the
        // generic failure. A missing key throws JSONException and also ends in the generic
        // failure.
        if (action == 505) {
            hideProgress();
            try {
                String result = response.getString("status");
                if (result.equalsIgnoreCase("success")) {
                    // When the stored module name is empty, it is reset through AppPreferences2
                    // before the success dialog is shown.
                    String requestModuleName = AppPreferencesMasterBase.getInstance(activityContext).getModuleName();
                    if (ChatTextUtils.isEmptyString(requestModuleName)) {
                        AppPreferences2.getInstance(activityContext).resetModuleName();
                    }
                    // Navigation waits for the user to press OK, because the OK handler calls
                    // onDoneClick. The analytics event below is logged as soon as the dialog is
                    // shown, not on OK.
                    DialogHelper2.create(activityContext).showImportantMessageWithOk(getString(R.string.password_has_been_reset), (view) -> {
                        onDoneClick(view);
                    });
                    logResetEvent();
                } else if (result.equalsIgnoreCase("failed")) {
                    // Here "result" is read as a string that holds JSON, so it is parsed a second
                    // time to reach "message".
                    String result1 = response.getString("result");
                    JSONObject jsonObject = new JSONObject(result1);
                    String resultMessage = jsonObject.getString("message");
                    if (resultMessage.equalsIgnoreCase("INVALID_OLD_PASSWORD")) {
                        DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.invalid_old_password));
                    }
                } else {
                    DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.reset_password_failed));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
                DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.reset_password_failed));
            }
        } else if (action == 1000) {
            // Action 1000 success re-sends the same requestBody under action 505, so a response
            // to this retry is handled by the 505 branch of each callback.
            AuthApiClient.getInstance(activityContext).changePassword(505, requestBody, responseListener);
        } else if (action == 503) {
            // Gson maps the whole response only to read its status. The settings themselves are
            // taken from the raw JSON at result.data.notifications.
            NotificationSettingsResponse notificationSettingsResponse = new Gson().fromJson(response.toString(), NotificationSettingsResponse.class);
            if (notificationSettingsResponse != null) {
                // Nothing is shown and the progress stays up if Gson returns null. A status other
                // than "success", or a missing one, hides the progress and shows a server error.
                if ("success".equalsIgnoreCase(notificationSettingsResponse.getStatus())) {

                    try {
                        JSONObject resultObj = response.getJSONObject("result");
                        JSONObject object = resultObj.getJSONObject("data");
                        JSONObject notificationsObj = object.getJSONObject("notifications");
                        // Settings are saved before the notification channels are deleted. Any
                        // missing level in the path throws JSONException and shows a server error
                        // instead of navigating.
                        PushNotifier.getInstance(activityContext).saveSettingsFromJson(notificationsObj); // This is to save

                        PushNotifier.getInstance(activityContext).deleteNotificationChannels(activityContext);
                        // These flags are set before the home page opens. finish() then removes
                        // this screen, so Back from the home page does not return to it.
                        NotificationPreferences.getInstance(activityContext).setSettingsDownloadStatus(true);
                        hideProgress();
                        AppPreferences2.getInstance(activityContext).setFirstTimeLogin(false);
                        Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        AppLog.logException(e);
                        hideProgress();
                        DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.server_error));
                    }

                } else {
                    hideProgress();
                    DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.server_error));
                }
            }
        }

    }

    private void closePopUp() {
        finish();
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    @Override
    public void onNetworkError(int action, JSONObject response) {
        hideProgress();
        DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int action, JSONObject response, int errorCode, String errorMessage) {
        // For 505, the error body is parsed only when errorCode is 500. errorMessage is expected
        // to be JSON whose "result" is itself a JSON string holding "message". Under 500, messages
        // other than the two checked show nothing, and any parse failure shows the generic
        // failure.
        if (action == 505) {
            hideProgress();
            if (errorCode == 500) {
                try {
                    JSONObject jsonObject = new JSONObject(errorMessage);
                    String result = jsonObject.getString("result");
                    JSONObject object = new JSONObject(result);
                    String resultMessage = object.getString("message");
                    if (resultMessage.equalsIgnoreCase("INVALID_OLD_PASSWORD")) {
                        DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.invalid_old_password));
                    } else if (resultMessage.equalsIgnoreCase("INVALID_COMPLEX_PASSWORD")) {
                        DialogHelper2.create(activityContext).showPlainMessage(getString(R.string.password_validation_error_complex));
                    }
                } catch (Exception e) {
                    DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.reset_password_failed));
                }
            } else {
                DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.reset_password_failed));
            }
        } else if (action == 1000) {
            // An error on action 1000 sends a broadcast limited to the app's own package, with
            // action "getmymessage" and type "logoutTheUser". No dialog is shown here.
            Intent intent = new Intent();
            intent.setAction("getmymessage");
            intent.setPackage("com.caltebex.android");
            intent.putExtra("type", "logoutTheUser");
            sendBroadcast(intent);
        } else if (action == 503) {
            hideProgress();
            DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.server_error));
        }

    }

    @Override
    public void onAuthError(int action, JSONObject response, int errorCode, String errorMessage) {
        // For 505, a 401 error shows no message, and any other code shows the generic reset
        // failure.
        if (action == 505) {
            if (errorCode != 401) {
                DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.reset_password_failed));
            }
        } else if (action == 1000) {
            hideProgress();
            DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.reset_password_failed));
        } else if (action == 503) {
            hideProgress();
        }
    }

    @Override
    public void onTimeout(int action, JSONObject response) {
        // Timeouts and network errors (onNetworkError above) are handled the same way for every
        // action code: hide progress and show one message.
        hideProgress();
        DialogHelper2.create(activityContext).showMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    //E - Overriding Methods

    //S - Initialization
    private void initViews() {
        // The note appears only when the complex rule set applies, which is the same flag
        // validateInputs uses to pick its checks.
        if (AppPreferences2.getInstance(activityContext).isPasswordComplexStatus()) {
            findViewById(R.id.tv_password_note).setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.title)).setText(R.string.reset_password);
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);

        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.back_purple);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);

        // When opened from login, the back frame is hidden, and setupClickListeners also leaves it
        // without a listener.
        if (fromLogin) {
            findViewById(R.id.leftFrame).setVisibility(View.GONE);
        }
        oldPasswordEdit.addTextChangedListener(new ErrorClearingWatcher(oldPasswordEdit));
        newPasswordEdit.addTextChangedListener(new ErrorClearingWatcher(newPasswordEdit));
        confirmPasswordEdit.addTextChangedListener(new ErrorClearingWatcher(confirmPasswordEdit));
    }

    /**
     * Clears a field's error marker on every edit callback, so a message set with setError goes
     * away as soon as the user types. Being static, it holds only the EditText and no reference to
     * the activity.
     */
    static class ErrorClearingWatcher implements TextWatcher {
        final EditText editText;

        public ErrorClearingWatcher(EditText editText) {
            this.editText = editText;
        }

        private void clearError() {
            if (editText != null) {
                editText.setError(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            clearError();
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            clearError();
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearError();
        }
    }

    private void setupClickListeners() {
        // The tick in the right frame is the submit button; all validation and sending happens in
        // submitPasswordReset.
        findViewById(R.id.rightFrame).setOnClickListener((view) -> {
            onSubmitClick(view);
        });
        if (!fromLogin) {
            findViewById(R.id.leftFrame).setOnClickListener((view) -> {
                onBackClick(view);
            });
        }
    }
    //E - Initialization

    //S - User Defined Methods
    private void onDoneClick(View view) {
        // Called from the success dialog's OK. Only entries from login or splash go on to download
        // notification settings. Its response (action 503) then leads to the home page, and other
        // entries simply close.
        if (fromLogin || fromSplash) {
            showProgress();
            // The notification request is sent with a null body.
            WorkflowApiClient.getInstance(activityContext).getUserNotifications(503, null, responseListener);
        } else {
            finish();
        }
    }

    private void onSubmitClick(View view) {
        submitPasswordReset();
    }

    private void onBackClick(View view) {
        closePopUp();
    }

    private void logResetEvent() {
        Bundle analyticsParams = new Bundle();
        // The event carries the stored domain, user id and username, read fresh from
        // AppPreferences2 at the moment of logging.
        analyticsParams.putString("sub_domain", AppPreferences2.getInstance(activityContext).getDomainName());
        analyticsParams.putString("user_id", AppPreferences2.getInstance(activityContext).getUserId());
        analyticsParams.putString("user_name", AppPreferences2.getInstance(activityContext).getUsername());

        analytics.logEvent("reset_password", analyticsParams);
    }

    private void submitPasswordReset() {
        activityContext = GMMResetPasswordActivity.this;
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        // All three fields are trimmed, so leading or trailing spaces neither count toward the
        // length limits nor get sent. Nothing is sent unless validation passes and the network
        // check below succeeds.
        if (validateInputs(oldPassword, newPassword, confirmPasswordEdit.getText().toString().trim())) {
            if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
                try {
                    requestBody = new JSONObject();
                    requestBody.put("token", SecurePreferences.getInstance(activityContext).getAccessToken());
                    requestBody.put("oldPassword", oldPassword);
                    requestBody.put("newPassword", newPassword);
                    // The confirm value sent is newPassword itself; validation has already
                    // required the confirm field to equal it.
                    requestBody.put("confirmPassword", newPassword);
                    // Progress is shown only after the body is built. A JSONException from put
                    // therefore leaves no progress on screen and sends no request.
                    showProgress(getResources().getString(R.string.pls_wait));
                    AuthApiClient.getInstance(activityContext).changePassword(505, requestBody, responseListener);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            } else {
                String message = getString(R.string.internet_not_available);
                DialogHelper2.create(activityContext).showPlainMessage(message);
            }
        }
    }

    private boolean validateInputs(String oldPassword, String newPassword,
                                   String confirmPassword) {
        // The stored complexity flag picks between the two rule sets. Each one shows a single
        // message for the first rule broken and returns false, or returns true when all rules
        // pass.
        if (AppPreferences2.getInstance(activityContext).isPasswordComplexStatus()) {
            return validateComplexPassword(oldPassword, newPassword, confirmPassword);

        } else {
            return validateBasicPassword(oldPassword, newPassword, confirmPassword);
        }
    }

    private boolean validateComplexPassword(String oldPassword, String newPassword,
                                            String confirmPassword) {
        // Complex rules, checked in order: old and new must be non-empty, and new must be 9 to 15
        // characters inclusive. It must equal the confirm field, so an empty confirm fails as a
        // mismatch here. It must differ from the stored username (exact, case-sensitive match),
        // and it must use at least three of four character classes.
        if ("".equals(oldPassword)) {
            String message = getString(R.string.old_password_required);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if ("".equals(newPassword)) {
            String message = getString(R.string.new_password_required);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (newPassword.length() < 9) {
            String message = getString(R.string.password_validation_error_complex);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (newPassword.length() > 15) {
            String message = getString(R.string.maximum_15_characters_limit);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (!newPassword.equals(confirmPassword)) {
            String message = getString(R.string.password_doesnot_match);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (newPassword.equals(AppPreferences2.getInstance(activityContext).getUsername())) {
            String message = getString(R.string.password_validation_error_complex);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else {
            boolean containsUpperCase = ChatTextUtils.containsUpperCase(newPassword);
            boolean containsDigit = ChatTextUtils.containsDigit(newPassword);
            boolean containsSpecial = ChatTextUtils.containsSpecialCharacter(newPassword);
            boolean containsLowerCase = ChatTextUtils.containsLowerCase(newPassword);
            // The counter adds one for each class found among upper case, digit, special and lower
            // case, and needs more than 2. For example, "Abcdefgh1" has upper, lower and digit,
            // giving 3, so it passes. "abcdefgh12" has only lower and digit, giving 2, so it is
            // rejected.
            int containCounts = 0;
            if (containsUpperCase) {
                containCounts = containCounts + 1;
            }
            if (containsDigit) {
                containCounts = containCounts + 1;
            }
            if (containsSpecial) {
                containCounts = containCounts + 1;
            }
            if (containsLowerCase) {
                containCounts = containCounts + 1;
            }

            if (containCounts > 2) {
                return true;
            } else {
                String message = getString(R.string.password_validation_error_complex);
                DialogHelper2.create(activityContext).showPlainMessage(message);
            }
        }
        return false;
    }

    private boolean validateBasicPassword(String oldPassword, String newPassword,
                                          String confirmPassword) {
        // Basic rules, checked in order: old and new must be non-empty, and new must be 8 to 15
        // characters. It must contain a letter, a special character and a digit. The confirm field
        // must be non-empty and equal new. For example, "password1" fails for lacking a special
        // character, while "passw0rd!" (9 characters) passes when confirmed.
        if ("".equals(oldPassword)) {
            String message = getString(R.string.old_password_required);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if ("".equals(newPassword)) {
            String message = getString(R.string.new_password_required);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (newPassword.length() < 8) {
            String message = getString(R.string.password_validation_error);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (newPassword.length() > 15) {
            String message = getString(R.string.maximum_15_characters_limit);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (!ChatTextUtils.containsLetter(newPassword)) {
            String message = getString(R.string.password_validation_error);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (!ChatTextUtils.containsSpecialCharacter(newPassword)) {
            String message = getString(R.string.password_validation_error);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (!ChatTextUtils.containsDigit(newPassword)) {
            String message = getString(R.string.password_validation_error);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if ("".equals(confirmPassword)) {
            String message = getString(R.string.confirm_password_required);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        } else if (newPassword.equals(confirmPassword)) {
            return true;
        } else {
            String message = getString(R.string.password_doesnot_match);
            DialogHelper2.create(activityContext).showPlainMessage(message);
        }
        return false;
    }
    //E - User Defined Methods

}
