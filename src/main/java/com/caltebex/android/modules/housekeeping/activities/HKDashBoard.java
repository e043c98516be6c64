/*
 * Shows a housekeeping dashboard: a progress arc, a status message, count labels on a menu list,
 * shift controls, a room search and a path filter sheet. Every server call passes this activity as
 * its ApiListener with a request code, and onResponse, onErrorResponse, onNetworkError,
 * onAuthError and onTimeout branch on that code. Counts reach the screen through two routes:
 * server statistics (704) go through applyCounts, and local database counts are read on the
 * executor and written into the same RoomFilterList labels. The shift state lives in
 * AppPreferences2, and updateShiftStatus redraws the shift bar from it after each shift response.
 */
package com.caltebex.android.modules.housekeeping.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.housekeeping.rooms.DashboardMenuAdapter;
import adapters2.FilterOptionAdapter;
import app.api.ApiListener;
import app.callbacks.UpdateListener;
import app.chat.mention.DialogHelper2;
import app.event.bus.ListWrapper;
import app.roomfilter.DashboardMenuItem;
import app.roomfilter.RoomFilterList;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.WindowPreferences;

import com.caltebex.android.R;
import com.caltebex.android.modules.housekeeping.activities.hk_logs.HkLogSectionListActivity;
import com.caltebex.android.modules.review_requests.activities.OpenRequestActivityForSupervisor;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_requests.HKRequests;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.request_counts.RequestCounts;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.shift_update_response.ShiftUpdateResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list.HkPathListResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.hk_path_list.PathListItemAPI;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.marcinmoskala.arcseekbar.ArcSeekBar;

import api.housekeeping.HousekeepingApi;

import ui2.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the API callback for every request it sends, and as an UpdateListener that receives
 * request changes through onRemove.
 */
public class HKDashBoard extends BaseActivity implements ApiListener, UpdateListener{

    /**
     * Shown only while the search field holds text, and tapping it empties the field.
     */
    private ImageView clearButton;
    /**
     * Set to this activity by registerListener, and passed to every HousekeepingApi call so that
     * results come back to onResponse and the error callbacks.
     */
    ApiListener listener;
    Context context;

    ArcSeekBar seekArc;
    TextView totalTaskCountView;
    TextView taskCountView;
    ProgressBar progressBar;
    RecyclerView menuRecyclerView;
    DashboardMenuAdapter menuAdapter;
    /**
     * Holds the menu entries and their labels, and is shared with menuAdapter through getFilters,
     * so a label change shows only after the adapter is notified.
     */
    RoomFilterList dataManager;
    /**
     * The last parsed statistics response, reapplied by refreshDashboard(true) so the screen shows
     * counts before fresh ones arrive.
     */
    RequestCounts requestCounts;
    LinearLayout shiftButton;
    RelativeLayout shiftPopup;
    BottomSheetBehavior bottomSheet;
    LinearLayout filterSheet;
    FilterOptionAdapter pathAdapter;
    EditText searchInput;
    /**
     * Set to 1 for group 3 users and 2 for everyone else; it goes into every count query and
     * request, and chooses the arc formula in applyCounts.
     */
    private int listingType;
    /**
     * Points to the newest dashboard instance and is cleared in onDestroy only while it still
     * refers to that same instance.
     */
    public static UpdateListener currentInstance;
    /**
     * Set true only in onCreate and false in onPause, so every resume after a pause takes the
     * refresh path in onResume.
     */
    boolean isForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order. listingType must be set before RoomFilterList is
        // built. setupViews needs dataManager for the adapter and assigns shiftButton, which
        // updateShiftStatus and setupClickListeners use. listener must be set before
        // refreshDashboard sends its first requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkdash_board);
        context = this;
        currentInstance = this;
        resolveListingType();
        dataManager = new RoomFilterList(context, listingType);
        setupViews();
        setupSearch();
        updateShiftStatus();
        registerListener();
        setupClickListeners();
        isForeground = true;
        // On first creation the counts and the request list both come from the server, with the
        // blocking progress dialog shown.
        refreshDashboard(false);
        AppPreferences2.getInstance(context).setHkDashboardOpened(true);
    }

    /**
     * With useCache true, the counts stored from the last statistics response are applied at once
     * and the delayed count is reloaded from the database. With useCache false, both the
     * statistics and the room requests are fetched again.
     */
    private void refreshDashboard(boolean useCache) {
        if (useCache) {
            try {
                // applyCounts parses count strings with Integer.parseInt, so a non-numeric count
                // ends up in the catch below.
                if (requestCounts != null) applyCounts(requestCounts);
            } catch (NumberFormatException e) {
                AppLog.logException(e);
            }
            loadCountsAsync();
        } else {
            fetchRequestCounts(true);
            fetchRequests();
        }
    }

    private void setupSearch() {
        searchInput = findViewById(R.id.et_room_search);
        clearButton = findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this::onClearSearchClicked);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text shows the clear button. Empty or null text hides it.
                if (charSequence != null && charSequence.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // When the text becomes empty, whether by typing or through the clear button,
                // every menu entry is selected again, which undoes the filtering applied from a
                // room search result.
                if (menuAdapter != null && charSequence != null && charSequence.length() == 0) {
                    dataManager.selectAll();
                    menuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void onClearSearchClicked(View v) {
        // Setting empty text fires onTextChanged, which hides the clear button and resets the
        // menu.
        searchInput.setText("");
    }

    /**
     * Maps the stored shift status onto the bar label and background. notStarted and end show the
     * start label, break shows the on-break label, and inProgress shows the on-shift label. Any
     * other value, "start" or an empty string included, leaves the bar unchanged.
     */
    private void updateShiftStatus(){
        String status = AppPreferences2.getInstance(context).getShiftStatus();
        if (status.equalsIgnoreCase("notStarted")
        ||status.equalsIgnoreCase("end")) {
            TextView statusTv = findViewById(R.id.tv_shift_status);
            statusTv.setText(getString(R.string.start_shift));
            shiftButton.setBackgroundResource(R.drawable.bg_start_shift);
        } else if (status.equalsIgnoreCase("break")) {
            TextView statusTv = findViewById(R.id.tv_shift_status);
            statusTv.setText(getString(R.string.on_break));
            shiftButton.setBackgroundResource(R.drawable.bg_end_shift);
        } else if (status.equalsIgnoreCase("inProgress")) {
            TextView statusTv = findViewById(R.id.tv_shift_status);
            statusTv.setText(getString(R.string.on_shift));
            shiftButton.setBackgroundResource(R.drawable.bg_start_shift);
        }
    }

    private void onShiftButtonClicked() {
        // A second tap on the bar while the popup is open only closes it.
        if (shiftPopup.getVisibility() == View.VISIBLE) {
            shiftPopup.setVisibility(View.GONE);
            return;
        }

        String status = AppPreferences2.getInstance(context).getShiftStatus();
        if (status.equalsIgnoreCase("end")
                || status.equalsIgnoreCase("notStarted")) {

            DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.confirm_start_shift),
                    this::onStartShiftConfirmed,
                    HKDashBoard::onStartShiftCancelled
            );

        } else if (status.equalsIgnoreCase("start")||status.equalsIgnoreCase("inProgress")) {
            showShiftMenu();
        } else if (status.equalsIgnoreCase("break")) {
            DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.confirm_end_break),
                    this::onEndBreakConfirmed,
                    HKDashBoard::onEndBreakCancelled
            );
        }
    }

    private static void onEndBreakCancelled(View c) {
    }

    private void onEndBreakConfirmed(View v) {
        // The request code 708 is echoed back to onResponse, which sets the status to inProgress
        // on success.
        sendShiftUpdate(708, "endBreak");
    }

    private static void onStartShiftCancelled(View c) {
    }

    private void onStartShiftConfirmed(View v) {
        // On success onResponse sets the status to inProgress for code 705, the same value it sets
        // for 708.
        sendShiftUpdate(705, "start");
    }

    private void setupClickListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this::onBackClicked);
        shiftButton.setOnClickListener(this::onShiftBarClicked);
        // Even with a null listener, Android marks the view clickable, so taps on the popup are
        // consumed and do not reach the views beneath it.
        shiftPopup.setOnClickListener(null);
        // Group 3 users get no filter icon, so the path sheet cannot be opened for them.
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            findViewById(R.id.rightSearch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rightSearch).setOnClickListener(this::onSearchIconClicked);
        }

        findViewById(R.id.ll_cancel).setOnClickListener(this::onCancelFilterClicked);
        findViewById(R.id.tv_apply_filter).setOnClickListener(this::onApplyFilterClicked);
        findViewById(R.id.room_search).setOnClickListener(this::onRoomSearchClicked);
    }

    private void resolveListingType() {
        if (AppPreferences2.getInstance(context).isUserGroup3()) {
            listingType = 1;
        } else {
            listingType = 2;
        }
    }

    private void showShiftMenu() {
        // The three menu listeners are bound again each time the popup opens. The first starts a
        // break, the second ends the shift and the third only closes the popup.
        shiftPopup.setVisibility(View.VISIBLE);
        findViewById(R.id.shift_menu_one).setOnClickListener(this::onBreakClicked);
        findViewById(R.id.shift_menu_two).setOnClickListener(this::onEndShiftClicked);
        findViewById(R.id.shift_menu_three).setOnClickListener(this::onShiftMenuDismissed);
    }

    private void setupViews() {
        menuRecyclerView = findViewById(R.id.rv_menu_list);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the filter list from dataManager, so later setItemLabel calls
        // change what it draws once it is notified.
        menuAdapter = new DashboardMenuAdapter(context, dataManager.getFilters(), this::onMenuItemClicked);
        menuRecyclerView.setAdapter(menuAdapter);
        progressBar = findViewById(R.id.pb_horizontal);
        taskCountView = findViewById(R.id.tv_hk_task_count);
        totalTaskCountView = findViewById(R.id.tv_hk_total_task_count);
        setupSeekArc();
        TextView dirtyRoomTextView = findViewById(R.id.tv_dirty_room_count);
        // A placeholder count is shown until applyCounts writes the real number of dirty rooms.
        String dirtyRooms = ".. " + getString(R.string.dirty_rooms);
        dirtyRoomTextView.setText(dirtyRooms);
        shiftButton = findViewById(R.id.ll_shift_btn);
        shiftPopup = findViewById(R.id.rl_shift_popup);
        filterSheet = findViewById(R.id.bottom_sheet_filter);
        // The filter sheet is driven through this behavior. toggleFilterSheet checks whether it is
        // collapsed to decide whether to open or close it.
        bottomSheet = BottomSheetBehavior.from(filterSheet);
    }

    /**
     * Refreshes only the statistics, without the blocking progress dialog and without reloading
     * the request list.
     */
    private void onRefreshEvent() {
        fetchRequestCounts(false);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onShiftBarClicked(View v) {
        onShiftButtonClicked();
    }


    private void onSearchIconClicked(View v) {
        toggleFilterSheet();
    }

    private void onCancelFilterClicked(View v) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void onApplyFilterClicked(View v) {
        submitPathSelection();
    }

    private void onRoomSearchClicked(View v) {
        searchRoom();
    }

    private void onBreakClicked(View view) {
        // A break is refused while the database reports an active task. The message shown is the
        // same one used when ending the shift.
        boolean rooms = HousekeepingDao.getInstance(context).hasActiveTask();
        if (rooms) {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.complete_room_cleaning_before_shift_end));
        } else {
            DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.confirm_start_break),
                    this::onBreakConfirmed,
                    HKDashBoard::onBreakCancelled
            );
        }
    }

    private static void onBreakCancelled(View c) {
        // no action
    }

    private void onBreakConfirmed(View v) {
        sendShiftUpdate(707, "break");
    }

    private void onEndShiftClicked(View view) {
        // The same active-task check guards ending the shift, so a shift cannot end while a room
        // is still being cleaned.
        boolean rooms = HousekeepingDao.getInstance(context).hasActiveTask();
        if (rooms) {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.complete_room_cleaning_before_shift_end));
        } else {
            DialogHelper2.create(context).showTwoOptions(getResources().getString(R.string.confirm_end_shift),
                    this::onEndShiftConfirmed,
                    HKDashBoard::onEndShiftCancelled
            );

        }
    }

    private static void onEndShiftCancelled(View c) {
        // no action
    }

    private void onEndShiftConfirmed(View v) {
        sendShiftUpdate(706, "end");
    }

    private void onShiftMenuDismissed(View v) {
        shiftPopup.setVisibility(View.GONE);
    }

    private void onMenuItemClicked(DashboardMenuItem item) {
        // The item key picks the destination in openListing.
        openListing(item.getKey());
    }

    private void logDashboardOpened() {
        WindowPreferences.getInstance(context).setWindow("hk_dashoard_window");
    }

    /**
     * The database count runs on the executor so the main thread does not block on it.
     */
    private void loadCountsAsync() {
        getExecutor().execute(this::loadDelayedRooms);
    }

    private void loadDelayedRooms() {
        // Runs on the executor thread. The delayed label is the DAO count for code 2 in the
        // current listing type, converted to a string.
        dataManager.setItemLabel("delayed", "" + HousekeepingDao.getInstance(context).getRequestCount(2, listingType));

        // The adapter is notified on the UI thread, and only while the activity is still alive,
        // since this task can finish after the screen has closed.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(this::refreshMenuAdapter);
        }
    }

    private void refreshMenuAdapter() {
        if (menuAdapter != null)
            menuAdapter.notifyDataSetChanged();
    }


    /**
     * Keys are compared ignoring case. discrepant and hk_logs open their own screens, and every
     * other key opens the housekeeping list filtered by that key.
     */
    private void openListing(String type) {
        if (type.equalsIgnoreCase("discrepant")) {
            openDiscrepancies();
        } else if (type.equalsIgnoreCase("hk_logs")) {
            startActivity(new Intent(this, HkLogSectionListActivity.class));
        } else {
            openHousekeepingList(type);

        }
    }

    private void openDiscrepancies() {
        // A preference flag decides whether discrepancies open in the checklist screen or in the
        // supervisor request screen with the Discrepant listing type.
        if (AppPreferences2.getInstance(context).isDscChecklistStatus()) {
            Intent intent = new Intent(this, DiscrepancyListingActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OpenRequestActivityForSupervisor.class);
            intent.putExtra("HK_LISTING_TYPE", "Discrepant");
            startActivity(intent);
        }
    }

    private void toggleFilterSheet() {
        // The path list is requested again each time the sheet expands, and the 709 response
        // rebuilds the list with fresh checked states.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            fetchPathList();
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void openHousekeepingList(String type) {
        Intent intent = new Intent(this, HousekeepingListing.class);
        intent.putExtra("LISTING_TYPE", listingType);
        String searchValue = searchInput.getText().toString();
        // The search term is passed only when the field is non-empty, so the listing shows
        // unfiltered results otherwise.
        if (!searchValue.isEmpty()) intent.putExtra("SEARCH_TERM", searchValue);
        // For inspected, group 3 users keep the key as it is, while other users are sent the item
        // type inspected_rooms.
        if (type.equalsIgnoreCase("inspected")) {
            if (AppPreferences2.getInstance(context).isUserGroup3()) {
                intent.putExtra("ITEM_TYPE", type);
            } else intent.putExtra("ITEM_TYPE", "inspected_rooms");
        } else intent.putExtra("ITEM_TYPE", type);
        startActivity(intent);
    }

    private void searchRoom() {
        // An empty search field makes the tap do nothing. A room search sends code 711, and its
        // result reshapes the menu through applyServerState.
        if (!searchInput.getText().toString().isEmpty()) {
            if (!NetworkUtils.getInstance(context).isConnected()) {
                DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.internet_not_available));
            } else {
                showProgress(context.getResources().getString(R.string.pls_wait));
                HousekeepingApi.getInstance(context).searchServiceAreas(711, listingType, null,
                        searchInput.getText().toString(), listener);
            }
        }
    }

    /**
     * Writes every statistics label and then computes the arc. For listing type 2 the arc is
     * closed / (inProgress + toInspect + closed). For listing type 1 it is toInspect / (inProgress
     * + toInspect). For example, type 2 with inProgress 3, toInspect 2 and closed 5 gives 5/10, so
     * the arc is set to 50 and the status reads keep_it_up.
     */
    private void applyCounts(RequestCounts rCounts) {
        dataManager.setItemLabel("to_do", rCounts.getResult().getHousekeepingData().getInProgress());
        dataManager.setItemLabel("inspect", rCounts.getResult().getHousekeepingData().getToInspect());

        // Any of these three parses throws NumberFormatException on a non-numeric string, and the
        // labels set above stay in place.
        int inProgressTasks = Integer.parseInt(rCounts.getResult().getHousekeepingData().getInProgress());
        int toInspectTasks = Integer.parseInt(rCounts.getResult().getHousekeepingData().getToInspect());
        int closedTasks = Integer.parseInt(rCounts.getResult().getHousekeepingData().getClosedCount());
        dataManager.setItemLabel("OOS", rCounts.getResult().getHousekeepingData().getOos());
        dataManager.setItemLabel("OOR", rCounts.getResult().getHousekeepingData().getOor());
        dataManager.setItemLabel("closed_task_today", rCounts.getResult().getHousekeepingData().getClosedCount());
        dataManager.setItemLabel("rush_rooms", rCounts.getResult().getHousekeepingData().getRushRoom());
        dataManager.setItemLabel("cleaned", rCounts.getResult().getHousekeepingData().getCleanRoomCount());
        float progress;
        int denominator;
        // Only listing type 2 gets the accepted, inspected, failed-inspection, pickup, backlog and
        // discrepant labels. Type 1 leaves those labels as they were.
        if (listingType == 2) {
            dataManager.setItemLabel("in_progress", rCounts.getResult().getHousekeepingData().getAccepted());
            dataManager.setItemLabel("inspected", rCounts.getResult().getHousekeepingData().getInspected());
            dataManager.setItemLabel("inspection_failed", rCounts.getResult().getHousekeepingData().getInspectionFailed());
            dataManager.setItemLabel("PICKUP", rCounts.getResult().getHousekeepingData().getPickup());
            dataManager.setItemLabel("BACKLOG", rCounts.getResult().getHousekeepingData().getBackLog());
            dataManager.setItemLabel("discrepant", rCounts.getResult().getHousekeepingData().getDscRequest());

            taskCountView.setText(String.format(getString(R.string.d), closedTasks));
            totalTaskCountView.setText(String.format(getString(R.string.slash_d), (inProgressTasks + toInspectTasks + closedTasks)));
            denominator = inProgressTasks + toInspectTasks + closedTasks;
            progress = closedTasks;
        } else {
            taskCountView.setText(String.format(getString(R.string.d), toInspectTasks));
            totalTaskCountView.setText(String.format(getString(R.string.slash_d), (inProgressTasks + toInspectTasks)));
            denominator = inProgressTasks + toInspectTasks;
            progress = toInspectTasks;
        }

        // Float division. When the denominator is zero, 0/0 gives NaN, so the arc is cast to 0,
        // every range check below fails, and with inProgress at 0 the status becomes all_done.
        progress = (progress / denominator) * 100;
        String statusText = "";
        refreshMenuAdapter();
        seekArc.setProgress((int) progress);
        int completed = toInspectTasks + closedTasks;
        // Work that exists but has not started takes priority over the percentage bands. With
        // inProgress 4 and both toInspect and closed at 0, the status reads please_start even
        // though progress is 0.
        if (completed == 0 && inProgressTasks > 0) {
            statusText = getResources().getString(R.string.please_start);
        } else if (progress <= 30) {
            statusText = getResources().getString(R.string.keep_going);
        } else if (progress <= 80) {
            statusText = getResources().getString(R.string.keep_it_up);
        } else if (progress < 100) {
            statusText = getResources().getString(R.string.almost_done);
        } else if (inProgressTasks == 0) {
            statusText = getResources().getString(R.string.all_done);
        }
        ((TextView) findViewById(R.id.tv_status_title)).setText(statusText);
        ((TextView) findViewById(R.id.tv_dirty_room_count)).setText(String.format(getString(R.string.d_space_s), inProgressTasks, getString(R.string.dirty_rooms)));
    }

    private void cacheRequests(HKRequests requests) {
        // Runs on the executor. The downloaded rooms are stored under code 701 for this listing
        // type before the UI continues.
        HousekeepingDao.getInstance(context).saveRequests(701, listingType, requests.getResult().getData());
        runOnUiThread(this::onRequestsRefreshed);
    }

    private void onRequestsRefreshed() {
        // Skipped once the activity is finishing, because the callback is posted from a background
        // thread and may arrive late.
        if (isFinishing() || isDestroyed()) return;
        // The delayed count is read again from the rows that were just saved, and the horizontal
        // bar started by fetchRequests is hidden.
        loadCountsAsync();
        setProgressVisible(false);
    }

    /**
     * Builds one checkbox row per path. The path id goes in the last constructor argument, and
     * submitPathSelection reads it back with getPathId. A path is pre-checked when its mapped flag
     * equals "1".
     */
    private void showPaths(List data) {
        // The list holds only PathListItemAPI entries from the 709 response, and the raw cast
        // relies on that.
        ArrayList items = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            PathListItemAPI item = (PathListItemAPI) data.get(i);
            items.add(new HousekeepingItem(1, item.getPathName(), item.getMapped().equals("1"), "", item.getPathId()));
        }
        // A new adapter replaces any earlier one, so submitPathSelection reads only the paths from
        // the latest fetch. The item callback does nothing here.
        pathAdapter = new FilterOptionAdapter(context, items, item -> { });
        RecyclerView mRecyclerView = findViewById(R.id.rv_path);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(pathAdapter);
    }

    /**
     * handles success response
     *
     * @param method
     * @param stack
     * @param response
     */
    @Override
    public void onResponse(int method, JSONObject stack, JSONObject response) {
        // The progress dialog is dismissed for every request code before branching, whichever call
        // it belonged to.
        hideProgress();
        if (method == 710) {
            try {
                // A successful path update collapses the sheet and reloads both the statistics and
                // the request list from the server. Any other status shows a failure message.
                if (response != null && response.getString("status").equalsIgnoreCase("success"))
                {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    refreshDashboard(false);
                } else DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.failed_to_update));
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else if (method == 709) {
            Gson gson = new Gson();
            HkPathListResponse result = gson.fromJson(response.toString(), HkPathListResponse.class);
            // Paths are shown only for a success status with a non-empty data list. Otherwise the
            // sheet keeps its earlier contents.
            if (result.getStatus().equalsIgnoreCase("success")) {
                if (result.getResult() != null && result.getResult().getData() != null && !result.getResult().getData().isEmpty()) {
                    showPaths(result.getResult().getData());
                }
            }
        } else if (method == 701) {
            Gson gson = new Gson();
            HKRequests result = gson.fromJson(response.toString(), HKRequests.class);
            if (result.getStatus().equalsIgnoreCase("success")) {
                // The parsed requests are saved on the executor. cacheRequests then hides the
                // horizontal bar on the UI thread.
                if (!isFinishing() && !isDestroyed()) {
                    getExecutor().execute(() -> cacheRequests(result));
                }
            } else {
                // A non-success status has nothing to save, so the horizontal bar is hidden here
                // instead.
                setProgressVisible(false);
            }
        } else if (method == 704) {
            try {
                Gson gson = new Gson();
                RequestCounts rCounts = gson.fromJson(response.toString(), RequestCounts.class);
                // Stored before it is applied, so a later refreshDashboard(true) can reuse it.
                this.requestCounts = rCounts;
                if (rCounts != null)
                    applyCounts(rCounts);
                // The statistics reload flag is cleared once the counts are applied; if
                // applyCounts throws, it stays set.
                AppPreferences2.getInstance(context).setHkStatisticsEnableReload(false);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else if (method == 711) {
            try {
                // Search results are applied only when the response holds result.data. A missing
                // key leaves the menu as it was, and a parse failure is only logged.
                if (dataManager != null && menuAdapter != null && response != null) {
                    if (response.has("result")) {
                        if (response.getJSONObject("result").has("data")) {
                            dataManager.applyServerState(response.getJSONObject("result").getJSONObject("data"), listingType);
                            menuAdapter.notifyDataSetChanged();
                        }
                    }

                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else if (method == 705 || method == 706 || method == 707 || method == 708) {
            Gson gson = new Gson();
            ShiftUpdateResponse result = gson.fromJson(response.toString(), ShiftUpdateResponse.class);
            if (result.getStatus().equalsIgnoreCase("success")) {
                // Code 708 is checked on its own, outside the chain below, and none of the
                // branches in that chain match it. Only break (707) and end (706) also close the
                // shift popup.
                if (method == 708) {
                    AppPreferences2.getInstance(context).setShiftStatus("inProgress");
                    DialogHelper2.create(context).showImportantMessage(getString(R.string.shift_resume_success));
                }
                if (method == 707) {
                    AppPreferences2.getInstance(context).setShiftStatus("break");
                    DialogHelper2.create(context).showImportantMessage(getString(R.string.shift_break_success));
                    shiftPopup.setVisibility(View.GONE);
                } else if (method == 706) {
                    AppPreferences2.getInstance(context).setShiftStatus("end");
                    DialogHelper2.create(context).showImportantMessage(getString(R.string.shift_end_success));
                    shiftPopup.setVisibility(View.GONE);
                } else if (method == 705) {
                    AppPreferences2.getInstance(context).setShiftStatus("inProgress");
                    DialogHelper2.create(context).showImportantMessage(getString(R.string.shift_started_success));
                }
                // Redraws the shift bar from the status just stored.
                updateShiftStatus();
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.failed_to_update_shift));
            }
        }
    }

    /**
     * sets progress view visible or gone
     *
     * @param show
     */
    void setProgressVisible(boolean show) {
        if (show)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError(int i, JSONObject jsonObject) {
        // A request may have shown the blocking dialog, the horizontal bar or both. Code 701 is
        // the only one that uses the bar, so only that code hides it.
        hideProgress();
        if (i == 701) setProgressVisible(false);
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.check_network_connection));
    }

    private void setupSeekArc() {
        seekArc = findViewById(R.id.seekArc);
        seekArc.setProgressColor(ContextCompat.getColor(context, R.color.gmm_purple));
    }

    /**
     * Does nothing until a path list has loaded. It sends {"path":[{"pathId":...}, ...]} with one
     * entry per checked row, and the array is empty when nothing is checked.
     */
    private void submitPathSelection() {
        if (pathAdapter != null && pathAdapter.getItems() != null && !pathAdapter.getItems().isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                for (HousekeepingItem obj : (List<HousekeepingItem>) pathAdapter.getItems()) {
                    if (obj.isChecked()) {
                        JSONObject jInner = new JSONObject();
                        jInner.put("pathId", obj.getPathId());
                        jsonArray.put(jInner);
                    }
                }
                jsonObject.put("path", jsonArray);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            // The connection check comes after the body is built, so when offline the selection is
            // dropped and only a message is shown.
            if (!NetworkUtils.getInstance(context).isConnected()) {
                DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.internet_not_available));
            } else {
                showProgress(context.getResources().getString(R.string.pls_wait));
                HousekeepingApi.getInstance(context).getStaffAssignment(710, AppPreferences2.getInstance(context).getEmployeeId(), jsonObject, listener);
            }
        }
    }

    @Override
    public void onErrorResponse(int i, JSONObject jsonObject, int responseCode, String errorMessage) {
        hideProgress();
        if (i == 701) setProgressVisible(false);
        // For a failed room search, only HTTP 500 produces a message. Other error codes close the
        // dialog without any message.
        if (i == 711) {//handles search response for invalid room number
            if (responseCode == 500) {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.invalid_room_number));
            }
        } else if (i == 705 || i == 706 || i == 707 || i == 708) {
            JSONObject g = null;
            // Only a 400 body is parsed. A message matching none of the known codes shows no
            // dialog.
            if (responseCode == 400) {
                //bad request
                String msg = "";
                try {
                    g = new JSONObject(errorMessage);
                    msg = g.getJSONObject("result")
                            .getString("message");
                } catch (JSONException e) {
                    AppLog.logException(e);
                }

                if (msg.equalsIgnoreCase("SHIFT_ALREADY_IN_PROGRESS")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.shift_already_in_progress));
                } else if (msg.equalsIgnoreCase("SHIFT_NOT_STARTED")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.shift_not_started));
                } else if (msg.equalsIgnoreCase("SHIFT_IS_ALREADY_ON_BREAK")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.already_on_break));
                } else if (msg.equalsIgnoreCase("SHIFT_WAS_COMPLETED")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.shift_completed));
                } else if (msg.equalsIgnoreCase("BREAK_NOT_STARTED")) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.shift_not_on_break));
                }
            } else {
                DialogHelper2.create(context).showPlainMessage(getString(R.string.failed_to_update_shift));
            }
            // g is set only when a 400 body parsed as JSON. Its currentStatus.status is then
            // stored as the shift state. If status is missing, optString gives an empty string,
            // which updateShiftStatus ignores.
            if (g != null) {
                JSONObject result = g.optJSONObject("result");
                if (result != null) {
                    JSONObject m = result.optJSONObject("currentStatus");
                    if (m != null) {
                        String status = m.optString("status");
                        AppPreferences2.getInstance(context).setShiftStatus(status);
                        updateShiftStatus();
                    }
                }
            }
        } else {
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.failed_fetch_requests));
        }
    }

    @Override
    public void onAuthError(int i, JSONObject jsonObject, int statusCode, String s) {
        // Auth errors only clear progress indicators and show no message.
        hideProgress();
        if (i == 701) setProgressVisible(false);
    }

    @Override
    public void onTimeout(int i, JSONObject jsonObject) {
        hideProgress();
        if (i == 701) setProgressVisible(false);
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.failed_fetch_requests));
    }

    private void fetchRequests() {
        // When offline the request list is not fetched and the message is shown. Otherwise the
        // horizontal bar stays visible until a 701 callback hides it.
        if (!NetworkUtils.getInstance(context).isConnected()) {
            DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.internet_not_available));
        } else {
            setProgressVisible(true);
            HousekeepingApi.getInstance(context).getInProgressRooms(701, listingType, null, listener);
        }
    }

    private void fetchPathList() {
        if (!NetworkUtils.getInstance(context).isConnected()) {
            DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.internet_not_available));
        } else {
            showProgress(context.getResources().getString(R.string.pls_wait));
            HousekeepingApi.getInstance(context).getPaths(709, null, listener);
        }
    }

    /**
     * When offline the call is skipped silently, so background refreshes show no message. isLoad
     * only decides whether the blocking dialog appears.
     */
    private void fetchRequestCounts(boolean isLoad) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            if (isLoad) showProgress(context.getResources().getString(R.string.pls_wait));
            HousekeepingApi.getInstance(context).getStatistics(704, listingType, null, listener);
        }
    }

    /**
     * registers this activity as the listener for api calls
     */
    private void registerListener() {
        listener = this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListWrapper messageEvent) {
        // The refresh is posted to the main looper, so it runs on a later pass of the loop rather
        // than inside the event delivery.
        new Handler(Looper.getMainLooper()).post(this::onRefreshEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older instance's destroy from clearing a newer dashboard that has
        // already registered itself.
        if (currentInstance == this) currentInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the current window on the executor, off the main thread.
        getExecutor().execute(this::logDashboardOpened);
        // Skipped on the first resume right after onCreate, since onCreate has already sent the
        // full requests. Later resumes fetch new statistics, reapply the stored counts and hide
        // the horizontal bar.
        if (!isForeground) {
            fetchRequestCounts(false);
            refreshDashboard(true);
            setProgressVisible(false);
        }
    }

    @Override
    public void onUpdate(String msg, String id) {
        // no action
    }

    @Override
    public void onRemove(String id) {
        // While the statistics need a reload (the chat session was reset), every removal triggers a
        // server count request and the per-status handling below is skipped.
        if (AppPreferences2.getInstance(context).isHkStatisticsEnableReload()) {
            fetchRequestCounts(false);
        } else {
            JSONObject obj = null;
            try {
                // The id argument is parsed as a JSON object. A body without a status field throws
                // and is only logged, and the menu is then not refreshed.
                obj = new JSONObject(id);
                // Assigned, closed and Completed request fresh server counts and also recount
                // delayed rows from the database straight away.
                if (obj.getString("status").equalsIgnoreCase("Assigned")
                        || obj.getString("status").equalsIgnoreCase("closed")
                        || obj.getString("status").equalsIgnoreCase("Completed")) {
                    fetchRequestCounts(false);//fetch updated counts when a request is closed or assigned
                    dataManager.setItemLabel("delayed", "" + HousekeepingDao.getInstance(context).getRequestCount(2, listingType));

                } else if (obj.getString("status").equalsIgnoreCase("Accepted")
                        || obj.getString("status").equalsIgnoreCase("Completed")) {
                    dataManager.setItemLabel("in_progress", "" + HousekeepingDao.getInstance(context).getRequestCount(8, listingType));
                    dataManager.setItemLabel("delayed", "" + HousekeepingDao.getInstance(context).getRequestCount(2, listingType));
                    // update delayed and in-progress counts
                } else if (obj.getString("status").equalsIgnoreCase("rushRoom")) {
                    dataManager.setItemLabel("rush_rooms", "" + HousekeepingDao.getInstance(context).getRequestCount(4, listingType));
                } else if (obj.getString("status").equalsIgnoreCase("delay")) {
                    dataManager.setItemLabel("delayed", "" + HousekeepingDao.getInstance(context).getRequestCount(2, listingType));
                } else if (obj.has("requesttype") && obj.getString("requesttype").equalsIgnoreCase("DSC")) {
                    fetchRequestCounts(false);
                    // update discrepancy count
                }
                // Notifies the adapter after any branch, even one that changed no label.
                refreshMenuAdapter();
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }

    }

    /**
     * Sends {"staffId":..., "status":type}. The request code comes back in the callbacks and picks
     * which status and message onResponse applies.
     */
    private void sendShiftUpdate(int method, String type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("staffId", AppPreferences2.getInstance(context).getEmployeeId());
            obj.put("status", type);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        showProgress();
        HousekeepingApi.getInstance(context).getStaffShift(method, obj, listener);
    }


}
