/*
 * Lists products by description in a RecyclerView and narrows them with a text filter. Rows are
 * drawn from items, which begins as the constructor's list. SearchFilter builds a case-insensitive
 * match list from sourceItems and swaps it into items before a full refresh. A tap on a row's icon
 * passes that row's ProductItem to MaterialActionListener.onItemSelected.
 */
package app.material.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.product.ProductItem;

import java.util.ArrayList;

public class MaterialSearchAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context;
    /**
     * Replaced by each filter result, so row positions refer to the filtered list and not to the
     * source list.
     */
    private ArrayList items;
    // The list the adapter was built with; every filter starts from it.
    private final ArrayList sourceItems;
    ArrayList allItems;
    boolean selectable;
    MaterialActionListener listener;

    public MaterialSearchAdapter(Context context, ArrayList items, boolean selectable,ArrayList allItems,MaterialActionListener listener) {
        this.context = context;
        this.items = items;
        this.sourceItems = items;
        this.selectable = selectable;
        this.allItems = allItems;
        this.listener = listener;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // The query and the descriptions are lowercased with the default locale, so matching
            // ignores case as that locale defines it.
            CharSequence searchString = query.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty query returns the adapter's own list, so clearing the search brings back
            // every row.
            if (searchString.length() == 0) {
                results.values = sourceItems;
                results.count = sourceItems.size();
            }
            else {
                ArrayList<ProductItem> filterList = new ArrayList<>();
                String searchText = searchString.toString().toLowerCase();
                // Each filter runs over the adapter's own list, so every query starts from the full
                // list.
                for (int i = 0; i < sourceItems.size(); i++) {
                    CharSequence nameSequence = ((ProductItem) sourceItems.get(i)).getDescription().toLowerCase();
                    // A row matches when its lowercased description contains the query anywhere;
                    // for example, the query Tow becomes tow and matches the description Bath
                    // Towel, lowercased to bath towel.
                    if (nameSequence.toString().contains(searchText)) {
                        filterList.add((ProductItem) sourceItems.get(i));
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering on a worker thread and publishResults on the
            // main thread, so items is only swapped on the main thread.
            items = (ArrayList) results.values;
            // A full refresh is used because the new list can differ in any row from the one shown
            // before.
            notifyDataSetChanged();
        }
    }

    private void onItemClick(ProductItem item, View view){
        listener.onItemSelected(item);
    }

    public void bindViewHolder(SearchViewHolder holder, int position){
        // The item comes from the current, possibly filtered, list, so the click reports the
        // product this row shows.
        ProductItem item = (ProductItem)items.get(position);
        holder.nameText.setText(item.getDescription());

        View.OnClickListener menuRightClick = v -> onItemClick(item,v);

        holder.menuIcon.setOnClickListener(menuRightClick);
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_material_search, parent, false); // create a new view
        return new SearchViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after filtering the same id can name a different product.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter, and all of them read and write this adapter's lists.
        return new SearchFilter();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SearchViewHolder)holder,position);
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView menuIcon;
        final TextView nameText;

        SearchViewHolder(View v) {
            super(v);

            menuIcon = v.findViewById(R.id.iv_right_menu);
            nameText = v.findViewById(R.id.tv_item_name);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
