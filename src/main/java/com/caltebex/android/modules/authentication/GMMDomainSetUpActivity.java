/*
 * Lets the user enter a company domain, saves it, and, when the device is online, passes the
 * suffixed name to DomainSetUpTask. The parsed reply decides whether the login screen opens.
 * onCreate binds the views, wires the listeners and clears the stored client id, secret and scope,
 * so each visit starts without old credentials. A single-thread executor reads the saved domain
 * off the main thread and posts it back to the input field. submitDomain and handleDomainResponse
 * share the domainName field: the first sets it to the suffixed name and the second forwards it to
 * GMMLoginActivity.
 */
package com.caltebex.android.modules.authentication;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.domain_setup_response.DomainApiResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.gson.Gson;

import app.auth.DomainSetUpTask;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ui2.BaseActivity2;

public class GMMDomainSetUpActivity extends BaseActivity2 {

    //Views
    private EditText domainNameInput;
    ImageView logoView;
    RelativeLayout mainLayout;
    /**
     * Last measured height gap between the root view and mainLayout, kept so the logo logic runs
     * only when the gap changes.
     */
    int lastKeyboardOffset = 0;
    private TextView termsView;
    private TextView privacyView;
    /**
     * Holds the trimmed input with the host suffix added once submitDomain passes validation, and
     * is read later by handleDomainResponse.
     */
    private String domainName = "";
    Context context;
    String firestoreTag = "FirebaseFirestore";
    /**
     * A single worker thread, used only for the stored-domain lookup and shut down in onDestroy.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    private void bindClickListeners() {
        findViewById(R.id.iv_next).setOnClickListener(this::onNextClicked);
        termsView.setOnClickListener(this::onTermsClicked);
        privacyView.setOnClickListener(this::onPrivacyClicked);
    }

    private void bindViews() {
        logoView = findViewById(R.id.logo);
        mainLayout = findViewById(R.id.rl_main);
        domainNameInput = findViewById(R.id.et_domainName);
        termsView = findViewById(R.id.tv_terms);
        privacyView = findViewById(R.id.tv_privacy);
        // The stored domain reaches the field later through applyStoredDomain on the UI thread, so
        // the selection call below only covers the text the layout already holds.
        executor.execute(this::loadStoredDomain);
        domainNameInput.setSelection(domainNameInput.getText().length());
        domainNameInput.setOnKeyListener(this::onDomainKey);
        // The keyboard listener is attached after a one second delay, so layout passes before then
        // never change the logo.
        new Handler(Looper.getMainLooper()).postDelayed(this::registerLayoutListener, 1000);

    }

    private void onNextClicked(View view) {
        submitDomain();
    }

    private void onTermsClicked(View view) {
        openUrl("https://vendor.example/terms/");
    }

    private void onPrivacyClicked(View view) {
        openUrl("https://vendor.example/privacy-policy/");
    }

    /**
     * A null or empty stored value leaves the field untouched; otherwise the text is replaced and
     * the cursor moved to its end.
     */
    private void applyStoredDomain(String storedDomain) {
        if (!StringUtils.isEmptyOrNull(storedDomain)) {
            domainNameInput.setText(storedDomain);
            domainNameInput.setSelection(domainNameInput.getText().length());
        }
    }

    /**
     * Runs on the executor thread: the preference is read there, and the view is touched only
     * through runOnUiThread.
     */
    private void loadStoredDomain() {
        final String storedDomain = AppPreferences.getInstance(context).getDomainName();
        runOnUiThread(() -> applyStoredDomain(storedDomain));

    }

    /**
     * Enter on key-down submits the domain; both branches return false, so the key event is not
     * consumed here.
     */
    private boolean onDomainKey(View view, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            submitDomain();
            return false;
        }
        return false;
    }

    /**
     * Hides the logo when the gap exceeds a fifth of the root height. For example, with root 2000
     * px and layout 1400 px the gap is 600, above 400, so the logo is hidden; with a gap of 100 it
     * is shown again.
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

    /**
     * For an input of " Acme ", the trimmed "Acme" is compared and saved in both preference
     * stores. The field then becomes "Acme" plus the host suffix, and that value is handed to the
     * task. An empty input only shows the domain-required dialog.
     */
    private void submitDomain() {
        domainName = domainNameInput.getText().toString().trim();

        if (domainName.equals("")) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.domain_reqruired));
        } else {
            // The filter object is reset only when the entered name differs from the saved one,
            // ignoring case. This comparison must run before setDomainName overwrites the saved
            // value.
            if (!AppPreferences.getInstance(context).getDomainName().equalsIgnoreCase(domainName)) {
                AppPreferences2.getInstance(context).setFilterObject("");
            }
            AppPreferences.getInstance(context).setDomainName(domainName);
            AppPreferences2.getInstance(context).setDomainName(domainName);
            // Only the in-memory value carries the suffix; both preference stores keep the bare
            // name.
            domainName = domainName + ".vendor.example";

            if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
                DomainSetUpTask task = new DomainSetUpTask(this);
                task.execute(domainName);
            } else {
                String message = getString(R.string.internet_not_available);
                DialogHelper2.create(context).showPlainMessage(message);
            }
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; with none installed, a long toast reports
     * the missing browser instead of crashing.
     */
    private void openUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, getString(R.string.browser_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the stored domain client id, secret and scope. onCreate calls it, so a new lookup
     * must succeed before those values exist again.
     */
    private void clearSessionPreferences() {
        SecurePreferences.getInstance(context).clearDomainClientId();
        SecurePreferences.getInstance(context).clearDomainClientSecret();
        SecurePreferences.getInstance(context).clearDomainClientScope();
    }

    /**
     * Hides the progress dialog, then parses the JSON text into DomainApiResponse. A null input
     * shows the invalid-details dialog and stops there.
     */
    public void handleDomainResponse(String domainData) {
        hideProgressDialog();
        // the response carries client credentials, so only its presence is logged
        AppLog.logInfo("domain_details", domainData == null ? "empty" : "received");

        if (domainData == null) {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.invalid_domain_details));
            return;
        }

        try {
            Gson gson = new Gson();
            DomainApiResponse apiResponse = gson.fromJson(domainData, DomainApiResponse.class);
            if (apiResponse.getStatus().equalsIgnoreCase("success")) {

                // On success the base URL is stored before any other check, so it is saved even if
                // the active URL turns out to be missing.
                AppPreferences2.getInstance(context).setBaseUrl(apiResponse.getCompanyDetails().getBaseUrl());
                // For chat server "X" with namespace "ns" the stored chat URL is "X/ns" and the
                // namespace is saved; with no namespace it becomes "X/dream" and no namespace is
                // stored.
                if (StringUtils.isEmptyOrNull(apiResponse.getCompanyDetails().getNameSpace())) {
                    AppPreferences2.getInstance(getApplicationContext()).setChatServerUrl(apiResponse.getCompanyDetails().getChatServerUrl() + "/dream");
                } else {
                    AppPreferences2.getInstance(getApplicationContext()).setChatServerUrl(apiResponse.getCompanyDetails().getChatServerUrl() + "/" + apiResponse.getCompanyDetails().getNameSpace());
                    AppPreferences2.getInstance(context).setDomainNameSpace(apiResponse.getCompanyDetails().getNameSpace());
                }

                // A missing active URL stops navigation with the invalid-details dialog. Otherwise
                // the device-verification flag and the active URL are stored before the login
                // screen starts with the suffixed domain as the "domain_name" extra.
                if (StringUtils.isEmptyOrNull(apiResponse.getCompanyDetails().getActiveUrl())) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.invalid_domain_details));
                } else {
                    AppPreferences.getInstance(context).setDeviceVerificationFlag(apiResponse.getCompanyDetails().getDeviceIdVerification());
                    AppPreferences2.getInstance(context).setV2url(apiResponse.getCompanyDetails().getActiveUrl());
                    Intent intent = new Intent(this, GMMLoginActivity.class);
                    intent.putExtra("domain_name", domainName);
                    startActivity(intent);
                    finish();
                }
                //save domain  client id, secret and scope in secure preference
                if (apiResponse.getCompanyDetails().getClientId() != null) {
                    SecurePreferences.getInstance(context).setDomainClientId(apiResponse.getCompanyDetails().getClientId());
                    SecurePreferences.getInstance(context).setDomainClientSecret(apiResponse.getCompanyDetails().getClientSecret());
                    SecurePreferences.getInstance(context).setDomainClientScope(apiResponse.getCompanyDetails().getClientScope());
                }

            } else {
                // Statuses "401" and "error", in any case, both give the invalid-details dialog;
                // any other non-success status gives the server-error dialog.
                if (apiResponse.getStatus().equalsIgnoreCase("401")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.invalid_domain_details));
                } else if (apiResponse.getStatus().equalsIgnoreCase("error")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.invalid_domain_details));
                } else {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.server_error));
                }
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_setup_new);
        context = this;
        bindViews();
        bindClickListeners();
        // Runs on every creation, after the views exist, so stale domain credentials never carry
        // into a new setup.
        clearSessionPreferences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor from taking new work once the screen is gone.
        executor.shutdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen becomes visible, the forced-password flag and the stored user id
        // are reset.
        AppPreferences2.getInstance(context).setForcedPasswordUpdate(false);
        AppPreferences2.getInstance(context).setUserId(null);
    }
}
