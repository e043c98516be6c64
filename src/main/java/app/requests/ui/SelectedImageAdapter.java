/*
 * Shows selected images held as two lists, ids and URLs, that are indexed together. getView loads
 * each URL into a rounded thumbnail with Glide and wires the row's button to removeImage.
 * removeImage deletes the same index from both lists, tells the listener when no URLs remain, then
 * refreshes the list.
 */
package app.requests.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.caltebex.android.R;

import java.util.ArrayList;

public class SelectedImageAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList imageIds = new ArrayList<>();
    ImageListListener listener;

    public interface ImageListListener{
        void onListEmptied();
    }

    /**
     * The empty lists from the field initializers are replaced by the caller's lists, so removals
     * here change the caller's lists too.
     */
    public SelectedImageAdapter(Context context, ArrayList ids, ArrayList<String> urls, ImageListListener listener) {
        this.imageIds.clear();
        this.imageUrls.clear();
        this.imageIds = ids;
        this.imageUrls = urls;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The count comes from the ids, so the URL list needs at least as many entries or
        // get(index) in getView fails.
        return imageIds.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the boxed index rather than any image data.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }


    @Override
    public View getView(final int index, View convertView, final ViewGroup parent) {
        View vi = convertView;
        ImageRowHolder holder;
        if (convertView == null) {
            holder = new ImageRowHolder();
            vi = inflater.inflate(R.layout.image_selected_row_item, parent, false);

            holder.thumbImage = (ImageView) vi.findViewById(R.id.thumbImage);
            holder.checkButton =  vi.findViewById(R.id.itemCheckBox);

            vi.setTag(holder);
        } else {
            holder = (ImageRowHolder) convertView.getTag();
        }

        final ImageRowHolder finalHolder = holder;
        // Replaces the thumbnail view's id with the row index.
        finalHolder.thumbImage.setId(index);

        // The same placeholder covers loading and failure. setResource wraps the loaded bitmap in
        // a RoundedBitmapDrawable with a 25-pixel corner radius instead of setting it directly.
        com.bumptech.glide.Glide.with(context).asBitmap().load(imageUrls.get(index)).centerCrop().placeholder(R.drawable.gallery_placeholder).error(R.drawable.gallery_placeholder).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(finalHolder.thumbImage) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(25f);
                finalHolder.thumbImage.setImageDrawable(circularBitmapDrawable);
            }

        });
        // The index is fixed at bind time, and the refresh after each removal rebinds the rows so
        // every button gets its new index.
        holder.checkButton.setOnClickListener((v) -> removeImage(index, v));
        return vi;
    }

    static class ImageRowHolder {
        ImageView thumbImage;
        ImageButton checkButton;
    }

    private void removeImage(int position, View view) {
        // imageIds is a raw ArrayList, so remove with an int takes the by-index form and both
        // lists drop the same slot. Example: with three images, tapping row 1 turns rows 0 and 2
        // into the new rows 0 and 1. Tapping the only image empties the URL list and calls
        // onListEmptied before the refresh.
        imageIds.remove(position);
        imageUrls.remove(position);
        if(imageUrls.size()<=0)
            listener.onListEmptied();
        notifyDataSetChanged();
    }
}
