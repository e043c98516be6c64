package com.caltebex.android.modules.quotation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.SelectMultipleGalleryImagesActivity;
import com.caltebex.android.modules.quotation.activities.AddQuotationActivity;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationImageLocal;
import com.elrevio.messageboxcore.apis_new.modules.quotation.models.QuotationItem;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import testsupport.Backend;

/**
 * Adding a catalogue item to a quotation: quantity and comment go back to the search screen; in
 * edit mode the item's own comment is shown and the quantity stops at one; picked images are
 * uploaded one after the other and go back with their addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AddQuotationActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private static String lamp(int quantity, String comment) {
        return "{\"id\":\"q2\",\"code\":\"LMP-02\",\"description\":\"Lamp replacement\",\"costPerUnit\":15.0,"
                + "\"quantity\":" + quantity + (comment == null ? "" : ",\"comment\":\"" + comment + "\"") + ",\"images\":[]}";
    }

    private static QuotationItem returned(Activity screen) {
        Intent result = shadowOf(screen).getResultIntent();
        return new Gson().fromJson(result.getStringExtra("QUOTATION_ITEM"), QuotationItem.class);
    }

    @Test
    public void theChosenQuantityAndCommentGoBack() {
        Intent intent = new Intent(app, AddQuotationActivity.class)
                .putExtra("QUOTATION_ITEM", lamp(0, null)).putExtra("REQUEST_ID", "9001");
        AddQuotationActivity screen = Robolectric.buildActivity(AddQuotationActivity.class, intent).setup().get();
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_value)).getText().toString());

        AuthSteps.click(screen, R.id.iv_right_menu);
        AuthSteps.click(screen, R.id.iv_right_menu);
        AuthSteps.type(screen, R.id.et_comments, "Bedside lamp, room 101");
        AuthSteps.click(screen, R.id.tv_add);

        assertEquals(app.getString(R.string.value) + " : 45.0", ((TextView) screen.findViewById(R.id.tv_item_value)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        QuotationItem item = returned(screen);
        assertEquals(3, item.getQuantity());
        assertEquals("Bedside lamp, room 101", item.getComment());
    }

    @Test
    public void editingShowsTheItemAndKeepsTheQuantityAtLeastOne() {
        Intent intent = new Intent(app, AddQuotationActivity.class)
                .putExtra("EDIT_QUOTATION_ITEM", lamp(2, "Old shade")).putExtra("REQUEST_ID", "9001");
        AddQuotationActivity screen = Robolectric.buildActivity(AddQuotationActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.update), ((TextView) screen.findViewById(R.id.tv_add)).getText().toString());
        assertEquals("Old shade", ((TextView) screen.findViewById(R.id.et_comments)).getText().toString());

        for (int i = 0; i < 3; i++) {
            AuthSteps.click(screen, R.id.iv_left_menu);
        }
        AuthSteps.click(screen, R.id.tv_add);

        assertEquals(1, returned(screen).getQuantity());
        assertEquals("Old shade", returned(screen).getComment());
    }

    @Test
    public void pickedImagesAreUploadedAndGoBackWithTheirAddresses() throws Exception {
        Intent intent = new Intent(app, AddQuotationActivity.class)
                .putExtra("QUOTATION_ITEM", lamp(0, null)).putExtra("REQUEST_ID", "9001");
        AddQuotationActivity screen = Robolectric.buildActivity(AddQuotationActivity.class, intent).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"shade.jpg", "socket.jpg"}) {
            File photo = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // the gallery hands on image addresses (content URIs on a device)
            paths.add(Uri.fromFile(photo).toString());
        }

        RecyclerView images = screen.findViewById(R.id.rv_image_list);
        images.measure(0, 0);
        images.layout(0, 0, 1000, 300);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbImage).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.gallery_btn).performClick();
        Intent picker = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(SelectMultipleGalleryImagesActivity.class.getName(), picker.getComponent().getClassName());
        // the picker lets the quotation's five pictures be ticked (under the limit's name it reads)
        assertEquals(5, picker.getIntExtra("max_image_limit", 0));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putIntegerArrayListExtra("selected_images_id", new ArrayList<>(Arrays.asList(11, 12)))
                .putStringArrayListExtra("selected_images_path", paths));
        AuthSteps.click(screen, R.id.tv_add);
        for (int i = 0; i < 200 && shadowOf(screen).getResultIntent() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, backend.server().store().list("chat_attachments").size());
        ArrayList<?> sent = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("QUOTATION_IMAGES");
        assertEquals(2, sent.size());
        for (Object image : sent) {
            assertNotNull(((QuotationImageLocal) image).getImageURL());
        }
    }
}
