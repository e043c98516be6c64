/*
 * Shows QuotationItem rows with description and rate, and implements Filterable so that a text
 * query narrows the list to descriptions containing it, ignoring case. Two references are kept:
 * allItems, the full list that every filter searches, and items, the list on screen. They start as
 * the same list and only differ after publishResults puts a filtered list in items. The add
 * control on each row passes its item to the listener's onItemDeleted, and the control is hidden
 * for items whose id is in hiddenIds.
 */
package app.quotation.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;

import java.util.ArrayList;

import app.quotation.listener.QuotationItemListener;

/**
 * Searchable list of quotation items; items whose id is in the hidden list show no add control.
 */

public class QuotationSearchAdapter extends RecyclerView.Adapter implements Filterable {

    boolean editable = false;
    /**
     * Must not be null, since bindItem calls contains on it for every row; contains uses equals,
     * so entries have to be the same boxed type that getId returns.
     */
    ArrayList hiddenIds;
    QuotationItemListener listener;

    private final Context context;
    /**
     * The list currently on screen; after a filter it is a separate list holding a subset of
     * allItems.
     */
    private ArrayList items;
    /**
     * The unfiltered list that every query searches; it starts as the caller's list.
     */
    private ArrayList allItems;

    public QuotationSearchAdapter(Context context,
                                   ArrayList items,
                                   boolean editable,
                                   ArrayList hiddenIds,
                                   QuotationItemListener l) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.editable = editable;
        this.hiddenIds = hiddenIds;
        this.listener = l;
    }

    /**
     * The view argument is not used; the row's item goes to the listener.
     */
    private void onAddClick(final QuotationItem quotation, final View v) {
        listener.onItemDeleted(quotation);
    }

    /**
     * Both references point to one new empty list, so later filters also return nothing; no notify
     * call is made here, so the view changes only once the adapter is notified.
     */
    public void clearItems(){
        items = new ArrayList<>();
        allItems = items;
    }

    public void bindItem(final SearchViewHolder holder, int position) {

        // The position indexes the displayed list, which may be a filtered subset, not allItems.
        final QuotationItem quotation = (QuotationItem) items.get(position);

        holder.itemName.setText(quotation.getDescription());
        holder.rate.setText(context.getResources().getString(R.string.rate) + " : " + quotation.getCostPerUnit());

        // Visibility is set both ways because a recycled row may have been hidden for another
        // item.
        if (hiddenIds.contains(quotation.getId())) {
            holder.rightMenu.setVisibility(View.GONE);
        } else {
            holder.rightMenu.setVisibility(View.VISIBLE);
        }

        View.OnClickListener onPlusClickListener = v -> onAddClick(quotation, v);

        holder.rightMenu.setOnClickListener(onPlusClickListener);

    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_quoation_search, parent, false);

        return new SearchViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter, but every filter reads and writes the same adapter
        // fields.
        return new QuotationItemFilter();
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int pos) {
        bindItem((SearchViewHolder) holder, pos);
    }

    public static class SearchViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
            implements View.OnClickListener {
        final ImageView rightMenu;
        final TextView itemName;
        final TextView rate;

        SearchViewHolder(final View v) {
            super(v);
            rightMenu = (ImageView) v.findViewById(R.id.iv_right_menu);
            itemName = (TextView) v.findViewById(R.id.tv_item_name);
            rate = (TextView) v.findViewById(R.id.tv_item_rate);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private class QuotationItemFilter extends Filter {

        /**
         * Android's Filter runs this off the main thread, then runs publishResults on the main
         * thread. The query must not be null, since toString is called on it. A query made only of
         * spaces is not empty and matches only descriptions that contain those spaces.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            // We implement here the filter logic
            CharSequence constraint = charSequence.toString().toLowerCase();
            Filter.FilterResults filterResults = new Filter.FilterResults();
            if (constraint.length() == 0) {
                // An empty query hands back the full, unfiltered list.
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            } else {
                // For example, the query "Pipe" becomes "pipe" and matches a description "PVC pipe
                // 2in" but not "Valve".
                String filterString = constraint.toString().toLowerCase();
                ArrayList filterList = new ArrayList();

                // The full list is searched, so widening a query brings back items that an
                // earlier, narrower query filtered out.
                for (int i = 0; i < allItems.size(); i++) {
                    QuotationItem text = (QuotationItem) allItems.get(i);

                    // Each description is lowercased with the default locale, like the query, so
                    // matching ignores case; a null description would throw here.
                    if (text.getDescription().toLowerCase().contains(filterString)) {
                        filterList.add(text);
                    }
                }

                filterResults.values = filterList;
                filterResults.count = filterList.size();

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            // The filtered result replaces the displayed list; later filters still start from
            // the full list.
            items = (ArrayList) filterResults.values;

            // The whole list is redrawn because the filtered list has no per-item change records.
            notifyDataSetChanged();
        }
    }
}
