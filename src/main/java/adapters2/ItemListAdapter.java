/*
 * Lists ServiceArea2 entries by name and hands the tapped entry to OnItemClickListener. The list
 * is held by reference and only read.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.servicearea.ServiceArea2;

import java.util.ArrayList;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter {
    OnItemClickListener listener;
    /**
     * Elements are cast to ServiceArea2 on each bind.
     */
    List items;

    public ItemListAdapter(Context context, ArrayList items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void onItemClicked(ServiceArea2 item, View view) {
        listener.onItemClick(item);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        ServiceArea2 sa = (ServiceArea2) items.get(position);

        holder.label.setText(sa.getServiceAreaName());

        // Capturing the item rather than its position means the callback receives the object this
        // row was bound with, even if indices shift before the tap.
        holder.container.setOnClickListener(view -> onItemClicked(sa, view));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_los_spinner, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView label;
        final RelativeLayout container;

        ItemViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tv_name);
            container = v.findViewById(R.id.rl_item);
        }

        @Override
        public void onClick(View v) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ServiceArea2 item);
    }
}
