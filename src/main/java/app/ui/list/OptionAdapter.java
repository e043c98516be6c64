/*
 * Displays a list of EntryItem options in a RecyclerView, with each row showing a title and an
 * icon whose format depends on an int mode. onCreateViewHolder inflates a full-width row,
 * onBindViewHolder casts the list element at the position to EntryItem and hands it to the
 * holder's bind, and a tap looks up the item at the holder's current adapter position and passes
 * it to the listener. The mode field is shared by every holder and is read at bind time, so
 * setMode affects only rows bound after the call.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.EntryItem;
import app.resources2.ColorRes;
import app.resources2.KeyboardIds;
import app.resources2.LayoutIds;

public class OptionAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to EntryItem when bound and when tapped, so any other
     * element type throws ClassCastException.
     */
    private final ArrayList items;
    private final Context context;
    private OnOptionClickListener listener;
    /**
     * Defaults to 0, so rows use the category-prefixed format until setMode is called. Modes 1 and
     * 3 use the location icon, and every other value uses the assignee icon.
     */
    private int mode;
    public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        ImageView iconView;
        public OptionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(KeyboardIds.itemTextId);
            iconView = view.findViewById(KeyboardIds.optionIconId);
            view.setOnClickListener(this);
        }

        public void bind(EntryItem item) {
            if (item == null) {
                // Only the text is reset here; the icon keeps whatever the recycled view showed
                // for its previous item.
                titleText.setText("");
                return;
            }

            if(mode==0){
                // only the first three characters of the code are shown
                String assistanceName = item.getCategoryName() != null && !TextUtils.isEmpty(item.getCategoryName()) ? (item.getCategoryName().length() >= 3 ? item.getCategoryName().substring(0,3) : item.getCategoryName()): "";
                titleText.setText("\u200e"+assistanceName+" - " + item.getTitle());
                iconView.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.categoryIcon));
            }else if(mode == 1) {
                titleText.setText("\u200e"+item.getTitle());
                iconView.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.locationIcon));
            } else if (mode == 3) {
                // Same as mode 1, but the title is set without the left-to-right mark.
                titleText.setText( item.getTitle());
                iconView.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.locationIcon));
            }else {
                titleText.setText("\u200e"+item.getTitle());
                iconView.setImageDrawable(ContextCompat.getDrawable(context, ColorRes.assigneeIcon));
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time. RecyclerView reports -1 while the holder has no
            // position, for example while a layout update is pending, and the lower bound check
            // rejects that.
            if (listener != null && items != null && getAdapterPosition() >= 0 && getAdapterPosition() < items.size())
                listener.onOptionClick((EntryItem) items.get(getAdapterPosition()));
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(EntryItem item);
    }

    public OptionAdapter(ArrayList items, Context context, OnOptionClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the value and calls no notify method, so rows already on screen keep their old
     * format until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntryItem item = (EntryItem) items.get(position);
        ((OptionViewHolder) holder).bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.optionRow, parent, false);
        OptionViewHolder viewHolder = new OptionViewHolder(view);
        // Replaces the inflated layout params so that each row fills the list's width and wraps
        // its content's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return viewHolder;
    }
}
