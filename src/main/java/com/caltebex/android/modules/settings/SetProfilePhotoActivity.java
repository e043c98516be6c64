/*
 * Lets the user view, replace or remove their profile photo. At start the storage check (skipped
 * on Android 13 and later) leads to prepareTempFile, which shows the photo cached as Base64 in
 * preferences or, failing that, downloads it by its stored file name on a background executor and
 * caches it. A new photo comes from the gallery (request 10002) or camera (100), lands in
 * tempFile, goes through CropImageActivity (6) and is uploaded under API request 526; API request
 * 527 removes the photo. The static hasProfilePhoto flag decides whether tapping the photo opens
 * the full-size viewer or the source picker.
 */
package com.caltebex.android.modules.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.api.ApiListener;
import app.api.requests.WorkflowApiClient;
import app.chat.mention.DialogHelper2;
import app.net.upload.ApiClient;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.FileNames;
import app.util.MediaFileHelper;
import app.util.ChatTextUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

import com.caltebex.android.R;
import com.caltebex.android.modules.internal_user.activities.CropImageActivity;
import com.caltebex.android.utilities.custom_views.GMMRoundedImageView;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.remove_profile_picture.RemoveProfilePictureResponse;
import com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image.UploadProfilePictureResponse;
import com.elrevio.messageboxcore.preferences.AppPreferences2;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SetProfilePhotoActivity extends ui2.BaseActivity implements ApiListener {
    /**
     * Shows the current photo; it is disabled while a load, upload or removal is pending and
     * re-enabled when that finishes.
     */
    private GMMRoundedImageView photoImageView;
    private Bitmap photoBitmap;
    /**
     * Server-side name of the photo: read from preferences on load, or newly generated for an
     * upload and stored without ".jpg" once the server accepts it.
     */
    private String fileName;
    private Context activityContext;
    /**
     * Set to this activity in onCreate and handed to the API clients, so their results arrive in
     * onResponse and the error callbacks below.
     */
    ApiListener responseListener;
    private String userId;
    /**
     * Static, so its value is shared by every instance of this activity in the process and carries
     * over when the screen is reopened.
     */
    private static boolean hasProfilePhoto;
    /**
     * These request codes are final with constant initializers, which lets
     * onRequestPermissionsResult use them as switch case labels.
     */
    private final int storageRequestCode = 200;
    private final int pickPhotoRequestCode = 201;
    private final int cameraRequestCode = 202;
    /**
     * Image file that the camera writes to and the gallery pick is copied into; its path is handed
     * to the crop screen.
     */
    private File tempFile;
    /**
     * Path of the most recently cropped or downloaded photo file.
     */
    private String selectedPath;
    private ProgressBar progressBar;

    private void initViews() {
        userId = AppPreferences2.getInstance(activityContext).getUserId();
        photoImageView = findViewById(R.id.img_profile_photo);
        progressBar = findViewById(R.id.progressBar1);

        String title = getResources().getString(R.string.profile_photo);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.rightFrame).setVisibility(View.GONE);
    }

    private void checkStoragePermission() {
        // From Android 13 on the storage permission is treated as granted, so the photo loads
        // without a permission prompt.
        int storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PackageManager.PERMISSION_GRANTED :
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storageRequestCode
            );
        } else {
            prepareTempFile();
        }
    }

    private void onBackClick(View view){
        finish();
    }
    private void onPhotoClick(View view){
        onChangePhotoClick();
    }
    private void onEditClick(View view){
        checkPermissionAndShowDialog();
    }
    private void onCancelClick(View view){
        // The cancel button sends the request with code 527, which onResponse handles as a photo
        // removal.
        uploadPhoto();
    }

    private void onFileDownloaded(boolean success, String filename) {
        if (!success) {
            hasProfilePhoto = false;
            progressBar.setVisibility(View.GONE);
            hideProgressDialog();
            photoImageView.setEnabled(true);
        } else {
            // Resolves the downloaded file's location from the same name that downloadFile wrote
            // to.
            selectedPath = MediaFileHelper.getInstance(activityContext).getFilesPath(filename);
            File afterDowloading = new File(selectedPath);

            if (afterDowloading.exists()){
                photoBitmap = BitmapFactory.decodeFile(afterDowloading.getAbsolutePath());
                // Caching the decoded bitmap as Base64 lets the next loadSavedPhoto show it
                // without another download.
                savePhotoToPrefs(true);
                photoImageView.setImageBitmap(photoBitmap);
                progressBar.setVisibility(View.GONE);
                hideProgressDialog();
                photoImageView.setEnabled(true);
                hasProfilePhoto = true;
            }
        }
    }

    private void downloadPhoto(String url, String filename) {
        // Runs on the executor thread, so the blocking network transfer stays off the main thread.
        File f = downloadFile(url);

        boolean fileDownloaded;
        // Success needs a file with content; a null file or an empty one (for example after a
        // non-200 reply) counts as failure.
        fileDownloaded = f != null && f.length() > 0L;

        // onFileDownloaded touches views, so it is posted to the UI thread and skipped once the
        // activity is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(() -> onFileDownloaded(fileDownloaded, filename));
        }
    }

    private void onGalleryClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        openGallery();
    }
    private void onCameraClick(BottomSheetDialog dialog, View view){
        dialog.dismiss();
        checkCameraPermission();
    }

    private void showPhotoSourceDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_alert, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);

        dialog.setContentView(view);

        ImageView camIcon = dialog.findViewById(R.id.iv_icon_one);
        // requireNonNull makes a layout lacking any of these ids fail at once with a
        // NullPointerException instead of later.
        Objects.requireNonNull(camIcon).setImageResource(R.drawable.ic_popup_camera);

        ImageView gallIcon = dialog.findViewById(R.id.iv_icon_two);
        Objects.requireNonNull(gallIcon).setImageResource(R.drawable.ic_popup_gallery);

        View galleryBtn = dialog.findViewById(R.id.gallery_btn);
        Objects.requireNonNull(galleryBtn).setOnClickListener(v -> onGalleryClick(dialog,v));

        View cameraBtn = dialog.findViewById(R.id.camera_btn);
        Objects.requireNonNull(cameraBtn).setOnClickListener(v -> onCameraClick(dialog,v));
        dialog.show();
    }
    private void onChangePhotoClick(){
        // With a photo already present, a tap opens the full-size viewer; without one it opens the
        // source picker, asking first for storage permission below Android 13.
        if (!hasProfilePhoto) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showPhotoSourceDialog();
            } else {
                int readStoragePermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (readStoragePermissionStatus != PackageManager.PERMISSION_GRANTED) {
                    // If permission is granted, onRequestPermissionsResult shows the picker under
                    // pickPhotoRequestCode.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            pickPhotoRequestCode
                    );
                } else {
                    showPhotoSourceDialog();
                }
            }
        }
        else {
            Intent intent = new Intent(SetProfilePhotoActivity.this, ProfilePhotoActivity.class);
            startActivity(intent);
        }
    }

    private void uploadPhoto(){
        // The view stays disabled until a response callback re-enables it through onPhotoRemoved
        // or resetPhotoState.
        photoImageView.setEnabled(false);

        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
            String pleaseElaborateTxt = activityContext.getResources().getString(R.string.pls_wait);
            showProgressDialog(pleaseElaborateTxt);

            JSONObject paramsObj = null;
            // Request 527 goes out with null parameters; onResponse handles its reply as a removal
            // result.
            WorkflowApiClient.getInstance(activityContext).uploadProfileImage(527, paramsObj, responseListener);
        } else {
            String checkNetworkConnection = getString(R.string.internet_not_available);
            DialogHelper2.create(activityContext).showPlainMessage(checkNetworkConnection);
        }
    }
    private void checkPermissionAndShowDialog(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showPhotoSourceDialog();
        } else {
            int readStoragePermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readStoragePermissionStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        pickPhotoRequestCode
                );
            } else {
                showPhotoSourceDialog();
            }
        }
    }
    // Registers the downloaded photo in the shared image collection unless the preferences turn this off
    private void addToMediaStore(File destFile, String fileName) {
        // Returns before touching the media store whenever isGalleryFlag is true.
        if (AppPreferences2.getInstance(activityContext).isGalleryFlag()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Images.Media.DATE_ADDED, DateTimeUtils.nowUtcMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        File parentFile = destFile.getParentFile();
        Objects.requireNonNull(parentFile);
        // The bucket id is the hash of the lowercased parent path, so all files in one folder
        // share a bucket; a parent of /x/Photos gives path /x/photos and bucket name photos.
        String path = parentFile.toString().toLowerCase();
        String folderName = parentFile.getName().toLowerCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folderName);
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
        }
        // Raw column names are used for the file size and absolute path.
        values.put("_size", destFile.length());
        values.put("_data", destFile.getAbsolutePath());
        ContentResolver contentResolver = this.getApplicationContext().getContentResolver();
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void savePhotoToPrefs(Boolean save){
        if (save) {
            ByteArrayOutputStream bytArrayoutputStream = new ByteArrayOutputStream();
            if (photoBitmap != null) {
                // PNG is lossless, so the quality argument of 100 has no effect and the cached
                // copy matches the bitmap pixel for pixel.
                photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytArrayoutputStream);
                byte[] b = bytArrayoutputStream.toByteArray();
                // Base64.DEFAULT output includes line breaks, which Base64.decode with flag 0 in
                // loadSavedPhoto accepts.
                String encImage = Base64.encodeToString(b, Base64.DEFAULT);
                AppPreferences2.getInstance(activityContext).setProfilePhotoBase64(encImage);
            }
        }
        else {
            // Clearing both the cached image and the file name leaves loadSavedPhoto with nothing
            // to show or download.
            AppPreferences2.getInstance(activityContext).setProfilePhotoBase64(null);
            AppPreferences2.getInstance(activityContext).setProfileImage(null);
        }
    }
    private void loadSavedPhoto(){
        photoImageView.setEnabled(false);
        String imgByte = AppPreferences2.getInstance(activityContext).getProfilePhotoBase64();

        // The cached Base64 image wins; only when it is absent or empty is the photo downloaded
        // using the stored file name.
        if (imgByte == null || imgByte.isEmpty()) {
            fileName = AppPreferences2.getInstance(activityContext).getProfileImage();

            if (!(StringUtils.isEmptyOrNull(fileName))) {
                // buildPhotoPath returns null only when userId is null, which leads to the
                // invalid-file toast.
                String photoPath = buildPhotoPath();

                // The progress bar stays up until onFileDownloaded hides it after the background
                // download.
                progressBar.setVisibility(View.VISIBLE);

                if (photoPath != null) {
                    downloadInBackground(photoPath, fileName);
                } else {
                    String invalidFile = getApplicationContext().getResources().getString(R.string.invalid_file);
                    Toast.makeText(getApplicationContext(), invalidFile, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);

            byte[] imageAsBytes = Base64.decode(imgByte, 0);
            photoBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            photoImageView.setImageBitmap(photoBitmap);
            // Marks a photo as present, so the next tap on it opens the full-size viewer.
            hasProfilePhoto = true;

            progressBar.setVisibility(View.GONE);
            hideProgressDialog();
            photoImageView.setEnabled(true);
        }
    }
    private void startCrop(){
        Intent intent = new Intent(SetProfilePhotoActivity.this, CropImageActivity.class);
        intent.putExtra("image-path", tempFile.getPath());
        intent.putExtra("scale", true);
        // Equal aspect values ask the crop screen for a square image; its result returns under
        // request code 6 with the cropped file in the image-path extra.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, 6);
    }
    private void checkCameraPermission(){
        int cameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if(cameraPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    cameraRequestCode
            );
        } else {
            openCamera();
        }
    }
    private void setClickListeners(){
        findViewById(R.id.leftFrame).setOnClickListener(v -> onBackClick(v));
        photoImageView.setOnClickListener(v -> onPhotoClick(v));
        findViewById(R.id.edit).setOnClickListener(v -> onEditClick(v));
        findViewById(R.id.cancel).setOnClickListener(v -> onCancelClick(v));
    }

    private void prepareTempFile() {
        // The temp file lives in the app's private files directory; the gallery path in
        // onActivityResult reassigns it.
        tempFile = new File(getFilesDir(), "temp_photo.jpg");
        // Both start-up and openCamera pass through here, so the saved photo is reloaded each
        // time.
        loadSavedPhoto();
    }
    private void openCamera() {
        prepareTempFile();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera app writes the full image through this FileProvider content URI into
            // tempFile, and its result arrives under request code 100.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPhotoUri(activityContext));
            intent.putExtra("return-data", true);
            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activityContext, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException exc) {
            Toast.makeText(activityContext, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }
    private void openGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            // The picked image's content URI returns under request code 10002.
            startActivityForResult(galleryIntent, 10002);
        } catch (ActivityNotFoundException noGalleryException) {
            String galNotFound = getResources().getString(R.string.gallery_not_found);
            DialogHelper2.create(activityContext).showPlainMessage(galNotFound);
        }
    }
    public void onPhotoRemoved() {
        // Clears the cached image and file name first, so later loads fall back to the default
        // avatar state.
        savePhotoToPrefs(false);
        photoImageView.setImageResource(R.drawable.ic_default_avatar);
        hasProfilePhoto = false;
        hideProgressDialog();

        String successUploaded = getString(R.string.photo_deleted);
        DialogHelper2.create(activityContext).showPlainMessage(successUploaded);
        progressBar.setVisibility(View.GONE);
        photoImageView.setEnabled(true);
    }
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Copies in 1 KB chunks until read returns -1; both streams stay open and the caller
        // closes them.
        byte[] buffer = new byte[1024];
        int byteCount;

        while ((byteCount = input.read(buffer)) != -1) {
            output.write(buffer, 0, byteCount);
        }
    }

    @Override
    public void onResponse(int requestCode, JSONObject params, JSONObject response) {
        // 526 is the upload started in onActivityResult; 527 is the removal sent by uploadPhoto.
        if (requestCode == 526) {
            UploadProfilePictureResponse data = new Gson()
                    .fromJson(response.toString(), UploadProfilePictureResponse.class);

            if (data.getStatus().equalsIgnoreCase("success")) {
                // The name is stored without its extension because buildPhotoPath appends ".jpg":
                // "abc.jpg" becomes "abc", and a later download fetches base + "userId_42/abc.jpg"
                // for user 42.
                fileName = fileName.replace(".jpg", "");
                AppPreferences2.getInstance(activityContext).setProfileImage(fileName);
                onUploadSuccess();
            } else {
                resetPhotoState();
            }
        } else if (requestCode == 527) {
            hideProgressDialog();
            RemoveProfilePictureResponse data = new Gson()
                    .fromJson(response.toString(), RemoveProfilePictureResponse.class);

            // Removal counts as successful only when the status is success and the result message
            // matches this exact text, ignoring case.
            if (data.getStatus().equalsIgnoreCase("success") && data.getResult().getMessage().equalsIgnoreCase("SUCCESSFULLY_REMOVED_PROFILE_IMAGE")) {
                onPhotoRemoved();
            } else {
                resetPhotoState();
            }
        }
    }
    public void resetPhotoState() {
        hideProgressDialog();
        // Reloading from preferences puts back whatever photo was cached before the failed
        // request.
        loadSavedPhoto();
        progressBar.setVisibility(View.GONE);
        photoImageView.setEnabled(true);
    }

    public void onUploadSuccess() {
        // Caching the just-uploaded bitmap must precede loadSavedPhoto, which reads the cache to
        // redisplay the photo.
        savePhotoToPrefs(true);
        loadSavedPhoto();
        progressBar.setVisibility(View.GONE);
        hideProgressDialog();
        photoImageView.setEnabled(true);
        String successUploaded = getResources().getString(R.string.profile_pic_uploaded);
        DialogHelper2.create(activityContext).showPlainMessage(successUploaded);
    }

    @Override
    public void onNetworkError(int requestCode, JSONObject params) {
        hideProgressDialog();

        DialogHelper2.create(activityContext).showPlainMessage(getResources().getString(R.string.check_network_connection));

        // Both request codes get the same recovery; other codes only see the message dialog.
        if (requestCode == 526) {
            resetPhotoState();
        }  else if (requestCode == 527) {
            resetPhotoState();
        }
    }

    @Override
    public void onErrorResponse(int requestCode, JSONObject params, int responseCode, String errorMsg) {
        hideProgressDialog();

        DialogHelper2.create(activityContext).showPlainMessage(getResources().getString(R.string.server_error));

        if (requestCode == 526) {
            resetPhotoState();
        } else if (requestCode == 527) {
            resetPhotoState();
        }
    }

    @Override
    public void onAuthError(int requestCode, JSONObject params, int responseCode, String errorMsg) {

    }

    @Override
    public void onTimeout(int requestCode, JSONObject params) {
        hideProgressDialog();

        DialogHelper2.create(activityContext).showPlainMessage(getResources().getString(R.string.time_out_error));

        if (requestCode == 526) {
            resetPhotoState();
        } else if (requestCode == 527) {
            resetPhotoState();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick, capture or crop leaves the screen
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10002 && null != data) {
                try {
                    // Copies the picked image from its content URI into a local temp file, because
                    // the crop screen takes a file path.
                    tempFile = new File(MediaFileHelper.getInstance(activityContext).getFilesPath("temp_photo.jpg"));
                    ContentResolver cr = getContentResolver();
                    InputStream contentStream = cr.openInputStream(Objects.requireNonNull(data.getData()));
                    OutputStream outStream = new FileOutputStream(tempFile);
                    copyStream(Objects.requireNonNull(contentStream), outStream);
                    outStream.close();
                    contentStream.close();

                    startCrop();
                } catch (Exception exception) {
                    // Any failure in opening or copying is logged, and the crop screen is then not
                    // opened.
                    AppLog.logException(exception);
                }
            } else if(requestCode == 100){
                // The camera has already written the image into tempFile through EXTRA_OUTPUT, so
                // cropping starts directly.
                startCrop();
            }
            else if (requestCode == 6 && null != data) {
                String croppedPath = data.getStringExtra("image-path");

                if (null == croppedPath) {
                    return;
                }
                selectedPath = croppedPath;

                photoImageView.setEnabled(false);
                File imageFile = new File(selectedPath);
                if (imageFile.exists()) {
                    photoBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

                    // Each upload gets a newly generated name, which onResponse stores after the
                    // server accepts it.
                    fileName = FileNames.newUserImageName(userId);

                    File destFile = new File(selectedPath);

                    if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable()) {
                        String pleaseElaborateTxt = activityContext.getResources().getString(R.string.pls_wait);
                        showProgressDialog(pleaseElaborateTxt);

                        JSONObject paramsObj = new JSONObject();
                        try {
                            // The upload sends an empty chatId with the new file name; the cropped
                            // file itself goes as the body.
                            paramsObj.put("chatId", "");
                            paramsObj.put("fileName", fileName);

                            ApiClient.getInstance(activityContext).uploadProfileImage(526, paramsObj, destFile, responseListener);
                        } catch (JSONException e) {
                            AppLog.logException(e);
                        }
                    } else {
                        String internetUnavailable = getString(R.string.internet_not_available);
                        DialogHelper2.create(activityContext).showPlainMessage(internetUnavailable);
                    }
                }
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profile_photo);
        activityContext = this;
        // activityContext and responseListener are set before initViews, whose preference read and
        // later API calls use them.
        responseListener = this;
        initViews();
        // Must follow initViews, because loading the photo uses the image view and progress bar
        // that initViews binds.
        checkStoragePermission();
        // Registered after initViews because the photo click listener needs photoImageView to be
        // bound.
        setClickListeners();
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case storageRequestCode:
                // Each case resumes the action that asked for the permission, only when the first
                // result is a grant; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareTempFile();
                }
                break;
            case pickPhotoRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoSourceDialog();
                }
                break;
            case cameraRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
        }
    }

    // Returns the downloaded file, or null when the address or target path could not be set up
    // or the transfer failed
    private File downloadFile(String address) {
        URL url;
        InputStream is = null;
        File file = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;
        try {
            url = new URL(address);
            // The target path comes from the fileName field, so it matches the name passed on to
            // onFileDownloaded.
            String path = MediaFileHelper.getInstance(activityContext).getFilesPath(fileName);
            file = new File(path);

            // Deleting an existing copy first keeps old content from remaining when the new
            // transfer writes nothing.
            if (file.exists()) {
                file.delete();
            }

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // On any status other than 200 the stream stays null, the loop writes nothing, and an
            // empty file comes back, which downloadPhoto treats as failure.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((is != null) && ((len1 = is.read(buffer)) > 0)) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
            if (file.length() > 0) {
                // Only a file with content is registered in the media store.
                addToMediaStore(file, fileName);
            }
        } catch (Exception e) {
            AppLog.logException(e);
            // A transfer broken off midway leaves no partial file behind.
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            try {
                if (fos != null) {
                    // Closing the stream a second time after the close in the try block has no
                    // effect; this close matters when an exception skipped the earlier one.
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    private void downloadInBackground(String url, String fileName) {
        // getExecutor runs the download off the main thread; downloadPhoto posts the outcome back
        // to the UI thread.
        getExecutor().execute(() -> downloadPhoto(url, fileName));
    }

    private Uri getTempPhotoUri(Context context) {
        // The authority has to match a FileProvider registered for this package, or getUriForFile
        // throws.
        String authority = context.getApplicationContext().getPackageName() + ".file_provider.GenericFileProvider";
        return FileProvider.getUriForFile(context, authority, tempFile);
    }

    private String buildPhotoPath() {
        if (userId != null) {
            String basePath = ChatTextUtils.getServerUrl(getApplicationContext(), 3);
            // Joins the server base with the user folder and the stored name plus ".jpg", for
            // example base + "userId_42/abc.jpg".
            return basePath + "userId_" + userId + "/" + fileName + ".jpg";
        }

        return null;
    }
}
