/*
 * Shows the quotation items for one request and checklist, lets the user raise or lower item
 * counts, delete items, and confirm the whole quotation. Every server call goes through
 * QuotationApi, tagged with one of four request codes, and the one onResponse callback dispatches
 * on that code. The quotationItems list is shared by the adapter and the running total, and it
 * changes only after the server reports success. When the checklist is already submitted, the
 * adapter callbacks for count changes and deletion show a message instead. A confirmed quotation
 * returns RESULT_OK with a RESPONSE extra.
 */
package com.caltebex.android.modules.quotation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_approve_response.QuotationApproveResponse;
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list.QuotationItemAPI;
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list.QuotationListResponse;
import com.elrevio.messageboxcore.apis_new.modules.quotation.update_quotation.UpdateQuotationResponse;
import com.google.gson.Gson;

import app.api.ApiListener;

import app.chat.mention.DialogHelper2;

import app.quotation.api.QuotationApi;

import app.quotation.listener.QuotationItemApiListener;

import app.quotation.ui.QuotationItemApiAdapter;

import app.util.AppLog;

import java.util.ArrayList;

import ui2.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotationListingActivity extends BaseActivity implements ApiListener, QuotationItemApiListener {

    Context context;

    ApiListener callback;
    String requestId;
    QuotationItemApiAdapter adapter;
    QuotationItemApiListener listener;
    ArrayList<QuotationItemAPI> quotationItems;
    TextView totalView;
    String checklistId;
    boolean isFinalSubmit;
    String quotationId;
    boolean checklistSubmitted;

    /**
     * Each call carries one of these codes and onResponse branches on it, so the four values must
     * stay distinct.
     */
    final int listRequestCode = 71, updateRequestCode = 72, approveRequestCode = 73, deleteRequestCode = 74;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_listing);
        context = this;
        callback = this;
        listener = this;
        // This must run before setupToolbar, which reads isFinalSubmit to decide whether the
        // submit button is shown.
        readIntentExtras();
        setupToolbar();
        initOptionalViews();
        bindClickListeners();
        showLoader();
        // The loader shown here is hidden by whichever ApiListener callback arrives first for this
        // request.
        QuotationApi.getInstance(context).getRequestItems(listRequestCode, null, requestId, checklistId, callback);
    }

    /**
     * Sends the new count for one item; onResponse later reads "id" and "updatedCount" back from
     * requestParameter to patch the local item, so these key names must match there.
     */
    private void updateItemCount(String id, int count) {
        showLoader();
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("updatedCount", count);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        QuotationApi.getInstance(context).updateQuotationItem(updateRequestCode, id, body, callback);
    }

    private void readIntentExtras() {
        requestId = getIntent().getStringExtra("REQUEST_ID");
        checklistId = getIntent().getStringExtra("CHECKLIST_ID");
        // Only the presence of IS_FINAL_SUBMIT is checked, not its value; it also supplies the
        // quotation id that submitQuotations sends.
        if (getIntent().hasExtra("IS_FINAL_SUBMIT")) {
            isFinalSubmit = true;
            quotationId = getIntent().getStringExtra("QUOTATION_ID");
        }
        // checklistSubmitted stays false when the extra is absent, which leaves the count and
        // delete actions enabled.
        if (getIntent().hasExtra("CHECKLIST_SUBMITTED_STATUS")) {
            checklistSubmitted = getIntent().getBooleanExtra("CHECKLIST_SUBMITTED_STATUS",
                    false);
        }
    }

    private void initOptionalViews() {
    }

    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        findViewById(R.id.tv_submit).setOnClickListener(this::onSubmitClicked);
    }

    private void setupToolbar() {
        setToolbarTitle(findViewById(R.id.title),
                getString(R.string.quotation_list));
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        totalView = findViewById(R.id.tv_total);
        if (isFinalSubmit) {
            findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSubmitClicked(View view) {
        submitQuotations();
    }

    /**
     * On success onResponse does not remove the item locally; it requests the full list again.
     */
    private void deleteQuotation(QuotationItemAPI item, View view) {
        showLoader();
        QuotationApi.getInstance(context).deleteQuotationItem(deleteRequestCode, item.getId(), null, callback);
    }

    /**
     * quotationId is set only in final submit mode, which is also the only mode in which the
     * submit button is made visible.
     */
    private void submitQuotations() {
        showLoader();
        JSONObject body = new JSONObject();
        try {
            body.put("status", "Confirmed");
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        QuotationApi.getInstance(context).updateQuotation(approveRequestCode, quotationId, body, callback);
    }

    /**
     * Sums count times rate over all items; for example 2 at 12.5 and 3 at 4 gives 25 + 12 = 37,
     * displayed as "37.0" because a float is converted to text.
     */
    private void updateTotal() {
        float total = 0;
        for (QuotationItemAPI item : quotationItems) {
            total = total + (item.getItemCount() * item.getItemRate());
        }
        totalView.setText(total + "");
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestParameter, JSONObject result) {
        hideLoader();
        // Each successful list reply replaces quotationItems and builds a new adapter, so a reload
        // after a delete fully redraws the list.
        if (requestCode == listRequestCode) {
            QuotationListResponse response = new Gson().fromJson(result.toString(),
                    QuotationListResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                quotationItems = response.getResult().getData();
                RecyclerView rv = findViewById(R.id.quotation_list);
                rv.setLayoutManager(new LinearLayoutManager(this));
                adapter = new QuotationItemApiAdapter(context, quotationItems, false, listener);
                rv.setAdapter(adapter);
                updateTotal();
            }
        } else if (requestCode == updateRequestCode) {
            UpdateQuotationResponse updateResponse = new Gson().fromJson(result.toString(),
                    UpdateQuotationResponse.class);
            if (updateResponse.getStatus().equalsIgnoreCase("success")) {
                try {
                    // The int put into the body comes back as text through getString, so it is
                    // parsed back to an int; every item whose id matches, ignoring case, gets the
                    // new count.
                    String updatedId = requestParameter.getString("id");
                    String updatedCount = requestParameter.getString("updatedCount");
                    for (QuotationItemAPI item : quotationItems) {
                        if (item.getId().equalsIgnoreCase(updatedId)) {
                            item.setItemCount(Integer.parseInt(updatedCount));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    updateTotal();
                } catch (JSONException e) {
                    AppLog.logException(e);
                }
            }
        } else if (requestCode == approveRequestCode) {
            // Only a "success" status closes the screen; any other status leaves it open with the
            // loader hidden.
            QuotationApproveResponse response = new Gson().fromJson(result.toString(),
                    QuotationApproveResponse.class);
            if (response.getStatus().equalsIgnoreCase("success")) {
                Intent i = new Intent();
                i.putExtra("RESPONSE", "success");
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        } else if (requestCode == deleteRequestCode) {
            // Reload the list after an item was deleted
            QuotationApi.getInstance(context).getRequestItems(listRequestCode, null, requestId, checklistId, callback);
        }
    }

    @Override
    public void onFetchSuccess(QuotationItemAPI quotationItem) {
        // Adapter callback used for deletion: a confirmation dialog runs deleteQuotation only when
        // the user presses OK.
        if (checklistSubmitted) {
            DialogHelper2.create(context).showMessage(getString(R.string.checklist_submitted));
            return;
        }
        DialogHelper2.create(context).showPlainMessageWithOk(getString(R.string.quotation_delete),
                view -> deleteQuotation(quotationItem, view));
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestParameter) {
        hideLoader();
    }


    @Override
    public void onErrorResponse(int requestCode, JSONObject requestParameter, int status, String message) {
        hideLoader();
    }

    @Override
    public void onAuthError(int requestCode, JSONObject requestParameter, int status, String message) {
        hideLoader();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestParameter) {
        hideLoader();
    }

    @Override
    public void onSaveSuccess(QuotationItemAPI quotationItem) {
        // Opens the image preview only when the item has at least one image.
        if (quotationItem.getImages() == null || quotationItem.getImages().isEmpty()) return;
        Intent i = new Intent(QuotationListingActivity.this, QuotationImagePreview.class);
        i.putExtra("IMAGES_API", quotationItem.getImages());
        startActivity(i);
    }

    @Override
    public void onRemoveSuccess(QuotationItemAPI quotationItem) {
        if (checklistSubmitted) {
            DialogHelper2.create(context).showMessage(getString(R.string.checklist_submitted));
            return;
        }
        // Decrements by one and sends the change; the shown count changes only after the server
        // confirms it in onResponse.
        int count = quotationItem.getItemCount();
        count--;
        updateItemCount(quotationItem.getId(), count);
    }

    @Override
    public void onLoadSuccess(QuotationItemAPI quotationItem) {
        if (checklistSubmitted) {
            DialogHelper2.create(context).showMessage(getString(R.string.checklist_submitted));
            return;
        }
        // Increments by one through the same update path as the decrement above.
        int count = quotationItem.getItemCount();
        count++;
        updateItemCount(quotationItem.getId(), count);
    }
}
