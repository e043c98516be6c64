/*
 * Shows log book requests in two tabs, open and closed, each backed by a fragment swapped into one
 * container, and keeps them in step with the server. Requests are fetched through
 * ServiceRequestApi under request id 557. onResponse parses the JSON with Gson and hands the data
 * to a DatabaseTask that inserts it; onRequestsInserted then tells the open fragment to refresh.
 * listMode decides which fragment receives search text, reloads and count updates, and
 * updateHeaderForMode rewires the header buttons whenever the tab changes. When the launching
 * intent carries SERVICE_AREA_ID, the tab bar and FAB are hidden, the closed tab ignores taps and
 * the right button refetches instead of opening the filter screen.
 */
package com.caltebex.android.modules.log_book.activities;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiListener;

import app.background.DatabaseTask;
import app.background.LoadLatestTask;

import ui2.BaseActivity;

import app.callbacks.ErrorCallback;
import app.callbacks.IndexListener;
import app.callbacks.NavigationListener;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheetLostFound;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.request_creation.activities.ListLocationsForRequest;
import com.caltebex.android.modules.review_requests.activities.RequestFilterActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests.LogBookReqestsResponse;
import com.elrevio.messageboxcore.db.db_methods.RequestLogDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import com.google.gson.Gson;

import app.event.bus.MessageWrapper;

import ui.requests.ClosedRequestsFragment;
import ui.requests.OpenRequestsFragment;

import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;

import org.greenrobot.eventbus.Subscribe;

import listeners.ActionListener;

import me.grantland.widget.AutofitLayout;

import app.melrivio.MelriVioUpdater;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import requests.ServiceRequestApi;

import app.task.RequestCountTask;

import app.util.AppLog;
import app.util.WindowPreferences;

/**
 * One instance serves as API callback, navigation listener, error callback and index listener, so
 * results from the API, background tasks and fragments all come back into this activity.
 */
public class LogBookActivity extends BaseActivity implements NavigationListener, ErrorCallback, IndexListener, ActionListener, ApiListener {

    /**
     * Static references to the latest created instance, set at the end of onCreate; they are
     * cleared when that instance is destroyed.
     */
    public static NavigationListener networkListener;
    public static ErrorCallback eventListener;
    /**
     * Request code for the filter screen; onActivityResult acts only on locationRequestCode.
     */
    private final int filterRequestCode = 500;
    private final int locationRequestCode = 104;
    /**
     * Values held in listMode; listMode starts at 1, so a new activity is in open mode before
     * showOpenRequests runs.
     */
    private final int openMode = 1;
    private final int closedMode = 2;
    MelriVioUpdater eventDialog;
    OpenRequestsFragment openRequestsFragment;
    ClosedRequestsFragment closedRequestsFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Set in onCreate to the first location stored in RequestLogDao, replaced by the location
     * picker's result, and passed to each new OpenRequestsFragment.
     */
    String selectedLocationId;
    AutofitLayout openTab, closedTab;
    ApiListener requestCallback;
    /**
     * Null means the full log book; otherwise it holds the SERVICE_AREA_ID extra and switches the
     * screen to its reduced service-area layout.
     */
    String serviceAreaId = null;
    private ImageView clearImage;
    private TextView openCountText, closedCountText;
    private ListView inboxList;
    private EditText filterInput;
    private RelativeLayout outerLayout;
    RelativeLayout fabLayout;
    private TextView noResultText;
    private LinearLayout tabBar, focusDummy;
    private Context context;
    /**
     * Set by every onResume so that the next onToggle skips its fetch and clears the flag, because
     * onResume has already started a fetch.
     */
    private boolean ignoreNextResume;
    private int listMode = 1;
    private RelativeLayout rightFrame1, leftFrame, rightFrame;
    ImageView rightImage, rightImageRefresh, leftImage, leftImage1;
    /**
     * True while closed requests are being picked for deletion; performPrimaryAction and
     * confirmDeleteHistory branch on it.
     */
    private boolean selectionMode = false;

    /**
     * Swaps the header icon to a tick and calls closedRequestsFragment directly, a field set only
     * by showClosedRequests, so this is reached from the closed tab.
     */
    private void enterSelectionMode() {
        selectionMode = true;

        rightImage.setImageResource(R.drawable.ic_icn_tick);
        closedRequestsFragment.markAdapterLoading();

    }

    /**
     * Always requests the full list with empty search text; the reply arrives in onResponse
     * because requestCallback is this activity. onResume passes false and shows the dialog itself
     * on the first resume only.
     */
    private void fetchRequests(boolean showLoading) {
        if (showLoading) showLoadingDialog(getResources().getString(R.string.pls_wait));
        ServiceRequestApi.create(context).getLogBook(557, null, "", requestCallback);
    }

    /**
     * Needs serviceAreaId already read, since icons and visibility depend on it; tabBar is looked
     * up before initTabs because initTabs may hide it.
     */
    private void initViews() {
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        initTabs();
        noResultText = (TextView) findViewById(R.id.no_result_text);
        inboxList = (ListView) findViewById(R.id.lv_inbox);
        leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
        rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        rightFrame1 = (RelativeLayout) findViewById(R.id.rightFrame1);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage1 = (ImageView) findViewById(R.id.leftImage1);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImageRefresh = (ImageView) findViewById(R.id.rightImageRefresh);

        // Filter icon for the full log book, refresh icon in service-area mode; onFilterClicked
        // makes the same choice for the tap.
        if (serviceAreaId == null) {
            rightImage.setImageResource(R.drawable.ic_icn_filter);
        } else {
            rightImage.setImageResource(R.drawable.ic_refresh);
        }
        // Users of group 4 get no right header image at all.
        if (AppPreferences2.getInstance(context).isUserGroup4()) {
            rightImage.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
        }

        if (serviceAreaId == null) {
            ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_logbook_back);
        }

        if (serviceAreaId != null) rightFrame.setVisibility(View.VISIBLE);

        rightFrame.setOnClickListener(v -> onFilterClicked(v));

        leftFrame.setVisibility(View.VISIBLE);
        leftFrame.setOnClickListener(v -> onBackClicked(v));

        outerLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        fabLayout = (RelativeLayout) findViewById(R.id.rl_fab);

        if (serviceAreaId != null) fabLayout.setVisibility(View.GONE);
        // The global layout listener is how the soft keyboard is detected; see onGlobalLayout.
        outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
        ImageView fab = (ImageView) findViewById(R.id.fab);
        fab.setOnClickListener(v -> onFabClicked(v));
    }

    /**
     * Completion callback of the insert DatabaseTask. Only the open fragment is refreshed, but the
     * loading dialog is hidden in both modes.
     */
    private void onRequestsInserted(Object data) {
        if (listMode == openMode) {
            if (openRequestsFragment != null) {
                openRequestsFragment.refreshIfDbReady();
            }
        }
        hideLoadingDialog();
    }

    private static void onDeleteCancelled(View v) {
    }

    /**
     * Positive button of the delete-history dialog; every closed request is closed through the
     * fragment.
     */
    private void onDeleteConfirmed(View v) {
        closedRequestsFragment.closeAllRequests();
    }

    /**
     * Result of get_closed_req_count, cast from Object, so the task must deliver an Integer.
     * Selection mode is entered only when at least one closed request exists; with 0 the header
     * stays as it is.
     */
    private void onClosedCountLoaded(Object data) {
        int count = (Integer) data;
        if (count > 0) {
            // Show trash icon
            leftImage.setImageResource(R.drawable.ic_icn_trash_white);

            // Enter selection mode
            enterSelectionMode();
        }
    }

    /**
     * In service-area mode this refetches. Otherwise it opens the filter screen and hides the
     * keyboard; getCurrentFocus can return null, and the exception that follows is caught and
     * logged.
     */
    private void onFilterClicked(View v) {
        if (serviceAreaId != null)
            fetchRequests(true);
        else {
            startActivityForResult(new Intent(context, RequestFilterActivity.class), filterRequestCode);
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Both branches finish; only the full log book mode also turns off the exit animation.
     */
    private void onBackClicked(View v) {
        if (serviceAreaId != null) {
            finish();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Posted from onGlobalLayout once the keyboard has closed; in service-area mode the bars stay
     * hidden.
     */
    private void showBottomBars() {
        if (serviceAreaId == null) {

            tabBar.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The gap between the root view height and this layout's height is taken as the keyboard.
     * Example: root 2000 px, layout 1400 px gives 600 > 400, so the bars are hidden; a layout of
     * 1900 px gives 100, so showBottomBars runs 25 ms later.
     */
    private void onGlobalLayout() {
        int screenHeight = outerLayout.getRootView().getHeight();

        int heightDiff = screenHeight - outerLayout.getHeight();

        // 20% keyboard visible
        if (heightDiff > screenHeight * 20 / 100) {

            if (serviceAreaId == null) {
                tabBar.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
            }

        } else {

            outerLayout.postDelayed(() -> showBottomBars(), 25);
        }
    }

    private void onFabClicked(View v) {
        Intent intent = new Intent(context, ActionSheetLostFound.class);
        intent.putExtra("NewLos", false);
        startActivity(intent);
    }

    /**
     * The dialog is built once on first use and reused; each event only updates its counts with
     * messageWrapper.value.
     */
    private void showEventDialog(MessageWrapper messageWrapper) {

        if (eventDialog == null) {
            eventDialog = new MelriVioUpdater((Activity) context);
        }

        eventDialog.updateCounts(messageWrapper.value);
    }

    /**
     * For count 3 the label becomes the R.string.closed text followed by " (3)".
     */
    private void setClosedCountText(Object data) {
        int count = (Integer) data;
        closedCountText.setText(getResources().getString(R.string.closed) + " (" + count + ")");
    }

    private void setClosedCountLabel(Object data) {
        int count = (Integer) data;
        closedCountText.setText(getResources().getString(R.string.closed) + " (" + count + ")");
    }

    private void setOpenCountText(Object data) {
        int count = (Integer) data;
        openCountText.setText(getResources().getString(R.string.open) + " (" + count + ")");
    }

    /**
     * Handles only the IME search action and consumes it by returning true. A search goes to the
     * server only in open mode with non-empty text; in closed mode the TextWatcher has already
     * filtered locally.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (!filterInput.getText().toString().isEmpty()) {

                if (listMode == openMode) {
                    // OPEN REQUESTS → API
                    showLoadingDialog(getResources().getString(R.string.pls_wait));
                    ServiceRequestApi.create(context).getLogBook(557, null, filterInput.getText().toString(), requestCallback);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Clearing the text also fires the TextWatcher, which in open mode sends its own fetch with
     * empty text as well as the one below.
     */
    private void onClearSearchClicked(View v) {
        filterInput.setText("");

        showLoadingDialog(getResources().getString(R.string.pls_wait));
        ServiceRequestApi.create(context).getLogBook(557, null, filterInput.getText().toString(), requestCallback);
    }

    private void onRefreshClicked(View v) {
        refreshRequests();
    }

    private void onFilterButtonClicked(View v) {
        openFilterScreen();
    }

    private void onPrimaryButtonClicked(View v) {
        performPrimaryAction();
    }

    private void onLeftActionClicked(View v) {
        confirmDeleteHistory();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onLocationClicked(View v) {
        openLocationPicker();
    }

    private void onOpenTabClicked(View v) {
        showOpenRequests();
    }

    /**
     * The closed tab does nothing in service-area mode.
     */
    private void onClosedTabClicked(View v) {
        if (serviceAreaId == null) showClosedRequests();
    }

    /**
     * Toggles selection mode. When off, the closed count is loaded on the thread pool and
     * onClosedCountLoaded enters selection only if it is above zero; when on, selection ends and
     * the back and edit icons return.
     */
    public void performPrimaryAction() {

        if (!selectionMode) {
            new RequestCountTask(context, "get_closed_req_count", null, this::onClosedCountLoaded)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            exitSelectionMode();

            leftImage.setImageResource(R.drawable.ic_logbook_back);
            rightImage.setImageResource(R.drawable.ic_edit_white);
        }
    }

    /**
     * In selection mode the user must confirm before all closed requests are closed; outside it
     * the button simply leaves the screen.
     */
    public void confirmDeleteHistory() {

        if (selectionMode) {
            String confirmationMsg = context.getResources().getString(R.string.delete_history);

            DialogHelper2.create(context).showTwoOptions(confirmationMsg, this::onDeleteConfirmed, LogBookActivity::onDeleteCancelled);
        } else {
            finish();
        }
    }

    /**
     * Started without a request code, unlike in onFilterClicked, so no result comes back here.
     */
    private void openFilterScreen() {
        startActivity(new Intent(context, RequestFilterActivity.class));
    }

    /**
     * Passes the current location so the picker can mark it; the choice returns through
     * onActivityResult under locationRequestCode.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(context, ListLocationsForRequest.class);
        intent.putExtra("selectedLocation", selectedLocationId);
        startActivityForResult(intent, locationRequestCode);
    }

    private void refreshRequests() {
        fetchRequests(true);
    }

    /**
     * Each call builds a new fragment and replaces whatever the container holds. listMode is set
     * first because updateHeaderForMode reads it; serviceAreaId is passed as the fragment's search
     * text.
     */
    public void showOpenRequests() {
        listMode = openMode;

        // Update toolbar/header UI
        updateHeaderForMode();

        // Switch tab UI
        openTab.setSelected(true);
        closedTab.setSelected(false);

        findViewById(R.id.fragment).setVisibility(View.VISIBLE);

        // Replace fragment
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        openRequestsFragment = new OpenRequestsFragment();
        openRequestsFragment.setSearchText(serviceAreaId);
        openRequestsFragment.setCompanyLocationId(selectedLocationId);
        fragmentTransaction.replace(R.id.fragment, openRequestsFragment);
        fragmentTransaction.commit();
    }

    /**
     * A new ClosedRequestsFragment replaces the old reference, so any selection held by a previous
     * one is dropped.
     */
    private void showClosedRequests() {
        listMode = closedMode;

        // Update toolbar/header UI
        updateHeaderForMode();

        // Switch tab UI
        openTab.setSelected(false);
        closedTab.setSelected(true);

        // Always show fragment container
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);

        // Create and show ClosedRequestsFragment
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        closedRequestsFragment = new ClosedRequestsFragment();
        fragmentTransaction.replace(R.id.fragment, closedRequestsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Open mode wires refresh (2) and close (7), and shows the location button (8) only when more
     * than one location is stored. Closed mode resets selectionMode and wires the selection toggle
     * (5) and delete-or-leave (6).
     */
    private void updateHeaderForMode() {

        if (listMode == openMode) {
            rightFrame.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.ic_refresh);

            if (RequestLogDao.getInstance(context).countLocations() > 1) {
                findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location);
                setClickAction(8, findViewById(R.id.rightSearch));
            }
            setClickAction(2, rightFrame);

            leftImage.setImageResource(R.drawable.back_purple);
            setClickAction(7, leftFrame);

        } else if (listMode == closedMode) {
            selectionMode = false;
            rightImage.setImageResource(R.drawable.ic_edit_white);
            setClickAction(1, rightFrame1);
            setClickAction(5, rightFrame);
            setClickAction(6, leftFrame);
        }
    }

    /**
     * Search field handling:
     * - ENTER → API
     * - TEXT CHANGE → Fragment method
     */
    private void initSearch() {
        // focusDummy takes focus in onResume so the search field does not hold it.
        focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);
        filterInput = (EditText) findViewById(R.id.filter);
        clearImage = (ImageView) findViewById(R.id.iv_clear);

        filterInput.setVisibility(View.VISIBLE);

        // Enter key triggers search
        filterInput.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

        // Live text filtering
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The clear icon is visible only while there is text.
                    if (s != null && s.length() > 0)
                        clearImage.setVisibility(View.VISIBLE);
                    else
                        clearImage.setVisibility(View.GONE);
                    // Closed mode filters locally only. Open mode filters locally too, and when
                    // the field becomes empty it reloads the full list from the server.
                    if (listMode == closedMode) {
                        if (closedRequestsFragment != null) {
                            closedRequestsFragment.filterList(s);
                        }
                    } else if (listMode == openMode) {
                        if (openRequestsFragment != null) {
                            openRequestsFragment.filterRequests(s);
                        }
                        if (s != null && s.length() == 0) {
                            showLoadingDialog(getResources().getString(R.string.pls_wait));
                            ServiceRequestApi.create(context).getLogBook(557, null, filterInput.getText().toString(), requestCallback);
                        }
                    }
                } catch (Exception e) {
                    // Errors while filtering are logged and not thrown, so typing cannot end the
                    // activity.
                    AppLog.logException(e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) { /* no-op */ }
        });
        clearImage.setOnClickListener(v -> onClearSearchClicked(v));
    }

    /**
     * Maps small action ids to header listeners: 2 refresh, 4 filter screen, 5 selection toggle, 6
     * delete-or-leave, 7 close, 8 location picker. Ids with no case leave the view's listener as
     * it was.
     */
    private void setClickAction(int id, View v) {
        switch (id) {
            case 2:
                v.setOnClickListener(view -> onRefreshClicked(view));
                break;
            case 4:
                v.setOnClickListener(view -> onFilterButtonClicked(view));
                break;
            case 5:
                v.setOnClickListener(view -> onPrimaryButtonClicked(view));
                break;
            case 6:
                v.setOnClickListener(view -> onLeftActionClicked(view));
                break;
            case 7:
                v.setOnClickListener(view -> onCloseClicked(view));
                break;
            case 8:
                v.setOnClickListener(view -> onLocationClicked(view));
                break;
        }
    }

    /**
     * The open tab is preselected to match showOpenRequests in onCreate; the menu is bound only in
     * full log book mode.
     */
    private void initTabs() {
        findViewById(R.id.lv_logbook_header).setVisibility(View.VISIBLE);
        openCountText = (TextView) findViewById(R.id.tv_logbook_open);
        closedCountText = (TextView) findViewById(R.id.tv_logbook_closed);
        openTab = (AutofitLayout) findViewById(R.id.layout_open);
        closedTab = (AutofitLayout) findViewById(R.id.layout_close);

        openTab.setSelected(true);

        openTab.setOnClickListener(view -> onOpenTabClicked(view));
        closedTab.setOnClickListener(view -> onClosedTabClicked(view));
        if (serviceAreaId != null) tabBar.setVisibility(View.GONE);
        else
            MenuNavigator.create(this, 4).bindMenu();

    }

    /**
     * Only request 557 is handled. A result count of "0" just hides the dialog, so the database is
     * left untouched. A missing result or count is logged and falls through to full parsing.
     */
    @Override
    public void onResponse(int requestId, JSONObject requestParams, JSONObject response) {
        if (requestId == 557) {
            try {
                if (response != null) {
                    String count = response.getJSONObject("result").getString("count");
                    if (count.equalsIgnoreCase("0")) {
                        hideLoadingDialog();
                        return;
                    }
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }

            // If response is null there is nothing to parse, so only the dialog is hidden.
            if (response == null) {
                hideLoadingDialog();
                return;
            }
            // Gson maps the whole reply; a status other than "success" (any case) only hides the
            // dialog, while success leaves it to onRequestsInserted after the insert.
            LogBookReqestsResponse res = new Gson().fromJson(response.toString(), LogBookReqestsResponse.class);

            if (res.getStatus().equalsIgnoreCase("success")) {

                new DatabaseTask(context, "insert_logBook_requests", res.getResult()
                        .getData(), this::onRequestsInserted)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                hideLoadingDialog();
            }
        }
    }

    /**
     * Type 1 updates the open label only when RequestLogDao has a LOS category, and type 2 updates
     * the closed label; every call then runs onRefresh, which reruns LoadLatestTask.
     */
    @Override
    public void onProgress(int type, int count) {
        if (type == 1) {
            if (RequestLogDao.getInstance(context).hasLosCategory()) {
                openCountText.setText(getResources().getString(R.string.open) + " (" + count + ")");
            }
        } else if (type == 2) {
            closedCountText.setText(getResources().getString(R.string.closed) + " (" + count + ")");
        }
        onRefresh();
    }

    /**
     * Network, server and timeout errors each hide the dialog and show a message; auth errors only
     * hide it.
     */
    @Override
    public void onNetworkError(int requestId, JSONObject failedParser) {
        hideLoadingDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onGuestAction(String s, GuestListItem guestListItem) {

    }

    @Override
    public void onErrorResponse(int requestId, JSONObject requestParams, int statusCode, String message) {
        hideLoadingDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
    }

    /**
     * LoadLatestTask is a shared instance; it is restarted and executed only when not already
     * running, so overlapping calls do not start a second run.
     */
    @Override
    public void onPrevious() {

        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }

    }

    @Override
    public void onAuthError(int requestId, JSONObject requestParams, int statusCode, String message) {
        hideLoadingDialog();
    }


    @Override
    public void onTimeout(int requestId, JSONObject requestParams) {
        hideLoadingDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onNext() {

    }

    /**
     * The value received is shown as the open count.
     */
    @Override
    public void onIndexChanged(int type) {

        updateOpenCountTitle(type);
    }

    @Override
    public void onRefresh() {
        onPrevious();
    }

    @Override
    public void onItemAction(String s, int i, String s1) {

    }

    @Override
    public void onRoomAction(String s, RoomsItem roomsItem) {

    }

    /**
     * The first call after onResume is skipped, since onResume already fetched; later calls fetch
     * with a dialog when the view becomes visible.
     */
    @Override
    public void onToggle(boolean visible) {
        super.onToggle(visible);
        if (!ignoreNextResume) {
            if (visible) {
                fetchRequests(true);
            }
        } else
            ignoreNextResume = false;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Clears the title text and sets the open tab label, e.g. count 5 gives the R.string.open text
     * followed by " (5)".
     */
    public void updateOpenCountTitle(int updatedCount) {
        View titleView = findViewById(R.id.title);
        View titleLExtra = findViewById(R.id.tv_logbook_open);
        setTextWithOffline((TextView) titleView, "", (TextView) titleLExtra, getResources().getString(R.string.open) + " (" + updatedCount + ")");
    }

    /**
     * Only picker results are handled; null data leaves the location unchanged. In open mode the
     * fragment reloads at once; in closed mode the new id is stored and used when the open tab is
     * next built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.locationRequestCode) {
            if (data != null) {
                selectedLocationId = data.getStringExtra("locationId");
                if (listMode == openMode) {
                    if (openRequestsFragment != null) {
                        openRequestsFragment.setCompanyLocationId(selectedLocationId);
                        openRequestsFragment.reload();
                    }
                }
            }
        }
    }

    /**
     * Order matters: context and requestCallback before initViews, serviceAreaId before initViews
     * reads it, selectedLocationId before showOpenRequests passes it on, and the static references
     * last, once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request);
        context = this;
        requestCallback = this;
        if (getIntent().hasExtra("SERVICE_AREA_ID"))
            serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");
        initViews();
        initSearch();
        selectedLocationId = RequestLogDao.getInstance(context).getFirstLocationId();
        showOpenRequests();
        networkListener = this;
        eventListener = this;
    }

    /**
     * EventBus already delivers on the main thread; the post defers the dialog update to a later
     * pass of the main loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper messageWrapper) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showEventDialog(messageWrapper));
    }

    /**
     * Lets only the first onResume show the loading dialog; later ones fetch in the background.
     */
    boolean firstResume = true;

    /**
     * A logged-out user is sent away before any fetch. Otherwise each resume fetches without a
     * dialog (except the first), reruns LoadLatestTask, moves focus off the search field, and in
     * open mode refreshes the closed tab's count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user is sent away and the rest of onResume is skipped.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
            return;
        }
        ignoreNextResume = true;
        WindowPreferences.getInstance(context).setWindow("lost_found_listing");
        if (firstResume) {
            showLoadingDialog(getResources().getString(R.string.pls_wait));
            firstResume = false;
        }
        try {
            HomePageActivity.sessionActive = true;
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        fetchRequests(false);

        onPrevious();
        focusDummy.requestFocus();
        hideKeyboard();

        if (listMode == openMode) {
            new RequestCountTask(context, "get_closed_req_count", null, this::setClosedCountText)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reloads the current tab from the local database and refreshes the other tab's count, then
     * hides the dialog and reruns LoadLatestTask. With no fragment for the current mode only the
     * last two steps run.
     */
    @Override
    public void onFailure(String errorMessage) {
        if (listMode == openMode && openRequestsFragment != null) {
            openRequestsFragment.reload();

            new RequestCountTask(context, "get_closed_req_count", null, this::setClosedCountLabel)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (listMode == closedMode && closedRequestsFragment != null) {
            closedRequestsFragment.refreshFromDb();

            new RequestCountTask(context, "get_open_req_count", null, this::setOpenCountText)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        hideLoadingDialog();
        onPrevious();
    }

    /**
     * Static references are cleared only while they still point to this instance, so a newer
     * instance's registration is kept.
     */
    @Override
    protected void onDestroy() {
        if (networkListener == this) networkListener = null;
        if (eventListener == this) eventListener = null;
        super.onDestroy();
    }

    @Override
    public void onHousekeepingRequestAction(String e, HKRequestItem hkRequestItem) {

    }

    @Override
    public void onStatusChanged(int size) {

    }

    @Override
    public void onLoadMore() {
    }

    public void onSelectionCleared() {
        exitSelectionMode();
    }

    /**
     * Restores the back and edit icons and lets the fragment update its list; it calls
     * closedRequestsFragment directly, like enterSelectionMode.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        rightImage.setImageResource(R.drawable.ic_edit_white);
        leftImage.setImageResource(R.drawable.ic_logbook_back);
        closedRequestsFragment.updateListState();
    }
}
