/*
 * Shows the entries logged for one section on one date; the section id, name, entry id and date
 * arrive as intent extras. The list is fetched in onResume rather than in onCreate. It therefore
 * loads when the screen first appears and again each time the screen returns to the front, for
 * example after the add form closes. onResponse builds a new adapter from each successful reply.
 * Every error callback hides the progress dialog, and all except the auth-error one also show a
 * message.
 */
package com.caltebex.android.modules.housekeeping.activities.hk_logs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items.HkLogItemsResponse;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items.LogItemsList;
import com.google.gson.Gson;

import app.housekeeping.rooms.LogBubbleAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import api.housekeeping.HousekeepingApi;
import app.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HkLogItemListActivity extends BaseActivity implements ApiListener {
    Context context;
    String sectionId;
    String sectionName;
    String entryId;
    /**
     * Used both in the title and as the request parameter that selects which date's entries are
     * returned.
     */
    String entryDate;
    RecyclerView recyclerView;

    //Handler
    private void loadLogItems() {
        if (NetworkUtils.getInstance(context).isConnected()) {
            showProgressDialog(getString(R.string.pls_wait));
            // Code 714 is the one onResponse checks; the section id and the entry date together
            // pick the entries.
            HousekeepingApi.getInstance(context).getHandoverLogEntries(714, null, sectionId, entryDate, this);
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
        entryId = getIntent().getStringExtra("entry_id");
        entryDate = getIntent().getStringExtra("entry_date");
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onAddClick);
    }

    private void setupViews() {
        TextView titleView = findViewById(R.id.title);
        // Java string concatenation turns a missing extra into the text "null" in the title.
        setTitleText(titleView, sectionName + " " + entryDate);
        ImageView addIcon = findViewById(R.id.rightImage);
        addIcon.setImageResource(R.drawable.ic_icn_add);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAddClick(View view) {
        //add new entry
        openAddLog();
    }

    private void openAddLog() {
        Intent intent = new Intent(this, HkLogItemAddActivity.class);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("section_name", sectionName);
        // Besides the section, which the date list also sends, this screen passes its entry id and
        // date to the form.
        intent.putExtra("entry_id", entryId);
        intent.putExtra("entry_date", entryDate);
        startActivity(intent);
    }

    //Callbacks
    @Override
    public void onResponse(int requestCode, JSONObject requestBody, JSONObject response) {
        dismissProgressDialog();
        // Replies with any other code only hide the dialog.
        if (requestCode == 714) {
            Gson gson = new Gson();
            HkLogItemsResponse logDateResponse = gson.fromJson(response.toString(), HkLogItemsResponse.class);
            if (logDateResponse != null && logDateResponse.getStatus() != null && logDateResponse.getStatus().equalsIgnoreCase("success")) {
                // This screen has no empty view. The list from the reply, whether empty or not,
                // goes straight to the adapter.
                ArrayList<LogItemsList> array = logDateResponse.getResult().getData().getLogDates();
                LogBubbleAdapter adapter = new LogBubbleAdapter(context, array);
                // Each reload builds a new adapter that replaces the previous one.
                recyclerView.setAdapter(adapter);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hk_log_item_list);
        context = this;
        readIntentExtras();
        setupViews();
        // No load happens here, because onResume always follows onCreate and fetches the entries.
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume. The list stays current after an entry is added without any flag
        // such as the date list uses.
        loadLogItems();
    }
}
