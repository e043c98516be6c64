/*
 * Shows the scheduled service requests from the local content provider as a filterable list,
 * either as one row per unique key or as the members of one unique key's group. Server fetches go
 * through ApiClient and ServiceRequestApi with this activity as the listener, and onResponse
 * routes each reply by its numeric request id. For ids 1 and 2 the reply is written to the
 * database by DbInsertTask, and its callback calls reloadList, which re-queries, sorts by time and
 * rebuilds the adapter on the UI thread. Ids 603 and 605 add or disable a watcher on the
 * long-pressed request. State shared across calls includes groupKey, inGroupView and groupTitle,
 * which decide which query runs and which title is shown, and a 30-second timer that re-reads the
 * store while the screen lives.
 */
package com.caltebex.android.modules.schedule_request.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.api.ApiListener;
import apiclient.ApiClient;
import app.background.LoadLatestTask;
import app.background.MessageBoxStore;
import ui2.BaseActivity;
import app.callbacks.ErrorCallback;
import app.callbacks.IndexListener;
import app.callbacks.NavigationListener;
import db.DbInsertTask;
import app.event.bus.MessageWrapper;
import app.quotation.model.QuotationLineItem;
import app.melrivio.MelriVioUpdater;
import app.provider.DbUris;
import requests.ServiceRequestApi;
import request.schedule.RequestAdapter;
import app.api.status.ApiStatusResponse;
import app.chat.mention.DialogHelper2;
import app.chat.mention.MenuNavigator;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;
import app.watcher.result.WatchResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiListener, because responseCallback is set to this in onCreate, so every
 * server reply it starts comes back to onResponse or one of the error callbacks here.
 * onIndexChanged retitles the header, onPrevious restarts the background loader, and onFailure
 * reloads and restarts it.
 */
public class ScheduleRequestListingActivity extends BaseActivity implements NavigationListener, ErrorCallback, IndexListener, ApiListener {
    boolean shouldReload = true;
    boolean isFirstResume = true;
    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout tabBar;
    RelativeLayout fabLayout;
    private LinearLayout outerLayout;
    private ListView listView;
    private ApiListener responseCallback;
    private RelativeLayout emptyLayout;
    /**
     * Index of the first visible row, saved in openChat and restored by refreshList only while the
     * rebuilt adapter has more rows than this value.
     */
    private int savedScrollPosition;
    /**
     * Raw list of QuotationLineItem; it is cleared and refilled by each loadScheduleRequests call
     * and handed to a fresh RequestAdapter in refreshList.
     */
    private List scheduleItems;
    private RequestAdapter adapter;
    private EditText filterInput;
    private ImageView clearButton;
    private LinearLayout focusDummy;
    boolean fromKeyboard;
    private TextView noResultText;
    MelriVioUpdater progressHelper;
    private ProgressBar progressBar;
    /**
     * Null means the top-level grouped list; a non-null value is the unique key (dummy_one column)
     * whose member requests are listed.
     */
    private String groupKey = null;
    /**
     * Set only after a group fetch has been stored; reloadList and updateTitle use it to tell the
     * group view from the top level.
     */
    boolean inGroupView = false;
    /**
     * Taken from the first row of each load as "area_name-title"; updateTitle shows it only in the
     * group view and when non-empty.
     */
    String groupTitle = "";
    public static NavigationListener activeResponseListener;
    public static ErrorCallback activeRefreshListener;
    /**
     * Request whose watch dialog was last opened; the 603 and 605 replies use it to write the new
     * watcher id to the store and the adapter.
     */
    QuotationLineItem watchedRequest;


    /**
     * Remembers the request first, because the watch reply arrives later in onResponse and needs
     * to know which item to update.
     */
    final void showWatchDialog(QuotationLineItem request) {
        watchedRequest = request;
        // A watcher id of null or "0" offers the start option, which sends request 603. Any other
        // value, for example "17", offers the stop option, which sends request 605.
        if (request.getWatcherId() == null || request.getWatcherId().equalsIgnoreCase("0"))
            DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.start_watching), (v) -> startWatching(request, v), null);
        else if (request.getWatcherId() == null || !request.getWatcherId().equalsIgnoreCase("0")) {
            DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.stop_watching), (v) -> stopWatching(request, v), null);
        }

    }

    /**
     * Both calls use request id 1, so onResponse handles either reply the same way. The Group3
     * preference only picks which endpoint is called.
     */
    private void requestScheduleList() {
        boolean isJWTEnabled = AppPreferences2.getInstance(context).isUserGroup3();
        if (isJWTEnabled)
            ApiClient.getInstance(context).getAllRequests(1, null, 1, "", responseCallback);
        else
            ApiClient.getInstance(context).getRequests(1, null, 1, "", responseCallback);

    }

    /**
     * Must run before initViews, because setupBottomBar and initViews read fromKeyboard to hide
     * the bottom bar and FAB.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("uniquekey")) {
            pendingUniqueKey = getIntent().getStringExtra("uniquekey");
        }

        // Opened from the keyboard entry point: the bottom bar and FAB are hidden, and leaving the
        // screen finishes the whole task through finishAffinity.
        if (getIntent().hasExtra("FROM_KEYBOARD")) {
            fromKeyboard = true;
            hideKeyboard();
        }
    }

    /**
     * Builds scheduleItems from the local store; it does not touch the network, and its result
     * depends only on groupKey and the Group3 preference.
     */
    private void loadScheduleRequests() {

        boolean isJWTEnabled = AppPreferences2.getInstance(context).isUserGroup3();
        // Clearing first keeps the rows of a previous load from being mixed into this one.
        scheduleItems.clear();

        Cursor c = null;

        try {
            // At the top level the selection ends the WHERE condition and appends GROUP BY
            // dummy_one, so one row comes back per unique key. The Group3 projection also adds
            // count(*) as "count". With a groupKey, every row sharing that dummy_one value is
            // returned.
            if (groupKey == null) {
                if (isJWTEnabled)
                    c = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, new String[]{" *, count(*) AS count"}, "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null);
                else
                    c = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, null, "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null);

            } else
                c = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, null, "dummy_one=?", new String[]{groupKey}, null);

        } catch (Exception e) {
            // A failed query closes the screen; c stays null, so the row loop below is skipped.
            finish();
        }


        // An empty cursor leaves scheduleItems empty, which reloadList uses to fall back from an
        // emptied group view.
        if (c != null) {

            if (c.getCount() > 0) {

                c.moveToFirst();
                // Read before the loop, so the title comes from the first row only.
                groupTitle = c.getString(c.getColumnIndexOrThrow("area_name")) + "-" + c.getString(c.getColumnIndexOrThrow("title"));
                do {
                    String chatId = c.getString(c.getColumnIndexOrThrow("requested_chat_id"));
                    String requestNo = c.getString(c.getColumnIndexOrThrow("request_id"));
                    String title = c.getString(c.getColumnIndexOrThrow("title"));
                    String acceptedByName = c.getString(c.getColumnIndexOrThrow("accepted_fname")) + " " + c.getString(c.getColumnIndexOrThrow("accepted_lname"));
                    String requestDateTime = c.getString(c.getColumnIndexOrThrow("time"));
                    int chatCategoryId = c.getInt(c.getColumnIndexOrThrow("requested_chat_category_id"));

                    int status = c.getInt(c.getColumnIndexOrThrow("request_accepted"));

                    String readStutus = c.getString(c.getColumnIndexOrThrow("request_read_unread"));

                    String target_id = c.getString(c.getColumnIndexOrThrow("chat_target_user_id"));
                    String areaId = c.getString(c.getColumnIndexOrThrow("area_id"));
                    String area_name = c.getString(c.getColumnIndexOrThrow("area_name"));

                    String dueDate = c.getString(c.getColumnIndexOrThrow("due_date"));
                    String parkStatus = c.getString(c.getColumnIndexOrThrow("dummy_six"));
                    int reqPriority = c.getInt(c.getColumnIndexOrThrow("priority"));
                    int serviceTime = c.getInt(c.getColumnIndexOrThrow("service_time"));
                    int timeLeft = c.getInt(c.getColumnIndexOrThrow("time_left"));
                    String request_type = c.getString(c.getColumnIndexOrThrow("dummy_three"));
                    String parkRequestId = c.getString(c.getColumnIndexOrThrow("park_request_id"));
                    String requestedAgentId = c.getString(c.getColumnIndexOrThrow("requested_agent_id"));
                    String requestStatus = c.getString(c.getColumnIndexOrThrow("status"));
                    String batchStatus = c.getString(c.getColumnIndexOrThrow("batch_status"));
                    String recurringReqCount = c.getString(c.getColumnIndexOrThrow("recurring_count"));
                    String uniqueKey = c.getString(c.getColumnIndexOrThrow("dummy_one"));
                    String locationId = c.getString(c.getColumnIndexOrThrow("request_companylocationid"));
                    String watcherId = c.getString(c.getColumnIndexOrThrow("watcher_id"));
                    // only for Group3
                    String groupCount = c.getColumnIndex("count") != -1 ? c.getString(c.getColumnIndex("count")) : "0";

                    // Maps the request_accepted code to a window label. For example, 2 gives
                    // "Requests Completed" and 5 gives "Paused", while any code outside 0 to 5 is
                    // treated like 0 as "Requests".
                    String currentWindow;
                    if (status == 0)
                        currentWindow = "Requests";
                    else if (status == 1)
                        currentWindow = "Requests Accepted";
                    else if (status == 2)
                        currentWindow = "Requests Completed";
                    else if (status == 3)
                        currentWindow = "Requests Closed";
                    else if (status == 4)
                        currentWindow = "Requests Open";
                    else if (status == 5)
                        currentWindow = "Paused";
                    else
                        currentWindow = "Requests";

                    // A housekeeping request that is not yet accepted shows its service_time; all
                    // others show time_left. For example, an accepted housekeeping row with
                    // service_time 30 and time_left 12 shows 12.
                    int shownTime = 0;
                    if (request_type != null && request_type.equalsIgnoreCase("housekeeping") && !currentWindow.equalsIgnoreCase("Requests Accepted"))
                        shownTime = serviceTime;
                    else
                        shownTime = timeLeft;

                    QuotationLineItem item = new QuotationLineItem(chatId, requestNo, chatCategoryId, title, acceptedByName, requestDateTime, readStutus, currentWindow, target_id);
                    item.setPriority(reqPriority);
                    item.setTimeLeft(shownTime);
                    item.setServiceAreaId(areaId);
                    item.setServiceAreaName(area_name);
                    item.setRequestType(request_type);
                    item.setDueDate(dueDate);
                    item.setParkStatus(parkStatus);
                    item.setParkRequestId(parkRequestId);
                    item.setRequestedAgentId(requestedAgentId);
                    item.setStatus(requestStatus);
                    item.setUniqueKey(uniqueKey);
                    item.setLocationId(locationId);
                    // The watcher id decides the watch dialog: null
                    // or "0" offers start, anything else offers stop.
                    item.setWatcherId(watcherId);
                    // Group3 rows carry the grouped row count, others the server's recurring
                    // count, in the same recurringCount field.
                    if (isJWTEnabled)
                        item.setRecurringCount(groupCount);
                    else
                        item.setRecurringCount(recurringReqCount);
                    boolean isBatched = false;
                    // Batch status is treated as batched when it is "1" or "true", ignoring case;
                    // null is not batched.
                    if (batchStatus != null && (batchStatus.equalsIgnoreCase("1") || batchStatus.equalsIgnoreCase("true"))) {
                        isBatched = true;
                    }
                    item.setBatched(isBatched);
                    scheduleItems.add(item);

                } while (c.moveToNext());
            }
            // Closed only on the non-null path; when the query threw, there is no cursor to close.
            c.close();
        }


    }

    /**
     * Right frame refreshes from the server, left frame goes back a level or leaves, and the FAB
     * opens the action sheet.
     */
    private void setClickListeners() {

        findViewById(R.id.rightFrame).setOnClickListener(v -> onRightFrameClick(v));
        findViewById(R.id.leftFrame).setOnClickListener(v -> onLeftFrameClick(v));
        findViewById(R.id.fab).setOnClickListener(v -> onFabClick(v));
    }

    /**
     * Assumes readIntentExtras has already set fromKeyboard, because setupBottomBar and the FAB
     * branch below depend on it.
     */
    private void initViews() {

        // view inbox
        setupBottomBar();
        noResultText = findViewById(R.id.no_result_text);
        listView = findViewById(R.id.lv_inbox);
        TextView subHeaderTitle = findViewById(R.id.subtitle);
        emptyLayout = findViewById(R.id.ll_nomsgs);
        outerLayout = findViewById(R.id.ll_outer);
        progressBar = findViewById(R.id.progressBar2);
        listView.setEmptyView(findViewById(R.id.no_result_list));
        subHeaderTitle.setVisibility(View.GONE);
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_refresh);
        // Created here, before any load, because loadScheduleRequests clears this list on its
        // first call.
        scheduleItems = new ArrayList<>();
        scheduleItems.clear();
        //end view inbox
        rootLayout = findViewById(R.id.outer_layout);
        tabBar = findViewById(R.id.tab_bar);
        fabLayout = findViewById(R.id.rl_fab);
        // The layout listener that hides the tab bar while the keyboard is up is only attached
        // when the screen was not opened from the keyboard.
        if (fromKeyboard) {
            fabLayout.setVisibility(View.GONE);
        } else {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                updateTabBarVisibility();
            });
        }
        // Both stay hidden until refreshList decides between the list and the empty layout.
        outerLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The JSON body names the current user, the "scheduled" type and the request; the reply comes
     * back to onResponse as request 603.
     */
    private void startWatching(QuotationLineItem request, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            try {
                ((BaseActivity) context).showProgress(context.getString(R.string.pls_wait));
                JSONObject json = new JSONObject();
                json.put("userId", AppPreferences2.getInstance(context).getUserId());
                json.put("type", "scheduled");
                json.put("requestId", request.getRequestId());
                // The progress shown above is hidden in the 603 branch of onResponse, or by one of
                // the error callbacks.
                ServiceRequestApi.create(context).getWatchers(603, json, responseCallback);

            } catch (JSONException e) {
                AppLog.logException(e);
            }

        } else {
            String text = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(text);
        }
    }

    /**
     * Sends the item's current watcher id; a success reply resets the stored and displayed watcher
     * id to "0".
     */
    private void stopWatching(QuotationLineItem request, View view) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            ((BaseActivity) context).showProgress(context.getString(R.string.pls_wait));
            // Request id 605 disables the item's watcher.
            ServiceRequestApi.create(context).updateWatcher(605, request.getWatcherId(), null, responseCallback);
        } else {
            String text = context.getResources().getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(text);
        }
    }


    /**
     * Setting this preference makes later onResume calls skip the server fetch and rely on the
     * local store and the refresh timer.
     */
    private void onBatchInserted(Object obj) {

        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(true);
        reloadList();
        hideProgress();
    }

    /**
     * Differs from onBatchInserted only in entering the group view before the reload, so the
     * reload queries by groupKey and the header shows the group title.
     */
    private void onGroupBatchInserted(Object obj) {
        inGroupView = true;
        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(true);
        reloadList();
        hideProgress();
    }

    /**
     * Refresh button: at the top level it re-fetches every request (request 1); inside a group it
     * re-fetches that group's members (request 2).
     */
    private void onRightFrameClick(final View v) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgress(getResources().getString(R.string.pls_wait));
            if (groupKey == null) {
                requestScheduleList();

            } else {
                if (AppPreferences2.getInstance(context).isUserGroup3())
                    ApiClient.getInstance(context).getRequestsByKey(2, null, 1, groupKey, responseCallback);
                else
                    ApiClient.getInstance(context).getRequestsByKeyLegacy(2, null, 1, groupKey, responseCallback);
            }
        } else {
            showNetworkUnavailable();
        }
    }

    /**
     * Inside a group this returns to the top level instead of leaving the screen; groupKey must be
     * cleared before reloadList so the grouped query runs.
     */
    private void onLeftFrameClick(final View v) {
        if (groupKey == null) {
            if (fromKeyboard) {
                finishAffinity();
                overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            } else {
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        } else {
            inGroupView = false;
            groupKey = null;
            groupTitle = null;
            reloadList();
        }
    }

    /**
     * Opens the action sheet; shouldReload is set back to true on the next onResume.
     */
    private void onFabClick(View view) {
        shouldReload = false;
        Intent i = new Intent(this, ActionSheet.class);
        startActivity(i);
    }

    private void showTabBar() {

        tabBar.setVisibility(View.VISIBLE);
        fabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the root view height with the layout height; a gap above 20% of the root is taken
     * as the soft keyboard.
     */
    private void updateTabBarVisibility() {
        int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
        // For example, a root view 2000 px tall gives a threshold of 400, so a 700 px gap hides
        // the bars and a 100 px gap shows them.
        int contentViewTop = rootLayout.getRootView().getHeight() * 20 / 100;

        if (heightDiff > contentViewTop) {
            // if more than 20% of the screen, its probably a keyboard...
            tabBar.setVisibility(View.GONE);
            fabLayout.setVisibility(View.GONE);
        } else {
            // Shown after a 25 ms delay rather than at once, posted to the root layout's queue.
            rootLayout.postDelayed(() -> showTabBar(), 25);
        }
    }

    /**
     * Orders two items by their time string in "yyyy-MM-dd HH:mm:ss" form, earliest first. If
     * either value is null or fails to parse, the exception is caught and the pair counts as
     * equal, so that pair keeps no defined order.
     */
    private static int compareByDate(QuotationLineItem x, QuotationLineItem y) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d1;
        Date d2;
        String leftString = x.getDateTime() == null ? null : x.getDateTime();
        String rightString = y.getDateTime() == null ? null : y.getDateTime();

        try {
            d1 = f.parse(leftString);
            d2 = f.parse(rightString);
            return d1.compareTo(d2);

        } catch (Exception e) {
            return 0;
        }

    }

    ;

    /**
     * The updater is created on the first event and reused for all later ones; it is given the
     * event's value.
     */
    private void handleScheduleEvent(MessageWrapper messageWrapper) {

        if (progressHelper == null)
            progressHelper = new MelriVioUpdater((Activity) context);

        progressHelper.updateCounts(messageWrapper.value);
    }

    /**
     * Builds a new adapter over scheduleItems on every call and wires its callbacks back to this
     * activity. It then re-applies the current filter text, restores the scroll position and
     * switches between the list and the empty layout.
     */
    private void refreshList() {
        // In a group view the filter is reset and loses focus, so the member list is shown
        // unfiltered.
        if (inGroupView) {
            filterInput.setText("");
            filterInput.clearFocus();
        }
        // groupKey is passed so the adapter knows whether it is listing groups or the members of
        // one group.
        adapter = new RequestAdapter(context,
                scheduleItems,
                groupKey,
                new RequestAdapter.RequestActionListener() {
                    @Override
                    public void onItemOpened(QuotationLineItem item) {
                        openChat(item);


                    }

                    @Override
                    public void onRecurringItemOpened(String uniqueKey) {
                        openGroup(uniqueKey);
                    }

                    @Override
                    public void onItemLongPressedAction(QuotationLineItem item) {
                        showWatchDialog(item);
                    }

                    @Override
                    public void onItemStatusChanged(String requestNo) {
                        markAsRead(requestNo);
                    }

                    @Override
                    public void onEmptyStateChanged(boolean isEmpty) {
                        setEmptyState(isEmpty);
                    }
                }
        );
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A filter typed before the reload would otherwise be lost, because the new adapter starts
        // unfiltered.
        try {
            String filterValue = filterInput.getText().toString();
            if (!filterValue.isEmpty())
                adapter.getFilter().filter(filterValue);
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The restore is skipped when the saved index is past the end. For example, a saved
        // position of 10 with only 8 rows leaves the list at the top.
        if (!scheduleItems.isEmpty() && adapter.getCount() > savedScrollPosition) {
            listView.setSelection(savedScrollPosition);
        }
        progressBar.setVisibility(View.INVISIBLE);
        // Visibility follows the unfiltered list: a filter that matches nothing still shows the
        // list area, and setEmptyState handles that case.
        if (!scheduleItems.isEmpty()) {
            emptyLayout.setVisibility(View.INVISIBLE);
            outerLayout.setVisibility(View.VISIBLE);
            filterInput.setVisibility(View.VISIBLE);
        } else {
            outerLayout.setVisibility(View.INVISIBLE);
            filterInput.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // The title count is the adapter's count after filtering is requested; a filter runs
        // asynchronously, so the number can change afterwards through onIndexChanged.
        updateTitle(adapter.getCount());
    }


    /**
     * LoadLatestTask is a shared instance, so it is only restarted when it is not already running;
     * calling execute on a running AsyncTask would throw.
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
     * On failure the list is still rebuilt from the local store and the background loader
     * restarted, so the screen shows what is already stored.
     */
    @Override
    public void onFailure(String reason) {
        try {

            reloadList();
            onPrevious();
            hideProgress();
        } catch (Exception e) {
            hideProgress();
            AppLog.logException(e);
        }
    }

    private void clearFilter(View view) {
        filterInput.setText("");

    }

    /**
     * Reads the store, sorts and redraws. It is called after database inserts, from the timer, on
     * resume and when leaving a group.
     */
    private void reloadList() {
        /*clear the list and start fresh*/
        loadScheduleRequests();//get updated list
        // A group whose members are all gone falls back to the top level and queries again, so the
        // user never lands on an empty group.
        if (scheduleItems.isEmpty() && inGroupView) {
            groupKey = null;
            inGroupView = false;
            groupTitle = null;
            loadScheduleRequests();//get updated list
        }


        // Sorts by time, oldest first, before the adapter is built.
        Collections.sort(scheduleItems, (x, y) -> {
            return compareByDate((QuotationLineItem) x, (QuotationLineItem) y);
        });

        postRefreshToUi();
    }

    /**
     * Enters a group by fetching its members from the server (request 2). inGroupView stays false
     * until the insert callback, so the list does not switch before the members are stored.
     */
    final void openGroup(String uniqueKey) {

        hideKeyboard();
        groupKey = uniqueKey;
        showProgress(getResources().getString(R.string.pls_wait));
        if (AppPreferences2.getInstance(context).isUserGroup3())
            ApiClient.getInstance(context).getRequestsByKey(2, null, 1, groupKey, responseCallback);
        else
            ApiClient.getInstance(context).getRequestsByKeyLegacy(2, null, 1, groupKey, responseCallback);
        // Clearing the key means an intent-supplied group opens only once, not on every onResume.
        pendingUniqueKey = null;

    }

    /**
     * refreshList touches views, so calls from the timer or database callbacks are moved to the UI
     * thread; on the UI thread it runs at once.
     */
    private void postRefreshToUi() {
        ((Activity) context).runOnUiThread(() -> refreshList());
    }

    /**
     * Typing filters the current adapter and shows the clear button only while the text is not
     * empty.
     */
    private void initFilterView() {
        filterInput = findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        focusDummy = findViewById(R.id.focus_dummy);
        clearButton = findViewById(R.id.iv_clear);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is null until the first refreshList, so text typed before then only
                // toggles the clear button.
                try {
                    if (s != null && s.length() > 0)
                        clearButton.setVisibility(View.VISIBLE);
                    else
                        clearButton.setVisibility(View.GONE);
                    if (adapter != null)
                        adapter.getFilter().filter(s);

                } catch (Exception e) {
                    AppLog.logException(e);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener((v) -> clearFilter(v));


    }

    private void setupBottomBar() {
        if (fromKeyboard) {
            findViewById(R.id.bottom_bar_new).setVisibility(View.GONE);

        } else
            MenuNavigator.create(this, 1).bindMenu();
    }

    /**
     * Routes each reply by the request id given when the call was made: 1 is the full list, 2 is
     * one group, 603 adds a watcher and 605 disables one.
     */
    @Override
    public void onResponse(int requestId, JSONObject requestParams, JSONObject responseObject) {

        // A successful list is written to the database on a thread-pool executor, and the list is
        // redrawn only from the insert callback.
        if (requestId == 1) {

            GetScheduledReqResponse result = new Gson().fromJson(responseObject.toString(), GetScheduledReqResponse.class);

            if (result.getStatus().equalsIgnoreCase("success"))
                new DbInsertTask(context, "insertAll", result, (obj) -> {
                    onBatchInserted(obj);
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                hideProgress();


        } else if (requestId == 2) {
            // Group members are fetched with request 2 and tagged before insertion, so the grouped
            // query can find them under groupKey.
            GetScheduledReqResponse result = new Gson().fromJson(responseObject.toString(), GetScheduledReqResponse.class);
            if (result.getStatus().equalsIgnoreCase("success")) {

                // Marks the whole response as a batch for the insert task and ties it to the
                // current group key.
                result.setBatchAPI(true);
                result.setUniqueKey(groupKey);
                // Every member gets batch "1", this group key and the member count. For example, 4
                // returned members each get a recurring count of "4".
                if (result.getResult().getScheduleRequest() != null)
                    for (int i = 0; i < result.getResult().getScheduleRequest().size(); i++) {
                        result.getResult().getScheduleRequest().get(i).setBatch("1");
                        result.getResult().getScheduleRequest().get(i).setUniqueKey(groupKey);
                        result.getResult().getScheduleRequest().get(i).setRecurringReqCount("" + result.getResult().getScheduleRequest().size());
                    }

                new DbInsertTask(context, "insertAll", result, (obj) -> {
                    onGroupBatchInserted(obj);
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else
                hideProgress();

        } else if (requestId == 603) {
            ((BaseActivity) context).hideProgress();
            // The progress dialog is hidden before parsing, so it closes whether the reply
            // succeeds or not.
            WatchResponse result = new Gson().fromJson(responseObject.toString(), WatchResponse.class);
            if (result.getStatus().equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);

                // Only WATCHER_ADDED_SUCCESSFULLY updates state; any other message is shown to the
                // user as it stands.
                if (result.getResult() != null && result.getResult().getMessage() != null) {
                    if (result.getResult().getMessage().equalsIgnoreCase("WATCHER_ADDED_SUCCESSFULLY")) {
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_added_success));
                        // The new watcher id is written both to the stored request and to the
                        // adapter's item, so the next long press offers stop.
                        if (context != null && watchedRequest != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("watcher_id", result.getResult().getWatcherId());
                            MessageBoxStore.getInstance(context).updateRequestDetail(context, watchedRequest.getRequestId(), cv);
                            adapter.onIndexChangedHelper(watchedRequest, result.getResult().getWatcherId());

                        }
                    } else
                        DialogHelper2.create(context).showMessage(result.getResult().getMessage());

                }
            } else {
                DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
            }
        } else if (requestId == 605) {
            ((BaseActivity) context).hideProgress();
            // Same shape as the 603 branch, but on success the watcher id is reset to "0" in both
            // the adapter and the store.
            ApiStatusResponse result = new Gson().fromJson(responseObject.toString(), ApiStatusResponse.class);
            if (result.getStatus().equalsIgnoreCase("success")) {
                AppPreferences2.getInstance(context).setWatcherRefreshRequired(true);

                if (result.getResult() != null && result.getResult().getMessage() != null) {
                    if (result.getResult().getMessage().equalsIgnoreCase("WATCHER_DISABLED_SUCCESSFULLY")) {
                        DialogHelper2.create(context).showImportantMessage(context.getResources().getString(R.string.watcher_deleted_success));
                        if (context != null && watchedRequest != null) {
                            adapter.onIndexChangedHelper(watchedRequest, "0");
                            ContentValues cv = new ContentValues();
                            cv.put("watcher_id", "0");
                            MessageBoxStore.getInstance(context).updateRequestDetail(context, watchedRequest.getRequestId(), cv);

                        }
                    } else
                        DialogHelper2.create(context).showMessage(result.getResult().getMessage());

                }
            } else {
                DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
            }
        }

    }

    /**
     * Opens the supervisor chat for one request with its category, location, area and park status
     * as extras. It uses startActivityForResult with request code 1.
     */
    public void openChat(QuotationLineItem item) {
        // Saved so refreshList can return the user to the same place after coming back.
        savedScrollPosition = listView.getFirstVisiblePosition();
        Intent i = new Intent(this, ChatMainWindowForSupervisors.class);
        shouldReload = false;
        Bundle extras = new Bundle();
        extras.putInt("chat_category_id", item.getChatCategoryId());
        extras.putString("chat_location_id", item.getLocationId());
        extras.putString("chat_category_name", item.getSubject());
        extras.putString("request_id", item.getRequestId());
        extras.putString("chat_id", item.getChatId());
        extras.putBoolean("fresh_chat", false);
        extras.putString("chat_category_name", item.getSubject());
        extras.putString("targetd_user_id", item.getTargetUserId());
        extras.putString("service_area_id", item.getServiceAreaId());
        extras.putString("service_area_name", item.getServiceAreaName());
        extras.putString("parkStatus", item.getParkStatus());
        i.putExtras(extras);
        startActivityForResult(i, 1);

    }

    ;

    /**
     * Hides the progress and shows a generic network message for any request id.
     */
    @Override
    public void onNetworkError(int requestId, JSONObject requestParams) {
        hideProgress();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onTimeout(int requestId, JSONObject requestParams) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));


    }

    @Override
    public void onAuthError(int requestId, JSONObject requestParams, int responseCode, String
            responseBody) {
        hideProgress();
    }

    /**
     * Expects a JSON body with result.message. ALREADY_WATCHING gets its own text, an empty
     * message gets the invalid-response text, and a body that fails to parse gets the server-error
     * text.
     */
    @Override
    public void onErrorResponse(int requestId, JSONObject requestParams, int responseCode, String
            responseBody) {
        hideProgress();
        try {
            JSONObject JSONResult = new JSONObject(responseBody);
            JSONObject subObject = JSONResult.getJSONObject("result");

            String message = subObject.getString("message");
            if (StringUtils.isEmptyOrNull(message))
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            else if (message.equalsIgnoreCase("ALREADY_WATCHING"))
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_already_watching));
            else
                DialogHelper2.create(context).showPlainMessage(message);

        } catch (Exception e) {
            AppLog.logException(e);
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
        }
    }

    /**
     * Called by the adapter when filtering leaves no rows or brings them back; it swaps the list
     * for the no-result text.
     */
    public void setEmptyState(Boolean input) {
        if (input) {
            listView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        }

    }

    /**
     * Writes "Read" to the stored row with this request_id, then redraws and re-applies any filter
     * text.
     */
    public void markAsRead(String requestNo) {
        ContentValues cv = new ContentValues();

        cv.put("request_read_unread", "Read");
        getContentResolver().update(DbUris.SCHEDULE_REQUESTS, cv, "request_id=?", new String[]{requestNo});
        adapter.notifyDataSetChanged();
        try {
            String filterValue = filterInput.getText().toString();
            if (!filterValue.isEmpty())
                adapter.getFilter().filter(filterValue);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public void onIndexChanged(int index) {
        updateTitle(index);
    }

    /**
     * Appends the given count in parentheses. In a group it reads, for example, "area-title (4)";
     * otherwise it uses the scheduled request label.
     */
    public void updateTitle(int index) {

        if (inGroupView && !StringUtils.isEmptyOrNull(groupTitle))
            setHeaderTitle((TextView) findViewById(R.id.title), groupTitle + " (" + index + ")");
        else
            setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.schedued_request) + " (" + index + ")");
    }


    /**
     * Same rules as the left frame, except that the normal path also runs the default back
     * handling before finish.
     */
    @Override
    public void onBackPressed() {
        if (groupKey == null) {
            if (fromKeyboard) {
                finishAffinity();
                overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            } else {
                super.onBackPressed();
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        } else {
            groupKey = null;
            inGroupView = false;
            groupTitle = null;
            reloadList();
        }
    }

    /**
     * Order matters: context and responseCallback must be set before any view setup or API call
     * uses them, and the intent extras must be read before initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity);

        context = this;
        responseCallback = this;
        savedScrollPosition = 0;
        readIntentExtras();
        initViews();
        initFilterView();

        setClickListeners();
        // These static fields expose this instance to other code as the current listener, until
        // onDestroy clears them.
        activeResponseListener = this;
        activeRefreshListener = this;
        isFirstResume = true;

    }

    @Override
    protected void onDestroy() {
        // The static fields are cleared only if they still point here, so a newer instance that
        // has already replaced them is left as it is.
        if (activeResponseListener == this) activeResponseListener = null;
        if (activeRefreshListener == this) activeRefreshListener = null;
        System.gc();
        // Stops the repeating reload so it does not run against a destroyed screen.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    private Timer refreshTimer;

    /**
     * Reloads the list from the local store every 30 seconds while the screen lives, as the
     * requests screen does; a new resume replaces the running timer.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // The first run is 30000 ms after scheduling and then every 30000 ms. The timer thread
        // posts the reload to the UI thread.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> reloadList());
            }
        }, 30000, 30000);
    }

    /**
     * Runs on the main thread already, yet posts again, so the count update happens on a later
     * pass of the main loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageWrapper messageWrapper) {
        new Handler(Looper.getMainLooper()).post(() -> handleScheduleEvent(messageWrapper));
    }

    /**
     * Set from the "uniquekey" extra; onResume opens that group and openGroup clears it.
     */
    private String pendingUniqueKey = null;


    /**
     * On each resume it re-fetches from the server only while the socket-disconnect flag is unset.
     * It then reloads from the store, checks the login, restarts the loader and timer, and opens
     * any pending group.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.schedued_request));
        WindowPreferences.getInstance(context).setWindow("schedule_request");
        // After the first successful list insert this flag is set, so later resumes show stored
        // data without a network call.
        if (!AppPreferences2.getInstance(context).isScheduledReqFetchSocketDisconnect()) {
            if (NetworkUtils.getInstance(this).isConnected()) {
                showProgress(getResources().getString(R.string.pls_wait));

                requestScheduleList();

            } else if (!NetworkUtils.getInstance(this).isConnected()) {
                showNetworkUnavailable();

            }
        }
        // Runs even while a server fetch is in progress, so stored rows appear at once and are
        // redrawn when the insert finishes.
        reloadList();
        isFirstResume = false;
        // A logged-out user leaves here, before the loader, timer and pending group are started.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {

            finish();
            return;
        }
        // Restarts the shared background loader unless it is already running.
        onPrevious();
        focusDummy.requestFocus();
        startRefreshTimer();
        shouldReload = true;


        // A group key from the intent is opened after the top-level list is loaded, so going back
        // from it returns to that list.
        if (pendingUniqueKey != null) {
            openGroup(pendingUniqueKey);
        }

    }
}
