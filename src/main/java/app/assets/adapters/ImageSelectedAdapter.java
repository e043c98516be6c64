/*
 * Shows image thumbnails in a RecyclerView and reports which one was tapped. Each row is an
 * ImagesItem whose remote URL Glide loads as a bitmap, center-cropped, into the row's ImageView.
 * The plain bitmap is swapped for a rounded-corner drawable. A tap on a thumbnail calls the
 * OnImageClickListener given to the constructor with that row's position.
 */
package app.assets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details.ImagesItem;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import app.util.ChatTextUtils;

public class ImageSelectedAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList items;
    /**
     * Called on every thumbnail tap, so it must be non-null whenever rows can be clicked.
     */
    OnImageClickListener listener;

    public ImageSelectedAdapter(Context context, ArrayList items, OnImageClickListener listener) {
        this.context = context;
        this.items = items;

        this.listener = listener;
    }

    public interface OnImageClickListener{
        void onImageSelected(int position);
    }

    private void onItemClicked(int position, View view){
        listener.onImageSelected(position);
    }


    public void bindImage(ImageViewHolder holder, int position){
        ImagesItem data  = (ImagesItem) items.get(position);

        // Glide shows empty_photo while loading and when the load fails; because the target wraps
        // this holder's ImageView, a new load replaces any load still pending for the recycled
        // view.
        Glide.with(context)
                .asBitmap().load(data.getAwsUrl())
                .centerCrop().placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo).into(new BitmapImageViewTarget(holder.thumbImage) {
            @Override
            protected void setResource(Bitmap resource) {
                // The loaded bitmap is wrapped in a drawable with a 4 dp corner radius, converted
                // to pixels for the current resources.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(ChatTextUtils.dpToPx(4.0F,context.getResources()));
                holder.thumbImage.setImageDrawable(circularBitmapDrawable);
            }
        });

        // The listener captures the position given to this bind, and the next bind of the row sets
        // a new one.
        holder.thumbImage.setOnClickListener(view -> onItemClicked(position,view));

    }


    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_selected_row_sop, parent, false); // create a new view
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder)holder,position);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbImage;

        public ImageViewHolder(View v) {
            super(v);

            thumbImage = v.findViewById(R.id.thumb_image);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
