/*
 * Shows additional-resource items in a RecyclerView with three row kinds, chosen by
 * ResourceItem.getType. Type 1 is a timed item row, type 2 is a header row, and every other value
 * is a contact row. The full items list stays as given. filteredItems is what the rows show: at
 * first it is the same list, and each filter pass replaces it. The item and contact holders
 * receive the listener; header rows do not.
 */
package app.resources;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.schedule.ListItemHolder;
import app.schedule.NameHolder;
import app.schedule.TimedItemHolder;

import java.util.ArrayList;
import java.util.List;

public class AdditionalResourcesAdapter extends RecyclerView.Adapter
        implements Filterable {

    /**
     * Never changed here; every filter pass starts again from this full list.
     */
    private final List items;
    Context context;
    ResourceActionListener listener;
    /**
     * Starts as the same reference as items and is replaced in publishResults.
     */
    List filteredItems;

    public AdditionalResourcesAdapter(Context context, List items,
                                      ResourceActionListener listener) {
        this.context    = context;
        this.items      = items;
        filteredItems   = items;
        this.listener   = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the item's own type, so onCreateViewHolder and onBindViewHolder
        // must use the same mapping or the holder casts fail.
        return ((ResourceItem) filteredItems.get(position)).getType();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call; it holds no state of its own.
        return new ResourceFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResourceItem item = (ResourceItem) filteredItems.get(position);
        int viewType = item.getType();

        switch (viewType) {

            // item row
            case 1:
                ((TimedItemHolder) holder).bind(context, item);
                break;

            // header row
            case 2:
                ((NameHolder) holder).bind(context, item);
                break;

            default:
                ((ListItemHolder) holder).bind(context, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {

            case 1:
                view = LayoutInflater.from(context).
                        inflate(R.layout.list_item_additional_resources_item, parent, false);
                return new TimedItemHolder(view, listener);

            case 2:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_additional_resources_header, parent, false);
                return new NameHolder(view);

            default:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.list_item_additional_resources_contact, parent, false);
                return new ListItemHolder(view, listener);
        }
    }

    private class ResourceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {

            FilterResults filterResults = new FilterResults();

            if (filterText.length() == 0) {
                filterResults.values = items;
                filterResults.count = items.size();

                return filterResults;
            }

            ArrayList filteredList = new ArrayList();
            // The text is lowercased once; each name is lowercased at the point of comparison.
            filterText = filterText.toString().toLowerCase();

            for (int index = 0; index < items.size(); index++) {
                ResourceItem item = (ResourceItem) items.get(index);

                if (item.getName().toLowerCase()
                        .contains(filterText)) {
                    filteredList.add(item);
                }
            }

            filterResults.values = filteredList;
            filterResults.count = filteredList.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults filterResults) {
            // For empty text the values are the original items list, so that list must be an
            // ArrayList for this cast to succeed.
            filteredItems = (ArrayList) filterResults.values;

            notifyDataSetChanged();
        }
    }
}
