/*
 * Shows a list in a bottom sheet and returns the tapped entry as a ServiceArea2. The caller passes
 * the list and a callback to the constructor. onViewCreated hands the list to ItemListAdapter, and
 * a tap calls onSelected with that row's item and closes the sheet.
 */
package app.sheets;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapters2.ItemListAdapter;
import app.databinding.SpecialCategoriesBinding;
import app.servicearea.ServiceArea2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class SimpleListSheet extends BottomSheetDialogFragment {

    Context context;
    /**
     * The list given to the constructor, handed to the adapter when the view is created.
     */
    ArrayList items;
    ItemCallback callback;
    SpecialCategoriesBinding binding;

    public SimpleListSheet(Context context, ArrayList items, ItemCallback callback) {
        this.callback = callback;
        this.context = context;
        this.items = items;

    }

    /**
     * Leaves every field unset; the system calls this constructor when it re-creates the fragment.
     */
    public SimpleListSheet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Re-created by the system (rotation, process restore) the sheet has no items or
        // callback, so it closes and the user opens it again from the screen.
        if (callback == null) dismiss();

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

        ItemListAdapter adapter;
        // A new adapter is built each time the view is created, always over the same list.
        adapter = new ItemListAdapter(context, items, this::onItemPicked);
        binding.recyclerList.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerList.setAdapter(adapter);

    }

    private void onItemPicked(ServiceArea2 item) {

        // The callback runs before the sheet closes.
        callback.onSelected(item);
        dismiss();

    }

    // --------------------------------------------------------------------------------------------
// Callback
// --------------------------------------------------------------------------------------------
    public interface ItemCallback {
        void onSelected(ServiceArea2 item);
    }

}
