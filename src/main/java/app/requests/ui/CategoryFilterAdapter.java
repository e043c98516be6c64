package app.requests.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.db.model.CategoryItem;
import com.elrevio.messageboxcore.models.RequestFilter;

import java.util.ArrayList;
import java.util.List;

import chat.callback.ItemsLoadedCallback;

/**
 * Category rows of the request filter screen. A tap adds or removes the category id in the
 * filter's category list (the unmapped list when the screen lists unmapped categories), then the
 * callback is told so it can update the select-all icons.
 */
public class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.CategoryViewHolder> {

    private final List categories;
    private final RequestFilter filter;
    private final boolean unmapped;
    private final ItemsLoadedCallback callback;

    public CategoryFilterAdapter(List categories, RequestFilter filter, boolean unmapped, ItemsLoadedCallback callback) {
        this.categories = categories;
        this.filter = filter;
        this.unmapped = unmapped;
        this.callback = callback;
    }

    /**
     * The filter with the selections made in this list.
     */
    public RequestFilter getFilter() {
        return filter;
    }

    private ArrayList<String> selectedIds() {
        return unmapped ? filter.getmUnMappedCategoryList() : filter.getCategoryList();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fav_add_contact, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryItem item = (CategoryItem) categories.get(position);
        holder.name.setText(item.getLabel());
        boolean selected = selectedIds().contains(item.getId());
        holder.selection.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.unselection.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.row.setOnClickListener(v -> onCategoryClicked(item));
    }

    private void onCategoryClicked(CategoryItem item) {
        ArrayList<String> ids = selectedIds();
        if (ids.contains(item.getId())) {
            ids.remove(item.getId());
        } else {
            ids.add(item.getId());
        }
        callback.onItemsLoaded(categories, ids);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView name;
        final ImageView selection;
        final ImageView unselection;

        CategoryViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.content_frame);
            name = view.findViewById(R.id.name);
            selection = view.findViewById(R.id.selection);
            unselection = view.findViewById(R.id.unselection);
        }
    }
}
