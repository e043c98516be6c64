/*
 * Shows a list of picker rows in a bottom sheet and reports the tapped row to the caller. The
 * caller passes a context, a picker type and a callback to the constructor. It must call setItems
 * before the sheet's view is created, because onViewCreated hands the items to the adapter at that
 * point. A type of "category", in any letter case, goes to PickerAdapter.setCategories, and any
 * other type goes to setItems. A tap runs the callback with the sheet's own type and the item,
 * then closes the sheet.
 */
package app.sheets;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.PickerAdapter;
import app.databinding.SpecialCategoriesBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * Bottom sheet showing a picker list, the list given to setItems: a "category" type as
 * categories, any other type as selection items.
 */
public class FilterListSheet extends BottomSheetDialogFragment {

    /**
     * items is read once, in onViewCreated, so replacing it afterwards does not change the list
     * already shown.
     */
    ArrayList items, selected;
    String pickerType;
    SpecialCategoriesBinding binding;
    PickerCallback callback;
    Context context;

    public FilterListSheet(Context context, String pickerType, PickerCallback callback) {
        this.pickerType = pickerType;
        this.callback = callback;
        this.context = context;

    }

    /**
     * Leaves every field unset; the system calls this constructor when it re-creates the fragment.
     */
    public FilterListSheet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no type, items or
        // callback, so it closes and the user opens it again from the screen.
        if (callback == null) dismiss();

    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setSelected(ArrayList selected) {
        this.selected = selected;
    }


    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            Bundle savedInstanceState) {

        binding = SpecialCategoriesBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // The binding is dropped with the view and stays null until onCreateView runs again.
        binding = null;

    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.Adapter adapter;

        // A null pickerType throws here.
        if (pickerType.equalsIgnoreCase("category")) {

            adapter = new PickerAdapter(context, pickerType, this::onCategoryPicked);
            ((PickerAdapter) adapter).setCategories(items);
            binding.recyclerList.setLayoutManager(new LinearLayoutManager(context));
            binding.recyclerList.setAdapter(adapter);

        } else {

            adapter = new PickerAdapter(context, pickerType, this::onOtherPicked);
            ((PickerAdapter) adapter).setItems(items);
            binding.recyclerList.setLayoutManager(new LinearLayoutManager(context));
            binding.recyclerList.setAdapter(adapter);

        }

    }

    /**
     * The adapter's type argument is unused, and the callback gets this sheet's pickerType
     * instead. The sheet closes only after the callback returns.
     */
    private void onCategoryPicked(String type, Object item) {

        callback.onPicked(pickerType, item);
        dismiss();

    }

    private void onOtherPicked(String type, Object item) {

        callback.onPicked(pickerType, item);
        dismiss();

    }

    // --------------------------------------------------------------------------------------------
// Callback
// --------------------------------------------------------------------------------------------
    public interface PickerCallback {
        void onPicked(String type, Object item);
    }


}
