/*
 * Lists workflow requests in a fragment chosen by one of four filter rows, with a search box and,
 * when locations exist, a location picker in the header. Filter rows, refresh, search events and
 * picked locations all pass a type to setRequestType. The request type observer runs
 * setFilterType, which marks the matching row and replaces the fragment with a new
 * RequestListFragment carrying the type, the selected location and the search text. Type 4
 * searches while the user types, other types search on the keyboard search action, and emptied
 * text searches for any type. onCreate wires the views and observers before viewModel.init.
 */
package com.caltebex.android.modules.workflow.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import ui2.BaseActivity;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.model.LocationItem;

import app.databinding.ChatHeaderBinding;
import app.databinding.FilterBarBinding;
import app.databinding.ImageGridBinding;
import app.databinding.WorkflowRequestListingBinding;
import app.attachment.RequestListFragment;
import app.attachment.SelectionSheetFragment;
import app.labels.SelectionItem;
import app.chat.mention.MenuNavigator;
import viewmodels.WorkflowListingViewModel;

import java.util.ArrayList;
import java.util.List;

public class WFListingActivity extends BaseActivity {

    Context context;
    ChatHeaderBinding headerBinding;
    ImageGridBinding contentBinding;
    FilterBarBinding listBinding;
    WorkflowRequestListingBinding binding;
    /**
     * Kept in a field so resetSearchWatcher can detach and reattach the same watcher.
     */
    TextWatcher searchWatcher;
    FragmentTransaction fragmentManager;
    RequestListFragment filterFragment;
    private WorkflowListingViewModel viewModel;

    private void updateClearButton(CharSequence s) {
        listBinding.clearIcon.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
        // Only the clear icon updates until the view model and its request type exist.
        if (viewModel == null || viewModel.getRequestType() == null) return;
        if (s != null && s.length() > 0) {
            // For example, deleting the last character under type 2 calls search with an empty
            // string, while typing under type 2 searches nothing until the keyboard action.
            if (viewModel.getRequestType().getValue() != null && viewModel.getRequestType().getValue().intValue() == 4) {
                viewModel.search(listBinding.filterInput.getText().toString());
            }
        } else {
            viewModel.search(listBinding.filterInput.getText().toString());
        }
    }

    private boolean handleSearchAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Skips empty text and type 4, because type 4 already searched while the user typed.
            if (!listBinding.filterInput.getText().toString().isEmpty() && viewModel.getRequestType().getValue() != null && viewModel.getRequestType().getValue().intValue() != 4) {
                viewModel.search(listBinding.filterInput.getText().toString());
            }
            // Returned even when no search runs, so the search action counts as handled.
            return true;
        }
        return false;
    }

    private void showLocations(List locations) {
        // An empty or null list leaves the location button untouched and without a click listener,
        // so openLocationPicker only ever gets a non-empty list.
        if (locations == null || locations.isEmpty()) return;
        listBinding.rightSearchLayout.setVisibility(View.VISIBLE);
        listBinding.rightSearchIcon.setImageResource(R.drawable.ic_icn_location);
        bindLocationClick(locations);
    }

    private void applyCurrentFilter() {
        // Sends the current request type back to setRequestType, and does nothing while the type
        // has no value.
        if (viewModel.getRequestType().getValue() != null) {
            viewModel.setRequestType(
                    viewModel.getRequestType() == null ? 1 : viewModel.getRequestType().getValue().intValue()
            );
        }
    }

    private void refreshFilter(String id) {
        // A non-empty search event re-applies the filter only when a type other than 4 is set; an
        // empty or null id re-applies it whenever a type is set.
        if (id != null && !id.isEmpty()) {
            if (viewModel.getRequestType().getValue() != null && viewModel.getRequestType().getValue().intValue() != 4) {
                applyCurrentFilter();
            }
        } else {
            applyCurrentFilter();
        }
    }

    private void applyLocation(LocationItem location) {
        // A picked location re-sends the current type, or 1 when no type is set yet; setFilterType
        // reads the selected location when it builds the fragment.
        if (location != null) {
            viewModel.setRequestType(
                    viewModel.getRequestType() == null || viewModel.getRequestType().getValue() == null ?
                            1 : viewModel.getRequestType().getValue().intValue()
            );
        }
    }

    private void setupClickListeners() {
        headerBinding.rightLayout.setOnClickListener(this::onCloseClicked);
        headerBinding.leftLayout.setOnClickListener(this::onRefreshClicked);
        // Rows map to types out of layout order: rowThree is 1, rowTwo is 2, rowOne is 3 and
        // rowFour is 4, the same pairing setFilterType uses to mark the selection.
        contentBinding.rowThree.setOnClickListener(this::onFilter1Clicked);
        contentBinding.rowTwo.setOnClickListener(this::onFilter2Clicked);
        contentBinding.rowOne.setOnClickListener(this::onFilter3Clicked);
        contentBinding.rowFour.setOnClickListener(this::onFilter4Clicked);
    }

    private void setupFilterIcons() {
        contentBinding.contentRow.setVisibility(View.VISIBLE);
        contentBinding.firstImage.setImageResource(R.drawable.selector_ppm_icon);
        contentBinding.fourthImage.setImageResource(R.drawable.selector_all_req_icon);
    }

    private void observeViewModel() {
        viewModel.getRequestType().observe(this, type -> setFilterType(type));
        viewModel.getSearchEvent().observe(this, id -> refreshFilter(id));
        viewModel.getLocations().observe(this, locations -> showLocations(locations));
        viewModel.getSelectedLocation().observe(this, loc -> applyLocation(loc));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onRefreshClicked(View view) {
        applyCurrentFilter();
    }

    private void onFilter1Clicked(View v) {
        // Clears the search text silently before switching, so the new fragment is built with
        // empty search text.
        resetSearchWatcher();
        viewModel.setRequestType(1);
    }

    private void onFilter2Clicked(View v) {
        resetSearchWatcher();
        viewModel.setRequestType(2);
    }

    private void onFilter3Clicked(View v) {
        resetSearchWatcher();
        viewModel.setRequestType(3);
    }

    private void onFilter4Clicked(View v) {
        resetSearchWatcher();
        viewModel.setRequestType(4);
    }

    private void onLocationPicked(String id, Object obj) {
        // Goes through the selected-location LiveData, whose observer, applyLocation, re-applies
        // the request type.
        viewModel.getSelectedLocation().setValue((LocationItem) obj);
    }

    private void openLocationPicker(List locations, View v) {

        ArrayList mentionables = new ArrayList();
        for (LocationItem loc : (List<LocationItem>) locations) {
            // Each location becomes a SelectionItem whose id is the location id as text; any
            // element that is not a LocationItem fails the cast here.
            mentionables.add(new SelectionItem("" + loc.getLocationId(), loc.getLocationName(), loc));
        }

        SelectionSheetFragment frg = new SelectionSheetFragment(context, "location_selector", (selectorType, selectedObject) -> onLocationPicked(selectorType, selectedObject));
        frg.setItems(mentionables);
        // Preselects the current location's id, or the first item's id when none is chosen; the
        // list is never empty here because showLocations returns early on empty lists.
        frg.setFilterText(
                viewModel.getSelectedLocation().getValue() == null ? ((SelectionItem) mentionables.get(0)).getId() : "" + viewModel.getSelectedLocation().getValue().getLocationId()
        );
        frg.show(getSupportFragmentManager(), "location_selector");
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return handleSearchAction(actionId);
    }

    private void onClearTextClicked(View view) {
        clearSearch();
    }

    private void setFilterType(int type) {
        // For example, type 2 selects only rowTwo and secondImage and clears the other three rows;
        // a value outside 1 to 4 clears all rows but still builds a fragment.
        boolean isRequest = type == 1;
        boolean isAssigned = type == 2;
        boolean isClosed = type == 3;
        boolean isAll = type == 4;

        contentBinding.rowThree.setSelected(isRequest);
        contentBinding.thirdImage.setSelected(isRequest);

        contentBinding.rowTwo.setSelected(isAssigned);
        contentBinding.secondImage.setSelected(isAssigned);

        contentBinding.rowOne.setSelected(isClosed);
        contentBinding.firstImage.setSelected(isClosed);

        contentBinding.rowFour.setSelected(isAll);
        contentBinding.fourthImage.setSelected(isAll);
        // A new transaction and fragment are created each time, and replace removes whatever
        // fragment the container held.
        fragmentManager = getSupportFragmentManager().beginTransaction();
        filterFragment = new RequestListFragment();
        filterFragment.setRequestType(type);
        filterFragment.setLocation(viewModel.getSelectedLocation().getValue(), false);
        filterFragment.setSearchQuery(listBinding.filterInput.getText().toString());
        fragmentManager.replace(binding.fragmentContainer.getId(), filterFragment);
        fragmentManager.commit();
    }

    private void bindLocationClick(List locations) {
        listBinding.rightSearchLayout.setOnClickListener(v -> openLocationPicker(locations, v));
    }

    private void setupSearchField() {
        listBinding.filterInput.setVisibility(View.VISIBLE);
        listBinding.filterInput.setOnEditorActionListener(this::onEditorAction);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        listBinding.filterInput.addTextChangedListener(searchWatcher);
        listBinding.clearIcon.setOnClickListener(this::onClearTextClicked);
    }

    private void clearSearch() {
        listBinding.filterInput.setText("");
        // setText above already runs the search watcher, which hides the clear icon and can search
        // too; this call also searches with the empty text.
        viewModel.search(listBinding.filterInput.getText().toString());
    }

    // Clears the search text without notifying the search watcher
    private void resetSearchWatcher() {
        // Without detaching, setText would run updateClearButton and search with empty text. The
        // icon is hidden by hand because the watcher does not see this change.
        listBinding.filterInput.removeTextChangedListener(searchWatcher);
        listBinding.filterInput.setText("");
        listBinding.clearIcon.setVisibility(View.GONE);
        listBinding.filterInput.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        binding = WorkflowRequestListingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        headerBinding = binding.actionBar;
        contentBinding = headerBinding.avatarInclude;
        listBinding = headerBinding.titleInclude;
        viewModel = new ViewModelProvider(this).get(WorkflowListingViewModel.class);

        setupFilterIcons();
        setupSearchField();
        setupClickListeners();
        observeViewModel();
        // Called after every observer is attached, so the first values it posts reach the screen.
        viewModel.init(context);
        MenuNavigator.create(this, 7).bindMenu();
    }
}
