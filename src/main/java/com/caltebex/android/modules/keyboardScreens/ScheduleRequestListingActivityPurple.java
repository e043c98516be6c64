/*
 * Shows a list of scheduled requests read from the local content provider, and refreshes that
 * store from the server through ApiClient. onResume may start a full fetch, and onResponse writes
 * the parsed result through DbInsertTask, whose callback calls refreshList. refreshList queries
 * the rows, sorts them by date and rebuilds the adapter on the UI thread. Tapping a grouped item
 * calls selectGroup, which fetches that group under retryRequestCode; selectedGroupId and
 * isGrouped then change the query, the title and the back behaviour until back or close returns to
 * the full list.
 */
package com.caltebex.android.Modules.keyboardScreens;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ui2.BaseActivity;
import com.caltebex.android.modules.common_activities.ActionSheet;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.DrawableClickListener;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import app.event.bus.MessageWrapper;
import com.google.gson.Gson;
import app.api.ApiListener;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.GetScheduledReqResponse;
import com.elrevio.messageboxcore.apis_new.modules.scheduled_request.get_schedule_request_response.ScheduleRequestItem;
import apiclient.ApiClient;
import app.provider.DbUris;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import app.util.StringUtils;
import app.util.NetworkUtils;
import app.util.WindowPreferences;
import app.background.LoadLatestTask;
import request.schedule.RequestAdapter;
import db.DbInsertTask;
import app.quotation.model.QuotationLineItem;
import app.melrivio.MelriVioUpdater;
import app.chat.mention.MenuNavigator;
import app.chat.mention.DialogHelper2;
import app.callbacks.ErrorCallback;
import app.callbacks.NavigationListener;
import app.callbacks.IndexListener;

import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ScheduleRequestListingActivityPurple extends BaseActivity implements ApiListener, ErrorCallback, NavigationListener, IndexListener {
    private RelativeLayout emptyLayout;
    private LinearLayout contentLayout;
    RelativeLayout fabLayout;
    private GMMCustomEditText filterEditText;
    private TextView noResultText;
    private Drawable clearIcon;
    private Drawable searchIcon;
    private ProgressBar progressBar;
    private ListView listView;
    /**
     * Rows shown by the adapter. queryRequestsFromDb clears and refills this one instance, and
     * refreshList sorts it in place before the adapter is rebuilt around it.
     */
    private List<QuotationLineItem> requestList;
    private RequestAdapter adapter;
    private LinearLayout focusDummy;
    private RelativeLayout rootLayout;
    private LinearLayout tabBar;
    private ApiListener callback;
    private Context context;
    /**
     * First visible row saved by openChat before leaving, so updateListOnUi can scroll back to it
     * when the list is rebuilt on return.
     */
    private int listScrollPosition;
    /**
     * Request code for the full-list fetch; onResponse and onErrorResponse branch on it.
     */
    final int startRequestCode = 1;
    /**
     * Request code for fetching one group by its key. On success the response is stamped as a
     * batch and isGrouped is set.
     */
    final int retryRequestCode = 2;
    /**
     * Static handles set in onCreate to the newest instance and cleared in onDestroy only if they
     * still point at that instance.
     */
    public static NavigationListener sharedListener;
    public static ErrorCallback sharedCallback;
    /**
     * Set from the "FROM_KEYBOARD" extra. It hides the bottom bar and fab, and makes leaving call
     * finishAffinity instead of finish.
     */
    boolean fromKeyboard;
    MelriVioUpdater eventHandler;
    /**
     * Set false when another screen is started from here, and back to true on each resume.
     */
    boolean canNavigate = true;
    boolean isFirstResume = true;
    /**
     * Key of the group being viewed, or null for the full list. It selects which query runs, which
     * fetch retry and reload use, and what back does.
     */
    private String selectedGroupId = null;
    /**
     * True only after a group fetch has been stored. refreshList clears it again when the group
     * query returns no rows.
     */
    boolean isGrouped = false;
    String groupTitle = "";
    /**
     * Group key passed in by the "uniquekey" extra. onResume opens that group once, and
     * selectGroup clears it so later resumes do not reopen it.
     */
    private String pendingUniqueKey = null;

    /**
     * Receives bus messages on the main thread and passes the value to a lazily created
     * MelriVioUpdater built on this activity's context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageWrapper event) {
        // A Handler created here binds to the main looper because of ThreadMode.MAIN, so the
        // update runs on the main thread after the current message finishes.
        new Handler().post(() -> {
            if (eventHandler == null) {
                eventHandler = new MelriVioUpdater((Activity) ScheduleRequestListingActivityPurple.this.context);
            }
            eventHandler.updateCounts(event.value);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.inbox_activity_purple);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        this.context = ScheduleRequestListingActivityPurple.this;
        callback = this;
        listScrollPosition = 0;
        readIntentExtras();
        this.initViews();
        this.setupClickListeners();
        ScheduleRequestListingActivityPurple.sharedListener = ScheduleRequestListingActivityPurple.this;
        ScheduleRequestListingActivityPurple.sharedCallback = ScheduleRequestListingActivityPurple.this;
        this.isFirstResume = true;
    }

    @Override
    protected void onResume() {
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.schedued_request));
        WindowPreferences.getInstance(getApplicationContext()).setWindow("schedule_request");
        // The flag is set to true after each successful insert in onResponse. Later resumes
        // therefore skip the network and show only what the database holds.
        if (!AppPreferences2.getInstance(context).isScheduledReqFetchSocketDisconnect()) {
            if (NetworkUtils.getInstance(this).isConnected()) {
                showProgressDialog(getResources().getString(R.string.pls_wait));
                fetchRequests();
            } else if (!NetworkUtils.getInstance(this).isConnected()) {
                showNetworkUnavailable();
            }
        }
        // Runs even while a fetch is in flight, so stored rows appear at once and are replaced
        // when the insert callback calls refreshList again.
        refreshList();
        this.isFirstResume = false;
        // When s() is false the activity finishes and the rest of onResume is skipped.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            ScheduleRequestListingActivityPurple.this.finish();
            super.onResume();
            return;
        }
        // onPrevious restarts LoadLatestTask unless it is already running.
        this.onPrevious();
        focusDummy.requestFocus();
        onScreenResumed();
        canNavigate = true;
        // Opens the group named by the launch extra after the list has been drawn. selectGroup
        // clears pendingUniqueKey.
        if (pendingUniqueKey != null) selectGroup(pendingUniqueKey);
        super.onResume();
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("uniquekey")) {
            pendingUniqueKey = getIntent().getStringExtra("uniquekey");
        }
        if (getIntent().hasExtra("FROM_KEYBOARD")) {
            fromKeyboard = true;
            hideKeyboard();
        }
    }

    /**
     * Shows a one-button dialog whose retry repeats the last kind of fetch. That is the full list
     * when no group is selected, otherwise that group's key, using the supervisor or legacy
     * endpoint.
     */
    private void showRetrySnackbar(String msg) {
        try {
            DialogHelper2.create(context).showOneOption(msg, false, getResources().getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog(getResources().getString(R.string.pls_wait));
                    if (selectedGroupId == null) {
                        fetchRequests();
                    } else {
                        if (AppPreferences2.getInstance(context).isUserGroup3()) {
                            ApiClient.getInstance(context).getRequestsByKey(retryRequestCode, null, 1, selectedGroupId, callback);
                        } else {
                            ApiClient.getInstance(context).getRequestsByKeyLegacy(retryRequestCode, null, 1, selectedGroupId, callback);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-list fetch under startRequestCode. User-group-3 accounts use getAllRequests, the others
     * getRequests; both get page 1 and an empty key.
     */
    private void fetchRequests() {
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            ApiClient.getInstance(context).getAllRequests(startRequestCode, null, 1, "", callback);
        } else {
            ApiClient.getInstance(context).getRequests(startRequestCode, null, 1, "", callback);
        }
    }

    /**
     * Rebuilds the list from the database inside a Sentry transaction. Any exception is recorded
     * on the transaction and rethrown, and finish runs in every case.
     */
    private void refreshList() {
        ITransaction transaction = Sentry.startTransaction("ScheduledRequestsListing", "listfromDB");
        transaction.setOperation("listfromDB");
        try {
            queryRequestsFromDb();
            // A group that yields no rows drops back to the full list. The flags are cleared first
            // so the second query takes the ungrouped branch.
            if (requestList.size() == 0 && isGrouped) {
                selectedGroupId = null;
                isGrouped = false;
                groupTitle = null;
                queryRequestsFromDb();
            }

            // Sorts oldest first by the "yyyy-MM-dd HH:mm:ss" date string. A null or unparsable
            // value on either side makes the pair compare as 0.
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareRequestDates((QuotationLineItem) obj1, (QuotationLineItem) obj2);
                }

                public int compareRequestDates(QuotationLineItem obj1, QuotationLineItem obj2) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String requestStartTimeOne = obj1.getDateTime();
                    String requestStartTimeTwo = obj2.getDateTime();
                    try {
                        Date reqoneDate = dateFormat.parse(requestStartTimeOne);
                        Date reqsecondDate = dateFormat.parse(requestStartTimeTwo);
                        return reqoneDate.compareTo(reqsecondDate);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            };
            Collections.sort(requestList, comparator);
            // The view rebuild is posted to the UI thread, so refreshList can be called from the
            // insert callback as well as from UI handlers.
            updateListOnUi();
        } catch (Exception e) {
            transaction.setThrowable(e);
            transaction.setStatus(SpanStatus.INTERNAL_ERROR);
            throw e;
        } finally {
            transaction.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (selectedGroupId == null) {
            if (fromKeyboard) {
                ScheduleRequestListingActivityPurple.this.finishAffinity();
                overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            } else {
                super.onBackPressed();
                ScheduleRequestListingActivityPurple.this.finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }
        } else {
            selectedGroupId = null;
            isGrouped = false;
            groupTitle = null;
            refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's registration from being wiped when an older
        // instance is destroyed later.
        if (ScheduleRequestListingActivityPurple.sharedListener == this) {
            ScheduleRequestListingActivityPurple.sharedListener = null;
        }
        if (ScheduleRequestListingActivityPurple.sharedCallback == this) {
            ScheduleRequestListingActivityPurple.sharedCallback = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Stores the key before the request so that retry, reload and the insert callback use it.
     * isGrouped becomes true only when the group response is stored.
     */
    private void selectGroup(String groupId) {
        hideKeyboard();
        selectedGroupId = groupId;
        showProgressDialog(getResources().getString(R.string.pls_wait));
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            ApiClient.getInstance(context).getRequestsByKey(retryRequestCode, null, 1, selectedGroupId, callback);
        } else {
            ApiClient.getInstance(context).getRequestsByKeyLegacy(retryRequestCode, null, 1, selectedGroupId, callback);
        }
        pendingUniqueKey = null;
    }

    /**
     * Creates a new adapter each time for the current list and group, reapplies any filter text,
     * restores the saved scroll row when it is within range, and toggles the empty and content
     * layouts.
     */
    private void updateListOnUi() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Entering a group clears the filter box so the group's rows are not hidden by
                // text typed on the full list.
                if (isGrouped) {
                    filterEditText.setText("");
                    filterEditText.clearFocus();
                }
                // Recurring items open their group, normal items open the chat, and status changes
                // mark the request read. The adapter reports an empty result after filtering
                // through onEmptyStateChanged.
                adapter = new RequestAdapter(context, requestList, selectedGroupId, new RequestAdapter.RequestActionListener() {

                    @Override
                    public void onRecurringItemOpened(String groupId) {
                        selectGroup(groupId);
                    }

                    @Override
                    public void onItemOpened(QuotationLineItem item) {
                        String chatCategoryName = item.getSubject();
                        String chatId = item.getChatId();
                        int chatCategoryId = item.getChatCategoryId();
                        String requestId = item.getRequestId();
                        String serviceAreaId = item.getServiceAreaId();
                        String serviceAreaName = item.getServiceAreaName();
                        String categoryName = item.getSubject();
                        String targetUserId = item.getTargetUserId();
                        String parkStatus = item.getParkStatus();
                        openChat(chatCategoryName, chatId, chatCategoryId, requestId, serviceAreaId, serviceAreaName, categoryName, targetUserId, parkStatus);
                    }

                    @Override
                    public void onItemStatusChanged(String requestId) {
                        markRequestRead(requestId);
                    }

                    @Override
                    public void onEmptyStateChanged(boolean empty) {
                        setEmptyViewVisible(empty);
                    }

                    @Override
                    public void onItemLongPressedAction(QuotationLineItem item) {
                    }
                });
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                try {
                    String constraint = filterEditText.getText().toString();
                    // A new adapter starts unfiltered, so the current filter text has to be
                    // applied again.
                    if (constraint.length() > 0) {
                        adapter.getFilter().filter(constraint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: if listScrollPosition is 12 and the adapter holds 10 rows, the
                // selection is skipped and the list stays at the top.
                if (requestList.size() > 0 && adapter.getCount() > listScrollPosition) {
                    listView.setSelection(listScrollPosition);
                }
                progressBar.setVisibility(View.INVISIBLE);
                // This visibility is based on the unfiltered list size. An empty filter result is
                // handled separately by setEmptyViewVisible.
                if (requestList.size() > 0) {
                    emptyLayout.setVisibility(View.INVISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    filterEditText.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.INVISIBLE);
                    filterEditText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // The count is taken from the adapter right after the filter call, so it is the
                // adapter's count at that moment.
                updateTitleCount(adapter.getCount());
            }
        });
    }

    /**
     * Sets request_read_unread to "Read" on the row with a matching request_id, then redraws. Any
     * non-empty filter is reapplied, and exceptions from it are ignored.
     */
    public void markRequestRead(String requestId) {
        ContentValues values = new ContentValues();
        values.put("request_read_unread", "Read");
        getContentResolver().update(DbUris.SCHEDULE_REQUESTS, values, "request_id=?", new String[]{requestId});
        adapter.notifyDataSetChanged();
        try {
            String constraint = filterEditText.getText().toString();
            if (constraint.length() > 0) {
                adapter.getFilter().filter(constraint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the scroll row, then opens the supervisor chat screen with the item's fields. The
     * bundle keys, including "targetd_user_id" and "parkStatus", are spelled as that screen reads
     * them.
     */
    public void openChat(String chatCategoryName, String chatId, int chatCategoryId, String requestId, String serviceAreaId, String serviceAreaName, String categoryName, String targetUserId, String parkStatus) {
        // Saved here and restored by updateListOnUi when this screen rebuilds its list on return.
        listScrollPosition = listView.getFirstVisiblePosition();
        Intent chatMainWindow;
        chatMainWindow = new Intent(ScheduleRequestListingActivityPurple.this, ChatMainWindowForSupervisorsPurple.class);
        canNavigate = false;
        Bundle mBundle = new Bundle();
        mBundle.putInt("chat_category_id", chatCategoryId);
        mBundle.putString("chat_category_name", chatCategoryName);
        mBundle.putString("request_id", requestId);
        mBundle.putString("chat_id", chatId);
        mBundle.putBoolean("fresh_chat", false);
        // This second put replaces the value stored under "chat_category_name" above; both come
        // from item.getSubject() in the caller.
        mBundle.putString("chat_category_name", categoryName);
        mBundle.putString("targetd_user_id", targetUserId);
        mBundle.putString("service_area_id", serviceAreaId);
        mBundle.putString("service_area_name", serviceAreaName);
        mBundle.putString("parkStatus", parkStatus);
        chatMainWindow.putExtras(mBundle);
        startActivityForResult(chatMainWindow, 1);
    }

    /**
     * Fills requestList from the provider. The full list is grouped on dummy_one, and a selected
     * group returns only rows whose dummy_one equals selectedGroupId.
     */
    private void queryRequestsFromDb() {
        Cursor requestIdcursor;
        boolean isSupervisor = AppPreferences2.getInstance(context).isUserGroup3();
        requestList.clear();
        if (selectedGroupId == null) {
            if (isSupervisor) {
                String[] selectionArgs;
                // For user-group-3 accounts the projection also returns count(*) as "count", read
                // below and used as each row's recurring count.
                selectionArgs = new String[]{" *, count(*) AS count"};
                // The selection text ends the WHERE expression and adds GROUP BY dummy_one. It
                // yields one row per dummy_one value only when the provider wraps the selection in
                // parentheses.
                requestIdcursor = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, selectionArgs, "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null);
            } else {
                requestIdcursor = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, null, "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null);
            }
        } else {
            requestIdcursor = getApplicationContext().getContentResolver().query(DbUris.SCHEDULE_REQUESTS, null, "dummy_one=?", new String[]{selectedGroupId}, null);
        }
        if (requestIdcursor != null) {
            if (requestIdcursor.getCount() > 0) {
                requestIdcursor.moveToFirst();
                // The group title is taken from the first row only, as area_name and title joined
                // by "-". For example, "A" and "B" give "A-B". A null column becomes the text
                // "null".
                groupTitle = requestIdcursor.getString(requestIdcursor.getColumnIndex("area_name")) + "-" + requestIdcursor.getString(requestIdcursor.getColumnIndex("title"));
                do {
                    String id = requestIdcursor.getString(requestIdcursor.getColumnIndex("requested_chat_id"));
                    String requestId = requestIdcursor.getString(requestIdcursor.getColumnIndex("request_id"));
                    String title = requestIdcursor.getString(requestIdcursor.getColumnIndex("title"));
                    String acceptedBy = requestIdcursor.getString(requestIdcursor.getColumnIndex("accepted_fname")) + " " + requestIdcursor.getString(requestIdcursor.getColumnIndex("accepted_lname"));
                    String time = requestIdcursor.getString(requestIdcursor.getColumnIndex("time"));
                    int chatCategoryId = requestIdcursor.getInt(requestIdcursor.getColumnIndex("requested_chat_category_id"));
                    int request_accepted = requestIdcursor.getInt(requestIdcursor.getColumnIndex("request_accepted"));
                    String read_unread = requestIdcursor.getString(requestIdcursor.getColumnIndex("request_read_unread"));
                    String chatTargetuserId = requestIdcursor.getString(requestIdcursor.getColumnIndex("chat_target_user_id"));
                    String serviceAreaId = requestIdcursor.getString(requestIdcursor.getColumnIndex("area_id"));
                    String areaName = requestIdcursor.getString(requestIdcursor.getColumnIndex("area_name"));
                    String duteDate = requestIdcursor.getString(requestIdcursor.getColumnIndex("due_date"));
                    String parkStatus = requestIdcursor.getString(requestIdcursor.getColumnIndex("dummy_six"));
                    int priority = requestIdcursor.getInt(requestIdcursor.getColumnIndex("priority"));
                    int serviceRequest = requestIdcursor.getInt(requestIdcursor.getColumnIndex("service_time"));
                    int timerLeft = requestIdcursor.getInt(requestIdcursor.getColumnIndex("time_left"));
                    String dummyThree = requestIdcursor.getString(requestIdcursor.getColumnIndex("dummy_three"));
                    String parkRequestId = requestIdcursor.getString(requestIdcursor.getColumnIndex("park_request_id"));
                    String requestedAgentId = requestIdcursor.getString(requestIdcursor.getColumnIndex("requested_agent_id"));
                    String requestStatus = requestIdcursor.getString(requestIdcursor.getColumnIndex("status"));
                    String batchStatus = requestIdcursor.getString(requestIdcursor.getColumnIndex("batch_status"));
                    String recurringCount = requestIdcursor.getString(requestIdcursor.getColumnIndex("recurring_count"));
                    String uniqueKey = requestIdcursor.getString(requestIdcursor.getColumnIndex("dummy_one"));
                    // Stays "0" when the projection has no count column, which is every query
                    // except the supervisor's full list.
                    String index = "0";
                    if (requestIdcursor.getColumnIndex("count") != -1) {
                        index = requestIdcursor.getString(requestIdcursor.getColumnIndex("count"));
                    }
                    // Maps request_accepted to a section header: 1 accepted, 2 completed, 3
                    // closed, 4 open, 5 paused. 0 and any other value keep "Requests".
                    String headerName = "Requests";
                    if (request_accepted != 0) {
                        if (request_accepted == 1) {
                            headerName = "Requests Accepted";
                        } else if (request_accepted == 2) {
                            headerName = "Requests Completed";
                        } else if (request_accepted == 3) {
                            headerName = "Requests Closed";
                        } else if (request_accepted == 4) {
                            headerName = "Requests Open";
                        } else if (request_accepted == 5) {
                            headerName = "Paused";
                        }
                    }
                    int timeLeft = timerLeft;
                    // Housekeeping rows show service_time in place of time_left unless accepted.
                    // For example, a request_accepted value of 1 keeps time_left, and 2 switches
                    // to service_time.
                    if (dummyThree != null && dummyThree.equalsIgnoreCase("Housekeeping")) {
                        if (!headerName.equalsIgnoreCase("Requests Accepted")) {
                            timeLeft = serviceRequest;
                        }
                    }
                    QuotationLineItem requestItem = new QuotationLineItem(id, requestId, chatCategoryId, title, acceptedBy, time, read_unread, headerName, chatTargetuserId);
                    requestItem.setPriority(priority);
                    requestItem.setTimeLeft(timeLeft);
                    requestItem.setServiceAreaId(serviceAreaId);
                    requestItem.setServiceAreaName(areaName);
                    requestItem.setRequestType(dummyThree);
                    requestItem.setDueDate(duteDate);
                    requestItem.setParkStatus(parkStatus);
                    requestItem.setParkRequestId(parkRequestId);
                    requestItem.setRequestedAgentId(requestedAgentId);
                    requestItem.setStatus(requestStatus);
                    requestItem.setUniqueKey(uniqueKey);
                    // Supervisors get the grouped count from the query. Other users get the stored
                    // recurring_count column.
                    if (isSupervisor)
                        requestItem.setRecurringCount(index);
                    else
                        requestItem.setRecurringCount(recurringCount);
                    // A batch_status of "1" or "true", in any letter case, marks the item batched.
                    // Null or any other text gives false.
                    requestItem.setBatched(Boolean.valueOf(batchStatus != null && (batchStatus.equalsIgnoreCase("1") || batchStatus.equalsIgnoreCase("true"))));
                    requestList.add(requestItem);
                } while (requestIdcursor.moveToNext());
            }
            requestIdcursor.close();
        }
    }

    private void setupClickListeners() {
        // Reload repeats the current kind of fetch, either the full list or the selected group. It
        // shows the offline notice when there is no connection.
        this.findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {  // Reload
            @Override
            public void onClick(View v) {
                if (NetworkUtils.getInstance(context).isConnected()) {
                    showProgressDialog(getResources().getString(R.string.pls_wait));
                    if (selectedGroupId == null) {
                        fetchRequests();
                    } else {
                        if (AppPreferences2.getInstance(context).isUserGroup3()) {
                            ApiClient.getInstance(context).getRequestsByKey(retryRequestCode, null, 1, selectedGroupId, callback);
                        } else {
                            ApiClient.getInstance(context).getRequestsByKeyLegacy(retryRequestCode, null, 1, selectedGroupId, callback);
                        }
                    }
                } else {
                    showNetworkUnavailable();
                }
            }
        });

        this.findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() { // Close
            @Override
            public void onClick(View v) {
                // Mirrors onBackPressed, except that it calls finish directly without
                // super.onBackPressed.
                if (selectedGroupId == null) {
                    if (fromKeyboard) {
                        ScheduleRequestListingActivityPurple.this.finishAffinity();
                        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
                    } else {
                        ScheduleRequestListingActivityPurple.this.finish();
                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    }
                } else {
                    isGrouped = false;
                    selectedGroupId = null;
                    groupTitle = null;
                    refreshList();
                }
            }
        });

        // Opens the action sheet screen. canNavigate is cleared as it is in openChat.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canNavigate = false;
                Intent actionSheetIntent = new Intent(ScheduleRequestListingActivityPurple.this, ActionSheet.class);
                startActivity(actionSheetIntent);
            }
        });
    }


    /**
     * Binds views, wires the filter box and keyboard watcher, and starts with the content,
     * progress bar and filter hidden until updateListOnUi decides what to show.
     */
    private void initViews() {
        setupBottomBar();
        noResultText = findViewById(R.id.no_result_text);
        listView = findViewById(R.id.lv_inbox);
        TextView subTitle = (TextView) findViewById(R.id.subtitle);
        emptyLayout = (RelativeLayout) findViewById(R.id.ll_nomsgs);
        contentLayout = (LinearLayout) this.findViewById(R.id.ll_outer);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar2);
        filterEditText = (GMMCustomEditText) this.findViewById(R.id.filter);
        listView.setEmptyView(ScheduleRequestListingActivityPurple.this.findViewById(R.id.no_result_list));
        subTitle.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_close_purple);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_refresh_purple);
        focusDummy = (LinearLayout) findViewById(R.id.focus_dummy);
        clearIcon = getDrawableCompat(ScheduleRequestListingActivityPurple.this, R.drawable.clear_btn);
        searchIcon = getDrawableCompat(ScheduleRequestListingActivityPurple.this, R.drawable.icn_search);
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                try {
                    // The clear icon appears only while the text is not empty.
                    if (charSequence.length() > 0) {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                    } else {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                    }
                    if (adapter != null) {
                        // Filtering runs only after the first adapter exists. Before that, typed
                        // text is picked up when updateListOnUi reapplies it.
                        adapter.getFilter().filter(charSequence);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        filterEditText.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawableClickListener.DrawablePosition target) {
                // Only the right-hand drawable, the clear icon, acts; clearing the text refilters
                // through the watcher.
                switch (target) {
                    case RIGHT:
// clear text
                        filterEditText.setText("");
                        break;
                    default:
                        break;
                }

            }

        });
        // Created before any refreshList call; queryRequestsFromDb relies on this list not being
        // null.
        requestList = new ArrayList<>();
        requestList.clear();
        rootLayout = (RelativeLayout) findViewById(R.id.outer_layout);
        tabBar = (LinearLayout) this.findViewById(R.id.tab_bar);
        fabLayout = (RelativeLayout) this.findViewById(R.id.rl_fab);
        // Keyboard entry never shows the fab, so the layout watcher is only added on the normal
        // path.
        if (fromKeyboard) {
            fabLayout.setVisibility(RelativeLayout.GONE);
        } else {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener
                    (new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Treats a gap of more than 20% of the root height as an open soft
                            // keyboard. For example, a root of 2000 and a layout of 1500 differ by
                            // 500, which exceeds 400, so the tab bar and fab are hidden.
                            if ((rootLayout.getRootView().getHeight() - rootLayout.getHeight())
                                    > (rootLayout.getRootView().getHeight() * 20) / 100) {
                                tabBar.setVisibility(View.GONE);
                                fabLayout.setVisibility(View.GONE);
                            } else {
                                // Showing them again waits 25 ms, while hiding happens at once.
                                rootLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tabBar.setVisibility(View.VISIBLE);
                                        fabLayout.setVisibility(View.VISIBLE);
                                    }
                                }, 25);

                            }
                        }
                    });
        }
        contentLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        filterEditText.setVisibility(View.GONE);

    }

    /**
     * The keyboard entry hides the bottom bar. Otherwise MenuNavigator binds it with 1, which is
     * passed as given.
     */
    private void setupBottomBar() {
        if (fromKeyboard) {
            findViewById(R.id.bottom_bar_new).setVisibility(View.GONE);
        } else {
            MenuNavigator.create(this, 1).bindMenu();
        }

    }

    @Override
    public void onPrevious() {
        // Skips the restart while a run is in progress, so at most one execution of this shared
        // task is started from here at a time.
        if (LoadLatestTask.getInstance(context).getStatus() != AsyncTask.Status.RUNNING) {
            LoadLatestTask.getInstance(context).restart();
            LoadLatestTask.getInstance(context).execute();
        }
    }


    /**
     * Called by the adapter when its filtered result becomes empty or not. It swaps the list for
     * the no-result text without touching the layouts set by updateListOnUi.
     */
    public void setEmptyViewVisible(Boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String taskName) {
        try {
            refreshList();
            onPrevious();
            hideProgressDialog();
        } catch (Exception e) {
            hideProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * The group title is used only inside a populated group. Otherwise the screen's string
     * resource is used, for example "A-B (3)" for a group with 3 rows.
     */
    public void updateTitleCount(int count) {
        if (isGrouped && !StringUtils.isEmptyOrNull(groupTitle)) {
            setHeaderTitle((TextView) findViewById(R.id.title), groupTitle + " (" + count + ")");
        } else {
            setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.schedued_request) + " (" + count + ")");
        }
    }

    @Override
    public void onIndexChanged(int count) {
        updateTitleCount(count);
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        if (requestCode == startRequestCode) {
            Gson userGson = new Gson();
            GetScheduledReqResponse model = userGson.fromJson(response.toString(), GetScheduledReqResponse.class);
            if (model.getStatus().equalsIgnoreCase("success")) {
                new DbInsertTask(context, "insertAll", model, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object obj) {
                        // Setting this flag stops later resumes from fetching the full list again.
                        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(true);
                        refreshList();
                        hideProgressDialog();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else hideProgressDialog();
        } else if (requestCode == retryRequestCode) {
            Gson userGson = new Gson();
            GetScheduledReqResponse model = userGson.fromJson(response.toString(), GetScheduledReqResponse.class);
            if (model.getStatus().equalsIgnoreCase("success")) {
                // Group responses are stamped so the stored rows match this group: batch "1", the
                // selected key as unique key, and the response size as recurring count. For
                // example, 4 items each get "4".
                model.setBatchAPI(true);
                model.setUniqueKey(selectedGroupId);
                if (model.getResult().getScheduleRequest() != null) {
                    for (int i = 0; i < model.getResult().getScheduleRequest().size(); i++) {
                        ((ScheduleRequestItem) model.getResult().getScheduleRequest().get(i)).setBatch("1");
                        ((ScheduleRequestItem) model.getResult().getScheduleRequest().get(i)).setUniqueKey(selectedGroupId);
                        ((ScheduleRequestItem) model.getResult().getScheduleRequest().get(i)).setRecurringReqCount("" + (model.getResult().getScheduleRequest().size()));
                    }
                }
                new DbInsertTask(context, "insertAll", model, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object obj) {
                        // The flag is raised before refreshList so the title shows the group and
                        // the filter box is cleared.
                        isGrouped = true;
                        AppPreferences2.getInstance(context).setScheduledReqFetchSocketDisconnect(true);
                        refreshList();
                        hideProgressDialog();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else hideProgressDialog();
        }
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int statusCode, String message) {
        hideProgressDialog();
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int resCode, String message) {
        hideProgressDialog();
        if (requestCode == startRequestCode) {
            showRetrySnackbar(getString(R.string.server_error));
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        hideProgressDialog();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onNext() {
    }
}
