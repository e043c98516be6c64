/*
 * Feeds a RecyclerView with a mixed list of section headers, contacts and groups, and filters that
 * list by name. Each row's view type comes from getItemViewType: 1 for a section entry, -1 for a
 * row hidden by the collapse flags, and otherwise 2 for contacts or 3 for the "group" chat type.
 * onCreateViewHolder and onBindViewHolder both switch on that type. Header taps reach
 * toggleExpanded through ToggleListener, which flips the header's own flag and one of two
 * adapter-wide flags, then redraws every row. The filter replaces the shown list, while allItems
 * keeps the full list.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.util.ChatTextUtils;
import app.chat.mention.TypefaceCache;
import app.adapter2.SimpleViewHolder;
import chat.mention.ContactViewHolder;
import chat.mention.FavouriteGroupHolder;
import chat.mention.HeaderViewHolder;
import listeners.ContactClickListener;
import chatlist.ChatContact;

import java.util.ArrayList;
import java.util.List;

public class FavouriteContactAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * When true, the rows of one section render as blank rows: contactsExpanded covers rows whose
     * section type reads "1", and groupsExpanded covers every other row. getItemViewType reads
     * both flags.
     */
    boolean contactsExpanded = false;
    boolean groupsExpanded = false;

    private final Context context;
    /**
     * Starts as the same list object as allItems. publishResults swaps in the filter result, while
     * allItems stays the full source for every new search.
     */
    private List items;
    private final List allItems;

    ContactClickListener listener;


    Typeface regularFont;
    Typeface boldFont;
    int padding;

    public FavouriteContactAdapter(Context context, List items, ContactClickListener listener) {
        this.context = context;
        this.listener = listener;

        this.items = items;
        this.allItems = items;

        regularFont = TypefaceCache.loadTypeface(context, "fonts/HKGrotesk-Regular.ttf");
        boldFont = TypefaceCache.loadTypeface(context, "fonts/HKGrotesk-Bold.ttf");

        // Padding is 4dp converted to pixels with the device density, or 0 when no context is
        // given.
        if (context == null)
            padding = 0;
        else
            padding = ChatTextUtils.dpToPx(4.0F, context.getResources());
    }

    /**
     * Flips isExpanded on the tapped header and sets the matching adapter flag to the opposite of
     * the header's new state, so collapsing a SECTION_RECENT header sets contactsExpanded true. A
     * type matching neither constant only flips the header. A full notifyDataSetChanged is needed
     * because every row of the section can change view type.
     */
    private void toggleExpanded(int position, int type) {
        if (((ChatContact) items.get(position)).isExpanded()) {
            ((ChatContact) items.get(position)).setExpanded(false);
            if (type == ChatContact.SECTION_RECENT)
                contactsExpanded = true;
            else if (type == ChatContact.SECTION_DIRECT)
                groupsExpanded = true;
        } else {
            ((ChatContact) items.get(position)).setExpanded(true);
            if (type == ChatContact.SECTION_RECENT)
                contactsExpanded = false;
            else if (type == ChatContact.SECTION_DIRECT)
                groupsExpanded = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Section entries are typed as headers before any collapse check, so a header stays
        // visible while its rows are blanked.
        if (((ChatContact) items.get(position)).isSection()) {
            return 1;
        }
        // Rows of a hidden section are shown as blank rows
        if (groupsExpanded || contactsExpanded) {
            // The section type is compared as text, so an int section type of 1 matches through
            // String.valueOf.
            if ("1".equalsIgnoreCase(String.valueOf(((ChatContact) items.get(position)).getSectionType())) && contactsExpanded) {
                return -1;
            }
            if (!"1".equalsIgnoreCase(String.valueOf(((ChatContact) items.get(position)).getSectionType())) && groupsExpanded) {
                return -1;
            }

        }

        // Any chat type other than "group", compared ignoring case, binds as a contact row.
        return !((ChatContact) items.get(position)).getChatType().equalsIgnoreCase("group") ? 2 : 3;

    }

    @Override
    public Filter getFilter() {
        return new FavouriteFilter();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here. Type -1 matches no case, so a blank row is left unbound.
        int itemType = getItemViewType(position);

        switch (itemType) {
            case 1:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                ChatContact item = (ChatContact) items.get(position);
                headerViewHolder.bind(position, item);
                break;
            case 2:
                ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
                contactViewHolder.bind(context, (ChatContact) items.get(position), regularFont, boldFont, padding);
                break;
            case 3:
                FavouriteGroupHolder groupViewHolder = (FavouriteGroupHolder) holder;
                groupViewHolder.bind(context, (ChatContact) items.get(position), regularFont, boldFont);
                break;
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;

        View view;
        switch (type) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_favoure_header, parent, false);
                // The header callback passes the position and section type it was given straight
                // to toggleExpanded.
                holder = new HeaderViewHolder(view, (ToggleListener) (position, type1) -> {
                    toggleExpanded(position, type1);
                });
                break;
            case -1:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_blank, parent, false);
                holder = new SimpleViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_favoure_group, parent, false);
                holder = new FavouriteGroupHolder(view, listener);
                break;
            case 2:
            // Any type not listed above, as well as 2, gets a contact row.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_favoure_contact, parent, false);
                holder = new ContactViewHolder(view, listener);
                break;

        }

        return holder;
    }

    public interface ToggleListener {
        void onToggle(int position, int type);
    }

    private class FavouriteFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // performFiltering runs on a worker thread and only reads allItems into a new list, so
            // the shown list is untouched until publishResults.
            String searchText = charSequence.toString();

            searchText = searchText.toLowerCase();

            FilterResults result = new FilterResults();

            // An empty query returns allItems itself, restoring the full list object. Otherwise
            // the items whose name contains the lower-cased query are kept in source order, and
            // null names never match. Example: "an" keeps "Anna" and "Dan".
            if (searchText.length() == 0) {
                result.values = allItems;
                result.count = allItems.size();
            } else {
                List<ChatContact> filterList = new ArrayList<>();

                String request_id = searchText.toLowerCase();
                for (ChatContact item : (List<ChatContact>) allItems) {

                    String userName = item.getName();

                    if (userName != null && userName.toLowerCase().contains(request_id)) {
                        filterList.add(item);
                    }
                }


                result.values = filterList;
                result.count = filterList.size();
            }

            return result;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the main thread, where the result list replaces items before the full
            // redraw.
            items = (ArrayList<ChatContact>) filterResults.values;

            notifyDataSetChanged();

        }
    }

}
