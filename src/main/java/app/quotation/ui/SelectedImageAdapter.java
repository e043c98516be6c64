/*
 * Binds ImagesItem entries into rows of thumbnails. Each row loads the local file path when one is
 * set and the remote thumb otherwise, in both cases through Glide with 25 pixel rounded corners.
 * onCreateViewHolder inflates a row without a remove control and finds its ImageView, and
 * onBindViewHolder casts the holder and calls bindItem. A tap on a thumbnail passes that row's
 * item to OnImageSelectedListener.onImageSelected. The constructor keeps the caller's list
 * reference, and a null list shows no rows.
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
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list.ImagesItem;

import java.util.ArrayList;

import app.util.StringUtils;

/**
 * Shows quotation images as rounded thumbnails; a tap on one is passed to the listener.
 */

public class SelectedImageAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The empty list is replaced in the constructor; getItemCount treats a null replacement as
     * zero rows.
     */
    private ArrayList images = new ArrayList<>();
    OnImageSelectedListener listener;

    public SelectedImageAdapter(
            Context context,
            ArrayList images,
            OnImageSelectedListener l) {
        this.context = context;
        this.images = images;
        listener = l;
    }


    /**
     * Only the item is forwarded; the tapped view is not used.
     */
    private void onItemClick(final ImagesItem image, final View v) {
        listener.onImageSelected(image);
    }

    /**
     * Both branches load into the same view through Glide; binding a new path replaces any earlier
     * request on that view, so a recycled row ends up with the picture for its current item.
     */
    public void bindItem(final SelectedImageViewHolder holder, int position) {

        final ImagesItem image = (ImagesItem) images.get(position);

        // Without a local file the remote thumbnail is shown
        if(StringUtils.isEmptyOrNull(image.getLocalPath())) {
            com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(image.getThumb())
                .centerCrop()
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.thumbImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(25f);
                        holder.thumbImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
        }
        else {
            // When a local path is present it is loaded instead of the remote thumb, so an image
            // on the device is shown from its file.
            com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(image.getLocalPath())
                .centerCrop()
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.thumbImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(25f);
                        holder.thumbImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
        }

            holder.thumbImage.setOnClickListener(null);
            // The new lambda replaces any handler from an earlier bind and captures this row's
            // item.
            holder.thumbImage.setOnClickListener(v -> onItemClick(image,v));


    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.image_selected_row_without_remove, parent, false);

        return new SelectedImageViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int pos) {
        bindItem((SelectedImageViewHolder) holder, pos);
    }

    /**
     * Receives the tapped image; the adapter does nothing else on a tap.
     */
    public interface OnImageSelectedListener {
        void onImageSelected(ImagesItem image);
    }

    /**
     * Looks up the single thumbnail view once per inflated row.
     */
    public static class SelectedImageViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView thumbImage;

        public SelectedImageViewHolder(final View v) {
            super(v);
            thumbImage = (ImageView) v.findViewById(R.id.thumbImage);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
