/*
 * Shows a grid of the device's external-storage images and returns the chosen image ids and paths
 * to the caller through setResult with result code 10002. onCreate reads the intent extras, binds
 * the views, wires the two buttons, then queries MediaStore and builds the adapter. The order
 * matters: bindViews reads fromSetProfile, which readIntentExtras sets, and bindViews also creates
 * the static galleryImages list that loadGalleryImages fills. The selection itself lives in
 * GalleryImageAdapter's static selectedImageIds and selectedImagePaths lists, which the select,
 * cancel and back paths read or clear.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caltebex.android.Modules.InternalUser.adapters.GalleryImageAdapter;
import com.caltebex.android.Modules.InternalUser.models.GalleryImage;
import com.caltebex.android.R;

import java.util.ArrayList;

public class SelectMultipleGalleryImagesActivityForRequest extends FragmentActivity implements View.OnClickListener {

    /**
     * Set in loadGalleryImages to the number of MediaStore rows matched, including rows later
     * skipped because reading them failed.
     */
    public static int imageCount;
    public static TextView selectButton;
    private TextView cancelButton;
    private GridView gridView;
    /**
     * Size of the caller's selected_images_id list, passed on to the adapter; stays 0 when
     * FROM_SET_PROFILE is true.
     */
    int preselectedCount;
    private TextView emptyText;
    /**
     * Static, and recreated in bindViews on each onCreate, so it holds only the images loaded by
     * the latest instance.
     */
    private static ArrayList<GalleryImage> galleryImages;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private Boolean fromSetProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_multiple_images);
        readIntentExtras();
        bindViews();
        setListeners();
        loadGalleryImages();
        // Chooses between the grid and the empty text once loading is done; the size is zero when
        // the query matched no rows or returned a null cursor.
        if (galleryImages.size() <= 0) {
            gridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {
        selectedIds.clear();
        selectedPaths.clear();
        Intent i = getIntent();
        fromSetProfile = i.getBooleanExtra("FROM_SET_PROFILE", false);
        // Only a non-profile launch requires the selected_images_id extra; finish() only schedules
        // closing, so onCreate still carries on with the remaining steps.
        if (!fromSetProfile) {
            if (i.getIntegerArrayListExtra("selected_images_id") == null) {
                finish();
                return;
            }
            preselectedCount = i.getIntegerArrayListExtra("selected_images_id").size();
        }

    }

    private void loadGalleryImages() {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID};
        Cursor cursor;
        // Selects only rows whose size is above zero, ordered by ascending _ID, reading just the
        // file path and id columns.
        cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.ImageColumns.SIZE + " "
                        + "> 0",
                null,
                MediaStore.Images.Media._ID);

        if (cursor != null) {

            int int_ID = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            imageCount = cursor.getCount();
            String[] imgPath = new String[imageCount];
            int[] imgId = new int[imageCount];

            // Each row becomes one GalleryImage; a row whose read throws is logged and skipped, so
            // the list can be shorter than imageCount.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                try {

                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int ImageId = cursor.getInt(int_ID);
                    String filePath = cursor.getString(dataColumnIndex);

                    GalleryImage galleryImage = new GalleryImage(ImageId, filePath);

                    galleryImages.add(galleryImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The adapter receives selectedIds, which readIntentExtras cleared and nothing here fills,
        // plus preselectedCount.
        GalleryImageAdapter adapterspeciality = new GalleryImageAdapter(this, galleryImages, selectedIds, preselectedCount);
        gridView.setAdapter(adapterspeciality);
        adapterspeciality.loading = false;

        // Scrolls to the last item, which under the ascending _ID order has the highest id; with
        // 40 images this is position 39.
        gridView.setSelection(galleryImages.size() - 1);

    }

    private void setListeners() {
        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        selectButton = (TextView) findViewById(R.id.btn_select);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);

        gridView = (GridView) findViewById(R.id.gv_select_multiple_images);
        emptyText = (TextView) findViewById(R.id.tv_empty_gallery);
        gridView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);


        // Must exist before loadGalleryImages adds to it.
        galleryImages = new ArrayList<>();
        galleryImages.clear();
        // Profile mode hides both buttons and their container, leaving back as the only way out.
        if (fromSetProfile) {
            buttons.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSelection();
    }

    /**
     * Clears the adapter's shared selection before putting it in the result, so cancel and back
     * both return empty id and path lists with code 10002.
     */
    private void finishWithSelection() {
        Intent starterIntent = new Intent();

        GalleryImageAdapter.selectedImageIds.clear();
        GalleryImageAdapter.selectedImagePaths.clear();
        starterIntent.putIntegerArrayListExtra("selected_images_id", GalleryImageAdapter.selectedImageIds);

        starterIntent.putStringArrayListExtra("selected_images_path", GalleryImageAdapter.selectedImagePaths);
        setResult(10002, starterIntent);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                Intent selectedImages = new Intent();
                // Passes the adapter's static lists as they currently stand, unlike
                // finishWithSelection, which empties them first.
                selectedImages.putIntegerArrayListExtra("selected_images_id", GalleryImageAdapter.selectedImageIds);
                selectedImages.putStringArrayListExtra("selected_images_path", GalleryImageAdapter.selectedImagePaths);
                setResult(10002, selectedImages);
                finish();
                break;

            case R.id.btn_cancel:
                finishWithSelection();
                break;
        }
    }

    /**
     * Produces the same result as the select button, with the extras put in reverse order, and can
     * be called from outside the activity.
     */
    public void returnSelection() {
        Intent selectedImages = new Intent();
        selectedImages.putStringArrayListExtra("selected_images_path", GalleryImageAdapter.selectedImagePaths);
        selectedImages.putIntegerArrayListExtra("selected_images_id", GalleryImageAdapter.selectedImageIds);
        setResult(10002, selectedImages);
        finish();

    }
}
