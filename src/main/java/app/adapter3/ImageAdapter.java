/*
 * Shows image URLs in a RecyclerView as thumbnails with rounded corners and reports taps on each
 * row's check icon. onCreateViewHolder inflates a row and wraps it in an ImageViewHolder.
 * onBindViewHolder passes the holder to bindImage, which loads the URL at that position with Glide
 * and wires the check icon to the ImageSelectListener with the bound position.
 */
package app.adapter3;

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
import com.caltebex.android.R;

import java.util.ArrayList;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageAdapter extends RecyclerView.Adapter{
    /**
     * After construction this is the caller's list itself, read by position on every bind.
     */
    private ArrayList imageUrls = new ArrayList();

    private final Context context;

    ImageSelectListener listener;
    /**
     * Receives the adapter position of the image whose check icon was tapped.
     */
    public interface ImageSelectListener {
        public void onImageSelected(int position);
    }
    public ImageAdapter(Context context,ArrayList imageUrls,ImageSelectListener listener){
        this.context = context;
        this.imageUrls.clear();
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbImage,checkBox;

        public ImageViewHolder(View v) {
            super(v);
            thumbImage = (ImageView) v.findViewById(R.id.thumbImage);
            checkBox= (ImageView) v.findViewById(R.id.itemCheckBox);
        }

        @Override
        public void onClick(View view) {
        }

    }

    private void onImageClick(int index,View v){
        listener.onImageSelected(index);
    }
    public void bindImage(final ImageViewHolder holder, final int position){
        final String url = (String) imageUrls.get(position);
        // Glide loads the image as a bitmap, center-cropped, and shows empty_photo while loading
        // and on failure.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .into(new BitmapImageViewTarget(holder.thumbImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overrides the default bitmap handling to wrap the loaded bitmap in a
                        // drawable with a 25-pixel corner radius before showing it.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(25f);
                        holder.thumbImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // The lambda captures the position passed to this bind, so the listener receives the index
        // the row had when it was bound.
        holder.checkBox.setOnClickListener(v -> onImageClick(position,v));
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_selected_row_item_request, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when no list was supplied.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder)holder;
        bindImage(imageViewHolder,position);
    }
}
