/*
 * Backs a grid of gallery thumbnails where tapping a thumbnail or its checkbox toggles that
 * image's selection, up to maxSelection. The selection is kept in two parallel lists, one of image
 * ids and one of URI strings. Every toggle also updates the host activity's static select button,
 * enabling it only while something is selected. With hideCheckboxes set, each tap immediately asks
 * the host activity to return the selected paths. The context is cast to Activity to read the
 * screen size, and to SelectMultipleGalleryImagesActivity for that return call.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;

import java.util.ArrayList;

import models.GalleryImage;

public class GalleryImageAdapter extends BaseAdapter {

    private int thumbHeight;
    private int thumbWidth;
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList images;
    /**
     * The constructor replaces this list with the caller's list, which every toggle then changes
     * in place.
     */
    public ArrayList selectedIds = new ArrayList();
    public final ArrayList selectedPaths = new ArrayList();
    /**
     * Unboxed on every bind and every toggle, so it has to be set before the grid is shown.
     */
    public Boolean hideCheckboxes;
    private int maxSelection = 2;

    public GalleryImageAdapter(Context context, ArrayList images, ArrayList preselectedIds, int maxSelection) {
        this.context = context;
        this.images = images;
        this.selectedIds.clear();
        this.selectedIds = preselectedIds;
        selectedPaths.clear();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.maxSelection = maxSelection;
        this.computeThumbSize();
        this.updateDoneButton();
    }

    /**
     * Appends the image id and adds the URI string only if that path is not already listed.
     */
    private void addSelection(int position) {
        int id = ((GalleryImage) this.images.get(position)).getId();
        this.selectedIds.add(id);
        if (!selectedPaths.contains(((GalleryImage) this.images.get(position)).getUri().toString())) {
            selectedPaths.add(((GalleryImage) this.images.get(position)).getUri().toString());
        }

    }

    // Three thumbnails per row, minus a margin.
    private void computeThumbSize() {
        Activity activity = (Activity) this.context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Both sides are derived from the width, so thumbnails are square. Example: a
        // 1080-pixel-wide screen gives 360, so thumbnails end up 345 by 345 after the margin.
        this.thumbWidth = width / 3;
        this.thumbHeight = width / 3;
        this.thumbWidth -= 15;
        this.thumbHeight -= 15;
    }

    /**
     * There are three outcomes. An already selected image is unticked and removed. When
     * maxSelection images are already chosen, the tick is cleared and a toast names the limit.
     * Otherwise the image is ticked and added. Example with a limit of 2: after two picks, a third
     * tap only shows the toast.
     */
    private void toggleImage(GalleryImageAdapter.GalleryViewHolder holder, int position, GalleryImage image) {
        if (this.selectedIds.contains(image.getId())) {
            holder.checkBox.setChecked(false);
            this.removeSelection(position);
        } else if (this.selectedIds.size() >= this.maxSelection) {
            holder.checkBox.setChecked(false);
            String message = String.format(this.context.getResources().getString(R.string.image_selection_dynamic_limit), this.maxSelection);
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        } else {
            holder.checkBox.setChecked(true);
            this.addSelection(position);
        }

        this.updateDoneButton();
        if (this.hideCheckboxes) {
            ((SelectMultipleGalleryImagesActivity) this.context).returnSelectedPaths();
        }

    }

    private void onCheckClicked(GalleryImageAdapter.GalleryViewHolder holder, int position, GalleryImage image, View v) {
        this.toggleImage(holder, position, image);
    }

    private void onThumbClicked(GalleryImageAdapter.GalleryViewHolder holder, int position, GalleryImage image, View v) {
        this.toggleImage(holder, position, image);
    }

    /**
     * removedPosition holds the image id. indexOf finds its slot so the list is cut by index, and
     * the contains check keeps an index of -1 from being used.
     */
    private void removeSelection(int position) {
        int removedPosition = ((GalleryImage) this.images.get(position)).getId();
        int index = this.selectedIds.indexOf(removedPosition);
        if (this.selectedIds.contains(removedPosition)) {
            this.selectedIds.remove(index);
            selectedPaths.remove(((GalleryImage) this.images.get(position)).getUri().toString());
        }

    }

    /**
     * The button is first set to the enabled colour, then switched to white and disabled when
     * nothing is selected. The static selectButton must already exist when the adapter is built.
     */
    private void updateDoneButton() {
        SelectMultipleGalleryImagesActivity.selectButton.setTextColor(Color.parseColor("#fc6e6e"));
        SelectMultipleGalleryImagesActivity.selectButton.setEnabled(true);
        if (this.selectedIds.size() <= 0) {
            SelectMultipleGalleryImagesActivity.selectButton.setTextColor(Color.parseColor("#FFFFFF"));
            SelectMultipleGalleryImagesActivity.selectButton.setEnabled(false);
        }

    }

    public ArrayList getSelectedIds() {
        return this.selectedIds;
    }

    public ArrayList getSelectedPaths() {
        return this.selectedPaths;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the image.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryImageAdapter.GalleryViewHolder viewHolder;
        GalleryImage currentImage = (GalleryImage) this.images.get(position);
        if (convertView == null) {
            viewHolder = new GalleryImageAdapter.GalleryViewHolder();
            convertView = this.inflater.inflate(R.layout.image_gallery_row_item, parent, false);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumbImage);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GalleryImageAdapter.GalleryViewHolder) convertView.getTag();
        }

        // Size and scale type are reapplied on every bind, and both view ids are set to the
        // position.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.thumbWidth, this.thumbHeight);
        viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.thumb.setLayoutParams(layoutParams);
        viewHolder.checkBox.setId(position);
        viewHolder.thumb.setId(position);
        if (this.hideCheckboxes) {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Listeners are rebound on every bind, so a recycled row reports its current position and
        // image.
        viewHolder.checkBox.setOnClickListener((View v) -> GalleryImageAdapter.this.onCheckClicked(viewHolder, position, currentImage, v));
        viewHolder.thumb.setOnClickListener((View v) -> GalleryImageAdapter.this.onThumbClicked(viewHolder, position, currentImage, v));
        // thumbnail(0.33F) first shows a copy loaded at a third of the target size while the full
        // image loads.
        Glide.with(this.context)
                .load(currentImage.getUri())
                .thumbnail(0.33F)
                .centerCrop()
                .into(viewHolder.thumb);
        // Keeps selectedPaths in step with selectedIds as each row is bound. The path of a
        // preselected id is therefore added only once its row has been shown.
        if (this.selectedIds.contains(((GalleryImage) this.images.get(position)).getId())) {
            viewHolder.checkBox.setChecked(true);
            if (!selectedPaths.contains(((GalleryImage) this.images.get(position)).getUri().toString())) {
                selectedPaths.add(((GalleryImage) this.images.get(position)).getUri().toString());
            }
        } else {
            viewHolder.checkBox.setChecked(false);
            selectedPaths.remove(((GalleryImage) this.images.get(position)).getUri().toString());
        }

        return convertView;
    }

    /**
     * Stored in each row's tag so that reused rows skip the view lookups.
     */
    static class GalleryViewHolder {
        CheckBox checkBox;
        ImageView thumb;

        GalleryViewHolder() {
        }
    }
}
