package com.caltebex.android.modules.internal_user.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.caltebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picking images from the device gallery: the gallery's images are shown in a grid, ticking two
 * of them and confirming returns their content URIs; the limit refuses a third; an empty gallery
 * shows its empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMultipleGalleryImagesActivityTest {

    /** The device's media store with two images (ids 11 and 12). */
    public static class TwoImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{11});
            cursor.addRow(new Object[]{12});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A media store without images. */
    public static class NoImages extends TwoImages {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return new MatrixCursor(new String[]{"_id"});
        }
    }

    private SelectMultipleGalleryImagesActivity open(int limit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMultipleGalleryImagesActivity.class);
        intent.putExtra("max_image_limit", limit);
        intent.putIntegerArrayListExtra("selected_images_id", new ArrayList<>());
        intent.putStringArrayListExtra("selected_images_path", new ArrayList<>());
        return Robolectric.buildActivity(SelectMultipleGalleryImagesActivity.class, intent).setup().get();
    }

    private CheckBox checkBoxOf(GridView grid, int position) {
        ListAdapter adapter = grid.getAdapter();
        ViewGroup cell = (ViewGroup) adapter.getView(position, null, grid);
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof CheckBox) {
                return (CheckBox) cell.getChildAt(i);
            }
        }
        throw new AssertionError("no check box in cell " + position);
    }

    @Test
    public void twoTickedImagesAreReturned() {
        Robolectric.setupContentProvider(TwoImages.class, "media");
        SelectMultipleGalleryImagesActivity screen = open(2);
        GridView grid = screen.findViewById(R.id.gv_select_multiple_images);
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(screen.findViewById(R.id.btn_select).isEnabled());

        checkBoxOf(grid, 0).performClick();
        checkBoxOf(grid, 1).performClick();
        assertTrue(screen.findViewById(R.id.btn_select).isEnabled());
        screen.findViewById(R.id.btn_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(
                        "content://media/external/images/media/11",
                        "content://media/external/images/media/12"),
                shadow.getResultIntent().getStringArrayListExtra("selected_images_path"));
    }

    @Test
    public void aThirdImageOverTheLimitIsNotTicked() {
        Robolectric.setupContentProvider(TwoImages.class, "media");
        SelectMultipleGalleryImagesActivity screen = open(1);
        GridView grid = screen.findViewById(R.id.gv_select_multiple_images);

        checkBoxOf(grid, 0).performClick();
        CheckBox second = checkBoxOf(grid, 1);
        second.performClick();

        assertFalse(second.isChecked());
        screen.findViewById(R.id.btn_select).performClick();
        assertEquals(1, shadowOf(screen).getResultIntent().getStringArrayListExtra("selected_images_path").size());
    }

    @Test
    public void emptyGalleryShowsTheEmptyText() {
        Robolectric.setupContentProvider(NoImages.class, "media");
        SelectMultipleGalleryImagesActivity screen = open(2);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty_gallery).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.gv_select_multiple_images).getVisibility());
    }
}
