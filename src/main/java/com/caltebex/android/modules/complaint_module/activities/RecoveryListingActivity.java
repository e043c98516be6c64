/*
 * Shows the service recovery items of a location as a filterable multi-select list and returns the
 * chosen ids, their titles and a total cost to the caller. onCreate reads the extras, sets up the
 * views, filter and buttons, then requests the catalogue under tag 594 when online. The reply
 * marks items already chosen and builds a RecoveryAdapter that shares the selectedIds list. The
 * tick button reads that list and the adapter total to build the result; the cross button just
 * closes.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import com.caltebex.android.R;
import com.google.gson.Gson;

import app.adapter4.RecoveryAdapter;
import app.api.ApiListener;
import ui2.BaseActivity;
import app.catalog.CatalogItem;
import app.catalog.CatalogResponse;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.WindowPreferences;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import requests.ServiceRequestApi;

public class RecoveryListingActivity extends BaseActivity implements ApiListener {

    Context context;
    ApiListener apiCallback;
    RelativeLayout addNewLayout;
    /**
     * Holds CatalogItem entries from the reply; it stays null until a successful load, and the
     * tick button does nothing until then.
     */
    ArrayList recoveryItems;
    String locationId;
    String requestCode;
    /**
     * Parsed from the "cost" extra; it stays 0 when the extra is missing or cannot be parsed.
     */
    float cost;
    String categoryId;
    /**
     * The same list object is given to the adapter and later put into the result, so the returned
     * ids are whatever it holds when tick is pressed.
     */
    ArrayList selectedIds = new ArrayList();
    ArrayList emptyList = new ArrayList();
    private RecoveryAdapter recoveryAdapter;
    private EditText filterInput;
    private ImageView clearButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_listing);
        apiCallback = this;
        context = this;

        readIntentExtras();
        initViews();
        initFilter();
        setupClickListeners();
        if (NetworkUtils.getInstance(getApplicationContext()).isConnected()) {
            showLoader();
            ServiceRequestApi.create(context).getRecoveries(594, locationId, null, apiCallback);
        } else {
            // With no connection there is nothing to list, so pressing OK closes the screen.
            DialogHelper2.create(context).showMessageWithOk(getString(R.string.internet_not_available), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("requestCode")) {
            requestCode = getIntent().getStringExtra("requestCode");
        }
        if (getIntent().hasExtra("locationId")) {
            locationId = getIntent().getStringExtra("locationId");
        }
        if (getIntent().hasExtra("cost")) {
            try {
                // For example "12.5" gives 12.5f, while "abc" throws NumberFormatException and a
                // null extra throws NullPointerException, and both are caught and set 0.
                cost = Float.parseFloat(getIntent().getStringExtra("cost"));
            } catch (Exception e) {
                cost = 0;
            }
        }
        categoryId = getIntent().getStringExtra("categoryId");
        if (getIntent().hasExtra("recoveries")) {
            // Replaces the empty default with the ids the caller had already chosen.
            selectedIds = getIntent().getExtras().getStringArrayList("recoveries");
        }
    }

    private void setupClickListeners() {
        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the catalogue has loaded are ignored.
                if (null != recoveryItems) {
                    hideKeyboard();
                    try {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("recoveries", selectedIds);
                        ArrayList<String> names = new ArrayList<String>();
                        // Titles are collected in catalogue order, not in the order they were
                        // picked, matching each item id against the stored ids with contains.
                        for (CatalogItem recoveryItem : (ArrayList<CatalogItem>) recoveryItems) {
                            if (selectedIds.contains(recoveryItem.getId())) {
                                names.add(recoveryItem.getTitle());
                            }
                        }
                        intent.putStringArrayListExtra("recoveryNames", names);
                        // The total is sent as a String built by concatenation, which is the same
                        // form readIntentExtras parses from the "cost" extra.
                        intent.putExtra("cost", "" + recoveryAdapter.getTotalAmount());
                        intent.putExtra("requestCode", requestCode);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        AppLog.logException(e);

                    }
                }

            }
        });

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();

            }
        });

    }

    private void initViews() {
        ((ImageView) findViewById(R.id.leftImage)).setImageResource(R.drawable.ic_icn_x);
        ((ImageView) findViewById(R.id.rightImage)).setImageResource(R.drawable.ic_icn_tick);
        ((TextView) findViewById(R.id.title)).setText(R.string.service_recovery);
        addNewLayout = (RelativeLayout) findViewById(R.id.rl_add_new);
        // This screen offers no way to add an item, so the add-new row stays hidden.
        addNewLayout.setVisibility(View.GONE);
    }

    private void initFilter() {
        filterInput = (EditText) findViewById(R.id.filter);
        filterInput.setVisibility(View.VISIBLE);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s != null && s.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }

                    // Typing before the catalogue arrives only toggles the clear button; the text
                    // is applied when the adapter is built.
                    if (recoveryAdapter != null) {
                        recoveryAdapter.getFilter().filter(s);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterInput.setText("");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Stores this window's name and closes the screen if the user is no longer logged in, so a
        // logged-out session never sees the list.
        WindowPreferences.getInstance(context).setWindow("category_listing_window");
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }
    }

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
        // Only the catalogue reply is handled; replies with other tags are ignored.
        if (requestCode == 594) {
            hideProgress();
            if (response != null) {
                Gson gson = new Gson();
                CatalogResponse catalogResponse = gson.fromJson(response.toString(), CatalogResponse.class);
                // A non-success status leaves the screen empty with no message shown.
                if (catalogResponse.getStatus().equalsIgnoreCase("success")) {
                    recoveryItems = catalogResponse.getResult();
                    if (null != recoveryItems) {
                        // Mark the recoveries that were already chosen
                        if (null != selectedIds && !selectedIds.isEmpty()) {
                            for (CatalogItem recoveryItem : (ArrayList<CatalogItem>) recoveryItems) {
                                if (selectedIds.contains(recoveryItem.getId())) {
                                    recoveryItem.setSelected(true);
                                }
                            }
                        }

                        // The adapter receives the starting cost and the shared id list so its
                        // selections and total build on what was passed in.
                        recoveryAdapter = new RecoveryAdapter(context, recoveryItems, cost, selectedIds);
                        // Applies text typed during loading before the list is attached, so the
                        // first rows shown already match the filter.
                        recoveryAdapter.getFilter().filter(filterInput.getText().toString());
                        ((ListView) findViewById(R.id.lv_inbox)).setAdapter(recoveryAdapter);
                    }
                }

            }
        }
    }


    /**
     * Hides progress and reports the timeout; the list stays as it was.
     */
    @Override
    public void onTimeout(int requestCode, JSONObject json) {
        hideProgress();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }
}
