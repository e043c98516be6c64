/*
 * Shows a list of lost-and-found logbook requests, filtered by an open or closed status tab, a
 * lost or found category tab, typed search text, and a saved filter of location and selected ids.
 * Every tab change, refresh or search goes through loadLogbook, which sends request code 557 with
 * the current fields. The answer arrives in onResponse, which rebuilds the adapter, updates the
 * counts and hands the rows to a DatabaseTask for storage. Chat status events from EventBus either
 * refetch the list or update one row in place.
 */
package com.caltebex.android.modules.log_book_new.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapters2.LogBookAdapter;
import app.api.ApiListener;
import app.background.DatabaseTask;
import ui2.BaseActivity;
import org.greenrobot.eventbus.Subscribe;
import app.databinding.RecyclerListBinding;
import events.ChatStatusEvent;
import com.elrevio.messageboxcore.apis_new.modules.requests.review_requests.CurrentStatus;
import app.provider.DbUris;
import app.chat.mention.MenuNavigator;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ActionSheetLostFound;
import com.caltebex.android.modules.review_requests.activities.ChatMainWindowForSupervisors;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests.LogBookItem;
import com.elrevio.messageboxcore.apis_new.modules.requests.log_book_requests.LogBookReqestsResponse;
import com.elrevio.messageboxcore.db.db_methods.RequestLogDao;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import java.util.ArrayList;

import me.grantland.widget.AutofitLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

/**
 * Acts as its own ApiListener, so each request it sends reports back to onResponse or one of the
 * error callbacks below.
 */
public class NewLogbookListing extends BaseActivity implements ApiListener {
    RecyclerListBinding binding;
    /**
     * 1 means the open tab and 2 the closed tab; the value picks "OPEN" or "CLOSED" for the
     * request and which tab label gets the total count.
     */
    int status = 1;
    /**
     * 1 means lost and 2 means found, matching the "lost" and "found" strings sent in
     * requestLogbook; it also picks which of the two id lists is sent.
     */
    int category = 2;
    Context context;
    private TextView openTab;
    private TextView closedTab;
    private EditText filterEdit;
    AutofitLayout layoutOpen;
    AutofitLayout layoutClosed;

    private ImageView clearButton;
    ShimmerFrameLayout shimmerContainer;
    /**
     * Holds the rows from the last successful response; onEvent casts its elements to LogBookItem
     * and does nothing while it is null or empty.
     */
    ArrayList items;
    /**
     * Comma-joined ids built in loadPreferences; null until a saved filter has been read.
     */
    String foundSelectedIds;
    String lostSelectedIds;
    /**
     * Null means the request carries no location restriction.
     */
    String locationId = null;

    ApiListener listener;

    /**
     * Set once in onCreate from whether the local database has a LOS category; while false,
     * loadLogbook sends nothing.
     */
    boolean loggedIn;


    private void loadPreferences() {
        try {
            // When no filter has been saved this is null and all filter fields keep their current
            // values.
            JSONObject jsonObject = AppPreferences2.getInstance(context).getLogbookFilter();

            if (jsonObject != null) {
                // This read throws JSONException when the saved object has no locationId, which
                // skips the rest of the method before any field changes.
                jsonObject.getString("locationId");
                // A saved locationId of "-1" sets locationId to null, so the request is not
                // narrowed by location.
                if (!jsonObject.getString("locationId").equalsIgnoreCase("-1")) {
                    locationId = jsonObject.getString("locationId");
                } else {
                    locationId = null;
                }
                // Each element is appended with a trailing comma, e.g. foundSelected [3, 7] gives
                // "3,7," and the trim below leaves "3,7"; an empty array leaves "".
                this.foundSelectedIds = "";
                for (int i = 0; i < jsonObject.getJSONArray("foundSelected").length(); i++) {
                    this.foundSelectedIds = String.format("%s%s,", this.foundSelectedIds, jsonObject.getJSONArray("foundSelected").get(i));
                }

                // Drops the last comma only when something was appended, so an empty list stays ""
                // instead of failing on substring(0, -1).
                if (this.foundSelectedIds != null && !this.foundSelectedIds.isEmpty()) {
                    this.foundSelectedIds = this.foundSelectedIds.substring(0, this.foundSelectedIds.length() - 1);
                }

                this.lostSelectedIds = "";
                for (int i = 0; i < jsonObject.getJSONArray("lostSelected").length(); i++) {
                    this.lostSelectedIds = String.format("%s%s,", this.lostSelectedIds, jsonObject.getJSONArray("lostSelected").get(i));
                }

                if (this.lostSelectedIds != null && !this.lostSelectedIds.isEmpty()) {
                    this.lostSelectedIds = this.lostSelectedIds.substring(0, this.lostSelectedIds.length() - 1);
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped key lands here and is only logged; fields already assigned
            // above keep their new values.
            AppLog.logException(e);
        }
    }

    /**
     * Must run after findViews, since layoutOpen and layoutClosed are null until it looks them up.
     */
    private void setListeners() {
        layoutOpen.setOnClickListener(this::onOpenClicked);
        layoutClosed.setOnClickListener(this::onClosedClicked);
        binding.rightTopLayout.setOnClickListener(this::onFoundClicked);
        binding.leftTopLayout.setOnClickListener(this::onLostClicked);
        findViewById(R.id.rightSearch).setOnClickListener(this::onFilterClicked);
        findViewById(R.id.rightImage).setOnClickListener(this::onRefreshClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        ((ImageView) findViewById(R.id.fab)).setOnClickListener(this::onAddClicked);
        binding.taskCountText.setOnClickListener(this::onMatchingClicked);
    }

    private void updateStatusTabs() {
        // Selected state drives the tab styling. The closed branch hides the match count, while
        // the open branch never changes it; onResponse sets it visible on every successful
        // response whatever the tab.
        if (status == 1) {
            layoutOpen.setSelected(true);
            layoutClosed.setSelected(false);
        } else {
            layoutClosed.setSelected(true);
            layoutOpen.setSelected(false);
            binding.taskCountText.setVisibility(View.GONE);
        }
    }

    private void updateCategoryTabs() {
        // Category 1 selects the left, lost side together with roleTitle; any other value selects
        // the right, found side with subtitleText.
        if (category == 1) {
            binding.rightTopLayout.setSelected(false);
            binding.leftTopLayout.setSelected(true);
            binding.subtitleText.setSelected(false);
            binding.roleTitle.setSelected(true);
        } else {
            binding.rightTopLayout.setSelected(true);
            binding.leftTopLayout.setSelected(false);
            binding.subtitleText.setSelected(true);
            binding.roleTitle.setSelected(false);
        }
    }

    /**
     * findViews must come first because the tab updates, setupSearch and setListeners use the
     * views it looks up.
     */
    private void setupViews() {
        findViews();
        updateStatusTabs();
        updateCategoryTabs();
        MenuNavigator.create(this, 4).bindMenu();
        setupSearch();
        setListeners();
    }

    private void findViews() {
        openTab = findViewById(R.id.tv_logbook_open);
        closedTab = findViewById(R.id.tv_logbook_closed);
        findViewById(R.id.lv_logbook_header).setVisibility(View.VISIBLE);
        findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_refresh);
        ((ImageView) findViewById(R.id.rightSearchImage)).setImageResource(R.drawable.ic_icn_filter);
        findViewById(R.id.rightFrame1).setVisibility(View.VISIBLE);
        layoutOpen = findViewById(R.id.layout_open);
        layoutClosed = findViewById(R.id.layout_close);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        // The recycler gets its layout manager here and its adapter only later, in onResponse.
        binding.itemRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Opens the chat screen for a tapped row. parseInt throws NumberFormatException if the
     * category id is not numeric, before any activity starts.
     */
    private void openChat(LogBookItem result) {
        Intent goToChat;
        goToChat = new Intent(context, ChatMainWindowForSupervisors.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("chat_category_id", Integer.parseInt(result.getCategoryId()));
        mBundle.putString("chat_category_name", result.getCategoryName());
        mBundle.putString("request_id", result.getRequestId());
        mBundle.putString("chat_id", result.getChatId());
        mBundle.putBoolean("fresh_chat", false);
        mBundle.putString("targetd_user_id", "");
        mBundle.putString("service_area_id", result.getServiceAreaId());
        mBundle.putString("service_area_name", result.getServiceArea());
        mBundle.putBoolean("sup_from_lost_found", true);
        // Closed requests open with the header and chat input hidden.
        if (status == 2) {
            mBundle.putBoolean("HIDE_HEADER", true);
            mBundle.putBoolean("HIDE_CHAT_INPUT", true);
        }
        mBundle.putString("sup_from_lost_found_status", status == 1 ? "open" : "closed");
        goToChat.putExtras(mBundle);
        // After the chat is launched, the matching row in the local request list is marked Read by
        // chat id.
        startActivityForResult(goToChat, 1);
        ContentValues values = new ContentValues();
        values.put("request_read_unread", "Read");
        getContentResolver().update(DbUris.REQUEST_LIST_URI, values, "requested_chat_id=?", new String[]{result.getChatId()});
    }


    //Event Listeners
    private void onOpenClicked(View v) {
        // Each tab handler sets its field, restyles the tabs and reloads with no search text; the
        // reload is skipped while loggedIn is false.
        status = 1;
        updateStatusTabs();
        loadLogbook("");
    }

    private void onClosedClicked(View v) {
        status = 2;
        updateStatusTabs();
        loadLogbook("");
    }

    private void onFoundClicked(View v) {
        category = 2;
        updateCategoryTabs();
        loadLogbook("");
    }

    private void onLostClicked(View v) {
        category = 1;
        updateCategoryTabs();
        loadLogbook("");
    }

    private void onFilterClicked(View v) {
        // Started without waiting for a result; onResume reloads the saved filter only when the
        // refresh flag in AppPreferences2 is set.
        startActivity(new Intent(context, LogBookFilterActivity.class));
    }

    private void onRefreshClicked(View v) {
        loadLogbook("");
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onAddClicked(View v) {
        Intent goToCreateLos = new Intent(context, ActionSheetLostFound.class);
        goToCreateLos.putExtra("NewLos", true);
        startActivity(goToCreateLos);
    }

    private void onMatchingClicked(View v) {
        Intent intent = new Intent(context, LosMatchingActivity.class);
        // locationId is null here when no location filter is saved.
        intent.putExtra("location_id", locationId);
        startActivity(intent);
    }


    private void onClearClicked(View v) {
        filterEdit.setText("");
        loadLogbook("");
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key is consumed even with empty text, but a request is sent only when there
        // is text to search for.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!filterEdit.getText().toString().isEmpty()) {
                loadLogbook(filterEdit.getText().toString());
            }
            return true;
        }
        // Other editor actions return false so the default handling still runs.
        return false;
    }

    private void setupSearch() {
        filterEdit = findViewById(R.id.filter);
        clearButton = findViewById(R.id.iv_clear);
        filterEdit.setVisibility(View.VISIBLE);
        filterEdit.setOnEditorActionListener(this::onEditorAction);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The clear button shows only while the field has text.
                    if (s != null && s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }

                    // Narrows the rows already shown through the adapter's own filter, with no
                    // network call; adapter is null until the first successful response.
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }

                    // Emptying the field, by typing or by the clear button, reloads the unfiltered
                    // list from the server.
                    if (s != null && s.length() == 0) {
                        loadLogbook("");
                    }

                } catch (Exception e) {
                    // Any exception from filtering or reloading is logged and swallowed, so the
                    // text change itself still goes through.
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(this::onClearClicked);
    }

    /**
     * Shows the shimmer placeholder while a request is pending; hideLoading reverses both steps.
     */
    public void showLoading() {
        if (shimmerContainer != null) {
            shimmerContainer.startShimmer();
            shimmerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadLogbook(String search) {
        // User actions reload through here; onEvent calls requestLogbook directly and so skips
        // this check.
        if (loggedIn) {
            requestLogbook(search, true);
        }
    }

    private void requestLogbook(String search, boolean loading) {
        if (loading)
            showLoading();
        // Example: status 2 and category 1 send "CLOSED" and "lost" with lostSelectedIds; status 1
        // and category 2 send "OPEN" and "found" with foundSelectedIds.
        String selectedIds = category == 1 ? lostSelectedIds : foundSelectedIds; //category == 1 -> LOST, category == 2 : FOUND
        // 557 is the code onResponse checks, so the two must stay equal. Null ids or location are
        // passed as they are.
        ServiceRequestApi.create(context).getLogBookFiltered(557, null, search, status == 1 ? "OPEN" : "CLOSED",
                category == 1 ? "lost" : "found", locationId, selectedIds, listener);
    }

    public void hideLoading() {
        if (shimmerContainer != null) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
        }
    }

    LogBookAdapter adapter;

    @Override
    public void onResponse(int requestCode, JSONObject requestParams, JSONObject response) {
        // Responses with any other code are ignored entirely, leaving the loader running.
        if (requestCode == 557) {
            try {
                Gson gson = new Gson();
                LogBookReqestsResponse logBookReqestsResponse = gson.fromJson(response.toString(), LogBookReqestsResponse.class);
                // On success the list, adapter and counts are all replaced, not merged with
                // earlier rows.
                if (logBookReqestsResponse.getStatus().equalsIgnoreCase("success")) {
                    items = logBookReqestsResponse.getResult().getData();

                    adapter = new LogBookAdapter(context, items, this::openChat);
                    binding.taskCountText.setVisibility(View.VISIBLE);
                    binding.itemRecyclerView.setAdapter(adapter);
                    binding.taskCountText.setText(String.format(getString(R.string.s_space_s), logBookReqestsResponse.getResult().getMatchCount(), getString(R.string.matches_found)));
                    // Only the current tab's label gets a count, e.g. "Open (12)" for a total of
                    // 12; the other tab keeps its last text.
                    if (status == 1) {
                        openTab.setText(String.format("%s (%s)", getResources().getString(R.string.open), logBookReqestsResponse.getResult().getTotalCount()));
                    } else {
                        closedTab.setText(String.format("%s (%s)", getResources().getString(R.string.closed), logBookReqestsResponse.getResult().getTotalCount()));
                    }
                    // Clearing this flag stops onResume from reloading until something sets it
                    // again.
                    AppPreferences2.getInstance(context).setNewLosRefreshStatus(false);
                }
                // Runs whether or not the status was success, and the returned rows are handed to
                // a background insert in either case; a response with no result throws and lands
                // in the catch below.
                hideLoading();
                DatabaseTask task = new DatabaseTask(context, "insert_logBook_requests", logBookReqestsResponse.getResult().getData(), NewLogbookListing::ignore);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                // Any parse or null error in the block above ends here with the invalid-response
                // message.
                hideLoading();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
            }
        }
    }

    /**
     * No-op callback for the DatabaseTask, whose outcome this screen does not use.
     */
    private static void ignore(Object o) {
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestParams) {
        hideLoading();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.network_failure_msg));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestParams, int responseCode, String error) {
        hideLoading();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestParams, int responseCode, String error) {
        // Auth errors only hide the loader, with no message shown.
        hideLoading();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestParams) {
        hideLoading();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The binding must exist before setupViews, since findViews and setListeners read views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_logbook_listing);
        listener = this;
        context = this;
        setupViews();
        // The filter fields must be loaded before the first request so its ids and location apply
        // to it.
        loadPreferences();
        loggedIn = RequestLogDao.getInstance(context).hasLosCategory();
        if (loggedIn) {
            loadLogbook("");
        } else {
            // With no LOS category no request is sent, so the loader is hidden right away.
            hideLoading();
        }

    }


    /**
     * Sticky delivery hands over the last posted ChatStatusEvent on registration, and MAIN mode
     * runs this on the UI thread, where it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ChatStatusEvent chatStatuEvent) {
        try {
            JSONObject jsonObject = new JSONObject(chatStatuEvent.getMessage());
            // Only LOS messages are handled; others are dropped.
            if (jsonObject.has("requesttype") && jsonObject.getString("requesttype").equalsIgnoreCase("LOS")) {

                if (jsonObject.has("newRequest") && jsonObject.getString("newRequest").equalsIgnoreCase("true")) {
                    // A new request triggers a full refetch without the shimmer, sent even when
                    // loggedIn is false.
                    requestLogbook("", false);
                } else {
                    if (items == null || items.isEmpty()) {
                        return;
                    }
                    // Updating a row needs requestid and workflowstatusinfo.currentstatus; if any
                    // is missing the handler ends.
                    if (!jsonObject.has("requestid") || !jsonObject.has("workflowstatusinfo") || !jsonObject.getJSONObject("workflowstatusinfo").has("currentstatus")) {
                        return;
                    }
                    int position = -1;
                    // Ids are compared case-insensitively, and only the first match gets the
                    // parsed CurrentStatus; later duplicates are left alone.
                    for (int i = 0; i < items.size(); i++) {
                        if (((LogBookItem) items.get(i)).getRequestId().equalsIgnoreCase(jsonObject.getString("requestid"))) {
                            position = i;
                            Gson gson = new Gson();
                            JSONObject staues = jsonObject.getJSONObject("workflowstatusinfo").getJSONObject("currentstatus");
                            CurrentStatus statue = gson.fromJson(staues.toString(), CurrentStatus.class);
                            ((LogBookItem) items.get(position)).setCurrentStatus(statue);
                            break;
                        }
                    }
                    if (position <= -1) {
                        return;
                    }
                    // Refreshes only that row, and only when the adapter holds at least position +
                    // 1 rows.
                    if (adapter.getItemCount() > position) {
                        adapter.notifyItemChanged(position);
                    }
                }
            }

        } catch (JSONException e) {
            // Malformed event JSON is logged and otherwise ignored.
            AppLog.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved filter and the list only when the refresh flag is set; onResponse
        // clears it after a successful load.
        if (AppPreferences2.getInstance(context).isNewLosRefreshStatus()) {
            loadPreferences();
            loadLogbook("");
        }

    }
}
