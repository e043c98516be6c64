/*
 * Lists locations from the local content provider, filters them as the user types, and returns the
 * chosen location's id (as a string) and name. onCreate reads the extras, binds the views, wires
 * the listeners and then starts a background cursor query. onLocationsLoaded builds the adapter
 * from the cursor and preselects the location whose id came in the intent. When opened with the
 * "callingActivity" extra, only rows with pms_status '1' are queried.
 */
package com.caltebex.android.modules.request_creation.keyboard;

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
import app.provider.CursorQueryTask;
import app.provider.DbUris;
import app.provider.QueryBuilder;

import app.util.AppLog;

import ui2.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class ListLocationsForRequestKeyboard extends BaseActivity {

    private Context context;

    private EditText filterEditText;
    private ImageView clearIcon;

    private ListView locationListView;
    private LocationAdapter locationAdapter;
    private ArrayList locations;
    private LocationItem selectedLocation;
    /**
     * Set only by the presence of the "callingActivity" extra; it narrows the query and forces the
     * preselection call.
     */
    boolean fromCallingActivity;
    /**
     * 0 means no preselection was passed; onLocationsLoaded compares each row's id against it.
     */
    private int selectedLocationId = 0;

    CursorQueryTask loadTask;

    private void readIntentExtras() {
        if (getIntent().hasExtra("callingActivity")) {
            fromCallingActivity = true;
            // With "callingActivity" present, "selectedLocation" must also be present and numeric:
            // requireNonNull or parseInt throws otherwise.
            selectedLocationId = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("selectedLocation")));
        } else if (getIntent().hasExtra("selectedLocation")) {
            selectedLocationId = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("selectedLocation")));
        }
    }

    private void setupListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        findViewById(R.id.rightFrame).setOnClickListener(this::onDoneClicked);

        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }

                // The adapter exists only after the cursor load finishes, so earlier typing just
                // toggles the clear icon.
                if (locationAdapter != null) {
                    locationAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearIcon.setOnClickListener(this::onClearClicked);
    }

    private void bindViews() {
        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.location));
        LinearLayout tabBar = findViewById(R.id.tab_bar);
        tabBar.setVisibility(View.GONE);
        ImageView leftImage = findViewById(R.id.leftImage);
        leftImage.setImageResource(R.drawable.ic_close_purple);
        ImageView rightImage = findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.ic_tick_purple);

        filterEditText = findViewById(R.id.filter);
        filterEditText.setVisibility(View.VISIBLE);
        clearIcon = findViewById(R.id.iv_clear);

        locationListView = findViewById(R.id.favList);
    }

    private void onBackClicked(View v) {
        hideKeyboard();
        finish();
    }

    private void onDoneClicked(View v) {
        returnSelectedLocation();
    }

    private void onClearClicked(View v) {
        filterEditText.setText("");
    }

    /**
     * A null cursor is ignored, and an empty one is closed without creating an adapter, so the
     * list stays blank and Done does nothing.
     */
    private void onLocationsLoaded(Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                locations = new ArrayList<>();

                do {
                    // location_id is stored as text and parsed here; a non-numeric value throws.
                    int locationId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("location_id")));
                    String locationCode = cursor.getString(cursor.getColumnIndex("location_code"));
                    String locationName = cursor.getString(cursor.getColumnIndex("location_name"));

                    LocationItem item = new LocationItem(locationId, locationCode, locationName);
                    locations.add(item);

                    // The last row whose id matches wins; if none matches, selectedLocation stays
                    // null.
                    if (selectedLocationId == locationId) {
                        selectedLocation = item;
                    }
                } while (cursor.moveToNext());

                locationAdapter = new LocationAdapter(context, locations);
                locationAdapter.getFilter().filter("");
                locationListView.setAdapter(locationAdapter);

                // Runs even when no row matched, in which case selectedLocation is still null when
                // passed.
                if (fromCallingActivity || selectedLocationId > 0) {
                    locationAdapter.selectItem(selectedLocation);
                }
            }

            cursor.close();
        }
    }

    /**
     * Called only from Done. With nothing selected, the screen stays open.
     */
    private void returnSelectedLocation() {
        hideKeyboard();

        // Nothing to return until the locations are loaded
        if (locationAdapter == null) {
            return;
        }

        HashSet selectedItems = locationAdapter.getSelectedItems();

        if (!selectedItems.isEmpty()) {
            for (Object item : selectedItems) {
                try {
                    LocationItem locationItem = (LocationItem) item;

                    Intent returnIntent = new Intent();
                    // The id goes back as a string, the same form this screen reads from its own
                    // "selectedLocation" extra.
                    returnIntent.putExtra("locationId", "" + locationItem.getLocationId());
                    returnIntent.putExtra("locationName", locationItem.getLocationName());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    private void loadLocations() {
        QueryBuilder queryBuilder;

        // The cast sorts ids numerically, so "10" comes after "9" rather than between "1" and "2".
        if (fromCallingActivity) {
            queryBuilder = new QueryBuilder(DbUris.locations, "pms_status='1'",
                    "cast(location_id as unsigned) ASC", null);
        } else {
            queryBuilder = new QueryBuilder(DbUris.locations, null,
                    "cast(location_id as unsigned) ASC", null);
        }

        queryBuilder.setType(1);

        // The query runs on the shared thread pool, and onLocationsLoaded receives its cursor when
        // it finishes.
        loadTask = new CursorQueryTask(context, queryBuilder, this::onLocationsLoaded);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation applies only to the system back press; the close and Done
        // buttons call finish directly.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_select_contact_purple);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        context = this;

        // Read intent data
        readIntentExtras();
        // Now bind and setup views
        bindViews();
        // Setup listeners
        setupListeners();
        // Load locations
        loadLocations();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
