/*
 * Lets the user pick one location, loaded in the background from the locations content provider.
 * The choice is returned as the activity result: id, name, category, service standard, SLA type,
 * workflow ids and tag flag. onCreate reads the extras, which set both the query filter and the
 * location to preselect, then builds the views and filter and starts the load. onLocationsLoaded
 * turns the cursor into LocationItem objects and installs the adapter. Typing narrows the adapter,
 * the tick returns the selection and the X closes without a result.
 */
package com.caltebex.android.modules.request_creation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.model.LocationItem;

import app.adapter3.LocationAdapter;
import ui2.BaseActivity;
import app.provider.CursorQueryTask;
import app.provider.DbUris;
import app.provider.QueryBuilder;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class ListLocationsForRequest extends BaseActivity {

    Context context;
    /**
     * Holds the requestCode extra, which is echoed back unchanged under requestCode in the result.
     */
    String selectedLocationId;
    private ListView listView;
    private EditText filterEditText;
    private LocationAdapter adapter;
    private ArrayList locations;
    /**
     * Set when a callingActivity extra is present; it limits the query to pms_status '1' and
     * forces preselection.
     */
    boolean fromCallingActivity;
    boolean losOnly;
    private LocationItem selectedLocation;
    /**
     * Holds the numeric selectedLocation extra; 0 means nothing is preselected, and
     * onLocationsLoaded compares it with each row's location_id.
     */
    private int requestCode = 0;
    private ImageView clearButton;

    private void readIntentExtras() {
        if (getIntent().hasExtra("requestCode")) {
            selectedLocationId = getIntent().getStringExtra("requestCode");
        }

        if(getIntent().hasExtra("callingActivity")){
            fromCallingActivity = true;
            // With callingActivity present, selectedLocation is required: a missing extra throws
            // NullPointerException, and a non-numeric one throws NumberFormatException.
            requestCode = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("selectedLocation")));
        }else if (getIntent().hasExtra("selectedLocation")) {
            requestCode = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("selectedLocation")));
        }


        if(getIntent().hasExtra("type")){
            if(getIntent().getStringExtra("type") != null){
                // Case-insensitive, so "LOS" and "los" both set losOnly.
                if(getIntent().getStringExtra("type").equalsIgnoreCase("los")){
                    losOnly = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animations apply to the close that super starts.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }



    /**
     * fromCallingActivity takes precedence over losOnly. Casting location_id to unsigned sorts ids
     * numerically, so "9" comes before "10", whereas text order would put it after.
     */
    private QueryBuilder createQuery() {
        QueryBuilder builder;
        if(fromCallingActivity){
            builder = new QueryBuilder(DbUris.LOCATIONS_URI, "pms_status='1'", "cast(location_id as unsigned) ASC", null);
        }else {
            if(losOnly) {
                builder = new QueryBuilder(DbUris.LOCATIONS_URI, "los_status=?", "cast(location_id as unsigned) ASC", new String[]{"1"});
            }else {
                builder = new QueryBuilder(DbUris.LOCATIONS_URI, null, "cast(location_id as unsigned) ASC", null);
            }
        }
        // The query runs as type 1.
        builder.setType(1);
        return builder;

    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onCancelClick);
        findViewById(R.id.rightFrame).setOnClickListener(this::onConfirmClick);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.location));

        LinearLayout tabs = (LinearLayout)findViewById(R.id.tab_bar);
        tabs.setVisibility(View.GONE);

        ImageView iconRight = (ImageView) findViewById(R.id.leftImage);
        iconRight.setImageResource(R.drawable.ic_icn_x);
        ImageView iconLeft = (ImageView) findViewById(R.id.rightImage);
        iconLeft.setImageResource(R.drawable.ic_icn_tick);

        listView = (ListView) findViewById(R.id.favList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onCancelClick(View view) {
        hideKeyboard();
        finish();
    }

    private void onConfirmClick(View view) {
        returnSelection();
    }

    /**
     * A null or empty cursor leaves adapter null, so the list stays empty and confirming does
     * nothing.
     */
    private void onLocationsLoaded(Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                locations = new ArrayList();
                do {

                    // A non-numeric location_id throws NumberFormatException here.
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
                    String locationCode = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
                    String slaType = cursor.getString(cursor.getColumnIndexOrThrow("sla_type_new"));
                    String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("loc_category_id"));
                    String serviceStd = cursor.getString(cursor.getColumnIndexOrThrow("loc_service_std"));
                    String lostWorkFlow = cursor.getString(cursor.getColumnIndexOrThrow("lost_work_flow_id"));
                    String foundWorkFlow = cursor.getString(cursor.getColumnIndexOrThrow("found_work_flow_id"));
                    String tagFlag = cursor.getString(cursor.getColumnIndexOrThrow("complaint_tag_validation"));

                    LocationItem item = new LocationItem(id, locationCode, name, categoryId, serviceStd);
                    item.setSlaType(slaType);
                    item.setLostWorkFlowID(lostWorkFlow);
                    item.setFoundWorkFlowId(foundWorkFlow);
                    item.setComplaintTagValidation(tagFlag);
                    locations.add(item);

                    // If several rows share the id, the last one wins.
                    if (requestCode == id) {
                        selectedLocation = item;
                    }
                } while (cursor.moveToNext());

                adapter = new LocationAdapter(context, locations);
                // An empty filter shows every location.
                adapter.getFilter().filter("");
                listView.setAdapter(adapter);
                // With fromCallingActivity set, selectItem is called even when requestCode is 0,
                // and selectedLocation is null if no row matched.
                if (fromCallingActivity || requestCode > 0) {
                    adapter.selectItem(selectedLocation);
                }
            }
            cursor.close();
        }

    }

    /**
     * Emptying the text fires the watcher, which hides the clear button and removes the filter.
     */
    private void clearFilter(View v) {
        filterEditText.setText("");
    }

    private void returnSelection() {
        hideKeyboard();

        // No locations were loaded, so there is nothing to return
        if (adapter == null) {
            return;
        }

        HashSet<LocationItem> selected = adapter.getSelectedItems();
        // An empty selection returns nothing and keeps the screen open.
        if (!selected.isEmpty()) {
            // Each pass replaces the result through setResult, so with several selected locations
            // the one iterated last is returned. locationId is sent as a String, so 42 becomes
            // "42".
            for (LocationItem locationItem : selected) {
                try {
                    Intent i = new Intent();
                    i.putExtra("locationId", "" + locationItem.getLocationId());
                    i.putExtra("locationName", locationItem.getLocationName());
                    i.putExtra("category", locationItem.getCategoryId());
                    i.putExtra("serviceStd", locationItem.getServiceStd());
                    i.putExtra("slaType", locationItem.getSlaType());
                    i.putExtra("lost_workflow", locationItem.getLostWorkFlowID());
                    i.putExtra("found_workflow", locationItem.getFoundWorkFlowId());
                    i.putExtra("tag_flag", locationItem.getComplaintTagValidation());
                    i.putExtra("requestCode", selectedLocationId);


                    setResult(Activity.RESULT_OK, i);
                    finish();
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
        }
    }

    private void loadLocations() {
        // The query runs on the thread-pool executor, and onLocationsLoaded receives the cursor
        // when the task completes.
        new CursorQueryTask(context, createQuery(), cursor -> onLocationsLoaded(cursor))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupFilter() {
        filterEditText = (EditText) findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);

        clearButton = (ImageView) findViewById(R.id.iv_clear);

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if ((charSequence != null) && (charSequence.length() > 0)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Covers typing before the background load has built the adapter.
                if (adapter != null) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearButton.setOnClickListener(this::clearFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceStagte) {
        super.onCreate(savedInstanceStagte);
        setContentView(R.layout.fav_select_contact);

        context = this;
        // readIntentExtras must come before loadLocations, because createQuery and
        // onLocationsLoaded read the flags and requestCode it sets. initViews must also assign
        // listView before the load's callback uses it.
        readIntentExtras();
        initViews();
        setupFilter();
        setupClickListeners();
        loadLocations();
    }
}
