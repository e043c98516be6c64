/*
 * Shows a list of tag items, each with a name and a selected or unselected icon, and lets the user
 * narrow the list by a typed substring. Two list references are kept: allItems, the full source
 * read by every filter pass, and items, the list currently shown. TagFilter builds a subset from
 * allItems, and publishResults swaps that subset into items. Tapping a row flips the selected flag
 * on the TagsItem itself and redraws, so a choice stays with the item when the filter changes.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.requests.category_details.TagsItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class TagSelectionAdapter extends BaseAdapter implements Filterable {

    /**
     * Source for every filter pass; the constructor points it at the same list object as items,
     * and it is never reassigned.
     */
    private final ArrayList allItems;
    /**
     * The list currently on screen; getItem, getCount and getView all read it, and publishResults
     * replaces it with each filter result.
     */
    private ArrayList items;
    private final Context context;
    private final HashSet selectedTags = new HashSet<>();

    public TagSelectionAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
    }

    @Override
    public TagsItem getItem(int position) {
        return (TagsItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current filtered list, so the same tag can get a different
        // id after the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TagsItem item = getItem(position);
        return createItemView(Objects.requireNonNull(inflater), item, parent);

    }

    @Override
    public Filter getFilter() {
        return new TagFilter();
    }

    private class TagFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty constraint returns the full list unchanged.
            if (constraint.length() == 0) {
                results.values = allItems;
                results.count = allItems.size();
            } else {
                ArrayList filteredList = new ArrayList();
                // Both sides are lowercased before contains, so the test is a case-insensitive
                // substring match: the filter "spa" keeps a tag named "Day SPA".
                String filterString = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    TagsItem item = (TagsItem) allItems.get(i);
                    // A tag with a null or empty name never matches a non-empty filter.
                    if (!StringUtils.isEmptyOrNull(item.getTagName()) && item.getTagName().toLowerCase().contains(filterString)) {
                        filteredList.add(item);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so items is replaced only here, followed by a redraw.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }

    }
    private View createItemView(final LayoutInflater inflater, TagsItem item, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
        ImageView selectIcon = (ImageView) view.findViewById(R.id.selection);
        ImageView unselectIcon = (ImageView) view.findViewById(R.id.unselection);
        TextView txtName = (TextView) view.findViewById(R.id.name);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        txtName.setText(item.getTagName());
        if (item.isSelected()){
            selectIcon.setVisibility(View.VISIBLE);
            unselectIcon.setVisibility(View.GONE);
        }else {
            selectIcon.setVisibility(View.GONE);
            unselectIcon.setVisibility(View.VISIBLE);
        }

        // The same listener is attached to the name text and to the row container, so a tap on
        // either one toggles the item.
        View.OnClickListener listener = v ->
                toggleSelection(item, v);

        txtName.setOnClickListener(listener);

        linearLayout.setOnClickListener(listener);

        return view;
    }

    private void toggleSelection(TagsItem item, View view) {
        // The selection is stored on the TagsItem object, which both lists share, so it survives a
        // filter change; notifyDataSetChanged makes getView rebuild the rows with the new icon
        // state.
        item.setSelected(!item.isSelected());
        notifyDataSetChanged();
    }
}
