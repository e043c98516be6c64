/*
 * A bottom sheet that lets the user choose one checklist filter, "All", "Pending" or "Mandatory",
 * and reports the choice back. The choice is held in filter, and the checkbox and the label of
 * each option both call selectFilter, which clears all three icons and marks the chosen one. Apply
 * sends the filter to the callback and closes the sheet, while cancel calls onReset and closes it.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.caltebex.android.modules.check_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caltebex.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.databinding.BottomSheetChecklistFilterBinding;

import java.util.Objects;

public  class FilterBottomSheet extends BottomSheetDialogFragment {
    BottomSheetChecklistFilterBinding binding;
    FilterCallback callback;
    String filter;
    Context context;
    public interface FilterCallback {
        void onApply(String type, String status);
        void onReset();
    }

    /**
     * An initial filter outside the three known names leaves every icon inactive.
     */
    public FilterBottomSheet(Context context, String filter, FilterCallback callback) {
        this.callback = callback;
        this.context = context;
        this.filter = filter;
    }

    public FilterBottomSheet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no filter or
        // callback, so it closes and the filter is opened again from the list.
        if (callback == null) dismiss();
    }

    private void onAllCheckClicked(View view) {
        selectFilter("All");
    }

    private void onPendingFilterClicked(View view) {
        selectFilter("Pending");
    }

    private void onPendingCheckClicked(View view) {
        selectFilter("Pending");
    }

    private void onMandatoryFilterClicked(View view) {
        selectFilter("Mandatory");
    }

    private void onMandatoryCheckClicked(View view) {
        selectFilter("Mandatory");
    }

    /**
     * The status argument is always an empty string.
     */
    private void onApplyClicked(View view) {
        callback.onApply(filter,"");
        dismiss();
    }

    private void onResetClicked(View view) {
        callback.onReset();
        dismiss();
    }

    private void resetFilterIcons() {
        binding.cbAll.setImageResource(R.drawable.icn_filter_chk_box_inactive);
        binding.cbPending.setImageResource(R.drawable.icn_filter_chk_box_inactive);
        binding.cbMandatory.setImageResource(R.drawable.icn_filter_chk_box_inactive);
    }

    /**
     * Clearing all icons before marking the new one keeps at most one icon active.
     */
    private void selectFilter(String filter) {
        resetFilterIcons();
        this.filter = filter;
        updateFilterIcon();
    }

    private void updateFilterIcon() {
        switch (filter){
            case "All":
                binding.cbAll.setImageResource(R.drawable.icn_filter_chk_box_active);
                break;
            case "Pending":
                binding.cbPending.setImageResource(R.drawable.icn_filter_chk_box_active);
                break;
            case "Mandatory":
                binding.cbMandatory.setImageResource(R.drawable.icn_filter_chk_box_active);
                break;
        }
    }

    private void onAllFilterClicked(View view) {
        selectFilter("All");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BottomSheetChecklistFilterBinding.inflate(inflater, container, false);
        // getDialog must return a dialog with a window at this point, otherwise requireNonNull
        // throws. The resize mode lets the window make room for the keyboard.
        Objects.requireNonNull(getDialog().getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding=null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial filter is shown before any click listener is set.
        selectFilter(filter);
        binding.cbAll.setOnClickListener(this::onAllFilterClicked);
        binding.tvAll.setOnClickListener(this::onAllCheckClicked);
        binding.cbPending.setOnClickListener(this::onPendingFilterClicked);
        binding.tvPending.setOnClickListener(this::onPendingCheckClicked);
        binding.cbMandatory.setOnClickListener(this::onMandatoryFilterClicked);
        binding.tvMandatory.setOnClickListener(this::onMandatoryCheckClicked);
        binding.save.setOnClickListener(this::onApplyClicked);
        binding.cancel.setOnClickListener(this::onResetClicked);

    }
}
