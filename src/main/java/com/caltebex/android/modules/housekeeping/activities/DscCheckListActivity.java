/*
 * Loads a service standard's checklist for a service area, shows it with a text filter, and after
 * confirmation submits the answers as a new service request. Intent extras fill a CheckListData2
 * holder first; the checklist reply (546) flattens its sections into that holder's item list,
 * which the adapter displays and submitChecklist later reads. The right frame, shown with a tick
 * icon, asks for confirmation before submitting (543), and a successful reply shows the new
 * request id in a dialog whose OK closes the activity. Error replies to the fetch are mapped from
 * a server message to specific dialogs, three of which also close the activity.
 */
package com.caltebex.android.modules.housekeeping.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.chat.mention.DialogHelper2;
import app.checklist.ChecklistItem;
import app.checklist.ChecklistResponse;
import app.checklist.ChecklistSection;
import app.housekeeping.rooms.ChecklistAdapter;
import app.util.AppLog;
import app.util.DateTimeUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response.CreateRequestResponse;
import com.google.gson.Gson;

import requests.ServiceRequestApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DscCheckListActivity extends ui2.BaseActivity implements ApiListener {

    /**
     * Created in onCreate before readIntentExtras writes into it; holds the ids sent with both
     * requests and the flattened rows.
     */
    CheckListData2 checklistData;
    Context context;
    ApiListener apiCallback;
    ChecklistAdapter adapter;
    RecyclerView recyclerView;
    private EditText filterEditText;
    private ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsc_checklist);
        context = this;
        checklistData = new CheckListData2();
        apiCallback = this;
        // readIntentExtras runs before loadChecklist, which sends the service standard and area
        // ids it stores.
        readIntentExtras();
        initViews();
        bindClickListeners();
        loadChecklist();
    }


    private void readIntentExtras() {
        // getIntExtra falls back to 0, so a missing locationId becomes "0"; the empty-string
        // prefix turns the int into the String the field holds.
        checklistData.locationId = ""+getIntent().getIntExtra("locationId", 0);
        // A missing string extra stays null, and JSONObject.put with a null value drops that key
        // from the submit payload.
        checklistData.categoryId = getIntent().getStringExtra("dscCategory");
        checklistData.serviceStandardId = getIntent().getStringExtra("dscStds");
        checklistData.serviceAreaId = getIntent().getStringExtra("serviceAreaId");
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        findViewById(R.id.rightFrame).setOnClickListener(this::onCompleteClicked);
    }

    private void onBackClicked(final  View v) {
        finish();
    }
    private void onCompleteClicked(final  View v) {
        String msg = getString(R.string.complete_checklist);
        // The first option submits through onCompleteConfirmed; the second is bound to
        // ignoreClick, which does nothing.
        DialogHelper2.create(context).showTwoOptions(msg, this::onCompleteConfirmed,
                DscCheckListActivity::ignoreClick);
    }

    private void initViews() {

        TextView title = findViewById(R.id.title);
        setToolbarTitle(title, getString(R.string.discrepancy));
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_tick_purple);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupFilter();

    }

    /**
     * Empty handler for the cancel option of the completion dialog.
     */
    private static void ignoreClick(final View v) {

    }

    private void onCompleteConfirmed(final View view) {
        submitChecklist();
    }

    private void onClearFilterClicked(final View view) {
        filterEditText.setText("");
    }

    private void onJobCreatedDismissed(final View view) {
        finish();
    }

    private void loadChecklist() {
        showProgressDialog(getString(R.string.pls_wait));
        // 546 ties this reply to the checklist branches in onResponse and onErrorResponse.
        WorkflowApiClient.getInstance(context).getServiceStandardById(546, null, checklistData.serviceStandardId,
                true, checklistData.serviceAreaId, apiCallback);

    }

    /**
     * Builds one JSON object per checklist row, skipping rows whose isRequired() is true, then
     * sends them under checklistDetails in the request body; the reply comes back with code 543.
     */
    private void submitChecklist() {
        JSONArray items = new JSONArray();
        for (ChecklistItem item : checklistData.items) {
            if (item.isRequired()) continue;
            JSONObject object = new JSONObject();
            try {
                object.put("id", item.getId());
                object.put("inputValue", item.getValue());
                // The status field carries the item's sequence as text, so sequence 3 gives "3";
                // updateTime is taken separately for each row as it is built.
                object.put("status", ""+item.getSequence());
                object.put("updateTime", DateTimeUtils.currentLocalDateTimeString());
                object.put("comment", "");
            } catch (JSONException e) {
                // A failing put is only logged, and the partly filled object is still added to the
                // array.
                AppLog.logException(e);
            }

            items.put(object);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("autoAssign", 1);
            params.put("locationId", checklistData.locationId );
            params.put("serviceAreaId", checklistData.serviceAreaId);
            params.put("categoryId", checklistData.categoryId);
            params.put("serviceStandardId", checklistData.serviceStandardId);
            params.put("priorityId", "11");
            params.put("details", "");
            params.put("dueDate", "");
            params.put("checklistDetails", items);

            // The progress dialog opens only once every parameter was set, so a JSONException
            // above sends nothing and leaves no dialog to close.
            showProgressDialog(getString(R.string.pls_wait));

            ServiceRequestApi.create(context).getServiceRequestList(543, params, apiCallback);

        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * Called only after the checklist reply has filled checklistData.items; it does not close the
     * progress dialog, onResponse does that right after.
     */
    private void showChecklist() {
        adapter = new ChecklistAdapter(context, checklistData.items);
        recyclerView.setAdapter(adapter);


    }

    private void setupFilter() {
        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.iv_clear);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Until showChecklist runs the adapter is null and the text is not applied.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(this::onClearFilterClicked);
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        // On a successful reply each section adds a header row, then its items; for section A with
        // two items and B with one, items becomes A header, a1, a2, B header, b1, five rows.
        if (requestCode == 546) {
            Gson gson = new Gson();
            ChecklistResponse checklistResponse = gson.fromJson(response.toString(), ChecklistResponse.class);
            if (checklistResponse != null && checklistResponse.getStatus().equalsIgnoreCase("success")) {
                // With no sections the list stays as it was and showChecklist still runs.
                if (checklistResponse.getResult().getChecklist().getSections() != null) {
                    for (ChecklistSection section : checklistResponse.getResult().getChecklist().getSections()) {
                        // a header row precedes the items of each section
                        ChecklistItem section_header_item = new ChecklistItem(true, section.getName());
                        checklistData.items.add(section_header_item);
                        checklistData.items.addAll(section.getItems());
                    }
                }
                // show checklist
                showChecklist();

            }
            // The dialog is closed whatever the status; a non-success checklist reply shows no
            // message.
            dismissProgressDialog();
        } else if (requestCode == 543) {
            // Closed before parsing, so every branch below runs with the dialog already gone.
            dismissProgressDialog();
            Gson gson = new Gson();
            CreateRequestResponse response_ = null;
            if (response != null) {
                try {
                    response_ = gson.fromJson(response.toString(), CreateRequestResponse.class);
                } catch (Exception e) {
                    // A body that Gson cannot map shows the server-error message and stops; a
                    // parsed reply whose status is not "success" shows nothing.
                    DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
                    return;
                }
                if (response_ != null && response_.getStatus().equalsIgnoreCase("success")) {
                    // success
                    showJobCreated(response_);
                }
            } else {
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_creation_failed));
            }
        }

    }

    /**
     * The message is the job-created text, a newline, the request-id label, a space and the id, so
     * id 57 ends the second line with " 57"; OK finishes the activity.
     */
    private void showJobCreated(CreateRequestResponse response_) {
        String message =  context.getResources().getString(R.string.job_created);
        message += "\n" +context.getResources().getString(R.string.request_id);
        message += " " +response_.getResult().getRequestId();
        DialogHelper2.create(context).showImportantMessageWithOk(message, DscCheckListActivity.this::onJobCreatedDismissed);
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.network_failure_msg));

    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int errorCode, String response) {
        dismissProgressDialog();
        // For the checklist fetch the error body is parsed as JSON and result.message picks the
        // dialog; the three known messages, matched ignoring case, each get an OK button that
        // closes the activity.
        if (requestCode == 546) {
            try {
                JSONObject error = new JSONObject(response);
                JSONObject result = error.getJSONObject("result");
                String message = result.getString("message");
                if (message.equalsIgnoreCase("DISCREPANCY_EXISTS_FOR_THIS_ROOM")) {
                    DialogHelper2.create(context).showPlainMessageWithOk(getResources().getString(R.string.dsc_check_already_done), this::onAlreadyDoneOk);
                } else if (message.equalsIgnoreCase("DISCREPANCY_ALREADY_SENT_TO_FO")) {
                    DialogHelper2.create(context).showPlainMessageWithOk(getResources().getString(R.string.dsc_already_send), this::onAlreadySentOk);
                }else if (message.equalsIgnoreCase("DISCREPANCY_SHIFT_NOT_STARTED")) {
                    DialogHelper2.create(context).showPlainMessageWithOk(getResources().getString(R.string.dsc_check_not_possible), this::onNotPossibleOk);
                }
                else {
                    DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
                }
            } catch (JSONException e) {
                // A body that is not a JSON object, or lacks result or message, lands here and
                // shows the invalid-response message.
                AppLog.logException(e);
                DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
            }
        } else if (requestCode == 543) {
            // A failed submit only shows a message and keeps the activity open, with the right
            // frame still bound to resubmit.
            DialogHelper2.create(context).showMessage(getResources().getString(R.string.request_creation_failed));
        } else
            DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.invalid_response));
    }

    /**
     * All three OK handlers finish the activity, one per known error message.
     */
    private void onNotPossibleOk(final View v) {
        finish();
    }

    private void onAlreadySentOk(final View v) {
        finish();
    }

    private void onAlreadyDoneOk(final View v) {
        finish();
    }

    /**
     * Unlike the other failures, an auth error only closes the dialog and shows no message.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject request, int errorCode, String response) {
        dismissProgressDialog();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * Inner holder for the four ids, kept as strings as they go into the request body, and the
     * flattened checklist rows, which start empty and are only appended to.
     */
    class CheckListData2 {
        String locationId;
        String categoryId;
        String serviceStandardId;
        String serviceAreaId;
        ArrayList<ChecklistItem> items = new ArrayList<>();
    }

}
