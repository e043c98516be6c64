/*
 * Builds the form for a new log entry in one section. The fields come from the server, values
 * typed earlier are restored from a local draft, and submitting posts every field back. onCreate
 * requests the fields with code 712. The reply replaces formItems, and refreshForm fills in draft
 * values by key and rebuilds the adapter. A date field calls showDatePicker, which remembers that
 * field's key so onDateSet can write the picked date into the matching item. onPause stores the
 * adapter's current values as a JSON draft keyed by section id. A successful submit (code 713) or
 * the clear button deletes that draft.
 */
package com.caltebex.android.modules.housekeeping.activities.hk_logs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items.FormConfigItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items.GetLogInputItemsResponse;
import com.elrevio.messageboxcore.db.db_methods.HousekeepingDao;
import com.google.gson.Gson;
import com.caltebex.android.utilities.custom_views.materialdatetimepicker.date.DatePickerDialog;

import app.housekeeping.rooms.FormFieldAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import api.housekeeping.HousekeepingApi;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HkLogItemAddActivity
        extends BaseActivity
        implements ApiListener, DatePickerDialog.DatePickerListener {
    Context context;
    RecyclerView recyclerView;
    String sectionId;
    String sectionName;
    /**
     * Key of the field whose date picker is open. It is written by showDatePicker and read by
     * onDateSet to choose which item receives the date.
     */
    String dueDateKey;
    /**
     * Stays null until a non-empty field list arrives. Until then submitLog returns at once and
     * onPause writes no draft.
     */
    FormFieldAdapter formAdapter;
    /**
     * Holds the field definitions from the server. onCreate sets it to an empty list, so the loops
     * in clearForm and onDateSet have something to iterate before the reply comes in.
     */
    ArrayList<FormConfigItem> formItems;

    //Adapter
    private void setupAdapter() {
        // Submit and onPause read values back through formAdapter.getItems(), so they see what the
        // adapter holds rather than this field.
        formAdapter = new FormFieldAdapter(context, formItems, this::onDueDateClick);
        recyclerView.setAdapter(formAdapter);
    }

    //Date Picker
    private void showDatePicker(String dueDateKey) {
        // Stored before the dialog opens, because the picker reports back only year, month and
        // day, not which field asked.
        this.dueDateKey = dueDateKey;
        Calendar cal = Calendar.getInstance();
        // The picker opens on today's date. Calendar.MONTH is zero-based, like the monthOfYear
        // later passed to onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.gg_red));
        datePickerDialog.show(getSupportFragmentManager(), "DueDatePicker");
    }

    //Form
    private void refreshForm() {
        //restore saved values
        formItems = restoreSavedValues(formItems);
        //rebuild the adapter on the UI thread
        if (isDestroyed() || isFinishing()) return;
        // Returns early once the activity is finishing or destroyed, so no adapter is attached to
        // a screen that is going away. runOnUiThread runs the action at once when already on the
        // UI thread.
        runOnUiThread(this::setupAdapter);
    }

    private void submitLog() {
        // Before the field list has loaded there is no adapter, so the submit button does nothing.
        if (formAdapter == null) return;
        // All fields are required: one empty or null value blocks the whole submit and shows the
        // "all fields required" message instead.
        if (allFieldsFilled(formAdapter.getItems())) {
            ArrayList<FormConfigItem> formItems = formAdapter.getItems();
            JSONArray array = new JSONArray();
            Gson gson = new Gson();
            for (FormConfigItem item : formItems) {
                try {
                    // Each item is serialized with Gson, so the posted field names follow
                    // FormConfigItem's serialized form. An item that fails to convert is logged
                    // and left out of the array.
                    JSONObject jsonObject = new JSONObject(gson.toJson(item));
                    array.put(jsonObject);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            if (NetworkUtils.getInstance(context).isConnected()) {
                showProgressDialog(getString(R.string.pls_wait));
                JSONObject body = new JSONObject();
                try {
                    // The request body carries the section id under "logId" and the serialized
                    // fields under "logData".
                    body.put("logId", sectionId);
                    body.put("logData", array);
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
                // Code 713 routes the reply to the submit branch of onResponse.
                HousekeepingApi.getInstance(context).postHandoverLogEntry(713, body, this);
            } else {
                DialogHelper2
                        .create(context)
                        .showPlainMessage(context.getResources().getString(R.string.internet_not_available));
            }
        } else {
            DialogHelper2
                    .create(context)
                    .showPlainMessage(context.getResources().getString(R.string.all_fields_required));
        }
    }

    private ArrayList<FormConfigItem> restoreSavedValues(ArrayList<FormConfigItem> items) {
        // A null list returns null without reading the draft.
        if (items == null) return null;
        // The draft is a JSON object string stored per section id, mapping field keys to values.
        // Null means no draft has been saved.
        String content = HousekeepingDao.getInstance(context).getSectionContent(sectionId);
        if (content != null) {
            try {
                JSONObject saved = new JSONObject(content);
                for (FormConfigItem item : items) {
                    // A field that was unset has no key in the draft; it is skipped so the rest
                    // of the items still get their saved values.
                    if (!saved.has(item.getKey())) continue;
                    // Example: with a draft of {"a":"x"} and items keyed a and b, item a gets "x"
                    // and item b keeps its value. A draft that fails to parse is logged and every
                    // item keeps its current value.
                    item.setValue(saved.getString(item.getKey()));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }
        return items;
    }

    private boolean allFieldsFilled(ArrayList<FormConfigItem> items) {
        for (FormConfigItem item : items) {
            // Returns false at the first empty value. An empty list counts as all filled.
            if (StringUtils.isEmptyOrNull(item.getValue()))
                return false;
        }
        return true;
    }

    private void clearForm() {
        // The draft is deleted before refreshForm runs, because refreshForm restores from the
        // draft; in the other order, the old values would be filled back in over the cleared ones.
        HousekeepingDao.getInstance(context).deleteSection(sectionId);
        for (FormConfigItem item : formItems) {
            item.setValue("");
        }
        //refresh form
        refreshForm();
    }

    //Handlers
    private void loadFormItems() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgressDialog(getString(R.string.pls_wait));
            // Code 712 routes the reply to the field-list branch of onResponse.
            HousekeepingApi.getInstance(context).getHandoverLog(712, null, sectionId, this);
        } else {
            DialogHelper2
                    .create(context)
                    .showPlainMessage(context.getResources().getString(R.string.internet_not_available));
        }
    }

    //Helpers
    private void readIntentExtras() {
        sectionId = getIntent().getStringExtra("section_id");
        sectionName = getIntent().getStringExtra("section_name");
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
        // The right toolbar frame, shown with a tick icon, submits. tv_clear wipes the draft and
        // the values.
        findViewById(R.id.rightFrame).setOnClickListener(this::onSubmitClick);
        findViewById(R.id.tv_clear).setOnClickListener(this::onClearClick);
    }

    private void setupViews() {
        TextView titleView = findViewById(R.id.title);
        setTitleText(titleView, getResources().getString(R.string.add_log));
        ImageView submitIcon = findViewById(R.id.rightImage);
        submitIcon.setImageResource(R.drawable.ic_icn_tick);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onSaveDone(View view) {
        // onPause writes a draft only when the adapter's list is non-empty, so what clearItems
        // leaves behind decides whether a draft is saved again as the screen closes after a
        // successful submit.
        formAdapter.clearItems();
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        submitLog();
    }

    private void onClearClick(View view) {
        clearForm();
    }

    private void onDueDateClick(String dueDateKey) {
        showDatePicker(dueDateKey);
    }

    //Callbacks
    @Override
    public void onResponse(int requestCode, JSONObject requestBody, JSONObject response) {
        dismissProgressDialog();
        if (requestCode == 712) {
            Gson gson = new Gson();
            GetLogInputItemsResponse getLogInputItemsResponse =
                    gson.fromJson(response.toString(), GetLogInputItemsResponse.class);
            // The result, the handover log and its form config must all be present. Otherwise the
            // reply is dropped without a message and the form stays empty.
            if (getLogInputItemsResponse.getStatus().equalsIgnoreCase("success") &&
                    getLogInputItemsResponse.getResult() != null &&
                    getLogInputItemsResponse.getResult().getHandoverLog() != null &&
                    getLogInputItemsResponse.getResult().getHandoverLog().getFormConfig() != null) {
                this.formItems = getLogInputItemsResponse.getResult().getHandoverLog().getFormConfig();
                // An empty field list also leaves the adapter unbuilt, so submit and the draft
                // save stay inactive.
                if (this.formItems != null && !this.formItems.isEmpty()) {
                    refreshForm();
                }
            }
        } else if (requestCode == 713) {
            try {
                if (response != null &&
                        response.getString("status").equalsIgnoreCase("success")) {
                    // The draft is removed only on success. After a failure it stays, and the
                    // typed values come back the next time the form opens.
                    HousekeepingDao.getInstance(context).deleteSection(sectionId);
                    DialogHelper2
                            .create(context)
                            .showImportantMessageWithOk(getResources().getString(R.string.added), this::onSaveDone);
                } else {
                    DialogHelper2
                            .create(context)
                            .showMessage(getResources().getString(R.string.failed));
                }
            } catch (JSONException e) {
                // A reply with no "status" string ends up here and is reported as a failure.
                AppLog.logException(e);
                DialogHelper2
                        .create(context)
                        .showMessage(getResources().getString(R.string.failed));
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The day number is not zero-padded and the parts are joined by single spaces: day 5 gives
        // "5 " followed by the short month name, a space and the year.
        String date = dayOfMonth + " " + getMonthName(monthOfYear) + " " + year;
        if (dueDateKey != null) {
            for (FormConfigItem item : formItems) {
                // Keys are compared case-insensitively, and only the first matching item is
                // updated.
                if (item.getKey().equalsIgnoreCase(dueDateKey)) {
                    item.setValue(date);
                    break;
                }
            }
            if (formAdapter != null) {
                // Skipped when the adapter does not exist yet. Otherwise the rows are redrawn so
                // the new value appears.
                formAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestBody) {
        dismissProgressDialog();
        DialogHelper2
                .create(context)
                .showMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestBody, int statusCode, String message) {
        dismissProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestBody, int statusCode, String message) {
        // Only the dialog is hidden; no message is shown for an auth error.
        dismissProgressDialog();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestBody) {
        dismissProgressDialog();
        DialogHelper2
                .create(context)
                .showMessage(getResources().getString(R.string.time_out_error));
    }

    //Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_add_log);
        context = this;
        // Set before the load, so the loops that run before the server reply never meet a null
        // list.
        formItems = new ArrayList<>();
        readIntentExtras();
        setupViews();
        bindClickListeners();
        loadFormItems();
    }

    @Override
    protected void onPause() {
        // Runs on every pause and overwrites the saved draft with the current values. The org.json
        // put method drops a key whose value is null, which is why restoreSavedValues has to skip
        // missing keys.
        ArrayList<FormConfigItem> items = formAdapter != null ? formAdapter.getItems() : null;
        if (items != null && !items.isEmpty()) {
            JSONObject saved = new JSONObject();
            for (FormConfigItem item : items) {
                try {
                    saved.put(item.getKey(), item.getValue());
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
            HousekeepingDao.getInstance(context).saveSectionContent(sectionId, saved.toString());
        }
        // The draft is written before super.onPause is called.
        super.onPause();
    }

    public String getMonthName(int month) {
        Calendar cal = Calendar.getInstance();
        // SimpleDateFormat without a locale uses the device default, so month names follow the
        // device language.
        DateFormat monthDate = new SimpleDateFormat("MMM");
        // The day is set to 1 before the month. Otherwise on the 31st of a month, setting a month
        // index with fewer days would roll over, through lenient normalisation, into the following
        // month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        return monthDate.format(cal.getTime());
    }
}
