/*
 * Lets the user pick a company location from a filterable list and hands its id and name back to
 * the caller. onCreate reads two intent extras that decide which locations are queried, binds the
 * views and listeners, then loads rows on the background executor. There, queryLocations fills the
 * list, and setupAdapter attaches it on the UI thread. Text in the filter box narrows the adapter
 * once it exists, and returnResult finishes with the chosen id and name.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.caltebex.android.modules.task_manager.activities.ListServiceArea;
import com.elrevio.messageboxcore.db.model.LocationItem;

import app.provider.DbUris;
import locations.LocationAdapter;

import java.util.ArrayList;

import ui2.BaseActivity;

/**
 *
 * Lets the user select a location
 */




public class ListLocationsForFilter extends BaseActivity {
    private Context context;
    private ArrayList locations;
    private LocationAdapter locationAdapter;
    private EditText filterInput;
    private ImageView clearButton;
    private ListView listView;
    /**
     * Set when the caller is ListServiceArea; limits the list to check-in locations and drops the
     * all-locations entry.
     */
    boolean fromServiceArea = false;
    /**
     * Set when the type extra is "los" in any letter case; limits the list to LOS locations unless
     * fromServiceArea is also set.
     */
    boolean isLos;

    /**
     *
     * Read the intents that were passed
     */
    private void readIntentExtras() {
        // hasExtra is checked first, so a missing extra leaves the flag false instead of calling
        // equalsIgnoreCase on null.
        if(getIntent().hasExtra("FROM_CLASS") && getIntent().getStringExtra("FROM_CLASS").equalsIgnoreCase(ListServiceArea.class.getSimpleName())){
            fromServiceArea = true;
        }

        if(getIntent().hasExtra("type") && getIntent().getStringExtra("type").equalsIgnoreCase("los")){
            isLos = true;
        }
    }

    /**
     *
     * Set up the click and text listeners
     */
    private void bindClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(view -> onBackClicked(view));

        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                // The adapter is null until loading ends; setupAdapter then applies whatever was
                // typed in the meantime.
                if (locationAdapter != null) {
                    locationAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(view -> clearFilter(view));
    }

    /**
     *
     * Set up the views
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.favList);
        View emptyView = findViewById(R.id.no_result_list);
        listView.setEmptyView(emptyView);

        TextView activityTitle = (TextView) findViewById(R.id.title);
        View tabBar = findViewById(R.id.tab_bar);
        View rightImage = findViewById(R.id.rightImage);

        activityTitle.setText(getResources().getString(R.string.location));
        tabBar.setVisibility(View.GONE);
        // There is no done button; a result is sent back through returnResult.
        rightImage.setVisibility(View.INVISIBLE);

        filterInput = (EditText) findViewById(R.id.filter);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
    }

    /**
     *
     * Call activity finish on back press
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     *
     * Clear the edit text box responsible for filtering
     */
    private void clearFilter(View view) {
        filterInput.setText("");
    }

    /**
     *
     * Set up the list adapter
     */
    private void setupAdapter() {
        locationAdapter = new LocationAdapter(context, locations);
        // Text typed while the locations were loading is applied here.
        locationAdapter.getFilter().filter(filterInput.getText().toString());
        listView.setAdapter(locationAdapter);
    }

    /**
     *
     * Load the locations and display
     */
    private void loadLocationsAndShow() {
        // Runs on the background executor; locations is filled here and read by setupAdapter once
        // runOnUiThread posts it.
        queryLocations();
        runOnUiThread(() -> setupAdapter());
    }

    /**
     *
     * Call the executor to load the locations
     */
    private void loadLocations() {
        getBackgroundExecutor().execute(() -> loadLocationsAndShow());
    }

    /**
     *
     * Fill up the arraylist locations from the locations table
     */
    private void queryLocations() {
        Cursor cursor;
        // fromServiceArea takes precedence over isLos when both are set. The cast in the ordering
        // makes ids compare as numbers, so 9 comes before 10 rather than after it as text would.
        if(fromServiceArea){ // if from ListServiceArea activity
            cursor = getApplicationContext().getContentResolver().query(
                    DbUris.companyLocationsUri, null,
                    "checkin_status=?", new String[]{"1"}, "cast(location_id as unsigned) ASC");
        }else if(isLos){
            cursor = getApplicationContext().getContentResolver().query(
                    DbUris.companyLocationsUri, null,
                    "los_status=?", new String[]{"1"}, "cast(location_id as unsigned) ASC");
        }else{
            cursor = getApplicationContext().getContentResolver().query(
                    DbUris.companyLocationsUri, null,
                    null, null, "cast(location_id as unsigned) ASC");
        }

        // With a null cursor or no rows the list stays empty, and no all-locations entry is added.
        locations = new ArrayList();

        if(cursor!=null) {
            int locationcount = cursor.getCount();
            if (locationcount > 0) {
                cursor.moveToFirst();
                locations.clear();
                // The all-locations entry comes first, with id -1 and code "-1", except for
                // ListServiceArea callers.
                if(!fromServiceArea) {
                    LocationItem item = new LocationItem(-1, "-1", context.getResources().getString(R.string.all_location));
                    locations.add(item);
                }
                do {
                    // location_id is read as text and must parse as an integer, or the load throws
                    // NumberFormatException.
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
                    String code = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
                    LocationItem item = new LocationItem(id, code, name);
                    locations.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);
        context = ListLocationsForFilter.this;

        // The flags are read before loadLocations, whose query depends on them, and views are
        // bound before the listeners use them.
        readIntentExtras();
        initViews();
        bindClickListeners();
        loadLocations();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     *
     * Send back the location id and the location name
     */
    public void returnResult(int locId, String locName) {
        Intent returnIntent = new Intent();
        // The id is sent as a string, so the all-locations entry returns "-1".
        returnIntent.putExtra("locationId", ""+locId);
        returnIntent.putExtra("locationName", locName);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
