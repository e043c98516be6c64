/*
 * Lets the user pick service areas within a checked-in location and returns the picks to the
 * caller as a JSON string. onCreate binds the views, wires the search field and listeners, reads
 * checked-in locations from a content provider to choose the current locationId, then calls
 * refreshAreas. refreshAreas loads that location's areas on a background thread, groups them by
 * parent into one flat list of "parent" header rows and "area" rows, and installs a new st adapter
 * on the main thread. Tapping the title opens ListLocationsForFilter when there is more than one
 * location, and its result reloads the areas; onNewServiceArea or onEditServiceArea events also
 * reload them.
 */
package com.caltebex.android.Modules.TaskManager.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.Modules.ReviewRequests.Activities.ListLocationsForFilter;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.GMMCustomEditText;
import com.instabug.apm.ajr;
import com.instabug.apm.akg;
import com.instabug.apm.ald;
import com.instabug.apm.alf;
import com.instabug.apm.als;
import com.instabug.apm.ama;
import com.instabug.apm.st;
import com.instabug.apm.uj;
import com.instabug.apm.uz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListServiceArea extends BaseActivity {

    /**
     * Static, so every instance shares it; loadAreasForLocation clears and refills it on each run
     * that finds rows, keyed by each area's f() value with the areas in sorted order.
     */
    private static final HashMap<Integer, ArrayList<alf>> areasByParent = new HashMap<>();
    /**
     * Identifies the ListLocationsForFilter request; onActivityResult ignores results that carry
     * any other code.
     */
    private final int requestCode = 200;
    private ArrayList<ald> locations;
    private ListView listView;
    private ArrayList<alf> areas;
    private st adapter;
    private Context context;
    private GMMCustomEditText searchField;
    private Drawable clearIcon;
    private Drawable searchIcon;
    private String locationId;
    private String locationName;
    private TextView titleView;

    /**
     * The "" prefix turns a null value into the string "null" rather than a null extra.
     */
    private void finishWithResult(String value) {
        Intent intent = new Intent();
        intent.putExtra("result", "" + value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_service_area);
        context = ListServiceArea.this;

        //bind views for this activity class
        bindViews();

        //bind click listeners for this activity class
        bindClickListeners();
        // Order matters: loadCheckedLocations sets locationId, which refreshAreas then uses as the
        // query argument; if no location is checked in, locationId stays null and the query gets
        // "null".
        this.setupSearch();
        this.loadCheckedLocations();
        this.refreshAreas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && data != null) {
            // The "" prefix makes a missing extra the string "null", which matches no area rows.
            locationId = "" + data.getStringExtra("locationId");
            locationName = data.getStringExtra("locationName");
            this.refreshAreas();
            titleView.setText(locationName);
        }
    }


    /**
     * Each call starts a separate task on the shared thread pool; whichever task finishes last
     * sets the adapter that stays on the list.
     */
    private void refreshAreas() {
        new AsyncTask<String, Void, String>() {


            @Override
            protected String doInBackground(String[] objects) {
                // Runs off the main thread and builds a new areas list, which is handed to the UI
                // thread before the adapter built in onPostExecute reads it.
                loadAreasForLocation();
                // The returned string is only passed on to onPostExecute.
                return " ";
            }


            @Override
            protected void onPostExecute(String s) {
                publishAdapter(s);
            }


            protected void publishAdapter(String s) {
                adapter = new st(ListServiceArea.this.context, ListServiceArea.this.areas);
                // A fresh adapter always starts with an empty filter, so text already in the
                // search field is not reapplied after a reload.
                adapter.getFilter().filter("");
                listView.setAdapter(adapter);
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    private void setupSearch() {
        this.searchField.addTextChangedListener(new TextWatcher() {

            // adapter is null until the first refresh finishes, so text typed before then only
            // changes the icons.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown whenever the field still holds text.
                if (s.length() > 0) {
                    searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, clearIcon, null);
                } else {
                    searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
                }
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void afterTextChanged(Editable s) {
            }
        });

        this.searchField.setDrawableClickListener(this::onDrawableClicked);
    }

    /**
     * Only RIGHT is handled; setting empty text fires onTextChanged, which drops the clear icon
     * and filters with "".
     */
    private void onDrawableClicked(uz.a target) {
        switch (target) {
            case RIGHT:
                //clear the search term and revert the adapter
                searchField.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * With no adapter yet, nothing happens; when ama.a(getApplicationContext()).a() is false, the
     * internet_not_available text goes to uj.a(context).c instead.
     */
    private void submitSelection() {
        if (adapter == null) {
            return;
        }
        if (ama.a(getApplicationContext()).a()) {
            HashSet<alf> addedAreas = adapter.a();
            JSONArray areaJSONArray = new JSONArray();
            //If at least one service area selected
            if (addedAreas.size() > 0) {
                for (alf area : addedAreas) {
                    JSONObject areaJSONObject = new JSONObject();
                    // A failed put skips only that area. For example, two selected areas give a
                    // two-element array, each element shaped like {"locationId":...,
                    // "serviceAreaId":...}.
                    try {
                        areaJSONObject.putOpt("locationId", area.a());
                        areaJSONObject.putOpt("serviceAreaId", area.c());
                        areaJSONArray.put(areaJSONObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finishWithResult(areaJSONArray.toString());
            } else {
                // An empty selection leaves the activity open.
                showToast(getString(R.string.pls_chosse_ser_area));
            }
        } else {
            uj.a(context).c(
                    getResources().getString(R.string.internet_not_available));
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * This method is used to bind the click listeners to the respective ui elements
     */
    private void bindClickListeners() {
        this.findViewById(R.id.leftFrame).setOnClickListener(this::onBackClicked);
        this.findViewById(R.id.rightFrame).setOnTouchListener(this::onFilterTouch);
        titleView.setOnClickListener(this::openLocationPicker);
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onFilterTouch(View v, MotionEvent event) {
        submitSelection();
        return false;
    }

    /**
     * This method is used to open location list when clicking the location name
     *
     * @param v view
     */
    private void openLocationPicker(View v) {
        // With zero or one location, tapping the title does nothing.
        if (locations.size() > 1) {
            Intent intent = new Intent(this, ListLocationsForFilter.class);
            intent.putExtra("FROM_CLASS", ListServiceArea.class.getSimpleName());
            startActivityForResult(intent, requestCode);
        }
    }

    private void bindViews() {
        listView = (ListView) this.findViewById(R.id.favList);
        titleView = (TextView) this.findViewById(R.id.title);
        this.findViewById(R.id.tab_bar).setVisibility(View.GONE);
        searchField = (GMMCustomEditText) this.findViewById(R.id.filter);
        searchField.setVisibility(View.VISIBLE);
        clearIcon = getDrawableCompat(this, R.drawable.clear_btn);
        searchIcon = getDrawableCompat(this, R.drawable.icn_search);
        this.searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null);
        titleView.setText(getResources().getString(R.string.select_ser_area));
    }

    private void loadCheckedLocations() {
        // Matches rows whose checkin_status is '1'. The cast sorts location_id numerically, so "9"
        // comes before "10".
        String condition = "checkin_status" + "='" + "1" + "'";
        String sortOrder = "cast(" + "location_id" + " as unsigned) " + "ASC";
        Cursor vehicleCursor = getApplicationContext().getContentResolver().query(
                akg.s, null, condition, null, sortOrder);
        this.locations = new ArrayList<>();

        if (vehicleCursor.getCount() > 0) {
            vehicleCursor.moveToFirst();
            locations.clear();

            do {
                // Integer.parseInt throws if location_id is null or not numeric.
                int id = Integer.parseInt(vehicleCursor.getString(vehicleCursor.getColumnIndex("location_id")));
                String code = vehicleCursor.getString(vehicleCursor.getColumnIndex("location_code"));
                String name = vehicleCursor.getString(vehicleCursor.getColumnIndex("location_name"));
                ald element = new ald(id, code, name);
                this.locations.add(element);
            } while (vehicleCursor.moveToNext());
        }
        vehicleCursor.close();

        // The first row, which has the lowest id, becomes the current location. The title shows
        // its name only when the user can switch to another location; otherwise the generic prompt
        // stays.
        if (this.locations.size() > 0) {
            ald location = this.locations.get(0);
            locationId = "" + location.a();
            locationName = location.b();
            if (this.locations.size() > 1) {
                titleView.setText(locationName);
            } else {
                titleView.setText(getResources().getString(R.string.select_ser_area));
            }
        }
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


    /**
     * Runs on the background thread. It builds a local list and hands it to the field only through
     * runOnUiThread.
     */
    private void loadAreasForLocation() {
        HashMap<Integer, String> areasMap = new HashMap<>();

        SharedPreferences prefs =
                context.getSharedPreferences("myButlerSharedPreference", Context.MODE_PRIVATE);
        //noinspection ConstantConditions
        areasMap.put(0, als.a(context).r());


        String condition = "location_id" + "=?";
        // Numeric order of area_id; because Collections.sort is stable, areas keep this order
        // within each parent group below.
        String sortOrder = " CAST (" + "area_id" + " AS INTEGER)";
        Cursor vehicleCursor = getApplicationContext().getContentResolver().query(
                akg.C, null, condition, new String[]{"" + locationId}, sortOrder);
        ArrayList<alf> areas = new ArrayList<>();

        if (vehicleCursor.getCount() > 0) {
            vehicleCursor.moveToFirst();
            areas.clear();

            do {
                int id = Integer.parseInt(vehicleCursor.getString(vehicleCursor.getColumnIndex("area_id")));
                String name = vehicleCursor.getString(vehicleCursor.getColumnIndex("area_name"));
                String companyId = vehicleCursor.getString(vehicleCursor.getColumnIndex("company_id"));
                String locId = vehicleCursor.getString(vehicleCursor.getColumnIndex("location_id"));
                // The parent column must parse as an int, or the whole load throws.
                int parentId = Integer.parseInt(vehicleCursor.getString(vehicleCursor.getColumnIndex("parent")));
                alf element = new alf(id, name, parentId, locId, companyId);
                areas.add(element);

                areasMap.put(id, name);
            } while (vehicleCursor.moveToNext());


            Comparator<alf> vehicleTypeDropDownDataComparator = ListServiceArea::compareByParent;
            Collections.sort(areas, vehicleTypeDropDownDataComparator);

            // Cleared so that groups from a previously shown location do not mix in.
            areasByParent.clear();
            for (alf item : areas) {
                //add element to the map;
                ArrayList<alf> tempList = areasByParent.get(item.f());
                if (tempList == null) {

                    tempList = new ArrayList<>();
                    tempList.add(item);
                } else {
                    tempList.add(item);
                }
                areasByParent.put(item.f(), tempList);
            }


            areas.clear();
            ArrayList<Integer> hmKeyList = new ArrayList(areasByParent.keySet());
            Comparator<Integer> valueComparator = new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return compareIds(o1, o2);
                }

                public int compareIds(Integer v1, Integer v2) {
                    return v1 - v2;
                }
            };

            // Ascending parent ids fix the group order. Example: North(5, parent 0), N1(7, parent
            // 5), South(8, parent 0) become header(key 0 name), North, South, header("North"), N1.
            Collections.sort(hmKeyList, valueComparator);

            for (Integer key : hmKeyList) {
                ArrayList<alf> valuesByKey = areasByParent.get(key);
                // If a parent id is neither 0 nor an area of this location, areasMap.get returns
                // null for the header.
                alf parent = new alf(areasMap.get(key), "parent");
                areas.add(parent);
                for (alf mapItem : valuesByKey) {
                    // The constructor takes the getters in a different order than they are read.
                    // The copy is tagged "area", leaving the objects held in areasByParent
                    // untagged.
                    alf child = new alf(mapItem.c(), mapItem.b(), mapItem.f(),
                            mapItem.a(), mapItem.d());
                    child.a("area");
                    areas.add(child);
                }
            }
        }
        // When the query returns no rows, the published list is empty and areasByParent keeps its
        // previous contents.
        vehicleCursor.close();
        runOnUiThread(() -> this.areas = areas);
    }

    private static int compareByParent(alf o1, alf o2) {
        // Ascending by f(), the parent id.
        return o1.f() - o2.f();
    }


    private void showToast(String message) {
        uj.a(context).c(message);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ajr event) {
        String type = event.a();
        // Case-insensitive match. With sticky = true, EventBus also delivers the most recent
        // sticky event of this type when the subscriber registers.
        if (type.equalsIgnoreCase("onNewServiceArea") || type.equalsIgnoreCase("onEditServiceArea")) {
            this.refreshAreas();
        }
    }
}
