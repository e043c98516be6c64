/*
 * Shows one checklist image full screen, using a file name and request id taken from the launching
 * intent. On Android 6.0 and later it first asks for write-external-storage permission. loadImage
 * runs only once that permission is granted, either directly from onCreate or from
 * onRequestPermissionsResult, and a denial closes the screen. loadImage shows a file that already
 * exists at the given name; otherwise it builds a URL from the request id and name and hands it to
 * ImageDownloadTask. That task streams the image to a local file off the main thread and registers
 * a non-empty file with the Media Store. Back on the main thread it then displays the file, or
 * shows an error dialog whose OK button closes the screen.
 */
package com.caltebex.android.Modules.CheckList.Activities;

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

import com.caltebex.android.Modules.BaseActivities.BaseActivity;
import com.caltebex.android.R;
import com.caltebex.android.Utilities.customViews.DialogUtils;
import com.instabug.apm.aly;
import com.instabug.apm.amc;
import com.instabug.apm.amg;
import com.instabug.apm.amh;
import com.instabug.apm.amn;
import com.instabug.apm.networkinterception.URLConnectionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GMMImageFullViewChecklistActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * Read from the intent extra; used as the local path that fileExists checks, as the last URL
     * segment, and as the Media Store title.
     */
    private String imageFileName;
    private ProgressBar progressBar;
    /**
     * Middle segment of the download URL, between the base returned by amn.a and the file name.
     */
    private String requestId;
    /**
     * Kept so the download task can pass it to amg.a after onCreate has returned.
     */
    Context context;
    /**
     * Ties the storage permission prompt in onCreate to its answer in onRequestPermissionsResult;
     * both must use this same value.
     */
    private final int permissionRequestCode = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        /**
         * This makes the Activity to display only Image in Full-Screen/Full Size
         */
        if (Build.VERSION.SDK_INT > 12) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        } else if (Build.VERSION.SDK_INT > 10) {
            setTheme(android.R.style.Theme_Holo_Light);
        }

        setContentView(R.layout.image_view_full_size_activity);
        bindViews();

        // Must run before loadImage, which reads imageFileName and requestId.
        readIntentExtras();

        // Runtime permissions exist from API 23; below that the install-time grant applies, so the
        // image loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(GMMImageFullViewChecklistActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(GMMImageFullViewChecklistActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                loadImage();
            }
        } else {
            loadImage();
        }
    }

    private void loadImage() {
        if (imageFileName == null) {

            finish();
        }

        // A name that aly.a rejects gets the invalid-file toast instead of a load attempt.
        if (!aly.a(imageFileName)) {

            // A file already on disk at the given name is shown directly, with no network call.
            if (fileExists(imageFileName)) {
                displayImage(imageFileName);
            } else {

                String imageUrl = buildImagePath();
                if (imageUrl != null) {
                    // The URL reaches doInBackground as params[0] and the file name as params[1].
                    new ImageDownloadTask().execute(imageUrl, imageFileName);
                } else {
                    String msg = getApplicationContext().getResources().getString(R.string.invalid_file);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            String msg = getApplicationContext().getResources().getString(R.string.invalid_file);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the closing animation pair after the activity finishes.
        overridePendingTransition(R.anim.close_pop_up_entry, R.anim.close_pop_up_exit);
    }

    private String buildImagePath() {
        // No slash is inserted after the base; for example, base B, request id 42 and name a.png
        // give B42/a.png.
        return amn.a(getApplicationContext(), 7)+requestId + "/" +imageFileName;
    }

    /**
     * checks whether the image file exists
     */
    private boolean fileExists(String imageFileName) {
        File imgFile = new File(imageFileName);

        if (!imgFile.exists()) {
            return false;
        }

        return true;
    }

    /**
     * displays the image bitmap into the imageview
     */
    private void displayImage(String imageFileName) {

        File imgFile = new File(imageFileName);

        if (imgFile.exists() || imgFile.length() > 0) {
            // Decodes the whole file at full resolution into a single bitmap.
            Bitmap originalImageBitmap = BitmapFactory.decodeFile(imageFileName);
            imageView.setImageBitmap(originalImageBitmap);

        } else {
            String msg = getApplicationContext().getResources().getString(R.string.sd_card_not_found);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method will initialize all the views
     */
    private void bindViews() {
        imageView = findViewById(R.id.iv_image_touch);
        imageView.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.progressBar1);
        // Starts hidden; the download task shows it only while it is running.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Read the intent extras
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        // Either extra may be absent, which leaves the field null.
        imageFileName = intent.getStringExtra("image_file_name");
        requestId = intent.getStringExtra("requestid");
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPreExecute and onPostExecute on the
     * main thread; as an inner class it reads the activity's fields and views directly.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return downloadSucceeded(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * Downloads params[0] and reports whether a non-empty file was written
         */
        protected Boolean downloadSucceeded(String... params) {

            boolean result = false;
            // A null file means the download threw; a zero-length file means no bytes arrived.
            File imgFile = downloadToFile(params[0], params[1]);

            if (imgFile != null && imgFile.length() > 0) {

                result = true;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the downloaded image or an error dialog
         */
        protected void showResult(Boolean isDownloaded) {

            // Hidden in both outcomes so the spinner does not remain after the task ends.
            progressBar.setVisibility(View.GONE);

            if (!isDownloaded) {
                // Show error alert
                String msg = getResources().getString(R.string.download_image_not_available);
                showErrorDialog(msg);
            } else {
                // Shows the path that amg.a(context).b gives for the name, which is the same path
                // downloadToFile wrote to.
                displayImage(amg.a(context).b(GMMImageFullViewChecklistActivity.this.imageFileName));
            }
            super.onPostExecute(isDownloaded);
        }

        /**
         * This will download the image from the given urlString
         * return "null" when the target file could not be prepared
         */
        private File downloadToFile(String urlString, String fileName) {
            File downloaded = null;
            HttpURLConnection httpConnection = null;
            InputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                amh.a("gmm", "downloadUrl : " + urlString);
                URL downloadUrl = new URL(urlString);
                // The target path comes from amg.a(context).b, not from imageFileName directly.
                File imgFile = new File(amg.a(context).b(imageFileName));
                // This is set before the request and cleared if the request throws. The length
                // check in downloadSucceeded then decides success.
                downloaded = imgFile;

                // Deleting any earlier file first means the later length check reflects only this
                // download.
                if (imgFile.exists()) {
                    imgFile.delete();
                }

                // Opened through Instabug's URLConnectionHandler rather than
                // downloadUrl.openConnection.
                httpConnection = (HttpURLConnection) URLConnectionHandler.openConnection(downloadUrl);
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // For any other status the input stream stays null, so the read below throws; the
                // catch then deletes the empty file just created and returns null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    fileInputStream = httpConnection.getInputStream();
                }

                fileOutputStream = new FileOutputStream(imgFile);
                httpConnection.getContentLength();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                assert fileInputStream != null;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((bufferLength = fileInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }

                // Closed here so the length check sees every written byte; closing it again in
                // finally does nothing more.
                fileOutputStream.close();
                if (imgFile.length() > 0) {
                    // Only a non-empty file is added to the Media Store.
                    saveToMediaStore(imgFile, imageFileName);
                }

                amh.a("test", "Image Saved in sdcard..");

            } catch (Exception ex) {
                ex.printStackTrace();
                // No partial file is left for loadImage to show later.
                if (downloaded != null) {
                    // Removes any empty or partial file written before the failure.
                    downloaded.delete();
                }
                downloaded = null;
            } finally {
                // Each close is wrapped separately, so a failure closing one stream still lets the
                // other stream close and the connection disconnect.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception ignored) {
                }
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return downloaded;
        }
    }

    /**
     * Registers the image in the Media Store
     */
    private void saveToMediaStore(File imgFile, String imageFileName) {


        // Fills the Media Store row by hand, including the raw _data path and _size columns.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, imageFileName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, imageFileName);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, amc.b());
        // The MIME type is fixed as image/png for every entry.
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        File parent = imgFile.getParentFile();
        String path = parent.toString().toLowerCase();
        String name = parent.getName().toLowerCase();
        // The bucket id is the hash of the lower-cased parent directory path, so files in the same
        // folder share one bucket; the lower-cased folder name is its label.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
        values.put("_size", imgFile.length());
        values.put("_data", imgFile.getAbsolutePath());
        getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * error dialog
     */
    private void showErrorDialog(String message) {

        DialogUtils.showMessageDialog(GMMImageFullViewChecklistActivity.this, message, getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pressing OK closes the viewer, so a failed download does not leave an
                        // empty screen behind.
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadImage();
                } else {
                    finish();
                }
                return;
            }
        }
    }

}
