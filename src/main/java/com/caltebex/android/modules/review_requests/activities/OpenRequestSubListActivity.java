/*
 * Shows the child requests under one parent request, fetched page by page from the server and
 * stored locally before a list fragment reloads them. onCreate reads the parent id, binds the
 * header, filter box and floating button, and attaches a fresh list fragment. Every load goes
 * through fetchRequests, which is guarded by isLoading and a network check. The reply arrives in
 * onResponse or in onNetworkError, onErrorResponse, onAuthError or onTimeout, and each of these
 * clears isLoading. A successful reply is written by a background DatabaseTask, whose callback
 * hands it to the fragment on the UI thread.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import listeners.ActionListener;
import org.greenrobot.eventbus.Subscribe;
import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.LoadLatestTask;
import ui2.BaseActivity;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.NavigationListener;
import app.chat.mention.DialogHelper2;
import app.event.bus.MessageWrapper;
import app.menu.ReviewRequestListFragment;
import app.melrivio.MelriVioUpdater;
import requests.ServiceRequestApi;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.WindowPreferences;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OpenRequestSubListActivity extends BaseActivity implements NavigationListener, ErrorCallback, ActionListener, ApiListener, ConfirmListener {

    /**
     * Static hook to the newest instance; it is set in onCreate, cleared in onDestroy only if it
     * still points at that instance, and null while no sub-list exists.
     */
    public static NavigationListener currentSubListener;
    public static ErrorCallback currentRefreshListener;
    public static ConfirmListener currentTabListener;
    RelativeLayout fabLayout;
    ReviewRequestListFragment requestListFragment;
    ImageView rightImageView;
    ImageView leftImageView;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private ImageView clearImageView;
    private EditText filterEditText;
    private LinearLayout focusDummy;
    private Context context;
    private RelativeLayout outerLayout;
    private LinearLayout tabBar;
    /**
     * Set to true on each onResume; onToggle uses it to ignore the first toggle after that.
     */
    private boolean skipNextRefresh;
    private RelativeLayout leftFrame, rightFrame;
    ApiListener responseListener;
    /**
     * Passed unchanged to the list fragment when showRequestFragment creates it.
     */
    boolean discrepant;
    /**
     * Created on the first event message and reused for later ones.
     */
    MelriVioUpdater loadingDialog;
    /**
     * Search key of the last request that actually went out; onTextChanged checks it to decide
     * whether emptying the box reloads page 1.
     */
    String filterText;
    /**
     * Sent with every fetch and passed to the fragment and to DatabaseTask; stays null when the
     * intent has no ParentReqId extra.
     */
    String parentRequestId;
    String title;
    /**
     * The progress shimmer is hidden only when the reply being handled is for this page.
     */
    final int firstPage = 1;
    int currentPage = 1;
    private final int refreshRequestCode = 500;
    private final int initialIndex = 1;
    /**
     * When non-null, the fab is hidden, the right frame is shown and showFab does nothing; it is
     * also passed to the fragment as its service area id.
     */
    String statusFilter = null;
    /**
     * Mode 1 is the only value set here; result display, search and retry act only in mode 1.
     */
    private int listMode = 1;
    /**
     * True from the moment a request goes out until a reply or error callback clears it;
     * fetchRequests drops calls while it is true.
     */
    boolean isLoading = false;

    /**
     * Title is read only when ParentReqId is present; otherwise both stay null.
     */
    private void readExtras(){

        if(getIntent().hasExtra("ParentReqId")){
            parentRequestId = getIntent().getStringExtra("ParentReqId");
            title = getIntent().getStringExtra("Title");
        }
    }

    /**
     * Reads preferences through context, so onCreate must assign context before calling this.
     */
    private void bindViews() {

        tabBar = findViewById(R.id.tab_bar);
        leftFrame = findViewById(R.id.leftFrame);
        rightFrame = findViewById(R.id.rightFrame);
        leftImageView = findViewById(R.id.leftImage);
        rightImageView = findViewById(R.id.rightImage);

        // Members of user group 4 get no right-hand header image.
        if (AppPreferences2.getInstance(context).isUserGroup4()) {
            rightImageView.setVisibility(View.GONE);
        } else {
            rightImageView.setVisibility(View.VISIBLE);
        }

        if(statusFilter == null)
            ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.back_purple);
        if(statusFilter != null)
            rightFrame.setVisibility(View.VISIBLE);

        rightFrame.setOnClickListener(this::onRightFrameClicked);

        // This local variable hides the field of the same name; both hold the view found by the
        // same id.
        RelativeLayout leftFrame = findViewById(R.id.leftFrame);
        leftFrame.setVisibility(View.VISIBLE);
        leftFrame.setOnClickListener(this::onLeftFrameClicked);
        outerLayout = findViewById(R.id.outer_layout);
        fabLayout = findViewById(R.id.rl_fab);

        if(statusFilter!=null)
            fabLayout.setVisibility(View.GONE);

        // Runs on every layout pass of the outer layout and compares heights to tell when the
        // on-screen keyboard is open.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this::updateFabVisibility);

        ImageView fab = findViewById(R.id.fab);
        fab.setOnClickListener(this::openActionSheet);
    }

    private void onParentClosedDismissed(View view) {
        finish();
    }

    /**
     * Runs on the UI thread, posted there by onReviewsSaved; it does nothing unless the list is in
     * mode 1 and the fragment exists.
     */
    private void showResultCount(ReviewRequestResponse responseObj) {
        if (listMode == 1) {
            if (requestListFragment != null) {

                // The server count is passed as the fragment's current page; a count that is not a
                // number throws NumberFormatException here, and a reply without one gives 0.
                requestListFragment.setCurrentPage(responseObj.getResult().getCount() != null ? Integer.parseInt(responseObj.getResult().getCount()) : 0);
                requestListFragment.reloadRequests();

                // The shimmer belongs only to the first page, so later pages leave it alone.
                if (currentPage == firstPage)
                    requestListFragment.hideShimmer();


            }
        }
    }

    /**
     * Callback of the DatabaseTask started in onResponse, run once the page is stored; the
     * fragment update is posted with runOnUiThread whichever thread calls back.
     */
    private void onReviewsSaved(ReviewRequestResponse responseObj, Object result) {

        hideProgressDialog();

        if (listMode == 1){
            // Setting the socket-disconnect flag makes later onResume calls skip their silent
            // page-1 fetch.
            AppPreferences2.getInstance(context).setReviewRequestDownloadStatus(true);

            AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(true);
        }

        if (context == null) return;

        runOnUiThread(() -> showResultCount(responseObj));

    }

    private void updateFabVisibility() {
        // Worked example: root 2000 and outer 1400 give a diff of 600, which is above 2000*20/100
        // = 400, so the tab bar and fab are hidden. Root 2000 and outer 1900 give a diff of 100,
        // so showFab runs 25 ms later.
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        if (heightDiff > outerLayout.getRootView().getHeight() * 20 / 100) {
            if (statusFilter == null) {
                tabBar.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
            }
        } else {
            outerLayout.postDelayed(this::showFab, 25L);
        }
    }

    private void openActionSheet(View v) {
        Intent myIntent = new Intent(this, ActionSheet.class);
        startActivity(myIntent);
    }

    private void onRightFrameClicked(View v) {
        if (statusFilter != null) {
            showProgressDialog(getResources().getString(R.string.pls_wait));
            loadRequests(1, "");
        }
    }

    private void onLeftFrameClicked(View v) {
        finish();
    }

    private void showFab() {
        if (statusFilter == null) {
            tabBar.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * context is this activity, so the cast holds; the updater is created only on the first
     * message.
     */
    private void showEventMessage(MessageWrapper wrapper) {
        if (loadingDialog == null)
            loadingDialog = new MelriVioUpdater((Activity) context);
        loadingDialog.updateCounts(wrapper.value);
    }

    /**
     * The search action is always consumed. It loads page 1 with the typed text only when the text
     * is non-empty and the list is in mode 1. Other actions return false so the default handling
     * applies.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!filterEditText.getText().toString().isEmpty() && listMode == 1)
                loadRequests(1, filterEditText.getText().toString());

            return true;
        }
        return false;
    }

    /**
     * Setting empty text fires onTextChanged, which may reload page 1.
     */
    private void clearFilterText(View view) {
        filterEditText.setText("");
    }

    private static void noOp(View view) {
    }

    private void onRetryClicked(View view) {
        reloadFirstPage();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Every call made through here shows the please-wait dialog before the request goes out.
     */
    private void loadRequests(int page, String searchKey) {
        fetchRequests(page, searchKey, true);
    }

    /**
     * Stores the page and search key only when a request really goes out, so a call dropped while
     * a fetch is in flight leaves currentPage and filterText as they were; onResponse then saves
     * the reply under the page that was requested.
     */
    private void fetchRequests(int page, String searchKey, boolean showLoader) {
        // A call made while a fetch is in flight is dropped, not queued.
        if (isLoading)
            return;

        // When offline, the dialog is hidden, because callers such as onRefresh may already have
        // shown it; isLoading is left as it was.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            if (showLoader)
                showProgressDialog(getResources().getString(R.string.pls_wait));
            isLoading = true;
            currentPage = page;
            filterText = searchKey;

            // 593 is the request id that onResponse and onErrorResponse match on.
            ServiceRequestApi.create(context).getChildRequests(593, page, searchKey, parentRequestId, responseListener);
        } else {
            hideProgressDialog();
            DialogHelper2.create(context)
                    .showPlainMessage(getResources().getString(R.string.internet_not_available));
        }

    }

    /**
     * Clears isLoading first so this retry is not dropped by the guard in fetchRequests, even if
     * an earlier fetch never reported back.
     */
    private void reloadFirstPage() {
        isLoading = false;
        loadRequests(1, "");
    }

    private void initList() {
        showRequestFragment();

    }

    /**
     * It is used to set required values in header icon
     */
    private void setupHeaderIcons() {
        leftImageView.setImageResource(R.drawable.back_purple);
        // Replaces the listeners set in bindViews: the left frame now closes the screen and the
        // right frame reloads page 1 through onRetryClicked, and the right frame is shown whatever
        // statusFilter is.
        bindTabClick(7, leftFrame);
        rightFrame.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.ic_refresh);
        bindTabClick(2, rightFrame);
    }

    /**
     * It is use to show search filter option to the user
     */
    private void setupFilter() {
        // onResume gives focus to this dummy view, which moves focus off the filter box.
        focusDummy = findViewById(R.id.focus_dummy);
        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearImageView = findViewById(R.id.iv_clear);
        filterEditText.setOnEditorActionListener(this::onSearchAction);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Errors raised while the fragment updates are logged and do not escape the text
                // watcher.
                try {
                    if ( s != null && s.length() > 0) {
                        clearImageView.setVisibility(View.VISIBLE);
                    } else {
                        clearImageView.setVisibility(View.GONE);
                    }
                    // Sequentially updating the list with serch strings
                    if (listMode == 1 && requestListFragment != null) {
                        // Emptying the box after a server search reloads page 1 with no key; for
                        // example, after searching "101" and deleting it, filterText is "101", so
                        // the reload fires. Otherwise the fragment filters locally only while its
                        // getCurrentPage value, which showResultCount sets from the server count,
                        // is below 100.
                        if(s!=null && s.length()==0 && filterText != null && !filterText.isEmpty()) {
                            requestListFragment.setFilterText(s);
                            loadRequests(1, "");
                        }else if(requestListFragment.getCurrentPage() < 100)
                            requestListFragment.setFilterText(s);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearImageView.setOnClickListener(this::clearFilterText);
    }

    /**
     * Codes other than 1, 7 and 2 leave the frame's listener unchanged.
     */
    private void bindTabClick(int tabAction, View frame) {
        switch (tabAction) {
            case 1:
                frame.setOnClickListener(v -> noOp(v));
                break;
            case 7:
                frame.setOnClickListener(this::onCloseClicked);
                break;
            case 2:
                frame.setOnClickListener(this::onRetryClicked);
                break;
        }
    }

    /**
     * It is use to receive callback for response which comes from the server.
     *
     * @param requestId  - API request identifier
     * @param jsonObject - Response body
     */
    @Override
    public void onResponse(int requestId, JSONObject headers, JSONObject jsonObject) {
        // Only request 593 is handled; replies with any other id are ignored.
        switch (requestId) {
            case 593:
                try {
                    // Cleared before parsing so that a failed parse does not block later loads.
                    isLoading = false;
                    // A reply with no status makes the equalsIgnoreCase call throw, and the
                    // generic catch below handles it.
                    ReviewRequestResponse responseObj = new Gson().fromJson(jsonObject.toString(), ReviewRequestResponse.class);
                    String status = responseObj.getStatus();
                    // A non-success status hides the progress dialog and shimmer and shows a
                    // message; isLoading is already cleared.
                    if (status.equalsIgnoreCase("success")) {
                        // Runs on the thread-pool executor, so it does not wait behind other
                        // AsyncTasks on the serial one. currentPage ties the stored rows to the
                        // page that was requested.
                        new DatabaseTask(context,
                                "insert_review_requests",
                                responseObj.getResult(),
                                currentPage,
                                false,
                                parentRequestId,
                                (result) -> onReviewsSaved(responseObj, result)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        hideProgressDialog();
                        if (currentPage == firstPage)
                            requestListFragment.hideShimmer();
                        DialogHelper2.create(context)
                                .showPlainMessage(getResources().getString(R.string.invalid_response));
                    }
                } catch (JsonSyntaxException e) {
                    AppLog.logException(e);
                    hideProgressDialog();
                    if (currentPage == firstPage)
                        requestListFragment.hideShimmer();
                    hideProgressDialog();
                    DialogHelper2.create(context)
                            .showPlainMessage(getResources().getString(R.string.invalid_response));
                } catch (Exception e) {
                    AppLog.logException(e);
                    hideProgressDialog();
                    if (currentPage == firstPage)
                        requestListFragment.hideShimmer();
                    hideProgressDialog();
                    DialogHelper2.create(context)
                            .showPlainMessage(getResources().getString(R.string.invalid_response));
                }
                break;
        }
    }

    @Override
    public void onProgress(int requestId, int responseCode) {

    }

    /**
     * It is use to notify when network error occurred on API request.
     *
     * @param requestId - API request identifier
     */
    @Override
    public void onNetworkError(int requestId, JSONObject headers) {
        // Clears isLoading so the user can retry.
        isLoading = false;
        hideProgressDialog();
        DialogHelper2.create(context)
                .showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onConfirm(String requestId, String JsonArray) {
    }

    @Override
    public void onGuestAction(String key, GuestListItem item) {

    }

    /**
     * It is use to notify the error response like authentication failure ,internal server error.
     *
     * @param requestId  - API request identifier
     * @param error_code - Error code
     * @param body       - Error body
     */
    @Override
    public void onErrorResponse(int requestId, JSONObject headers, int error_code, String body) {
        // isLoading is cleared and the dialog hidden for every request id before branching.
        isLoading = false;
        hideProgressDialog();
        switch (requestId) {
            case 593:
                try {

                    // Expects a body shaped like {"result":{"message":"..."}}; a non-JSON body or
                    // missing keys go to the catch and show the generic message.
                    // PARENT_REQUEST_CLOSED shows an OK dialog whose dismissal finishes this
                    // screen.
                    String errorStr = new JSONObject(body).getJSONObject("result").getString("message");
                    if (errorStr.equalsIgnoreCase("PARENT_REQUEST_CLOSED")) {
                        DialogHelper2.create(context)
                                .showPlainMessageWithOk(getResources().getString(R.string.parent_request_already_closed), this::onParentClosedDismissed);

                    } else {
                        DialogHelper2.create(context)
                                .showPlainMessage(getResources().getString(R.string.invalid_response));
                    }
                } catch (Exception e) {
                    DialogHelper2.create(context)
                            .showPlainMessage(getResources().getString(R.string.invalid_response));
                }
                break;
            default:
                DialogHelper2.create(context)
                        .showPlainMessage(getResources().getString(R.string.server_error));
                break;
        }
    }

    /**
     * Starts the shared LoadLatestTask only when it is not already running, calling restart before
     * each execute.
     */
    @Override
    public void onPrevious() {
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    /**
     * It is use to notify any authentication error happened on API request.
     *
     * @param requestId  - API request identifier
     * @param error_code - Error code
     * @param body       - Error body
     */
    @Override
    public void onAuthError(int requestId, JSONObject headers, int error_code, String body) {
        // Shows no message; it only closes the dialog and clears isLoading so later loads are
        // allowed.
        hideProgressDialog();
        isLoading = false;
    }

    /**
     * It is use to notify timeout on API request.
     *
     * @param requestId - API request identifier
     */
    @Override
    public void onTimeout(int requestId, JSONObject headers) {
        // Clears isLoading so the user can retry after the timeout message.
        isLoading = false;
        hideProgressDialog();
        DialogHelper2.create(context)
                .showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Shows the dialog, then reloads page 1 with no search key.
     */
    @Override
    public void onRefresh() {
        showProgressDialog(getResources().getString(R.string.pls_wait));
        loadRequests(1, "");
    }

    @Override
    public void onStatusChanged(int position) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel(String requestId, String jsonArray) {

    }

    /**
     * Clearing the text first runs onTextChanged. On the first call requestListFragment is still
     * null, so that step triggers no reload. Each call builds a new fragment and replaces the
     * previous one.
     */
    public void showRequestFragment() {

        filterEditText.setText("");
        listMode = 1;

        setupHeaderIcons();

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        requestListFragment = new ReviewRequestListFragment();
        requestListFragment.setDiscrepant(discrepant);
        requestListFragment.setParentRequestId(parentRequestId);
        requestListFragment.setServiceAreaId(statusFilter);

        // replace and commit act on the transaction; the fragment is configured before them so it
        // has its parent id, discrepant flag and service area id when attached.
        fragmentTransaction.replace(R.id.fragment, requestListFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onNext() {
    }

    @Override
    public void onItemAction(String key, int position, String value) {
    }

    @Override
    public void onRoomAction(String key, RoomsItem room) {
    }

    @Override
    public void onToggle(boolean b) {
        super.onToggle(b);

        // The first call after onResume is skipped
        if (!skipNextRefresh) {
            // Only a true value reloads page 1; false does nothing beyond the super call.
            if (b) {
                loadRequests(1, "");

            }
        } else {
            skipNextRefresh = false;
        }

    }

    /**
     * With currentPage at 3 this asks for page 4 and shows the dialog; if the call is dropped,
     * currentPage stays at 3.
     */
    @Override
    public void onLoadMore() {
        // Asks for the next page; fetchRequests moves currentPage forward only when the request
        // really goes out.
        loadRequests(currentPage + 1, "");
    }

    /**
     * A successful result for request code 500 reloads page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == refreshRequestCode) {
            loadRequests(1, "");
        }
    }

    /**
     * finish after super ensures the screen closes even if the base class handles back itself.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Order matters: context must be set before bindViews reads preferences, readExtras must run
     * before the title is set, and setupFilter must run before initList because
     * showRequestFragment uses filterEditText.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_open_request);

        context = this;
        responseListener = this;
        readExtras();
        setTitleText((TextView) findViewById(R.id.title), title);
        bindViews();
        setupFilter();
        initList();

        // These static hooks point at this instance so other screens can reach the open sub-list;
        // each new instance replaces them, and onDestroy clears the ones still pointing here.
        currentSubListener = this;
        currentRefreshListener = this;
        currentTabListener = this;

        // Cleared here so the onResume that follows fetches page 1 silently.
        AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(false);

    }

    /**
     * The identity checks keep a newer instance's hooks in place when an older instance is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (currentSubListener == this) currentSubListener = null;
        if (currentRefreshListener == this) currentRefreshListener = null;
        if (currentTabListener == this) currentTabListener = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN already delivers this on the main thread; the post delays showing the counts
     * until the next turn of the main loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper wrapper) {

        new Handler(Looper.getMainLooper()).post(() -> showEventMessage(wrapper));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume so the first network-state callback that follows is ignored;
        // onToggle clears the flag on that call, so only later changes reload page 1.
        skipNextRefresh = true;
        WindowPreferences.getInstance(context).setWindow("supervisor_sublist_request");

        // The flag is false right after onCreate, so the first resume fetches page 1 without the
        // loader. Once onReviewsSaved sets the flag to true, later resumes skip this fetch.
        if (!AppPreferences2.getInstance(context).isReviewReqFetchSocketDisconnect()) {
            try {
                HomePageActivity.sessionActive = true;
            } catch (Exception e) {
                AppLog.logException(e);
            }
            fetchRequests(1, "", false);
        }

        // A logged-out screen finishes and skips the rest of onResume.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
            return;
        }
        // Starts LoadLatestTask unless it is already running.
        onPrevious();
        focusDummy.requestFocus();

        onScreenResumed();
    }

    /**
     * When reqJson carries a status of Closed, in any letter case, the stored closed count goes up
     * by one; unparsable JSON is only logged. After that the fragment retries its load, the dialog
     * is hidden and LoadLatestTask is started.
     */
    @Override
    public void onFailure(String reqJson) {
        try {
            JSONObject status = new JSONObject(reqJson);
            if (status.has("status")) {
                if (status.getString("status").equalsIgnoreCase("Closed")) {
                    AppPreferences2.getInstance(context).setReviewClosedCount(AppPreferences2.getInstance(context).getReviewClosedCount() + 1);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        if (listMode == 1) {
            if (requestListFragment != null)
                requestListFragment.retryLoadRequests();
        }
        hideProgressDialog();
        onPrevious();
    }

    @Override
    public void onHousekeepingRequestAction(String key, HKRequestItem item) {

    }



}
