/*
 * Shows a checklist in a RecyclerView, choosing a row layout per item and letting a text filter
 * narrow the rows. The full list passed to the constructor stays in filteredItems, while items
 * holds what is on screen; the filter searches the full list, replaces items with its result and
 * redraws. getItemViewType decides each row kind, onCreateViewHolder inflates the matching layout
 * and onBindViewHolder binds the item, handing holders the full list and the listener.
 */
package app.checklist2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.checklist.CheckListItem;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.SimpleViewHolder;
import app.util.StringUtils;

import checklist.CheckListItemViewHolder;
import checklist.LikeItemViewHolder;
import checklist.PlainItemViewHolder;
import checklist.SectionViewHolder;
import checklist.ThumbOptionsViewHolder;
import checklist.ThumbsItemViewHolder;

public class CheckListAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context;
    /**
     * The same listener instance is handed to every bound holder.
     */
    CheckListListener listener;
    /**
     * Rows currently displayed; each filter result replaces this list, so it can be a subset of
     * filteredItems.
     */
    private List<CheckListItem> items = new ArrayList<>();
    /**
     * Despite its name, this holds the complete unfiltered list; it is not reassigned after
     * construction, so every search starts from it.
     */
    private List<CheckListItem> filteredItems = new ArrayList<>();

    public CheckListAdapter(Context context, List<CheckListItem> items, CheckListListener listener) {

        // clear() empties only the fresh field list; both fields then refer to the caller's list
        // itself, so until a filter runs they are the same object and changes the caller makes
        // show through.
        this.items.clear();
        this.items = items;
        filteredItems = items;
        this.context = context;
        this.listener =listener;
    }

    /**
     * Row kind for a plain input item: 3 when its input value status equals "1" ignoring case,
     * otherwise 2, including when the status is null.
     */
    private int inputViewType(CheckListItem item){

        if(item.getInputValueStatus() != null && item.getInputValueStatus().equalsIgnoreCase("1"))
            return 3;
        return 2;
    }

    /**
     * Row kind for an options item: a parent row with no option id gets 5 for thumb-options and 4
     * for plain options; an option row gets 6 when expanded and 7, the blank row, when collapsed.
     */
    private int optionViewType(CheckListItem item, String itemType){

        if(StringUtils.isEmptyOrNull(item.getChecklistItemOptionId())) {

            if(itemType.equalsIgnoreCase("thumb-options"))
                return 5;

            return 4;

        } else {
            if(item.isExpanded())
                return 6;
            else
                return 7;


        }

    }

    public List<CheckListItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Checks run in a fixed order: hidden items become blank rows (7) whatever their kind, then
     * headers (1), then options types, then plain input; for example a visible non-header item of
     * type "Options" with no option id yields 4.
     */
    @Override
    public int getItemViewType(int position) {

        CheckListItem item = items.get(position);

        if(!item.isVisible())
            return 7;

        if(item.isHeader())
            return 1;

        String itemType = item.getCheckListItemType();
        if(itemType != null && (itemType.equalsIgnoreCase("options") || itemType.equalsIgnoreCase("thumb-options")))
            return optionViewType(item, itemType);

        return inputViewType(item);
    }

    /**
     * Returns a new filter on each call; the filter has no fields of its own, so any instance
     * behaves the same.
     */
    @Override
    public Filter getFilter() {
        return new ChecklistFilter();
    }

    /**
     * For each match, also keeps the header and parent item it sits under, so results stay
     * grouped.
     */
    private class ChecklistFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence searchTerm) {
            Filter.FilterResults results = new Filter.FilterResults();
            // An empty term restores the full list.
            if (searchTerm.length() == 0) {

                List<CheckListItem> filterList = filteredItems;
                results.values = filterList;
                results.count = filterList.size();

            } else {
                ArrayList<CheckListItem> newItems = new ArrayList<>();
                String searchTermLower = searchTerm.toString().toLowerCase();
                // Last seen header, last seen item, last header added, last item added
                int tempHeaderPos[] = {-1, -1, -1,-1};

                for (int i = 0; i < filteredItems.size(); i++) {

                    final CheckListItem item = filteredItems.get(i);
                    // Positions are recorded for every item before the match test, so a matching
                    // option still knows the header and parent that came before it even when those
                    // did not match.
                    recordPosition(item, i, tempHeaderPos);

                    if (matchesFilter(item, searchTermLower)) {
                        // Example: for header H0, parent I1, options O2 and O3 with only O3
                        // matching, H0 and I1 are recorded first and the result is [H0, I1, O3].
                        addMatchingItem(newItems, item, tempHeaderPos, i);

                    }
                }
                results.values = newItems;
                results.count = newItems.size();
            }
            return results;
        }

        private boolean matchesFilter(CheckListItem item, String searchTermLower) {
            return item.getCheckListName().toLowerCase().contains(searchTermLower) ||
                    item.getDescription().toLowerCase().contains(searchTermLower) ||
                    item.getItemName().toLowerCase().contains(searchTermLower) ||
                    item.getSectionName().toLowerCase().contains(searchTermLower) ||
                    (item.getChecklistItemOptionDesc() != null &&
                            item.getChecklistItemOptionDesc().toLowerCase().contains(searchTermLower));
        }

        /**
         * Index 0 gets the latest header and index 1 the latest parent item (one with no option
         * id); option rows change neither.
         */
        private void recordPosition(CheckListItem item, int position, int[] positions) {
            if (item.isHeader()) positions[0] = position;
            else if (item.getChecklistItemOptionId() == null) positions[1] = position;
        }

        /**
         * A header is added and becomes the last added header; a parent item first adds its header
         * when that is missing; an option adds both its header and its parent when missing;
         * setting index 3 keeps later options from adding the same parent again.
         */
        private void addMatchingItem(ArrayList<CheckListItem> results, CheckListItem item, int[] positions, int position) {
            if (item.isHeader()) {
                results.add(item);
                positions[2] = position;
            } else if (item.getChecklistItemOptionId() == null) {
                addPendingHeader(results, positions[0], positions[2], positions);
                results.add(item);
                positions[3] = position;
            } else {
                addPendingHeader(results, positions[0], positions[2], positions);
                addPendingOption(results, positions[1], positions[3], positions);
                results.add(item);
            }
        }

        /**
         * Adds the header at index header unless it was the last header added or no header has
         * been seen yet (-1).
         */
        private void addPendingHeader(ArrayList<CheckListItem> results, int header, int pos, int[] positions) {
            if (pos != header && header >= 0) {
                results.add(filteredItems.get(header));
                positions[2] = header;
            }
        }

        /**
         * Adds the parent item at index option unless it was the last parent added or none has
         * been seen yet (-1).
         */
        private void addPendingOption(ArrayList<CheckListItem> results, int option, int pos, int[] positions) {
            if (pos != option && option >= 0) {
                results.add(filteredItems.get(option));
                positions[3] = option;
            }
        }

        @Override
        protected void publishResults(CharSequence searchTerm, Filter.FilterResults results) {
            // Runs on the UI thread after performFiltering; filteredItems is left as it was, so
            // the next search again covers the full list.
            items = (ArrayList<CheckListItem>) results.values;
            CheckListAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CheckListItem item = items.get(position);

        // Type 7 has no case because blank rows need no binding; holders receive filteredItems,
        // the full list, not the displayed rows.
        switch (getItemViewType(position)) {

            case 0:
            case 1:
                ((SectionViewHolder)holder).bindSectionName(item);
                break;

            case 2:
                ((ThumbsItemViewHolder)holder).bind(context, filteredItems, item, listener);
                break;

            case 3:
                ((PlainItemViewHolder)holder).bind(context, filteredItems, item, listener);
                break;

            case 4:
                ((LikeItemViewHolder)holder).bind(context, filteredItems, item, listener);
                break;

            case 5:
                ((ThumbOptionsViewHolder)holder).bind(context, filteredItems, item, listener);
                break;

            case 6:{
                CheckListItem next = null;
                if(items.size() > (position+1))
                    next = items.get(position+1);

                boolean isLast = true;

                // Example: if rows 3 and 4 both have detail id "A", row 3 gets false; a row with
                // no following row, or a following row with another detail id, gets true.
                if(next == null || !next.getDetailId().equalsIgnoreCase(item.getDetailId()))
                    isLast = true;
                else
                    isLast = false;

                ((CheckListItemViewHolder)holder).bind(context, filteredItems, item, listener, isLast);

            }
            break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0:
            case 1:
            // Unknown types fall back to the section layout; types 2 and 3 share one layout but
            // use different holders.
            default:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_list_section, parent, false);
                return new SectionViewHolder(view);
            }
            case 2:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_list_normal, parent, false);
                return new ThumbsItemViewHolder(view);
            }
            case 3:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_list_normal, parent, false);
                return new PlainItemViewHolder(view);
            }
            case 4:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_list_options, parent, false);
                return new LikeItemViewHolder(view);
            }
            case 5:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_list_options_conditional, parent, false);
                return new ThumbOptionsViewHolder(view);
            }
            case 6:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_check_list_sub_items, parent, false);
                return new CheckListItemViewHolder(view);
            }

            case 7:{
                //Hide option item and sub-options
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_blank, parent, false);
                return new SimpleViewHolder(view);
            }

        }

    }

    /**
     * Events for a row, each carrying a position and the item.
     */
    public interface CheckListListener {

        void onItemClick(int position, CheckListItem item);

        void onItemExpand(int position, CheckListItem item);

        void onItemCollapse(int position, CheckListItem item);

        void onItemChecked(int position, CheckListItem item, boolean checked);
    }

}
