/*
 * Shows one image, whose address arrives in the IMAGE_URL intent extra, in a
 * SubsamplingScaleImageView under a toolbar titled with the image string, with the left frame
 * closing the screen and the right frame hidden.
 */
package com.caltebex.android.Modules.commonActivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.instabug.apm.nr;
import com.instabug.apm.nw;

public class ImageFullPreviewActivity extends BaseActivity {

    Context context;
    SubsamplingScaleImageView imageView;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_v_iew);

        context = this;


        setupViews();
        setupClickListeners();
        // Runs before the load below because imageUrl is passed there; a missing extra leaves it
        // null.
        readImageUrl();

        // The callback's a method receives the Bitmap and hands it to the view that setupViews
        // bound, so setupViews must run first.
        com.bumptech.glide.b.b(context).h().a(imageUrl).a(new nr<Bitmap>() {
            @Override
            public void a(Bitmap bitmap, nw<? super Bitmap> transition) {
                imageView.setImage(ImageSource.bitmap(bitmap));
            }
        });

    }

    private void readImageUrl() {
        imageUrl = getIntent().getStringExtra("IMAGE_URL");
    }

    /**
     * Takes a View only so that it fits OnClickListener as a method reference.
     */
    private void closeScreen(View view) {
        finish();
    }

    private void setupClickListeners() {
        findViewById(R.id.leftFrame).setOnClickListener(ImageFullPreviewActivity.this::closeScreen);
    }

    private void setupViews() {
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
        setToolbarTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.image));
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageview);

    }
}
