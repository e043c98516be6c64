/*
 * Shows the user's stored profile photo full-size, with their full name as the title. onCreate
 * sets the layout and records the activity as context, then initViews binds the views and decodes
 * the Base64 photo string from preferences into a bitmap, and showPhoto puts the name and bitmap
 * on screen; showPhoto must come second because it reads fields that initViews fills.
 */
package com.caltebex.android.modules.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltebex.android.R;
import com.elrevio.messageboxcore.preferences.AppPreferences2;

public class ProfilePhotoActivity extends ui2.BaseActivity {

    private ImageView photoView;
    private String displayName;
    private TextView titleView;
    private Bitmap photoBitmap;

    private Context activityContext;

    private void initViews() {
        findViewById(R.id.leftFrame).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.rightFrame).setVisibility(View.GONE);

        photoView = findViewById(R.id.profile_photo);
        titleView = findViewById(R.id.title);

        String photoString = AppPreferences2.getInstance(activityContext).getProfilePhotoBase64();
        displayName = AppPreferences2.getInstance(getApplicationContext()).getFullName();
        byte[] imageAsBytes = Base64.decode(photoString, 0);
        // decodeByteArray yields null for bytes that form no valid image, and the image view then
        // shows nothing.
        photoBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    private void onBackClick(View view){
        finish();
    }

    private void showPhoto() {
        titleView.setText(displayName);
        // FIT_CENTER scales the whole photo into the view while keeping its aspect ratio, so
        // nothing is cropped.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setImageBitmap(photoBitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photo);
        activityContext = this;

        initViews();
        showPhoto();
    }
}
