/*
 * Takes a username, posts it to the forgot-password endpoint through AuthApiClient and turns each
 * outcome into a dialog. requestPasswordReset validates the input, checks connectivity, shows a
 * progress dialog and sends the request tagged with API_FORGOT_PASSWORD. The ApiListener callbacks
 * act only on that id, and each hides the progress dialog first. responseListener is set to this
 * activity in onCreate, and it is the listener handed to the client. Leaving by the previous
 * button, the back key or the acknowledgement dialog finishes this activity and starts
 * GMMLoginActivity.
 */
package com.caltebex.android.modules.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.forgotpassword.ForgotpasswordResponse;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.auth2.AuthApiClient;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import ui2.BaseActivity2;

import org.json.JSONException;
import org.json.JSONObject;

public class GMMForgotPasswordActivity extends BaseActivity2 implements ApiListener {

    /**
     * Request id passed to the client and checked by every callback, so replies for other ids are
     * ignored here.
     */
    private static final int API_FORGOT_PASSWORD = 504;

    private EditText emailInput;
    private Context context;
    ApiListener responseListener;
    ImageView logoView;
    RelativeLayout mainLayout;
    int lastKeyboardOffset = 0;

    /**
     * Finishes this screen and opens a new login activity rather than returning to an earlier one.
     */
    private void navigateToLogin() {
        finish();
        startActivity(new Intent(this, GMMLoginActivity.class));
    }

    private void bindListeners() {
        findViewById(R.id.iv_next).setOnClickListener(this::onNextClicked);
        findViewById(R.id.iv_previous).setOnClickListener(this::onPreviousClicked);
        // Any edit clears the error icon set on the field.
        emailInput.addTextChangedListener(new ErrorClearingWatcher(emailInput));
        emailInput.setOnKeyListener(this::onEmailKey);
    }

    private void bindViews() {
        emailInput = findViewById(R.id.ed_userName);
        logoView = findViewById(R.id.logo);
        mainLayout = findViewById(R.id.rl_main);
        new Handler(Looper.getMainLooper()).postDelayed(this::registerLayoutListener, 1000);
    }

    private void onNextClicked(View view) {
        requestPasswordReset();
    }

    private void onPreviousClicked(View view) {
        navigateToLogin();
    }

    /**
     * Enter on key-down sends the reset request; false is returned either way, so the key event is
     * not consumed.
     */
    private boolean onEmailKey(View view, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            requestPasswordReset();
            return false;
        }
        return false;
    }

    /**
     * Hides the logo once the gap between the root and the layout tops a fifth of the root height.
     * For example, a root of 1800 px and a layout of 1200 px give a gap of 600, above 360, so the
     * logo is hidden.
     */
    private void onKeyboardLayoutChanged() {
        int heightDiff = mainLayout.getRootView().getHeight() - mainLayout.getHeight();
        if (lastKeyboardOffset != heightDiff) {
            lastKeyboardOffset = heightDiff;
            // if more than 20% of the screen, its probably a keyboard
            if (heightDiff > mainLayout.getRootView().getHeight() * 20 / 100) {
                logoView.setVisibility(View.GONE);
            } else {
                if (logoView.getVisibility() == View.GONE) {
                    logoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void registerLayoutListener() {
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::onKeyboardLayoutChanged);
    }

    private void onAckDismissed(View view) {
        finish();
        startActivity(new Intent(this, GMMLoginActivity.class));
    }

    /**
     * Shows the acknowledgement dialog; pressing OK runs onAckDismissed, which returns to login.
     */
    private void showForgotAck() {
        DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.forgot_password_ack), this::onAckDismissed);
    }

    /**
     * An empty trimmed username shows the email-required dialog without any network call.
     * Otherwise the request body is {"username": <input>}; a JSONException while building it is
     * only logged and the request is still sent.
     */
    private void requestPasswordReset() {
        String email = emailInput.getText().toString().trim();
        if ("".equals(email)) {
            String errorMessage = getApplicationContext().getResources().getString(R.string.email_required);
            DialogHelper2.create(context).showPlainMessage(errorMessage);
            return;
        }

        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            String progress = context.getResources().getString(R.string.pls_wait);
            showProgressDialog(progress);
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("username", email);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            AuthApiClient.getInstance(context).forgotPassword(API_FORGOT_PASSWORD, requestBody, responseListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }
    }

    /**
     * A success status always ends in the acknowledgement, since both branches call showForgotAck.
     * Any other status only hides the progress dialog and shows nothing.
     */
    @Override
    public void onResponse(int apiId, JSONObject url, JSONObject response) {
        if (apiId == API_FORGOT_PASSWORD) {
            hideProgressDialog();
            Gson gson = new Gson();
            ForgotpasswordResponse apiResponse =
                    gson.fromJson(response.toString(), ForgotpasswordResponse.class);
            if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                if ((apiResponse.getResult() != null && apiResponse.getResult().getMessage() != null)
                        && apiResponse.getResult().getMessage().equalsIgnoreCase("CONATCT_YOUR_SYSTEM_ADMINISTRATOR")) {
                    showForgotAck();
                } else {
                    showForgotAck();
                }
            }
        }
    }

    @Override
    public void onNetworkError(int apiId, JSONObject error) {
        if (apiId == API_FORGOT_PASSWORD) {
            hideProgressDialog();
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.check_network_connection));
        }
    }

    @Override
    public void onErrorResponse(int apiId, JSONObject headers, int errorCode, String errorBody) {
        if (apiId == API_FORGOT_PASSWORD) {
            hideProgressDialog();

            if (errorCode == 500) {
                try {
                    // A body that is not JSON, or lacks result or message, throws JSONException
                    // and falls to the generic server-error dialog below.
                    JSONObject errorJson = new JSONObject(errorBody);
                    if (errorJson.getJSONObject("result").getString("message")
                            .equalsIgnoreCase("CONTACT_YOUR_SYSTEM_ADMINISTRATOR")) {
                        showForgotAck();

                    } else if (errorJson.getJSONObject("result").getString("message")
                            .equalsIgnoreCase("INVALID_EMAIL")) {
                        DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.failed_forgot_not_user));
                    } else if (errorJson.getJSONObject("result").getString("message")
                            .equalsIgnoreCase("USER_NOT_EXISTS")) {
                        DialogHelper2.create(context).showPlainMessage(context.getResources().getString(R.string.user_deactivated));
                    } else {
                        // Any other non-empty message is shown to the user as sent; an empty one
                        // falls back to the server-error text.
                        if (!StringUtils.isEmptyOrNull(errorJson.getJSONObject("result").getString("message"))) {
                            DialogHelper2.create(context).showMessage(errorJson.getJSONObject("result").getString("message"));
                        } else {
                            DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
                        }
                    }
                } catch (JSONException e) {
                    AppLog.logException(e);
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
                }
            } else {
                // Every status code other than 500 gets the same generic server-error dialog.
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
            }
        }
    }
    @Override
    public void onAuthError(int apiId, JSONObject headers, int errorCode, String errorBody) {
        if (apiId == API_FORGOT_PASSWORD) {
            hideProgressDialog();
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onTimeout(int apiId, JSONObject endpoint) {
        if (apiId == API_FORGOT_PASSWORD) {
            hideProgressDialog();
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the login screen is started so back always leads there.
        super.onBackPressed();
        finish();
        startActivity(new Intent(this, GMMLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        context = this;
        // Must be set before any request is sent, because it is the listener handed to
        // AuthApiClient.
        responseListener = this;
        bindViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears the error shown on the wrapped field at each of the three TextWatcher callbacks, so
     * one keystroke clears it up to three times; a null field is skipped.
     */
    static class ErrorClearingWatcher implements TextWatcher {
        final EditText editText;

        public ErrorClearingWatcher(EditText editText) {
            this.editText = editText;
        }

        private void clearError() {
            TextView view = editText;
            if (view != null) {
                view.setError(null);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            clearError();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearError();
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearError();
        }
    }
}
