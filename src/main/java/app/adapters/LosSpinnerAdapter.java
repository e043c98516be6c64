/*
 * Shows a single-choice list of SelectionItems for a picker and ticks the one whose id equals
 * selectedId. Items and selection come from setters that do not notify the RecyclerView, so
 * callers must refresh it themselves. A tap passes the source key from the constructor and the
 * item's data to the listener. The adapter does not change its own selection on a tap.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.labels.SelectionItem;

import java.util.List;

public class LosSpinnerAdapter extends RecyclerView.Adapter<LosSpinnerAdapter.SpinnerViewHolder> {

    List items;
    SpinnerSelectListener listener;
    String sourceKey;
    String selectedId;

    public interface SpinnerSelectListener {
        public void onSelected(String source, Object data);
    }

    public static class SpinnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameText;
        final RelativeLayout rowLayout;
        final ImageView selectedIcon;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            nameText     = itemView.findViewById(R.id.tv_name);
            rowLayout    = itemView.findViewById(R.id.rl_item);
            selectedIcon = itemView.findViewById(R.id.selection);
        }

        @Override
        public void onClick(View v) {}
    }

    public LosSpinnerAdapter(String source, SpinnerSelectListener listener) {
        this.listener  = listener;
        this.sourceKey = source;
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_los_spinner, parent, false);
        SpinnerViewHolder viewHolder = new SpinnerViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SpinnerViewHolder viewHolder, final int index) {
        bindItem(viewHolder, index);
    }

    public void setSelectedId(String id) {
        // Matched exactly and case-sensitively in bindItem. Until a refresh, bound rows keep their
        // old tick.
        selectedId = id;
    }

    public void setItems(List items) {
        // No change is notified here. Until this is called, getItemCount returns 0.
        this.items = items;
    }

    public void bindItem(SpinnerViewHolder viewHolder, final int index) {
        final SelectionItem item = (SelectionItem) items.get(index);
        String nameText = item.getName();

        viewHolder.nameText.setText(nameText);
        // The lambda captures the item itself, not its position.
        viewHolder.rowLayout.setOnClickListener((view) -> {
            onItemClicked(item, view);
        });

        // With no selection, the tick's visibility is left as the layout or an earlier bind set
        // it.
        if(selectedId == null) return;
        // INVISIBLE, unlike GONE, keeps the icon's space in the row.
        if(selectedId.equals(item.getId())) viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        else viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    private void onItemClicked(SelectionItem item, View view) {
        listener.onSelected(sourceKey, item.getData());
    }
}
