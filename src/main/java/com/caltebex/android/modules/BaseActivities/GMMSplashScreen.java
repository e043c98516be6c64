/*
 * Launch screen that stores the device's Android ID in the session, loads the encrypted database
 * libraries, and then routes to the next screen. On the first resume it compares the app version
 * stored in the session against thresholds. Below 180 a saved filter is removed. Below 181 the
 * database tables are cleared behind a progress dialog before moving on. The stored version is
 * then set to 187. openNextScreen swaps the video for a still image and after two seconds opens
 * the home page for a logged-in, unexpired session, or domain setup otherwise.
 */
package com.caltebex.android.Modules.BaseActivities;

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
import com.caltebex.android.Modules.InternalUser.ClearTablesTask;
import com.caltebex.android.Modules.InternalUser.Activities.HomePageActivity;
import com.caltebex.android.R;
import com.caltebex.android.database.DatabaseCallback;
import com.elrevio.messageboxcore.session.SessionManager;

import net.sqlcipher.database.SQLiteDatabase;

public class GMMSplashScreen extends AppCompatActivity {

    Context context;
    private VideoView videoView;
    private FrameLayout placeholder;
    private ProgressDialog progressDialog;
    /**
     * Set on the first onResume, so later resumes of the same instance neither repeat the version
     * checks nor schedule navigation again.
     */
    private boolean nextScreenScheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initViews();
        context = this;
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        SessionManager.getInstance(context).setDeviceId(android_id);
        createProgressDialog();

        // SQLCipher's native libraries must be loaded before any SQLiteDatabase is opened,
        // including by the clearing task that onResume can start.
        SQLiteDatabase.loadLibs(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (nextScreenScheduled) {
            return;
        }
        nextScreenScheduled = true;
        // A stored version of 0 skips both checks, so navigation starts at once. For example, a
        // stored 179 removes the filter and clears the tables; 180 keeps the filter but clears the
        // tables; 181 or higher does neither.
        if(SessionManager.getInstance(context).getVersionCode() != 0 && SessionManager.getInstance(context).getVersionCode() < 180){
            SessionManager.getInstance(context).removeKey("filterObject");
        }
        if(SessionManager.getInstance(context).getVersionCode() != 0 && SessionManager.getInstance(context).getVersionCode() < 181){
            showProgress(getResources().getString(R.string.pls_wait));
            clearDatabase();
        }else {
            openNextScreen();
        }
        // Written right after the checks, while table clearing may still be running.
        SessionManager.getInstance(context).setVersionCode(187);
    }

    private void clearDatabase() {
        // Both flags are reset before the clearing task starts.
        SessionManager.getInstance(context).setInitialSyncDone(false);
        SessionManager.getInstance(context).setTablesLoaded(false);
        new ClearTablesTask(context,"clear_db_tables",null, new DatabaseCallback() {
            @Override
            public void onComplete(Object result) {
                // Exceptions from hiding the dialog or starting navigation in this callback are
                // swallowed.
                try {
                    hideProgress();
                    openNextScreen();
                }catch (Exception e) {

                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openNextScreen() {
        findViewById(R.id.imageView).setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        // Handler() binds to the looper of the calling thread, and the routing runnable runs there
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (SessionManager.getInstance(context).isLoggedIn() && !SessionManager.getInstance(context).isSessionExpired()) {
                    Intent intent = new Intent(GMMSplashScreen.this, HomePageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(GMMSplashScreen.this, GMMDomainSetUpActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);


    }

    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        placeholder = (FrameLayout) findViewById(R.id.placeholder);

    }

    private void createProgressDialog() {
        try {
            // API levels above 10 get the Holo light dialog theme, and older ones use the default
            // constructor. The dialog is not cancellable, so the user cannot dismiss it while
            // tables are cleared.
            if (Build.VERSION.SDK_INT > 10) {

                progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            } else {

                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showProgress(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.setMessage(message);
                // The dialog is shown only while the activity is not finishing; any exception is
                // printed rather than thrown.
                if (!this.isFinishing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            // Dismisses only a showing dialog on an activity that is not finishing; any exception
            // is printed rather than thrown.
            if (progressDialog.isShowing()) {
                if (progressDialog != null) {
                    if (!this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
