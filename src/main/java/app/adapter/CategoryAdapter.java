/*
 * Shows a filterable list of SelectionItem rows in a RecyclerView, each with a title, an optional
 * selection tick and either an icon or the item's id as text. Callers hand over the list with
 * setItems and set the selectable and text-mode flags before rows are bound. A click reports the
 * item's id and data to the Listener and moves the tick by redrawing the old and new rows.
 * CategoryFilter narrows the shown list by title and always searches the complete list kept in
 * allItems.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.chat.mention.AvatarResolver;
import app.databinding.CategorySpinnerItemBinding;
import app.labels.SelectionItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter implements Filterable {
    Context context;
    String filterType;
    /**
     * items is what the RecyclerView shows and may be a filtered subset; allItems keeps the full
     * list given to setItems.
     */
    ArrayList items;
    ArrayList allItems;
    /**
     * Id of the ticked row, compared ignoring case; set through setSelectedId or by a click.
     */
    String selectedId = "";
    boolean selectable, textMode;
    Listener listener;

    public CategoryAdapter(final Context ctx, String filterType, Listener listener) {
        context = ctx;
        this.listener = listener;
        this.filterType = filterType;
    }

    /**
     * Linear scan of the shown list for the first case-insensitive id match; gives -1 when the id
     * is absent, including when it is filtered out.
     */
    private int indexOfId(final String id) {
        for (int i = 0; i < items.size(); i++) {
            SelectionItem item = (SelectionItem) items.get(i);
            if (item.getId().equalsIgnoreCase(id))
                return i;
        }
        return -1;
    }

    /**
     * The listener is told first, then the previously ticked row and the clicked row are redrawn
     * so only the new one shows the active tick; if the old id is not in the shown list, only the
     * clicked row is redrawn.
     */
    private void onItemClick(final SelectionItem item, final Object data, final View v) {
        listener.onSelected(item.getId(), data);

        final int idx = indexOfId(selectedId);
        if (idx > -1) {
            notifyItemChanged(idx);
        }
        selectedId = item.getId();
        notifyItemChanged(items.indexOf(item));
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void bindItem(final CategoryViewHolder holder, int position) {
        final SelectionItem item = (SelectionItem) items.get(position);
        final Object data = item.getData();
        final String title = item.getTitle();
        holder.binding.spinnerItemText.setText(title);
        holder.binding.viewLayout.setOnClickListener(v -> onItemClick(item, data, v));
        // The tick image is only set in selectable mode, and is active when the item's id equals
        // selectedId ignoring case.
        if (isSelectable()) {
            holder.binding.selectedIcon.setVisibility(View.VISIBLE);
            if (selectedId.equalsIgnoreCase(item.getId())) {
                holder.binding.selectedIcon.setImageResource(R.drawable.ic_tick_circle_active);
            } else {
                holder.binding.selectedIcon.setImageResource(R.drawable.ic_tick_circle_inactive);
            }
        }
        // Text mode hides the icon and shows the item's id in whiteInput instead.
        if (textMode) {
            holder.binding.statusIcon.setVisibility(View.GONE);
            holder.binding.whiteInput.setVisibility(View.VISIBLE);
            holder.binding.whiteInput.setText(item.getId());
        } else {
            holder.binding.statusIcon.setVisibility(View.VISIBLE);
            holder.binding.whiteInput.setVisibility(View.GONE);
            // For staff_selection the avatar comes from AvatarResolver keyed by the title;
            // otherwise id "0" gets the bot icon and any other id the category icon.
            if(filterType.equalsIgnoreCase("staff_selection")) {
               int id= AvatarResolver.getInstance(context).getAvatarResource(title);
               holder.binding.statusIcon.setImageResource(id);
               holder.binding.dropdownIcon.setVisibility(View.VISIBLE);
            } else if (item.getId().equalsIgnoreCase("0")) {
                holder.binding.statusIcon.setImageResource(R.drawable.ic_transfer_bot);
            } else {
                holder.binding.statusIcon.setImageResource(R.drawable.ic_transfer_category);
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category_spinner, parent, false);
        return new CategoryViewHolder(v);
    }

    public void setSelectedId(final String id) {
        selectedId = id;
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    public void setTextMode(final boolean textMode) {
        this.textMode = textMode;
    }

    /**
     * Both fields point at the same list object, and no change notification is sent here.
     */
    public void setItems(final ArrayList items) {
        this.items = items;
        allItems = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new CategoryFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        bindItem(categoryViewHolder, position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final CategorySpinnerItemBinding binding;

        CategoryViewHolder(final View v) {
            super(v);
            binding = CategorySpinnerItemBinding.bind(v);
        }

        @Override
        public void onClick(final View v) {
        }
    }

    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults result = new FilterResults();
            if (constraint.length() == 0) {
                result.values = allItems;
                result.count = allItems.size();
                return result;
            }
            ArrayList list = new ArrayList();
            String v = constraint.toString().toLowerCase();
            for (int i = 0; i < allItems.size(); i++) {
                SelectionItem item = (SelectionItem) allItems.get(i);
                if (item.getTitle().toLowerCase().contains(v)) {
                    list.add(item);
                }
            }
            result.values = list;
            result.count = list.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the result, so click positions and indexOfId then refer
            // to the filtered list.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    public interface Listener {
        void onSelected(String id, Object data);
    }
}
