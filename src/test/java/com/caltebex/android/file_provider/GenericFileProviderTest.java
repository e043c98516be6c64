package com.caltebex.android.file_provider;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitNextActivity;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.OneToOneChatActivity;
import com.caltebex.android.modules.settings.SetProfilePhotoActivity;
import com.elrevio.messageboxcore.models.ChatItem;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;


import testsupport.Backend;

/**
 * The app's FileProvider as the intents that use it reach it: the camera writes its picture through
 * the content URI a screen hands it into the app's own file, and a viewer opening a chat's file
 * reads that file through its content URI.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() throws Exception {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    @Test
    public void cameraWritesThePictureIntoTheAppsFile() throws Exception {
        SetProfilePhotoActivity screen = Robolectric.buildActivity(SetProfilePhotoActivity.class,
                new Intent(app, SetProfilePhotoActivity.class)).setup().get();
        click(screen, R.id.edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        byte[] picture = "camera picture".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(picture);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);

        // the crop screen is given the app's file, which holds what the camera wrote
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        File taken = new File(toCrop.getStringExtra("image-path"));
        assertArrayEquals(picture, Files.readAllBytes(taken.toPath()));
    }

    @Test
    public void aChatFileOpensInTheViewerThroughItsContentUri() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        long me = Long.parseLong(AppPreferences2.getInstance(app).getUserId());
        String bobId = backend.server().store().find("users", "username", "bob").get("userId").getAsString();
        long bob = Long.parseLong(bobId);
        String chatId = "00" + Math.min(me, bob) + "00" + Math.max(me, bob);
        // a file Bob sent, already downloaded into the app's files
        byte[] pdf = "%PDF-1.4 dinner menu".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(app.getFilesDir(), "dinner-menu.pdf").toPath(), pdf);
        JsonObject message = new JsonObject();
        message.addProperty("messageid", "f-1");
        message.addProperty("chatid", chatId);
        message.addProperty("userid", bobId);
        message.addProperty("message", java.util.Base64.getEncoder().encodeToString(pdf));
        message.addProperty("chatmediatype", "pdf");
        message.addProperty("chatmedia", backend.server().origin() + "/media/chat/dinner-menu.pdf");
        message.addProperty("chatmedianame", "dinner-menu.pdf");
        message.addProperty("originalmedianame", "dinner-menu.pdf");
        message.addProperty("chatdate", "2026-12-14 05:00:00");
        message.addProperty("firstname", "Bob");
        message.addProperty("lastname", "Demo");
        backend.server().store().add("chat_messages", message);

        Intent toChat = new Intent(app, OneToOneChatActivity.class);
        toChat.putExtra("fresh_chat", true);
        toChat.putExtra("chat_type", "USER");
        toChat.putExtra("butler_user_id", bobId);
        toChat.putExtra("butler_user_name", "Bob Demo");
        OneToOneChatActivity screen = Robolectric.buildActivity(OneToOneChatActivity.class, toChat).setup().get();
        idleUntil(() -> fileRow(screen) != null);
        fileRow(screen).findViewById(R.id.file_name).performClick();

        Intent view = awaitNextActivity(screen);
        while (!Intent.ACTION_VIEW.equals(view.getAction())) {
            view = awaitNextActivity(screen);
        }
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }

    /** The row of the file message f-1 once the chat shows it, or null. */
    private static View fileRow(OneToOneChatActivity screen) {
        List<?> items = OneToOneChatActivity.chatItems;
        for (int i = 0; items != null && i < items.size(); i++) {
            if ("f-1".equals(((ChatItem) items.get(i)).getMessageId())) {
                RecyclerView list = screen.findViewById(R.id.lv_chat);
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }
}
