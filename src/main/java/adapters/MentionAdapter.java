/*
 * Shows a mixed list of header rows and mention rows in a RecyclerView, and filters it by a search
 * query. Each item's own view type picks its holder: items whose type equals viewType get a
 * HeaderViewHolder2, and all others get a MentionViewHolder. Tapping a header runs
 * toggleSelection, which flips the header's checked flag and copies it to every visible item in
 * the same group. MentionFilter builds a new visible list from allItems, and publishResults swaps
 * it into filteredItems. Until the first filter pass, filteredItems is the same list object as
 * allItems, so a toggle changes items in both.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.mention.TypefaceCache;

import chat.mention.HeaderViewHolder2;
import chat.mention.MentionViewHolder;

import mentions.MentionItem;

import listeners.MentionActionListener;

public class MentionAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Value that marks header rows, compared with MentionItem.getViewType() when creating, binding
     * and filtering rows.
     */
    private final int viewType = 1;
    private final Context context;
    private final ArrayList allItems;
    /**
     * Positions passed to binding and to toggleSelection index into this list, not allItems, so
     * they stay valid only until the next filter result replaces it.
     */
    private ArrayList filteredItems;
    Typeface boldFont;
    Typeface regularFont;
    MentionActionListener selectListener;

    /**
     * Callback shape taking a row position and a group id, the same two arguments the header
     * lambda in onCreateViewHolder passes on.
     */
    public interface OnToggleListener {
        void onToggle(int position, int groupId);
    }

    public MentionAdapter(Context context, ArrayList items, MentionActionListener selectListener) {
        this.context = context;
        this.allItems = items;
        this.filteredItems = items;
        this.selectListener = selectListener;
        regularFont = TypefaceCache.loadTypeface(context, "fonts/HKGrotesk-Regular.ttf");
        boldFont = TypefaceCache.loadTypeface(context, "fonts/HKGrotesk-Bold.ttf");
    }

    /**
     * Flips checked on the row at position, then writes the new state into selected on every
     * visible row whose group id matches, which can include the header itself. Example: an
     * unchecked header of group 7 becomes checked, and each visible row of group 7 gets selected
     * true. Rows of that group that the current filter hides are not touched.
     */
    private void toggleSelection(int position, int groupId) {
        boolean checked = ((MentionItem) filteredItems.get(position)).isChecked();
        if (checked) {
            ((MentionItem) filteredItems.get(position)).setChecked(false);
            checked = false;
        } else {
            ((MentionItem) filteredItems.get(position)).setChecked(true);
            checked = true;
        }
        for (int i = 0; i < filteredItems.size(); i++) {
            if (groupId == ((MentionItem) filteredItems.get(i)).getGroupId()) {
                ((MentionItem) filteredItems.get(i)).setSelected(checked);
            }
        }
        // A full refresh is used because any number of rows in the group may have changed.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Returns 0 while the list is null instead of throwing.
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new filter, but all of them write to the same filteredItems field.
        return new MentionFilter();
    }

    @Override
    public int getItemViewType(int position) {
        return ((MentionItem) filteredItems.get(position)).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows the item's view type, matching the choice made in
        // onCreateViewHolder.
        if (getItemViewType(position) == viewType) {
            ((HeaderViewHolder2)holder).bind(context,position,(MentionItem) filteredItems.get(position));
        }else{
            ((MentionViewHolder)holder).bind(context,(MentionItem) filteredItems.get(position),boldFont,regularFont);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == this.viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_favoure_header, parent, false);
            // Header rows report taps back into this adapter rather than to selectListener, which
            // only mention rows receive.
            holder = new HeaderViewHolder2(view, (position, groupId) -> {
                toggleSelection(position, groupId);
            });
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_mention, parent, false);
            holder = new MentionViewHolder(view, selectListener);
        }
        return holder;
    }

    private class MentionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Lower-casing both the query and the fields makes the match case-insensitive.
            String charString = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // An empty query restores the full list object itself, not a copy.
            if (charString.length() == 0) {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            } else {
                List<MentionItem> filteredList = new ArrayList<>();
                String query = charString.toString().toLowerCase();

                for (MentionItem item : (ArrayList<MentionItem>) allItems) {
                    // Header rows are always kept
                    if (item.getViewType() == viewType) {
                        filteredList.add(item);
                    } else {
                        // A row matches when any one of its name, description, email or phone
                        // contains the query, and null fields are skipped. Example: the query
                        // "ann" matches a description "Annual review". Headers stay even if no row
                        // of their group matches.
                        boolean matchesSearch =
                                (item.getName() != null && item.getName().toLowerCase().contains(query)) ||
                                        (item.getDescription() != null && item.getDescription().toLowerCase().contains(query)) ||
                                        (item.getEmail() != null && item.getEmail().toLowerCase().contains(query)) ||
                                        (item.getPhone() != null && item.getPhone().toLowerCase().contains(query));

                        if (matchesSearch) {
                            filteredList.add(item);
                        }
                    }
                }
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter delivers results on the main thread, so the list can be swapped and the view
            // refreshed here.
            filteredItems = (ArrayList) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
