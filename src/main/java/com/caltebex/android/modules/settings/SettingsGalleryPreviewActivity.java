/*
 * Hides both header buttons and sets the title. It paints the drawable id from the launching
 * intent as the layout background, then finishes with result code 23 or 24 depending on which
 * button was pressed.
 */
package com.caltebex.android.Modules.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;

/**
 * Confirmation screen for a wallpaper, shown as its background (the gallery passes it as
 * PREVIEW_ID). It reports the choice only through custom result codes.
 */
public class SettingsGalleryPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_gallery_preview);

        //Left Button
        View leftFrame = findViewById(R.id.leftFrame);
        leftFrame.setVisibility(View.GONE);

        //Right Button
        View rightFrame = findViewById(R.id.rightFrame);
        rightFrame.setVisibility(View.GONE);

        //Title
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wallpaper_preview);

        RelativeLayout main_bg = (RelativeLayout) findViewById(R.id.main_bg);
        // Falls back to new_content_bg when the intent has no PREVIEW_ID extra.
        main_bg.setBackgroundResource(getIntent().getIntExtra("PREVIEW_ID", R.drawable.new_content_bg));
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        TextView set_btn = (TextView) findViewById(R.id.set_btn);


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery ignores 23, so nothing is recorded and the gallery stays open.
                setResult(23);
                finish();
            }
        });

        set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 24 is the only code the gallery treats as confirmation. It then records the id
                // it stored on the tap and closes itself.
                setResult(24);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives the default canceled code and
        // keeps its current wallpaper.
        super.onBackPressed();
        finish();
    }
}
