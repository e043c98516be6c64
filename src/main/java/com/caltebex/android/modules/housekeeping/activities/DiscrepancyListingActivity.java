/*
 * Shows the discrepancy list from HousekeepingApi in a filterable list. onCreate sets up the
 * toolbar, the list and the filter field, binds the toolbar taps, then starts the first fetch,
 * which the refresh button can repeat. Each fetch opens a progress dialog that every callback for
 * it closes, either once a new adapter is attached or together with an error message. The right
 * frame, shown with an add icon, leaves this list for the service-area picker.
 */
package com.caltebex.android.modules.housekeeping.activities;

import android.content.Context;
import android.content.Intent;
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
import app.chat.mention.DialogHelper2;
import app.housekeeping.rooms.DiscrepancyAdapter;

import com.caltebex.android.R;
import com.caltebex.android.modules.request_creation.activities.ListServiceAreaForRequest;
import com.google.gson.Gson;

import api.housekeeping.HousekeepingApi;

import java.util.ArrayList;

import org.json.JSONObject;

import discrepancy.DiscrepancyResponse;

public class DiscrepancyListingActivity extends ui2.BaseActivity implements ApiListener {

    /**
     * Set to the activity itself in onCreate and used as the Context for the API singleton, the
     * adapter and every dialog.
     */
    Context context;
    /**
     * Also this activity; passed to the fetch so the reply arrives in onResponse or one of the
     * failure callbacks below.
     */
    ApiListener apiCallback;
    RecyclerView recyclerView;
    private EditText filterEditText;
    private ImageView clearButton;
    /**
     * Null until the first successful fetch that carries a list; each later such fetch replaces it
     * with a new instance.
     */
    DiscrepancyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsc_checklist);
        context = this;
        apiCallback = this;

        // initViews must run before fetchDiscrepancies, because showDiscrepancies sets its adapter
        // on the recyclerView found there.
        initViews();
        bindClickListeners();
        fetchDiscrepancies();
    }

    private void bindClickListeners() {
        findViewById(R.id.rightFrame).setOnClickListener(this::onRightFrameClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onLeftFrameClicked);
        findViewById(R.id.rightSearch).setOnClickListener(this::onSearchClicked);
    }

    private void initViews() {

        TextView title = findViewById(R.id.title);
        setToolbarTitle(title, getString(R.string.discrepant_rooms));
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_icn_add);
        // The search frame is shown here but acts as a refresh: its icon is set to a refresh image
        // and its click reruns the fetch.
        findViewById(R.id.rightSearch).setVisibility(View.VISIBLE);
        ImageView rightSearchImage = findViewById(R.id.rightSearchImage);
        rightSearchImage.setImageResource(R.drawable.ic_refresh);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        setupFilter();

    }

    private void onRightFrameClicked(View view) {
        openServiceAreaPicker();
    }

    private void onLeftFrameClicked(View view) {
        finish();
    }

    private void onSearchClicked(View view) {
        fetchDiscrepancies();
    }
    /**
     * Setting empty text fires onTextChanged, which hides the clear button and runs the filter
     * with an empty string.
     */
    private void onClearFilterClicked(View view) {
        filterEditText.setText("");
    }

    private void fetchDiscrepancies() {
        showProgressDialog(getString(R.string.pls_wait));
        // No request body is sent; 748 is the code onResponse checks to recognise this reply.
        HousekeepingApi.getInstance(context).getDiscrepancyRequests(748, null, apiCallback);
    }

    private void openServiceAreaPicker() {
        Intent in = new Intent(this, ListServiceAreaForRequest.class);
        // Both flags are sent as the string "true", not as booleans.
        in.putExtra("forDscRooms", "true");
        in.putExtra("guestRooms", "true");
        startActivity(in);
    }


    /**
     * The progress dialog opened by fetchDiscrepancies is closed only after the new adapter is
     * attached, so rows come from the latest fetch alone.
     */
    private void showDiscrepancies(ArrayList discrepancies) {
        adapter = new DiscrepancyAdapter(context, discrepancies);
        recyclerView.setAdapter(adapter);
        dismissProgressDialog();
    }

    @Override
    public void onResponse(int requestCode, JSONObject request, JSONObject response) {
        // Replies for any other request code are ignored.
        if (requestCode == 748) {
            Gson gson = new Gson();
            DiscrepancyResponse discrepancyResponse = gson.fromJson(response.toString(), DiscrepancyResponse.class);
            // A null parse result or any status other than "success", compared ignoring case,
            // closes the dialog and shows the invalid-response message.
            if (discrepancyResponse != null && discrepancyResponse.getStatus().equalsIgnoreCase("success")) {
                // A missing list only closes the dialog; an empty list clears the rows shown
                // before.
                if (discrepancyResponse.getResult().getDiscrepancies() != null) {
                    showDiscrepancies(discrepancyResponse.getResult().getDiscrepancies());
                } else {
                    dismissProgressDialog();
                }

            } else {
                dismissProgressDialog();
                DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {
        // None of the failure callbacks check requestCode; each closes the progress dialog first,
        // and network and timeout failures use the plain message style.
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject request, int errorCode, String response) {
        dismissProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));

    }

    @Override
    public void onAuthError(int requestCode, JSONObject request, int errorCode, String response) {
        dismissProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.invalid_response));
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {
        dismissProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));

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
                // A null or empty value hides the clear button, so it shows only while there is
                // text to clear.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // The adapter is null until the first list arrives, so text typed before then
                // filters nothing.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(this::onClearFilterClicked);
    }
}
