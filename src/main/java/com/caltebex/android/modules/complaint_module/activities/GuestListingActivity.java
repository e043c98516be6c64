/*
 * Lets the user pick a guest for a location, or add a walk-in guest by typed name, and returns the
 * choice to the caller as a result Intent. onCreate reads the extras, wires the views and filter,
 * then fetches the guest list. Replies arrive through the ApiListener callbacks and are told apart
 * by tag: 596 fills the list, while 597 (adding a guest) finishes the screen at once. Both paths
 * put the same extra keys and echo the caller's requestCode string.
 */
package com.caltebex.android.modules.complaint_module.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter4.GuestAdapter;
import app.api.ApiListener;
import app.api2.HousekeepingApi;
import ui2.BaseActivity;
import app.chat.mention.DialogHelper2;
import guest.GuestItem;
import guest.GuestResponse;
import app.response.model.ResultEnvelope;
import app.util.AppLog;
import app.util.NetworkUtils;

public class GuestListingActivity extends BaseActivity implements ApiListener {

    Context context;
    ApiListener apiCallback;
    String locationId;
    /**
     * Passed back unchanged in the result so the caller can match it; it stays null when the extra
     * is absent.
     */
    String requestCode;

    private EditText filterInput;
    private ImageView clearButton;
    RelativeLayout addNewLayout;
    RecyclerView guestList;
    /**
     * Stays null until the first successful guest reply, so the text watcher checks it before
     * filtering.
     */
    GuestAdapter guestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        context = this;
        apiCallback = this;
        readIntentExtras();
        initViews();
        initFilter();
        // Runs last because the reply handler needs locationId, the list view and the filter field
        // already set.
        fetchGuests();
    }

    private void initFilter() {
        filterInput = (EditText) findViewById(R.id.filter);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        filterInput.setVisibility(View.VISIBLE);
        filterInput.addTextChangedListener(new TextWatcher() {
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
                // Before the list arrives, typing only toggles the clear button; the text is
                // applied to the adapter once the reply builds it.
                if (guestAdapter != null) {
                    guestAdapter.getFilter().filter(s);
                    toggleAddNewVisibility(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(this::onClearClick);
    }

    private void readIntentExtras() {
        // May be null when the extra is missing, and it is sent to the server as is.
        locationId = getIntent().getStringExtra("locationId");
        if (getIntent().hasExtra("requestCode")) {
            requestCode = getIntent().getStringExtra("requestCode");
        }
    }

    // The "add new" option is offered once at least three characters are typed
    private void toggleAddNewVisibility(CharSequence s) {
        if (s != null && s.length() >= 3) {
            addNewLayout.setVisibility(View.VISIBLE);
        } else {
            addNewLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.guest);
        addNewLayout = (RelativeLayout) findViewById(R.id.rl_add_new);
        guestList = (RecyclerView) findViewById(R.id.rv_list);
        guestList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onRefreshClick);
        findViewById(R.id.btn_add_new).setOnClickListener(this::onAddNewClick);
    }

    /**
     * The adapter calls this on an item tap; it builds the name from the first name and the last
     * name, using "" for a null last name, so "Ann" with no last name becomes "Ann " with a
     * trailing space.
     */
    private void returnGuestResult(String guestName, GuestItem guestItem) {
        Intent intent = new Intent();
        intent.putExtra("guestName", guestItem.getFirstName() + " " + (guestItem.getLastName() == null ? "" : guestItem.getLastName()));
        intent.putExtra("vipCode", guestItem.getGuestVIPCode());
        intent.putExtra("arrival", guestItem.getGuestArrivalDate());
        intent.putExtra("departure", guestItem.getGuestDepartureDate());
        intent.putExtra("guestId", guestItem.getUserId());
        intent.putExtra("serviceAreaId", guestItem.getRoomId());
        intent.putExtra("serviceAreaName", guestItem.getRoomNo());
        intent.putExtra("requestCode", requestCode);
        // RESULT_OK plus finish hands the Intent back to the calling screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Refetching builds a new adapter on success, replacing the old list.
     */
    private void onRefreshClick(View view) {
        fetchGuests();
    }

    private void onAddNewClick(View view) {
        // Submits the raw typed text; the method itself only rejects empty input, while the button
        // is visible only from three characters.
        String inputText = filterInput.getText().toString();
        if (!inputText.isEmpty()) {
            submitGuest(inputText);
        }
    }

    private void onClearClick(View view) {
        filterInput.setText("");
    }

    private void fetchGuests() {
        // When offline, no request is sent and no progress is shown, only a message.
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showProgress(getResources().getString(R.string.pls_wait));
            // 596 tags the guest fetch so onResponse can tell its reply from the add-guest reply,
            // 597.
            HousekeepingApi.create(context).searchWalkinGuests(596, null, locationId, apiCallback);
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }
    }

    private void submitGuest(String text) {
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            // The body carries the typed name and the location id.
            JSONObject json = new JSONObject();
            try {
                json.put("guestName", text);
                json.put("companyLocation", locationId);
                // Progress is shown only after both puts succeed, so a JSONException is logged
                // without leaving a spinner up.
                showProgress(getResources().getString(R.string.pls_wait));
                HousekeepingApi.create(context).getUserGuests(597, json, apiCallback);
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }
    }

    /**
     * Hides progress and shows the same dialog whichever request failed.
     */
    @Override
    public void onNetworkError(int requestCode, JSONObject json) {
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject json, int errorCode, String errorMessage) {
        hideProgress();
        DialogHelper2.create(context).showImportantMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onAuthError(int requestCode, JSONObject json, int serverResposeCode, String errorMessage) {

    }

    @Override
    public void onResponse(int requestCode, JSONObject headers, JSONObject response) {
        // Tags set in fetchGuests and submitGuest pick the branch; any other tag is ignored.
        if (requestCode == 596) {
            hideProgress();
            Gson gson = new Gson();
            GuestResponse guestResponse = gson.fromJson(response.toString(), GuestResponse.class);
            // On a non-success status, progress is hidden but nothing is shown and the current
            // list is kept.
            if (guestResponse.getStatus().equalsIgnoreCase("success")) {
                guestAdapter = new GuestAdapter(context, guestResponse.getResult().getGuests(), this::returnGuestResult);
                guestList.setAdapter(guestAdapter);
                // Reapplies whatever was typed while the request was running, so the new list
                // starts already filtered.
                guestAdapter.getFilter().filter(filterInput.getText());
            }
        } else if (requestCode == 597) {
            hideProgress();
            Gson gson = new Gson();
            ResultEnvelope resultEnvelope = gson.fromJson(response.toString(), ResultEnvelope.class);
            // The new guest is returned with the same keys as a picked guest; vipCode and dates
            // are empty strings since the reply does not carry them, and the numeric user id is
            // turned into a String.
            if (resultEnvelope.getStatus().equalsIgnoreCase("success")) {
                Intent intent = new Intent();
                intent.putExtra("guestName", resultEnvelope.getResult().getData().getGuestName());
                intent.putExtra("vipCode", "");
                intent.putExtra("arrival", "");
                intent.putExtra("departure", "");
                intent.putExtra("guestId", String.valueOf(resultEnvelope.getResult().getData().getUserId()));
                intent.putExtra("serviceAreaId", resultEnvelope.getResult().getData().getServiceAreaId());
                intent.putExtra("serviceAreaName", resultEnvelope.getResult().getData().getServiceAreaName());
                // this is needed because the parameter requestCode shadows the field.
                intent.putExtra("requestCode", this.requestCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    public void onTimeout(int requestCode, JSONObject json) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }
}
