/*
 * Shows the resources attached to one request and lets the user add, remove and retime them
 * through a resource API. Start-up first builds a candidate staff list from one of three sources,
 * chosen by an intent flag and a stored preference. Each source then requests the request's
 * current resource list; when it arrives, staff not yet assigned are appended and the merged list
 * goes to the adapter. Every network call passes this activity as callback with a numeric request
 * code, and onResponse routes each reply by that code. Edits run through an in-layout popup where
 * a date picker followed by a time picker fills startTime or endTime before the update is sent.
 */
package com.caltebex.android.modules.additional_resources;

import a7.ResourceListItem;
import a7.ResourceListResponse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b7.UpdateResourceResponse;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers.CheckedInButlerList;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers.CheckedInUsersItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_hk_staffs.DataItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_hk_staffs.GetHKStaffsResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences;
import com.google.gson.Gson;

import app.api.ApiListener;

import app.resources.AdditionalResourcesAdapter;
import app.resources.ResourceActionListener;
import app.resources.ResourceItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.api.requests.WorkflowApiClient;

import app.provider.DbUris;

import app.chat.ChatMessage;
import app.chat.ChatMessageWriter;

import ui2.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import app.chat.mention.DialogHelper2;

import api.housekeeping.HousekeepingApi;

import x6.ResourceApi;

/**
 * Acts as its own API listener and picker listener, so replies land in onResponse and the error
 * callbacks, and picked values land in onDateSet and onTimeSet.
 */
public class AdditionalResourcesActivity extends BaseActivity implements ApiListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    AdditionalResourcesAdapter adapter;
    /**
     * Replaced by a new list on every successful list response; setupAdapter then appends
     * unassigned staff to this same list, so it holds both the server's resources and the
     * candidates the adapter shows.
     */
    ArrayList<ResourceItem> resourceList = new ArrayList<>();
    /**
     * Stays null until a start-up source fills it. setupAdapter iterates it, so it must be set
     * before a list response arrives; every start-up path sets it before calling
     * fetchAdditionalResources.
     */
    ArrayList<ResourceItem> staffList;
    private RecyclerView recyclerView;
    Context context;
    /**
     * Set to this in onCreate and handed to every API call.
     */
    ApiListener callback;
    /**
     * Read once from the intent; requestId goes with every resource call, chatId tags locally
     * written chat messages, and categoryId and locationId select which staff are candidates.
     */
    String categoryId, locationId, requestId, chatId,serviceAreaId;
    private LinearLayout focusDummy;
    boolean isHk;
    private EditText filterEdit;
    private ImageView clearButton;
    /**
     * Last picked date and time; onDateSet reads time to preset the next time picker.
     */
    private String date = " ", time = "";

    /**
     * Set by the adapter callbacks just before an add, delete or edit, and read again by saveDelay
     * for its ids.
     */
    ResourceItem selectedItem;
    /**
     * 1 means the start row is being picked and any other value the end row; set by the row clicks
     * before the date picker opens and read in onTimeSet.
     */
    int pickerMode;
    /**
     * Held as "yyyy-MM-dd HH:mm:ss" once picked; an empty string means not chosen, and saveDelay
     * sends both values as they stand.
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Expects a month that is already 1-based. Month and day are padded to two digits, so month 3
     * and day 7 append "-03-07"; the year is padded only below 10, so four-digit years pass
     * unchanged.
     */
    private String formatDate(int year, int monthOfYear, int dayOfMonth) {
        String date = "";
        date = year < 10 ? ("0" + year + "") : ("" + year);
        date = monthOfYear < 10 ? (date + "-0" + monthOfYear + "") : (date + "-" + monthOfYear);
        date = dayOfMonth < 10 ? (date + "-0" + dayOfMonth + "") : (date + "-" + dayOfMonth);

        return date;
    }

    /**
     * Returns an empty string for null or empty input, or when DateTimeUtils throws (the error is
     * logged), so the popup rows show blank instead of failing.
     */
    private String formatDisplayTime(String rawDateTime) {
        String formatted = "";
        if (rawDateTime != null && !rawDateTime.isEmpty()) {
            try {
                formatted = DateTimeUtils.formatDateLong(rawDateTime);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
        return formatted;
    }

    /**
     * For 9 and 5 this gives "09:05:00"; seconds are always zero. The result matches the pattern
     * onTimeSet parses and has three colon parts, which onDateSet checks before reusing it.
     */
    private String formatTime(int hourOfDay, int minute) {
        String time;
        time = hourOfDay < 10 ? ("0" + hourOfDay + "") : ("" + hourOfDay);
        time = minute < 10 ? (time + ":0" + minute + "") : (time + ":" + minute);
        time = time + ":00";
        return time;
    }

    /**
     * Missing string extras come back null, and IS_HK defaults to false, which selects one of the
     * other two staff sources.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("chat_category_id");
        locationId = intent.getStringExtra("chat_location_id");
        requestId = intent.getStringExtra("REQUEST_ID");
        chatId = intent.getStringExtra("CHAT_ID");
        serviceAreaId = intent.getStringExtra("SERVICE_AREA_ID");
        isHk = intent.getBooleanExtra("IS_HK", false);
    }

    /**
     * Only on a "success" status does this build staffList from each user's id and name and start
     * the list fetch; otherwise the resource list is never requested.
     */
    private void parseCheckedInButlers(JSONObject response) {
        Gson gson = new Gson();
        CheckedInButlerList checkedInButlers = gson.fromJson(response.toString(), CheckedInButlerList.class);
        if (checkedInButlers.getStatus().equalsIgnoreCase("success")) {
            staffList = new ArrayList<>();
            for (CheckedInUsersItem item : checkedInButlers.getResult().getUsers()) {
                ResourceItem resourceItem = new ResourceItem(3, item.getId(), item.getName());
                staffList.add(resourceItem);
            }
            fetchAdditionalResources();
        }
    }

    /**
     * On success, the OK dialog's action refetches the list. When the result also carries both a
     * message and a message id, that message is written to the local chat store. A non-success
     * reply shows nothing more, since the progress dialog is already hidden.
     */
    private void handleAddResponse(JSONObject response) {
        Gson gson = new Gson();
        UpdateResourceResponse addResourceResponse = gson.fromJson(response.toString(), UpdateResourceResponse.class);

        if (addResourceResponse != null && addResourceResponse.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.resource_added_success), this::onAddSnackbarAction);
            if (addResourceResponse.getResult() != null && addResourceResponse.getResult().getMessage() != null && addResourceResponse.getResult().getMessageId() != null) {
                showNotification(addResourceResponse.getResult().getMessageId(), addResourceResponse.getResult().getMessage());
            }
        }
    }

    /**
     * Same flow as an add, with the delete confirmation text.
     */
    private void handleDeleteResponse(JSONObject response) {
        Gson gson = new Gson();
        UpdateResourceResponse deleteResourceResponse = gson.fromJson(response.toString(), UpdateResourceResponse.class);

        if (deleteResourceResponse != null && deleteResourceResponse.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.resource_deleted_success), this::onDeleteSnackbarAction);
            if (deleteResourceResponse.getResult() != null && deleteResourceResponse.getResult().getMessage() != null && deleteResourceResponse.getResult().getMessageId() != null) {
                showNotification(deleteResourceResponse.getResult().getMessageId(), deleteResourceResponse.getResult().getMessage());
            }
        }
    }

    /**
     * Server resources are built with 1 as the first ResourceItem argument, and the name is first
     * and last name joined by a space. A missing or empty resource array still yields an empty
     * list and runs setupAdapter, so candidate staff are still listed. A non-success status leaves
     * the current adapter in place.
     */
    private void handleResourceList(JSONObject response) {
        Gson gson = new Gson();
        ResourceListResponse resourceListResponse = gson.fromJson(response.toString(), ResourceListResponse.class);
        if (resourceListResponse != null && resourceListResponse.getStatus().equalsIgnoreCase("success")) {
            if (resourceListResponse.getResult().getResources() != null && !resourceListResponse.getResult().getResources().isEmpty()) {
                resourceList = new ArrayList<>();
                for (ResourceListItem item : resourceListResponse.getResult().getResources()) {
                    ResourceItem resourceItem = new ResourceItem(1, item.getResourceId(), item.getUserId(), item.getFirstName() + " " + item.getLastName(), item.getStartTime(), item.getEndTime());
                    resourceList.add(resourceItem);
                }
            } else {
                resourceList = new ArrayList<>();
            }
            setupAdapter();
        }
    }

    /**
     * Housekeeping path: each staff id and name becomes a candidate with 3 as the first argument,
     * then the list fetch starts; only a "success" status gets that far.
     */
    private void handleHkStaffs(JSONObject response) {
        Gson gson = new Gson();
        GetHKStaffsResponse hkStaffsResponse = gson.fromJson(response.toString(), GetHKStaffsResponse.class);
        if (hkStaffsResponse.getStatus().equalsIgnoreCase("success")) {
            staffList = new ArrayList<>();
            for (DataItem item : hkStaffsResponse.getResult().getData()) {
                ResourceItem resourceItem = new ResourceItem(3, item.getStaffId(), item.getStaffName());
                staffList.add(resourceItem);
            }
            fetchAdditionalResources();
        }
    }

    /**
     * Unlike add and delete, dismissing this dialog also closes the edit popup before refetching.
     */
    private void handleUpdateResponse(JSONObject response) {
        Gson gson = new Gson();
        UpdateResourceResponse updateResourceResponse = gson.fromJson(response.toString(), UpdateResourceResponse.class);
        if (updateResourceResponse != null && updateResourceResponse.getStatus().equalsIgnoreCase("success")) {
            DialogHelper2.create(context).showImportantMessageWithOk(getString(R.string.resource_updated_success), this::onUpdateSnackbarAction);
            if (updateResourceResponse.getResult() != null && updateResourceResponse.getResult().getMessage() != null && updateResourceResponse.getResult().getMessageId() != null) {
                showNotification(updateResourceResponse.getResult().getMessageId(), updateResourceResponse.getResult().getMessage());
            }
        }
    }


    /**
     * readIntentExtras must run before any fetch or local load, since they read its ids. The staff
     * source is chosen in order: the housekeeping flag first, then an assign-jobs status of 1
     * (local database, with the network used only for the list), otherwise the server's checked-in
     * butlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_resources);
        context = this;
        callback = this;

        initViews();
        disableEditPopupClicks();
        readIntentExtras();
        initFilter();
        if (isHk) {
            fetchHkStaffs();
        } else if (AppPreferences.getInstance(context).getAssignJobsStatus() == 1) {
            loadLocalResources();
            fetchAdditionalResources();
        } else {
            fetchCheckedInButlers();
        }
    }

    /**
     * Android's setOnClickListener marks a view clickable even when given null, so taps on the
     * popup background are consumed and don't reach the list beneath.
     */
    private void disableEditPopupClicks() {
        findViewById(R.id.rl_edit_popup).setOnClickListener(null);
    }

    /**
     * The RecyclerView gets its layout manager here, but an adapter only later, when setupAdapter
     * runs after the list response.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.update_additional_resources));

        filterEdit = findViewById(R.id.filter);
        filterEdit.setVisibility(View.VISIBLE);

        clearButton = findViewById(R.id.iv_clear);
        focusDummy = findViewById(R.id.focus_dummy);

        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_x);
        findViewById(R.id.rightFrame).setVisibility(View.GONE);

        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);

        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Each confirmation action refetches the list so the screen reflects the change just made.
     */
    private void onAddSnackbarAction(View view) {
        fetchAdditionalResources();
    }

    private void onDeleteSnackbarAction(View view) {
        fetchAdditionalResources();
    }

    private void onUpdateSnackbarAction(View v) {
        toggleEditPopup(false);
        fetchAdditionalResources();
    }

    /**
     * The keyboard is hidden before finishing so it does not stay open over the previous screen.
     */
    private void onBackClicked(View v) {
        hideKeyboard();
        finish();
    }

    /**
     * Start and end rows share one date-then-time picker chain; only pickerMode tells onTimeSet
     * which value to fill.
     */
    private void onStartTimeClicked(View v) {
        pickerMode = 1;
        showDatePicker();
    }

    private void onEndTimeClicked(View v) {
        pickerMode = 2;
        showDatePicker();
    }

    private void onSaveDelayClicked(View v) {
        saveDelay();
    }

    private void onCancelDelayClicked(View v) {
        toggleEditPopup(false);
    }

    /**
     * Emptying the text fires onTextChanged, which hides this button and clears the adapter's
     * filter.
     */
    private void onClearFilterClicked(View view) {
        filterEdit.setText("");
    }

    /**
     * Opens on today with today as the minimum, so past days can't be chosen. Calendar.MONTH is
     * zero-based, which is why onDateSet adds one.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        datePickerDialog.setMinDate(now);
        datePickerDialog.show(getSupportFragmentManager(), "DueDatePicker");
    }

    /**
     * Sends the selected item's ids with the current start and end. Start is the item's own value
     * unless it was re-picked, and end is empty unless picked since the popup opened. A JSON error
     * is only logged and the request is still sent; the reply comes back under 582.
     */
    private void saveDelay() {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resourceId", selectedItem.getResourceId());
                jsonObject.put("userId", selectedItem.getUserId());
                jsonObject.put("startTime", startTime);
                jsonObject.put("endTime", endTime);
            } catch (JSONException e) {
                AppLog.logError(e);
            }

            String message = getResources().getString(R.string.pls_wait);
            showProgressDialog(message);
            ResourceApi.getInstance(context).updateResource(582, jsonObject, requestId, callback);
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * Writes the server's message into the request's chat through ChatMessageWriter, so the change
     * shows up in the local chat store. The message is marked as read, from-me 1 and send status
     * 1.
     */
    private void showNotification(String messageId, String message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatId(chatId);
        chatMessage.setMessageId(messageId);
        chatMessage.setChatMessage(message);
        chatMessage.setFromOrMe(1);
        chatMessage.setButlerOrCustomer(0);
        chatMessage.setSerialNo(1);
        chatMessage.setRead(true);
        chatMessage.setSendStatus(1);
        chatMessage.setMetadataFlag(0);
        ChatMessageWriter.getInstance(context).insertMessage(chatMessage);
    }

    /**
     * Merges candidates into the fetched list by user id. For example, resources for users A and B
     * with staff A, C and D yield A, B, C, D, where C and D are the staff items. Ids are compared
     * with ArrayList.contains, so with equals.
     */
    private void setupAdapter() {
        ArrayList<String> existingUserIds = new ArrayList<>();
        for (ResourceItem item : resourceList) {
            existingUserIds.add(item.getUserId());
        }

        for (ResourceItem item : staffList) {
            if (!existingUserIds.contains(item.getUserId())) {
                resourceList.add(item);
            }
        }

        // As wired here, onItemClicked asks to delete, onItemEdited asks to add, and onItemRemoved
        // opens the edit popup; each sets selectedItem before acting.
        adapter = new AdditionalResourcesAdapter(context, resourceList, new ResourceActionListener() {
            @Override
            public void onItemClicked(ResourceItem item) {
                DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.delete_resource_confirm), view -> confirmDelete(item, view), this::cancelDelete);
            }

            @Override
            public void onItemEdited(ResourceItem item) {
                DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.add_resource_confirm), view -> confirmAdd(item, view), this::cancelAdd);
            }

            @Override
            public void onItemRemoved(ResourceItem item) {
                selectedItem = item;
                showEditPopup(selectedItem);
            }

            private void confirmAdd(ResourceItem item, View view) {
                selectedItem = item;
                addResource(selectedItem);
            }

            // Declining leaves selectedItem and the list untouched.
            private void cancelAdd(View view) {

            }

            private void confirmDelete(ResourceItem item, View v) {
                selectedItem = item;
                deleteResource(selectedItem);
            }

            private void cancelDelete(View view) {

            }

        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Candidates are contacts who belong to both the request's category and its location. The two
     * id lists must be filled before loadAllUsers filters against them. Category users {A, B} with
     * location users {B, C} give only B.
     */
    private void loadLocalResources() {
        staffList = new ArrayList<>();
        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> locationUserIds = new ArrayList<>();

        loadUsersFromCategory(userIds);
        loadUsersFromLocation(locationUserIds);
        loadAllUsers(userIds, locationUserIds);
    }

    private void showEditPopup(ResourceItem selectedItem) {
        // The item's own start is what the save sends and the range check compares with until a
        // new start is picked; an end left from an earlier item is cleared.
        startTime = selectedItem.getStartTime() != null ? selectedItem.getStartTime() : "";
        endTime = "";
        // Listeners for the time rows and buttons are attached on each opening of the popup.
        toggleEditPopup(true);
        ((TextView) findViewById(R.id.tv_name)).setText(selectedItem.getName());
        ((TextView) findViewById(R.id.tv_start_time)).setText(formatDisplayTime(selectedItem.getStartTime()));
        ((TextView) findViewById(R.id.tv_end_time)).setText(formatDisplayTime(selectedItem.getEndTime()));
        findViewById(R.id.rl_st_time).setOnClickListener(this::onStartTimeClicked);
        findViewById(R.id.rl_end_time).setOnClickListener(this::onEndTimeClicked);
        findViewById(R.id.tv_delay_save).setOnClickListener(this::onSaveDelayClicked);
        findViewById(R.id.tv_delay_cancel).setOnClickListener(this::onCancelDelayClicked);
    }

    /**
     * Filtering is delegated to the adapter's own Filter. Before the first list response there is
     * no adapter, so typing only toggles the clear button. Any exception is logged rather than
     * thrown.
     */
    private void initFilter() {
        filterEdit = findViewById(R.id.filter);
        filterEdit.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);
        focusDummy = findViewById(R.id.focus_dummy);
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s != null && s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }

            }
        });
        clearButton.setOnClickListener(this::onClearFilterClicked);
    }

    /**
     * Fades alpha over 100 ms and switches visibility only when the fade ends. Each call installs
     * its own end listener on the view's animator.
     */
    private void toggleEditPopup(boolean show) {
        View popup = findViewById(R.id.rl_edit_popup);
        if (show) {
            popup.animate().alpha(1.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            popup.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            popup.animate().alpha(0.0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            popup.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Collects distinct user ids for categoryId from the content provider. A null or empty cursor
     * leaves the list as it was, and getColumnIndexOrThrow throws if the column is absent. The
     * cursor is closed whenever it was returned.
     */
    private void loadUsersFromCategory(ArrayList<String> userIds) {
        Cursor cursor = getApplicationContext().getContentResolver().query(
                DbUris.USER_CATEGORIES, null,
                "categoryid=?",
                new String[]{categoryId}, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String userId = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
                    if (!userIds.contains(userId)) {
                        userIds.add(userId);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Reads the whole contacts table and hands each row to addUserIfAssigned, which decides
     * whether it becomes a candidate.
     */
    private void loadAllUsers(ArrayList<String> userIds, ArrayList<String> locationUserIds) {
        Cursor cursor = getApplicationContext().getContentResolver().query(
                DbUris.CONTACTS, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String userId = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_id"));
                    String firstName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_first_name"));
                    String lastName = cursor.getString(cursor.getColumnIndexOrThrow("contatcs_last_name"));
                    addUserIfAssigned(userIds, locationUserIds, userId, firstName, lastName);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Same pattern as the category query, keyed by locationId.
     */
    private void loadUsersFromLocation(ArrayList<String> locationUserIds) {
        Cursor cursor = getApplicationContext().getContentResolver().query(DbUris.USER_LOCATIONS, null,
                "locationid=?",
                new String[]{locationId}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String userId = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
                    if (!locationUserIds.contains(userId)) {
                        locationUserIds.add(userId);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * A user must appear in both lists. The name is "first last" when both parts are present,
     * whichever one is present otherwise, and an empty string when neither is.
     */
    private void addUserIfAssigned(ArrayList<String> userIds, ArrayList<String> locationUserIds, String userId, String firstName, String lastName) {
        if (userIds.contains(userId) && locationUserIds.contains(userId)) {
            String name = "";
            if (!StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
                name = firstName + " " + lastName;
            } else if (StringUtils.isEmptyOrNull(firstName) && !StringUtils.isEmptyOrNull(lastName)) {
                name = lastName;
            } else if (StringUtils.isEmptyOrNull(lastName) && !StringUtils.isEmptyOrNull(firstName)) {
                name = firstName;
            }

            ResourceItem resourceItem = new ResourceItem(3, userId, name);
            staffList.add(resourceItem);
        }
    }

    /**
     * Offline, only a message is shown; staffList stays null and no list is requested.
     */
    private void fetchCheckedInButlers() {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            String message = getResources().getString(R.string.pls_wait);
            showProgressDialog(message);
            WorkflowApiClient.getInstance(context).searchUsers(525, null, categoryId, locationId,serviceAreaId, "0", callback);
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * Offline, this returns after the message, leaving the screen without a list.
     */
    private void fetchHkStaffs() {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            String message = getResources().getString(R.string.pls_wait);
            showProgressDialog(message);
            HousekeepingApi.getInstance(context).getSupportStaff(524, null, callback);
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * Runs at start-up once staff are known, and again after each confirmed change.
     */
    private void fetchAdditionalResources() {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            String message = getResources().getString(R.string.pls_wait);
            showProgressDialog(message);
            ResourceApi.getInstance(context).getResourceList(580, null, requestId, callback);
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * The progress dialog is hidden for every reply before dispatch; codes not listed here are
     * ignored.
     */
    @Override
    public void onResponse(int requestCode, JSONObject requestData, JSONObject response) {
        hideProgressDialog();
        if (requestCode == 579) {
            handleAddResponse(response);
        } else if (requestCode == 580) {
            handleResourceList(response);
        } else if (requestCode == 582) {
            handleUpdateResponse(response);
        } else if (requestCode == 581) {
            handleDeleteResponse(response);
        } else if (requestCode == 525) {
            parseCheckedInButlers(response);
        } else if (requestCode == 524) {
            handleHkStaffs(response);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker reports a zero-based month, and formatDate expects a 1-based one.
        monthOfYear = monthOfYear + 1;
        date = formatDate(year, monthOfYear, dayOfMonth);
        Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog;
        // Strips any literal "null" text and surrounding spaces before the length check.
        time = time.replace("null", "").trim();
        // A previously picked time in formatTime's "HH:mm:ss" shape presets the picker; otherwise
        // it opens eleven minutes ahead of now.
        if (time.length() > 4) {
            String[] temp = time.split(":");
            if (temp.length > 2) {
                timePickerDialog = TimePickerDialog.newInstance(this, Integer.parseInt(temp[0]),
                        Integer.parseInt(temp[1]), false);
            } else {
                // The minute sum is at most 59 + 11 = 70, so one hour of carry is enough: 14:55
                // opens at 15:06, and 23:52 opens at 0:03 through the modulo 24.
                if ((now.get(Calendar.MINUTE) + 11) >= 60) {
                    timePickerDialog = TimePickerDialog.newInstance(this, (now.get(Calendar.HOUR_OF_DAY) + 1) % 24,
                            (now.get(Calendar.MINUTE) + 11) % 60, false);
                } else {
                    timePickerDialog = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE) + 11, false);
                }
            }
        } else {
            if ((now.get(Calendar.MINUTE) + 11) >= 60) {
                timePickerDialog = TimePickerDialog.newInstance(this, (now.get(Calendar.HOUR_OF_DAY) + 1) % 24,
                        (now.get(Calendar.MINUTE) + 11) % 60, false);
            } else {
                timePickerDialog = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE) + 11, false);
            }
        }
        timePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        timePickerDialog.show(getSupportFragmentManager(), "DueTimePicker");
    }

    /**
     * Shows the same message for every request code.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject requestData) {
        hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.check_network_connection));
    }

    /**
     * For the four resource codes, the error string is parsed as a JSON body and its
     * result.message is shown. Non-JSON text throws and falls back to the invalid-response
     * message.
     */
    @Override
    public void onErrorResponse(int requestCode, JSONObject requestData, int errorCode, String error) {
        hideProgressDialog();
        if (requestCode == 579 ||
                requestCode == 581 ||
                requestCode == 582 ||
                requestCode == 580) {
            try {
                JSONObject jsonResponse = new JSONObject(error);
                if (jsonResponse.has("result") &&
                        jsonResponse.getJSONObject("result").has("message")) {
                    String message = jsonResponse.getJSONObject("result").getString("message");
                    // This server code is mapped to a localized "request already closed" text; any
                    // other message is shown as received.
                    if (message.equalsIgnoreCase("SERVICE_REQUEST_NOT_FOUND")) {
                        DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.request_already_closed));
                    } else {
                        DialogHelper2.create(context).showMessage(message);
                    }
                } else {
                    DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
                }
            } catch (Exception e) {
                AppLog.logError(e);
                DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
            }
        } else {
            DialogHelper2.create(context).showMessage(context.getResources().getString(R.string.invalid_response));
        }
    }

    /**
     * Auth errors follow the same path as ordinary error responses.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject requestData, int errorCode, String error) {
        onErrorResponse(requestCode, requestData, errorCode, error);
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestData) {
        hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Combines the last picked date with this time into the value selected by pickerMode, then
     * checks the range.
     */
    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        time = formatTime(hourOfDay, minute);
        String dateTime = date + " " + time;
        if (pickerMode == 1) {
            startTime = dateTime;
        } else {
            endTime = dateTime;
        }

        // The check runs only once both values are set. A start taken from the item that doesn't
        // fit the pattern throws a ParseException, which is logged, and then no check runs.
        if (!startTime.isEmpty() && !endTime.isEmpty()) {
            try {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime);
                long difference = endDate.getTime() - startDate.getTime();
                // Equal or reversed times are rejected. For example, start 10:30:00 and end
                // 10:15:00 on the same day give a negative difference; the value just picked is
                // cleared, and its row then shows blank.
                if (difference <= 0) {
                    DialogHelper2.create(context).showPlainMessage(getString(R.string.end_date_before_start_date));
                    if (pickerMode == 1) {
                        startTime = "";
                    } else {
                        endTime = "";
                    }
                }
            } catch (ParseException e) {
                AppLog.logError(e);
            }
        }

        // Only the row that was picked is refreshed.
        if (pickerMode == 1) {
            ((TextView) findViewById(R.id.tv_start_time)).setText(formatDisplayTime(startTime));
        } else {
            ((TextView) findViewById(R.id.tv_end_time)).setText(formatDisplayTime(endTime));
        }
    }

    /**
     * Moves focus to the dummy layout so the filter field is not focused when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        focusDummy.requestFocus();
    }

    /**
     * Only the user id is sent; the reply is handled under 579.
     */
    void addResource(ResourceItem item) {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", item.getUserId());
            } catch (JSONException e) {
                AppLog.logError(e);
            }

            String message = getResources().getString(R.string.pls_wait);
            showProgressDialog(message);
            ResourceApi.getInstance(context).addResource(579, jsonObject, requestId, callback);
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }

    /**
     * The resource id goes both in the body and as a separate argument; the reply is handled under
     * 581.
     */
    void deleteResource(ResourceItem item) {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("resourceId", item.getResourceId());
                jsonObject.put("userId", item.getUserId());
            } catch (JSONException e) {
                AppLog.logError(e);
            }

            String message = getResources().getString(R.string.pls_wait);
            showProgressDialog(message);
            ResourceApi.getInstance(context).deleteResource(581, jsonObject, requestId, item.getResourceId(), callback);
        } else {
            String message = getString(R.string.internet_not_available);
            DialogHelper2.create(context).showPlainMessage(message);
        }
    }
}
