/*
 * Shows a filterable list of department rows, each with a name, a description read from the item's
 * JSON data, a selection tick and an icon or the item's id as text. setItems supplies the list. A
 * click reports the id and data to the Listener and moves the tick by redrawing the previously
 * ticked row and the clicked one. DepartmentFilter narrows the shown list by title and always
 * searches the complete list kept in visibleItems.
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
import app.databinding.StaffSelectionItemBaseBinding;
import app.labels.SelectionItem;
import app.util.AppLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentAdapter extends RecyclerView.Adapter implements Filterable {
    String filterType, selectedId = "";
    /**
     * items is what the RecyclerView shows and may be filtered; visibleItems keeps the full list
     * from setItems and is what the filter searches.
     */
    ArrayList items, visibleItems;
    boolean selectable,textMode;
    Listener listener;
    Context context;

    public DepartmentAdapter(final Context ctx, String filterType, Listener listener) {
        context = ctx;
        this.listener = listener;
        this.filterType = filterType;
    }

    /**
     * Returns the first position in the shown list whose id matches ignoring case, or -1 when none
     * does, including ids that are filtered out.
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
     * The listener runs before any redraw; the old ticked row is refreshed only when its id is
     * still in the shown list, then the clicked row is refreshed with the new selectedId.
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

    /**
     * Fills one row from the item at this position of the shown list and wires the whole row's
     * click to onItemClick.
     */
    public void bindItem(final DepartmentViewHolder holder, int position) {
        final SelectionItem item = (SelectionItem) items.get(position);
        final Object data = item.getData();
        final String title = item.getTitle();
        holder.binding.nameText.setText(title);

        // The item data must be a JSONObject, or this cast throws. If departmentDescription is
        // missing, the error is logged and the description is cleared.
        JSONObject jsonObject = (JSONObject) data;
        try {
            holder.binding.deptText.setText(jsonObject.getString("departmentDescription"));
        }catch (JSONException e){
            holder.binding.deptText.setText("");
            AppLog.logException(e);
        }

        holder.binding.rootLayout.setOnClickListener(v -> onItemClick(item, data, v));
        // The tick image is set on every bind, active when the item's id equals selectedId
        // ignoring case.
        if (selectedId.equalsIgnoreCase(item.getId())) {
            holder.binding.selectionIcon.setImageResource(R.drawable.ic_tick_circle_active);
        } else {
            holder.binding.selectionIcon.setImageResource(R.drawable.ic_tick_circle_inactive);
        }
        // Text mode swaps the logo for the item's id shown as text; otherwise the logo depends on
        // filterType and the id.
        if (textMode) {
            holder.binding.logoImage.setVisibility(View.GONE);
            holder.binding.languageIcon.setVisibility(View.VISIBLE);
            holder.binding.languageIcon.setText(item.getId());
        } else {
            holder.binding.logoImage.setVisibility(View.VISIBLE);
            holder.binding.languageIcon.setVisibility(View.GONE);
            // For staff_selection the avatar is looked up by title and the divider is shown;
            // otherwise id "0" gets the bot icon and any other id the category icon.
            if(filterType.equalsIgnoreCase("staff_selection")) {
                int id= AvatarResolver.getInstance(context).getAvatarResource(title);
                holder.binding.logoImage.setImageResource(id);
                holder.binding.dividerView.setVisibility(View.VISIBLE);
            } else if (item.getId().equalsIgnoreCase("0")) {
                holder.binding.logoImage.setImageResource(R.drawable.ic_transfer_bot);
            } else {
                holder.binding.logoImage.setImageResource(R.drawable.ic_transfer_category);
            }
        }
    }

    @Override
    public DepartmentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with attachToParent false because the RecyclerView adds the row view itself.
        StaffSelectionItemBaseBinding binding = StaffSelectionItemBaseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new DepartmentViewHolder(binding);
    }


    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }



    /**
     * Both fields point at the same list object, and no change notification is sent here.
     */
    public void setItems(final ArrayList items) {
        this.items = items;
        visibleItems = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new DepartmentFilter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
        bindItem(departmentViewHolder, position);
    }

    public static class DepartmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final StaffSelectionItemBaseBinding binding;

        DepartmentViewHolder(StaffSelectionItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(final View v) {
        }
    }

    private class DepartmentFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults result = new FilterResults();
            if (constraint.length() == 0) {
                result.values = visibleItems;
                result.count = visibleItems.size();
                return result;
            }
            ArrayList list = new ArrayList();
            String v = constraint.toString().toLowerCase();
            for (int i = 0; i < visibleItems.size(); i++) {
                SelectionItem item = (SelectionItem) visibleItems.get(i);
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
            // Swaps the shown list for the filter result and rebinds every row, so positions then
            // refer to the filtered list.
            items = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    public interface Listener {
        void onSelected(String id, Object data);
    }
}
