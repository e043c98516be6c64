/*
 * Shows another user's profile: the name and avatar come from the launching intent, and the
 * locations and categories are fetched from the server. onCreate inflates the binding and calls
 * bindViews, which reads the extras, loads either a bundled icon or the remote image through
 * Glide, shows a loader and requests the profile with request code 518. The activity is its own
 * ApiListener; each error callback only hides the loader, and a response whose status is "success"
 * fills the location and category lists.
 */
package com.caltebex.android.modules.internal_user.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.api.ApiListener;
import ui2.BaseActivity;

import com.bumptech.glide.Glide;
import com.caltebex.android.R;

import app.databinding.UserProfileBinding;

import org.json.JSONObject;

import app.auth2.AuthApiClient;
import targets.BitmapTarget;
import userprofile.UserProfile;
import userprofile.UserProfileResponse;
import app.util.ChatTextUtils;
import app.util.StringUtils;

public class UserProfileActivity extends BaseActivity implements ApiListener {

    Context context;
    private String imageFileName, userId;
    UserProfileBinding binding;
    boolean hasImage = false;

    private String fullName;

    private void readIntentExtras() {

        Intent i = getIntent();
        // hasImage reflects the raw extra, but imageFileName always appends ".jpg", so a missing
        // extra becomes "null.jpg", which bindViews checks for.
        hasImage = !StringUtils.isEmptyOrNull(i.getStringExtra("image_file_name"));
        imageFileName = i.getStringExtra("image_file_name") + ".jpg";
        userId = i.getStringExtra("userId");
        fullName = i.getStringExtra("full_name");
    }

    private String buildImageUrl() {

        // Joins the server base URL that ChatTextUtils returns for argument 5 with
        // "userId/imageFileName", e.g. user "42" and file "abc" give base + "42/abc.jpg".
        return ChatTextUtils.getServerUrl(
                getApplicationContext(),
                5) + userId + "/" + imageFileName;
    }

    private void setListeners() {

        binding.leftImage.setOnClickListener(view -> onCloseClicked(view));
    }

    private void showAvatar() {

        binding.imageTouchIcon.setVisibility(View.VISIBLE);
    }

    private void populateProfile(UserProfile profile) {

        // Set the users details
        binding.nameListLabel.setText(profile.getName());
        // Set the location list
        StringBuilder sb = new StringBuilder();
        // Each name goes on its own line and trim drops the final newline; an empty list gives
        // empty text. Categories below follow the same rule.
        for (int i = 0; i < profile.getLocations().size(); i++) {

            sb.append(profile.getLocations().get(i).getName()).append("\n");
        }
        binding.locationListLabel.setText(sb.toString().trim());
        // Set the category list
        sb = new StringBuilder();
        for (int i = 0; i < profile.getCategories().size(); i++) {

            sb.append(profile.getCategories().get(i).getName()).append("\n");
        }
        binding.categoryListLabel.setText(sb.toString().trim());
    }

    private void onCloseClicked(View v) {

        finish();
    }

    private void bindViews() {

        showAvatar();
        readIntentExtras();
        // No image extra: hide the spinner and show the bundled icon.
        if (imageFileName.equals("null.jpg")) {
            binding.progressBar.setVisibility(View.GONE);
            Glide.with(context)
                    .load(R.drawable.person_icon_green)
                    .centerCrop()
                    .into(binding.imageTouchIcon);
        } else {
            // Loaded as a Bitmap so it can be wrapped in a rounded drawable; the placeholder shows
            // until then, and the spinner is hidden on both success and failure.
            Glide.with(context)
                    .asBitmap()
                    .load(buildImageUrl())
                    .centerCrop()
                    .placeholder(R.drawable.person_icon_green)
                    .into(new BitmapTarget(binding.imageTouchIcon) {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            UserProfileActivity.this.binding.progressBar.setVisibility(View.GONE);
                            binding.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        protected void setResource(Object resource) {

                            // Sends the generic resource on to the bitmap handler.
                            setBitmapResource((Bitmap) resource);
                        }

                        @Override
                        protected void setBitmapResource(Bitmap resource) {

                            binding.progressBar.setVisibility(View.GONE);
                            RoundedBitmapDrawable roundedDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    roundedDrawable.setCornerRadius(10);
                                    binding.imageTouchIcon.setImageDrawable(roundedDrawable);

                        }
                    });
        }

        binding.nameLabel.setText(fullName);

        setListeners();

        showLoader();
        // The reply arrives through responseListener, which onCreate sets to this activity before
        // it calls bindViews.
        AuthApiClient.getInstance(context).getCurrentUser(518,
                userId, null, responseListener);
    }

    ApiListener responseListener;

    @Override
    public void onResponse(int requestCode, JSONObject request,
                           JSONObject response) {

        switch (requestCode) {
            case 518:

                hideLoader();
                UserProfileResponse profileResponse = new com.google.gson.Gson().fromJson(
                        response.toString(), UserProfileResponse.class);
                // Only a "success" status, in any letter case, fills the lists; with any other
                // status the lists stay empty, though the loader is already hidden.
                if (profileResponse.getStatus().equalsIgnoreCase("success")) {
                    populateProfile(profileResponse.getData().getProfile());
                }

                break;
        }
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject request) {

        hideLoader();
    }

    @Override
    public void onErrorResponse(int requestCode,
                                JSONObject request,
                                int statusCode, String error) {

        hideLoader();
    }

    @Override
    public void onAuthError(int requestCode, JSONObject request,
                            int statusCode, String error) {
        hideLoader();
    }

    @Override
    public void onTimeout(int requestCode, JSONObject request) {

        hideLoader();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = UserProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        // Must come before bindViews, which passes responseListener to the profile request.
        responseListener = this;

        bindViews();
    }
}
