package com.caltebex.android.modules.sop;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.common_activities.ImageFullPreviewActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.sop.activities.SopViewerActivity;
import com.elrevio.messageboxcore.apis_new.modules.sop.response_models.Sop;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import app.sop.SopRepository;
import backend.BackendServer;
import testsupport.Backend;

/**
 * SOP viewer: the stored SOP's images (a thumbnail picks the one shown) and its PDFs (paged with
 * the arrows, each downloaded from its URL); a PDF that cannot be downloaded shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class SopViewerActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    /** Stores an SOP as the request screen saves it from the server's reply. */
    private void storeSop(String pdfUrl) {
        String media = backend.server().origin() + "/media/sop/";
        String json = "{\"id\":\"s1\",\"name\":\"Room cleaning\",\"sections\":["
                + "{\"sopSectionId\":\"1\",\"sopSectionName\":\"Photos\",\"sopSectionOrder\":1,\"type\":\"IMAGE\",\"sopItems\":["
                + "{\"itemId\":\"i1\",\"title\":\"Bed\",\"description\":\"Made bed\",\"url\":\"" + media + "bed.png\",\"thumb\":\"\"},"
                + "{\"itemId\":\"i2\",\"title\":\"Bath\",\"description\":\"Clean bath\",\"url\":\"" + media + "bath.png\",\"thumb\":\"\"}]},"
                + "{\"sopSectionId\":\"2\",\"sopSectionName\":\"Documents\",\"sopSectionOrder\":2,\"type\":\"SOP\",\"sopItems\":["
                + "{\"itemId\":\"p1\",\"title\":\"Checklist\",\"description\":\"Daily checklist\",\"url\":\"" + pdfUrl + "\",\"thumb\":\"\"},"
                + "{\"itemId\":\"p2\",\"title\":\"Chemicals\",\"description\":\"Safe use\",\"url\":\"\",\"thumb\":\"\"}]}]}";
        SopRepository.getInstance(app).saveSop(new Gson().fromJson(json, Sop.class));
    }

    private SopViewerActivity open() {
        Intent intent = new Intent(app, SopViewerActivity.class).putExtra("SOP_ID", "s1");
        SopViewerActivity screen = Robolectric.buildActivity(SopViewerActivity.class, intent).setup().get();
        AuthSteps.settle(100);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void imagesAndPdfsOfTheSopArePaged() {
        storeSop("");
        SopViewerActivity screen = open();

        assertEquals("Bed", text(screen, R.id.tv_image_title));
        RecyclerView thumbs = screen.findViewById(R.id.rv_image_list);
        thumbs.measure(0, 0);
        thumbs.layout(0, 0, 1080, 400);
        thumbs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Bath", text(screen, R.id.tv_image_title));
        assertEquals("Clean bath", text(screen, R.id.tv_image_desc));
        // the shown photo opens full size, as the server has it
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.server().route("GET", "/media/sop/bath.png", call -> new BackendServer.Reply(200, png.toByteArray(), "image/png"));
        AuthSteps.click(screen, R.id.iv_image_preview);
        Intent full = AuthSteps.awaitNextActivity(screen);
        assertEquals(ImageFullPreviewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(backend.server().origin() + "/media/sop/bath.png", full.getStringExtra("IMAGE_URL"));
        ImageFullPreviewActivity photo = Robolectric.buildActivity(ImageFullPreviewActivity.class, full).setup().get();
        SubsamplingScaleImageView image = photo.findViewById(R.id.imageview);
        AuthSteps.idleUntil(image::hasImage);

        AuthSteps.click(screen, R.id.rl_pdf);
        AuthSteps.settle(100);
        assertEquals("Checklist", text(screen, R.id.tv_pdf_title));
        AuthSteps.click(screen, R.id.arrow_right);
        assertEquals("Chemicals", text(screen, R.id.tv_pdf_title));
        AuthSteps.click(screen, R.id.arrow_right);
        assertEquals("Chemicals", text(screen, R.id.tv_pdf_title));
    }

    @Test
    public void thePdfsAreDownloaded() {
        backend.server().route("GET", "/media/sop/checklist.pdf",
                call -> new BackendServer.Reply(200, "%PDF-1.4", "application/pdf"));
        storeSop(backend.server().origin() + "/media/sop/checklist.pdf");

        open();

        idleUntil(() -> backend.server().lastCall("GET", "/media/sop/checklist.pdf") != null);
        AuthSteps.settle(300);
        assertEquals(null, AuthSteps.dialogMessage());
    }

    @Test
    public void aPdfThatCannotBeDownloadedShowsItsMessage() {
        storeSop(backend.server().origin() + "/media/sop/missing.pdf");

        open();

        assertEquals(app.getString(R.string.check_network_connection), awaitDialogMessage());
    }
}
