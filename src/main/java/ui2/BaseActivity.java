/*
 * Base screen for the logged-in parts of the app. On each resume it sends a user without login
 * status to the login screen. Otherwise it records offline mode, marks the app open, registers an
 * event receiver and a connectivity receiver, and starts the chat connection. onPause unregisters
 * the receivers, and onStart and onStop pair the EventBus registration. Many show and hide aliases
 * share one progress dialog field, and a lazily rebuilt five-thread pool runs preference work off
 * the main thread.
 */
package ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import app.callbacks.ToggleListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.chat.mention.AppStartReceiver;
import app.chat.mention.DialogHelper2;
import models.AppEvent;
import app.chat.sync.EventReceiver;
import app.util.AppLog;
import app.util.IntPreferences;
import app.util.NetworkUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.GMMLoginActivity;
import com.elrevio.messageboxcore.backgroundprocesses.GMMChatService;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements ToggleListener {
    /**
     * The single dialog that every show and hide method here works on; it stays null until first
     * shown.
     */
    AlertDialog progressDialog;
    /**
     * Kept across resumes so that the instance unregistered in onPause is the same one registered
     * in onResume.
     */
    private AppStartReceiver networkReceiver;
    /**
     * Set by setTextWithOffline. onToggle swaps this view between the offline label and
     * pendingMessage as connectivity changes.
     */
    private TextView offlineTextView;
    private String pendingMessage;
    private EventReceiver receiver;
    /**
     * Assigned in onCreate. checkLoginState and setOfflineMode read it, so they must run after
     * onCreate.
     */
    Context context;
    /**
     * Rebuilt by getExecutor or onResume when null or shut down, and shut down in onDestroy.
     */
    ExecutorService executor;

    /**
     * Registers the receiver for the custom getmymessage action and the connectivity receiver.
     * Failures are logged rather than thrown, so onResume carries on.
     */
    private void registerReceivers() {
        try {
            IntentFilter filter = new IntentFilter("getmymessage");
            if (this.receiver == null) {
                this.receiver = new EventReceiver();
            }
            // From API 33 (TIRAMISU), RECEIVER_NOT_EXPORTED limits this receiver to broadcasts
            // sent from within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(this.receiver, filter);
            }

            IntentFilter filter2 = new IntentFilter();
            filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Reuses an existing instance so the receiver unregistered later is the one registered
            // here.
            AppStartReceiver appStartReceiver = this.networkReceiver != null ? this.networkReceiver : new AppStartReceiver();
            this.networkReceiver = appStartReceiver;
            registerReceiver(appStartReceiver, filter2);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Inflates the custom layout and sets its message. The dialog is non-cancelable, so back
     * presses do not close it, and callers must dismiss it themselves.
     */
    public static AlertDialog createProgressDialog(Context context, String message) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog, null);
        ((TextView) inflate.findViewById(R.id.progress_message)).setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(inflate);
        builder.setCancelable(false);
        return builder.create();
    }

    protected static Drawable getDrawableCompat(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Replaces the field with a fresh five-thread pool. getExecutor and onResume call this only
     * when the field is null or already shut down.
     */
    private void initExecutor() {
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Only ever adds the secure flag; passing false leaves any flag already set in place.
     */
    private void setSecureFlag(boolean secure) {
        if (secure) {
            // FLAG_SECURE: blocks screenshots and screen recording
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Runs on the executor from onCreate and reads the screenshot preference there. The window
     * flag is then applied through runOnUiThread, because window changes belong on the main
     * thread.
     */
    private void checkLoginState() {
        boolean secure = AppPreferences2.getInstance(this.context).isScreenshotFlag();
        runOnUiThread(() -> setSecureFlag(secure));
    }

    /**
     * Writes 0 to offline_mode, which isOnlineMode treats as online. onResume runs this on the
     * executor when the device is connected.
     */
    private void setOfflineMode() {
        IntPreferences.getInstance(this.context).putIntPreference("offline_mode", 0);
    }

    /**
     * Marks the app as opened in preferences; onResume runs it on the executor for logged-in
     * users.
     */
    private void setLoggedIn() {
        AppPreferences2.getInstance(getApplicationContext()).setAppOpenStatus(true);
    }

    /**
     * Action callback for the OK button on the snackbar.
     */
    private static void dismissSnackbar(Snackbar snackbar, View v) {
        snackbar.dismiss();
    }

    /**
     * Shows the connection-unavailable text, which is a different string from the one
     * showNetworkUnavailable uses.
     */
    private void showConnectionUnavailable() {
        DialogHelper2.create(this).showPlainMessage(getResources().getString(R.string.internet_connection_unavailable));
    }

    /**
     * Each receiver is unregistered only if it was ever created. Unregistering one that is not
     * registered throws IllegalArgumentException, which is caught and logged here.
     */
    private void unregisterReceivers() {
        try {
            if (this.receiver != null) {
                unregisterReceiver(this.receiver);
            }
            if (this.networkReceiver != null) {
                unregisterReceiver(this.networkReceiver);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Asks the chat service to open its connection through the eventname extra createConnection.
     * Any failure to start the service is logged instead of thrown.
     */
    protected void startChatConnection() {
        try {
            Intent intent = new Intent(getApplicationContext(), GMMChatService.class);
            intent.putExtra("eventname", "createConnection");
            startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Lazily creates the shared pool, or recreates it after onDestroy has shut it down, so the
     * returned pool is not shut down at the moment of the call.
     */
    public ExecutorService getExecutor() {
        if (this.executor == null || this.executor.isShutdown()) {
            initExecutor();
        }
        return this.executor;
    }

    /**
     * Does nothing when the dialog is null or already hidden. Errors from dismiss are logged.
     */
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
     * Hides the keyboard using the focused view's window token. With no focused view, the call is
     * skipped.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Works like startChatConnection, but sends the initialize event instead.
     */
    public void initializeChat() {
        try {
            Intent intent = new Intent(getApplicationContext(), GMMChatService.class);
            intent.putExtra("eventname", "initialize");
            startService(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Empty hook that onScreenResumed calls; subclasses override it.
     */
    protected void onLoadComplete() {
    }

    /**
     * Only a stored value of 1 means offline; any other value counts as online.
     */
    public boolean isOnlineMode() {
        return IntPreferences.getInstance(this).getIntPreference("offline_mode") != 1;
    }

    /**
     * Shorthand for setTextWithOffline with no second view.
     */
    protected void setOfflineText(TextView textView, String text) {
        setTextWithOffline(textView, text, null, null);
    }

    /**
     * For example, when connected, text "Inbox" is shown as Inbox. When disconnected, the view
     * shows the offline string while pendingMessage keeps Inbox for onToggle to restore.
     */
    protected void setTextWithOffline(TextView textView, String text, TextView secondTextView, String secondText) {
        // When offline, secondTextView is left unchanged.
        if (NetworkUtils.getNetworkInfo(getApplicationContext()).isConnected()) {
            if (textView != null) {
                textView.setText(text);
            }
            if (secondTextView != null) {
                secondTextView.setText(secondText);
            }
        } else if (textView != null) {
            textView.setText(R.string.messagebox_offline);
        }
        // Remembered even when offline or null, so onToggle can swap between the offline label and
        // text. A null view turns onToggle off.
        this.offlineTextView = textView;
        this.pendingMessage = text;
    }

    /**
     * Shows the not-available text, which is a different string from the one
     * showConnectionUnavailable uses.
     */
    public void showNetworkUnavailable() {
        DialogHelper2.create(this).showPlainMessage(getResources().getString(R.string.internet_not_available));
    }

    public void showWaitProgress() {
        showProgressMessage(getString(R.string.pls_wait));
    }

    /**
     * Builds the dialog only when none exists, so message takes effect only on first creation. For
     * example, showProgressMessage("A"), then a dismiss, then showProgressMessage("B") still shows
     * A.
     */
    public void showProgressMessage(String message) {
        try {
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

    /**
     * Dismisses any visible dialog first. When show is true it always builds a new dialog, so the
     * given message appears, unlike showProgressMessage. When show is false it only hides.
     */
    public void showProgressDialog(String message, boolean show) {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (show) {
                this.progressDialog = createProgressDialog(this, message);
                this.progressDialog.show();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void showSnackbar(CoordinatorLayout layout, String text) {
        Snackbar snackbar = Snackbar.make(layout, text, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setLayoutParams((CoordinatorLayout.LayoutParams) view.getLayoutParams());
        // The OK action dismisses the snackbar.
        snackbar.setAction(getResources().getString(R.string.ok), v -> dismissSnackbar(snackbar, v));
        snackbar.show();
    }

    /**
     * The names the screens use for the progress dialog: each hides the one dialog that
     * dismissProgressDialog hides.
     */
    public void hideProgress() {
        dismissProgressDialog();
    }

    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    public void hideLoader() {
        dismissProgressDialog();
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    public void hideWaitDialog() {
        dismissProgressDialog();
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    /**
     * Reuses any existing dialog, so message applies only when the dialog is first created.
     */
    public void showLoadingDialog(String message) {
        showProgressMessage(message);
    }

    public void showProgressWithMessage(String message) {
        showProgressMessage(message);
    }

    /**
     * Returns the same pool as getExecutor.
     */
    public ExecutorService backgroundExecutor() {
        return getExecutor();
    }

    /**
     * Routes the title through setOfflineText so onToggle can swap it with the offline label.
     */
    protected void setToolbarTitle(TextView textView, String title) {
        setOfflineText(textView, title);
    }

    /**
     * Called by a screen's fragments before they open another screen: hides the keyboard.
     */
    public void prepareForNavigation() {
        hideKeyboard();
    }

    /**
     * Called by the connectivity receiver (AppStartReceiver) on each connectivity change: switches
     * the offline label to the current state. firstLaunch only tells the receiver's open event
     * apart, so the label does not depend on it.
     */
    public void handleAppStart(boolean firstLaunch) {
        onToggle(NetworkUtils.getInstance(this).isConnected());
    }

    /**
     * Hook for screens started from the keyboard (FROM_KEYBOARD): the base has nothing to set up,
     * a screen that needs more overrides it.
     */
    protected void prepareKeyboardMode() {
    }

    /**
     * The name the screens use, at the end of onResume, for the onLoadComplete hook.
     */
    protected void onScreenResumed() {
        onLoadComplete();
    }

    /**
     * The names the screens use to show the progress dialog, with the "please wait" text or the
     * given message.
     */
    public void showProgress() {
        showWaitProgress();
    }

    /**
     * Reuses any existing dialog, so message applies only on first creation.
     */
    public void showProgress(String message) {
        showProgressMessage(message);
    }

    public void showProgressDialog() {
        showWaitProgress();
    }

    /**
     * Unlike the other message aliases, this builds a fresh dialog, so the given message is always
     * shown.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showLoader() {
        showWaitProgress();
    }

    public void showLoader(String message) {
        showProgressMessage(message);
    }

    public void showLoading() {
        showWaitProgress();
    }

    public void showLoading(String message) {
        showProgressMessage(message);
    }

    public ExecutorService getBackgroundExecutor() {
        return getExecutor();
    }

    /**
     * Sets a screen title through setOfflineText, so it shows the offline label while offline.
     */
    protected void setTitleText(TextView textView, String title) {
        setOfflineText(textView, title);
    }

    protected void setHeaderTitle(TextView textView, String title) {
        setOfflineText(textView, title);
    }

    @Override
    public void onToggle(boolean on) {
        // Compares against the offline label ignoring case. When on is true, pendingMessage is
        // restored only if the view still shows the label, so text set elsewhere in between is
        // kept. When on is false, the label is set unless it is already showing. For example,
        // "Inbox" goes to the offline label and back to "Inbox".
        if (this.offlineTextView != null) {
            String charSequence = this.offlineTextView.getText().toString();
            if (on) {
                if (charSequence.equalsIgnoreCase(getResources().getString(R.string.messagebox_offline))) {
                    this.offlineTextView.setText(this.pendingMessage);
                }
            } else if (!charSequence.equalsIgnoreCase(getResources().getString(R.string.messagebox_offline))) {
                this.offlineTextView.setText(R.string.messagebox_offline);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        // context is assigned above before this task is queued, because checkLoginState reads
        // this.context.
        getExecutor().execute(() -> checkLoginState());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks finish but refuses new ones. A later getExecutor call would
        // build a new pool.
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(128);
        try {
            // Pairs with registerReceivers in onResume, so receivers stay registered only while
            // the screen is resumed.
            unregisterReceivers();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The executor is used below, so it is rebuilt if null or shut down.
            if (this.executor == null || this.executor.isShutdown()) {
                initExecutor();
            }
            // FLAG_KEEP_SCREEN_ON
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // For a logged-in user who is disconnected and was last online, the message is shown
            // once and offline_mode is set to 1, so later resumes while still offline stay quiet.
            // When connected, offline_mode is reset to 0 in the background.
            if (AppPreferences2.getInstance(this).isLoginStatus()) {
                if (!NetworkUtils.getNetworkInfo(getApplicationContext()).isConnected()) {
                    if (isOnlineMode()) {
                        showConnectionUnavailable();
                        IntPreferences.getInstance(this).putIntPreference("offline_mode", 1);
                    }
                } else {
                    this.executor.execute(() -> setOfflineMode());
                }
                this.executor.execute(() -> setLoggedIn());
                registerReceivers();
                startChatConnection();
                // Returns so the login redirect below runs only for users who are not logged in.
                return;
            }
            Intent intent = new Intent(this, GMMLoginActivity.class);
            // new task, clearing the existing one
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events arrive only while the screen is started.
        // Sticky events posted earlier are delivered on register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
