/*
 * Shows the device's MediaStore images in a grid and hands the adapter's id and path lists back to
 * the caller with result code 10002. onCreate runs readIntent, findViews, bindListeners and
 * loadGalleryImages in that order: findViews tests the fromSetProfile flag that readIntent sets,
 * and the last two use the views that findViews looks up. The preset ids and maxLimit from the
 * intent go into the qp adapter, which the select button reads back as selected_images_id and
 * selected_images_path. In set-profile mode the buttons are hidden and the adapter's c field is
 * set to true.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caltebex.android.R;
import com.instabug.apm.qp;
import com.instabug.apm.rx;

import java.util.ArrayList;

public class SelectMultipleGalleryImagesActivity extends FragmentActivity implements View.OnClickListener {

    private GridView gridView;
    private TextView emptyView, cancelButton;
    /**
     * Public and static, so it can be reached without a reference to the activity; onDestroy
     * clears it only when it still holds this activity's button.
     */
    public static TextView selectButton;
    /**
     * A boxed Boolean that findViews unboxes, so readIntent has to assign it first.
     */
    private Boolean fromSetProfile;
    qp adapter;


    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    int maxLimit = 0;
    /**
     * Static and shared by all instances; each loadGalleryImages call replaces it with a new list.
     */
    private static ArrayList<rx> galleryImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_multiple_images);
        readIntent();
        findViews();
        bindListeners();
        loadGalleryImages();
    }

    private void readIntent() {
        selectedIds.clear();
        selectedPaths.clear();
        Intent intent = getIntent();
        fromSetProfile = intent.getBooleanExtra("FROM_SET_PROFILE", false);
        if (!fromSetProfile) {
            // getIntegerArrayListExtra returns null when the extra is missing; the null check
            // below then resets both lists to empty.
            selectedIds = intent.getIntegerArrayListExtra("selected_images_id");
            selectedPaths = intent.getStringArrayListExtra("selected_images_path");
        }
        maxLimit = intent.getIntExtra("max_image_limit", 0);
        if (selectedIds == null) {
            selectedIds = new ArrayList<Integer>();
            selectedPaths = new ArrayList<String>();
        }
    }

    /**
     * Loading all the data of images inside the device memory.
     */
    private void loadGalleryImages() {
        galleryImages = new ArrayList<rx>();
        galleryImages.clear();

        // Only _ID is fetched, rows whose SIZE is 0 are skipped, and rows are sorted by _ID in
        // ascending order.
        String[] proj = {MediaStore.Images.Media._ID};
        Cursor imageCursor = getApplicationContext()
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        proj, MediaStore.Images.Media.SIZE + " > 0",
                        null,
                        MediaStore.Images.Media._ID);

        Uri uri;
        // A null cursor gives index -1, and the loop guard stops before the first row, which
        // leaves the list empty and shows the empty view.
        int idIndex = imageCursor == null ? -1 : imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
        int j;
        rx image;
        for (j = 0; imageCursor != null && j < imageCursor.getCount(); j++) {
            imageCursor.moveToPosition(j);
            try {
                int id = imageCursor.getInt(idIndex);

                // The id is appended as the last path segment, so id 42 gives EXTERNAL_CONTENT_URI
                // followed by /42.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        id);
                image = new rx(id, uri);
                galleryImages.add(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (imageCursor != null) {
            imageCursor.close();
        }

        if (galleryImages.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);


            adapter = new qp(
                    SelectMultipleGalleryImagesActivity.this,
                    galleryImages, selectedIds, maxLimit
            );
            gridView.setAdapter(adapter);
            adapter.c = fromSetProfile;
            // With the ascending _ID sort, this scrolls to the image with the highest id.
            gridView.setSelection(galleryImages.size() - 1);


        } else {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void bindListeners() {
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty gallery leaves adapter null, so the tap does nothing and the screen
                // stays open.
                if (adapter == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra(
                        "selected_images_id", adapter.a()
                );
                intent.putStringArrayListExtra(
                        "selected_images_path", adapter.b()
                );
                setResult(10002, intent);
                finish();
            }
        });

        // Cancel goes through onClick, which finishes without calling setResult, so the caller
        // receives RESULT_CANCELED.
        cancelButton.setOnClickListener(this);
    }

    private void findViews() {

        selectButton = (TextView) findViewById(R.id.btn_select);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);

        gridView = (GridView) findViewById(R.id.gv_select_multiple_images);
        emptyView = (TextView) findViewById(R.id.tv_empty_gallery);

        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);

        if (fromSetProfile) {
            buttons.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (selectButton != null && selectButton == findViewById(R.id.btn_select)) {
            selectButton = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.btn_select) {
            finish();
        }
    }


    /**
     * Returns only the path list, with no ids; adapter must not be null, which holds only when the
     * query found at least one image.
     */
    public void returnSelection() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_images_path", adapter.b());
        setResult(10002, intent);
        finish();
    }

}
