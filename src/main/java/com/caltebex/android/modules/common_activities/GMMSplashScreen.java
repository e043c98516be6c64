/*
 * Runs at app launch: onCreate stores the device ANDROID_ID and loads the SQLCipher native
 * libraries, and the first onResume does version-based clean-up and then routes onward. onResume
 * either calls navigateNext directly or first runs clearDatabaseAndContinue, which calls
 * navigateNext only after the table clear succeeds. navigateNext posts a 2-second delayed route on
 * the shared handler. The route opens password reset, domain setup or the home page, sometimes
 * after a notification request whose listener callbacks in this class all end on the home page.
 * onDestroy clears that handler, so leaving early cancels the pending route.
 */
package com.caltebex.android.modules.common_activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltebex.android.modules.authentication.GMMDomainSetUpActivity;
import com.caltebex.android.modules.authentication.GMMResetPasswordActivity;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.R;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings.NotificationSettingsResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.elrevio.messageboxcore.preferences.NotificationPreferences;
import com.elrevio.messageboxcore.preferences.SecurePreferences;
import com.google.gson.Gson;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.background.DatabaseTask;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.PushNotifier;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Splash activity that clears old local data if needed, then routes to password reset, domain
 * setup or the home page. It is its own ApiListener callback for the request made in navigateNext.
 */
public class GMMSplashScreen extends AppCompatActivity implements ApiListener {

    Context context;

    /**
     * Set to this activity in onCreate and passed as the listener to getUserNotifications.
     */
    ApiListener callback;
    /** Progress Dialog **/
    private ProgressDialog progressDialog;
    /**
     * Set on the first onResume, so later resumes of the same instance neither repeat the clean-up
     * nor post a second route.
     */
    private boolean nextScreenScheduled;
    final int screenType = 1;

    private FrameLayout placeholderLayout;


    private VideoView videoView;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity;
     * onDestroy uses it to cancel the delayed route.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        bindViews();
        context = this;
        callback = this;
        // The device ANDROID_ID is stored on every launch, before any routing happens.
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SecurePreferences.getInstance(context).setDeviceId(androidID);

        createProgressDialog();
        // Loads the SQLCipher native libraries before any encrypted database access, such as the
        // table clear started from onResume.
        SQLiteDatabase.loadLibs(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nextScreenScheduled) {
            return;
        }
        nextScreenScheduled = true;

        // Clean up data stored by older app versions before continuing
        if (AppPreferences2.getInstance(context).getAppVersionCode() != 0 && AppPreferences2.getInstance(context).getAppVersionCode() < 180) {
            AppPreferences2.getInstance(context).removePref("filterObject");
        }
        if (AppPreferences2.getInstance(context).getAppVersionCode() != 0 && AppPreferences2.getInstance(context).getAppVersionCode() < 181) {
            showProgress(getResources().getString(R.string.pls_wait));
            clearDatabaseAndContinue();
        } else {
            navigateNext();
        }

        // Written as soon as the branch is chosen, before the asynchronous clear finishes, so
        // later launches read 227 and skip both clean-ups.
        AppPreferences2.getInstance(context).setAppVersionCode(227);



    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back) drops the pending route, so no screen opens after exit.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resets the first-login and checked-in flags, then clears the tables in a background
     * DatabaseTask; routing waits for its success callback. Clearing the first-login flag lets a
     * logged-in user pass the login check in navigateNext.
     */
    private void clearDatabaseAndContinue() {
        AppPreferences2.getInstance(context).setFirstLogin(false);
        AppPreferences2.getInstance(context).setCheckedIn(false);
        DatabaseTask transaction = new DatabaseTask(context, "clear_db_tables", null,
                new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object result) {

                        try {


                            hideProgress();
                            navigateNext();


                        } catch (Exception e) {

                        }
                    }

                });
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        transaction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the static image and hides the placeholder and video, then decides the route 2000 ms
     * later on the handler's thread.
     */
    private void navigateNext() {
        findViewById(R.id.imageView).setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Only a logged-in user past first login can reach reset password or the home
                // page; everyone else goes to domain setup.
                if (AppPreferences2.getInstance(context).isLoginStatus() && !AppPreferences2.getInstance(context).isFirstLogin()) {
                    // Reset password is shown once: the accord password change flag is set before
                    // leaving, so it is checked on later launches.
                    if (ChatTextUtils.isHotelBrand(AppPreferences.getInstance(context).getDomainName()) && !AppPreferences2.getInstance(context).isAccordPasswordChange()) {
                        AppPreferences2.getInstance(context).setAccordPasswordChange();
                        Intent intent = new Intent(GMMSplashScreen.this, GMMResetPasswordActivity.class);
                        // Passes this class's simple name, "GMMSplashScreen", so the reset screen
                        // can tell which screen opened it.
                        intent.putExtra("ParentActivity", GMMSplashScreen.class.getSimpleName());
                        startActivity(intent);
                        finish();
                    } else {
                        // When settings were already downloaded, the home page opens at once with
                        // no request.
                        if (NotificationPreferences.getInstance(context).getSettingsDownloadStatus()) {
                            openHomePage();
                        } else {
                            // When the settings are not yet downloaded and the network is up, notification data is
                            // fetched first. Every callback outcome ends on the home page.
                            if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
                                showProgress(getResources().getString(R.string.pls_wait));
                                // Request code 1 goes to this activity's own listener callbacks.
                                WorkflowApiClient.getInstance(context).getUserNotifications(1, null, callback);
                            } else {
                                openHomePage();
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent(GMMSplashScreen.this, GMMDomainSetUpActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }, 2000);
    }

    private void bindViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        placeholderLayout = (FrameLayout) findViewById(R.id.placeholder);
    }

    /**
     * Runs once from onCreate. A failure here leaves progressDialog null, which showProgress
     * checks. A non-cancelable dialog cannot be dismissed by the user while the clear or the
     * request runs.
     */
    private void createProgressDialog() {
        try {
            /** Creating Progress Dialog **/
            progressDialog = new ProgressDialog(this, 3);
            progressDialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only updates the message when the activity is finishing, so a dialog is never shown on a
     * closing screen; any exception is printed.
     */
    public void showProgress(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.setMessage(message);
                if (!isFinishing()) {
                    progressDialog.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only while the dialog is showing and the activity is not finishing; any exception
     * is caught and printed.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing() && progressDialog != null) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing the splash removes it from the back stack, so Back from the home page does not
     * return here.
     */
    private void openHomePage() {
        Intent intent = new Intent(GMMSplashScreen.this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        hideProgress();
        Gson gson = new Gson();

        // The whole response is parsed to read its status. A body that is not "success" goes
        // straight to the home page.
        NotificationSettingsResponse responseStatus = gson.fromJson(response.toString(), NotificationSettingsResponse.class);

        if (responseStatus != null && responseStatus.getStatus().equalsIgnoreCase("success")) {
            try {

                // Reads result.data.notifications. A missing key throws a JSONException, which the
                // catch below turns into opening the home page with the download flag left unset.
                JSONObject notificationPayload = response.getJSONObject("result").getJSONObject("data").getJSONObject("notifications");

                PushNotifier.getInstance(context).saveSettingsFromJson(notificationPayload);
                // The channels are only reset on Android O (API 26) and above.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    PushNotifier.getInstance(context).deleteNotificationChannels(context);
                }
                // Set only after the settings are saved, so on later launches navigateNext skips
                // the request and opens the home page.
                NotificationPreferences.getInstance(context).setSettingsDownloadStatus(true);

                openHomePage();
            } catch (Exception e) {
                e.printStackTrace();
                openHomePage();
            }

        } else {
            openHomePage();
        }
    }

    /**
     * Timeout, auth error, error response and network error all hide the progress and open the
     * home page without setting the download flag, so the next connected launch repeats the
     * request.
     */
    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        hideProgress();
        openHomePage();
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int responseCode, String errorMessage) {
        hideProgress();
        openHomePage();
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int responseCode, String errorMessage) {
        hideProgress();
        openHomePage();
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        hideProgress();
        openHomePage();
    }
}
