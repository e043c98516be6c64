package com.caltebex.android.Modules.quotation.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.instabug.apm.afd;
import com.instabug.apm.afh;
import com.instabug.apm.aly;
import com.instabug.apm.tx;

import java.util.ArrayList;

/**
 * Full-size preview of quotation images, with a horizontal strip to switch between them.
 */
public class QuotationImagePreview extends BaseActivity implements tx.a {

    Context context;
    ImageView previewImage;
    ArrayList<afh> images;
    tx previewAdapter;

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

    private void setupPreviewList() {
        previewAdapter = new tx(context, images, this);
        RecyclerView recyclerView = findViewById(R.id.rv_image_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(previewAdapter);
        // The first image is shown at once, so the intent must supply at least one image that is
        // not dropped by the filters below.
        a(images.get(0));
    }

    private void readImagesFromIntent() {
        if (getIntent().hasExtra("IMAGES_API")) {
            images = (ArrayList<afh>) getIntent().getSerializableExtra("IMAGES_API");
            // Entries with an empty b() are removed in place. The index steps back so the next
            // element, now shifted down, is still checked.
            for (int i = 0; i < images.size(); i++) {
                if (aly.a(images.get(i).b())) {
                    images.remove(i);
                    i--;
                }
            }
        }

        // A non-empty IMAGES_LOCAL list replaces any IMAGES_API list. Only entries with a path are
        // kept, and they are wrapped with the path as b().
        if (getIntent().hasExtra("IMAGES_LOCAL")) {
            ArrayList<afd> imageItems = (ArrayList<afd>) getIntent().getSerializableExtra("IMAGES_LOCAL");
            if (imageItems.size() > 0) {
                images = new ArrayList<>();
                for (int j = 0; j < imageItems.size(); j++) {
                    if (!aly.a(imageItems.get(j).b())) {
                        afh mInternalRequestImage = new afh(
                                null, null, imageItems.get(j).b());
                        images.add(mInternalRequestImage);
                    }
                }
            }
        }
    }

    @Override
    public void a(afh imageItem) {
        // a() is shown when present, and b() otherwise. Local images carry only b().
        if (aly.a(imageItem.a())) {
            Glide.with(context)
                    .load(imageItem.b())
                    .a(R.drawable.empty_photo)
                    .b(R.drawable.empty_photo)
                    .f()
                    .into(previewImage);
        } else {
            Glide.with(context)
                    .load(imageItem.a())
                    .a(R.drawable.empty_photo)
                    .b(R.drawable.empty_photo)
                    .f()
                    .into(previewImage);
        }
    }
}
