/*
 * Shows photo thumbnails from a list of strings, loading each through Glide with rounded corners,
 * and forwards taps to an ImageActionListener. Every row's remove icon reports its position, and
 * only the last row shows an add button that asks the listener for a new photo. The adapter never
 * edits the list itself, so changes appear only once the list's owner edits it and notifies the
 * adapter.
 */
package app.adapter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.caltebex.android.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {
    ImageActionListener listener;
    private final Context context;
    /**
     * The photo list shared with the caller; each element is cast to String when loaded, so it
     * must hold strings.
     */
    private ArrayList photos = new ArrayList();

    public ImageAdapter(Context context, ArrayList photos, ImageActionListener listener) {
        this.context = context;
        this.photos.clear();
        this.photos = photos;
        this.listener = listener;
    }

    private void onRemoveClicked(int position, View rowView) {
        listener.onItemRemoved(position);
    }

    private void onAddClicked(View rowView) {
        listener.onAddPhoto();
    }

    public void bindPhoto(ImageAdapter.ImageViewHolder holder, int position) {

        // Glide shows empty_photo while loading and on failure; the custom target replaces the
        // plain bitmap with a rounded drawable.
        Glide.with(context)
                .asBitmap()
                .load((String) photos.get(position))
                .centerCrop()
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .into(new BitmapImageViewTarget(holder.thumbImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10.0f);
                        holder.thumbImage.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // The position is captured when the row is bound, so the reported index is current only
        // until the list changes and rows are rebound.
        holder.checkBox.setOnClickListener(view -> onRemoveClicked(position, view));

        // Only the last row gets the add button: with three photos, position 2 shows it and
        // positions 0 and 1 hide it, and GONE also removes its space.
        if (position == photos.size() - 1) {
            holder.addPhotoButton.setVisibility(View.VISIBLE);
            holder.addPhotoButton.setOnClickListener(view -> onAddClicked(view));
        } else holder.addPhotoButton.setVisibility(View.GONE);
    }

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_selected_row_item_complaintt, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindPhoto((ImageAdapter.ImageViewHolder) viewHolder, position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbImage, checkBox;
        ImageView addPhotoButton;

        public ImageViewHolder(View rowView) {
            super(rowView);

            thumbImage = (ImageView) rowView.findViewById(R.id.thumbImage);
            checkBox = (ImageView) rowView.findViewById(R.id.itemCheckBox);
            addPhotoButton = (ImageView) rowView.findViewById(R.id.add_photo);
        }

        @Override
        final public void onClick(View v) {
        }
    }

    public interface ImageActionListener {
        void onItemRemoved(int position);

        void onAddPhoto();
    }
}
