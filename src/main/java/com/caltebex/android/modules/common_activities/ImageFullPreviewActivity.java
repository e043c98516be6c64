package com.caltebex.android.modules.common_activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import ui2.BaseActivity;
import glide.GlideTransition;
import image.ImageLoadListener;

/**
 * Shows one image full screen in a zoomable view, loaded from the URL passed in the "IMAGE_URL"
 * extra.
 */
public class ImageFullPreviewActivity extends BaseActivity {

    Context context;
    SubsamplingScaleImageView imageView;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_v_iew);
        context = this;
        initViews();
        setupClickListeners();
        // The URL must be read before the load below starts, or the load would run with a null
        // URL.
        loadImageUrl();
        // The loaded resource is cast to Bitmap and handed to the zoomable view, which only takes
        // an image once it is decoded.
        Glide.t(context).m()
                .L0(imageUrl)
                .D0(new ImageLoadListener() {
                    @Override
                    public void onResourceReady(Object resource, GlideTransition animation) {
                        showBitmap((Bitmap) resource, animation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideTransition animation) {

                        imageView.setImage(ImageSource.bitmap(bitmap));
                    }


                });

    }

    private void loadImageUrl() {
        imageUrl = getIntent().getStringExtra("IMAGE_URL");
    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(this::onBackClick);
    }

    private void initViews() {
        // This screen has no right-hand action, so that frame is hidden.
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        setTitleText((TextView) findViewById(R.id.title), getResources().getString(R.string.image));
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageview);
    }

    private void onBackClick(View view) {
        finish();
    }
}
