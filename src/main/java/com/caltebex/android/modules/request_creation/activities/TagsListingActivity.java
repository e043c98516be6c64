/*
 * Shows the tags of one service category fetched from the server and lets the user filter them by
 * typing, tick tags, and optionally create a new tag. The selected ids and names are returned to
 * the caller as JSON array strings. onCreate reads the extras (category id, preselected tag ids,
 * request code), wires the views and requests the category under code 555. The 555 response builds
 * the list adapter and ticks the preselected tags. Adding a tag sends request 556, and its
 * response turns the current ticks into the preselection and reloads via 555.
 */
package com.caltebex.android.modules.request_creation.activities;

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

import com.caltebex.android.R;
import com.google.gson.Gson;
import com.elrevio.messageboxcore.apis_new.modules.requests.category_details.CategoryDetailsResponse;
import com.elrevio.messageboxcore.apis_new.modules.requests.category_details.TagsItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import app.adapter3.TagSelectionAdapter;
import app.api.ApiListener;
import app.chat.mention.DialogHelper2;
import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.WindowPreferences;

import ui2.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ServiceRequestApi;

import java.util.ArrayList;

public class TagsListingActivity extends BaseActivity implements ApiListener {
    Context context;
    private EditText filterEditText;
    private ImageView clearIcon;
    RelativeLayout addNewLayout;
    private TagSelectionAdapter tagsAdapter;
    /**
     * Raw list of TagsItem from the last successful 555 response, null until then. It is the full
     * unfiltered list, read by containsTag, onDoneClicked and the 556 handler.
     */
    private ArrayList tagItems;
    /**
     * Set to this activity in onCreate before any request is sent, since every ServiceRequestApi
     * call passes it as the listener.
     */
    ApiListener responseCallback;
    String categoryId;
    /**
     * Tag ids to tick on the next load: first parsed from the "tags" extra, then rebuilt from the
     * current ticks after each add.
     */
    JSONArray preselectedTags;
    /**
     * True unless the server's userAllowedTag value is "N" in any case; when false, typing never
     * shows the add-new row.
     */
    boolean userAllowedTag;
    /**
     * Echoed back unchanged in the result intent; it stays null when the extra is absent.
     */
    String requestCode;

    private void clearFilter(View v) {
        filterEditText.setText("");
    }

    /**
     * Exact, case-insensitive name match over the whole list, not the filtered view. For example,
     * typing "Urgent" matches an existing "urgent", so no add row is offered. It is only reached
     * from the watcher once an adapter exists.
     */
    private boolean containsTag(CharSequence tagName) {
        if (tagItems.isEmpty()) {
            return false;
        }

        for (Object item : tagItems) {
            TagsItem tagsItem = (TagsItem) item;
            if (tagsItem.getTagName().equalsIgnoreCase(tagName.toString())) {
                return true;
            }
        }

        return false;
    }

    private void initFilterView() {
        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearIcon = findViewById(R.id.iv_clear);

        /*
         * Filter the tag list as the user types
         */
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s != null && s.length() > 0) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }

                    // Before the first load there is no adapter, so typing only toggles the clear
                    // icon; the 555 handler later applies whatever text is in the box.
                    if (tagsAdapter != null) {
                        tagsAdapter.getFilter().filter(s);

                        // If user is allowed add new tag
                        if (userAllowedTag) {
                            // Keep track if we need to show add new layout
                            updateAddNewVisibility(s);
                        }
                    }
                } catch (Exception e) {
                    // Failures from filtering or visibility changes are only logged, so a bad
                    // keystroke never crashes the screen.
                    AppLog.logException(e);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*
         * On text clear click
         */
        clearIcon.setOnClickListener(this::clearFilter);
    }

    /**
     * Sends the category id and a one-element "tags" array holding the typed name under request
     * code 556. When offline, it shows a message and sends nothing.
     */
    private void addNewTag(String customTag) {
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            showProgressDialog();

            JSONObject request = new JSONObject();
            try {
                JSONArray tagNames = new JSONArray();
                tagNames.put(customTag);

                request.put("serviceCategory", categoryId);
                request.put("tags", tagNames);
            } catch (JSONException e) {
                // A JSON failure is only logged; the request below is still sent with whatever
                // fields were already put.
                AppLog.logException(e);
            }

            ServiceRequestApi.create(context).getTags(556, request, responseCallback);
        } else {
            DialogHelper2.create(context).showPlainMessage(getString(R.string.internet_not_available));
        }
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("requestCode")) {
            requestCode = getIntent().getStringExtra("requestCode");
        }

        // Read without a presence check, so categoryId is null when the extra is missing, and that
        // null goes into every request.
        categoryId = getIntent().getStringExtra("categoryId");

        if (getIntent().hasExtra("tags")) {
            try {
                preselectedTags = new JSONArray(getIntent().getStringExtra("tags"));
            } catch (JSONException e) {
                // On malformed JSON, preselectedTags stays null, so nothing is pre-ticked.
                AppLog.logException(e);
            }
        }
    }

    /**
     * Decides the add row: empty text hides it, a name already in the list hides it, and any other
     * text shows it. For example, with "night" typed and only "Urgent" loaded, the row is visible.
     */
    private void updateAddNewVisibility(CharSequence s) {
        if (s == null || s.length() == 0) {
            addNewLayout.setVisibility(View.GONE);
        } else {
            if (containsTag(s)) {
                addNewLayout.setVisibility(View.GONE);
            } else {
                addNewLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setupButtons() {
        findViewById(R.id.btn_add_new).setOnClickListener(this::onAddNewClicked);
        findViewById(R.id.rightFrame).setOnClickListener(this::onDoneClicked);
        findViewById(R.id.leftFrame).setOnClickListener(this::onCancelClicked);
    }

    private void bindViews() {
        ImageView leftImage = findViewById(R.id.leftImage);
        leftImage.setImageResource(R.drawable.ic_icn_x);
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_icn_tick);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.tags);

        addNewLayout = findViewById(R.id.rl_add_new);
    }

    private void onAddNewClicked(View v) {
        String tagName = filterEditText.getText().toString();
        // Only empty text is skipped; the text is not trimmed, so spaces are sent as part of the
        // name.
        if (!tagName.isEmpty()) {
            addNewTag(tagName);
        }
    }

    /**
     * Does nothing until tags have loaded. It walks the full list, so ticked tags hidden by the
     * current filter are still returned.
     */
    private void onDoneClicked(View v) {
        if (tagItems != null) {
            hideKeyboard();

            JSONArray tagIds = new JSONArray();
            JSONArray tagNames = new JSONArray();

            // Ids and names are filled in the same order, so index i of each array describes the
            // same tag, e.g. ["4","9"] and ["Urgent","Night"].
            for (Object item : tagItems) {
                TagsItem tagsItem = (TagsItem) item;
                if (tagsItem.isSelected()) {
                    tagIds.put(tagsItem.getTagId());
                    tagNames.put(tagsItem.getTagName());
                }
            }

            try {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("tags", tagIds.toString());
                returnIntent.putExtra("tagNames", tagNames.toString());
                returnIntent.putExtra("requestCode", requestCode);
                setResult(RESULT_OK, returnIntent);
                finish();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    private void onCancelClicked(View v) {
        hideKeyboard();
        finish();
    }

    /**
     * Used as the OK action of the offline dialog shown at startup; it only closes the screen and
     * does not retry the fetch.
     */
    private void onRetryClicked(View v) {
        finish();
    }

    @Override
    public void onResponse(int requestCode, JSONObject requestData, JSONObject responseData) {
        // Category load, both the initial one and the reload after an add. If the status is not
        // "success", the dialog is closed and the list is left unchanged.
        if (requestCode == 555) {
            hideProgressDialog();

            if (responseData != null) {
                CategoryDetailsResponse response = new Gson().fromJson(responseData.toString(), CategoryDetailsResponse.class);

                if (response.getStatus().equalsIgnoreCase("success")) {
                    userAllowedTag = !response.getResult().getUserAllowedTag().equalsIgnoreCase("N");
                    tagItems = response.getResult().getTags();
                    if (tagItems != null && !tagItems.isEmpty()) {
                        if (preselectedTags != null && preselectedTags.length() > 0) {
                            ArrayList tagIds = new ArrayList();
                            // Add already selected tag ids
                            if (preselectedTags != null) {
                                for (int i = 0; i < preselectedTags.length(); i++) {
                                    try {
                                        tagIds.add(preselectedTags.getString(i));
                                    } catch (JSONException e) {
                                        AppLog.logException(e);
                                    }
                                }
                            }

                            // Set selected flag on the tags whose ids were preselected
                            for (Object item : tagItems) {
                                TagsItem tagsItem = (TagsItem) item;
                                // contains uses equals against the strings read from the
                                // preselection array, so a tag is ticked only when its id equals
                                // one of those entries.
                                if (tagIds.contains(tagsItem.getTagId())) {
                                    tagsItem.setSelected(true);
                                }
                            }
                        }


                        // Each load replaces the adapter. Re-applying the current filter text
                        // keeps the list consistent with what the user already typed.
                        tagsAdapter = new TagSelectionAdapter(context, tagItems);
                        tagsAdapter.getFilter().filter(filterEditText.getText().toString());
                        ListView listView = findViewById(R.id.lv_inbox);
                        listView.setAdapter(tagsAdapter);
                    }
                }
            }
        } else if (requestCode == 556) {
            // After an add, the full category is fetched again so the new tag appears with a
            // server id; the tags ticked so far become the preselection of that reload. The
            // progress dialog opened by addNewTag stays open until that reload answers.
            preselectedTags = new JSONArray();
            for (Object item : tagItems) {
                if (((TagsItem) item).isSelected()) {
                    preselectedTags.put(((TagsItem) item).getTagId());
                }
            }
            ServiceRequestApi.create(context).getServiceCategory(555, null, categoryId, responseCallback);
            // Hides the add row at once; it stays hidden until the filter text next changes.
            addNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject requestData) {
        // The network, server-error and timeout callbacks each close the progress dialog and show
        // a message; none of them retries.
        hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.check_network_connection));
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject requestData, int errorCode, String errorMessage) {
        hideProgressDialog();
        DialogHelper2.create(context).showMessage(getResources().getString(R.string.server_error));
    }

    @Override
    public void onTimeout(int requestCode, JSONObject requestData) {
        hideProgressDialog();
        DialogHelper2.create(context).showPlainMessage(getResources().getString(R.string.time_out_error));
    }

    /**
     * No handling here, and the progress dialog is not hidden by this callback.
     */
    @Override
    public void onAuthError(int requestCode, JSONObject requestData, int errorCode, String errorMessage) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_listing);
        responseCallback = this;
        context = this;

        // Read intent data
        readIntentExtras();
        // Now bind and setup views
        bindViews();
        // Init filter view
        initFilterView();
        // Setup buttons
        setupButtons();

        // Check network connectivity, if connected fetch data else show alert
        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            showProgressDialog();
            ServiceRequestApi.create(context).getServiceCategory(555, null, categoryId, responseCallback);
        } else {
            // When offline at startup, no fetch is made, and OK on the dialog closes the activity.
            DialogHelper2.create(context).showPlainMessageWithOk(getString(R.string.internet_not_available), this::onRetryClicked);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        WindowPreferences.getInstance(context).setWindow("");

        // Checked on every resume, so the screen closes as soon as it returns to the foreground
        // after a logout.
        if (!AppPreferences2.getInstance(context).isLoginStatus()) {
            finish();
        }
    }
}
