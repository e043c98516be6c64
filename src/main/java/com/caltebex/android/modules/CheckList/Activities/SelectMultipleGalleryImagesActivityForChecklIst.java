/*
 * Lets the user pick several photos from the device's external image store and returns their ids
 * and paths to the caller under result code 10002. onCreate reads the intent, binds the views and
 * then fills the grid from a MediaStore query. readIntent must come before findViews because
 * findViews unboxes fromSetProfile, and findViews must come before loadImages because it creates
 * the list and grid that loadImages fills. Selection state lives in GalleryImageAdapter's static
 * id and path lists, which each exit path reads when it builds the result intent.
 */
package com.caltebex.android.Modules.CheckList.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caltebex.android.Modules.CheckList.adapters.GalleryImageAdapter;
import com.caltebex.android.Modules.InternalUser.models.GalleryImage;
import com.caltebex.android.R;

import java.io.File;
import java.util.ArrayList;

public class SelectMultipleGalleryImagesActivityForChecklIst extends FragmentActivity implements View.OnClickListener {

    /**
     * Static so other code can reach the button; onDestroy clears it only when it still belongs to
     * this instance.
     */
    public static TextView selectButton;
    /**
     * Recreated in findViews on each onCreate, so it holds only images from the latest query.
     */
    private static ArrayList<GalleryImage> images;
    public int totalImages;
    int maxSelectable;
    private GridView gridView;
    private TextView emptyView;
    private Boolean fromSetProfile;
    private TextView cancelButton;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    int selectionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_multiple_images);
        readIntent();
        findViews();
        setListeners();
        loadImages();
        // Rows whose file is missing are dropped during loading, so the list can be empty even
        // when the query found rows; in that case the empty-gallery message replaces the grid.
        if (images.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void readIntent() {
        selectedIds.clear();
        selectedPaths.clear();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // At most five images in total, minus those already attached
        maxSelectable = 5 - bundle.getInt("imageCount");
        fromSetProfile = intent.getBooleanExtra("FROM_SET_PROFILE", false);
        if (!fromSetProfile) {
            selectionCount = selectedIds.size();
        }
    }

    private void loadImages() {
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE};
        final String orderBy = MediaStore.Images.Media._ID;
        // Asks only for images with SIZE > 0, ordered by _ID ascending, so the last grid item is
        // the one with the highest id.
        Cursor imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.SIZE + " > 0", null, orderBy);
        int imageID_column_index = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);

        // Counts every row the query returned, including rows later skipped because their file no
        // longer exists.
        totalImages = imageCursor.getCount();
        String[] arrPath = new String[totalImages];

        int[] arrId = new int[totalImages];
        for (int i = 0; i < imageCursor.getCount(); i++) {
            imageCursor.moveToPosition(i);

            int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

            arrId[i] = imageCursor.getInt(imageID_column_index);
            arrPath[i] = imageCursor.getString(dataColumnIndex);

            File file = new File(arrPath[i]);
            // Keeps a row only when its DATA path still names a file on disk.
            if (file.exists()) {
                GalleryImage galleryImage = new GalleryImage(arrId[i], arrPath[i]);
                images.add(galleryImage);
            }
        }
        GalleryImageAdapter adapter = new GalleryImageAdapter(this, images, selectedIds);
        adapter.setMaxSelection(maxSelectable);
        gridView.setAdapter(adapter);
        adapter.firstLoad = false;
        // Scrolls the grid to the last, highest-id image.
        gridView.setSelection(images.size() - 1);
    }

    private void setListeners() {
        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void findViews() {
        selectButton = (TextView) findViewById(R.id.btn_select);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttons);

        gridView = (GridView) findViewById(R.id.gv_select_multiple_images);
        emptyView = (TextView) findViewById(R.id.tv_empty_gallery);

        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);
        images = new ArrayList<>();
        images.clear();

        if (fromSetProfile) {
            buttonLayout.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same exit as the Cancel button.
        finishWithSelection();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it points at this activity's button, so a newer
        // instance that has already replaced it keeps its own.
        if (selectButton != null && selectButton.getContext() == this) {
            selectButton = null;
        }
        super.onDestroy();
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        // Both adapter lists are emptied before being attached, so Back and Cancel deliver empty
        // id and path lists under the same result code as Select.
        GalleryImageAdapter.selectedImageIds.clear();
        GalleryImageAdapter.selectedImagePaths.clear();
        intent.putIntegerArrayListExtra("selected_images_id", GalleryImageAdapter.selectedImageIds);
        intent.putStringArrayListExtra("selected_images_path", GalleryImageAdapter.selectedImagePaths);

        setResult(10002, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                Intent intent = new Intent();
                if (selectionCount == 1) {
                    GalleryImageAdapter.selectedImageIds.remove(0);
                }
                // Select returns the adapter's id and path lists as they currently stand.
                intent.putIntegerArrayListExtra("selected_images_id", GalleryImageAdapter.selectedImageIds);
                intent.putStringArrayListExtra("selected_images_path", GalleryImageAdapter.selectedImagePaths);
                setResult(10002, intent);
                finish();
                break;
            case R.id.btn_cancel:
                finishWithSelection();
                break;
        }
    }

    /**
     * Builds the same result as the Select branch but without the selectionCount check, using the
     * same extra keys and result code.
     */
    public void returnSelectedImages() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_images_path", GalleryImageAdapter.selectedImagePaths);
        intent.putIntegerArrayListExtra("selected_images_id", GalleryImageAdapter.selectedImageIds);
        setResult(10002, intent);
        finish();
    }
}
