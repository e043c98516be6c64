package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;

import java.util.ArrayList;

import models.SopFile;

/**
 * Thumbnail strip of an SOP's images; a tap hands the row's position to the listener.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ThumbHolder> {

    private final Context context;
    private final ArrayList<SopFile> items;
    private final ItemClickListener listener;

    public ImageAdapter(Context context, ArrayList<SopFile> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.list_item_sop_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        SopFile file = items.get(position);
        Glide.with(context).load(file.getThumbUrl() != null ? file.getThumbUrl() : file.getUrl())
                .placeholder(R.drawable.gallery_placeholder).error(R.drawable.gallery_placeholder)
                .into(holder.thumbImage);
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Told which thumbnail was tapped. */
    public interface ItemClickListener {
        void onItemClicked(int position);
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumbImage;

        ThumbHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.thumbImage);
        }
    }
}
