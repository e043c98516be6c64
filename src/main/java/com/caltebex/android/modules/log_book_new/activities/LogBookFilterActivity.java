/*
 * Lets the user choose which found and lost item states, and which location, the log book shows,
 * and keeps that choice as one JSON object in app preferences. The saved object, or a default with
 * location "-1" and every option selected, sets the title and two checkbox lists built from the
 * fixed option arrays. Each toggle or select-all click recomputes the shared allSelected flag,
 * which sets the select-all button's text and its next action. A location picked in a second
 * screen changes only the in-memory object until Apply copies the checked titles in and saves it.
 */
package com.caltebex.android.modules.log_book_new.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.FilterBinding;
import app.util.AppLog;

import com.caltebex.android.R;
import com.caltebex.android.modules.review_requests.activities.ListLocationsForFilter;
import com.elrevio.messageboxcore.db.db_methods.LocationDbReader;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

import adapters2.FilterOptionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogBookFilterActivity extends ui2.BaseActivity {
    private final int LOCATION_REQUEST_CODE = 200;

    /**
     * Option titles in display order; the same strings are saved and matched against the saved
     * filter, so renaming one leaves an old saved selection for it unchecked.
     */
    String[] foundOptions = {"Surrendered", "Discarded", "Disposed", "Returned", "Available", "Matched"};
    String[] lostOptions = {"Pending", "Matched", "Closed", "Returned"};
    JSONObject filterState;
    FilterBinding binding;
    Context context;
    ArrayList foundItems;
    ArrayList lostItems;
    FilterOptionAdapter foundAdapter;
    FilterOptionAdapter lostAdapter;

    /**
     * True only while both lists are fully checked; updateSelectAllButton sets it and the
     * select-all click reads it to choose the opposite state.
     */
    boolean allSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_log_book_filter);
        // The label and both option lists read filterState, so it must be loaded before the setup
        // calls below.
        filterState = AppPreferences2.getInstance(context).getLogbookFilter();

        if (filterState == null) {
            filterState = createDefaultFilterState();
        }

        setupLayoutManagers();
        setupAdapters();
        bindClickListeners();
    }

    /**
     * "-1" as locationId is what updateLocationLabel treats as all locations; a failed put is only
     * logged, and the partly filled object is still returned.
     */
    private JSONObject createDefaultFilterState() {
        JSONObject defaultState = new JSONObject();
        try {
            defaultState.put("locationId", "-1");
            defaultState.put("locationName", "");
            defaultState.put("foundSelected", new JSONArray(Arrays.asList(foundOptions)));
            defaultState.put("lostSelected", new JSONArray(Arrays.asList(lostOptions)));
        } catch (JSONException e) {
            AppLog.logException(e);
        }
        return defaultState;
    }

    private void setupLayoutManagers() {
        binding.foundFilterList.setLayoutManager(new LinearLayoutManager(this));
        binding.lostFilterList.setLayoutManager(new LinearLayoutManager(this));
        updateLocationLabel();
    }

    private void setupAdapters() {
        foundItems = buildFilterOptions("found");
        lostItems = buildFilterOptions("lost");

        foundAdapter = new FilterOptionAdapter(context, foundItems,
                this::onFoundOptionToggled);
        lostAdapter = new FilterOptionAdapter(context, lostItems,
                this::onLostOptionToggled);

        binding.foundFilterList.setAdapter(foundAdapter);
        binding.lostFilterList.setAdapter(lostAdapter);
        updateSelectAllButton();
    }

    private void updateLocationLabel() {
        try {
            // With one location or none there is nothing to pick, so the title becomes a plain
            // filter heading and the arrow is hidden. A missing key throws JSONException, which is
            // logged and leaves the title unchanged.
            int locationCount = LocationDbReader.getInstance(context).countLostAndFoundLocations();
            if (locationCount > 1) {
                String locationId = filterState.getString("locationId");
                if (!locationId.equalsIgnoreCase("-1")) {
                    binding.titleView.setText(filterState.getString("locationName"));
                } else {
                    binding.titleView.setText(R.string.all_location);
                }
            } else {
                binding.titleView.setText(R.string.filter);
                binding.arrowIcon.setVisibility(android.view.View.GONE);
            }
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    private void bindClickListeners() {
        binding.titleView.setOnClickListener(this::openLocationPicker);
        binding.leftFrame.setOnClickListener(this::onCancelClicked);
        binding.applyFilterButton.setOnClickListener(this::onApplyClicked);
        binding.selectAllButton.setOnClickListener(this::onSelectAllClicked);
    }

    private void openLocationPicker(android.view.View v) {
        Intent locationIntent = new Intent(context, ListLocationsForFilter.class);
        locationIntent.putExtra("type", "los");
        startActivityForResult(locationIntent, LOCATION_REQUEST_CODE);
    }

    private void onCancelClicked(android.view.View v) {
        // Closing here drops any location picked in this session, because that change lives only
        // in filterState.
        finish();
    }

    private void onApplyClicked(android.view.View v) {
        // Saving first stores both the checked titles and any location picked here, in one object.
        saveFilterState();
        AppPreferences2.getInstance(context).setNewLosRefreshStatus(true);
        finish();
    }

    private void onSelectAllClicked(android.view.View v) {
        // allSelected still holds the state from before this click, so both lists flip together:
        // fully checked becomes fully unchecked, anything else becomes fully checked.
        foundAdapter.setAllChecked(!allSelected);
        lostAdapter.setAllChecked(!allSelected);
        updateSelectAllButton();
    }

    private void onFoundOptionToggled(HousekeepingItem item) {
        updateSelectAllButton();
    }

    private void onLostOptionToggled(HousekeepingItem item) {
        updateSelectAllButton();
    }

    // The button offers "deselect all" only while every option in both lists is selected.
    private void updateSelectAllButton() {
        // Compares counts: 6 found options with 5 checked gives false, so the button offers select
        // all. Two empty lists count as fully selected.
        boolean allFoundSelected = foundAdapter.getItems().size() == foundAdapter.getCheckedItems().size();
        boolean allLostSelected = lostAdapter.getItems().size() == lostAdapter.getCheckedItems().size();

        if (allFoundSelected && allLostSelected) {
            allSelected = true;
            binding.selectAllButton.setText(getResources().getString(R.string.deselect_all));
        } else {
            allSelected = false;
            binding.selectAllButton.setText(getResources().getString(R.string.select_all));
        }
    }

    private void saveFilterState() {
        JSONArray foundArray = new JSONArray();
        JSONArray lostArray = new JSONArray();

        // Titles go in the adapter's checked order; a list with nothing checked saves an empty
        // array, and the location keys already in filterState are saved unchanged.
        for (HousekeepingItem item : (ArrayList<HousekeepingItem>) foundAdapter.getCheckedItems()) {
            foundArray.put(item.getTitle());
        }
        for (HousekeepingItem item : (ArrayList<HousekeepingItem>) lostAdapter.getCheckedItems()) {
            lostArray.put(item.getTitle());
        }

        try {
            filterState.put("foundSelected", foundArray);
            filterState.put("lostSelected", lostArray);
            AppPreferences2.getInstance(context).setLogbookFilter(filterState);
        } catch (JSONException e) {
            AppLog.logException(e);
        }
    }

    /**
     * One item per fixed option, in array order, checked when its exact title is in the saved
     * array; saved titles matching no option are dropped. Any type other than "found" builds the
     * lost list. If the saved array is missing or unreadable the error is logged and the list
     * comes back empty, since items are added only after the whole array is read.
     */
    private ArrayList buildFilterOptions(String type) {
        ArrayList items = new ArrayList();

        if (type.equalsIgnoreCase("found")) {
            try {
                List<String> selectedItems = new ArrayList<>();
                JSONArray selectedFoundArray = filterState.getJSONArray("foundSelected");
                for (int i = 0; i < selectedFoundArray.length(); i++) {
                    selectedItems.add(selectedFoundArray.getString(i));
                }

                for (String option : foundOptions) {
                    items.add(new HousekeepingItem(option, selectedItems.contains(option)));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        } else {
            List<String> selectedItems = new ArrayList<>();
            try {
                JSONArray selectedLostArray = filterState.getJSONArray("lostSelected");
                for (int i = 0; i < selectedLostArray.length(); i++) {
                    selectedItems.add(selectedLostArray.getString(i));
                }

                for (String option : lostOptions) {
                    items.add(new HousekeepingItem(option, selectedItems.contains(option)));
                }
            } catch (JSONException e) {
                AppLog.logException(e);
            }
        }

        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked id and name replace the in-memory values and the title is refreshed, but
        // nothing is stored until Apply.
        if (requestCode == LOCATION_REQUEST_CODE && data!=null) {
            try {
                filterState.put("locationId", data.getStringExtra("locationId"));
                filterState.put("locationName", data.getStringExtra("locationName"));
            } catch (JSONException e) {
                AppLog.logException(e);
            }
            updateLocationLabel();
        }
    }




}
