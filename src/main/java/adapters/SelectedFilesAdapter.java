/*
 * Shows the chosen files as thumbnail rows, each with a remove button. Two caller-supplied lists,
 * selectedItems and filePaths, are kept in step by index: the row count comes from selectedItems
 * while each row reads its path from filePaths, so both must have the same length. Removing a row
 * deletes the same index from both, calls onEmpty when no paths remain, and then refreshes the
 * list.
 */
package adapters;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.caltebex.android.R;

import java.util.ArrayList;

/*
 * este adapter es utilizado para mostrar los archivos que se seleccionaron
 */
public class SelectedFilesAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Replaced by the caller's list in the constructor; removeItem then changes that caller's list
     * in place.
     */
    private ArrayList selectedItems = new ArrayList();
    private ArrayList filePaths = new ArrayList();
    OnEmptyListener listener;

    // CONSTRUCTOR
    public SelectedFilesAdapter(Context context, ArrayList selectedItems, ArrayList filePaths,
                                final OnEmptyListener listener) {
        this.listener = listener;
        // Clears only the initial empty lists before they are replaced, leaving the caller's lists
        // intact.
        this.selectedItems.clear();
        this.filePaths.clear();
        this.selectedItems = selectedItems;
        this.filePaths = filePaths;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.selectedItems.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a file or path.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FileRowHolder holder;

        // View-holder reuse: views are looked up once per inflated row and kept in its tag.
        if (convertView == null) {
            holder = new FileRowHolder();
            convertView = inflater.inflate(R.layout.image_selected_row_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbImage);
            holder.checkBox = (ImageButton) convertView.findViewById(R.id.itemCheckBox);

            convertView.setTag(holder);
        } else {
            holder = (FileRowHolder) convertView.getTag();
        }

        holder.thumbnail.setId(position);
        String fileName = (String) filePaths.get(position);
        // The extension is the text after the last dot; a name with no dot, or only a leading one,
        // gives an empty extension and goes to the image loader.
        int i = fileName.lastIndexOf('.');
        String extension = "";
        if (i > 0) {
            extension = fileName.substring(i + 1);
        }
        // Any pending Glide load on a recycled view is cleared first so it cannot later overwrite
        // the icon set below.
        Glide.with(context).clear(holder.thumbnail);
        // contains is used, so "docx" matches doc and "xlsx" matches xls.
        if (extension.contains("txt")) {
            holder.thumbnail.setImageResource(R.drawable.icon_text);
        } else if (extension.contains("doc")) {
            holder.thumbnail.setImageResource(R.drawable.icon_doc);
        } else if (extension.contains("xls")) {
            holder.thumbnail.setImageResource(R.drawable.icon_sheet);
        } else if (extension.contains("ppt")) {
            holder.thumbnail.setImageResource(R.drawable.icon_ppt);
        } else if (extension.contains("pdf")) {
            holder.thumbnail.setImageResource(R.drawable.icon_pdf);
        } else {
            // Other files are loaded as bitmaps, center-cropped and drawn with a corner radius of
            // 25; while loading or on failure the fallback drawable shows.
            final FileRowHolder finalHolder = holder;
            Glide.with(context)
                    .asBitmap()
                    .load((String) filePaths.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.bg_alt_icon)
                    .error(R.drawable.bg_alt_icon)
                    .into(new BitmapImageViewTarget(holder.thumbnail) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            drawable.setCornerRadius(25f);
                            finalHolder.thumbnail.setImageDrawable(drawable);
                        }
                    });
        }

        // The captured position is the one at bind time; notifyDataSetChanged after each removal
        // rebinds every row, so later clicks use current positions.
        holder.checkBox.setOnClickListener(v -> removeItem(position, v));
        return convertView;
    }

    public interface OnEmptyListener {
        public void onEmpty();
    }

    static class FileRowHolder {
        ImageView thumbnail;
        ImageButton checkBox;
    }

    private void removeItem(int position, View v) {
        //ON REMOVE BUTTON CLICK
        selectedItems.remove(position);
        filePaths.remove(position);
        if (filePaths.size() <= 0) {
            // no files left
            listener.onEmpty();
        }
        notifyDataSetChanged();
    }
}
