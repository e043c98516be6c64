/*
 * Shows a checklist of HousekeepingItem rows, each with a title and an image whose drawable shows
 * the checked state. Tapping a row flips that item's checked flag, rebinds the row and reports the
 * item to OnItemCheckedListener. setAllChecked sets every flag at once, and getCheckedItems
 * collects the checked items in list order. Checked state lives on the item objects themselves, so
 * the caller's list reflects every toggle.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.models.housekeeping.HousekeepingItem;

import java.util.ArrayList;

public class FilterOptionAdapter extends RecyclerView.Adapter {

    private final ArrayList items;
    OnItemCheckedListener listener;

    public FilterOptionAdapter(Context context, ArrayList someItems, OnItemCheckedListener checkListener) {
        this.items = someItems;
        this.listener = checkListener;
    }

    private void onItemToggled(HousekeepingItem item, int index, View view) {
        // The flag is flipped on the shared object, so the set call stores the same object back.
        // notifyItemChanged then rebinds the row so the image matches, and the listener sees the
        // item after the flip.
        item.setChecked(!item.isChecked());
        items.set(index, item);
        notifyItemChanged(index);
        listener.onItemChecked(item);
    }

    public ArrayList getItems(){
        return items;
    }

    /**
     * Builds a new list each call. For example, with A checked, B unchecked and C checked, the
     * result is [A, C]; its elements are the same objects, so later toggles show through.
     */
    public ArrayList getCheckedItems() {
        ArrayList selectedItems = new ArrayList<>();
        for(HousekeepingItem item: (ArrayList<HousekeepingItem>) this.items){
            if(item.isChecked()){
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public void bindItem(FilterViewHolder holder, int position) {
        HousekeepingItem item = (HousekeepingItem) items.get(position);
        holder.nameLabel.setText(item.getTitle());
        if(item.isChecked()){
            holder.checkBox.setImageResource(R.drawable.icn_filter_chk_box_active);
        } else {
            holder.checkBox.setImageResource(R.drawable.icn_filter_chk_box_inactive);
        }
        // The lambda captures the item and its bind-time position.
        holder.container.setOnClickListener(view -> onItemToggled(item, position, view));
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_los_filter, parent, false);
        return new FilterViewHolder(v);
    }

    /**
     * Sets every flag first and then issues one full refresh instead of per-row notifications; the
     * listener is not called for these changes.
     */
    public void setAllChecked(boolean checked) {
        for(HousekeepingItem item: (ArrayList<HousekeepingItem>) this.items){
            item.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterViewHolder) holder, position);
    }

    public interface OnItemCheckedListener{
        void onItemChecked(HousekeepingItem item);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final ImageView checkBox;
        final TextView nameLabel;
        final RelativeLayout container;

        FilterViewHolder(View v) {
            super(v);
            checkBox = v.findViewById(R.id.iv_filter_item_chk_box);
            nameLabel = v.findViewById(R.id.tv_filter_item_name);
            container = v.findViewById(R.id.rl_item);
        }

        @Override
        public void onClick(View v){
        }
    }

}
