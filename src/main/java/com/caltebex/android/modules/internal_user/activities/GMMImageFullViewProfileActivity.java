/*
 * Shows a user's profile image full screen, using a local copy at the profile path when it exists
 * and is not empty, and downloading it otherwise. onCreate reads the file name, with ".jpg" added,
 * and the user id. On API 33 and above it loads at once; below that it first needs the
 * WRITE_EXTERNAL_STORAGE permission and closes if the permission is denied. ImageDownloadTask
 * downloads the file on a background thread into the profile path and adds it to MediaStore. Its
 * onPostExecute then shows the image, or shows a dialog whose OK closes the screen.
 */
package com.caltebex.android.modules.internal_user.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caltebex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.MediaFileHelper;
import app.util.ChatTextUtils;
import app.chat.mention.DialogHelper2;

import ui2.BaseActivity;

public class GMMImageFullViewProfileActivity extends BaseActivity {
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * The request code 102 must match the case checked in onRequestPermissionsResult.
     */
    Context context; private final int PERMISSION_REQUEST_CODE = 102;
    private String fileName; private int userId;

    /**
     * Decodes the whole file at full size on the calling thread.
     */
    private void showImage(String photoPath) {
        File f = new File(photoPath);
        // A missing or empty file triggers the message. Otherwise the file is decoded and shown.
        if (!f.exists() || f.length() <= 0) {
            String message = getApplicationContext().getResources().getString(R.string.sd_card_not_found);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Bitmap photoBitmap = BitmapFactory.decodeFile(photoPath);
            imageView.setImageBitmap(photoBitmap);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The extension is always appended. A missing extra gives "null.jpg", because Java
        // concatenation turns null into "null".
        fileName = intent.getStringExtra("image_file_name") + ".jpg";
        userId = intent.getIntExtra("userId", 0);
    }

    private String buildImageUrl() {
        // The URL is the server base for selector 5 followed by userId, "/" and the file name. For
        // example, user 12 and "abc.jpg" give base + "12/abc.jpg".
        return ChatTextUtils.getServerUrl(getApplicationContext(), 5) + userId + "/" + fileName;
    }

    private void findViews() {
        imageView = (ImageView) findViewById(R.id.iv_image_touch);
        imageView.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.GONE);
    }

    private void loadImage() {
        String filePath = MediaFileHelper.getInstance(context).getProfileFilePath(fileName);
        // An empty file left by an earlier failed download is downloaded again.
        if (fileExists(filePath) && new File(filePath).length() > 0) {
            showImage(filePath);
        } else {
            String photoUrl = buildImageUrl();
            if (photoUrl != null) {
                // params[0] is the URL and params[1] the name. The download path itself comes from
                // the fileName field.
                new ImageDownloadTask().execute(photoUrl, fileName);
            } else {
                String message = getApplicationContext().getResources().getString(R.string.invalid_file);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Adds a MediaStore image row for the downloaded file. Its bucket id is the hash of the
     * lowercased parent path, and its display name is the parent folder's name.
     */
    private void addToGallery(File file, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
        // MediaStore expects DATE_ADDED in seconds, so the milliseconds value is divided by 1000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        File parent = file.getParentFile();
        String path = parent.toString().toLowerCase();
        String name = parent.getName().toLowerCase();
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
        values.put("_size", file.length());
        values.put("_data", file.getAbsolutePath());

        GMMImageFullViewProfileActivity.this.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GMMImageFullViewProfileActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_full_size_activity);
        context = this;
        findViews();
        readIntentExtras();
        // From API 33 onward, loading starts without the storage permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            loadImage();
        } else {
            if (ContextCompat.checkSelfPermission(GMMImageFullViewProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GMMImageFullViewProfileActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            } else {
                loadImage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the result for code 102 is handled. Denial or a cancelled request closes the
        // screen.
        switch (requestCode) {
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImage();
                } else {
                    // permission denied, close the screen
                    finish();
                }
            }
        }
    }

    private class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on the UI thread before the download, and shows the spinner until onPostExecute
         * hides it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected Boolean doInBackground(String... params) {
            boolean fileDownloadedSuccessfully = false;
            // Download the file

            File file = downloadImage( /*parent_url */params[0],params[1]);
            // Success means a non-empty file exists at the profile path; a download broken off
            // midway returns null.
            if(file != null && file.length() > 0){
                fileDownloadedSuccessfully = true;
            }
            return fileDownloadedSuccessfully;
        }

        /**
         * Runs on the UI thread. Failure shows a dialog, and success reloads from the profile path
         * rather than from the returned file.
         */
        protected void onPostExecute(Boolean isFileDownloadedSuccessfully) {
            progressBar.setVisibility(View.GONE);
            if (!isFileDownloadedSuccessfully) {
                // Show an error dialog that closes the screen
                String errorImage = getResources().getString(R.string.download_image_not_available);
                DialogHelper2.create(context)
                        .showPlainMessageWithOk(getResources().getString(R.string.download_image_not_available),
                                view1 -> closeActivity(view1));
            } else {
                String filePath = MediaFileHelper.getInstance(context).getProfileFilePath(fileName);
                showImage(filePath);
            }
            super.onPostExecute(isFileDownloadedSuccessfully);
        }

        private void closeActivity(View v) {
            GMMImageFullViewProfileActivity.this.finish();
        }

        /**
         * Deletes any old file at the profile path, streams the HTTP body into it, and returns the
         * file. On any exception it returns null.
         */
        private File downloadImage(String downloadUrl, String imageName) {
            File file = null;
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutput = null;
            try {
                AppLog.logInfo("gmm", "downloadUrl : " + downloadUrl);
                URL url = new URL(downloadUrl);
                String filepath = MediaFileHelper.getInstance(context).getProfileFilePath(fileName);
                file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // On a non-OK response the stream stays null, so read throws. The catch then
                // deletes the file and returns null, which counts as failure.
                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                }
                fileOutput = new FileOutputStream(file);
                final int totalSize = urlConnection.getContentLength();
                // Copies in 1 KB chunks until read reports no more bytes.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bytesRead);
                }
                fileOutput.close();
                // Only a non-empty file is added to MediaStore.
                if(file.length() > 0){
                    addToGallery(file, fileName);
                }
                AppLog.logInfo("test", "Image Saved in sdcard..");
            } catch (Exception ee) {
                AppLog.logException(ee);
                // No empty or partial file is left for loadImage to show later.
                if (file != null) {
                    file.delete();
                }
                file = null;
            } finally {
                try {
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // Pass the file onto the caller
            return file;
        }
    }

}
