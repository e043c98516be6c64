/*
 * Shows the dates that have log entries for one section, whose id and name arrive as intent extras
 * from the section list. onCreate reads the extras, builds the views and requests the dates with
 * code 715. onResponse then either fills the list or shows the empty view. Tapping a date opens
 * that date's entries. The add button opens the entry form and sets needsRefresh, so that onResume
 * fetches the dates again when the form closes. Every error callback hides the progress dialog,
 * and all except the auth-error one also show a message.
 */
package com.caltebex.android.modules.housekeeping.activities.hk_logs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_date.HkLogDateResponse;
import com.google.gson.Gson;

import app.housekeeping.rooms.LogDatesAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import api.housekeeping.HousekeepingApi;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HkLogDateListActivity extends BaseActivity implements ApiListener {
    Context context;
    RelativeLayout emptyView;
    RecyclerView recyclerView;
    String sectionId;
    String sectionName;
    /**
     * Set only by the add button and cleared by any reply with code 715. Because onResume reloads
     * only while it is true, returning from a date's entry list does not refetch the dates.
     */
    boolean needsRefresh = false;

    //Handler
    private void loadLogDates(String sectionId) {
        // With no connection no request is sent and no progress dialog is opened, so there is
        // nothing left to dismiss.
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgressDialog(getString(R.string.pls_wait));
            // 715 is the code onResponse checks. Any reply with another code only hides the
            // dialog.
            HousekeepingApi.getInstance(context).getHandoverLogHistoryById(715, null, sectionId, this);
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
        findViewById(R.id.rightFrame).setOnClickListener(this::onAddClick);
    }

    private void setupViews() {
        TextView titleView = findViewById(R.id.title);
        setTitleText(titleView, sectionName);
        ImageView addIcon = findViewById(R.id.rightImage);
        addIcon.setImageResource(R.drawable.ic_icn_add);
        recyclerView = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.rl_no_logs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        //add new entry
        needsRefresh = true;
        // The flag is set before the form opens, so that onResume on return triggers a reload and
        // a newly added date shows up.
        openAddLog();
    }

    private void openAddLog() {
        Intent intent = new Intent(this, HkLogItemAddActivity.class);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("section_name", sectionName);
        startActivity(intent);
    }

    /**
     * Given to the adapter as its row click callback. It forwards this screen's section together
     * with the tapped row's entry id and date. The entry list screen then uses the section and the
     * date to fetch entries.
     */
    private void openLogItems(String entryId, String entryDate) {
        Intent intent = new Intent(this, HkLogItemListActivity.class);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("section_name", sectionName);
        intent.putExtra("entry_id", entryId);
        intent.putExtra("entry_date", entryDate);
        startActivity(intent);
    }

    //Callbacks
    @Override
    public void onResponse(int requestCode, JSONObject requestBody, JSONObject response) {
        // Dismissed before the request code is checked, so the dialog closes for every reply.
        dismissProgressDialog();
        if (requestCode == 715) {
            // Cleared on every 715 reply, even a failed one, so a later resume does not reload
            // unless the add button is pressed again.
            needsRefresh = false;
            Gson gson = new Gson();
            HkLogDateResponse logDateResponse = gson.fromJson(response.toString(), HkLogDateResponse.class);
            // A null parse result, a missing status or any status other than "success" (compared
            // case-insensitively, so "SUCCESS" passes) shows the failure message and leaves the
            // list as it was.
            if (logDateResponse != null && logDateResponse.getStatus() != null && logDateResponse.getStatus().equalsIgnoreCase("success")) {
                ArrayList array = logDateResponse.getResult().getData().getLogDates();
                // A null or empty list shows the empty view and clears any adapter set before.
                if (array != null && !array.isEmpty()) {
                    // A new adapter is built for each reply and replaces the old one; its click
                    // callback is openLogItems.
                    LogDatesAdapter adapter = new LogDatesAdapter(array, this::openLogItems);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setAdapter(null);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                DialogHelper2
                        .create(context)
                        .showPlainMessage(getResources().getString(R.string.failed));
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
        DialogHelper2
                .create(context)
                .showMessage(getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestBody, int statusCode, String message) {
        // Only the dialog is hidden here; no message is shown for an auth error.
        dismissProgressDialog();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestBody) {
        dismissProgressDialog();
        DialogHelper2
                .create(context)
                .showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    //Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_log_section_list);
        // Assigned before readIntentExtras and the load, because the network check and the dialog
        // helpers read this field.
        context = this;
        readIntentExtras();
        setupViews();
        bindClickListeners();
        // The first load happens here. The onResume that follows onCreate does not load again,
        // because needsRefresh starts false.
        loadLogDates(sectionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            //refresh after returning from adding an entry
            loadLogDates(sectionId);
        }
    }
}
