/*
 * Lists the log book items that can be matched for the location id passed in the "location_id"
 * extra and lets the user confirm a match for one of them. Both server calls use this activity as
 * listener: code 615 loads the list, parsed with Gson into a new adapter, and code 616 posts the
 * chosen item's matchId. A successful match sets the refresh flag in preferences and removes the
 * item held in selectedItem from the list. All four failure callbacks go to one handler that hides
 * the progress dialog and shows a message.
 */
package com.caltebex.android.modules.log_book_new.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.ApiListener;
import app.chat.mention.DialogHelper2;
import app.databinding.RecyclerListBinding2;
import app.util.AppLog;

import com.caltebex.android.R;
import com.google.gson.Gson;

import adapters2.LosItemAdapter;

import models.LosItem;
import models.LosItemsResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

public class LosMatchingActivity extends ui2.BaseActivity implements ApiListener {
    ApiListener apiCallback;
    LosItemAdapter adapter;
    ArrayList<LosItem> items;
    Context context;
    RecyclerListBinding2 binding;
    LosItem selectedItem;
    String locationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_los_matching);
        context = this;
        apiCallback = this;
        // loadMatchingItems sends this id with the 615 request, so it must be read first.
        readLocationId();
        setupViews();
        loadMatchingItems();
    }

    private void readLocationId() {
        locationId = getIntent().getStringExtra("location_id");
    }

    /**
     * Runs when a row is tapped; only the first option sends the match, and no action is passed
     * for the second.
     */
    private void confirmMatch(LosItem item) {
        DialogHelper2.create(context).showTwoOptions(
                getString(R.string.want_toMatch_los),
                (View v) -> matchItem(item, v),
                null);
    }

    private void bindClickListeners() {
        findViewById(R.id.rightFrame).setOnClickListener(this::onRefreshClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
    }

    /**
     * Called after each successful load, so a refresh builds a new adapter instead of updating the
     * old one.
     */
    private void setupList() {
        adapter = new LosItemAdapter(context, items, this::confirmMatch);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerList.setAdapter(adapter);
    }

    private void setupViews() {
        setToolbarTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.match_items));
        bindClickListeners();
    }

    private void matchItem(LosItem item, View v) {
        // removeMatchedItem uses this to find which row to drop once the 616 response arrives.
        selectedItem = item;
        JSONObject params = new JSONObject();
        try {
            params.put("matchId", item.getMatchId());
            // The progress dialog and request come only after matchId is put; a JSONException here
            // is logged and nothing is sent.
            showProgressDialog();
            ServiceRequestApi.create(context).matchLogBookItems(616, params, apiCallback);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void onRefreshClicked(View v) {
        loadMatchingItems();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void loadMatchingItems() {
        showProgressDialog();
        ServiceRequestApi.create(context).getLogBookMatches(615, locationId, null, apiCallback);
    }

    @Override
    public void onResponse(int apiCode, JSONObject params, JSONObject response) {
        if (apiCode == 615) {
            hideProgressDialog();
            Gson gson = new Gson();
            LosItemsResponse listResponse = gson.fromJson(response.toString(), LosItemsResponse.class);
            // A non-success status hides the progress dialog but leaves the list as it was, with
            // no message.
            if (listResponse.getStatus().equalsIgnoreCase("success")) {
                items = listResponse.getData().getItems();
                setupList();
            }
        } else if (apiCode == 616) {
            hideProgressDialog();
            try {
                // The status must equal success in any letter case; any other status shows the
                // failed text, and a null body or missing status shows the invalid-response text.
                if (response != null && response.has("status")) {
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        AppPreferences2.getInstance(context).setNewLosRefreshStatus(true);
                        DialogHelper2.create(context).showImportantMessage(
                                context.getResources().getString(R.string.updated_sucess));
                        removeMatchedItem();
                    } else {
                        DialogHelper2.create(context).showPlainMessage(
                                context.getResources().getString(R.string.failed_to_update));
                    }
                } else {
                    DialogHelper2.create(context).showPlainMessage(
                            context.getResources().getString(R.string.invalid_response));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
                DialogHelper2.create(context).showPlainMessage(
                        context.getResources().getString(R.string.invalid_response));
            }
        }
    }

    @Override
    public void onErrorResponse(int apiCode, JSONObject params, int statusCode, String errorBody) {
        onRequestFailed(R.string.server_error);
    }

    @Override
    public void onTimeout(int apiCode, JSONObject params) {
        onRequestFailed(R.string.time_out_error);
    }

    @Override
    public void onNetworkError(int apiCode, JSONObject params) {
        onRequestFailed(R.string.network_failure_msg);
    }

    /**
     * These callbacks ignore apiCode, so load and match failures read alike; auth failures reuse
     * the server-error text.
     */
    @Override
    public void onAuthError(int apiCode, JSONObject params, int errorCode, String errorMessage) {
        onRequestFailed(R.string.server_error);
    }

    // A failed load (615) or match (616) hides the progress dialog and says what went wrong.
    private void onRequestFailed(int messageId) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(
                context.getResources().getString(messageId));
    }

    private void removeMatchedItem() {
        // Nothing is removed when the list was never shown, leaving adapter null, or when indexOf
        // no longer finds the item.
        int index = items.indexOf(selectedItem);
        if (adapter != null && index >= 0 && index < adapter.getItemCount()) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
