package com.caltebex.android.modules.settings;

import static com.caltebex.android.modules.authentication.AuthSteps.awaitDialogMessage;
import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static com.caltebex.android.modules.authentication.AuthSteps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.internal_user.activities.CropImageActivity;
import com.caltebex.android.modules.internal_user.activities.HomePageActivity;
import com.caltebex.android.modules.internal_user.activities.HomeSteps;
import com.caltebex.android.modules.review_requests.activities.ReviewSteps;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import testsupport.Backend;

/**
 * The profile photo in settings: a picture picked from the gallery goes through the crop screen
 * and is uploaded, kept as the user's photo, and a colleague's chat list shows it; Remove deletes it
 * on the server and locally.
 */
@RunWith(RobolectricTestRunner.class)
public class SetProfilePhotoActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
        AuthSteps.freshStart();
        app = RuntimeEnvironment.getApplication();
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
    }

    /** A 200 x 150 JPEG in the gallery. */
    private Uri galleryPicture() throws IOException {
        File picture = new File(app.getCacheDir(), "gallery_picture.jpg");
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(20, 20, 100, 80);
        ImageIO.write(image, "jpg", picture);
        return Uri.fromFile(picture);
    }

    private SetProfilePhotoActivity open() {
        return Robolectric.buildActivity(SetProfilePhotoActivity.class,
                new Intent(app, SetProfilePhotoActivity.class)).setup().get();
    }

    /** Edit, Gallery, pick the picture, Save on the crop screen. */
    private void pickAndCrop(SetProfilePhotoActivity screen) throws IOException {
        click(screen, R.id.edit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        sheet.findViewById(R.id.gallery_btn).performClick();

        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture()));

        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        assertEquals(3, toCrop.getIntExtra("aspectX", 0));
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        click(crop, R.id.save);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(toCrop.getStringExtra("image-path"), cropped.getStringExtra("image-path"));

        shadowOf(screen).receiveResult(toCrop, Activity.RESULT_OK, cropped);
    }

    @Test
    public void pickedPictureIsCroppedAndUploaded() throws IOException {
        SetProfilePhotoActivity screen = open();

        pickAndCrop(screen);

        assertEquals(app.getString(R.string.profile_pic_uploaded), awaitDialogMessage());
        assertEquals(1, backend.server().store().list("profile_uploads").size());
        JsonObject upload = backend.server().store().list("profile_uploads").get(0);
        String stored = AppPreferences2.getInstance(app).getProfileImage();
        assertEquals(upload.get("fileName").getAsString().replace(".jpg", ""), stored);
        assertTrue(stored.startsWith("usr_img_gmm_"));
        assertNotNull(AppPreferences2.getInstance(app).getProfilePhotoBase64());

        // the photo now opens in the viewer, under the user's name
        click(screen, R.id.img_profile_photo);
        Intent toViewer = AuthSteps.awaitNextActivity(screen);
        assertEquals(ProfilePhotoActivity.class.getName(), toViewer.getComponent().getClassName());
        ProfilePhotoActivity viewer = Robolectric.buildActivity(ProfilePhotoActivity.class, toViewer).setup().get();
        assertEquals(AppPreferences2.getInstance(app).getFullName(), ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.profile_photo)).getDrawable()).getBitmap());

        // logged in again, the screen has no copy and shows the photo from the server's storage
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        AuthSteps.logIn(AuthSteps.USER, AuthSteps.PASSWORD);
        assertEquals(stored, AppPreferences2.getInstance(app).getProfileImage());
        SetProfilePhotoActivity again = open();
        ImageView photo = again.findViewById(R.id.img_profile_photo);
        AuthSteps.idleUntil(photo::isEnabled);
        assertNotNull(AppPreferences2.getInstance(app).getProfilePhotoBase64());
        assertNotNull(backend.server().lastCall("GET", "/media/profileImages/userId_"
                + AppPreferences2.getInstance(app).getUserId() + "/" + stored + ".jpg"));
    }

    @Test
    public void removeDeletesThePhoto() throws IOException {
        SetProfilePhotoActivity screen = open();
        pickAndCrop(screen);
        awaitDialogMessage();
        assertFalse(AppPreferences2.getInstance(app).getProfilePhotoBase64().isEmpty());

        click(screen, R.id.cancel);

        idleUntil(() -> app.getString(R.string.photo_deleted).equals(AuthSteps.dialogMessage()));
        assertNotNull(backend.server().lastCall("DELETE", "/api/v2/users/profile/image"));
        // the cache is cleared; the store's getter reads a missing value as ""
        assertEquals("", AppPreferences2.getInstance(app).getProfilePhotoBase64());
        JsonObject alice = backend.server().store().find("users", "username", "alice");
        assertTrue(alice.get("profileImage").isJsonNull());
    }

    @Test
    public void discardedCropUploadsNothing() throws IOException {
        SetProfilePhotoActivity screen = open();
        click(screen, R.id.edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        Intent toCrop = shadowOf(screen).getNextStartedActivityForResult().intent;

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        click(crop, R.id.discard);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(screen).receiveResult(toCrop, Activity.RESULT_CANCELED, null);
        AuthSteps.settle(200);
        assertTrue(backend.server().store().list("profile_uploads").isEmpty());
    }

    @Test
    public void aColleaguesChatListShowsTheNewPhoto() throws IOException {
        pickAndCrop(open());
        awaitDialogMessage();
        String alice = AppPreferences2.getInstance(app).getUserId();
        JsonObject chat = new JsonObject();
        chat.addProperty("id", alice);
        chat.addProperty("name", "Alice Demo");
        chat.addProperty("chatType", "user");
        chat.addProperty("recentFlag", "0");
        chat.addProperty("unreadCount", 0);
        backend.server().store().add("chat_users", chat);

        // bob's phone
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started so far
        }
        HomePageActivity home = HomeSteps.logInAndOpenHome("bob");
        RecyclerView chats = home.findViewById(R.id.list_direct);
        idleUntil(() -> chats.getAdapter() != null && ReviewSteps.rows(chats).contains("Alice Demo"));
        ImageView photo = ReviewSteps.row(chats, "Alice Demo").findViewById(R.id.profile_photo);
        idleUntil(() -> photo.getDrawable() instanceof RoundedBitmapDrawable);
        assertNotNull(backend.server().lastCall("GET", "/media/profileImages/userId_" + alice + "/"
                + backend.server().store().find("users", "username", "alice").get("profileImage").getAsString() + "_thumb.jpg"));
    }
}
