package gallery;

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

import java.util.ArrayList;

/**
 * Horizontal strip of the images picked for a log book entry: a rounded thumbnail per path with a
 * remove button that hands the row's position to the host.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ImageHolder> {

    private final Context context;
    private final ArrayList imagePaths;
    private final ImageRemoveListener listener;

    public SelectedImageAdapter(Context context, ArrayList imagePaths, ImageRemoveListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_selected_row_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        com.bumptech.glide.Glide.with(context).asBitmap().load(String.valueOf(imagePaths.get(position))).centerCrop()
                .placeholder(R.drawable.gallery_placeholder).error(R.drawable.gallery_placeholder)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.thumbImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        rounded.setCornerRadius(25f);
                        holder.thumbImage.setImageDrawable(rounded);
                    }
                });
        holder.removeButton.setOnClickListener(v -> listener.onImageRemoved(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    /**
     * Told which row's remove button was pressed, and asked for more images.
     */
    public interface ImageRemoveListener {
        void onImageRemoved(int position);

        void onAddImageRequested();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView thumbImage;
        final View removeButton;

        ImageHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.thumbImage);
            removeButton = view.findViewById(R.id.itemCheckBox);
        }
    }
}
