package com.caltebex.android.modules.quotation;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.quotation.activities.AddQuotationActivity;
import com.caltebex.android.modules.quotation.activities.QuotationImagePreview;
import com.caltebex.android.modules.quotation.activities.SearchQuotationActivity;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testsupport.Backend;

/**
 * Quotation search: the catalogue items of the request's location are listed, typing narrows them
 * through the server search, and a failed call shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchQuotationActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    private Intent searchIntent() {
        return new Intent(app, SearchQuotationActivity.class)
                .putExtra("REQUEST_ID", "9001")
                .putExtra("REQUEST_LOCATION_ID", "1");
    }

    private static String rowName(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_name)).getText().toString();
    }

    @Test
    public void typingNarrowsTheQuotationItems() {
        SearchQuotationActivity screen = Robolectric.buildActivity(SearchQuotationActivity.class, searchIntent()).setup().get();
        RecyclerView list = screen.findViewById(R.id.quotation_search_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Television repair", rowName(list, 0));
        assertEquals("Lamp replacement", rowName(list, 1));

        ((EditText) screen.findViewById(R.id.filter)).setText("lamp");

        idleUntil(() -> {
            BackendServer.Call search = backend.server().lastCall("GET", BackendServer.API_ROOT + "/quotation-items");
            return search != null && "lamp".equals(search.query("search")) && list.getAdapter().getItemCount() == 1;
        });
        assertEquals("Lamp replacement", rowName(list, 0));
    }

    @Test
    public void aSearchWithAnAmpersandFindsItsItem() {
        com.google.gson.JsonObject towels = new com.google.gson.JsonObject();
        towels.addProperty("id", "q3");
        towels.addProperty("code", "TL-03");
        towels.addProperty("description", "Towels & linen");
        towels.addProperty("costPerUnit", 9f);
        towels.addProperty("quantity", 0);
        towels.addProperty("unit", "pcs");
        towels.add("images", new com.google.gson.JsonArray());
        backend.server().store().add("quotation_items", towels);
        SearchQuotationActivity screen = Robolectric.buildActivity(SearchQuotationActivity.class, searchIntent()).setup().get();
        RecyclerView list = screen.findViewById(R.id.quotation_search_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        ((EditText) screen.findViewById(R.id.filter)).setText("towels & linen");

        idleUntil(() -> {
            BackendServer.Call search = backend.server().lastCall("GET", BackendServer.API_ROOT + "/quotation-items");
            return search != null && "towels & linen".equals(search.query("search")) && list.getAdapter().getItemCount() == 1;
        });
        assertEquals("Towels & linen", rowName(list, 0));
    }

    @Test
    public void anAddedItemsPicturesArePreviewed() throws Exception {
        SearchQuotationActivity screen = Robolectric.buildActivity(SearchQuotationActivity.class, searchIntent()).setup().get();
        RecyclerView found = screen.findViewById(R.id.quotation_search_list);
        idleUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2);
        ReviewSteps.row(found, "Lamp replacement").findViewById(R.id.iv_right_menu).performClick();
        ShadowActivity.IntentForResult toAdd = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddQuotationActivity.class.getName(), toAdd.intent.getComponent().getClassName());

        // the lamp is added with a picture from the gallery, which is uploaded
        AddQuotationActivity add = Robolectric.buildActivity(AddQuotationActivity.class, toAdd.intent.putExtra("REQUEST_ID", "9001"))
                .setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "shade.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RecyclerView pictures = add.findViewById(R.id.rv_image_list);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1000, 300);
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Intent picker = shadowOf(add).peekNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putIntegerArrayListExtra("selected_images_id", new ArrayList<>(List.of(11)))
                .putStringArrayListExtra("selected_images_path", new ArrayList<>(List.of(Uri.fromFile(photo).toString()))));
        AuthSteps.click(add, R.id.tv_add);
        idleUntil(() -> shadowOf(add).getResultIntent() != null);
        shadowOf(screen).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // the added lamp's picture opens in the preview
        RecyclerView added = screen.findViewById(R.id.quotation_list);
        ReviewSteps.row(added, "Lamp replacement").findViewById(R.id.iv_image).performClick();
        Intent toPreview = AuthSteps.awaitNextActivity(screen);
        assertEquals(QuotationImagePreview.class.getName(), toPreview.getComponent().getClassName());
        QuotationImagePreview preview = Robolectric.buildActivity(QuotationImagePreview.class, toPreview).setup().get();
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.rv_image_list)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedSearchShowsItsMessage() {
        backend.server().api("GET", "/quotation-items", call -> BackendServer.Reply.error(500, "unavailable"));

        Robolectric.buildActivity(SearchQuotationActivity.class, searchIntent()).setup();

        assertEquals(app.getString(R.string.server_error), awaitDialogMessage());
    }
}
