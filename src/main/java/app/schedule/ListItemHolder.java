/*
 * Shows a resource item's name and sends taps on the outer layout to the listener's onItemEdited
 * with that item.
 */
package app.schedule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.resources.ResourceActionListener;
import app.resources.ResourceItem;

public class ListItemHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final RelativeLayout outerLayout;

    ResourceActionListener listener;

    public ListItemHolder(View itemView, ResourceActionListener listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        outerLayout = itemView.findViewById(R.id.outer_layout);
        this.listener = listener;

    }

    /**
     * The clicked view is not used, and only the item is passed on.
     */
    private void notifyClick(ResourceItem item, View view) {
        listener.onItemEdited(item);
    }

    public void bind(Context context, final ResourceItem item) {

        nameView.setText(item.getName());

        // The click listener is replaced on every bind, so a recycled row reports its current
        // item.
        outerLayout.setOnClickListener(view -> notifyClick(item, view));

    }
}
