/*
 * Shows one user's profile: a photo loaded with Glide and contact details read from akg content
 * URIs. onCreate looks up the image view, reads the image file name and userId from the intent,
 * then either shows the bundled thumbnail or loads the photo from the URL made by buildImageUrl.
 * After that, loadContactDetails fills the name, department, location and category texts, and the
 * back image is wired to finish.
 */
package com.caltebex.android.Modules.InternalUser.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.instabug.apm.akg;
import com.instabug.apm.aly;
import com.instabug.apm.amn;
import com.instabug.apm.nm;

public class UserProfileActivity extends BaseActivity {
    private ImageView profileImage;
    private String fileName;
    Context activity;

    private int userId;
    private final int imageRequestCode = 102;

    boolean hasFileName = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);

        activity = this;

        bindImageView();
        readIntentExtras();

        // A missing image name ends up as null.jpg (see readIntentExtras), so that case shows the
        // bundled thumbnail without a network request.
        if (fileName.equals("null.jpg")) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.thumbnail).f().into(profileImage);
        } else {
            Glide.with(activity).h().load(buildImageUrl()).f().b(R.drawable.thumbnail).into(new nm(profileImage) {

                @Override
                protected void a(Bitmap result) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // setCornerRadius takes pixels, so the 10.0f rounding looks smaller on denser
                    // screens.
                    RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(activity.getResources(), result);
                    d.setCornerRadius(10.0f);
                    profileImage.setImageDrawable(d);

                }

                @Override
                public void c(Drawable placeholder) {
                    // The superclass handling runs first; this override only adds hiding the
                    // progress bar.
                    super.c(placeholder);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }

            });
        }

        loadContactDetails();

        bindBackButton();

    }

    private void loadContactDetails() {

        // userId is an int, so the selection reads, for example, contatcs_id='42'; only the first
        // matching row is used, and with no match the text views keep their layout defaults.
        Cursor c = getApplicationContext().getContentResolver().query(akg.g, null, "contatcs_id='" + userId + "'", null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                String name, department, locationName;

                c.moveToFirst();

                // A null name part is shown as empty text.
                String firstName = c.getString(c.getColumnIndex("contatcs_first_name"));
                String lastName = c.getString(c.getColumnIndex("contatcs_last_name"));
                // With first name Ana and last name null this gives Ana, and with both null it
                // gives an empty string after trim.
                name = ((firstName != null ? firstName : "")
                        + " " + (lastName != null ? lastName : "")).trim();

                department = c.getString(c.getColumnIndex("contatcs_last_dpt"));

                // contatcs_name is shown in tv_name_list, not in tv_name.
                locationName = c.getString(c.getColumnIndex("contatcs_name"));

                StringBuilder lList = new StringBuilder();
                Cursor d = getApplicationContext().getContentResolver().query(akg.O, null, "userid='" + userId + "'", null, null);
                if (d != null) {
                    if (d.getCount() > 0) {
                        d.moveToFirst();

                        // do-while is used because moveToFirst has already placed the cursor on a
                        // row, which the count check guarantees exists.
                        do {
                            String locName = d.getString(d.getColumnIndex("locationname"));
                            // Each location is followed by a newline; the trim applied when the
                            // text is set removes the last one.
                            lList.append(locName);
                            lList.append("\n");

                        } while (d.moveToNext());
                    }
                    d.close();
                }

                StringBuilder cList = new StringBuilder();
                // Category names are collected the same way, one per line, from akg.M.
                Cursor e = getApplicationContext().getContentResolver().query(akg.M, null, "userid='" + userId + "'", null, null);
                if (e != null) {
                    if (e.getCount() > 0) {
                        e.moveToFirst();

                        do {
                            String catName = e.getString(e.getColumnIndex("categoryname"));
                            cList.append(catName);
                            cList.append("\n");

                        } while (e.moveToNext());

                    }
                    e.close();
                }


                ((TextView) findViewById(R.id.tv_name)).setText(name);
                ((TextView) findViewById(R.id.tv_department)).setText(department);
                ((TextView) findViewById(R.id.tv_name_list)).setText(locationName);
                ((TextView) findViewById(R.id.tv_location_list)).setText(lList.toString().trim());
                ((TextView) findViewById(R.id.tv_category_list)).setText(cList.toString().trim());

            }
            // Closed whether or not a row matched, and only after the two inner cursors are
            // closed.
            c.close();
        }
    }

    private void bindBackButton() {
        findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private String buildImageUrl() {
        // With userId 42 and fileName abc.jpg, the URL is the amn.a base followed by 42/abc.jpg.
        String imageUrl = amn.a(getApplicationContext(), 5) + userId + "/";
        imageUrl += fileName;
        return imageUrl;
    }

    private void bindImageView() {
        profileImage = (ImageView) findViewById(R.id.iv_image_touch);

        profileImage.setVisibility(View.VISIBLE);

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        hasFileName = !aly.a(intent.getStringExtra("image_file_name"));
        // String concatenation turns a null extra into null.jpg, which is the value onCreate tests
        // for.
        fileName = intent.getStringExtra("image_file_name") + ".jpg";
        // Defaults to 0 when the extra is missing, and that 0 is then used in the URL and in every
        // query.
        userId = intent.getIntExtra("userId", 0);
    }

}
