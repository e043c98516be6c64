/*
 * RecyclerView adapter that shows a list of SelectableItem entries as header rows, switch rows or
 * tappable sound rows. Each item's own view type picks the layout in onCreateViewHolder and the
 * holder cast in onBindViewHolder, so the two switches must stay in step. Switch changes and row
 * taps go to the one ItemActionListener passed in at construction. The list is kept by reference,
 * so when the owner changes it, the owner must tell the adapter with a notify call.
 */
package notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.utilities.custom_views.GmmLabeledSwitch;

import app.listeners.ItemActionListener;
import app.selectable.SelectableItem;
import app.ui.toggle.AbstractToggleView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * This is a raw list, and every element must be a SelectableItem or getItemViewType throws
     * ClassCastException.
     */
    private final ArrayList items;

    ItemActionListener listener;

    /**
     * These three values must match what SelectableItem.getViewType returns, or an item will not
     * match any layout.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_ITEM = 2;
    private final int TYPE_SOUND = 3;


    public NotificationAdapter(Context context, ArrayList items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id, so ids move whenever items are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        SelectableItem item = (SelectableItem) items.get(position);
        return item.getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is read again from the item, so the cast below matches the holder that
        // onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((HeaderViewHolder)holder).bind(context, (SelectableItem) items.get(position));
                break;
            case TYPE_ITEM:
                ((ItemViewHolder)holder).bind(context, (SelectableItem) items.get(position));
                break;
            case TYPE_SOUND:
                ((SoundViewHolder)holder).bind(context, (SelectableItem) items.get(position));
                break;
            // Any other view type is bound as a header.
            default:
                ((HeaderViewHolder)holder).bind(context, (SelectableItem) items.get(position));
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflater;
        switch (viewType) {
            case TYPE_HEADER:
                inflater = LayoutInflater.from(context).inflate(R.layout.list_item_notification_header, parent, false);
                return new HeaderViewHolder(inflater);
            case TYPE_ITEM:
                inflater = LayoutInflater.from(context).inflate(R.layout.list_item_notification_item, parent, false);
                return new ItemViewHolder(inflater, listener);
            case TYPE_SOUND:
                inflater = LayoutInflater.from(context).inflate(R.layout.list_item_notification_sound, parent, false);
                return new SoundViewHolder(inflater, listener);
        }
        return null;
    }

    /**
     * Header View Holder
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
        }

        public void bind(Context context, SelectableItem item) {
            nameView.setText(item.getName());
        }

        @Override
        public void onClick(View v) {

        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;
        final GmmLabeledSwitch switchView;

        ItemActionListener listener;

        /**
         * The change goes to the listener together with the item captured at the last bind; the
         * toggle view itself is not passed on.
         */
        private void onToggled(SelectableItem item, AbstractToggleView toggleView, boolean on) {
            listener.onItemToggled(item, on);
        }

        ItemViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_name);
            switchView = itemView.findViewById(R.id.switch_btn);
            this.listener = listener;

        }

        /**
         * Recycled holders are rebound here, so the text, the switch state and the listener are
         * all replaced to describe the current item.
         */
        public void bind(Context context, SelectableItem item) {
            nameView.setText(item.getName());
            // Only state 1 shows the switch as on; any other value shows it as off.
            switchView.setOn(item.getState() == 1);
            // Replacing the listener on each bind means a recycled row reports its current item,
            // not one it showed before.
            switchView.setOnToggledListener((toggleView, on) -> onToggled(item, toggleView, on));
        }

        @Override
        public void onClick(View v) {

        }
    }

    public static class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameView;
        final RelativeLayout itemLayout;
        ItemActionListener listener;

        SoundViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_name);
            itemLayout = itemView.findViewById(R.id.rl_item);
            this.listener = listener;

        }

        private void onItemClick(SelectableItem item, View view) {
            listener.onItemSelected(item);
        }

        /**
         * Only the name is drawn; the tap is caught on the whole row layout, not through the
         * holder's own onClick.
         */
        public void bind(Context context, SelectableItem item) {
            nameView.setText(item.getName());
            // The click listener is replaced on each bind, so a recycled row reports the item it
            // now shows.
            itemLayout.setOnClickListener((view) -> onItemClick(item, view));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
