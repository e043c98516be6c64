/*
 * Holds a name TextView for a resource row, but bind sets nothing, so the row shows whatever the
 * layout already holds.
 */
package app.schedule;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.resources.ResourceItem;

public class NameHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;

    public NameHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
    }

    /**
     * Leaves every view unchanged, whatever item is passed.
     */
    public void bind(Context context, final ResourceItem item) {
    }
}
