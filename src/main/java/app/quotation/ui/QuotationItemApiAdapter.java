/*
 * Binds QuotationItemAPI entries into the same row layout as the local item list, showing
 * description, item count, item rate, the count-times-rate value and the first image's thumb.
 * bindItem sets the texts and the active or inactive minus look, then attaches handlers that pass
 * the row's item to the QuotationItemApiListener. A minus tap calls onRemoveSuccess only when the
 * count is above 1, a plus tap calls onLoadSuccess, an image tap calls onSaveSuccess, and a long
 * press on the row calls onFetchSuccess. No item is changed here; new values appear only when the
 * data behind the list changes and the row is bound again.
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
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list.QuotationItemAPI;

import java.util.ArrayList;

import app.quotation.listener.QuotationItemApiListener;

/**
 * Shows quotation items from the API with quantity, rate, value and a thumbnail.
 */

public class QuotationItemApiAdapter extends RecyclerView.Adapter {

    boolean editable = false;
    QuotationItemApiListener listener;

    private final Context context;
    /**
     * The caller's list is kept by reference; a null list gives zero rows.
     */
    private final ArrayList items;

    public QuotationItemApiAdapter(Context context,
                                   ArrayList items,
                                   boolean editable,
                                   QuotationItemApiListener l) {
        this.context = context;
        this.items = items;
        this.editable = editable;
        this.listener = l;
    }

    /**
     * With a count of 1 or less the tap does nothing, so onRemoveSuccess only ever sees items with
     * a count of 2 or more.
     */
    private void onMinusClick(final QuotationItemAPI quotation, final View v) {
        if (quotation.getItemCount() > 1) {
            listener.onRemoveSuccess(quotation);
        }
    }

    /**
     * Every plus tap is forwarded; no upper bound is checked here.
     */
    private void onPlusClick(final QuotationItemAPI quotation, final View v) {
        listener.onLoadSuccess(quotation);
    }

    private void onImageClick(final QuotationItemAPI quotation, final View v) {
        listener.onSaveSuccess(quotation);
    }

    /**
     * Returning false marks the long press as not consumed, so Android may still treat the release
     * as an ordinary click; this adapter sets no click handler on the row layout.
     */
    private boolean onRowLongClick(final QuotationItemAPI quotation, final View v) {
        listener.onFetchSuccess(quotation);
        return false;
    }

    /**
     * Every view and handler is set on each bind because rows are recycled; leaving one out would
     * show or act on a previous item.
     */
    public void bindItem(final ItemApiViewHolder holder, int position) {

        final QuotationItemAPI quotation = (QuotationItemAPI) items.get(position);

        holder.itemName.setText(quotation.getDescription());
        // The empty-string concatenation turns the count into a String for setText.
        holder.quantity.setText("" + quotation.getItemCount());
        holder.rate.setText(context.getResources().getString(R.string.rate) + " : " + quotation.getItemRate());
        // For example, a count of 4 at a rate of 25 shows the value label followed by " : 100";
        // the product is computed here and not stored.
        holder.total.setText(context.getResources().getString(R.string.value) + " : "
                + (quotation.getItemCount() * quotation.getItemRate()));

        // A single item can't be decreased further, so the minus control looks inactive
        if (quotation.getItemCount() == 1) {
            holder.leftMenu.setImageResource(R.drawable.ic_icn_less_inactive);
            holder.quantity.setBackgroundResource(R.drawable.hk_checklist_value_bg_inactive);
        } else {
            holder.leftMenu.setImageResource(R.drawable.ic_icn_checklist_minus);
            holder.quantity.setBackgroundResource(R.drawable.hk_checklist_value_bg);
        }

        // The lambdas capture this bind's item, so a reused row forwards its current item.
        View.OnClickListener onMinusClickListener = v -> onMinusClick(quotation, v);
        View.OnClickListener onPlusClickListener = v -> onPlusClick(quotation, v);

        holder.leftMenu.setOnClickListener(onMinusClickListener);
        holder.rightMenu.setOnClickListener(onPlusClickListener);

        if ((quotation.getImages()!=null)&&(!quotation.getImages().isEmpty())) {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(quotation.getImages().get(0).getThumb())
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            // A 10 pixel radius is used for the small row thumbnail.
                            circularBitmapDrawable.setCornerRadius(10f);
                            holder.image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        else {
            // Clearing any pending load and setting the placeholder here keeps a recycled row from
            // showing the previous item's picture.
            com.bumptech.glide.Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.drawable.empty_photo);
        }

        // The image handler is set in both branches, so the placeholder can also be tapped.
        holder.image.setOnClickListener(v -> onImageClick(quotation, v));
        // Only a long press is handled on the row here.
        holder.itemLayout.setOnLongClickListener(v -> onRowLongClick(quotation, v));

    }

    @Override
    public ItemApiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_quoation, parent, false);

        return new ItemApiViewHolder(rowView);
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
        bindItem((ItemApiViewHolder) holder, position);
    }

    /**
     * Caches the row's views once per inflated layout; the ids match the ones used by the local
     * item adapter.
     */
    public static class ItemApiViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
            implements View.OnClickListener {
        final ImageView leftMenu;
        final ImageView rightMenu;
        final TextView itemName;
        final TextView quantity;
        final TextView rate;
        final TextView total;
        final ImageView image;
        final RelativeLayout itemLayout;

        ItemApiViewHolder(final View v) {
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
