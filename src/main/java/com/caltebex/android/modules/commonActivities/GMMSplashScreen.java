package com.caltebex.android.Modules.commonActivities;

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

import com.caltebex.android.Modules.Authentication.GMMDomainSetUpActivity;
import com.caltebex.android.Modules.Authentication.GMMResetPasswordActivity;
import com.caltebex.android.Modules.InternalUser.Activities.HomePageActivity;
import com.caltebex.android.R;
import com.caltebex.android.database.TransactionCallback;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.abi;
import com.instabug.apm.acb;
import com.instabug.apm.alq;
import com.instabug.apm.alr;
import com.instabug.apm.als;
import com.instabug.apm.ama;
import com.instabug.apm.amk;
import com.instabug.apm.amn;
import com.instabug.apm.ro;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Splash activity that clears old local data if needed, then routes to password reset, domain
 * setup or the home page. It is its own aaq callback for the request made in navigateNext.
 */
public class GMMSplashScreen extends AppCompatActivity implements aaq {

    Context context;

    aaq callback;
    /** Progress Dialog **/
    private ProgressDialog progressDialog;
    final int screenType = 1;

    private FrameLayout placeholderLayout;


    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        bindViews();
        context = this;
        callback = this;
        // The device ANDROID_ID is handed to als on every launch, before any routing happens.
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        als.a(context).r(androidID);

        createProgressDialog();
        // SQLCipher's native libraries must be loaded before any database access, including the
        // clear_db_tables transaction started from onResume.
        SQLiteDatabase.loadLibs(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clean up data stored by older app versions before continuing
        if (als.a(context).z() != 0 && als.a(context).z() < 180) {
            als.a(context).E("filterObject");
        }
        if (als.a(context).z() != 0 && als.a(context).z() < 181) {
            showProgress(getResources().getString(R.string.pls_wait));
            // Navigation waits for the clear to finish. Its success callback hides the dialog and
            // calls navigateNext.
            clearDatabaseAndContinue();
        } else {
            navigateNext();
        }

        // Stored after the checks above, so the next resume compares against 227 and skips both
        // cleanups.
        als.a(context).b(227);



    }

    private void clearDatabaseAndContinue() {
        als.a(context).g(false);
        als.a(context).l(false);
        // The flags above are reset before the tables are cleared. Only a successful transaction
        // continues navigation. If it fails, the dialog stays up and the screen does not move on.
        ro transaction = new ro(context, "clear_db_tables", null,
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
        transaction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the static image in place of the video, then decides the route after a fixed 2000 ms
     * delay.
     */
    private void navigateNext() {
        findViewById(R.id.imageView).setVisibility(View.VISIBLE);
        placeholderLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                if (als.a(context).s() && !als.a(context).l()) {
                    // Reset password is shown once: the t(true) flag is set before leaving, so
                    // ah() is checked on later launches.
                    if (amn.a(alq.a(context).a()) && !als.a(context).ah()) {
                        als.a(context).t(true);
                        Intent intent = new Intent(GMMSplashScreen.this, GMMResetPasswordActivity.class);
                        intent.putExtra("ParentActivity", GMMSplashScreen.class.getSimpleName());
                        startActivity(intent);
                        finish();
                    } else {
                        if (alr.a(context).i()) {
                            openHomePage();
                        } else {
                            // When alr's flag is not yet set and ama permits, notification data is
                            // fetched first. Every callback outcome ends on the home page, except
                            // a success whose payload parsing throws.
                            if (ama.a(getApplicationContext()).a()) {
                                showProgress(getResources().getString(R.string.pls_wait));
                                // Request code 1 goes to this activity's own a/b callbacks.
                                abi.a(context).j(1, null, callback);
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

    private void createProgressDialog() {
        try {
            /** Creating Progress Dialog **/
            progressDialog = new ProgressDialog(this, 3);
            progressDialog.setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showProgress(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.setMessage(message);
                // Showing a dialog on a finishing activity can throw, so the show is skipped in
                // that case.
                if (!isFinishing()) {
                    progressDialog.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    private void openHomePage() {
        Intent intent = new Intent(GMMSplashScreen.this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void a(int requestCode, JSONObject request, JSONObject response) {
        hideProgress();
        Gson gson = new Gson();

        // The whole response is parsed to read its status. A body that is not "success" does
        // nothing, leaving the user on the splash screen.
        acb responseStatus = gson.fromJson(response.toString(), acb.class);

        if (responseStatus != null && responseStatus.a().equalsIgnoreCase("success")) {
            try {

                JSONObject notificationPayload = response.getJSONObject("result").getJSONObject("data").getJSONObject("notifications");

                amk.a(context).a(notificationPayload);
                // b() is only invoked on Android O (API 26) and above.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    amk.a(context).b();
                }
                // Setting this flag makes later launches skip the fetch and go straight home.
                alr.a(context).a(true);

                openHomePage();
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void a(int requestCode, JSONObject request) {
        hideProgress();
        openHomePage();
    }

    @Override
    public void a(int requestCode, JSONObject request, int responseCode, String errorMessage) {
        hideProgress();
        openHomePage();
    }

    @Override
    public void b(int requestCode, JSONObject request, int responseCode, String errorMessage) {
        hideProgress();
        openHomePage();
    }

    @Override
    public void b(int requestCode, JSONObject request) {
        hideProgress();
        openHomePage();
    }
}
