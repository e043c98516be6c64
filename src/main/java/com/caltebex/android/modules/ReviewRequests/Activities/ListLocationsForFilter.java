/*
 * Shows a filterable list of locations and hands the chosen location's id and name back to the
 * caller. onCreate checks whether it was started from ListServiceArea, sets up the views and
 * listeners, and then starts a background task. That task reads locations from the akg.s provider
 * into ald entries, and onPostExecute builds the tb adapter, applying any text already typed. When
 * started from ListServiceArea, only rows with checkin_status '1' are read and no all-locations
 * entry is added; otherwise an entry with id -1 heads the list. returnSelectedLocation sets the
 * result and closes the screen.
 */
package com.caltebex.android.Modules.ReviewRequests.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.TaskManager.Activities.ListServiceArea;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.instabug.apm.akg;
import com.instabug.apm.ald;
import com.instabug.apm.tb;
import com.instabug.apm.uz;

import java.util.ArrayList;

public class ListLocationsForFilter extends BaseActivity {
    private Drawable clearDrawable;
    private Context context;
    private ArrayList<ald> locations;
    private GMMCustomEditText filterEditText;
    private tb locationAdapter;
    private ListView locationList;
    boolean fromServiceArea = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact);
        context = this;
        // The order matters: queryLocations reads fromServiceArea on the background thread, and
        // setupViews must assign filterEditText and locationList before the listeners and
        // onPostExecute use them.
        checkFromServiceArea();
        setupViews();
        setupListeners();
        loadLocations();
    }

    private void loadLocations() {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                queryLocations();
                return " ";
            }

            @Override
            protected void onPostExecute(String s) {
                // The adapter is created here on the main thread, after queryLocations has filled
                // locations; until then locationAdapter is null.
                locationAdapter = new tb(context,
                        locations);
                locationAdapter.getFilter().filter(filterEditText.getText());
                locationList.setAdapter(locationAdapter);
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown whenever the field still holds text.
                if (s.length() > 0) {
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearDrawable, null);
                } else {
                    filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // Text typed before the load finishes is applied when the adapter is created.
                if (locationAdapter != null) {
                    locationAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        filterEditText.setDrawableClickListener(new uz() {
            @Override
            public void onClick(uz.a target) {
                switch (target) {
                    case RIGHT:
                        filterEditText.setText("");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setupViews() {
        locationList = (ListView) findViewById(R.id.favList);
        locationList.setEmptyView(findViewById(R.id.no_result_list));
        final TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.location));
        // The shared layout also holds a tab bar and a right-side image, which this screen hides.
        findViewById(R.id.tab_bar).setVisibility(View.GONE);
        findViewById(R.id.rightImage).setVisibility(View.INVISIBLE);
        filterEditText = (GMMCustomEditText) findViewById(R.id.filter);
        clearDrawable = (getResources().getDrawable(R.drawable.clear_btn));
        // The field starts with no icons; the text watcher adds the clear icon once text is
        // entered.
        filterEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    private void checkFromServiceArea() {
        // hasExtra guards the lookup, and the class-name comparison ignores case.
        if(getIntent().hasExtra("FROM_CLASS") && getIntent().getStringExtra("FROM_CLASS")
                .equalsIgnoreCase(ListServiceArea.class.getSimpleName())){
            fromServiceArea = true;
        }
    }

    /**
     * The id travels as a string, so choosing the all-locations entry returns "-1" as locationId,
     * together with its label as locationName.
     */
    public void returnSelectedLocation(int id, String name) {
        Intent data = new Intent();
        data.putExtra("locationId", "" + id);
        data.putExtra("locationName", name);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    private void queryLocations() {
        Cursor cursor;
        if (fromServiceArea) {
            // For the service-area flow, only rows whose checkin_status is '1' are read.
            String q = "checkin_status='" + "1" + "'";

            cursor = getApplicationContext().getContentResolver().query(akg.s, null, q, null,
                    "cast(location_id as unsigned) ASC");
        } else {
            cursor = getApplicationContext().getContentResolver().query(akg.s, null, null, null,
                    "cast(location_id as unsigned) ASC");
        }
        // A new list replaces any earlier one; with a null or empty cursor it stays empty and gets
        // no all-locations entry either.
        locations = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            locations.clear();
            if(!fromServiceArea){
                // The all-locations entry has id -1, code "-1" and the localized all_location
                // label, and it comes before every queried row.
                ald location = new ald(-1, "-1", context.getResources().getString(R.string.all_location));
                locations.add(location);
            }
            do {
                // location_id must parse as an int; otherwise NumberFormatException is thrown out
                // of doInBackground.
                int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("location_id")));
                String bitlyLink = cursor.getString(cursor.getColumnIndex("location_code"));
                String name = cursor.getString(cursor.getColumnIndex("location_name"));
                ald location = new ald(id, bitlyLink, name);
                locations.add(location);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only when the query returned one.
        if (cursor != null) {
            cursor.close();
        }
    }
}
