/*
 * Parks a service request: it shows request details passed in the launching intent, lets the user
 * pick a due date and then a due time in two dialogs shown one after the other, and takes either
 * free-text remarks or a reason chosen from a list loaded from the server. onCreate binds views,
 * reads the extras and, when configuration enables park justifications for the request's location
 * and category, swaps the remarks box for the reason list and fetches it. Submitting validates the
 * input, asks for confirmation and posts the park call. Both network calls report back through
 * this activity's ApiListener callbacks, told apart by request codes 586 and 587, and on success
 * the caller gets RESULT_OK.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.requests.ui.FavoriteContactAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import app.provider.DbUris;
import app.util.AppLog;
import app.util.ConfigurationQueries;
import app.util.DateTimeUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.WindowPreferences;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.time.TimePickerDialog;
import com.elrevio.messageboxcore.apis_new.modules.requests.park_request.RequestParkResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import requests.ServiceRequestApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import justification.DataResponse;
import justification.Contact;

public class ParkRequestActivity extends BaseActivity
    implements TimePickerDialog.TimePickerListener, DatePickerDialog.DatePickerListener, ApiListener {
    Context context;
    String userName, userEmail, userId;
    /**
     * Server id of the request being parked; it is sent in the park call and used as the row key
     * when local request tables are updated.
     */
    private String requestId;
    /**
     * departureDate is an optional "yyyy-MM-dd ..." string from the intent; when it is present,
     * the due date may not fall after the end of that day.
     */
    String acceptedUserId, categoryId, chatId, companyId, companyLocationId, customerChatId, requestType, departureDate;
    private TextView categoryText;
    private TextView serviceAreaText;
    private TextView serviceStdText;
    private EditText remarksInput;
    private TextView priorityText;
    private TextView dueDateText;

    private ImageView dueDateIcon;
    /**
     * Full "yyyy-MM-dd HH:mm:ss" due value; it stays null until onTimeSet accepts a time, which is
     * what validateAndSubmit checks first.
     */
    private String dueDate;
    /**
     * Last accepted time as "HH:mm:ss"; onDateSet reopens the time dialog at this hour and minute.
     */
    private String dueTime;
    /**
     * Set in onCreate to now plus 11 minutes; it is the earliest date that can be picked and the
     * default time in the pickers.
     */
    Calendar calendar;

    ApiListener responseListener;
    RecyclerView reasonsList;
    /**
     * True only when configuration enables park justifications; in that case a reason must be
     * picked from reasonsList instead of typed as remarks.
     */
    boolean hasParkReasons;
    FavoriteContactAdapter reasonsAdapter;
    /**
     * Reason currently chosen in the list; null until onReasonSelected runs.
     */
    Contact justification;

    /**
     * Date part "yyyy-MM-dd" picked in the date dialog; it starts as a single space, so the first
     * onDueDateClick opens at the calendar default.
     */
    private String pickedDate = " ";

    /**
     * Routes onTimeSet: onDateSet sets it to the tag of the time dialog it is about to open.
     */
    private String pickerTag = "empty";


    public ParkRequestActivity() {
        dueTime = "";
        departureDate = "";
    }

    private void onCancelClicked(View v) {
        finish();
    }

    /**
     * Builds the park body and sends it with request code 587 so that onResponse can match the
     * reply; the progress shown here is hidden in onResponse or in the error callbacks. The
     * justification id is added only in list mode, where validateAndSubmit has already ensured
     * that a reason was picked.
     */
    private void submitPark(String reason, View view) {
        showProgress(getString(R.string.pls_wait));
        JSONObject body = new JSONObject();
        try {
            if (hasParkReasons)
                body.put("parkJustificationId", justification.getJustificationId());
            body.put("dueDate", dueDate);
            body.put("parkReason", reason);

            ServiceRequestApi.create(context).parkServiceRequest(587, requestId, body, responseListener);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a message: a due date must be set, a
     * reason must be non-empty, and the due date must not pass the departure day. Only then is a
     * confirmation dialog shown, whose positive option calls submitPark.
     */
    private void validateAndSubmit() {
        if (dueDate == null) {
            showMessage(getString(R.string.due_date_required));
            return;
        }

        String reason;
        if (hasParkReasons && justification != null) {
            reason = justification.getJustification();
        } else if (hasParkReasons) {
            // A park reason has to be picked from the list
            reason = "";
        } else {
            reason = remarksInput.getText().toString();
        }
        if (StringUtils.isEmptyOrNull(reason)) {
            showMessage(getString(R.string.remarks_required));
            return;
        }

        if (!StringUtils.isEmptyOrNull(departureDate)) {
            try {
                // Only the date part of departureDate is kept and moved to 23:59:59, so any due
                // time on the departure day itself is accepted; for example, a departure at 08:00
                // still allows a due time of 22:00 that day.
                Date departureDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(departureDate.split("\\s+")[0] + " 23:59:59");
                Date dueDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.dueDate);
                if (dueDate.after(departureDateTime)) {
                    showMessage(getString(R.string.due_date_before_departure_date));
                    return;
                }
            } catch (ParseException e) {
                // If either string fails to parse, the departure check is skipped and submission
                // goes on.
                AppLog.logException(e);
            }
        }

        // Ask for confirmation before parking the request
        String body = reason;
        // The reason is copied into a local first so the confirmation lambda passes the value
        // checked above to submitPark.
        DialogHelper2.create(context).showTwoOptions(context.getResources().getString(R.string.park_request), v -> submitPark(body, v), null);
    }

    /**
     * A non-empty value of six characters or fewer leaves the label unchanged.
     */
    private void updateDueDateDisplay() {
        if (StringUtils.isEmptyOrNull(dueDate)) {
            dueDateText.setText("");
        } else if (dueDate.length() > 6) {
            dueDateText.setText(getString(R.string.due_on) + " " + formatDueDisplay(dueDate));
        }
    }


    private void showMessage(String text) {
        DialogHelper2.create(context).showPlainMessage(text);
    }

    /**
     * Called only when the server reports the park as sent for approval; it updates the request's
     * row in both local tables, matched by request_id, so that readers of those tables see the
     * change.
     */
    private void markRequestApproved() {
        ContentValues cv = new ContentValues();
        cv.put("dummy_eleven", "1");
        context.getContentResolver().update(DbUris.REQUEST_DETAILS_URI,
                cv, "request_id = ?",
                new String[]{requestId});

        ContentValues values = new ContentValues();
        values.put("request_approval_status", "1");
        context.getContentResolver().update(DbUris.REQUESTS_URI, values, "request_id = ?", new String[]{requestId});
    }

    /**
     * Fetches the reason list with request code 586. Without a connection only a message is shown
     * and the list stays empty, so no reason can be picked.
     */
    private void loadParkReasons() {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showLoading();
            ServiceRequestApi.create(context).getParkJustifications(586, null, responseListener);
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }
    }

    /**
     * Pads each part with a leading zero when it is below 10 and joins the parts with dashes; the
     * month must already be 1-based, so month 3 and day 7 end in "-03-07".
     */
    private String formatDate(int year, int month, int day) {
        String date = "";
        if (year < 10)
            date += "0" + year;
        else
            date += "" + year;

        if (month < 10)
            date += "-0" + month;
        else
            date += "-" + month;

        if (day < 10)
            date += "-0" + day;
        else
            date += "-" + day;

        return date;
    }

    /**
     * Any value containing "0000" shows the no-due-date label; a value that DateTimeUtils cannot
     * format shows an empty string.
     */
    private String formatDueDisplay(String dueDateTime) {
        String dueLabel;
        if (dueDateTime.contains("0000")) {
            dueLabel = getString(R.string.no_due_date);
        } else {
            try {
                dueLabel = DateTimeUtils.formatDateLong(dueDateTime);
            } catch (Exception e2) {
                AppLog.logException(e2);
                dueLabel = "";
            }
        }

        return dueLabel;
    }

    /**
     * Pads each part with a leading zero when it is below 10, so (9, 5, 0) gives "09:05:00", the
     * form that onDateSet later splits on ':'.
     */
    private String formatTime(int hour, int minute, int seconds) {
        String time = "";
        if (hour < 10)
            time += "0" + hour;
        else
            time += "" + hour;

        if (minute < 10)
            time += ":0" + minute;
        else
            time += ":" + minute;

        if (seconds < 10)
            time += ":0" + seconds;
        else
            time += ":" + seconds;

        return time;
    }

    private void readIntentExtras(Intent data) {
        // Get the extras from the intent
        requestId = data.getStringExtra("requestId");
        // This method writes into views, so it must run after bindViews.
        acceptedUserId = data.getStringExtra("acceptedUserId");
        categoryId = data.getStringExtra("mCategoryId");
        chatId = data.getStringExtra("mChatID");
        companyId = data.getStringExtra("mCompanyId");
        companyLocationId = data.getStringExtra("mCompanyLocationId");
        customerChatId = data.getStringExtra("mCustomerChatId");
        requestType = data.getStringExtra("mRequestType");
        departureDate = data.getStringExtra("departureDate");

        categoryText.setText(data.getStringExtra("categoryName"));
        serviceAreaText.setText(data.getStringExtra("serviceAreaName"));
        // The U+200E left-to-right mark keeps the text left-to-right even inside right-to-left
        // layouts.
        serviceStdText.setText("\u200E" + data.getStringExtra("serviceStdName"));
        remarksInput.setText(data.getStringExtra("description"));
        // This raw text stays when the priority is numeric but matches no case below.
        priorityText.setText(data.getStringExtra("priority") + " " + getResources().getString(R.string.priority));
        // finish() only schedules closing, so the method keeps running; with a null priority,
        // parseInt throws NumberFormatException and the label falls back to normal priority.
        if (StringUtils.isEmptyOrNull(data.getStringExtra("priority"))) {
            finish();
        }
        try {
            String priority = data.getStringExtra("priority");
            int intprior = Integer.parseInt(priority);
            // The known codes 11, 21, 31 and 41 are shown as normal, important, vip and high.
            switch (intprior) {

                case 11:
                    priorityText.setText(this.getString(R.string.normal) + " " + getResources().getString(R.string.priority));
                    break;
                case 21:
                    priorityText.setText(this.getString(R.string.important) + " " + getResources().getString(R.string.priority));
                    break;
                case 31:
                    priorityText.setText(this.getString(R.string.vip) + " " + getResources().getString(R.string.priority));
                    break;
                case 41:
                    priorityText.setText(this.getString(R.string.high) + " " + getResources().getString(R.string.priority));
                    break;

            }
        } catch (NumberFormatException exp) {
            priorityText.setText(this.getString(R.string.normal) + " " + getResources().getString(R.string.priority));
        }
    }

    private void setupClickListeners() {
        dueDateIcon.setOnClickListener(this::onDueDateClick);

        findViewById(R.id.tv_create_task).setOnClickListener(this::onCreateTaskClick);
    }

    private void bindViews() {
        // Only cancel is wired here; the other listeners are set in setupClickListeners after the
        // extras are read.
        findViewById(R.id.tv_request_cancel).setOnClickListener(this::onCancelClicked);

        categoryText = (TextView) findViewById(R.id.tv_assign);
        serviceAreaText = (TextView) findViewById(R.id.tv_project);
        remarksInput = (EditText) findViewById(R.id.et_task_desc);
        dueDateIcon = (ImageView) findViewById(R.id.iv_rem_date);
        dueDateText = (TextView) findViewById(R.id.tv_due_display);
        priorityText = (TextView) findViewById(R.id.tv_priority_display);
        serviceStdText = (TextView) findViewById(R.id.tv_servicestd);

        remarksInput.setHint(R.string.enter_remarks);
        priorityText.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_category_selection).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the success dialog is dismissed and returns RESULT_OK with an empty result extra
     * to the caller.
     */
    private void onSuccessDismissed(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Highlights the picked row by its justification id, redraws the whole list and stores the
     * choice that submit uses.
     */
    private void onReasonSelected(String its, Contact selectedContact) {
        if (reasonsAdapter != null && selectedContact != null) {
            reasonsAdapter.setSelectedPosition(selectedContact.getJustificationId());
            reasonsAdapter.notifyDataSetChanged();
            justification = selectedContact;
        }
    }

    //---------------------------------------------------------------------------------------------
    // BUTTON CLICKS

    private void onDueDateClick(View v) {
        // Reopens the date dialog at the last picked date when there is one; pickedDate is " "
        // until the first pick, so the first open starts at calendar. The month is decremented
        // because the picker counts months from zero, and onDateSet adds the one back.
        String[] datetime;
        String[] date;
        DatePickerDialog dateDialog;
        if (pickedDate.length() > 4) {
            datetime = pickedDate.split(" ");
            datetime[0] = datetime[0].replace("null", "").trim();
            // If the stored date part is too short once "null" is removed, no dialog opens.
            if (datetime[0].length() > 4) {
                date = datetime[0].split("-");
                dateDialog = DatePickerDialog.newInstance
                        (this, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                dateDialog.setAccentColor(ContextCompat.getColor(this.context, R.color.gg_red));
                // Blocks days before the calendar value, that is, before now plus 11 minutes.
                dateDialog.setMinDate(calendar);
                dateDialog.show(getSupportFragmentManager(),
                        "DueDatePicker");
            }
        } else {
            dateDialog = DatePickerDialog.newInstance
                    (this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dateDialog.setAccentColor(ContextCompat.getColor(this.context, R.color.gg_red));
            dateDialog.setMinDate(calendar);

            dateDialog.show(getSupportFragmentManager(),
                    "DueDatePicker");
        }
    }


    private void onCreateTaskClick(View v) {
        validateAndSubmit();
    }

    //---------------------------------------------------------------------------------------------
    // API RESPONSES


    @Override
    public void onResponse(int requestCode, JSONObject requestData, JSONObject response) {
        // Request code 587 is the park call and 586 the reason list; any other code is ignored.
        if (requestCode == 587) {
            hideProgress();
            RequestParkResponse parkResponse = new Gson().fromJson(response.toString(), RequestParkResponse.class);
            if (parkResponse.getStatus().equalsIgnoreCase("success")) {
                String message = getResources().getString(R.string.request_parked_sucess);
                // Only this exact server message, compared ignoring case, switches the dialog text
                // and updates local rows before the dialog is shown.
                if (parkResponse.getResult() != null && parkResponse.getResult().getMessage() != null &&
                        parkResponse.getResult().getMessage().equalsIgnoreCase("PARKING SENT FOR APPROVAL")) {
                    message = getString(R.string.park_sent_for_approval);

                    markRequestApproved();
                }
                hideProgress();

                DialogHelper2.create(context)
                        .showImportantMessageWithOk(
                                message,
                                this::onSuccessDismissed);
            } else {
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.failed_park));
            }
        } else if (requestCode == 586) {
            hideProgress();
            DataResponse parkData = new Gson().fromJson(response.toString(), DataResponse.class);
            if (parkData.getStatus().equalsIgnoreCase("success")) {
                // The adapter is rebuilt from the server list and calls onReasonSelected when a
                // row is tapped.
                reasonsAdapter = new FavoriteContactAdapter(context, parkData.getResult().getData(), this::onReasonSelected);
                reasonsList.setAdapter(reasonsAdapter);
            }
        }
    }

    /**
     * A due date pick is followed by a time dialog, and pickerTag is set first so that onTimeSet
     * knows which value it completes. The month arrives zero-based, hence month + 1.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        String tag = datePickerDialog.getTag();
        if (tag.equalsIgnoreCase("DueDatePicker")) {
            pickedDate = formatDate(year, month + 1, day);
            pickerTag = "DueTimePicker";
            TimePickerDialog timePickerDialog = null;
            String[] time;
            dueTime = dueTime.replace("null", "").trim();
            if (dueTime.length() > 4) {
                time = dueTime.split(":");
                // A stored "HH:mm:ss" splits into three parts and reopens the dialog at that hour
                // and minute; anything else falls back to the calendar time.
                if (time.length > 2) {
                    timePickerDialog = TimePickerDialog.newInstance(this, Integer.parseInt(time[0]),
                            Integer.parseInt(time[1]), false);
                } else {
                    timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), false);
                }
            } else {
                timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), false);
            }

            timePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            timePickerDialog.show(getSupportFragmentManager(), "DueTimePicker");
        } else if (tag.equalsIgnoreCase("RemDatePicker")) {
            pickerTag = "RemTimePicker";
            TimePickerDialog timePickerDialog = null;
            timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
            timePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
            timePickerDialog.show(getSupportFragmentManager(),
                    "RemTimePicker");
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject jsonObjectRequestData) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));
    }

    /**
     * volleyErrorCode is compared with the park request code: park failures get the park-failed
     * message and every other failure gets a general server error.
     */
    @Override
    public void onErrorResponse(int volleyErrorCode, JSONObject jsonObjectRequestData, int httpResponseCode, String errorResponse) {
        hideProgress();
        if (volleyErrorCode == 587) {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.failed_park));
        } else {
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.server_error));
        }
    }

    @Override
    public void onAuthError(int volleyErrorCode, JSONObject jsonObjectRequestData, int httpResponseCode, String errorResponse) {
        // Only dismisses the progress indicator; no message is shown.
        hideProgress();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject jsonObjectRequestData) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Accepts the time only when the combined date and time lie more than 10 whole minutes ahead.
     * The minute count is truncated: 10 minutes 40 seconds ahead gives 10 and is rejected with the
     * 10-minute message, 15 minutes gives 15 and is accepted, and a past time gives zero or less.
     * Only an accepted time sets dueDate, so validateAndSubmit stays blocked otherwise.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (pickerTag.equalsIgnoreCase("DueTimePicker")) {
            dueTime = formatTime(hourOfDay, minute, 0);
            // The due date has to be more than 10 minutes after the current time
            String selectedDate = pickedDate + " " + dueTime;
            // The current time is formatted and parsed back so that both values are compared at
            // the same second precision.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            try {
                Date dueDateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(selectedDate);
                Date currDateObj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDate);
                long diff = dueDateObj.getTime() - currDateObj.getTime();
                long mins = diff / (60 * 1000);
                if (mins > 10) {
                    dueDate = selectedDate;
                    updateDueDateDisplay();
                } else if (mins > 0)
                    showMessage(getString(R.string.due_date_10_min_more));
                else
                    showMessage(getString(R.string.due_can_not_before));

            } catch (ParseException e) {
                AppLog.logException(e);
            }
        } else if (pickerTag.equalsIgnoreCase("RemTimePicker")) {

        }
    }

    //---------------------------------------------------------------------------------------------
    // ACTIVITY LIFECYCLE


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters: views are bound before the extras fill them, and the extras are read
     * before the configuration check, which needs companyLocationId and categoryId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_request);
        this.context = this;
        responseListener = this;
        // Populate user details
        userName = AppPreferences2.getInstance(this).getUsername();
        userEmail = AppPreferences2.getInstance(context).getPrimaryEmail();
        userId = "" + AppPreferences2.getInstance(context).getUserId();

        // Initialize the views
        bindViews();
        // Initialize Calendar
        calendar = Calendar.getInstance();
        // Moves the default 11 minutes ahead, just past the 10-minute margin that onTimeSet
        // enforces.
        calendar.add(Calendar.MINUTE, 11);
        // Read the extras from the launching intent
        Intent intent = getIntent();
        readIntentExtras(intent);
        // Add click listeners
        setupClickListeners();
        // Display initial values
        updateDueDateDisplay();
        // Load park reasons if necessary
        if (ConfigurationQueries.checkCategoryAllowed(context, ConfigurationQueries.PARK_JUSTIFICATION,
                companyLocationId, categoryId) == 1) {
            // In reason-list mode the remarks box is hidden and no longer read, and the list is
            // loaded from the server.
            hasParkReasons = true;
            remarksInput.setVisibility(View.GONE);

            reasonsList = findViewById(R.id.lv_park_reasons);
            reasonsList.setVisibility(View.VISIBLE);
            reasonsList.setLayoutManager(new LinearLayoutManager(ParkRequestActivity.this));

            loadParkReasons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set the open Window in preferences
        WindowPreferences.getInstance(context).setWindow("park_request_creation");
    }
}
