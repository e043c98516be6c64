/*
 * Displays a filterable list of chat contacts in a RecyclerView and picks a holder by entry kind:
 * group chats get the group holder, and every other entry, section markers included, gets the
 * contact holder. Both holders receive the shared selectedItems list and the click listener.
 * Filtering replaces the shown list with matches from a snapshot taken at construction.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ChatTextUtils;
import chat.mention.ContactViewHolder;
import chat.mention.FavouriteGroupHolder;
import chatlist.ChatContact;
import listeners.ContactClickListener;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context;
    private List items;
    private List allItems;
    int itemSpacing;
    ArrayList selectedItems;
    ContactClickListener clickListener;

    public FavouriteAdapter(Context context, List items, ContactClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.clickListener = clickListener;
        // Replaces the alias set just above with a copy. Filtering therefore searches the entries
        // as they were at construction, not later changes to the caller's list.
        this.allItems = new ArrayList();
        this.allItems.addAll(this.items);
        // Handed to every bound holder, so all holders share this one list. getSelectedItems
        // returns it live.
        this.selectedItems = new ArrayList();
        // 4 dp converted to pixels for the current screen density.
        this.itemSpacing = ChatTextUtils.dpToPx(4.0F, context.getResources());
    }

    public ArrayList getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Returns 1 for section entries, 3 when the chat type is "group" in any letter case, and 2
     * otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        if (((ChatContact) items.get(position)).isSection()) {
            return 1;
        } else {
            return ((ChatContact) items.get(position)).getChatType().equalsIgnoreCase("group") ? 3 : 2;
        }
    }

    @Override
    public Filter getFilter() {
        return new FavouriteAdapter.FavouriteFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 1 and 2 both bind through ContactViewHolder and only type 3 uses the group holder,
        // which matches onCreateViewHolder.
        if (this.getItemViewType(position) != 3) {
            ((ContactViewHolder) holder).bind(this.context, (ChatContact) this.items.get(position), this.itemSpacing, this.selectedItems, position);
        } else {
            ((FavouriteGroupHolder) holder).bind(this.context, (ChatContact) this.items.get(position), this.selectedItems, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType != 3) {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_favoure_contact, parent, false);
            return new ContactViewHolder(view, this.clickListener);
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_favoure_group, parent, false);
            return new FavouriteGroupHolder(view, this.clickListener);
        }
    }

    private class FavouriteFilter extends Filter {
        private FavouriteFilter() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String charString = constraint.toString().toLowerCase();
            FilterResults filterResult = new FilterResults();
            // An empty query restores the full snapshot. Otherwise an entry is kept when its name
            // contains the query, ignoring case, and entries with no name are skipped. Example:
            // "an" keeps "Anna" and "Dan".
            if (charString.length() == 0) {
                filterResult.values = allItems;
                filterResult.count = allItems.size();
            } else {
                ArrayList filteredList = new ArrayList();
                charString = charString.toLowerCase();
                Iterator iterator = allItems.iterator();

                while (iterator.hasNext()) {
                    ChatContact item = (ChatContact) iterator.next();
                    String title = item.getName();
                    if (title != null && title.toLowerCase().contains(charString)) {
                        filteredList.add(item);
                    }
                }

                filterResult.values = filteredList;
                filterResult.count = filteredList.size();
            }

            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces only the shown list; the snapshot itself never changes.
            items = (ArrayList) filterResults.values;
            FavouriteAdapter.this.notifyDataSetChanged();
        }
    }
}
