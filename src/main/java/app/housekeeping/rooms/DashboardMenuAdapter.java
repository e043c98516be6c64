package app.housekeeping.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.roomfilter.DashboardMenuItem;

import com.caltebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The housekeeping dashboard menu: one row per filter that the server's settings show (icon,
 * title and count); a tap hands the row's item to the listener.
 */
public class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.MenuViewHolder> {

    private final Context context;
    private final List<DashboardMenuItem> allItems;
    private final List<DashboardMenuItem> shownItems = new ArrayList<>();
    private final MenuClickListener listener;

    public interface MenuClickListener {
        void onMenuItemClick(DashboardMenuItem item);
    }

    public DashboardMenuAdapter(Context context, List items, MenuClickListener listener) {
        this.context = context;
        this.allItems = items;
        this.listener = listener;
        collectShownItems();
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                collectShownItems();
            }
        });
    }

    // rows hidden by the server's filter settings are left out
    private void collectShownItems() {
        shownItems.clear();
        for (DashboardMenuItem item : allItems) {
            if (item.isSelected()) {
                shownItems.add(item);
            }
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_hk_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        DashboardMenuItem item = shownItems.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.count.setText(item.getLabel());
        holder.itemView.setOnClickListener(v -> listener.onMenuItemClick(item));
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView count;

        MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_menu_icon);
            title = itemView.findViewById(R.id.tv_menu_title);
            count = itemView.findViewById(R.id.tv_menu_count);
        }
    }
}
