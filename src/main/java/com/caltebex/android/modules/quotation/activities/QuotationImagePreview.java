/*
 * Shows a horizontal strip of quotation photos with a large preview of the tapped one, and the
 * first photo is previewed on open. readImagesFromIntent fills images from the IMAGES_API or
 * IMAGES_LOCAL extra, and setupTitle finds the preview view. setupPreviewList builds the adapter
 * and previews the first image, so it must run after both. The adapter reports taps through
 * onImageSelected, which loads the image with Glide.
 */
package com.caltebex.android.modules.quotation.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import ui2.BaseActivity;
import com.caltebex.android.R;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationImageLocal;
import com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list.ImagesItem;
import app.util.StringUtils;
import app.quotation.ui.SelectedImageAdapter;

import java.util.ArrayList;

public class QuotationImagePreview extends BaseActivity implements SelectedImageAdapter.OnImageSelectedListener {

    Context context;
    ImageView previewImage;
    ArrayList<ImagesItem> images;
    SelectedImageAdapter previewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_image_preview);
        context = this;
        readImagesFromIntent();
        setupTitle();
        setupPreviewList();
        setupHeader();
    }

    private void setupHeader() {
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        findViewById(R.id.leftFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupTitle() {
        setHeaderTitle(findViewById(R.id.title),
                "Preview");
        previewImage = findViewById(R.id.iv_image_preview);
    }

    /**
     * Needs a non-null, non-empty images list, because get(0) is called directly.
     */
    private void setupPreviewList() {
        previewAdapter = new SelectedImageAdapter(context, images, this);
        RecyclerView recyclerView = findViewById(R.id.rv_image_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(previewAdapter);
        onImageSelected(images.get(0));
    }

    /**
     * When neither extra is present, images stays null. An empty IMAGES_LOCAL list leaves any
     * IMAGES_API list in place.
     */
    private void readImagesFromIntent() {
        if (getIntent().hasExtra("IMAGES_API")) {
            images = (ArrayList<ImagesItem>) getIntent().getSerializableExtra("IMAGES_API");
            // Entries with an empty local path are removed in place. The index steps back so the next
            // element, now shifted down, is still checked.
            for (int i = 0; i < images.size(); i++) {
                if (StringUtils.isEmptyOrNull(images.get(i).getLocalPath())) {
                    images.remove(i);
                    i--;
                }
            }
        }

        // A non-empty IMAGES_LOCAL list replaces any IMAGES_API list. Only entries with a path are
        // kept, and they are wrapped with the path as the local path.
        if (getIntent().hasExtra("IMAGES_LOCAL")) {
            ArrayList<QuotationImageLocal> imageItems = (ArrayList<QuotationImageLocal>) getIntent().getSerializableExtra("IMAGES_LOCAL");
            if (imageItems.size() > 0) {
                images = new ArrayList<>();
                for (int j = 0; j < imageItems.size(); j++) {
                    if (!StringUtils.isEmptyOrNull(imageItems.get(j).getImagePath())) {
                        ImagesItem mInternalRequestImage = new ImagesItem(
                                null, null, imageItems.get(j).getImagePath());
                        images.add(mInternalRequestImage);
                    }
                }
            }
        }
    }

    /**
     * Both branches show empty_photo while loading and on error, and scale the image to fit the
     * preview.
     */
    @Override
    public void onImageSelected(ImagesItem imageItem) {
        // getImg() is shown when present, and getLocalPath() otherwise. Local images carry only the path.
        if (StringUtils.isEmptyOrNull(imageItem.getImg())) {
            Glide.with(context)
                    .load(imageItem.getLocalPath())
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .fitCenter()
                    .into(previewImage);
        } else {
            Glide.with(context)
                    .load(imageItem.getImg())
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .fitCenter()
                    .into(previewImage);
        }
    }
}
