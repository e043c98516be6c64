/*
 * Lists chat mention candidates as collapsible sections in which each ChatDetails row's page size
 * selects its view type: 1 is a section header, -1 a collapsed blank row and any other value a
 * mention row. Tapping a header calls toggleExpanded, which flips the header's enabled flag,
 * rewrites the page size of that section's rows and rebinds the whole list. MentionFilter keeps
 * every header plus the rows whose guest full name contains the typed text.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.adapter2.HeaderViewHolder;
import app.adapter2.ItemViewHolder;
import app.adapter2.SimpleViewHolder;
import app.chat.model3.ChatDetails;
import app.chat.mention.TypefaceCache;

import chat.ChatActions;

import java.util.ArrayList;
import java.util.List;

public class MentionListAdapter extends RecyclerView.Adapter implements Filterable {
    private ArrayList visibleItems;
    private final ArrayList allItems;
    Typeface regularFont, boldFont;
    ChatActions mentionListener;
    private final Context context;

    public MentionListAdapter(Context ctx, ArrayList items, ChatActions mentionListener) {
        context = ctx;
        allItems = items;
        visibleItems = items;
        this.mentionListener = mentionListener;
        regularFont = TypefaceCache.loadTypeface(ctx, "fonts/HKGrotesk-Regular.ttf");
        boldFont = TypefaceCache.loadTypeface(ctx, "fonts/HKGrotesk-Bold.ttf");
    }

    /**
     * pos is the tapped header's position and pag its section's page index; an enabled header
     * becomes disabled and its rows get page size -1, a disabled one becomes enabled and its rows
     * get 0.
     */
    private void toggleExpanded(final int pos, final int pag) {
        int s;
        if (((ChatDetails) visibleItems.get(pos)).isEnabled()) {
            ((ChatDetails) visibleItems.get(pos)).setEnabled(false);
            s = -1;
        } else {
            ((ChatDetails) visibleItems.get(pos)).setEnabled(true);
            s = 0;
        }

        // Header rows keep page size 1, so only the section's member rows change; e.g. collapsing
        // page 2 turns each page-2 row from 0 to -1, which makes them blank rows.
        for(int j=0; j<visibleItems.size(); j++) {
            if (pag == ((ChatDetails) visibleItems.get(j)).getPageIndex()) {
                if(((ChatDetails) visibleItems.get(j)).getPageSize() != 1) {
                    ((ChatDetails) visibleItems.get(j)).setPageSize(s);
                }
            }
        }
        // A full refresh is needed because view types change, so the RecyclerView must create new
        // holders for those rows.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    @Override
    public int getItemViewType(final int pos) {
        // The page size doubles as the view type read by onCreateViewHolder and onBindViewHolder.
        return ((ChatDetails) visibleItems.get(pos)).getPageSize();
    }

    @Override
    public Filter getFilter() {
        return new MentionFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) == 1) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.bind(context, position, (ChatDetails) visibleItems.get(position));
        } else if(getItemViewType(position) == -1) {

        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(context, position, (ChatDetails) visibleItems.get(position), regularFont, boldFont);
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if(viewType == 1) {
            View listItem = LayoutInflater.from(context).inflate(R.layout.list_item_favoure_header, viewGroup, false);
            // The header holder is given a callback so a tap can collapse or expand its section.
            return new HeaderViewHolder(listItem, (pos, pag) -> toggleExpanded(pos, pag));
        } else if(viewType == -1) {
            View listItem = LayoutInflater.from(context).inflate(R.layout.list_item_blank, viewGroup, false);
            return new SimpleViewHolder(listItem);
        }

        View listItem = LayoutInflater.from(context).inflate(R.layout.list_item_mention, viewGroup, false);
        return new ItemViewHolder(listItem, mentionListener);
    }

    private class MentionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            final FilterResults result = new FilterResults();
            if (constraint.length() == 0) {
                result.values = allItems;
                result.count = allItems == null ? 0 : allItems.size();
            } else {
                List list = new ArrayList<ChatDetails>();
                String v = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    ChatDetails person = (ChatDetails) allItems.get(i);
                    String name = person.getGuestFirstName() + " " + person.getGuestLastName();
                    // Headers pass regardless of the text so every section heading stays visible;
                    // other rows match when "first last" lowercased contains the constraint, e.g.
                    // "ann" keeps "Joanne Smith".
                    if(person.getPageSize()==1) {
                        list.add(person);
                    } else if (name.toLowerCase().contains(v)) {
                        list.add(person);
                    }

                }
                result.values = list;
                result.count = list.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result and redraws every row.
            visibleItems = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }
}
