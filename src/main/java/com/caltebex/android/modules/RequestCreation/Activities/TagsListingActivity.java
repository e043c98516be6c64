/*
 * Lets the user pick tags for a service category and returns the chosen values as a JSON array
 * string. onCreate sends a tag-list request through agh when the ama.a check passes, and the reply
 * reaches the a(int, JSONObject, JSONObject) callback, which pre-selects tags named in the
 * incoming tags extra and builds the adapter. Typing filters the adapter and shows an add-new row
 * only for text that matches no loaded tag; adding sends the tag, then requests the list again
 * while keeping the current selections. The done button gathers the selected tags into the result
 * intent.
 */
package com.caltebex.android.Modules.RequestCreation.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.google.gson.Gson;
import com.instabug.apm.aaq;
import com.instabug.apm.agh;
import com.instabug.apm.ago;
import com.instabug.apm.agr;
import com.instabug.apm.als;
import com.instabug.apm.ama;
import com.instabug.apm.amd;
import com.instabug.apm.sw;
import com.instabug.apm.uj;
import com.instabug.apm.uz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsListingActivity extends BaseActivity implements aaq {

    /**
     * Null until the first successful load reply, so the done button ignores taps until then; each
     * later reply replaces it with new objects.
     */
    private ArrayList<agr> tags;
    Context context;
    /**
     * Set to this activity, so every agh request reports back through the a and b callbacks below.
     */
    aaq listener;
    String categoryId;
    /**
     * Values used to pre-select tags on load; after a tag is added it is rebuilt from the current
     * selections so they survive the reload.
     */
    JSONArray initialTags;
    private sw tagsAdapter;
    private GMMCustomEditText searchEditText;
    private Drawable searchIcon;
    private Drawable clearIcon;
    RelativeLayout addNewLayout;

    /**
     * These ids let the shared success callback tell a list load from an add.
     */
    final int loadTagsRequestId = 1;
    final int addTagRequestId = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_listing);

        listener = this;
        context = this;
        readIntentExtras();
        setupViews();
        setupClickListeners();

        // When the check fails no request is sent and tags stays null, so the done button does
        // nothing.
        if (ama.a(getApplicationContext()).a()) {
            showProgress();
            agh.a(context).b(loadTagsRequestId, null, categoryId, listener);
        } else {
            uj.a(context).c(getString(R.string.internet_not_available));
        }
    }

    @Override
    protected void onResume() {
        new amd(getApplicationContext()).a("category_listing_window");
        // Checked on every resume, so returning to this screen can close it once
        // als.a(context).s() is false.
        if (!als.a(context).s()) {
            finish();
        }
        super.onResume();
    }

    /**
     * A tags extra that is not valid JSON is ignored, leaving initialTags null so nothing is
     * pre-selected.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        categoryId = getIntent().getStringExtra("categoryId");
        if (getIntent().hasExtra("tags")) {
            try {
                initialTags = new JSONArray(getIntent().getStringExtra("tags"));
            } catch (JSONException e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {

        ImageView left = ((ImageView) findViewById(R.id.leftImage));
        left.setImageResource(R.drawable.ic_icn_x);
        ImageView right = ((ImageView) findViewById(R.id.rightImage));
        right.setImageResource(R.drawable.ic_icn_tick);

        searchEditText = (GMMCustomEditText) findViewById(R.id.filter);
        searchEditText.setVisibility(View.VISIBLE);
        clearIcon = getResources().getDrawable(R.drawable.clear_btn);
        searchIcon = getDrawableCompat(this, R.drawable.icn_search);
        searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);

        ((TextView) findViewById(R.id.title)).setText(R.string.tags);

        addNewLayout = (RelativeLayout) findViewById(R.id.rl_add_new);
        searchEditText.addTextChangedListener(new TextWatcher() {

            // Any exception from the icons, filter or row update is printed and swallowed so
            // typing is never interrupted.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                    } else {
                        searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                    }
                    // The adapter exists only after a successful load, so before then only the
                    // icons change and the add-new row is left alone.
                    if (tagsAdapter != null) {
                        tagsAdapter.getFilter().filter(s);
                        updateAddNewVisibility(s);
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        searchEditText.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the row for empty text or text equal to a loaded tag ignoring case; e.g. with a tag
     * "Urgent", typing "urgent" hides it and "urgen" shows it.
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

    /**
     * Checks every loaded tag, not only those the filter shows; tags is non-null here because the
     * caller runs this only once tagsAdapter exists.
     */
    private boolean containsTag(CharSequence s) {
        if (tags.size() == 0) {
            return false;
        }
        for (agr item : tags) {
            if (item.c().equalsIgnoreCase(s.toString())) {
                return true;
            }
        }
        return false;
    }

    private void setupClickListeners() {
        findViewById(R.id.btn_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is sent without trimming; an empty field does nothing.
                String tag = searchEditText.getText().toString();
                if (tag.length() > 0) {
                    addTag(tag);
                }
            }
        });

        findViewById(R.id.rightFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded list there is nothing to return, so the tap is ignored.
                if (tags == null) {
                    return;
                }
                hideKeyboard();
                JSONArray selectedTags = new JSONArray();
                // Collects b() of every tag whose a() flag is set; e.g. two selected tags give a
                // two-element array string, and none gives an empty array.
                for (agr item : tags) {
                    if (item.a()) {
                        selectedTags.put(item.b());
                    }
                }
                try {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("tags", selectedTags.toString());
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });

        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without setResult, so the caller gets the default canceled result.
                hideKeyboard();
                finish();
            }
        });
    }

    /**
     * Sends {"serviceCategory": categoryId, "tags": [tag]} under addTagRequestId; progress shown
     * here stays up until the follow-up list load hides it.
     */
    private void addTag(String tag) {
        if (ama.a(getApplicationContext()).a()) {
            showProgress();
            JSONObject data = new JSONObject();
            try {
                JSONArray arr = new JSONArray();
                arr.put(tag);
                data.put("serviceCategory", categoryId);
                data.put("tags", arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            agh.a(context).i(addTagRequestId, data, listener);
        } else {
            uj.a(context).c(getString(R.string.internet_not_available));
        }
    }

    /**
     * Success callback shared by both requests and told apart by requestId.
     */
    @Override
    public void a(int requestId, JSONObject data, JSONObject result) {
        if (requestId == loadTagsRequestId) {
            hideProgress();
            if (result != null) {
                Gson gson = new Gson();
                ago categoryResponse = gson.fromJson(result.toString(), ago.class);

                // Any status other than success, or an empty tag list, leaves the previous list
                // and adapter on screen.
                if (categoryResponse.b().equalsIgnoreCase("success")) {
                    tags = categoryResponse.a().a();
                    if (tags != null && tags.size() > 0) {
                        if (initialTags != null && initialTags.length() > 0) {
                            ArrayList<String> initialTagsArray = new ArrayList<>();
                            if (initialTags != null) {
                                for (int idx = 0; idx < initialTags.length(); idx++) {
                                    try {
                                        initialTagsArray.add(initialTags.getString(idx));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // A tag is pre-selected when its b() value appears exactly, case
                            // included, among the initial values.
                            for (agr tagItem : tags) {
                                if (initialTagsArray.contains(tagItem.b())) {
                                    tagItem.a(true);
                                }
                            }
                        }
                        tagsAdapter = new sw(context, tags);
                        // The current search text is applied again, so a reload after adding keeps
                        // the same filter.
                        tagsAdapter.getFilter().filter((searchEditText.getText().toString()));
                        ((ListView) findViewById(R.id.lv_inbox)).setAdapter(tagsAdapter);
                    }
                }
            }
        } else if (requestId == addTagRequestId) {
            // Selections are copied into initialTags before reloading, because the reload parses
            // fresh tag objects and would otherwise drop them.
            initialTags = new JSONArray();
            for (agr item : tags) {
                if (item.a()) {
                    initialTags.put(item.b());
                }
            }
            agh.a(context).b(loadTagsRequestId, null, categoryId, listener);
            // The new tag now exists in the list, so the add-new row is hidden right away instead
            // of waiting for more typing.
            addNewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(int requestId, JSONObject data, int statusCode, String statusDescription) {

    }

    /**
     * Hides progress and shows the time-out message, whichever request was waiting.
     */
    @Override
    public void a(int requestId, JSONObject data) {
        hideProgress();
        uj.a(context).c(getResources().getString(R.string.time_out_error));
    }

    /**
     * Hides progress and shows the server error message for either request.
     */
    @Override
    public void b(int requestId, JSONObject data, int statusCode, String statusDescription) {
        hideProgress();
        uj.a(context).b(getResources().getString(R.string.server_error));
    }

    /**
     * Hides progress and shows the network connection message for either request.
     */
    @Override
    public void b(int requestId, JSONObject data) {
        hideProgress();
        uj.a(context).b(getResources().getString(R.string.check_network_connection));
    }
}
