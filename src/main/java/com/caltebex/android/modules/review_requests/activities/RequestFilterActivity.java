/*
 * Runs a filter screen for request lists and returns the chosen RequestFilter to its caller.
 * onCreate loads the last filter saved as JSON in AppPreferences2, or builds a fresh one. It marks
 * the matching buttons as selected, binds click handlers, and loads the categories for the
 * filter's location from the content provider. Each handler changes the shared filter field and
 * then re-syncs its group of views from it. Most handlers ignore clicks while the category panel
 * is open. screenMode, read from the intent, decides which category list is used and which
 * sections are hidden. Apply saves the filter to preferences and returns it as the activity
 * result.
 */
package com.caltebex.android.modules.review_requests.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.RequestFilter;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.Gson;

import app.databinding.InboxFilterBaseBinding;

import app.provider.DbUris;

import app.requests.ui.CategoryFilterAdapter;

import app.util.StringUtils;

import chat.callback.ItemsLoadedCallback;

import ui2.BaseActivity;

import com.elrevio.messageboxcore.db.model.CategoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Passes itself to CategoryFilterAdapter as the ItemsLoadedCallback, and also calls onItemsLoaded
 * itself after each category reload.
 */
public class RequestFilterActivity extends BaseActivity implements ItemsLoadedCallback {

    /**
     * Only toggleFilterPanel and onApplyClicked replace this with the adapter's filter.
     */
    private RequestFilter filter; // holds the filter values that user selects.
    /**
     * Defaults to 1 and is overwritten by the ENABLED_FRAGMENT extra. Mode 3 uses the unmapped
     * category list and rows with dummy_three null, mode 2 hides the summary section, and mode 4
     * hides most request buttons.
     */
    int screenMode = 1;
    private Context context;

    private String locationName;
    private String locationId;

    InboxFilterBaseBinding binding;

    /**
     * Holds the CategoryItem list from the last loadCategories call and is handed to the adapter
     * as its data.
     */
    ArrayList categories = new ArrayList();

    CategoryFilterAdapter categoryAdapter;

    boolean hideCategory; // to hide category filters

    /**
     * Marks one view without clearing the others, so callers clear the group first. Codes 0, 1, 2
     * and 4 have their own views, and any other code, 3 and 5 included, marks All.
     */
    private void selectJobStatusView(int status) {
        switch (status) {
            case 0: {
                binding.jobStatusInitial.setSelected(true);
                break;
            }
            case 1: {
                binding.jobStatusAccepted.setSelected(true);
                break;
            }
            case 2: {
                binding.jobStatusOngoing.setSelected(true);
                break;
            }
            case 4: {
                binding.jobStatusPending.setSelected(true);
                break;
            }
            default: {
                binding.jobStatusAll.setSelected(true);
                break;
            }
        }
    }

    private void setPriorityFilter(int priorityFilter) {
        filter.setPrioritySelection(priorityFilter);
    }

    private void setRequestFilter(int requestFilter) {
        filter.setRequestSelection(requestFilter);
    }

    /**
     * Marks one view without clearing the others. Codes 5 and 7 both mark requestAssignedToOthers,
     * and any unlisted code, such as 1, marks requestAll.
     */
    private void selectRequestView(int status) {
        switch (status) {
            case 2: {
                binding.requestAssignedToMe.setSelected(true);
                break;
            }
            case 3: {
                binding.requestInvited.setSelected(true);
                break;
            }
            case 4: {
                binding.requestForwarded.setSelected(true);
                break;
            }
            case 5: {
                binding.requestAssignedToOthers.setSelected(true);
                break;
            }
            case 6: {
                binding.requestOpenedByMe.setSelected(true);
                break;
            }
            case 7: {
                binding.requestAssignedToOthers.setSelected(true);
                break;
            }
            default: {
                binding.requestAll.setSelected(true);
                break;
            }
        }
    }

    private void setTimeStatusFilter(int timeFilter) {
        filter.setTimeStatusSelection(timeFilter);
    }

    /**
     * Value 1 marks createdByMe, and every other value, 0 included, marks createdByOthers, so
     * exactly one of the two is selected.
     */
    private void updateCreatedByView() {
        if (filter.getmCreatedBy() == 1)
        {
            binding.createdByMe.setSelected(true);
            binding.createdByOthers.setSelected(false);
        }
        else
        {
            binding.createdByMe.setSelected(false);
            binding.createdByOthers.setSelected(true);
        }
    }

    /**
     * Rebuilds the whole group from the filter's list. The cast needs the list to hold Integer
     * codes, or it throws ClassCastException.
     */
    private void updateJobStatusView() {
        if (filter.getJobStatusList().isEmpty()) {
            clearJobStatusViews();
            binding.jobStatusAll.setSelected(true);
        } else {
            clearJobStatusViews();
            List list = filter.getJobStatusList();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                selectJobStatusView((Integer) iter.next());
            }
        }

    }

    /**
     * A selected watcher alone is enough to take this branch, so with an empty selection list only
     * requestWatcher ends up marked.
     */
    private void updateRequestView() {
        if (!filter.getRequestSelectionList().isEmpty() || filter.isWatcherSelected()) {
            clearRequestViews();
            List list = filter.getRequestSelectionList();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                selectRequestView((Integer) iter.next());
            }
            if(filter.isWatcherSelected())
                binding.requestWatcher.setSelected(true);
        } else {
            clearRequestViews();
            binding.requestAll.setSelected(true);
        }
    }

    /**
     * Each handler stores its own numeric code in the filter, while the update methods map codes
     * back to views. A code change in one place must be matched in the other.
     */
    private void bindClickListeners() {
        // This button toggles select-all for categories, and categoryFilterButton below opens or
        // closes the panel.
        binding.selectAllCategoriesButton.setOnClickListener(v -> {
            toggleCategoryPanel(v);
        });

        binding.categoryFilterButton.setOnClickListener(v -> {
            toggleFilterPanel(v);
        });

        binding.closeButton.setOnClickListener(v -> {
            onCloseClicked(v);
        });

        binding.locationText.setOnClickListener(v -> {
            onLocationClicked(v);
        });

        binding.applyButton.setOnClickListener(v -> {
            onApplyClicked(v);
        });

        binding.requestAll.setOnClickListener(v -> {
            onRequestAllClicked(v);
        });

        binding.requestAssignedToMe.setOnClickListener(v -> {
            onRequestTwoClicked(v);
        });

        binding.requestInvited.setOnClickListener(v -> {
            onRequestThreeClicked(v);
        });

        binding.requestForwarded.setOnClickListener(v -> {
            onRequestFourClicked(v);
        });

        binding.requestAssignedToOthers.setOnClickListener(v -> {
            onOtherRequestClicked(v);
        });

        binding.requestOpenedByMe.setOnClickListener(v -> {
            onCreatedRequestClicked(v);
        });

        binding.requestWatcher.setOnClickListener(v -> {
            onWatcherToggled(v);
        });

        binding.priorityLow.setOnClickListener(v -> {
            onPriorityLowClicked(v);
        });
        binding.priorityMedium.setOnClickListener(v -> {
            onPriorityMediumClicked(v);
        });
        binding.priorityHigh.setOnClickListener(v -> {
            onPriorityHighClicked(v);
        });
        binding.priorityUrgent.setOnClickListener(v -> {
            onPriorityUrgentClicked(v);
        });
        binding.priorityCritical.setOnClickListener(v -> {
            onPriorityCriticalClicked(v);
        });

        binding.jobStatusAll.setOnClickListener(v -> {
            onJobStatusAllClicked(v);
        });
        binding.jobStatusPending.setOnClickListener(v -> {
            onJobStatusTwoClicked(v);
        });
        binding.jobStatusInitial.setOnClickListener(v -> {
            onJobStatusThreeClicked(v);
        });
        binding.jobStatusAccepted.setOnClickListener(v -> {
            onJobStatusFourClicked(v);
        });
        binding.jobStatusOngoing.setOnClickListener(v -> {
            onJobStatusFiveClicked(v);
        });
        binding.timeStatusAll.setOnClickListener(v -> {
            onTimeStatusAllClicked(v);
        });
        binding.timeStatusPast.setOnClickListener(v -> {
            onTimeStatusTwoClicked(v);
        });
        binding.timeStatusFuture.setOnClickListener(v -> {
            onTimeStatusThreeClicked(v);
        });

        binding.createdByMe.setOnClickListener(v -> {
            onCreatedByMeClicked(v);
        });

        binding.createdByOthers.setOnClickListener(v -> {
            onCreatedByOthersClicked(v);
        });

    }

    /**
     * Needs the filter's location id to be non-null, which restoreSelections guarantees before
     * onCreate calls this.
     */
    private ArrayList loadCategories() {
        String location_id = filter.getmLocationId();

        boolean hasMultipleLocations = false;

        // The first query reads every location, only to build location-code prefixes.
        Cursor cursor = context.getContentResolver().query(DbUris.LOCATION_URI, null, null, null, "cast(location_id as unsigned) ASC");
        HashMap categoryMaps = null;

        // Prefixes are only built when more than one location exists. Ids go through
        // Integer.parseInt, so a stored "007" becomes the key "7".
        if (cursor.getCount() > 1) {
            hasMultipleLocations = true;
            categoryMaps = new HashMap();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int i = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("location_id")));
                    String descr = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));

                    categoryMaps.put(i + "", descr);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        // "-1" means all locations. A specific location turns hasMultipleLocations off, so its
        // categories get no prefix.
        if (location_id.equalsIgnoreCase("-1")) {
            // Mode 3 lists categories whose dummy_three is null, and every other mode lists those
            // with dummy_three equal to "1".
            if (screenMode == 3) {
                cursor = context.getContentResolver().query(DbUris.CATEGORY_URI, null, "dummy_three is null", null, null);
            } else {
                cursor = context.getContentResolver().query(DbUris.CATEGORY_URI, null, "dummy_three=?", new String[]{"1"}, null);
            }
        } else {
            hasMultipleLocations = false;
            if (screenMode == 3) {
                cursor = context.getContentResolver().query(DbUris.CATEGORY_URI, null, "location_id=? AND dummy_three is null", new String[]{location_id}, null);
            } else {
                cursor = context.getContentResolver().query(DbUris.CATEGORY_URI, null, "location_id=? AND dummy_three=?", new String[]{location_id, "1"}, null);
            }
        }

        ArrayList<CategoryItem> dtos = new ArrayList();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("categoryid"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("categoryname"));
                String code = cursor.getString(cursor.getColumnIndexOrThrow("categorycode"));
                String locId = cursor.getString(cursor.getColumnIndexOrThrow("location_id"));

                // Names starting with "LOS" are never listed.
                if (!isLosCategory(name)) {
                    if (hasMultipleLocations && categoryMaps != null) {
                        // For location 7 with code "NORTH" and a category code "PLB", the shown
                        // code becomes "NORTH - PLB".
                        code = categoryMaps.get(locId) + " - " + code;
                    }
                    // Categories with an empty or null code are dropped.
                    if (!StringUtils.isEmptyOrNull(code)) {
                        dtos.add(new CategoryItem(id, name, code));
                    }
                }
            } while (cursor.moveToNext());

            // Sorting only runs when rows exist, and the empty case returns an empty list.
            dtos.sort(RequestFilterActivity::compareCategories);

        }
        cursor.close();

        return dtos;
    }

    /**
     * With no extras, screenMode stays 1 and hideCategory stays false.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("ENABLED_FRAGMENT")) {
            screenMode = getIntent().getIntExtra("ENABLED_FRAGMENT", 1);
        }

        if (getIntent().hasExtra("HIDE_CATEGORY")) {
            hideCategory = getIntent().getBooleanExtra("HIDE_CATEGORY", false);
        }

    }

    /**
     * Reloads the categories and syncs the select-all icons. Every reload sets a new adapter, an
     * empty one too, so no earlier location's categories stay listed.
     */
    private void refreshCategoryList() {

        categories = loadCategories();

        // The adapter gets the mode-3 flag, the shared filter and this activity as its callback.
        categoryAdapter = new CategoryFilterAdapter(categories, filter, screenMode == 3, this);
        binding.categoryRecyclerView.setAdapter(categoryAdapter);

        if (screenMode == 3) {
            // onItemsLoaded does nothing on an empty list.
            onItemsLoaded(categories, filter.getmUnMappedCategoryList());
        } else {
            // Modes other than 3 compare against the mapped category selection.
            onItemsLoaded(categories, filter.getCategoryList());
        }
    }

    /**
     * Only hides views and never shows them again, so visibility otherwise comes from the layout.
     */
    private void applyModeVisibility() {
        binding.categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // HIDE_CATEGORY removes only the panel button; the rest of the category UI stays as the
        // layout sets it.
        if (hideCategory) {
            binding.categoryFilterButton.setVisibility(View.GONE);
        }

        if (screenMode == 2) {
            binding.summaryHiddenSection.setVisibility(View.GONE);
            binding.summaryHiddenLayout.setVisibility(View.GONE);
            binding.summaryHiddenTitle.setVisibility(View.GONE);
            binding.summaryHiddenDivider.setVisibility(View.GONE);
            binding.categoryFilterButton.setVisibility(View.GONE);

        } else if (screenMode == 4) {
            binding.requestAll.setVisibility(View.GONE);
            binding.requestAssignedToMe.setVisibility(View.GONE);
            binding.requestInvited.setVisibility(View.GONE);
            binding.requestAssignedToOthers.setVisibility(View.GONE);
            binding.requestOpenedByMe.setVisibility(View.GONE);

        }
    }

    /**
     * Marks selections without clearing first, so it relies on the freshly inflated views in
     * onCreate.
     */
    private void restoreSelections() {

        // A null location id is filled in by initializeValues, so the equalsIgnoreCase call below
        // cannot hit null.
        if (filter.getmLocationId() == null)
            filter.initializeValues(context);

        locationId = filter.getmLocationId();
        locationName = filter.getmLocationName();

        if (!locationId.equalsIgnoreCase("-1")) {
            binding.locationText.setText(locationName);
        } else {
            binding.locationText.setText(R.string.all_location);
        }

        // set time status selection
        int tmp = filter.getTimeStatusSelection();

        // Codes 2 and 3 pick Past and Future, and 1 or any unknown value picks All.
        switch (tmp) {

            case 1:
                binding.timeStatusAll.setSelected(true);
                break;
            case 2:
                binding.timeStatusPast.setSelected(true);
                break;
            case 3:
                binding.timeStatusFuture.setSelected(true);
                break;
            default:
                binding.timeStatusAll.setSelected(true);
                break;
        }

        tmp = filter.getPrioritySelection();
        // Codes 1 to 5 match the codes the priority handlers store, and any other value shows Low.
        switch (tmp) {
            case 1:
                binding.priorityLow.setSelected(true);
                break;
            case 2:
                binding.priorityMedium.setSelected(true);
                break;
            case 3:
                binding.priorityHigh.setSelected(true);
                break;
            case 4:
                binding.priorityUrgent.setSelected(true);
                break;
            case 5:
                binding.priorityCritical.setSelected(true);
                break;
            default:
                binding.priorityLow.setSelected(true);
                break;
        }

        updateRequestView();
        updateJobStatusView();

        updateCreatedByView();

    }

    /**
     * The prefix check is case-sensitive, so "los" does not match. A null name counts as not LOS.
     */
    private boolean isLosCategory(String category) {
        return category != null && category.startsWith("LOS");
    }

    /**
     * Returns true when at least one location row has this id. onCreate uses it to reset a saved
     * filter whose location no longer exists.
     */
    private boolean locationExists(String locationId) {

        boolean found = false;
        Cursor c = context.getContentResolver().query(DbUris.LOCATION_URI, null, "location_id=?", new String[]{locationId}, null);

        if (c != null && c.getCount() > 0) {
            found = true;
        }

        if (c != null) {
            c.close();
        }

        return found;
    }

    // View Clickers

    private void toggleCategoryPanel(View view) {
        // The select-all icon's visibility serves as the current state. A visible icon means
        // everything is selected, so this click clears the selection, and otherwise it replaces
        // the selection with the full list.
        if (binding.allCategoriesSelectedIcon.getVisibility() == View.VISIBLE) {
            binding.allCategoriesSelectedIcon.setVisibility(View.GONE);
            binding.allCategoriesUnselectedIcon.setVisibility(View.VISIBLE);
            if (screenMode == 3) {
                filter.getmUnMappedCategoryList().clear();
            } else {
                filter.getCategoryList().clear();
            }
        } else {
            binding.allCategoriesSelectedIcon.setVisibility(View.VISIBLE);
            binding.allCategoriesUnselectedIcon.setVisibility(View.GONE);
            if (screenMode == 3) {
                // The clear comes before addAll, so ids already selected are not added twice.
                filter.getmUnMappedCategoryList().clear();
                filter.getmUnMappedCategoryList().addAll(filter.getUnMappedCategoryFullList(context));
            } else {
                filter.getCategoryList().clear();
                filter.getCategoryList().addAll(filter.getMappedCategoryFullList(context));
            }
        }
        // The rebuild runs onItemsLoaded, which sets the icons again from the list that was just
        // changed.
        refreshCategoryList();
    }

    /**
     * This one has no category-panel check, so it also runs while the panel is open.
     */
    private void onOtherRequestClicked(View view) {
        setRequestFilter(7);
        updateRequestView();
    }

    private void onCreatedRequestClicked(View view) {
        // Like most handlers, this ignores clicks while the category panel covers the form.
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setRequestFilter(6);
            updateRequestView();
        }
    }

    private void onWatcherToggled(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            // Flips the flag, and updateRequestView then shows requestWatcher alongside any
            // request codes.
            filter.setWatcherSelected(!filter.isWatcherSelected());
            updateRequestView();
        }
    }

    /**
     * Priority is single-choice: the group is cleared, one view is marked, and codes 1 to 5 match
     * restoreSelections.
     */
    private void onPriorityLowClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearPriorityViews();
            binding.priorityLow.setSelected(true);
            setPriorityFilter(1);
        }
    }

    private void onPriorityMediumClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearPriorityViews();
            binding.priorityMedium.setSelected(true);
            setPriorityFilter(2);
        }
    }

    private void onPriorityHighClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearPriorityViews();
            binding.priorityHigh.setSelected(true);
            setPriorityFilter(3);
        }
    }

    private void onPriorityUrgentClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearPriorityViews();
            binding.priorityUrgent.setSelected(true);
            setPriorityFilter(4);
        }
    }

    private void onPriorityCriticalClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearPriorityViews();
            binding.priorityCritical.setSelected(true);
            setPriorityFilter(5);
        }
    }

    /**
     * Marks All directly instead of re-syncing from the list, then stores code 1.
     */
    private void onJobStatusAllClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearJobStatusViews();
            binding.jobStatusAll.setSelected(true);
            setJobStatusFilter(1);
        }
    }

    private void onJobStatusTwoClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            // The view is rebuilt from the filter's list, so what shows depends on how
            // setJobStatusSelection changes that list.
            setJobStatusFilter(2);
            updateJobStatusView();
        }
    }

    private void toggleFilterPanel(View view) {
        // Closing here takes the adapter's filter as the current one. Closing through close or
        // back only hides the panel and skips this step.
        if (binding.categoryPanel.getVisibility() == View.VISIBLE) {
            binding.categoryPanel.setVisibility(View.GONE);
            if (categoryAdapter != null) {
                filter = categoryAdapter.getFilter();
            }
        } else {
            binding.categoryPanel.setVisibility(View.VISIBLE);
            // Opening reloads categories, so a location picked since the last load is picked up
            // here.
            refreshCategoryList();
        }
    }

    private void onJobStatusThreeClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setJobStatusFilter(3);
            updateJobStatusView();
        }
    }

    private void onJobStatusFourClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setJobStatusFilter(4);
            updateJobStatusView();
        }
    }

    private void onJobStatusFiveClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setJobStatusFilter(5);
            updateJobStatusView();
        }
    }

    /**
     * Time status is single-choice with codes 1 to 3, matching restoreSelections.
     */
    private void onTimeStatusAllClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearTimeStatusViews();
            binding.timeStatusAll.setSelected(true);
            setTimeStatusFilter(1);
        }
    }

    private void onTimeStatusTwoClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearTimeStatusViews();
            binding.timeStatusPast.setSelected(true);
            setTimeStatusFilter(2);
        }
    }

    private void onTimeStatusThreeClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            clearTimeStatusViews();
            binding.timeStatusFuture.setSelected(true);
            setTimeStatusFilter(3);
        }
    }

    private void onCreatedByMeClicked(View view)
    {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            // Stores 1 for me and 2 for others, which updateCreatedByView reads back.
            filter.setmCreatedBy(1);
            updateCreatedByView();
        }
    }

    private void onCreatedByOthersClicked(View view)
    {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            filter.setmCreatedBy(2);
            updateCreatedByView();
        }
    }

    private void onCloseClicked(View view) {
        // With the panel open, the first press only hides it. Otherwise the screen finishes
        // without setResult, so the caller gets RESULT_CANCELED and nothing is saved.
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            finish();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
        } else
            binding.categoryPanel.setVisibility(View.GONE);
    }

    private void onLocationClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            // Request code 200 is the one onActivityResult checks for.
            startActivityForResult(new Intent(this, ListLocationsForFilter.class), 200);
        }
    }

    /**
     * The adapter's filter replaces this one and is saved; the adapter exists once onCreate has
     * loaded the categories.
     */
    private void onApplyClicked(View view) {
        if (categoryAdapter != null) {
            filter = categoryAdapter.getFilter();
            // This JSON is what onCreate reads back the next time the screen opens.
            AppPreferences2.getInstance(context).setFilterObject(new Gson().toJson(filter));
        }
        // The result always carries the filter JSON under "filterObject", even when preferences
        // were not written.
        Intent data = new Intent();
        data.putExtra("filterObject", new Gson().toJson(filter));

        setResult(RESULT_OK, data);
        finish();
    }

    private void onRequestAllClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            // Stores code 1, which selectRequestView shows through its default case as requestAll.
            setRequestFilter(1);
            // if all is selected reset watcher filter
            filter.setWatcherSelected(false);
            updateRequestView();
        }
    }

    private void onRequestTwoClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setRequestFilter(2);
            updateRequestView();
        }
    }

    private void onRequestThreeClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setRequestFilter(3);
            updateRequestView();
        }
    }

    private void onRequestFourClicked(View view) {
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            setRequestFilter(4);
            updateRequestView();
        }
    }

    /**
     * Compares labels in lower case, so "apple" sorts before "Banana", while a case-sensitive
     * order would put "Banana" first.
     */
    private static int compareCategories(CategoryItem lhs, CategoryItem rhs) {
        return lhs.getLabel().toLowerCase().compareTo(
                rhs.getLabel().toLowerCase());
    }

    @Override
    public void onItemsLoaded(List masterList, ArrayList filterList) {
        // showAll means not every listed category is selected. With master ids {1,2,3}, the filter
        // list {1,2,3,9} leaves it false and shows the selected icon, while {1,3} sets it true.
        if (!masterList.isEmpty()) {

            // now check which panel must be open ?
            boolean showAll = false;

            for (int i = 0; i < masterList.size(); i++) {
                // Compares by the item's id, so filterList has to hold ids of the same type as
                // getId returns.
                if (!filterList.contains(((CategoryItem) masterList.get(i)).getId())) {
                    showAll = true;
                    break;
                }
            }
            // An empty selection always counts as partial.
            if (filterList.isEmpty()) showAll = true;

            if (!showAll) {
                binding.allCategoriesSelectedIcon.setVisibility(View.VISIBLE);
                binding.allCategoriesUnselectedIcon.setVisibility(View.GONE);
            } else {
                binding.allCategoriesUnselectedIcon.setVisibility(View.VISIBLE);
                binding.allCategoriesSelectedIcon.setVisibility(View.GONE);
            }

            // refreshCategoryList sets categoryAdapter before it calls this.
            categoryAdapter.notifyDataSetChanged();
        }
    }

    private void clearPriorityViews() {
        binding.priorityLow.setSelected(false);
        binding.priorityMedium.setSelected(false);
        binding.priorityHigh.setSelected(false);
        binding.priorityUrgent.setSelected(false);
        binding.priorityCritical.setSelected(false);
    }

    /**
     * Also clears requestWatcher, so updateRequestView must mark it again when the flag is set.
     */
    private void clearRequestViews() {
        binding.requestAll.setSelected(false);
        binding.requestAssignedToMe.setSelected(false);
        binding.requestInvited.setSelected(false);
        binding.requestForwarded.setSelected(false);
        binding.requestAssignedToOthers.setSelected(false);
        binding.requestOpenedByMe.setSelected(false);
        binding.requestWatcher.setSelected(false);
    }

    private void clearJobStatusViews() {
        binding.jobStatusAll.setSelected(false);
        binding.jobStatusPending.setSelected(false);
        binding.jobStatusInitial.setSelected(false);
        binding.jobStatusAccepted.setSelected(false);
        binding.jobStatusOngoing.setSelected(false);
    }

    private void clearTimeStatusViews() {
        binding.timeStatusAll.setSelected(false);
        binding.timeStatusPast.setSelected(false);
        binding.timeStatusFuture.setSelected(false);
    }

    private void setJobStatusFilter(int jobStatusFilter) {
        filter.setJobStatusSelection(jobStatusFilter);
    }

    /**
     * The result code is not checked, so any non-null data for request 200 changes the location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null) {
            locationId = data.getStringExtra("locationId");
            locationName = data.getStringExtra("locationName");
            // The category list is not reloaded here; it picks up the new location the next time
            // the panel opens.
            filter.setmLocationId(locationId);
            filter.setmLocationName(locationName);
            binding.locationText.setText(locationName);
        }
    }

    @Override
    public void onBackPressed() {
        // Matches onCloseClicked: an open panel is hidden first, and otherwise the screen closes
        // with the custom animation.
        if (binding.categoryPanel.getVisibility() != View.VISIBLE) {
            finish();
            overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
            super.onBackPressed();
        } else
            binding.categoryPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first, because every later step reads views through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_request_filter);

        context = this;

        // Must run before applyModeVisibility and refreshCategoryList, which both read screenMode
        // and hideCategory.
        readIntentExtras();

        // This instance is replaced when a saved filter exists.
        filter = new RequestFilter();

        if (StringUtils.isEmptyOrNull(AppPreferences2.getInstance(context).getFilterObject())) {
            filter.initializeValues(context);
        } else {
            filter = new Gson().fromJson(AppPreferences2.getInstance(context).getFilterObject(), RequestFilter.class);
            // A saved filter pointing at a specific location that is no longer stored is reset,
            // while "-1" for all locations is kept.
            if (filter.getmLocationId() != null && !filter.getmLocationId().equalsIgnoreCase("-1") && !locationExists(filter.getmLocationId())) {
                filter.initializeValues(context);
            }
        }

        // restoreSelections runs before refreshCategoryList because it fills a missing location id
        // that loadCategories needs.
        applyModeVisibility();
        // set prev. state
        restoreSelections();
        bindClickListeners();
        // load categories for current location
        refreshCategoryList();
    }

}
