/*
 * Shows a supervisor's service requests in four tabs (open, closed, all and ppm) that share one
 * fragment container, plus a search field and header buttons that act on whichever tab is active.
 * The closed and all tabs load through their own fragments. For the open and ppm tabs the activity
 * fetches pages itself with request code 577, using either a filter stored as JSON in preferences
 * or a filter built from two category lists that CategoryTask loads one after the other. A reply
 * reaches onResponse, is stored by a DatabaseTask, and then onResponseStored saves the counts to
 * preferences and reloads the active fragment on the UI thread. The fetch and the response share
 * activeTab, pageNumber, searchText and the loadInProgress guard, and onCreate must bind the
 * search field before the first tab is shown.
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

import listeners.ActionListener;
import app.chats.RequestListFragment;
import app.api.ApiListener;
import app.background.DatabaseTask;
import app.background.LoadLatestTask;
import app.melrivio.MelriVioUpdater;
import ui2.BaseActivity;
import org.greenrobot.eventbus.Subscribe;
import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.NavigationListener;
import app.request.actions.CategoryTask;
import events.GuestCheckInEvent;
import app.event.bus.MessageWrapper;
import app.menu.ClosedRequestsFragment;
import app.menu.ReviewRequestListFragment;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.ReviewRequestResponse;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import requests.ServiceRequestApi;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OpenRequestActivityForSupervisor extends BaseActivity
        implements NavigationListener,
        ErrorCallback,
        ActionListener,
        ApiListener,
        ConfirmListener {

    /**
     * Set to this activity in onCreate, and used for every preference, API, dialog and background
     * task call.
     */
    private Context context;

    /**
     * Although the bus already delivers this on the main thread, posting to the main looper runs
     * the count update in a later pass of the message loop rather than inside the bus dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper wrapper) {
        new Handler(Looper.getMainLooper()).post(() -> updateMelriVio(wrapper));
    }
/**
 * Created on the first MessageWrapper event by updateMelriVio and reused for every later one.
 */
MelriVioUpdater melriVioUpdater;
/**
 * As a sticky subscriber this can also receive a check-in event that was posted before it was
 * registered.
 */
@Subscribe(sticky = true ,  threadMode = ThreadMode.MAIN)
public void onEvent(GuestCheckInEvent event) {
    // Only the "guestCheckIn" name, compared without case, on the open tab triggers a retry; the
    // closed, all and ppm tabs do not react to a check-in.
    if(event.getEventName().equalsIgnoreCase("guestCheckIn")){
        if(activeTab == OPEN_TAB_TYPE) {
            if(openRequestsFragment!= null) openRequestsFragment.retryLoadRequests();
        }
    }
}
    RelativeLayout fabLayout;
    private RelativeLayout leftFrame, rightFrame;
    private RelativeLayout outerLayout;
    private TextView subtitleView;
    ImageView rightImage;
    ImageView leftImage;
    final int initialPage = 1;
    private EditText filterInput;
    private ImageView clearButton;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ReviewRequestListFragment openRequestsFragment;
    ClosedRequestsFragment closedRequestsFragment;
    private RelativeLayout openTab, closedTab, allTab, ppmTab;
    RequestListFragment requestListFragment;
    ReviewRequestListFragment ppmRequestsFragment;
    private ImageView allIcon, openIcon, closedIcon,ppmIcon;

    private LinearLayout tabBar, focusDummy;

    /**
     * The search text of the last request that actually went out; the text watcher compares it
     * with the field to reload page 1 when a server-side search is cleared.
     */
    String searchText;
    /**
     * Set in onCreate and cleared in onDestroy only while they still point to this instance, so
     * destroying an older instance never clears a newer instance's references.
     */
    public static NavigationListener navigationListenerRef;
    public static ErrorCallback errorCallbackRef;
    public static ConfirmListener confirmListenerRef;

    private List pendingItems;

    /**
     * Set by onResume so that the first onToggle call afterwards is skipped instead of reloading.
     */
    private boolean justResumed;
    /**
     * Page of the last request that went out; onLoadMore adds one to it, onResponse checks the
     * reply URL against it, and DatabaseTask stores the page under it.
     */
    int pageNumber = 1;
    ArrayList requestItems = new ArrayList<>();
    /**
     * Non-null only when the SERVICE_AREA_ID extra is present; it then hides the tab bar and FAB,
     * and makes the closed and all tab handlers do nothing.
     */
    String serviceAreaId = null;
    /**
     * True when HK_LISTING_TYPE is "Discrepant" in any case; it is passed into the filter JSON and
     * the fragments, hides the search frame, and blocks the closed and all tabs.
     */
    boolean discrepant;
    boolean fromKeyboard;
    String keyboardListType;
    /**
     * Tab codes also go to the filter screen as ENABLED_FRAGMENT; ppmTabType is an instance
     * constant but has the same role as the three static ones.
     */
    private static final int OPEN_TAB_TYPE = 1;
    private static final int CLOSED_TAB_TYPE = 2;
    private static final int ALL_TAB_TYPE = 3;
    private final int  ppmTabType = 4;
    /**
     * Picks which flags the filter JSON gets, which fragment receives counts, and which branch
     * every search, refresh and filter handler takes.
     */
    private int activeTab = OPEN_TAB_TYPE;
    private boolean filterOpen = false;
    /**
     * Set to this activity in onCreate and passed to every ServiceRequestApi call, so replies and
     * errors come back to the callbacks below.
     */
    ApiListener apiListener;
    /**
     * Guard so only one open or ppm fetch runs at a time. Every response or error callback clears
     * it. Tab switches and manual refresh clear it first, so a pending reply can arrive after a
     * newer request has started; onResponse drops such a reply when it was asked for the other
     * list or another page, and leaves the guard set.
     */
    boolean loadInProgress = false;

    /**
     * Starts the shared LoadLatestTask only when it is not already running, so at most one run
     * happens at a time; restart is called before each execute. onResume and onFailure both call
     * this.
     */
    @Override
    public void onPrevious() {
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }

    @Override
    public void onNext() {
    }

    /**
     * Reloads page 1 with no search text; like every loadRequests call it is dropped by the guard
     * while another open or ppm fetch is pending.
     */
    @Override
    public void onRefresh() {
        showProgress(getResources().getString(R.string.pls_wait));
        loadRequests(1, "");
    }

    /**
     * Must run before bindViews, because bindViews and bindTabs read serviceAreaId and
     * fromKeyboard. Keyboard mode is set by the mere presence of FROM_KEYBOARD, whatever its
     * value.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("SERVICE_AREA_ID")) {
            serviceAreaId = getIntent().getStringExtra("SERVICE_AREA_ID");
        }
        if (getIntent().hasExtra("HK_LISTING_TYPE")) {
            if (getIntent().getStringExtra("HK_LISTING_TYPE").equalsIgnoreCase("Discrepant")) {
                discrepant = true;
            }
        }
        if (getIntent().hasExtra("FROM_KEYBOARD")) {
            fromKeyboard = true;
            keyboardListType = getIntent().getStringExtra("KEYBOARD_LIST_TYPE");
            prepareKeyboardMode();
        }
    }

    /**
     * Binds the header frames, the FAB and the tab views, and sets their visibility from the flags
     * read in readIntentExtras.
     */
    private void bindViews() {
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        bindTabs();
        subtitleView = (TextView) findViewById(R.id.subtitle);
        leftFrame = (RelativeLayout) findViewById(R.id.leftFrame);
        rightFrame = (RelativeLayout) findViewById(R.id.rightFrame);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        subtitleView.setVisibility(View.VISIBLE);
        // Users in group 4 get no right header image; the all tab is also closed to them in
        // onAllTabClicked.
        if(AppPreferences2.getInstance(context).isUserGroup4()){
            rightImage.setVisibility(View.GONE);
        }else {
            rightImage.setVisibility(View.VISIBLE);
        }
        if (serviceAreaId == null) {
            ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.back_purple);
        }
        // With a service area the right frame is shown, and its click reloads the open list from
        // page 1.
        if(serviceAreaId != null) {
            rightFrame.setVisibility(View.VISIBLE);
        }
        rightFrame.setOnClickListener(v -> {
            onRightFrameClicked(v);
        });
        RelativeLayout leftFrame = findViewById(R.id.leftFrame);
        leftFrame.setVisibility(View.VISIBLE);
        leftFrame.setOnClickListener(v -> {
            onBackClicked(v);
        });
        // The list is created empty; the clear call has no further effect on a new list.
        pendingItems = new ArrayList<>();
        pendingItems.clear();
        outerLayout = findViewById(R.id.outer_layout);
        fabLayout = (RelativeLayout)findViewById(R.id.rl_fab);

        // In keyboard mode the FAB stays hidden and no layout listener is added, so the tab bar
        // and FAB are never shown again by keyboard changes.
        if(fromKeyboard){
            fabLayout.setVisibility(View.GONE);
        }else {
            if(serviceAreaId != null) {
                fabLayout.setVisibility(View.GONE);
            }
            // The listener fires on every layout pass and shows or hides the tab bar and FAB
            // according to the keyboard state.
            outerLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboardVisibility());
        }

        ImageView fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> openActionSheet(v));
    }

    /**
     * Runs on the UI thread once the page has been stored. The fragment's page value is set from
     * the server's total count, which can throw NumberFormatException if the count is not numeric;
     * a reply without a result or count gives 0, as onResponseStored stores it.
     */
    private void updateFragmentCounts(ReviewRequestResponse response) {
        if(activeTab == OPEN_TAB_TYPE && openRequestsFragment != null){

            openRequestsFragment.setCurrentPage(response.getResult() != null && response.getResult().getCount() != null ? Integer.parseInt(response.getResult().getCount()) : 0);
            openRequestsFragment.reloadRequests();
            // The loading shimmer is hidden only when the page just stored is the first one.
            if(pageNumber==1) openRequestsFragment.hideShimmer();
        }else if(activeTab == ppmTabType && ppmRequestsFragment != null){
            ppmRequestsFragment.setCurrentPage(response.getResult() != null && response.getResult().getCount() != null ? Integer.parseInt(response.getResult().getCount()) : 0);
            ppmRequestsFragment.reloadRequests();
            if(pageNumber==1) ppmRequestsFragment.hideShimmer();
        }
    }

    /**
     * Runs as the DatabaseTask callback once the page is stored. Assigned equals filteredCount and
     * other equals count minus filteredCount: for count "40" and filteredCount "15" it stores
     * assigned 15, other 25 and total 40. On the open tab missing values store zeros, while on the
     * ppm tab the earlier stored values are kept.
     */
    private void onResponseStored(ReviewRequestResponse response, JSONObject requestJson, JSONObject responseJson, Object result) {
        hideProgress();
        if(activeTab == OPEN_TAB_TYPE) {
            if(response.getResult() != null && response.getResult().getFilteredCount() != null && response.getResult().getCount() != null){
                AppPreferences2.getInstance(context).setOpenAssignedCount(Integer.parseInt(response.getResult().getFilteredCount()));
                AppPreferences2.getInstance(context).setOpenOtherReqCount(Integer.parseInt(response.getResult().getCount())-Integer.parseInt(response.getResult().getFilteredCount()));
            }else {
                AppPreferences2.getInstance(context).setOpenAssignedCount(0);
                AppPreferences2.getInstance(context).setOpenOtherReqCount(0);
                onEmptyResponse(requestJson, responseJson);
            }
            if(response.getResult() != null && response.getResult().getCount() != null){
                AppPreferences2.getInstance(context).setOpenTotalCount(Integer.parseInt(response.getResult().getCount()));
            }else {
                AppPreferences2.getInstance(context).setOpenTotalCount(0);
                onEmptyResponse(requestJson, responseJson);
            }
            // Setting this flag to true stops onResume from fetching again; onCreate sets it back
            // to false, so a new instance fetches once on its first resume.
            AppPreferences2.getInstance(context).setReviewRequestDownloadStatus(true);
            AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(true);
        } else if (activeTab == ppmTabType) {
            if(response.getResult() != null && response.getResult().getCount() != null){
                AppPreferences2.getInstance(context).setPpmTotalCount(Integer.parseInt(response.getResult().getCount()));
            }else {
                onEmptyResponse(requestJson, responseJson);
            }
            if(response.getResult() != null && response.getResult().getFilteredCount() != null && response.getResult().getCount() != null){
                AppPreferences2.getInstance(context).setPpmAssignedCount(Integer.parseInt(response.getResult().getFilteredCount()));
                AppPreferences2.getInstance(context).setPpmOtherReqCount(Integer.parseInt(response.getResult().getCount())-Integer.parseInt(response.getResult().getFilteredCount()));
            }else {
                onEmptyResponse(requestJson, responseJson);
            }
        }
        if(context == null) return;

        // Fragment updates are posted to the UI thread whatever thread the store callback runs on.
        runOnUiThread(() -> updateFragmentCounts(response));
    }

    private void onEmptyResponse(JSONObject requestJson, JSONObject responseJson) {
    }

    private void onRightFrameClicked(View view) {
        if(serviceAreaId != null) {
            showProgress(getResources().getString(R.string.pls_wait));
            loadRequests(1, "");
        }
    }

    /**
     * In keyboard mode the whole task affinity is finished with the pop-up close animation;
     * otherwise only this activity finishes.
     */
    private void onBackClicked(View view) {
        if (fromKeyboard) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            finish();
        }
    }

    /**
     * Called 25 ms after the keyboard closes; with a service area both views stay hidden.
     */
    private void showTabBar() {
        if(serviceAreaId == null){
            tabBar.setVisibility(View.VISIBLE);
            fabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is taken as open when the root view is taller than the layout by more than 20%
     * of the root height, using integer math. For a root of 2000 px and a layout of 1400 px the
     * difference of 600 is over 400, so the tab bar and FAB are hidden; for a layout of 1900 px
     * the difference of 100 leads to the delayed show.
     */
    private void checkKeyboardVisibility() {
        int heightDiff = outerLayout.getRootView().getHeight() - outerLayout.getHeight();
        int contentViewTop = outerLayout.getRootView().getHeight();
        if (heightDiff > contentViewTop * 20 / 100) {
            // Keyboard is open
            if(serviceAreaId == null){
                tabBar.setVisibility(View.GONE);
                fabLayout.setVisibility(View.GONE);
            }
        } else {
            // Keyboard is closed
            outerLayout.postDelayed(() -> showTabBar(),25);
        }
    }

    /**
     * The FAB opens ActionSheet with no extras and expects no result.
     */
    private void openActionSheet(View v) {
        Intent intent = new Intent(this, ActionSheet.class);
        startActivity(intent);
    }

    /**
     * Last step of the fetch chain when no filter is stored: the filter is filled from both
     * category lists, its JSON gets the ppm and open flags from activeTab, and the request goes
     * out exactly as in the stored-filter branch of fetchRequests.
     */
    private void fetchFilteredRequests(RequestFilter requestFilter, ArrayList mappedCategories, int pageNumber, String searchText, Object object) {
        ArrayList unmappedCategories = (ArrayList) object;
        requestFilter.initializeValues(context, mappedCategories, unmappedCategories);
        JSONObject requestJson = requestFilter.getApiFilterJSon(context, activeTab == ppmTabType, activeTab ==  OPEN_TAB_TYPE, false, discrepant);
        ServiceRequestApi.create(context).getServiceRequestsWithFilter(AppPreferences2.getInstance(context).isUserGroup3(),577, requestJson, pageNumber, searchText, activeTab == ppmTabType, requestFilter, apiListener);
    }

    /**
     * Second step of the chain: the mapped categories from the first CategoryTask are captured in
     * the lambda, and the request is sent only after the unmapped list has loaded too.
     */
    private void loadUnmappedCategories(RequestFilter requestFilter, int pageNumber, String searchText, Object object) {
        ArrayList mappedCategories = (ArrayList) object;
        AsyncTask categoryFetchTask = new CategoryTask(context, "get_unmapped_category_full_list", null, unmappedCategories -> fetchFilteredRequests(requestFilter, mappedCategories, pageNumber, searchText, unmappedCategories));
        categoryFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The context is cast to Activity for the updater, which is created once and then reused.
     */
    private void updateMelriVio(MessageWrapper wrapper) {
        if (melriVioUpdater == null) melriVioUpdater = new MelriVioUpdater((Activity) context);
        melriVioUpdater.updateCounts(wrapper.value);
    }

    /**
     * Records this screen's window key; onResume runs this on the background executor.
     */
    private void saveWindowState() {
        WindowPreferences.getInstance(context).setWindow("supervisor_open_request");
    }

    /**
     * Only the search key is handled, and it is always consumed. An empty field triggers nothing.
     * Open and ppm start a server-side search from page 1, the all tab resets its fragment to page
     * 1 with the new text, and the closed tab filters inside its fragment.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!filterInput.getText().toString().isEmpty()) {
                if (activeTab == OPEN_TAB_TYPE || activeTab == ppmTabType) {
                    loadRequests(1, filterInput.getText().toString());
                } else {
                    if (activeTab == ALL_TAB_TYPE) {
                        if (requestListFragment != null) {
                            requestListFragment.setSearchText(filterInput.getText().toString());
                            requestListFragment.setPageNumber(1);
                            requestListFragment.reloadFirstPage();
                            return true;
                        }
                    }
                    if (activeTab == CLOSED_TAB_TYPE) {
                        if(closedRequestsFragment != null){
                            closedRequestsFragment.setPageNumber(1);
                            closedRequestsFragment.filterList(filterInput.getText().toString());
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Setting empty text fires the text watcher, which reloads page 1 of the open or ppm list when
     * a server-side search was active.
     */
    private void onClearSearch(View view) {
        filterInput.setText("");
    }

    /**
     * Bound by bindFrameAction type 1, so a click on that frame does nothing.
     */
    private static void ignoreClick(View view) {
        return;
    }

    private void onRefreshClicked(View view) {
        refreshCurrentTab();
    }

    private void onFilterClicked(View view) {
        openRequestFilter();
    }

    /**
     * Type 7 header action; it finishes the same way as onBackClicked.
     */
    private void onCloseClicked(View view) {
        if (fromKeyboard) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            finish();
        }
    }
/**
 * The guard is cleared first so this fetch cannot be dropped by a load still pending for the other
 * tab; that older reply is later discarded by the URL check in onResponse. activeTab is set before
 * fetching so the request carries the ppm flag.
 */
private void onPpmTabClicked(View view){
    activeTab =  ppmTabType;
    loadInProgress = false;
    fetchRequests(1, "",false);
    showPpmRequests();
}
    /**
     * Same order as the ppm tab: set the tab, clear the guard, fetch page 1 without a progress
     * dialog, then build the fragment.
     */
    private void onOpenTabClicked(View view) {
            activeTab = OPEN_TAB_TYPE;
            loadInProgress = false;
        fetchRequests(1, "",false);
            showOpenRequests();
    }

    /**
     * Does nothing in discrepant or service-area mode; the closed list loads through its fragment
     * and never touches the guard.
     */
    private void onClosedTabClicked(View view) {
        if (!discrepant && serviceAreaId == null) {
            showClosedRequests();
        }
    }

    /**
     * Blocked in discrepant mode, in service-area mode, and for users in group 4.
     */
    private void onAllTabClicked(View view) {
        if (!discrepant && serviceAreaId == null) {
            if(!AppPreferences2.getInstance(context).isUserGroup4()){
                showAllRequests();
            }
        }
    }

    /**
     * The refresh flag makes fetchRequests show the progress dialog before sending.
     */
    private void loadRequests(int pageNumber, String searchText) {
        fetchRequests(pageNumber, searchText,true);
    }

    /**
     * The page and search text are stored only when a request really goes out, so a call dropped
     * while busy leaves pageNumber as it was and the response is stored against the page asked.
     */
    private void fetchRequests(int pageNumber, String searchText, boolean refresh) {
        if (loadInProgress) return;
        // When offline the progress dialog is hidden and a message shown, and the guard stays
        // clear so a later call can try again.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            if(refresh) showProgress(getResources().getString(R.string.pls_wait));
            loadInProgress = true;
            this.pageNumber = pageNumber;
            this.searchText = searchText;
            // A non-empty stored filter is deserialized and sent at once; otherwise an empty
            // filter is filled through the two category tasks before sending.
            if (!StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
                RequestFilter requestFilter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
                JSONObject requestJson = requestFilter.getApiFilterJSon(context,  activeTab == ppmTabType, activeTab == OPEN_TAB_TYPE, false, discrepant);
                ServiceRequestApi.create(context).getServiceRequestsWithFilter(AppPreferences2.getInstance(context).isUserGroup3(),577, requestJson, pageNumber, searchText, activeTab == ppmTabType, requestFilter, apiListener);
            } else {
                RequestFilter requestFilter = new RequestFilter();
                AsyncTask categoryFetchTask = new CategoryTask(context, "get_mapped_category_full_list", null, mappedCategories -> loadUnmappedCategories(requestFilter, pageNumber, searchText, mappedCategories));
                categoryFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } else {
            hideProgress();
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.internet_not_available));
        }
    }

    /**
     * The active tab tells the filter screen which list it filters; request code 500 is handled in
     * onActivityResult.
     */
    private void openRequestFilter() {
        Intent intent = new Intent(this, RequestFilterActivity.class);
        intent.putExtra("ENABLED_FRAGMENT", activeTab);
        startActivityForResult(intent, 500);
    }

    /**
     * For open and ppm, clearing the field fires the text watcher first. If a search was active
     * the watcher already sends page 1 and sets the guard, so the loadRequests call below is
     * dropped and only one request goes out; otherwise the call below sends it.
     */
    private void refreshCurrentTab() {
        if (activeTab == ALL_TAB_TYPE) {
            if (requestListFragment != null) {
                requestListFragment.refresh();
            }
        } else if (activeTab == CLOSED_TAB_TYPE) {
            if(closedRequestsFragment != null){
                closedRequestsFragment.setPageNumber(1);
                closedRequestsFragment.refresh(true);
            }
        } else {
            loadInProgress = false;
            filterInput.setText("");
            loadRequests(1, "");
        }
    }
    /**
     * The field is cleared before activeTab changes, so the text watcher still acts for the tab
     * being left. Each switch builds a new fragment and replaces the container's contents.
     */
    private void showAllRequests() {
        filterInput.setText("");
        activeTab = ALL_TAB_TYPE;
        updateTabUi();
        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(true);
        allIcon.setSelected(true);
        ppmTab.setSelected(false);
        ppmIcon.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        requestListFragment = new RequestListFragment();
        requestListFragment.setRefreshing(discrepant);
        fragmentTransaction.replace(R.id.fragment, requestListFragment);
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as the other tab switches, with a new closed fragment told whether the list is
     * discrepant.
     */
    private void showClosedRequests() {
        filterInput.setText("");
        activeTab = CLOSED_TAB_TYPE;
        updateTabUi();
        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(true);
        closedIcon.setSelected(true);
        allTab.setSelected(false);
        allIcon.setSelected(false);
        ppmTab.setSelected(false);
        ppmIcon.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        closedRequestsFragment = new ClosedRequestsFragment();
        closedRequestsFragment.setFiltered(discrepant);
        fragmentTransaction.replace(R.id.fragment, closedRequestsFragment);
        fragmentTransaction.commit();
   }

    /**
     * In keyboard mode "closed_jobs" opens the closed tab and any other type opens the open tab
     * with an explicit fetch, because onResume does not fetch in keyboard mode. A normal launch
     * shows the open tab without fetching here; onResume fetches because onCreate has just cleared
     * the socket-disconnect flag.
     */
    private void showInitialTab() {
        if (fromKeyboard) {
            if (keyboardListType.equalsIgnoreCase("closed_jobs")) {
                showClosedRequests();
                TextView title = (TextView) findViewById(R.id.title);
                setTitleText(title, "Closed Jobs");
            } else {
                fetchRequests(1, "",false);
                showOpenRequests();
                TextView title = (TextView) findViewById(R.id.title);
                setTitleText(title, "Current Jobs");
            }
        } else {
            showOpenRequests();
        }
    }

    /**
     * Rebinds the header on each tab switch: left frame to close (type 7), right frame to refresh
     * (type 2), and the search frame to the filter screen (type 4). In discrepant mode the search
     * frame is hidden and its listener is left unchanged.
     */
    private void updateTabUi() {

        leftImage.setImageResource(R.drawable.back_purple);
        bindFrameAction(7, leftFrame);
        rightFrame.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.ic_refresh);
        bindFrameAction(2, rightFrame);
        if(discrepant){
            findViewById(R.id.rightSearch).setVisibility(View.GONE);
        }else if (activeTab == OPEN_TAB_TYPE || activeTab == ppmTabType) {
            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            bindFrameAction(4, findViewById(R.id.rightSearch));
        } else if (activeTab == CLOSED_TAB_TYPE) {
            filterOpen = false;
            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            bindFrameAction(4, findViewById(R.id.rightSearch));
        } else if (activeTab == ALL_TAB_TYPE) {
            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            bindFrameAction(4, findViewById(R.id.rightSearch));
        }

    }


    /**
     * Must run before showInitialTab, because every show method clears filterInput.
     */
    private void setupSearchField() {
        focusDummy = findViewById(R.id.focus_dummy);
        filterInput = (EditText) findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        filterInput.setOnEditorActionListener((textView, actionId, event) -> onSearchAction(textView, actionId, event));
        filterInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Any exception in the per-tab handling is logged so that typing never
                        // crashes the screen.
                        try {
                            if (charSequence != null && charSequence.length() > 0) {
                                clearButton.setVisibility(View.VISIBLE);
                            } else {
                                clearButton.setVisibility(View.GONE);
                            }
                            // On the all tab, clearing a field that drove a server-side search
                            // resets the fragment to page 1 and reloads; any other text is applied
                            // only as a local filter.
                            if (activeTab == ALL_TAB_TYPE) {
                                if(requestListFragment!= null){
                                    if (charSequence != null && charSequence.length() == 0 && requestListFragment.getSearchText() != null && !requestListFragment.getSearchText().isEmpty()) {
                                        requestListFragment.setPageNumber(1);
                                        requestListFragment.setSearchText("");
                                        requestListFragment.reloadFirstPage();
                                        requestListFragment.setSearchFilter("");
                                    } else {
                                        requestListFragment.setSearchFilter(charSequence);
                                    }
                                }
                            } else if (activeTab == CLOSED_TAB_TYPE) {

                                // On the closed tab only an empty field acts, by restoring the
                                // fragment's unfiltered list.
                                if (closedRequestsFragment!= null && charSequence != null && charSequence.length() == 0 && closedRequestsFragment.getSearchText() != null ){
                                    closedRequestsFragment.filterList("");
                                }
                            } else if (activeTab == OPEN_TAB_TYPE) {
                                if (openRequestsFragment!= null) {
                                    // Clearing the field after a server-side search reloads page 1
                                    // without search text, and the return skips local filtering.
                                    if (charSequence != null && charSequence.length() == 0 && searchText != null && !searchText.isEmpty()) {
                                        openRequestsFragment.setFilterText(charSequence);
                                        loadRequests(1, "");
                                        return;
                                    }
                                    // Local filtering is applied only while the fragment's current
                                    // page value is under 100; updateFragmentCounts sets that
                                    // value from the server's total count.
                                    if(openRequestsFragment.getCurrentPage()<100) {
                                        openRequestsFragment.setFilterText(charSequence);
                                    }
                                }
                            } else if (activeTab == ppmTabType) {
                                // The ppm list follows the same rules as the open list.
                                if (ppmRequestsFragment!= null) {
                                    if (charSequence != null && charSequence.length() == 0 && searchText != null && !searchText.isEmpty()) {
                                        ppmRequestsFragment.setFilterText(charSequence);
                                        loadRequests(1, "");
                                        return;
                                    }
                                    if(ppmRequestsFragment.getCurrentPage()<100) {
                                        ppmRequestsFragment.setFilterText(charSequence);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        // The clear button empties the field, and the text watcher then does any reload that is
        // needed.
        clearButton.setOnClickListener(v -> this.onClearSearch(v));
    }


    /**
     * Codes: 7 close, 2 refresh, 4 filter screen, 1 no action. Each call replaces the frame's
     * previous click listener, and any other code leaves it unchanged.
     */
    private void bindFrameAction(int type, View frame) {
        switch (type) {
            case 7:
                frame.setOnClickListener(v -> onCloseClicked(v));
                break;
            case 2:
                frame.setOnClickListener(v -> onRefreshClicked(v));
                break;
            case 4:
                frame.setOnClickListener(v -> onFilterClicked(v));
                break;
            case 1:
                frame.setOnClickListener(v -> ignoreClick(v));
                break;
        }
    }

    /**
     * In keyboard mode the tab bar and bottom bar are hidden and no tab listeners are set.
     * Otherwise, when ppm is not mapped, the ppm tab is hidden and the header weight sum drops to
     * 3 so the other three tabs fill the width.
     */
    private void bindTabs() {
        openTab = (RelativeLayout)findViewById(R.id. rl_open_tab);
        openIcon = (ImageView) findViewById(R.id.iv_open_req);
        closedTab = (RelativeLayout)findViewById(R.id.rl_close_tab);
        closedIcon = (ImageView) findViewById(R.id.iv_close_req);
        allTab = (RelativeLayout)findViewById(R.id.rl_all_tab);
        allIcon = (ImageView) findViewById(R.id.iv_all_req);
        ppmTab = (RelativeLayout)findViewById(R.id.rl_ppm_tab);
        ppmIcon = (ImageView) findViewById(R.id.iv_ppm);
        if(fromKeyboard){
            tabBar.setVisibility(View.GONE);
            findViewById(R.id.bottom_bar_new).setVisibility( View.GONE);
        } else {
            LinearLayout tabBarHeader = (LinearLayout) findViewById(R.id.lv_request_header);
            tabBarHeader.setVisibility(View.VISIBLE);
            if(!AppPreferences2.getInstance(context).isPpmMappedStatus()){
                tabBarHeader.setWeightSum(3);
                ppmTab.setVisibility(View.GONE);
            }
            openTab.setSelected(true);
            openIcon.setSelected(true);
            ppmTab.setOnClickListener(v -> onPpmTabClicked(v));
            openTab.setOnClickListener(v -> onOpenTabClicked(v));
            closedTab.setOnClickListener(v -> onClosedTabClicked(v));
            allTab.setOnClickListener(v -> onAllTabClicked(v));
            // With a service area the tab bar is hidden and the menu is not bound.
            if(serviceAreaId != null) {
                tabBar.setVisibility(View.GONE);
            }else {
                MenuNavigator.create(this, 7).bindMenu();
            }
        }
    }

    /**
     * Only request code 577 is handled; any other code is ignored.
     */
    @Override
    public void onResponse(int requestCode, JSONObject requestJson, JSONObject responseJson) {
        if (requestCode == 577) {
            // A reply asked for the other list or another page, before a tab switch or refresh
            // sent a newer request, is dropped, and the guard stays set for the pending request.
            String askedUrl = requestJson.optString("API_URL");
            if (askedUrl.contains("&ppmOnly=1") != (activeTab == ppmTabType) || !askedUrl.contains("&page=" + pageNumber + "&")) return;
            try {
                // The guard is cleared before parsing, so a bad or failed reply does not block
                // later loads.
                loadInProgress = false;
                ReviewRequestResponse response = new Gson().fromJson(responseJson.toString(), ReviewRequestResponse.class);
                // A status other than success hides the progress dialog and shows the server error.
                // The page is stored on a background thread, and only then does onResponseStored
                // update the counts and the fragment.
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // The page is stored under the page number and list type that the reply was
                    // checked against.
                    AsyncTask databaseTask = new DatabaseTask(context, "insert_review_requests", response.getResult(),  pageNumber, activeTab ==  ppmTabType, null, result -> onResponseStored(response,requestJson,responseJson,result));
                    databaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    hideProgress();
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
                }
            } catch (JsonSyntaxException e) {
                AppLog.logException(e);
                hideProgress();
                if(pageNumber==1) openRequestsFragment.hideShimmer();
                hideProgress();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            } catch (Exception e) {
                AppLog.logException(e);
                hideProgress();
                if(pageNumber==1) openRequestsFragment.hideShimmer();
                hideProgress();
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            }
        }
    }

    @Override
    public void onProgress(int requestCode, int progress) {
    }

    /**
     * Every error callback clears the guard so the next fetch can go out; network, server and
     * timeout errors also show a message.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject requestJson) {
        loadInProgress = false;
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onErrorResponse(int i, JSONObject jsonObject, int statusCode, String s) {
        loadInProgress = false;
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));

    }

    /**
     * An auth error clears the guard and hides progress but shows no message.
     */
    @Override
    public void onAuthError(int i, JSONObject jsonObject, int statusCode, String s) {
        hideProgress();
        loadInProgress = false;
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestJson) {
        loadInProgress = false;
        hideProgress();DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onItemAction(String action, int position, String requestId) {
    }

    @Override
    public void onRoomAction(String action, RoomsItem roomsItem) {

    }

    /**
     * The first call after onResume only clears justResumed; each later call with isVisible true
     * reloads page 1.
     */
    @Override
    public void onToggle(boolean isVisible) {
        super.onToggle(isVisible);
        if (!justResumed) {
        if (isVisible) {
                loadRequests(1, "");
        }
        } else {
            justResumed = false;
        }
    }

    @Override
    public void onConfirm(String type, String refId) {
    }

    @Override
    public void onStatusChanged(int count) {

    }

    @Override
    public void onGuestAction(String action, GuestListItem item) {

    }

    @Override
    public void onHousekeepingRequestAction(String action, HKRequestItem item) {

    }

    public void showOpenRequests() {
        filterInput.setText("");
        activeTab = OPEN_TAB_TYPE;
        updateTabUi();
        openTab.setSelected(true);
        openIcon.setSelected(true);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(false);
        allIcon.setSelected(false);
        ppmTab.setSelected(false);
        ppmIcon.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        openRequestsFragment = new ReviewRequestListFragment();
        // The service area id may be null.
        openRequestsFragment.setFromKeyboard(fromKeyboard);
        openRequestsFragment.setDiscrepant(discrepant);
        openRequestsFragment.setServiceAreaId(serviceAreaId);
        fragmentTransaction.replace(R.id.fragment, openRequestsFragment);
        fragmentTransaction.commit();

    }
    /**
     * Like showOpenRequests, but the new fragment is set to ppm only and does not get the keyboard
     * flag.
     */
    public void showPpmRequests() {
        filterInput.setText("");
        activeTab =  ppmTabType;
        updateTabUi();
        openTab.setSelected(false);
        openIcon.setSelected(false);
        closedTab.setSelected(false);
        closedIcon.setSelected(false);
        allTab.setSelected(false);
        allIcon.setSelected(false);
        ppmTab.setSelected(true);
        ppmIcon.setSelected(true);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        ppmRequestsFragment = new ReviewRequestListFragment();
        ppmRequestsFragment.setPlaOnly(true);
        ppmRequestsFragment.setDiscrepant(discrepant);
        ppmRequestsFragment.setServiceAreaId(serviceAreaId);
        fragmentTransaction.replace(R.id.fragment, ppmRequestsFragment);
        fragmentTransaction.commit();

    }

    /**
     * Asks for the page after the last one requested, so after page 3 it asks for page 4.
     * pageNumber changes only when a request goes out, so a load-more dropped while busy asks for
     * the same page next time.
     */
    @Override
    public void onLoadMore() {
        int loadFrom = pageNumber + 1;
        loadRequests(loadFrom, "");
    }

    @Override
    public void onCancel(String type, String refId) {

    }

    /**
     * The error text is parsed as JSON, and a status of "Closed" in any case raises the stored
     * closed count by one. A parse failure is only logged; the active tab's fragment is still
     * reloaded, progress hidden, and LoadLatestTask restarted.
     */
    @Override
    public void onFailure(String errorMessage) {
        try {
            JSONObject jsonObject = new JSONObject(errorMessage);
            if (jsonObject.has("status")) {
                if (jsonObject.getString("status").equalsIgnoreCase("Closed")) {
                    AppPreferences2.getInstance(context).setReviewClosedCount(AppPreferences2.getInstance(context).getReviewClosedCount()+1);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        if (activeTab == OPEN_TAB_TYPE && openRequestsFragment!= null) {
            openRequestsFragment.retryLoadRequests();
        } else if (activeTab == CLOSED_TAB_TYPE && closedRequestsFragment!= null) {

            closedRequestsFragment.reload();
        } else if (activeTab == ALL_TAB_TYPE) {
            requestListFragment.reload(false);
        }

       else if (activeTab == ppmTabType ) {
            if(ppmRequestsFragment!= null)
            ppmRequestsFragment.retryLoadRequests();
        }
        hideProgress();

        onPrevious();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Acts only on an OK result from the filter screen (code 500). The closed tab reinitialises
     * its filter and restarts from page 1, the all tab refreshes, and open or ppm reload page 1,
     * which reads the newly stored filter JSON in fetchRequests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            if (activeTab == CLOSED_TAB_TYPE) {
                if (closedRequestsFragment!= null) {
                    closedRequestsFragment.initFilter();
                    closedRequestsFragment.setPageNumber(1);
                    closedRequestsFragment.refresh(true);
                }
            } else if (activeTab == ALL_TAB_TYPE) {
                if (activeTab == ALL_TAB_TYPE) {
                    if (requestListFragment != null) {
                        requestListFragment.refresh();
                    }
                }
            } else {
                    loadRequests(1, "");
            }
        }
    }

    /**
     * In keyboard mode the whole task affinity is finished with the pop-up close animation;
     * otherwise finish is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromKeyboard) {
            finishAffinity();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else {
            finish();
        }
    }

    /**
     * Order matters: context and apiListener are set before anything uses them, intent extras are
     * read before the views that depend on them, the search field is bound before the first tab
     * clears it, and the socket-disconnect flag is cleared last so the first onResume fetches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request);
        context = this;
        apiListener = this;
        readIntentExtras();
        bindViews();
        setupSearchField();
        showInitialTab();
        navigationListenerRef = this;
        errorCallbackRef = this;
        confirmListenerRef = this;
        AppPreferences2.getInstance(context).setReviewReqFetchSocketDisconnect(false);
    }

    /**
     * Static references are cleared only while they still point to this instance.
     */
    @Override
    protected void onDestroy() {
        if (navigationListenerRef == this) navigationListenerRef = null;
        if (errorCallbackRef == this) errorCallbackRef = null;
        if (confirmListenerRef == this) confirmListenerRef = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * The first toggle after resume is skipped. Outside keyboard mode, page 1 is fetched without a
     * progress dialog while the socket-disconnect flag is false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        justResumed = true;
        getBackgroundExecutor().execute(() -> saveWindowState());
        if (!fromKeyboard) {
            if(!AppPreferences2.getInstance(context).isReviewReqFetchSocketDisconnect()){
                try {
                    HomePageActivity.sessionActive = true;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                fetchRequests(1, "",false);
            }
        }
        // A logged-out user is finished, and the rest of this method is skipped.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
            return;
        }
        // The open fragment gets the current field text as its filter again.
        if (activeTab == OPEN_TAB_TYPE && openRequestsFragment!=null) {
            if(filterInput!=null && filterInput.getText()!=null) {
                this.openRequestsFragment.setFilterText(filterInput.getText().toString());
            }
        }
        onPrevious();
        // Focus moves to the dummy view so that the search field does not hold focus after
        // resuming.
        focusDummy.requestFocus();
        onScreenResumed();
    }
}
