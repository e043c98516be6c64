/*
 * Binds QuotationItem entries into rows showing description, quantity, rate, a computed value and
 * the first image's thumbnail, with minus and plus controls around the quantity. bindItem fills
 * the texts, switches the minus control and the quantity background between active and inactive
 * looks, loads or clears the thumbnail, and attaches four click handlers that pass the row's item
 * to the QuotationItemListener. The adapter never changes an item itself, so a new quantity only
 * appears after the listener updates the data and the row is bound again. The minus handler acts
 * only above a quantity of 1, which matches the inactive look shown at 1.
 */
package app.quotation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationImageLocal;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;

import java.util.ArrayList;

import app.quotation.listener.QuotationItemListener;

/**
 * Shows local quotation items with quantity, cost per unit, value and a thumbnail.
 */

public class QuotationItemAdapter extends RecyclerView.Adapter {

    boolean editable = false;
    QuotationItemListener listener;

    private final Context context;
    /**
     * The caller's list is kept by reference; a null list gives zero rows.
     */
    private final ArrayList items;

    public QuotationItemAdapter(Context context,
                              ArrayList items,
                              boolean editable,
                              QuotationItemListener l) {
        this.context = context;
        this.items = items;
        this.editable = editable;
        this.listener = l;
    }

    /**
     * A quantity of 1 or less is ignored, so onItemOpened is reached only for counts of 2 or more.
     */
    private void onMinusClick(final QuotationItem quotation, final View v) {
        if (quotation.getQuantity() > 1) {
            listener.onItemOpened(quotation);
        }
    }

    /**
     * There is no upper limit here; every plus tap is forwarded.
     */
    private void onPlusClick(final QuotationItem quotation, final View v) {
        listener.onItemAdded(quotation);
    }

    /**
     * An image tap is forwarded as onItemUpdated with the row's item.
     */
    private void onImageClick(final QuotationItem quotation, final View v) {
        listener.onItemUpdated(quotation);
    }

    /**
     * A tap anywhere on the row layout is forwarded as onItemChecked.
     */
    private void onRowClick(final QuotationItem quotation, final View v) {
        listener.onItemChecked(quotation);
    }

    public void bindItem(final QuotationItemViewHolder holder, int position) {

        final QuotationItem quotation = (QuotationItem) items.get(position);

        holder.itemName.setText(quotation.getDescription());
        // The empty-string concatenation makes the quantity a String, so setText receives text
        // rather than a number.
        holder.quantity.setText("" + quotation.getQuantity());
        holder.rate.setText(context.getResources().getString(R.string.rate) + " : " + quotation.getCostPerUnit());
        // The value is computed at bind time and not stored: quantity 3 at cost per unit 20 shows
        // the value label followed by " : 60".
        holder.total.setText(context.getResources().getString(R.string.value) + " : "
                + (quotation.getQuantity() * quotation.getCostPerUnit()));

        // A single item can't be decreased further, so the minus control looks inactive
        if (quotation.getQuantity() == 1) {
            holder.leftMenu.setImageResource(R.drawable.ic_icn_less_inactive);
            holder.quantity.setBackgroundResource(R.drawable.hk_checklist_value_bg_inactive);
        } else {
            holder.leftMenu.setImageResource(R.drawable.ic_icn_checklist_minus);
            holder.quantity.setBackgroundResource(R.drawable.hk_checklist_value_bg);
        }

        // Only the first image's thumbnail URL is used; a null or empty image list falls through
        // to the placeholder branch.
        if ((quotation.getImages()!=null)&&(!quotation.getImages().isEmpty())) {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(quotation.getImages().get(0).getThumbURL())
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // A 10 pixel corner radius is used here for the smaller row thumbnail.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(10f);
                            holder.image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        else {
            // Cancelling the pending load before setting the placeholder keeps a recycled row from
            // later receiving the previous item's picture.
            com.bumptech.glide.Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.empty_photo);
        }

        // New lambdas on every bind capture the current item, so a reused row never forwards the
        // item it showed before.
        View.OnClickListener onMinusClickListener = v -> onMinusClick(quotation, v);
        View.OnClickListener onPlusClickListener = v -> onPlusClick(quotation, v);

        holder.leftMenu.setOnClickListener(onMinusClickListener);
        holder.rightMenu.setOnClickListener(onPlusClickListener);
        holder.image.setOnClickListener(v -> onImageClick(quotation, v));
        holder.itemLayout.setOnClickListener(v -> onRowClick(quotation, v));

    }

    @Override
    public QuotationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_quoation, parent, false);

        return new QuotationItemViewHolder(rowView);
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
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, final int position) {
        bindItem((QuotationItemViewHolder) holder, position);
    }

    /**
     * Caches the row's eight views once per inflated layout so bindItem only sets values.
     */
    public static class QuotationItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
            implements View.OnClickListener {
        final ImageView leftMenu;
        final ImageView rightMenu;
        final TextView itemName;
        final TextView quantity;
        final TextView rate;
        final TextView total;
        final ImageView image;
        final RelativeLayout itemLayout;

        QuotationItemViewHolder(final View v) {
            super(v);
            leftMenu = (ImageView) v.findViewById(R.id.iv_left_menu);
            rightMenu = (ImageView) v.findViewById(R.id.iv_right_menu);
            itemName = (TextView) v.findViewById(R.id.tv_item_name);
            quantity = (TextView) v.findViewById(R.id.tv_quantity);
            rate = (TextView) v.findViewById(R.id.tv_item_rate);
            total = (TextView) v.findViewById(R.id.tv_item_total);
            image = (ImageView) v.findViewById(R.id.iv_image);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_items);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
