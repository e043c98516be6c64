/*
 * Lists selectable items in a RecyclerView, ticks the one whose id was last tapped, and filters by
 * name. displayedItems and allItems start as the same list. A filter pass replaces displayedItems,
 * and addItems appends to both lists when they differ. A tap records the item's id, redraws every
 * row to move the tick, then sends the selector type and the item's data to the listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.labels.SelectionItem;
import app.models.WorkflowItem;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectorAdapter extends RecyclerView.Adapter<ContactSelectorAdapter.ContactViewHolder> implements Filterable {

    List displayedItems;
    List allItems;
    String selectorType;
    ContactSelectListener listener;
    /**
     * Null until the first tap, so no row is ticked at first. It is compared with item ids
     * case-insensitively.
     */
    String selectedId;

    public interface ContactSelectListener {
        public void onSelected(String type, Object companyItem);
    }

    public ContactSelectorAdapter(String type, List items, ContactSelectListener listener) {
        this.listener      = listener;
        this.selectorType  = type;
        // Both fields get the caller's list object, which addItems then changes in place.
        this.displayedItems = this.allItems = items;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView       nameText;
        final LinearLayout   rowLayout;
        final ImageView      selectedIcon;
        final ImageView      unselectedIcon;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameText      = itemView.findViewById(R.id.name);
            rowLayout     = itemView.findViewById(R.id.linearLayout1);
            selectedIcon  = itemView.findViewById(R.id.selection);
            unselectedIcon = itemView.findViewById(R.id.unselection);
        }

        @Override
        public void onClick(View v) { }

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fav_add_contact, parent, false);
        return new ContactViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder viewHolder, final int position) {
        bindItem(viewHolder, position);
    }

    private void onItemClicked(final int position, View view) {
        // The position is the one captured at bind time and indexes displayedItems. While a filter
        // is active, the tap therefore selects from the filtered list.
        selectedId = ((SelectionItem)displayedItems.get(position)).getId();
        // A full refresh also clears the tick on the previously selected row.
        notifyDataSetChanged();
        listener.onSelected(selectorType, ((SelectionItem)displayedItems.get(position)).getData());
    }

    /**
     * This appends to displayedItems. If a filter is active, the new items go into the filtered
     * list and are also appended to allItems, so the unfiltered items are kept.
     */
    public void addItems(List items) {
        int index = displayedItems.size();
        // Locks allItems, the same object the filter loop holds while reading it, so filtering
        // never sees a partly appended batch.
        synchronized (allItems) {
            displayedItems.addAll(items);
            if (displayedItems != allItems) allItems.addAll(items);
        }
        notifyItemRangeInserted(index, items.size());
    }

    public void bindItem(ContactViewHolder viewHolder, final int position) {
        // For "workflow_selector" the name comes from the WorkflowItem in the item's data, so the
        // data must be a WorkflowItem for that type. Every other type uses the item's own name.
        String nameText = selectorType.equalsIgnoreCase("workflow_selector")
                ? ((WorkflowItem) ((SelectionItem) displayedItems.get(position)).getData()).getName()
                : ((SelectionItem) displayedItems.get(position)).getName();
        // show the tick icon only when the item is currently selected
        if (selectedId != null
                && selectedId.equalsIgnoreCase(((SelectionItem) displayedItems.get(position)).getId())) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.unselectedIcon.setVisibility(View.GONE);
        } else {
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.unselectedIcon.setVisibility(View.VISIBLE);
        }

        viewHolder.nameText.setText(nameText);
        // The listener is set again on every bind because holders are recycled, and it captures
        // the position of this bind.
        viewHolder.rowLayout.setOnClickListener((view) -> {
            onItemClicked(position, view);
        });

    }

    @Override
    public int getItemCount() {
        return (displayedItems != null) ? displayedItems.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter();
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // An empty query publishes allItems itself, so displayedItems and allItems become the
            // same list again.
            if (constraint.length() == 0) {
                List filteredList = allItems;
                result.values = filteredList;
                result.count  = filteredList.size();
                return result;
            } else {
                ArrayList filteredList = new ArrayList<>();
                String query = constraint.toString().toLowerCase();
                synchronized (allItems) {
                    for (int i = 0; i < allItems.size(); i++) {
                        // getName() must be non-null. The match is a case-insensitive substring,
                        // so "an" matches "Dana".
                        SelectionItem item = (SelectionItem) allItems.get(i);
                        if (item.getName().toLowerCase().contains(query)) filteredList.add(item);
                    }
                }
                result.values = filteredList;
                result.count  = filteredList.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // For a non-empty query, displayedItems now differs from allItems, which is what
            // addItems' identity check tests.
            displayedItems = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
