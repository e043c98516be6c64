/*
 * Shows a tabbed list of requests (open, closed, all and a PPM tab) and routes callbacks from
 * elsewhere in the app to whichever tab's fragment is showing. The int field activeTab (1 open, 2
 * closed, 3 all, 4 PPM) selects which fragment each show*Tab method creates into the shared
 * container, and which fragment each search, refresh, confirm or submit callback reaches. The
 * activity exposes itself through public static listener fields set in onCreate and cleared in
 * onDestroy. A check-in flow lets some users pick service areas in another activity, then posts
 * check-in or check-out requests through WorkflowApiClient and handles the reply in the
 * ApiListener methods. While the activity is resumed, a Timer reloads the open or PPM list every
 * 30 seconds on the UI thread.
 */
package com.caltebex.android.modules.internal_user.activities;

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
import com.caltebex.android.modules.review_requests.activities.RequestFilterActivity;
import com.caltebex.android.modules.task_manager.activities.ListServiceArea;
import com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response.GuestListItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequestItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms.RoomsItem;
import com.elrevio.messageboxcore.db.db_methods.RequestListDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import events.GuestCheckInEvent;

import app.callbacks.ConfirmListener;
import app.callbacks.ErrorCallback;
import app.callbacks.IndexListener;
import app.callbacks.NavigationListener;
import app.callbacks.ResponseCallback;
import app.callbacks.RetryListener;
import app.callbacks.SubmitListener;
import app.callbacks.UpdateListener;

import app.event.bus.MessageWrapper;
import app.util.AppLog;
import app.util.WindowPreferences;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.chats.ClosedRequestsFragment;
import app.chats.RequestListFragment;
import app.chats.ReviewRequestListFragment;
import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.melrivio.MelriVioUpdater;
import app.background.LoadLatestTask;
import listeners.ActionListener;
import ui2.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks that change a list forward to the fragment field for activeTab and skip the call when
 * that field is null, so a callback for a tab not yet shown is dropped.
 */
public class OpenRequestActivity extends BaseActivity implements ConfirmListener, UpdateListener, ResponseCallback, SubmitListener, NavigationListener, RetryListener, IndexListener, ActionListener, ErrorCallback, ApiListener {


    private RelativeLayout outerlayout;
    private RelativeLayout fablayout_;
    FragmentManager manager;
    FragmentTransaction fragmentTransaction;
    /**
     * Each fragment field holds the last instance created by its show*Tab method. Revisiting a tab
     * builds a new instance rather than reusing the old one.
     */
    RequestListFragment allRequestsFragment;
    ClosedRequestsFragment closedRequestsFragment;
    ReviewRequestListFragment requestFragment;
    ReviewRequestListFragment requestFragment_ppm;
    private ImageView clearText;
    private EditText searchText;
    /**
     * These static fields are set in onCreate and cleared in onDestroy when they still point at
     * this activity.
     */
    public static UpdateListener callbackListener = null;
    public static ConfirmListener confirmListener = null;
    public static ResponseCallback responseCallback = null;
    public static SubmitListener submitCallback = null;
    public static NavigationListener navigationListener = null;

    public static RetryListener mRetryListener = null;
    private RelativeLayout mOpenTab, mClosedTab, mAllTab;
    private ImageView mOpentabImage, mClosedTabImage, mAllTabImage;
    private LinearLayout tab_bar;
    private Context c;
    private RelativeLayout rl_ppm;
    public static ErrorCallback callbackErrorListener = null;
    /**
     * Set to this in onCreate and passed as the listener on every WorkflowApiClient call made
     * here; the ApiListener methods below handle methods 519 and 522.
     */
    ApiListener mListener;
    private RelativeLayout flChats, flActions;
    MelriVioUpdater melriVioUpdater;
    ImageView ivChats, ivActions,img_ppm;
    Timer refreshTimer;

    /**
     * The subscription is already delivered on the main thread. Posting to the main looper defers
     * updateMelriVio to a later turn of the loop instead of running it inside the bus dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper event) {
        new Handler(Looper.getMainLooper()).post(() -> updateMelriVio(event));
    }


    /**
     * A sticky EventBus subscription also receives the most recently posted GuestCheckInEvent when
     * the subscriber registers, not only new posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(GuestCheckInEvent event) {
        // Only an event named guestCheckIn, compared without case, refreshes the list, and
        // refreshSearchResults acts only when the open tab is active.
        if (event.getEventName().equalsIgnoreCase("guestCheckIn")) {
            refreshSearchResults();
        }
    }

    /**
     * Handles two request codes: FILTER_REQUESTLIST from openFilter, and 1 from the service-area
     * picker started in onCheckInToggle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked here, so the current tab is refreshed even when the filter
        // screen is cancelled.
        if (requestCode == FILTER_REQUESTLIST) {
            refreshCurrentTab();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {

            // The "result" extra is a JSON array of objects with a serviceAreaId field; for
            // example [{"serviceAreaId":"a"},{"serviceAreaId":"b"}] yields the list ["a","b"].
            String checkInArray = data.getStringExtra("result");
            List<String> arrayList = new ArrayList<>();
            try {

                JSONArray jsonArray = new JSONArray(checkInArray);
                // An empty selection returns before the progress dialog is shown, so no check-in
                // request is sent.
                if (jsonArray.length() == 0) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String serviceAreaId = jsonArray.getJSONObject(i).getString("serviceAreaId");
                    arrayList.add(serviceAreaId);

                }


            } catch (JSONException e) {
                // When parsing throws, the exception is only logged and execution continues, so a
                // check-in is still posted with the ids collected before the failure.
                AppLog.logException(e);
            }
            showProgress(getResources().getString(R.string.pls_wait));

            // For the example above the body becomes
            // {"checkedInStatus":1,"serviceAreas":["a","b"]}.
            JSONObject checkInBody = new JSONObject();
            try {
                checkInBody.put("checkedInStatus", 1);
                JSONArray array = new JSONArray(arrayList);
                checkInBody.put("serviceAreas", array);
                // 519: check-in request
                WorkflowApiClient.getInstance(c).checkIn(519, checkInBody, mListener);
            } catch (JSONException e) {
                AppLog.logException(e);
            }


        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request);
        // c must be set before initViews, because initTabs and updateCheckInIcon read
        // AppPreferences2 through it.
        c = this;

        navigationListener = this;
        mRetryListener = this;
        mListener = this;
        // Order matters: initViews finds the toolbar views that configureToolbar uses, and
        // initSearchField must run before showOpenTab, which clears searchText.
        initViews();
        initSearchField();
        showOpenTab();
        // These static fields are published only after the first tab is built, so outside callers
        // that reach them see an activity with its views ready.
        callbackListener = this;
        confirmListener = this;
        responseCallback = this;
        submitCallback = this;
        callbackErrorListener = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshTimer is created only in onResume, and not when onResume finishes early for a
        // logged-out user. A cancelled Timer cannot be reused, so onResume builds a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Reset so that the immediate first tick of the timer built by the next onResume is
        // skipped again.
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's registration when that instance took over a
        // static slot before this one is destroyed.
        if (callbackListener == this) callbackListener = null;
        if (confirmListener == this) confirmListener = null;
        if (responseCallback == this) responseCallback = null;
        if (submitCallback == this) submitCallback = null;
        if (navigationListener == this) navigationListener = null;
        if (mRetryListener == this) mRetryListener = null;
        if (callbackErrorListener == this) callbackErrorListener = null;
        super.onDestroy();
    }

    /**
     * Selection mode is tied to the closed tab: the edit icon becomes a tick and the closed
     * fragment redraws so it can read the mode. The caller swaps the back icon for a trash icon
     * first.
     */
    private void enterSelectionMode() {

        isEditingMode = true;

        ivActions.setImageResource(R.drawable.ic_tick_purple);
        closedRequestsFragment.refreshAdapter();
    }


    /**
     * Acts only when the check-in feature is on. A checked-in user is checked out straight away
     * (method 522); otherwise the service-area picker opens, and its result drives the check-in in
     * onActivityResult.
     */
    private void onCheckInToggle() {
        if (AppPreferences2.getInstance(c).getCheckinFeatureEnabled()) {

            if (AppPreferences2.getInstance(c).isCheckedIn()) {
                showProgress(c.getResources().getString(R.string.pls_wait));

                JSONObject checkOutBody = new JSONObject();
                try {
                    checkOutBody.put("checkedInStatus", 0);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
                // 522: check-out request
                WorkflowApiClient.getInstance(c).checkIn(522, checkOutBody, mListener);
            } else {
                Intent intent = new Intent(OpenRequestActivity.this, ListServiceArea.class);
                // Request code 1 matches the check-in branch of onActivityResult.
                startActivityForResult(intent, 1);
            }


        }
    }


    /**
     * A reply counts as success only when its status field equals "success" without regard to
     * case. A missing status throws JSONException and shows the same failure message as any other
     * status.
     */
    private void handleCheckInResponse(JSONObject response) {
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(c).setCheckedIn(true);
                updateCheckInIcon();
                DialogHelper2.create(c).showImportantMessage(getResources().getString(R.string.you_checkedin_sucess));
            } else {
                DialogHelper2.create(c).showMessage(getResources().getString(R.string.check_in_failed));
            }

        } catch (JSONException e) {
            DialogHelper2.create(c).showMessage(getResources().getString(R.string.check_in_failed));
        }
    }

    /**
     * Mirrors handleCheckInResponse: on success the stored state becomes checked out, and the pin
     * icon is redrawn through updateCheckInIcon.
     */
    private void handleCheckOutResponse(JSONObject response) {
        try {
            if (response.getString("status").equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(c).setCheckedIn(false);
                updateCheckInIcon();
                DialogHelper2.create(c).showImportantMessage(getResources().getString(R.string.you_checkout_sucess));
            } else {
                DialogHelper2.create(c).showMessage(getResources().getString(R.string.checkout_failed));
            }

        } catch (JSONException e) {
            DialogHelper2.create(c).showMessage(getResources().getString(R.string.checkout_failed));
        }
    }



    /**
     * initTabs runs first because configureToolbar, via updateCheckInIcon, and the tab show
     * methods rely on the tab views it finds.
     */
    private void initViews() {

        initTabs();
        focus_dummy = (LinearLayout) findViewById(R.id.focus_dummy);
        outerlayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tab_bar = (LinearLayout) findViewById(R.id.tab_bar);
        fablayout_ = (RelativeLayout) findViewById(R.id.rl_fab);
        flChats = (RelativeLayout) findViewById(R.id.leftFrame);
        flActions = (RelativeLayout) findViewById(R.id.rightFrame);
        ivChats = (ImageView) findViewById(R.id.leftImage);
        ivActions = (ImageView) findViewById(R.id.rightImage);
        configureToolbar();

        ImageView fab = (ImageView) findViewById(R.id.fab);

        // The global layout listener runs on every layout pass of the outer layout, including
        // resizes caused by the soft keyboard, and keeps the tab bar and FAB in step.
        outerlayout.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    updateTabBarVisibility();
                });
        fab.setOnClickListener(this::openActionSheet);
        // This replaces the back listener that configureToolbar bound above. Later calls to
        // configureToolbar rebind onBackClicked, and both handlers only call finish.
        flChats.setOnClickListener(this::closeActivity);
    }


    /**
     * Used by onUpdate. It reloads the open list and then reapplies the current search box text so
     * that the reloaded list stays filtered.
     */
    private void reloadOpenRequests() {

        if (activeTab == 1 && requestFragment != null) {

            {

                requestFragment.reloadRequests();
                try {
                    String searchTxt = searchText.getText().toString();
                    if (searchTxt != null) {
                        requestFragment.setSearchText(searchTxt);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

        }

    }


    /**
     * 1 open, 2 closed, 3 all, 4 PPM. Starts at 1 because onCreate opens the open tab.
     */
    private int activeTab = 1;

    private void showTabBar() {
        tab_bar.setVisibility(View.VISIBLE);
        fablayout_.setVisibility(View.VISIBLE);
    }


    private void updateTabBarVisibility() {
        // a large height difference means the soft keyboard is open
        int heightDiff = outerlayout.getRootView().getHeight()
                - outerlayout.getHeight();

        // Integer arithmetic: with a root height of 2000 and an outer layout of 1400, the
        // difference 600 exceeds 2000*20/100 = 400, so the bar and FAB are hidden. A difference of
        // 300 would schedule them to show.
        if (heightDiff > outerlayout.getRootView().getHeight() * 20 / 100) {
            tab_bar.setVisibility(View.GONE);
            fablayout_.setVisibility(View.GONE);
        } else {

            // Showing is delayed by 25 ms through the view's message queue rather than done at
            // once.
            outerlayout.postDelayed(this::showTabBar, 25);
        }


    }


    private void openActionSheet(View v) {

        startActivity(new Intent(this, ActionSheet.class));
    }

    private void closeActivity(View v) {

        finish();
    }

    /**
     * The updater is created on the first message and reused afterwards; c is this activity, so
     * the cast holds.
     */
    private void updateMelriVio(MessageWrapper messageWrapper) {

        if (melriVioUpdater == null) {
            melriVioUpdater = new MelriVioUpdater((Activity) c);
        }

        melriVioUpdater.updateCounts(messageWrapper.value);

    }


    /**
     * Both the open-tab and PPM-tab filters open the filter screen with the category section
     * hidden, while onLocationFilterClicked passes false.
     */
    private void onFilterClicked(View v) {
        openFilter(true);
    }

    private void onPpmFilterClicked(View v) {
        openFilter(true);
    }

    /**
     * Bound to the keyboard's action key. A search action is always consumed (returns true), but
     * it does nothing when the box is empty. Each tab gets its own search call: the all tab
     * applies text, the closed tab searches, and the open and PPM tabs reload with the filter.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!searchText.getText().toString().isEmpty()) {
                if (activeTab == 3) {
                    if (allRequestsFragment != null) {
                        allRequestsFragment.applySearchText(searchText.getText().toString());
                    }
                } else if (activeTab == 2) {
                    if (closedRequestsFragment != null) {
                        closedRequestsFragment.onSearch(searchText.getText().toString());
                    }
                } else if (activeTab == 1) {
                    if (requestFragment != null) {
                        requestFragment.loadRequestsWithFilter(true, true, searchText.getText().toString());
                    }
                } else if (activeTab == 4) {
                    if (requestFragment_ppm != null) {
                        requestFragment_ppm.loadRequestsWithFilter(true, true, searchText.getText().toString());
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Setting empty text fires the TextWatcher, which hides the clear icon and resets the active
     * tab's filter.
     */
    private void clearSearchText(View v) {
        searchText.setText("");
    }

    private void onRefreshClicked(View v) {
        refreshCurrentTab();
    }

    private void onCheckInClicked(View v) {
        onCheckInToggle();
    }

    private void onLocationFilterClicked(View v) {
        openFilter(false);
    }

    private void onEditClicked(View v) {
        updateCheckInStateUi();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onPpmTabClicked(View v) {
        activeTab = 4;
        showPpmTab();
    }

    private void onOpenTabClicked(View v) {
        activeTab = 1;
        showOpenTab();
    }

    /**
     * Unlike the other tab handlers, this does not set activeTab first, so the text clearing at
     * the start of showClosedTab reaches the watcher while the previous tab is still active.
     */
    private void onClosedTabClicked(View v) {
        showClosedTab();
    }

    private void onAllTabClicked(View v) {
        AppPreferences2 appPreferences = AppPreferences2.getInstance(c);

        // Users of group 4 have no all-requests tab: the tap is ignored and the current tab stays.
        if (appPreferences.isUserGroup4()) {
            return;
        }

        activeTab = 3;
        showAllTab();
    }

    /**
     * Request code for RequestFilterActivity, checked in onActivityResult.
     */
    private final int FILTER_REQUESTLIST = 500;

    /**
     * False until the first timer tick after a resume. That tick only flips the flag, because the
     * timer fires at once and onResume has just started a load through onPrevious.
     */
    boolean firstResume = false;

    /**
     * Example: resume at 0 s, and the tick at 0 s sets firstResume; the ticks at 30 s, 60 s and
     * later reload the list. Only the open and PPM tabs are reloaded; the closed and all tabs are
     * left as they are.
     */
    private void onRefreshTimerTick() {

        if (firstResume) {
            if (activeTab == 1 && requestFragment != null) {

                requestFragment.reloadRequests();
            }
            if (activeTab == 4 && requestFragment_ppm != null) {

                requestFragment_ppm.reloadRequests();
            }
        } else {
            firstResume = true;
        }
    }

    /**
     * Passes the active tab number so the filter screen knows which list it filters. The result
     * returns under FILTER_REQUESTLIST.
     */
    private void openFilter(boolean hideCategory) {

        Intent intent = new Intent(OpenRequestActivity.this, RequestFilterActivity.class);
        intent.putExtra("ENABLED_FRAGMENT", activeTab);
        intent.putExtra("HIDE_CATEGORY", hideCategory);
        startActivityForResult(intent, FILTER_REQUESTLIST);
    }

    /**
     * Reloads the open list and reapplies the search text; it does nothing on the other tabs. Run
     * from the guest check-in event and from onRemove.
     */
    private void refreshSearchResults() {
        if (activeTab == 1 && requestFragment != null) {
            requestFragment.reloadRequests();
            try {
                String searchTxt = searchText.getText().toString();
                if (activeTab == 1) {
                    requestFragment.setSearchText(searchTxt);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
    }

    /**
     * Each tab's fragment exposes its own reload call, so the refresh is chosen by activeTab, and
     * a tab whose fragment is null is skipped.
     */
    private void refreshCurrentTab() {
        if (activeTab == 3) {
            if (allRequestsFragment != null) {
                allRequestsFragment.refresh();
            }
        } else if (activeTab == 2) {
            if (closedRequestsFragment != null) {
                closedRequestsFragment.loadFirstPage(true);
            }
        } else if (activeTab == 1) {
            if (requestFragment != null) {
                requestFragment.loadRequests(true, true);
            }
        } else if (activeTab == 4) {
            if (requestFragment_ppm != null) {
                requestFragment_ppm.loadRequests(true, true);
            }
        }
    }


    /**
     * Clearing the text first fires the watcher against whatever fragment instance is stored for
     * the current tab value. The new fragment created below starts with an empty search box.
     */
    private void showAllTab() {
        searchText.setText("");
        activeTab = 3;
        configureToolbar();
        mOpenTab.setSelected(false);
        mOpentabImage.setSelected(false);
        mClosedTab.setSelected(false);
        mClosedTabImage.setSelected(false);
        mAllTab.setSelected(true);
        mAllTabImage.setSelected(true);
        rl_ppm.setSelected(false);
        img_ppm.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
         // replace drops the previous tab's fragment from the container. commit schedules the
         // transaction, so the new fragment is not attached when this method returns.
         manager = getSupportFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        allRequestsFragment = new RequestListFragment();
        fragmentTransaction.replace(R.id.fragment, allRequestsFragment);
        fragmentTransaction.commit();

    }

    /**
     * Same sequence as showAllTab, with the closed-requests fragment.
     */
    private void showClosedTab() {
        searchText.setText("");

        activeTab = 2;
        configureToolbar();
        mOpenTab.setSelected(false);
        mOpentabImage.setSelected(false);
        mClosedTab.setSelected(true);
        mClosedTabImage.setSelected(true);
        mAllTab.setSelected(false);
        mAllTabImage.setSelected(false);
        rl_ppm.setSelected(false);
        img_ppm.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        manager = getSupportFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        closedRequestsFragment = new ClosedRequestsFragment();
        fragmentTransaction.replace(R.id.fragment, closedRequestsFragment);
        fragmentTransaction.commit();

    }

    /**
     * Rebuilt on every tab switch. It rebinds back and refresh, points the right button at the
     * filter for each tab, and lets updateCheckInIcon replace that button's action for check-in
     * users.
     */
    private void configureToolbar() {


        flChats.setVisibility(View.VISIBLE);
        ivChats.setImageResource(R.drawable.back_purple);
        setToolbarAction(7, flChats);

        flActions.setVisibility(View.VISIBLE);
        ivActions.setImageResource(R.drawable.ic_refresh);
        setToolbarAction(2, flActions);


        if (activeTab == 1) {

            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            setToolbarAction(4, findViewById(R.id.rightSearch));
            findViewById(R.id.rightSearch).setOnClickListener(this::onFilterClicked);


        } else if (activeTab == 2) {
            // Showing the closed tab always starts outside selection mode.
            isEditingMode = false;

            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            setToolbarAction(4, findViewById(R.id.rightSearch));


        } else if (activeTab == 3) {

            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            setToolbarAction(4, findViewById(R.id.rightSearch));

        } else if (activeTab == 4) {

            findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
            setToolbarAction(4, findViewById(R.id.rightSearch));
            findViewById(R.id.rightSearch).setOnClickListener(this::onPpmFilterClicked);

        }
        // Called last so that, for check-in users, its rebinding of the right button wins over the
        // filter listeners set above.
        updateCheckInIcon();

    }

    /**
     * The clear icon is driven by the TextWatcher below and starts in the visibility given by the
     * layout.
     */
    private void initSearchField() {

        searchText = (EditText) findViewById(R.id.filter);
        searchText.setVisibility(View.VISIBLE);


        clearText = (ImageView) findViewById(R.id.iv_clear);
        searchText.setOnEditorActionListener(this::onSearchAction);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // The clear icon shows only while there is text.
                    if (s != null && s.length() > 0) {
                        clearText.setVisibility(View.VISIBLE);
                    } else {
                        clearText.setVisibility(View.GONE);
                    }

                    if (activeTab == 3) {
                        if (allRequestsFragment != null) {
                            allRequestsFragment.setSearchFilter(s);
                        }
                    } else if (activeTab == 2) {
                        // The closed tab does not filter as the user types; it searches only
                        // through the keyboard action. Here it reacts only when the box becomes
                        // empty while a search is applied, resetting it with an empty query.
                        if (closedRequestsFragment != null && s != null) {
                            if (s.length() == 0 && closedRequestsFragment.getSearchText() != null) {
                                closedRequestsFragment.onSearch("");
                            }
                        }
                    } else if (activeTab == 1) {
                        if (requestFragment != null) {
                            requestFragment.setSearchText(s);
                        }
                    } else if (activeTab == 4) {
                        if (requestFragment_ppm != null) {
                            requestFragment_ppm.setSearchText(s);
                        }
                    }


                } catch (Exception e) {
                    // Any exception from a fragment call is logged, so a failed filter never stops
                    // text entry.
                    AppLog.logException(e);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearText.setOnClickListener(this::clearSearchText);


    }

    /**
     * Maps an action code to a click handler: 2 refresh, 3 check-in toggle, 4 location filter, 5
     * edit, 7 back. Any other code leaves the view's listener unchanged.
     */
    private void setToolbarAction(int action, View target) {


        switch (action) {
            case 2:

                target.setOnClickListener(this::onRefreshClicked);
                break;
            case 3:

                target.setOnClickListener(this::onCheckInClicked);
                break;
            case 4:

                target.setOnClickListener(this::onLocationFilterClicked);
                break;
            case 5:
                target.setOnClickListener(this::onEditClicked);
                break;
            case 7:
                target.setOnClickListener(this::onBackClicked);
                break;

        }
    }

    private void initTabs() {

        findViewById(R.id.lv_request_header).setVisibility(View.VISIBLE);

        mOpenTab = (RelativeLayout) findViewById(R.id.rl_open_tab);
        mOpentabImage = findViewById(R.id.iv_open_req);
        mClosedTab = (RelativeLayout) findViewById(R.id.rl_close_tab);
        mClosedTabImage = findViewById(R.id.iv_close_req);
        mAllTab = (RelativeLayout) findViewById(R.id.rl_all_tab);
        mAllTabImage = findViewById(R.id.iv_all_req);
        rl_ppm = (RelativeLayout) findViewById(R.id.rl_ppm_tab);
        img_ppm = (ImageView) findViewById(R.id.iv_ppm);
        LinearLayout request_header = (LinearLayout) findViewById(R.id.lv_request_header);
        request_header.setVisibility(View.VISIBLE);
        // Without a PPM mapping the PPM tab is hidden and the weight sum drops to 3, so the three
        // remaining tabs share the header width.
        if (!AppPreferences2.getInstance(c).isPpmMappedStatus()) {
            request_header.setWeightSum(3.0f);
            rl_ppm.setVisibility(View.GONE);
        }

        // Marks the open tab selected to match the tab onCreate shows first.
        mOpenTab.setSelected(true);
        mOpentabImage.setSelected(true);

        rl_ppm.setOnClickListener(this::onPpmTabClicked);
        mOpenTab.setOnClickListener(this::onOpenTabClicked);
        mClosedTab.setOnClickListener(this::onClosedTabClicked);
        mAllTab.setOnClickListener(this::onAllTabClicked);
        MenuNavigator.create(this, 6).bindMenu();

    }


    /**
     * Applies only when the check-in feature is enabled and the user group is 3 or 11. For those
     * users the right toolbar button becomes the check-in toggle, with a selected or plain pin
     * showing the stored state.
     */
    private void updateCheckInIcon() {
        int userGroup = AppPreferences2.getInstance(c).getUserGroup();
        if (AppPreferences2.getInstance(c).getCheckinFeatureEnabled() && (userGroup == 3 || userGroup == 11))
        {
            setToolbarAction(3, findViewById(R.id.rightSearch));
            if (AppPreferences2.getInstance(c).isCheckedIn()) {
                ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location_selected);
            } else {
                ((ImageView)findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_map_pin_location);

            }
        }


    }

    /**
     * Each call builds a new Timer, because onPause cancels the previous one and a cancelled Timer
     * cannot schedule again.
     */
    private void startRefreshTimer() {
        Runnable runnable = this::onRefreshTimerTick;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the tick is posted to the UI
                // thread before it touches fragments or views.
                runOnUiThread(runnable);
            }
        };
        // refresh every 30 seconds
        refreshTimer = new Timer();
        // Delay 0 and period 30000 ms: the first tick is immediate and later ticks come every 30
        // seconds.
        refreshTimer.schedule(timerTask, 0, 30000);
    }


    /**
     * The progress dialog is hidden for every method id. Only 519 and 522 have reply handling
     * beyond that.
     */
    @Override
    public void onResponse(int method, JSONObject request_body, JSONObject
            response) {

        switch (method) {
            case 519: // check-in
                hideProgress();
                handleCheckInResponse(response);
                break;
            case 522: // check-out
                hideProgress();
                handleCheckOutResponse(response);
                break;
            default:
                hideProgress();
                break;
        }

    }

    public void onProgress(int method, int progress) {

    }

    /**
     * Hides the progress dialog and shows the same network message whatever the method.
     */
    @Override
    public void onNetworkError(int method, JSONObject request_body) {
        hideProgress();
        DialogHelper2.create(c).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    /**
     * Only the open tab reacts to a confirmation, updating the accepted request in its list.
     */
    @Override
    public void onConfirm(String transactionId,String value) {
        if (activeTab == 1) {
            if (requestFragment != null) {
                requestFragment.onRequestAcceptedUi(transactionId,value);
            }
        }
    }

    /**
     * On the open tab the request is removed and the search text is reapplied to the shortened
     * list. onPrevious then runs on every tab to start a fresh load.
     */
    @Override
    public void onCancel(String transactionId,String value) {

        if (activeTab == 1) {
            if (requestFragment != null) {
                requestFragment.removeRequestById(transactionId,value);

                try {
                    String searchTxt = searchText.getText().toString();


                    requestFragment.setSearchText(searchTxt);

                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
        onPrevious();
    }

    /**
     * Open tab: the request leaves the list; closed tab: it is added. Both receive the current
     * search text so they can decide whether it matches; the text falls back to empty if reading
     * it throws.
     */
    @Override
    public void onResponse(String transactionId,String value) {

        if (activeTab == 1) {
            if (requestFragment != null) {
                String searchTxt = "";

                try {
                    searchTxt = searchText.getText().toString();
                } catch (Exception e) {
                    AppLog.logException(e);
                }


                requestFragment.onRequestRemoved(transactionId,value, searchTxt);
            }
        } else if (activeTab == 2) {
            if (closedRequestsFragment != null) {
                String searchTxt = "";

                try {
                    searchTxt = searchText.getText().toString();
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                closedRequestsFragment.onNewRequest(transactionId,value, searchTxt);
            }
        }


    }

    /**
     * runOnUiThread runs the reload at once on the main thread and otherwise posts it there, so
     * this callback can arrive from any thread.
     */
    @Override
    public void onUpdate(String transactionId,String value) {
        runOnUiThread(this::reloadOpenRequests);

    }

    /**
     * Stops the refresh indicator of the all or closed tab after a failed load. The open and PPM
     * tabs get no signal here.
     */
    @Override
    public void onFailure(String value) {

        if (activeTab == 3) {
            if (allRequestsFragment != null) {
                allRequestsFragment.setRefreshing(false);
            }
        }
        if (activeTab == 2) {
            if (closedRequestsFragment != null) {
                closedRequestsFragment.onRefreshDone();

            }
        }
    }

    public void onDismiss() {

    }

    public void onGuestAction(String id, GuestListItem guestListItem) {

    }

    public void onStatusChanged(int availability) {

    }

    /**
     * Toggles selection mode on the closed list. Leaving it restores the back and edit icons;
     * entering it happens only when the database reports at least one closed request, so with zero
     * nothing changes.
     */
    public void updateCheckInStateUi() {
        if (isEditingMode) {
            exitSelectionMode();
            ivChats.setImageResource(R.drawable.back_purple);

            ivActions.setImageResource(R.drawable.ic_icn_edit_active_purple);

        } else {
            int count = RequestListDao.getInstance(c).countClosed();

            if (count > 0) {
                ivChats.setImageResource(R.drawable.ic_icn_trash_active_purple);

                enterSelectionMode();
            }


        }

    }


    /**
     * Shows a failure message only for check-in (519) and check-out (522); other methods just hide
     * the progress dialog.
     */
    @Override
    public void onErrorResponse(int method, JSONObject request_body, int statusCode, String
            response) {

        hideProgress();
        switch (method) {
            case 519: // check-in
                DialogHelper2.create(c).showMessage(getResources().getString(R.string.check_in_failed));
                break;
            case 522: // check-out
                DialogHelper2.create(c).showMessage(getResources().getString(R.string.checkout_failed));
                break;
        }
    }

    /**
     * Holds "empty" when no action is pending. onRetry compares it without case and resets it, and
     * onSubmit clears it.
     */
    private String pending_action = "empty";
    private boolean isEditingMode = false;

    /**
     * The counterpart of enterSelectionMode: it clears the flag, restores both icons and asks the
     * closed fragment to refresh.
     */
    public void exitSelectionMode() {

        isEditingMode = false;

        ivActions.setImageResource(R.drawable.ic_icn_edit_active_purple);
        ivChats.setImageResource(R.drawable.back_purple);
        closedRequestsFragment.refresh();

    }

    /**
     * Starts the shared LoadLatestTask unless an execution is already running, because
     * AsyncTask.execute throws on a task that is running. Called on resume and after a cancel.
     */
    @Override
    public void onPrevious() {
        if (LoadLatestTask.getInstance(c).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(c).restart();
            LoadLatestTask.getInstance(c).execute();
        }
    }

    /**
     * Only hides the progress dialog; no message is shown for an auth error.
     */
    @Override
    public void onAuthError(int method, JSONObject request_body, int statusCode, String
            response) {

        hideProgress();
    }

    @Override
    public void onTimeout(int method, JSONObject request_body) {
        hideProgress();
        DialogHelper2.create(c).showPlainMessage(this.getResources().getString(R.string.time_out_error));
    }

    /**
     * Clears the pending action and hands the completed request to the open or PPM list, whichever
     * is active.
     */
    @Override
    public void onSubmit(String transactionId,String value, String tag) {

        hideProgress();
        setPendingAction("empty");
        if (activeTab == 1) {
            if (requestFragment != null) {
                requestFragment.onRequestCompletedUi(transactionId,value, tag);
            }
        }  else if (activeTab == 4) {
            if (requestFragment_ppm != null) {
                requestFragment_ppm.onRequestCompletedUi(transactionId,value, tag);
            }
        }
    }

    public void onRefresh() {
        refreshCurrentTab();
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onRemove(String id) {
        runOnUiThread(this::refreshSearchResults);
    }

    /**
     * A retry signal ends a pending accept or complete action with an error message, which is
     * skipped while the activity is finishing, and the pending state is then cleared. Other
     * pending values are left untouched.
     */
    @Override
    public void onRetry() {
        if (pending_action.equalsIgnoreCase("acceptRequest") ||
                pending_action.equalsIgnoreCase("completeRequest")) {
            hideProgress();
            if (!isFinishing()) {
                DialogHelper2.create(c).showPlainMessage(getString(R.string.chat_initiation_failed));
            }

            pending_action = "empty";
        }
    }

    public void onItemAction(String id, int status, String value) {

    }


    /**
     * Same sequence as showAllTab, for the open list. onCreate also calls it to build the first
     * tab.
     */
    public void showOpenTab() {
        searchText.setText("");
        activeTab = 1;
        configureToolbar();
        mOpenTab.setSelected(true);
        mOpentabImage.setSelected(true);
        mClosedTab.setSelected(false);
        mClosedTabImage.setSelected(false);
        mAllTab.setSelected(false);
        mAllTabImage.setSelected(false);
        rl_ppm.setSelected(false);
        img_ppm.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        manager = getSupportFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        requestFragment = new ReviewRequestListFragment();
        fragmentTransaction.replace(R.id.fragment, requestFragment);
        fragmentTransaction.commit();

    }

    private LinearLayout focus_dummy;

    /**
     * The window name is recorded before the login check, so it is set even when the activity then
     * finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WindowPreferences.getInstance(c).setWindow("butler_open_request");
        AppPreferences2 baseApp = AppPreferences2.getInstance(c);
        // Logged-out users are sent away, and the rest of onResume is skipped.
        if (!baseApp.isLoginStatus()) {
            finish();
            return;
        }
        // Starts the background load of the latest data, then starts the periodic reload.
        onPrevious();
        // Moves focus to the focus_dummy view, so the search field does not hold focus when the
        // screen returns.
        focus_dummy.requestFocus();
        startRefreshTimer();


    }

    public void onHousekeepingRequestAction(String id, HKRequestItem request) {

    }

    public void onRoomAction(String id, RoomsItem roomNumber) {

    }

    /**
     * The tabs' fragments load their own further pages, so there is nothing to load here.
     */
    public void onLoadMore() {
    }

    /**
     * Ends closed-list selection mode and resets its icons.
     */
    public void onEditCancelled() {
        exitSelectionMode();
    }


    public void showPpmTab() {
        searchText.setText("");
        activeTab = 4;
        configureToolbar();
        rl_ppm.setSelected(true);
        img_ppm.setSelected(true);
        mOpenTab.setSelected(false);
        mOpentabImage.setSelected(false);
        mClosedTab.setSelected(false);
        mClosedTabImage.setSelected(false);
        mAllTab.setSelected(false);
        mAllTabImage.setSelected(false);
        findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        manager = getSupportFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        requestFragment_ppm = new ReviewRequestListFragment();
        // Limits the PPM fragment with enableOnlyMine before it is committed, which is the only
        // difference from the open tab's fragment.
        requestFragment_ppm.enableOnlyMine();
        fragmentTransaction.replace(R.id.fragment, requestFragment_ppm);
        fragmentTransaction.commit();

    }


    /**
     * Sets the value that onRetry checks; onRetry reacts to "acceptRequest" and "completeRequest".
     */
    public void setPendingAction(String action) {
        pending_action = action;
    }

}
