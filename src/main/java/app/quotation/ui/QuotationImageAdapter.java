/*
 * Binds QuotationImageLocal entries into image rows for a RecyclerView. An entry flagged as the
 * add button shows a fixed add icon, and every other entry loads its image path through Glide as a
 * rounded bitmap. onCreateViewHolder inflates the row and finds its two ImageViews, and
 * onBindViewHolder casts the holder and passes it to bindItem. Taps go to the ImageActionListener:
 * the add entry calls onAddImage, and the remove control on an image calls onImageRemove with that
 * row's entry. The constructor keeps the caller's list reference, so changes to that list show
 * once the adapter is notified.
 */
package app.quotation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationImageLocal;

import java.util.ArrayList;

/**
 * Shows the images picked for a quotation, with an add button entry and a remove control on each image.
 */

public class QuotationImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The empty initial list is replaced by the constructor argument; if that argument is null,
     * getItemCount reports zero rows.
     */
    private ArrayList images = new ArrayList<>();
    ImageActionListener listener;

    public QuotationImageAdapter(
            Context context, ArrayList selectedImages, ImageActionListener listener) {
        this.context = context;
        this.images = selectedImages;
        this.listener = listener;
    }

    /**
     * The view argument is not used; only the listener call matters.
     */
    private void onAddClick(final View v) {
        listener.onAddImage();
    }

    private void onImageClick(final QuotationImageLocal image, final View v) {
        listener.onImageRemove(image);
    }

    /**
     * Rows are recycled across positions, so both branches set the click handler, the remove
     * control's visibility and the image content; otherwise a reused row could keep the add icon,
     * a hidden remove control or an old handler.
     */
    public void bindItem(final QuotationImageViewHolder holder, int position) {

        final QuotationImageLocal image = (QuotationImageLocal) images.get(position);

        if (image.isAddButton()) {
            holder.thumbImage.setOnClickListener(v -> onAddClick(v));
            holder.checkBox.setVisibility(View.GONE);
            // Cancelling any Glide request on this view first stops a load started for an earlier
            // image entry from later overwriting the add icon.
            com.bumptech.glide.Glide.with(context).clear(holder.thumbImage);
            holder.thumbImage.setImageResource(R.drawable.ic_image_add_with_bg);
        } else {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(image.getImagePath())
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.thumbImage) {
                        // Wraps the loaded bitmap in a drawable with 25 pixel rounded corners
                        // instead of showing the plain bitmap.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(25f);
                            holder.thumbImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            holder.checkBox.setVisibility(View.VISIBLE);
            // Image rows drop an add handler left over from a previous bind, so tapping the
            // picture itself does nothing.
            holder.thumbImage.setOnClickListener(null);
        }

        // Set on both kinds of row; on the add entry the control is GONE and takes no taps, so
        // only image rows reach onImageRemove.
        holder.checkBox.setOnClickListener(v -> onImageClick(image,v));


    }

    @Override
    public QuotationImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.image_selected_row_item_request, parent, false);

        return new QuotationImageViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int pos) {
        bindItem((QuotationImageViewHolder) holder, pos);
    }

    /**
     * Receives the two user actions; the adapter itself never changes the list.
     */
    public interface ImageActionListener {
        void onAddImage();
        void onImageRemove(QuotationImageLocal image);
    }

    /**
     * Looks up the thumbnail and the remove control once per inflated row, so bindItem does no
     * view lookups.
     */
    public static class QuotationImageViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView thumbImage;
        ImageView checkBox;

        public QuotationImageViewHolder(final View v) {
            super(v);
            thumbImage = (ImageView) v.findViewById(R.id.thumbImage);
            checkBox = (ImageView) v.findViewById(R.id.itemCheckBox);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
