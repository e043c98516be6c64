/*
 * Shows a list of requests read from a content provider table (akg.U) and keeps it in step with
 * the server. onResume may start a server fetch and always draws the list from local rows;
 * queryRequests reads the rows, loadRequestsFromDb sorts them and refreshListView rebuilds the
 * adapter. selectedRequestId switches between two modes: null shows one row per dummy_one group,
 * and a key shows only that group's rows, which openRequest asks the server for. Server replies
 * come back through the a/b callbacks under request code 1 (whole list) or 2 (one group);
 * successful replies are written through tp, and the list is then reloaded from the database.
 * Back, the left frame and an empty filtered result all reset the activity to the grouped mode.
 */
package com.caltebex.android.Modules.ScheduleRequest.Activities;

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

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.ReviewRequests.Activities.ChatMainWindowForSupervisors;
import com.caltebex.android.Modules.commonActivities.ActionSheet;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.caltebex.android.database.TransactionCallback;
import com.elrevio.messageboxcore.backgroundprocesses.events.MessageEvent;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.ail;
import com.instabug.apm.ain;
import com.instabug.apm.ait;
import com.instabug.apm.akg;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.ama;
import com.instabug.apm.amd;
import com.instabug.apm.sf;
import com.instabug.apm.to;
import com.instabug.apm.tp;
import com.instabug.apm.tu;
import com.instabug.apm.ug;
import com.instabug.apm.ui;
import com.instabug.apm.uj;
import com.instabug.apm.uz;
import com.instabug.apm.vc;
import com.instabug.apm.vh;
import com.instabug.apm.vt;

import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ScheduleRequestListingActivity extends BaseActivity
        implements aaq, vc, vh, vt {

    /**
     * Static hooks that let other code reach the live instance; onCreate sets both and onDestroy
     * clears them only if they still point at that instance.
     */
    public static vc sRefreshListener;
    public static vt  sCountListener;
    /**
     * Passed as the third argument of every ait request that this class makes.
     */
    final int SERVICE_TYPE = 1;
    final int DETAILS_TYPE = 2;
    /**
     * Null means the grouped list is shown; otherwise it holds the dummy_one key whose rows are
     * shown and refetched.
     */
    private String selectedRequestId = null;
    /**
     * True after a code-2 reply has been stored; it makes refreshListView clear the filter box and
     * updateTitle use headerTitle.
     */
    boolean isFiltered = false;
    /**
     * Built by queryRequests from the first row as area_name-title, and shown by updateTitle only
     * while isFiltered is true.
     */
    String headerTitle = "";
    ug eventNotifier;

    /**
     * EventBus delivers this on the main thread; the Handler post moves the work to a later pass
     * of the same looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        new Handler().post(() -> updateFromEvent(messageEvent));
    }

    private void updateFromEvent(MessageEvent messageEvent){
        // ug is created on the first event only and then reused for every later event.
        if(eventNotifier==null){
            eventNotifier = new ug((Activity) context);
        }
        eventNotifier.a(messageEvent.message);
    }

    // List view
    private ListView listView;
    // Context
    private Context context;

    /**
     * Replaced by a new instance on each refreshListView call, so callers must not keep an old
     * reference.
     */
    private to adapter;

    /**
     * Created once in initViews and cleared and refilled in place by each queryRequests call.
     */
    private List<tu> requestList;
    // No results text
    private TextView noResultText;


    private ProgressBar progressBar;

    RelativeLayout fabLayout;
    // Filter edit text
    private GMMCustomEditText filterEditText;


    /**
     * Set to false before the chat or the action sheet opens, and set back to true in onResume.
     */
    boolean returningFromChat = true;
    boolean firstResume = true;
    private RelativeLayout rootLayout;
    private LinearLayout tabBar;

    /**
     * Scroll position saved in openChatWindow and restored after the next list rebuild; it starts
     * at 0.
     */
    private int firstVisiblePosition;
    /**
     * Key from the "uniquekey" intent extra; onResume opens that request, and openRequest then
     * clears it so a later resume does not open it again.
     */
    private String pendingUniqueKey = null;
    private aaq responseListener;
    private Drawable        clearDrawable;
    private Drawable        searchDrawable;
    private RelativeLayout emptyLayout;
    private LinearLayout focusDummy;
    private LinearLayout listOuter;

    /**
     * Set from the "FROM_KEYBOARD" extra; it hides the fab and bottom bar, and back then finishes
     * the whole task.
     */
    boolean fromKeyboard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity);
        context = this;
        responseListener = this;
        firstVisiblePosition = 0;
        // Must come before initViews, because setupBottomBar and the fab set-up read fromKeyboard.
        readIntentExtras();
        initViews();
        setupClickListeners();
        // Registered after initViews so the static hooks never reach views that are not bound yet.
        sCountListener = this;
        sRefreshListener = this;
        firstResume = true;
    }

    @Override
    protected void onResume() {
        setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.schedued_request));
        new amd(getApplicationContext()).a("schedule_request");

        // A server fetch is only considered when G() is false; with no connection a network dialog
        // is shown, unless one is already showing.
        if (!als.a(context).G()) {
            if (ama.a(this).a()) {
                showProgressDialog(getResources().getString(R.string.pls_wait));
                fetchRequests();
            } else {
                if (!isNetworkDialogShowing(context)) {
                    showNetworkDialog(context);
                }
            }
        }
        // Runs whether or not a fetch started, so stored rows are shown at once and the fetch
        // callback redraws them later.
        loadRequestsFromDb();
        firstResume = false;
        // The activity closes itself when s() is false, after the list load has already run.
        if (!als.a(context).s()) {
            finish();
        }

        j();
        // Moving focus to the dummy view keeps the filter box from taking focus and opening the
        // keyboard on resume.
        focusDummy.requestFocus();
        updateBaseViews();

        returningFromChat = true;
        // A key passed in the launch intent opens that request's group as soon as the screen
        // resumes.
        if (pendingUniqueKey != null) {
            openRequest(pendingUniqueKey);
        }
        super.onResume();
    }

    /**
     * Read the intent data
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("uniquekey")) {
            pendingUniqueKey = getIntent().getStringExtra("uniquekey");
        }

        // Only the presence of the extra is checked; its value is never read.
        if (getIntent().hasExtra("FROM_KEYBOARD")) {
            fromKeyboard = true;
            hideKeyboard();
        }
    }

    private void showErrorWithRetry(String message) {
        try {
            // The retry button repeats the request that matches the current mode: a whole-list
            // fetch when nothing is selected, otherwise a code-2 request for selectedRequestId.
            // The mode is read when the button is tapped, not when the message is shown.
            uj.a(context).a(message, false, getResources().getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgressDialog(getResources().getString(R.string.pls_wait));
                    if (selectedRequestId == null) {
                        fetchRequests();
                    } else {
                        if (als.a(context).S()) {
                            ait.a(context).d(2,
                                    null, SERVICE_TYPE, selectedRequestId, responseListener);
                        } else {
                            ait.a(context).c(2, null,
                                    SERVICE_TYPE, selectedRequestId, responseListener);
                        }
                    }
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void fetchRequests() {
        // S() picks between two ait calls; the result comes back under request code 1 to the a/b
        // callbacks of this activity.
        if (als.a(context).S()) {
            ait.a(context).b(1, null, SERVICE_TYPE,
                    "", responseListener);
        } else {
            ait.a(context).a(1, null, SERVICE_TYPE,
                    "", responseListener);
        }
    }

    /**
     * Wrapped in a Sentry transaction. Any exception is attached with INTERNAL_ERROR status and
     * rethrown, and the transaction is finished on every path.
     */
    private void loadRequestsFromDb() {
        ITransaction transaction = Sentry.startTransaction("ScheduledRequestsListing");
        transaction.setOperation("listfromDB");
        try {
            queryRequests();
            // A filtered query that finds no rows falls back to the grouped list: the selection is
            // cleared and the query runs again.
            if (requestList.size() == 0 && isFiltered) {
                selectedRequestId = null;
                isFiltered = false;
                headerTitle = null;
                queryRequests();
            }

            // Sorts oldest first by the g() string, read in yyyy-MM-dd HH:mm:ss with the default
            // locale. A null or badly formed value makes parse throw, and that pair then compares
            // as equal.
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    return compareItems((tu) o, (tu) t1);
                }

                public int compareItems(tu requestItem1, tu requestItem2) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String requestDataItem1 = requestItem1.g();
                    String requestDataItem2 = requestItem2.g();
                    try {
                        return dateFormat.parse(requestDataItem1).compareTo(dateFormat.parse(requestDataItem2));
                    } catch (Exception e) {
                        return 0;
                    }
                }
            };
            // Sorting happens before refreshListView, so the adapter always receives the list
            // already in order.
            Collections.sort(requestList, comparator);
            refreshListView();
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
        // Back only leaves the screen in grouped mode; with a group selected it returns to the
        // grouped list and reloads it.
        if (selectedRequestId == null) {
            if (fromKeyboard) {
                // finishAffinity also closes the activities below this one in the task when it was
                // opened with FROM_KEYBOARD.
                finishAffinity();
                overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            } else {
                super.onBackPressed();
                finish();
                overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
            }

        } else {
            selectedRequestId = null;
            isFiltered = false;
            headerTitle = null;
            loadRequestsFromDb();
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check stops a newer instance's registration from being wiped when an older
        // instance is destroyed later.
        if (sCountListener == this) {
            sCountListener = null;
        }
        if (sRefreshListener == this) {
            sRefreshListener = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * To open request details
     *
     * @param uniquekey - unique key
     */
    private void openRequest(String uniquekey) {
        // Sets the selected key before the request, so the code-2 reply and the later query both
        // use it.
        hideKeyboard();
        selectedRequestId = uniquekey;
        showProgressDialog(getResources().getString(R.string.pls_wait));

        // S() again picks the ait call; the reply comes back under request code 2, and its success
        // path sets isFiltered.
        if (als.a(context).S()) {
            ait.a(context).d(2,
                    null, SERVICE_TYPE, selectedRequestId, responseListener);
        } else {
            ait.a(context).c(2, null,
                    SERVICE_TYPE, selectedRequestId, responseListener);
        }
        // Clearing the pending key means the next onResume does not open the request again.
        pendingUniqueKey = null;
    }

    /**
     * Refresh the list view
     */
    private void refreshListView() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Emptying the box fires onTextChanged, which still filters the old adapter before
                // it is replaced here.
                if (isFiltered) {
                    filterEditText.setText("");
                    filterEditText.clearFocus();
                }
                // The callback routes row actions back here: opening a group, opening a chat,
                // marking a row read and switching the empty-result text.
                adapter = new to(context, requestList, selectedRequestId, new to.a() {
                    @Override
                    public void a(String uniquekey) {
                        openRequest(uniquekey);
                    }

                    @Override
                    public void a(tu requestItem) {
                        openChatWindow(requestItem.k(), requestItem.n(), requestItem.j(),
                                requestItem.h(), requestItem.o(), requestItem.p(), requestItem.k(),
                                requestItem.i(), requestItem.f());
                    }

                    @Override
                    public void b(String uniquikey) {
                        markAsRead(uniquikey);
                    }

                    @Override
                    public void a(boolean isEmpty) {
                        setEmptyState(isEmpty);
                    }
                });

                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // A new adapter starts unfiltered, so any text already in the filter box is
                // applied again.
                try {
                    String filterString = filterEditText.getText().toString();
                    if (filterString.length() > 0) {
                        adapter.getFilter().filter(filterString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The saved position is restored only when the adapter has more than that many
                // rows; for example, a position of 5 with 3 rows is skipped.
                if (requestList.size() > 0 && adapter.getCount() > firstVisiblePosition) {
                    listView.setSelection(firstVisiblePosition);
                }

                progressBar.setVisibility(View.INVISIBLE);
                // The whole list area and the filter box are hidden when there are no rows, so an
                // empty list shows only the empty layout.
                if (requestList.size() > 0) {
                    emptyLayout.setVisibility(View.INVISIBLE);
                    listOuter.setVisibility(View.VISIBLE);
                    filterEditText.setVisibility(View.VISIBLE);
                } else {
                    listOuter.setVisibility(View.INVISIBLE);
                    filterEditText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // The count is the adapter's count, which the filter applied above may have
                // narrowed.
                updateTitle(adapter.getCount());
            }
        });
    }

    /**
     * Writes "Read" to request_read_unread for every row whose request_id matches. The in-memory
     * list is not re-queried, and the filter is applied again after the adapter is notified.
     */
    public void markAsRead(String requestID) {
        ContentValues iContentValues = new ContentValues();
        iContentValues.put("request_read_unread", "Read");
        getContentResolver().update(akg.U, iContentValues,
                "request_id=?", new String[]{requestID});
        adapter.notifyDataSetChanged();
        try {
            String filterString = filterEditText.getText().toString();
            if (filterString.length() > 0) {
                adapter.getFilter().filter(filterString);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves the scroll position before leaving so the list comes back at the same place. Bundle
     * keys differ from the parameter names: for example, requestId goes under service_area_id and
     * chatCategoryID under service_area_name.
     */
    public void openChatWindow(String iChatCategoryName, String iRequedtedChatID, int iChatType, String uniqueKey, String
            requestId, String chatCategoryID, String strRequestedId, String acceptedBy, String strParkRequestId) {
        firstVisiblePosition = listView.getFirstVisiblePosition();

        Intent iIntent = new Intent(ScheduleRequestListingActivity.this,
                ChatMainWindowForSupervisors.class);
        returningFromChat = false;
        Bundle iBuddle = new Bundle();
        iBuddle.putInt("chat_category_id", iChatType);
        iBuddle.putString("chat_category_name", iChatCategoryName);
        iBuddle.putString("request_id", uniqueKey);
        iBuddle.putString("chat_id", iRequedtedChatID);
        iBuddle.putBoolean("fresh_chat", false);
        iBuddle.putString("chat_category_name", strRequestedId);
        iBuddle.putString("targetd_user_id", acceptedBy);
        iBuddle.putString("service_area_id", requestId);
        iBuddle.putString("service_area_name", chatCategoryID);
        iBuddle.putString("parkStatus", strParkRequestId);
        iIntent.putExtras(iBuddle);
        // Started for a result with request code 1; no onActivityResult override appears in this
        // class.
        startActivityForResult(iIntent, 1);
    }

    private void queryRequests() {
        boolean isFromSupervisor = als.a(context).S();
        requestList.clear();
        Cursor cursor;
        if (selectedRequestId == null) {
            if (isFromSupervisor) {
                // The selection closes a parenthesis and adds GROUP BY (dummy_one, so the rows are
                // grouped by dummy_one. Only this supervisor branch adds count(*) AS count, the
                // size of each group.
                cursor = getApplicationContext().getContentResolver().query(akg.U, new String[]{" *, count(*) AS count"}, "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null);
            } else {
                cursor = getApplicationContext().getContentResolver().query(akg.U, null, "request_id IS NOT NULL ) GROUP BY (dummy_one", null, null);
            }
        } else {
            // With a key selected, only that group's rows are read, without the count column.
            cursor = getApplicationContext().getContentResolver().query(akg.U, null, "dummy_one=?", new String[]{selectedRequestId}, null);
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The header title comes from the first row only; for example, area "A" and title
                // "T" give "A-T".
                headerTitle = cursor.getString(cursor.getColumnIndex("area_name")) + "-" + cursor.getString(cursor.getColumnIndex("title"));
                do {
                    String strId = cursor.getString(cursor.getColumnIndex("requested_chat_id"));
                    String strRequedtedChatId = cursor.getString(cursor.getColumnIndex("request_id"));
                    String strChatName = cursor.getString(cursor.getColumnIndex("title"));
                    String strAcceptedBy = cursor.getString(cursor.getColumnIndex("accepted_fname")) + " " + cursor.getString(cursor.getColumnIndex("accepted_lname"));
                    String strTime = cursor.getString(cursor.getColumnIndex("time"));
                    int iChatCategoryID = cursor.getInt(cursor.getColumnIndex("requested_chat_category_id"));
                    int requestAccepted = cursor.getInt(cursor.getColumnIndex("request_accepted"));
                    String strReadUnread = cursor.getString(cursor.getColumnIndex("request_read_unread"));
                    String strRequestedId = cursor.getString(cursor.getColumnIndex("chat_target_user_id"));
                    String requestId = cursor.getString(cursor.getColumnIndex("area_id"));
                    String chatCategoryName = cursor.getString(cursor.getColumnIndex("area_name"));
                    String dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
                    String strDummy = cursor.getString(cursor.getColumnIndex("dummy_six"));
                    int iPriority = cursor.getInt(cursor.getColumnIndex("priority"));
                    int serviceTime = cursor.getInt(cursor.getColumnIndex("service_time"));
                    int timeLeft = cursor.getInt(cursor.getColumnIndex("time_left"));
                    String strParkingAreaId = cursor.getString(cursor.getColumnIndex("dummy_three"));
                    String strParkRequestId = cursor.getString(cursor.getColumnIndex("park_request_id"));
                    String strRequestedIdTemp = cursor.getString(cursor.getColumnIndex("requested_agent_id"));
                    String strStatus = cursor.getString(cursor.getColumnIndex("status"));
                    String strAccepted = cursor.getString(cursor.getColumnIndex("batch_status"));
                    String strRecurringCount = cursor.getString(cursor.getColumnIndex("recurring_count"));
                    String dummyOne = cursor.getString(cursor.getColumnIndex("dummy_one"));

                    String strRequestsCount = "0";
                    // getColumnIndex returns -1 when the column is absent, as in every query
                    // except the supervisor group query; strRequestsCount then stays "0".
                    if (cursor.getColumnIndex("count") != -1) {
                        strRequestsCount = cursor.getString(cursor.getColumnIndex("count"));
                    }

                    String chatTitle;

                    // request_accepted values 1 to 5 map to fixed labels, and 0 or any other value
                    // becomes "Requests"; for example, 2 gives "Requests Completed".
                    if (requestAccepted != 0) {
                        if (requestAccepted == 1) {
                            chatTitle = "Requests Accepted";
                        } else if (requestAccepted == 2) {
                            chatTitle = "Requests Completed";
                        } else if (requestAccepted == 3) {
                            chatTitle = "Requests Closed";
                        } else if (requestAccepted == 4) {
                            chatTitle = "Requests Open";
                        } else if (requestAccepted == 5) {
                            chatTitle = "Paused";
                        } else {
                            chatTitle = "Requests";
                        }
                    } else {
                        chatTitle = "Requests";
                    }

                    // For a dummy_three value of Housekeeping (any case) on a row not yet
                    // accepted, service_time replaces time_left; for example, service_time 30 and
                    // time_left 12 give 30.
                    if (strParkingAreaId != null && strParkingAreaId.equalsIgnoreCase("Housekeeping") && !chatTitle.equalsIgnoreCase("Requests Accepted")) {
                        timeLeft = serviceTime;
                    }

                    tu iRequestItem = new tu(strId, strRequedtedChatId, iChatCategoryID, strChatName, strAcceptedBy, strTime, strReadUnread, chatTitle, strRequestedId);
                    iRequestItem.b(iPriority);
                    iRequestItem.a(timeLeft);
                    iRequestItem.i(requestId);
                    iRequestItem.j(chatCategoryName);
                    iRequestItem.h(strParkingAreaId);
                    iRequestItem.g(dueDate);
                    iRequestItem.f(strDummy);
                    iRequestItem.e(strParkRequestId);
                    iRequestItem.d(strRequestedIdTemp);
                    iRequestItem.c(strStatus);
                    iRequestItem.a(dummyOne);

                    // Supervisors see the group size from the count column; other users see
                    // recurring_count.
                    if (isFromSupervisor) {
                        iRequestItem.b(strRequestsCount);
                    } else {
                        iRequestItem.b(strRecurringCount);
                    }
                    // batch_status counts as set only for "1" or "true" in any case; null or any
                    // other text gives false.
                    iRequestItem.a(strAccepted != null && (strAccepted.equalsIgnoreCase("1") || strAccepted.equalsIgnoreCase("true")));

                    requestList.add(iRequestItem);
                }
                while (cursor.moveToNext());
            }
            // The cursor is closed even when it holds no rows; a null cursor leaves requestList
            // empty.
            cursor.close();
        }
    }

    private void setupClickListeners() {
        // The refresh button repeats the request for the current mode, or shows the network dialog
        // without checking whether one is already showing.
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ama.a(context).a()) {
                    showProgressDialog(getResources().getString(R.string.pls_wait));
                    if (selectedRequestId == null) {
                        fetchRequests();
                    } else {
                        if (als.a(context).S()) {
                            ait.a(context).d(2,
                                    null, SERVICE_TYPE, selectedRequestId, responseListener);
                        } else {
                            ait.a(context).c(2, null,
                                    SERVICE_TYPE, selectedRequestId, responseListener);
                        }
                    }
                } else {
                    showNetworkDialog(context);
                }
            }
        });

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as onBackPressed, except that super.onBackPressed is not called before
                // finish.
                if (selectedRequestId == null) {
                    if (fromKeyboard) {
                        finishAffinity();
                        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
                    } else {
                        finish();
                        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
                    }
                } else {
                    isFiltered = false;
                    selectedRequestId = null;
                    headerTitle = null;
                    loadRequestsFromDb();
                }
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returningFromChat = false;
                Intent intent = new Intent(ScheduleRequestListingActivity.this, ActionSheet.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        // Reads fromKeyboard, so it depends on readIntentExtras having run first in onCreate.
        setupBottomBar();

        noResultText = findViewById(R.id.no_result_text);
        listView = findViewById(R.id.lv_inbox);
        TextView subTitle = findViewById(R.id.subtitle);
        emptyLayout = findViewById(R.id.ll_nomsgs);
        listOuter = findViewById(R.id.ll_outer);
        progressBar = findViewById(R.id.progressBar2);
        filterEditText = findViewById(R.id.filter);
        // The list's own empty view is set here, separate from noResultText, which setEmptyState
        // toggles.
        listView.setEmptyView(findViewById(R.id.no_result_list));
        subTitle.setVisibility(View.GONE);

        ImageView iv = findViewById(R.id.rightImage);
        iv.setImageResource(R.drawable.ic_refresh);

        focusDummy = findViewById(R.id.focus_dummy);

        clearDrawable = getDrawableCompat(this, R.drawable.clear_btn);
        searchDrawable = getDrawableCompat(this, R.drawable.icn_search);

        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                searchDrawable, null, null, null);

        // arg3 is the number of characters the change inserted, so the clear icon appears after a
        // change that added text and goes away after one that only removed text. Every change also
        // re-filters the current adapter.
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                try {
                    if (arg3 > 0) {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                searchDrawable, null, clearDrawable, null);
                    } else {
                        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                searchDrawable, null, null, null);
                    }

                    if (adapter != null) {
                        adapter.getFilter().filter(arg0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });

        // Tapping the right (clear) drawable empties the box, which fires onTextChanged and
        // removes the filter.
        filterEditText.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        filterEditText.setText("");
                        break;
                    default:
                        break;
                }
            }
        });

        // The list must exist before the first loadRequestsFromDb in onResume.
        requestList = new ArrayList<>();
        requestList.clear();

        rootLayout = findViewById(R.id.outer_layout);
        tabBar = findViewById(R.id.tab_bar);
        fabLayout = findViewById(R.id.rl_fab);
        if (fromKeyboard) {
            fabLayout.setVisibility(View.GONE);
        } else {
            // hide the tab bar and fab while the soft keyboard takes up the screen
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The keyboard counts as open when the layout is shorter than the root view by
                    // more than 20% of its height; for example, a root of 2000 with a layout of
                    // 1200 gives 800, which is over 400, so both bars are hidden.
                    int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                    int contentViewTop =
                            rootLayout.getRootView().getHeight() * 20 / 100;

                    if (heightDiff > contentViewTop) {
                        tabBar.setVisibility(View.GONE);
                        fabLayout.setVisibility(View.GONE);

                    } else {
                        // Showing them again is delayed by 25 ms after the layout comes back
                        // within the limit.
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

        // Everything stays hidden until the first refreshListView decides between the list and the
        // empty layout.
        listOuter.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        filterEditText.setVisibility(View.GONE);
    }

    private void setupBottomBar() {
        if (fromKeyboard) {
            findViewById(R.id.bottom_bar_new).setVisibility(View.GONE);
        } else {
            // The 1 passed to ui.a is passed on with this activity; the bottom bar is set up only
            // when not opened from the keyboard.
            ui.a(this, 1).a();
        }
    }

    @Override
    public void j() {
        // Calls a() and then execute() on sf.a(context), and skips both while its status is
        // RUNNING.
        if (sf.a(context).getStatus() != AsyncTask.Status.RUNNING) {
            sf.a(context).a();
            sf.a(context).execute();
        }
    }

    public void setEmptyState(Boolean isEmpty) {
        if (isEmpty) {
            listView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from the database, calls j() and hides the progress dialog; the dialog is also
     * hidden if any of these steps throws.
     */
    @Override
    public void d(String mUniqueKey) {
        try {
            loadRequestsFromDb();
            j();
            hideProgressDialog();
        } catch (Exception e) {
            hideProgressDialog();
            e.printStackTrace();
        }
    }

    public void updateTitle(int count) {
        // A filtered view shows "area-title (n)" when aly.a(headerTitle) is false; otherwise it
        // shows the schedule request string with the count, for example "(4)" for four rows.
        if (isFiltered && !aly.a(headerTitle)) {
            setHeaderTitle((TextView) findViewById(R.id.title), headerTitle + " (" + count + ")");
        } else {
            setHeaderTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.schedued_request) + " (" + count + ")");
        }
    }

    @Override
    public void a(int count) {
        updateTitle(count);
    }

    // ********* NETWORK RESPONSES ***********//

    @Override
    public void a(int requestCode, JSONObject request, JSONObject response) {
        // Code 1 is the whole-list fetch; a "success" d() value stores the data through tp on the
        // thread pool, and the callback then reloads from the database and hides the dialog.
        if (requestCode == 1) {
            Gson gson = new Gson();
            ail data = gson.fromJson(response.toString(), ail.class);
            // Any other d() value only hides the dialog, and the list is left as it was.
            if (data.d().equalsIgnoreCase("success")) {
                tp insertTask = new tp(context, "insertAll", data, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object resultObject) {
                        als.a(context).n(true);
                        loadRequestsFromDb();
                        hideProgressDialog();
                    }
                });

                insertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        } else if (requestCode == 2) {
            Gson gson = new Gson();
            ail data = gson.fromJson(response.toString(), ail.class);
            if (data.d().equalsIgnoreCase("success")) {
                data.a(true);
                data.a(selectedRequestId);
                // Each item in c().a() gets "1", the selected key and the item count as text
                // before it is stored; for example, with three items each one gets "3".
                if (data.c().a() != null) {
                    for (int i = 0; i < data.c().a().size(); i++) {
                        ((ain) data.c().a().get(i)).c("1");
                        ((ain) data.c().a().get(i)).b(selectedRequestId);
                        ((ain) data.c().a().get(i)).a("" + data.c().a().size());
                    }
                }
                tp insertTask = new tp(context, "insertAll", data, new TransactionCallback() {
                    @Override
                    public void transactionSuccess(Object resultObject) {
                        // isFiltered is set only after the rows are stored, so the reload reads
                        // the selected group and updateTitle shows headerTitle.
                        isFiltered = true;
                        als.a(context).n(true);
                        loadRequestsFromDb();
                        hideProgressDialog();
                    }
                });
                insertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                hideProgressDialog();
            }
        }
    }

    @Override
    public void a(int requestCode, JSONObject request) {
        hideProgressDialog();
        // Timeouts hide the dialog and show the time-out message, with no retry.
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }

    @Override
    public void a(int requestCode, JSONObject request, int errorAPICode, String errorAPIMessage) {
        // API-level errors only hide the dialog, with no message.
        hideProgressDialog();
    }

    @Override
    public void b(int requestCode, JSONObject request, int errorHTTPCode, String errorHTTPMessage) {
        hideProgressDialog();
        // HTTP errors offer a retry only for the whole-list fetch; a code-2 failure just hides the
        // dialog.
        if (requestCode == 1) {
            showErrorWithRetry(getString(R.string.server_error));
        }
    }

    @Override
    public void b(int requestCode, JSONObject request) {
        // Connection failures hide the dialog and show the check-network message.
        hideProgressDialog();
        uj.a(context).b(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void i() {

    }

}
