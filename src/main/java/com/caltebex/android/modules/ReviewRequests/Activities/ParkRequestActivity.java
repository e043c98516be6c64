/*
 * Lets the user set a new due date and time and a remark for an existing request, then submits
 * them to park that request. onCreate binds the views, fills labels from the launching intent and
 * sets dueCalendar as the earliest moment that can be picked. The date icon opens a date picker
 * whose onDateSet opens a time picker; onTimeSet joins both parts into dueDate only when that
 * moment is more than ten minutes away. The create button checks dueDate, the remark and the
 * departure limit, asks for confirmation, then sends dueDate and parkReason through zm and returns
 * RESULT_OK once the reply status is "success". pickerTag carries which chain is active from the
 * date callback to the time callback.
 */
package com.caltebex.android.Modules.ReviewRequests.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.materialdatetimepicker.date.DatePickerDialog;
import com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.RadialPickerLayout;
import com.caltebex.android.Utilities.customViews.materialdatetimepicker.time.TimePickerDialog;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.agf;
import com.instabug.apm.als;
import com.instabug.apm.aly;
import com.instabug.apm.amc;
import com.instabug.apm.amd;
import com.instabug.apm.uj;
import com.instabug.apm.zm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both picker listeners, so every dialog opened here calls back into this activity
 * rather than into separate listener objects.
 */
public class ParkRequestActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private EditText taskSummaryInput;
    private EditText taskDescInput;
    private ImageView remDateIcon;
    private TextView assignView;
    private TextView priorityView;
    private TextView dueDisplayView;
    /**
     * onDateSet sets this before showing a time picker, and onTimeSet acts only when it reads
     * "DueTimePicker"; the starting value "empty" matches neither branch.
     */
    private String pickerTag = "empty";

    String userId;
    private TextView projectView;
    private TextView serviceStdView;

    /**
     * Starts as a single space, so the date icon's length check (more than 4) fails and the first
     * picker opens at dueCalendar; after a pick it holds "yyyy-MM-dd".
     */
    private String dueDatePart = " ";
    /**
     * Holds "HH:mm:ss" after the first time pick, so a later time picker can reopen at the last
     * chosen hour and minute.
     */
    private String dueTimePart = "";

    Calendar dueCalendar;
    /**
     * Stays null until onTimeSet accepts a time, and createTask refuses to submit while it is
     * null; once set it has the form "yyyy-MM-dd HH:mm:59".
     */
    private String dueDate;

    private String createdUserGroupId = "";
    private String requestId;
    Context context;
    String userName;
    String userRoleId;
    public RelativeLayout attachmentFrame;


    String acceptedUserId;
    String categoryId;
    String chatId;
    String companyId;
    String companyLocationId;
    String customerChatId;
    String requestType;
    /**
     * readIntentExtras replaces this with the "departureDate" extra; the date part of that value
     * is the last day a due date may fall on.
     */
    String departureDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_request_create);
        findViewById(R.id.ll_req_type_header).setVisibility(View.GONE);
        context = this;


        userId = als.a(this).a();
        userName = als.a(context).j();
        // Concatenating with "" turns whatever k() returns into the String kept as the role id.
        userRoleId = "" + als.a(context).k();

        // Must run before readIntentExtras, which writes into the views bound here.
        bindViews();

        // earliest selectable due time lies just over ten minutes ahead
        dueCalendar = Calendar.getInstance();
        dueCalendar.add(Calendar.MINUTE, 11);

        readIntentExtras(getIntent());
        setupClickListeners();
        // dueDate is still null at this point, and the display only shows a due label after
        // onTimeSet has set it.
        updateDueDisplay();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setupClickListeners() {

        remDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog dpd = null;
                // Reopens the picker at the date already chosen; the split drops any time part and
                // the replaceAll removes literal "null" text before the parts are parsed.
                if (dueDatePart.length() > 4) {
                    String dueDatePart_ = dueDatePart.split(" ")[0];
                    dueDatePart_ = dueDatePart_.replaceAll("null", "").trim();
                    // If the cleaned value has 4 characters or fewer, no dialog opens at all.
                    if (dueDatePart_.length() > 4) {
                        String nextDueDate[] = dueDatePart_.split("-");
                        int year = Integer.parseInt(nextDueDate[0]);
                        // The picker takes zero-based months, so a stored month "03" becomes 2.
                        int month = Integer.parseInt(nextDueDate[1]) - 1;
                        int day = Integer.parseInt(nextDueDate[2]);
                        dpd = DatePickerDialog.newInstance(ParkRequestActivity.this, year, month, day);
                        dpd.setAccentColor(ParkRequestActivity.this.getResources().getColor(R.color.gg_red));
                        // Days before dueCalendar cannot be picked, which keeps today selectable
                        // only while it still has time left after the offset.
                        dpd.setMinDate(dueCalendar);
                        dpd.show(getFragmentManager(), "DueDatePicker");
                    }
                } else {

                    dpd = DatePickerDialog.newInstance(ParkRequestActivity.this, dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setAccentColor(ParkRequestActivity.this.getResources().getColor(R.color.gg_red));
                    dpd.setMinDate(dueCalendar);
                    dpd.show(getFragmentManager(), "DueDatePicker");
                }
            }
        });
        findViewById(R.id.tv_create_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createTask();
            }
        });
    }

    /**
     * Checks run in order: due date, remark, departure limit. The first one that fails shows a
     * message and stops before any confirmation dialog.
     */
    private void createTask() {
        if (dueDate == null) {
            showMessage(getString(R.string.due_date_required));
            return;
        }

        final String parkReason = taskDescInput.getText().toString();
        // If aly.a reports true for the remark text, nothing is sent; the field is prefilled from
        // the request description, so this fails mainly when the user has cleared it.
        if (aly.a(parkReason)) {
            showMessage(getString(R.string.remarks_required));
            return;
        }
        if (!aly.a(departureDate)) {
            try {
                // Only the date part of departureDate is used, pinned to 23:59:59, so a due time
                // on the departure day is accepted. For example, a departure at 08:00 with a due
                // time of 20:00:59 the same day passes, while any time on the next day is
                // rejected.
                Date departureDateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(departureDate.split("\\s+")[0] + " 23:59:59");
                Date dueDateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dueDate);
                if (dueDateDate.after(departureDateDate)) {
                    showMessage(getString(R.string.due_date_before_departure_date));
                    return;
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and the request still goes ahead without the
                // departure check.
                e.printStackTrace();
            }
        }

        // The request is sent only from the confirmation dialog's click listener, so closing that
        // dialog sends nothing.
        uj.a(context).a(context.getResources().getString(R.string.park_request), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressDialog(getString(R.string.pls_wait));
                        JSONObject props = new JSONObject();
                        try {
                            props.put("dueDate", dueDate);
                            props.put("parkReason", parkReason);

                            // requestId is the "requestId" intent extra. Each of the five callback
                            // methods below first dismisses the progress dialog shown above, so it
                            // is cleared on every outcome.
                            zm.a(context).a(requestId, props, new aaq() {
                                @Override
                                public void a(int status, JSONObject dataParams, JSONObject responseBody) {
                                    dismissProgressDialog();
                                    // The reply body is mapped with Gson onto agf, and its a()
                                    // value is compared with "success" ignoring case; any other
                                    // value shows the park-failed message.
                                    if (new Gson().fromJson(responseBody.toString(), agf.class).a().equalsIgnoreCase("success")) {
                                        uj.a(context).a(getResources().getString(R.string.request_parked_sucess), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Only this click closes the screen with RESULT_OK
                                                // and an empty "result" extra; every failure path
                                                // leaves the screen open so the user can try again.
                                                Intent intent = new Intent();
                                                intent.putExtra("result", "");
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                    } else {
                                        uj.a(context).b(getResources().getString(R.string.failed_park));
                                    }
                                }

                                @Override
                                public void a(int timeOut, JSONObject totalMsgBody) {
                                    dismissProgressDialog();
                                    uj.a(context).b(getResources().getString(R.string.time_out_error));
                                }

                                @Override
                                public void a(int status, JSONObject dataParams, int json, String responseBody) {
                                    dismissProgressDialog();
                                    uj.a(context).b(getResources().getString(R.string.failed_park));
                                }

                                @Override
                                public void b(int status, JSONObject dataParams, int json, String responseBody) {
                                    dismissProgressDialog();
                                    uj.a(context).b(getResources().getString(R.string.failed_park));
                                }

                                @Override
                                public void b(int networkAvailability, JSONObject totalMsgBody) {
                                    dismissProgressDialog();
                                    uj.a(context).b(getResources().getString(R.string.network_failure_msg));
                                }


                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null );

    }

    /**
     * Any input containing "0000", such as a zeroed year, shows the no-due-date text; otherwise
     * amc.i formats it, and if that throws the method returns "".
     */
    private String formatDueDate(String strToFormat) {
        String DueDate = "";
        if (strToFormat.contains("0000")) {
            DueDate = getString(R.string.no_due_date);
        } else {
            try {
                DueDate = amc
                        .i(strToFormat);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return DueDate;
    }

    private void updateDueDisplay() {

        if (aly.a(dueDate)) {
            dueDisplayView.setText("");
        } else if (dueDate.length() > 6) {
            dueDisplayView.setText(getString(R.string.due_on) + " " + formatDueDate(dueDate));
        }
    }

    private void bindViews() {
        // Cancel closes the screen without calling setResult.
        findViewById(R.id.tv_request_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        attachmentFrame = (RelativeLayout) findViewById(R.id.attachment_frame);
        assignView = (TextView) findViewById(R.id.tv_assign);
        projectView = (TextView) findViewById(R.id.tv_project);
        taskSummaryInput = (EditText) findViewById(R.id.et_task_summary);
        taskDescInput = (EditText) findViewById(R.id.et_task_desc);
        remDateIcon = (ImageView) findViewById(R.id.iv_rem_date);
        dueDisplayView = (TextView) findViewById(R.id.tv_due_display);
        priorityView = (TextView) findViewById(R.id.tv_priority_display);
        serviceStdView = (TextView) findViewById(R.id.tv_servicestd);
        taskDescInput.setHint(R.string.enter_remarks);
        priorityView.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_category_selection).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_service_std).setVisibility(View.VISIBLE);
        // The summary field is hidden, though readIntentExtras still fills it.
        findViewById(R.id.et_task_summary).setVisibility(View.GONE);

    }

    private void readIntentExtras(Intent extras) {

        requestId = extras.getStringExtra("requestId");
        createdUserGroupId = extras.getStringExtra("createdUserGroupId");
        acceptedUserId = extras.getStringExtra("acceptedUserId");
        categoryId = extras.getStringExtra("mCategoryId");
        chatId = extras.getStringExtra("mChatID");
        companyId = extras.getStringExtra("mCompanyId");
        companyLocationId = extras.getStringExtra("mCompanyLocationId");
        customerChatId = extras.getStringExtra("mCustomerChatId");
        requestType = extras.getStringExtra("mRequestType");
        departureDate = extras.getStringExtra("departureDate");


        assignView.setText(extras.getStringExtra("categoryName"));
        projectView.setText(extras.getStringExtra("serviceAreaName"));
        // The leading U+200E left-to-right mark keeps the service standard name in left-to-right
        // order inside right-to-left layouts.
        serviceStdView.setText("\u200E" + extras.getStringExtra("serviceStdName"));

        taskSummaryInput.setText(extras.getStringExtra("mRequestDesc"));
        taskDescInput.setText(extras.getStringExtra("mRequestDesc"));
        // The raw priority text is shown first; the switch below replaces it only for codes 11,
        // 21, 31 and 41, so any other number keeps this raw label.
        priorityView.setText(extras.getStringExtra("priority") + " " + getResources().getString(R.string.priority));
        // If aly.a reports true for the priority extra, the screen closes before parseInt runs.
        if (aly.a(extras.getStringExtra("priority"))) {
            finish();
            return;
        }

        // The priority extra must be an integer string here.
        switch (Integer.parseInt(extras.getStringExtra("priority"))) {
            case 11:
                priorityView.setText(getString(R.string.normal) + " " + getResources().getString(R.string.priority));
                ;
                break;
            case 21:
                priorityView.setText(getString(R.string.important) + " " + getResources().getString(R.string.priority));
                break;
            case 31:
                priorityView.setText(getString(R.string.vip) + " " + getResources().getString(R.string.priority));
                break;
            case 41:
                priorityView.setText(getString(R.string.high) + " " + getResources().getString(R.string.priority));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the screen label to amd each time the screen resumes, not only when it is first
        // created.
        new amd(getApplicationContext()).a("park_request_creation");
    }

    /**
     * Zero-pads month and day to two digits, so (year, 3, 7) gives "year-03-07"; callers pass
     * months that are already one-based.
     */
    private String formatDate(int year, int monthOfYear, int dayOfMonth) {
        String date = "";
        date = (year < 10) ? date + "0" + year : date + "" + year;
        date = (monthOfYear < 10) ? date + "-0" + monthOfYear : date + "-" + monthOfYear;
        date = (dayOfMonth < 10) ? date + "-0" + dayOfMonth : date + "-" + dayOfMonth;

        return date;
    }

    /**
     * Zero-pads each part, so (9, 5, 59) gives "09:05:59".
     */
    private String formatTime(int hourOfDay, int minute, int second) {
        String time = "";
        time = (hourOfDay < 10) ? time + "0" + hourOfDay : time + "" + hourOfDay;
        time = (minute < 10) ? time + ":0" + minute : time + ":" + minute;
        time = (second < 10) ? time + ":0" + second : time + ":" + second;

        return time;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String tag = view.getTag();
        if (tag.equalsIgnoreCase("DueDatePicker")) {
            // The picker reports zero-based months, so 1 is added before formatting.
            dueDatePart = formatDate(year, monthOfYear + 1, dayOfMonth);
            pickerTag = "DueTimePicker";

            dueTimePart = dueTimePart.replaceAll("null", "").trim();
            TimePickerDialog dpd;
            // Reopens at the last chosen hour and minute only when the stored time splits into
            // three parts; otherwise it starts at dueCalendar's hour and minute.
            if (dueTimePart.length() > 4) {
                String nextDueTime[] = dueTimePart.split(":");
                if (nextDueTime.length > 2) {
                    dpd = TimePickerDialog.newInstance(ParkRequestActivity.this, Integer.parseInt(nextDueTime[0]), Integer.parseInt(nextDueTime[1]), false);
                } else {
                    dpd = TimePickerDialog.newInstance(ParkRequestActivity.this, dueCalendar.get(Calendar.HOUR_OF_DAY), dueCalendar.get(Calendar.MINUTE), false);
                }
            } else {

                dpd = TimePickerDialog.newInstance(ParkRequestActivity.this, dueCalendar.get(Calendar.HOUR_OF_DAY), dueCalendar.get(Calendar.MINUTE), false);
            }


            dpd.setAccentColor(ParkRequestActivity.this.getResources().getColor(R.color.gg_red));
            dpd.show(getFragmentManager(), "DueTimePicker");

        } else if (tag.equalsIgnoreCase("RemDatePicker")) {


            pickerTag = "RemTimePicker";
            TimePickerDialog dpd = TimePickerDialog.newInstance(ParkRequestActivity.this, dueCalendar.get(Calendar.HOUR_OF_DAY), dueCalendar.get(Calendar.MINUTE), false);
            dpd.setAccentColor(ParkRequestActivity.this.getResources().getColor(R.color.gg_red));
            dpd.show(getFragmentManager(), "RemTimePicker");

        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        if (pickerTag.equalsIgnoreCase("DueTimePicker")) {
            // Seconds are always fixed at 59, so the chosen minute counts until its end.
            dueTimePart = formatTime(hourOfDay, minute, 59);
            String strToSave = dueDatePart + " " + dueTimePart;



            // Formatting and reparsing the current time drops its milliseconds, so both dates
            // compare at whole seconds.
            String nowdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Date Due = null;
            try {
                Due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strToSave);
                Date Now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowdate);
                // minutes between the chosen due time and now
                long difference = (Due.getTime() - Now.getTime()) / (60 * 1000);


                // The minute count truncates toward zero. At 10:00:00, picking 10:11 gives
                // 10:11:59, which is 11 minutes away and is accepted. Picking 10:10 gives 10 and
                // shows the ten-minute message. Picking 09:59 gives -1 second, which truncates to
                // 0 and shows the cannot-be-before message.
                if (difference > 10) {
                    dueDate = strToSave;

                    updateDueDisplay();


                } else {
                    // On rejection dueDate keeps its old value, but dueDatePart and dueTimePart
                    // already hold the rejected choice for the next picker.
                    if (difference > 0) {
                        showMessage(getString(R.string.due_date_10_min_more));
                    } else {
                        showMessage(getString(R.string.due_can_not_before));
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (pickerTag.equalsIgnoreCase("RemTimePicker")) {

        }
    }

    /**
     * All validation messages in this activity go through this one helper.
     */
    private void showMessage(String msg) {
        uj.a(context).c(msg);
    }
}
