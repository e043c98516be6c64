/*
 * Shows a resource item's name with formatted start and end times, and wires two image buttons to
 * the shared listener. Times go through formatTime, and missing values show "N/A".
 */
package app.schedule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import app.resources.ResourceActionListener;
import app.resources.ResourceItem;

import app.util.DateTimeUtils;
import app.util.AppLog;
import app.util.StringUtils;

public class TimedItemHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView startTimeView;
    private final TextView endTimeView;
    private final ImageView deleteButton;
    private final ImageView editButton;

    ResourceActionListener listener;

    public TimedItemHolder(View itemView, ResourceActionListener listener) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        startTimeView = itemView.findViewById(R.id.start_time);
        endTimeView = itemView.findViewById(R.id.end_time);
        deleteButton = itemView.findViewById(R.id.iv_delete);
        editButton = itemView.findViewById(R.id.iv_edit);
        this.listener = listener;

    }

    /**
     * Formats with DateTimeUtils.formatDateLong. Any exception is logged and gives an empty
     * string, so the line then shows only the label and dash.
     */
    private String formatTime(String dateTimeString) {
        String formattedString = "";
        try {
            formattedString = DateTimeUtils.formatDateLong(dateTimeString);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return formattedString;
    }

    private void onDeleteClick(ResourceItem item, View view) {
        listener.onItemClicked(item);
    }

    private void onEditClick(ResourceItem item, View view) {
        listener.onItemRemoved(item);
    }

    public void bind(Context context, final ResourceItem item) {
        nameView.setText(item.getName());
        // An empty or null start time shows "N/A" and skips formatting.
        startTimeView.setText(String.format("%s - %s", context.getResources().getString(R.string.start_time), StringUtils.isEmptyOrNull(item.getStartTime()) ? "N/A" : formatTime(item.getStartTime())));
        endTimeView.setText(String.format("%s  - %s", context.getResources().getString(R.string.end_time), !StringUtils.isEmptyOrNull(item.getEndTime()) ? formatTime(item.getEndTime()) : "N/A"));

        // Both listeners are set again on each bind, so each closure holds the item currently
        // shown.
        deleteButton.setOnClickListener(view -> onDeleteClick(item, view));
        editButton.setOnClickListener(view -> onEditClick(item, view));
    }


}
