package app.housekeeping.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items.LogEntryDataItem;
import com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items.LogItemsList;

import java.util.ArrayList;

/**
 * Shows the handover log entries of one date as bubbles: who wrote the entry, when, and one
 * "label: value" line per input item.
 */
public class LogBubbleAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<LogItemsList> entries;

    public LogBubbleAdapter(Context context, ArrayList<LogItemsList> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return (entries != null) ? entries.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_hk_log_bubble, parent, false);
        return new BubbleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BubbleHolder holder = (BubbleHolder) viewHolder;
        LogItemsList entry = entries.get(i);
        holder.userView.setText(entry.getUserName());
        holder.timeView.setText(entry.getCreatedAt());
        holder.itemsLayout.removeAllViews();
        if (entry.getLogEntryData() != null) {
            for (LogEntryDataItem item : entry.getLogEntryData()) {
                TextView line = new TextView(context);
                line.setText(item.getLabel() + ": " + item.getValue());
                holder.itemsLayout.addView(line);
            }
        }
    }

    public static class BubbleHolder extends RecyclerView.ViewHolder {
        final TextView userView;
        final TextView timeView;
        final LinearLayout itemsLayout;

        BubbleHolder(View view) {
            super(view);
            userView = view.findViewById(R.id.tv_user_name);
            timeView = view.findViewById(R.id.tv_time);
            itemsLayout = view.findViewById(R.id.ll_log_items);
        }
    }
}
