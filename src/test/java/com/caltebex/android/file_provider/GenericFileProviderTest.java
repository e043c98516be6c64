package com.caltebex.android.file_provider;

import static com.caltebex.android.modules.authentication.AuthSteps.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.caltebex.android.R;
import com.caltebex.android.modules.authentication.AuthSteps;
import com.caltebex.android.modules.settings.SetProfilePhotoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.Backend;

/**
 * The app's FileProvider as the camera reaches it: the screen hands the camera a content URI, the
 * camera writes its picture through it, and the picture lands in the app's own file.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    @Rule
    public final Backend backend = new Backend();

    private Application app;

    @Before
    public void setUp() {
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
}
