/*
 * Shows stock materials in a RecyclerView as rows with a name, a count, and minus and plus
 * buttons. bindViewHolder draws the count and picks active or inactive minus styling. It then
 * wires the buttons to onMinusClick and onPlusClick, which check the item's limits before calling
 * MaterialActionListener. The adapter never changes a quantity itself, so a new count appears only
 * when the row is bound again.
 */
package app.material.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;

import inventory.StockMaterial;

import java.util.ArrayList;

import app.chat.mention.DialogHelper2;

public class MaterialAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList items;
    MaterialActionListener listener;

    public MaterialAdapter(Context context, ArrayList items, MaterialActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * A tap at quantity 0 is dropped, so onDecrement is only called for items with a positive
     * count.
     */
    private void onMinusClick(StockMaterial item, View view){
        if (item.getQuantity() > 0){
            listener.onDecrement(item);
        }
    }

    /**
     * Increments go through only while getInStock is above zero. At zero the listener is not
     * called, and a plain message dialog built from minibar_stock_exceeds is shown instead.
     */
    private void onPlusClick(StockMaterial item, View view){
        if (item.getInStock() > 0){
            listener.onIncrement(item);
        } else {
            DialogHelper2 dialogHelper = DialogHelper2.create(context);
            dialogHelper.showPlainMessage(context.getResources().getString(R.string.minibar_stock_exceeds));
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    private static boolean onLongClick(View v) {
        return false;
    }

    public void bindViewHolder(MaterialViewHolder holder, int position){
        StockMaterial item = (StockMaterial) items.get(position);

        holder.nameText.setText(item.getProductDescription());
        // %d formats with the default locale, so the digits follow the device's number style.
        holder.quantityText.setText(String.format("%d",item.getQuantity()));

        // A zero count gets the inactive minus styling, matching onMinusClick ignoring taps at
        // zero; for example 0 draws ic_icn_less_inactive and 2 draws ic_icn_checklist_minus.
        if (item.getQuantity() == 0){
            holder.menuLeftIcon.setImageResource(R.drawable.ic_icn_less_inactive);
            holder.quantityText.setBackgroundResource(R.drawable.hk_checklist_value_bg_inactive);
        }else {
            holder.menuLeftIcon.setImageResource(R.drawable.ic_icn_checklist_minus);
            holder.quantityText.setBackgroundResource(R.drawable.hk_checklist_value_bg);
        }

        // The listeners are rebuilt on each bind, so a recycled holder acts on its current item
        // and not the one it showed before.
        View.OnClickListener menuLeftClick = v -> onMinusClick(item,v);
        View.OnClickListener menuRightClick = v -> onPlusClick(item,v);

        holder.menuLeftIcon.setOnClickListener(menuLeftClick);
        holder.menuRightIcon.setOnClickListener(menuRightClick);
        // The image view is hidden on every bind, so rows never show it.
        holder.itemImage.setVisibility(View.GONE);

        holder.itemLayout.setOnLongClickListener(v -> onLongClick(v));
    }

    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_material, parent, false); // create a new view
        return new MaterialViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MaterialViewHolder)holder,position);
    }

    public static class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView menuLeftIcon, menuRightIcon;
        final ImageView itemImage;
        final TextView nameText;
        final TextView quantityText;
        final RelativeLayout itemLayout;

        MaterialViewHolder(View v) {
            super(v);

            menuLeftIcon = v.findViewById(R.id.iv_left_menu);
            menuRightIcon = v.findViewById(R.id.iv_right_menu);
            nameText = v.findViewById(R.id.tv_item_name);
            quantityText = v.findViewById(R.id.tv_quantity);
            itemImage = v.findViewById(R.id.iv_image);
            itemLayout = v.findViewById(R.id.rl_items);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
