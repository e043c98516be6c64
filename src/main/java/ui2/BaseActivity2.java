/*
 * Lighter base screen. On each resume it checks for a rooted device on a one-off background thread
 * and, if the device is rooted, shows a dialog whose close button finishes the activity. It also
 * marks the app open when login status is set. One progress dialog is reused by showProgressDialog
 * and hidden by dismissProgressDialog or hideProgressDialog. context is set in onCreate so the
 * rooted dialog can be built from it.
 */
package ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import util.RootChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseActivity2 extends AppCompatActivity {
    AlertDialog progressDialog;
    Context context;

    public static AlertDialog createProgressDialog(Context context, String msg) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
        ((TextView) inflate.findViewById(R.id.progress_message)).setText(msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflate);
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Close-button handler for the rooted-device dialog.
     */
    private void finishOnClose(View view) {
        finish();
    }

    private void showRootedWarning(boolean rooted) {
        if (rooted) {
            DialogHelper2.create(this.context).showOneOptionWithText(getString(R.string.device_rooted), getString(R.string.close), view -> finishOnClose(view));
        }
    }

    /**
     * Runs on the background thread started in onResume. The dialog is shown through
     * runOnUiThread, because views must be touched on the main thread.
     */
    private void checkRootedDevice() {
        boolean rooted = RootChecker.isRooted();
        runOnUiThread(() -> showRootedWarning(rooted));
    }

    public void dismissProgressDialog() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The name the screens use to hide the progress dialog.
     */
    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    /**
     * With no focused view, the NullPointerException from getWindowToken is caught and logged, so
     * the call just does nothing.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void showProgressDialog(String message) {
        // Any failure in creating or showing the dialog is logged rather than thrown.
        try {
            // Reuses the existing dialog, so message takes effect only when the dialog is first
            // created.
            if (this.progressDialog == null) {
                this.progressDialog = createProgressDialog(this, message);
            }
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new single-thread executor is made on each resume. Calling shutdown right after
        // execute still lets the queued check run, and then the thread ends.
        ExecutorService rootCheckExecutor = Executors.newSingleThreadExecutor();
        rootCheckExecutor.execute(() -> checkRootedDevice());
        rootCheckExecutor.shutdown();
        try {
            // Both preference lookups sit inside the try, so a failure is only logged.
            if (AppPreferences2.getInstance(this).isLoginStatus()) {
                AppPreferences2.getInstance(getApplicationContext()).setAppOpenStatus(true);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
