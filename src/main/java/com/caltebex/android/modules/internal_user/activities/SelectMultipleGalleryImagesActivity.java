/*
 * Lists each image in the external media store whose size is above zero in a grid and lets the
 * user tick some, returning their ids and paths. Earlier selected ids, earlier selected paths and
 * a maximum count come from the launching intent and are passed to GalleryImageAdapter, which
 * holds the selection state. With FROM_SET_PROFILE the button bar is hidden, checkboxes are turned
 * off and earlier selections are ignored. Select returns RESULT_OK with both lists; the public
 * returnSelectedPaths returns only paths, with result code 10002.
 */
package com.caltebex.android.modules.internal_user.activities;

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

import adapters.GalleryImageAdapter;

import com.caltebex.android.R;

import java.util.ArrayList;

import models.GalleryImage;
import app.util.AppLog;

public class SelectMultipleGalleryImagesActivity extends FragmentActivity implements View.OnClickListener {

    private static ArrayList imageItems;
    /**
     * Public and static; onDestroy clears it only while it still belongs to this activity, so a
     * newer instance's button is kept.
     */
    public static TextView selectButton;
    GalleryImageAdapter adapter;
    private GridView gridView;
    private TextView emptyView;
    private TextView cancelButton;
    private Boolean fromSetProfile;

    private ArrayList selectedIds = new ArrayList();
    private ArrayList selectedPaths = new ArrayList();

    /**
     * 0 when the intent gives no limit; passed to the adapter as it is.
     */
    int maxImageLimit = 0;

    private void readIntentExtras() {
        selectedIds.clear();
        selectedPaths.clear();
        Intent i = getIntent();
        fromSetProfile = i.getBooleanExtra("FROM_SET_PROFILE", false);
        // In profile mode the lists stay empty and are not read from the intent.
        if (!fromSetProfile) {

            selectedIds = i.getIntegerArrayListExtra("selected_images_id");
            selectedPaths = i.getStringArrayListExtra("selected_images_path");
        }

        maxImageLimit = i.getIntExtra("max_image_limit", 0);
        // A missing id extra resets both lists together, discarding any path extra.
        if (null == selectedIds) {
            selectedIds = new ArrayList();
            selectedPaths = new ArrayList();
        }
    }

    private void bindViews() {

        selectButton = (TextView) findViewById(R.id.btn_select);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        LinearLayout buttonsHeader=findViewById(R.id.buttons);
        gridView = (GridView) findViewById(R.id.gv_select_multiple_images);
        emptyView = (TextView) findViewById(R.id.tv_empty_gallery);

        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);

        if (fromSetProfile) {
            buttonsHeader.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void onSelectConfirmed(View v) {

        if (null == adapter) {
            return;
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("selected_images_id", adapter.getSelectedIds());
        intent.putStringArrayListExtra("selected_images_path", adapter.getSelectedPaths());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setListeners() {

        selectButton.setOnClickListener(view -> onSelectConfirmed(view));
        cancelButton.setOnClickListener(this);
    }

    private void loadGalleryImages() {

        imageItems = new ArrayList();
        imageItems.clear();
        // Only ids are read; each image URI is rebuilt from its id below.
        final String[] columns = {MediaStore.Images.Media._ID};
        // Order-by clause (ascending by id)
        final String orderBy = MediaStore.Images.Media._ID;
        // Get the base URI for All Images
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        //Get Cursor
        Cursor cursor = getApplicationContext().getContentResolver()
                .query(uri,
                        columns,
                        MediaStore.Images.ImageColumns.SIZE + " > 0",
                        null,
                        orderBy);
        // With a null cursor no adapter is created, so the select button does nothing.
        if (cursor == null) {
            return;
        }
        int id_Coloumn_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);

        // A row that fails to read is logged and skipped, and the scan goes on.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            try {

                int id = cursor.getInt(id_Coloumn_index);
                Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                GalleryImage obj_itemDetails = new GalleryImage(id, imageUri);
                imageItems.add(obj_itemDetails);
            } catch (Exception e) {

                AppLog.logException(e);
            }

        }
        cursor.close();

        if (imageItems.size() <= 0) {
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new GalleryImageAdapter(SelectMultipleGalleryImagesActivity.this, imageItems, selectedIds, maxImageLimit);
            gridView.setAdapter(adapter);
            adapter.hideCheckboxes = fromSetProfile;
            // Scrolls to the last item, which is the highest id because rows are sorted by id in
            // ascending order.
            gridView.setSelection(imageItems.size() - 1);
        }

    }

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_multiple_images);
        // Read the intent params
        readIntentExtras();
        bindViews();
        setListeners();
        loadGalleryImages();
    }

    @Override
    protected void onDestroy() {
        if (selectButton != null && selectButton.getContext() == this) {
            selectButton = null;
        }
        super.onDestroy();
    }

    public void returnSelectedPaths() {

        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_images_path", adapter.getSelectedPaths());
        // Uses result code 10002 instead of RESULT_OK and returns no ids. It reads adapter without
        // a null check, so at least one image must have loaded.
        setResult(10002, intent);
        finish();
    }
}
