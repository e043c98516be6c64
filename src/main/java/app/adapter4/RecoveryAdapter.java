/*
 * Lists catalog items as a BaseAdapter with a selected or unselected icon per row, and lets taps
 * toggle selection while keeping a running cost total and a list of selected ids. The caller
 * supplies the starting total and the selected-id list, which the adapter edits in place;
 * getTotalAmount reads the total back. Filtering matches titles by case-insensitive substring
 * against the full list in filteredItems and publishes the matches into items, which getCount and
 * getItem read.
 */
package app.adapter4;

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

import com.caltebex.android.R;

import app.catalog.CatalogItem;
import app.util.AppLog;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class RecoveryAdapter extends BaseAdapter implements Filterable {
    private final HashSet selectedIds = new HashSet();
    float totalAmount;
    ArrayList selectedItems;
    private final Context context;
    /**
     * Holds the full list given to the constructor; every filter pass searches it, so each query
     * starts from all items.
     */
    private ArrayList filteredItems = new ArrayList();
    /**
     * The rows currently shown; replaced by each published filter result.
     */
    private ArrayList items;

    public RecoveryAdapter(Context context, ArrayList items, float totalAmount, ArrayList selectedItems) {
        this.context = context;
        this.items = items;
        this.filteredItems = items;
        this.totalAmount = totalAmount;
        this.selectedItems = selectedItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CatalogItem getItem(int position) {
        return (CatalogItem) items.get(position);
    }

    public float getTotalAmount(){
        return totalAmount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a fresh row on each call; the item's selection flag, not the view, decides which icon
     * is visible.
     */
    private View createItemView(LayoutInflater inflater, CatalogItem item, ViewGroup parent) {
        View contactView = inflater.inflate(R.layout.list_item_fav_add_contact, parent, false);
        ImageView selection = contactView.findViewById(R.id.selection);
        ImageView unselection = contactView.findViewById(R.id.unselection);
        TextView name = contactView.findViewById(R.id.name);
        LinearLayout itemView = contactView.findViewById(R.id.linearLayout1);
        name.setText(item.getTitle());

        if (item.isSelected()) {
            selection.setVisibility(View.VISIBLE);
            unselection.setVisibility(View.GONE);
        } else {
            selection.setVisibility(View.GONE);
            unselection.setVisibility(View.VISIBLE);
        }

        // The name and the row frame share one listener, so tapping either toggles the same item
        // once.
        View.OnClickListener listener = clickedView -> toggleSelection(item, clickedView);
        name.setOnClickListener(listener);
        itemView.setOnClickListener(listener);
        return contactView;
    }
    /**
     * Example: total 10.0 and an unselected item costing "2.5" give 12.5 and add its id; a second
     * tap returns to 10.0 and removes the id. A cost that fails to parse is logged and leaves the
     * total and ids unchanged, yet the item's flag still flips below.
     */
    private void toggleSelection(CatalogItem item, View view) {
        try {
            if (item.isSelected()){
                totalAmount -= Float.parseFloat(item.getCost());
                selectedItems.remove(item.getId());
            }
            else{
                totalAmount += Float.parseFloat(item.getCost());
                selectedItems.add(item.getId());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        item.setSelected(!item.isSelected());
        // notifyDataSetChanged makes getView rebuild the rows, which redraws the swapped icons.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CatalogItem item = getItem(position);
        return createItemView(Objects.requireNonNull(inflater), item, parent);
    }

    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            FilterResults results = new FilterResults();
            // An empty query publishes the full list, including items with empty titles that the
            // loop would skip.
            if (sequence.length() == 0) {
                results.values = filteredItems;
                results.count = filteredItems.size();
            } else {
                ArrayList<CatalogItem> filteredList = new ArrayList<>();
                String query = sequence.toString().toLowerCase();
                for (int i = 0; i < filteredItems.size(); i++) {
                    CatalogItem contact = (CatalogItem) filteredItems.get(i);
                    if (!StringUtils.isEmptyOrNull(contact.getTitle())) {
                        if (contact.getTitle().toLowerCase().contains(query)) {
                            filteredList.add(contact);
                        }
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (ArrayList<CatalogItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
