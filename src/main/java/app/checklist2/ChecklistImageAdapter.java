/*
 * Fills each grid cell with a rounded thumbnail of a checklist image and forwards taps to a
 * listener. bindImage picks the source in order: the stored actual path when the image has no URL;
 * otherwise a local file named after the URL's last path segment, if it exists; otherwise the
 * signed URL. Each source is loaded with Glide as a center-cropped bitmap with the same
 * placeholder and error image, and the result is drawn with rounded corners.
 */
package app.checklist2;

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
import com.elrevio.messageboxcore.db.model.ChecklistImages;

import java.io.File;
import java.util.ArrayList;

import app.util.MediaFileHelper;
import app.util.StringUtils;

import listeners.ChecklistImageListener;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Grid of checklist image thumbnails. Tapping the image reports "preview" and tapping the check
 * box reports "clear", both with the current adapter position and image.
 */
public class ChecklistImageAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself is kept, so positions sent to the listener index into that list.
     */
    ArrayList<ChecklistImages> images;
    Context context;
    ChecklistImageListener listener;

    public ChecklistImageAdapter(Context context, ArrayList<ChecklistImages> images, ChecklistImageListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    private void onPreviewClicked(int position, View c){

        // The position is read at click time; clicks with no position or past the end are dropped.
        if(position>=0 && images.size()>position)
            listener.onImageAction("preview", position, images.get(position));

    }

    /**
     * Same bounds check as preview, reported with the action "clear".
     */
    private void onClearClicked(int position, View c){

        if(position>=0 && images.size()>position)
            listener.onImageAction("clear", position, images.get(position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_checklist_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindImage(ImageViewHolder holder, final int position){
        final ChecklistImages image = images.get(position);

        // With no URL, null or empty, the image comes from its stored actual path.
        if(StringUtils.isEmptyOrNull(image.getImageUrl())) {
            Glide.with(context)
                    .asBitmap()
                    .load(image.getActualPath())
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo).into(new BitmapImageViewTarget(holder.thumbImage) {
                // Replaces the plain bitmap Glide would set with a rounded drawable; the 10.0f
                // corner radius is in pixels.
                @Override
                protected void setResource(Bitmap resource) {

                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCornerRadius(10.0f);
                    holder.thumbImage.setImageDrawable(circularBitmapDrawable);

                }
            });
        } else {

            // Example: a URL ending in "/photos/a1.jpg" gives "a1.jpg"; a URL with no slash gives
            // the whole string, since lastIndexOf returns -1 and substring starts at 0.
            String fileName = image.getImageUrl().substring(image.getImageUrl().lastIndexOf('/') + 1);
            // Whether the resolved file exists is the only thing that decides between the local
            // copy and the signed URL.
            String filepath = MediaFileHelper.getInstance(context).getFilesPath(fileName);

            File file = new File(filepath);
            if (file.exists()) {
                 Glide.with(context)
                        .asBitmap()
                        .load(filepath)
                        .centerCrop()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo).into(new BitmapImageViewTarget(holder.thumbImage) {

                    @Override
                    protected void setResource(Bitmap resource) {

                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10.0f);
                        holder.thumbImage.setImageDrawable(circularBitmapDrawable);

                    }
                });
            } else {
                // No local copy exists, so the image is fetched from the signed URL.
                Glide.with(context)
                        .asBitmap()
                        .load(image.getSigned_url())
                        .centerCrop()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo).into(new BitmapImageViewTarget(holder.thumbImage) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(10.0f);
                        holder.thumbImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
        }

        // Listeners read the holder's adapter position at click time, so they report its current
        // position, not a stale one.
        holder.thumbImage.setOnClickListener((c)->onPreviewClicked(holder.getAdapterPosition(), c));

        holder.checkBox.setOnClickListener((c)->onClearClicked(holder.getAdapterPosition(), c));
    }

    @Override
    public int getItemCount() {
        return images!= null ? images.size():0;
    }

    /**
     * Holds the two views found in the grid item layout; their click handlers are attached in
     * bindImage.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView thumbImage;
        ImageView checkBox;
        public ImageViewHolder(View itemView) {
            super(itemView);

            thumbImage = itemView.findViewById(R.id.thumbImage);
            checkBox = itemView.findViewById(R.id.itemCheckBox);
        }

        @Override
        public void onClick(View c) {

        }
    }

    /**
     * Every row uses the same holder type, so this cast holds for holders made by
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ImageViewHolder h = (ImageViewHolder) holder;
        bindImage(h, position);

    }
}
