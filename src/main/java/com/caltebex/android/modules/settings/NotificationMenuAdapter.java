package com.caltebex.android.modules.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import java.util.List;

/**
 * Lists the notification settings: headers, toggles bound to each item's stored state, and sound
 * rows. Rebinding (notifyDataSetChanged) puts every switch back to the stored state.
 */
public class NotificationMenuAdapter extends RecyclerView.Adapter<NotificationMenuAdapter.RowHolder> {
    private final Context context;
    private final List<NotificationMenuItem> items;
    private final NotificationMenuListener listener;

    public NotificationMenuAdapter(Context context, List<NotificationMenuItem> items, NotificationMenuListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == NotificationMenuItem.TYPE_HEADER) {
            layout = R.layout.item_notification_menu_header;
        } else if (viewType == NotificationMenuItem.TYPE_TOGGLE) {
            layout = R.layout.item_notification_menu_toggle;
        } else {
            layout = R.layout.item_notification_menu_sound;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        NotificationMenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        if (holder.toggle != null) {
            // The listener is cleared first so setting the stored state does not count as a tap.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setChecked(item.getStatus() == 1);
            holder.toggle.setOnCheckedChangeListener((CompoundButton button, boolean checked) ->
                    listener.onToggle(item, checked));
        } else if (item.getType() == NotificationMenuItem.TYPE_SOUND) {
            holder.itemView.setOnClickListener(v -> listener.onSoundClick(item));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final SwitchCompat toggle;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            toggle = view.findViewById(R.id.sw_notification);
        }
    }
}
