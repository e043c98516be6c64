/*
 * Shows a grid of wallpaper drawables and, once the user confirms one in a preview screen, passes
 * its resource id to wallpaperPrefs under the key "settings_wall_paper" and closes.
 * WallpaperAdapter builds one tile per id in wallpaperIds. A tap on a tile records the matching
 * thumbnails entry in selectedWallpaper and starts SettingsGalleryPreviewActivity for a result.
 * onActivityResult then reads selectedWallpaper, so the value written is the one from the last tap
 * before the preview returned.
 */
package com.caltebex.android.Modules.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.instabug.apm.amb;

public class SettingsGalleryActivity extends BaseActivity {


    /**
     * These ids are read by tile position when a tile is tapped, so this array must match
     * wallpaperIds in length (11 now) and order. Tile 3 then selects thumbnails[3].
     */
    final Integer[] thumbnails = {
            R.drawable.w01, R.drawable.w01, R.drawable.w01, R.drawable.w01,
            R.drawable.w01, R.drawable.w01, R.drawable.w01,
            R.drawable.w01, R.drawable.w01, R.drawable.w01, R.drawable.w01,
    };

    /**
     * These ids are loaded into the adapter in onCreate and are the images drawn on the tiles.
     */
    final Integer[] wallpaperIds = {
            R.drawable.w01, R.drawable.w01, R.drawable.w01, R.drawable.w01,
            R.drawable.w01, R.drawable.w01, R.drawable.w01,
            R.drawable.w01, R.drawable.w01, R.drawable.w01, R.drawable.w01

    };
    /**
     * The adapter starts empty; onCreate fills it with addAll before attaching it to the grid.
     */
    class WallpaperAdapter extends ArrayAdapter<Integer> {

        public WallpaperAdapter(Context context) {
            super(context, R.layout.list_item_image);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row instead of reusing convertView, and binds a new click
            // listener to this position.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_item_image, parent, false);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
            int resource = getItem(position);
            imageView.setImageResource(resource);
            // The id comes from thumbnails, not from the adapter item, which is why the two arrays
            // must stay aligned.
            imageView.setOnClickListener(new WallpaperClickListener(thumbnails[position]));
            return rowView;
        }
    }


    /**
     * This request code lets onActivityResult recognise the preview's reply.
     */
    final private int REQUEST_PREVIEW = 1234;

    class WallpaperClickListener implements View.OnClickListener {

        final int wallpaperRes;

        public WallpaperClickListener(int res) {
            wallpaperRes = res;
        }

        @Override
        public void onClick(View v) {
            // The id is stored on the activity before launching because the preview's result
            // carries no id back. onActivityResult relies on this field.
            selectedWallpaper = wallpaperRes;
            Intent intent = new Intent(SettingsGalleryActivity.this, SettingsGalleryPreviewActivity.class);
            intent.putExtra("PREVIEW_ID", selectedWallpaper);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The preview answers with result code 24 to confirm or 23 to cancel.
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    private amb wallpaperPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_gallery);

        View leftFrame = findViewById(R.id.leftFrame);
        leftFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //Right Button
        View rightFrame = findViewById(R.id.rightFrame);
        rightFrame.setVisibility(View.GONE);

        //Title
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wallaper_library);

        GridView gridView = (GridView) findViewById(R.id.gridView);
        WallpaperAdapter adapter = new WallpaperAdapter(this);
        adapter.addAll(wallpaperIds);
        gridView.setAdapter(adapter);

        // This object is only used later, in onActivityResult, to record the confirmed choice.
        wallpaperPrefs = amb.a(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the confirm code 24 for this request acts here. A cancel (23) or a back press,
        // which returns the default canceled result, leaves the recorded wallpaper unchanged.
        if (requestCode == REQUEST_PREVIEW && resultCode == 24) {
            wallpaperPrefs.a("settings_wall_paper", selectedWallpaper);
            Toast.makeText(this, getString(R.string.wallpaper_selected), Toast.LENGTH_LONG).show();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This default applies if no tile has been tapped. It is the same fallback the preview uses
     * when PREVIEW_ID is missing.
     */
    private int selectedWallpaper = R.drawable.new_content_bg;
}
