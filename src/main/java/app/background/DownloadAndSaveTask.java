/*
 * Downloads one URL to an app file and reports success or failure to a listener by tag.
 * doInBackground calls download, which hands the url and fileName fields to downloadFile. That
 * method streams the response into a "_temp" file, copies a non-empty temp file to the final path,
 * deletes the temp file and, for the Image media type, also inserts a copy into the shared
 * MediaStore pictures collection. A non-empty final file counts as success, and onPostExecute
 * passes the Boolean to notifyResult, which calls the matching listener method with callbackTag.
 */
package app.background;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

import com.caltebex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.callback.DownloadCallback;
import app.util.AppLog;
import app.util.MediaFileHelper;
import app.util.StringUtils;

public class DownloadAndSaveTask extends AsyncTask {

    String url,fileName;
    String callbackTag, mediaType;
    DownloadCallback listener;
    Context context;

    public DownloadAndSaveTask(Context context, String fName, String url, String callbackTag, String mediaType, DownloadCallback listener) {
        this.context = context;
        this.fileName = fName;
        this.url = url;
        this.callbackTag = callbackTag;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    /**
     * Returns the saved file, or null when the server answered anything but 200, sent an empty
     * body, or any step threw.
     */
    private File downloadFile(String urlStr, String fName) {
        File file = null;
        try {
            URL url = new URL(urlStr);
            String dummyFilePath = MediaFileHelper.getInstance(context).getFilesPath(fName + "_temp");
            File dummy = new File(dummyFilePath);
            // A leftover temp file from an earlier run is removed first so its bytes cannot count
            // towards the length check below.
            if (dummy.exists()) {
                dummy.delete();
            }
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = null;
                // Only the body of an HTTP 200 OK response is saved
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                }

                // Opening the stream always creates the temp file; with a null inputStream the
                // loop never runs and the file stays at 0 bytes.
                try (FileOutputStream output = new FileOutputStream(dummy)) {

                    byte[] data = new byte[1024];

                    int count;
                    while (inputStream != null && (count = inputStream.read(data)) > 0) {
                        output.write(data, 0, count);
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } finally {
                // The connection is released in finally even when reading or writing throws.
                urlConnection.disconnect();
            }

            // Zero length means a non-200 reply or an empty body; file stays null and download
            // reports FALSE.
            if (dummy.length() > 0) {
                String filePath = MediaFileHelper.getInstance(context).getFilesPath(fName);
                file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }

                try (InputStream in = new FileInputStream(dummy);
                     OutputStream out = new FileOutputStream(file)) {

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends a
                    // loop tested with > 0.
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);
                    }
                }

                // The temp file is removed only after the copy completes; if the copy throws, the
                // catch below deletes the partial target instead.
                dummy.delete();

                // The type is compared case-insensitively, so "image" or "IMAGE" also goes to the
                // gallery; any other or empty type only keeps the app file.
                if (!StringUtils.isEmptyOrNull(mediaType)) {
                    if (mediaType.equalsIgnoreCase("Image")) {
                        addToGallery(context.getContentResolver(), filePath, fName);
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logError(ex);
            // file is non-null only once the final path was chosen, so a failure before that point
            // has nothing to delete.
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file;
    }

    /**
     * Scales source to exactly scaledWidth by scaledHeight, registers a thumbnail row for image
     * origId and writes the scaled bitmap into it as a quality-100 JPEG.
     */
    private static Bitmap createThumbnail(ContentResolver cr, Bitmap source, long origId, float scaledWidth, float scaledHeight, int kind){

        Matrix matrix = new Matrix();
        // Separate x and y factors give the exact target size whatever the aspect ratio: a 400x200
        // source with 50x50 targets scales by 0.125 and 0.25, both ending at 50 pixels.
        matrix.setScale(scaledWidth/source.getWidth(), scaledHeight/source.getHeight());
        Bitmap miniThumbnail = Bitmap.createBitmap(source,0,0, source.getWidth(), source.getHeight(), matrix,true);

        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND,kind);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int)origId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, miniThumbnail.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, miniThumbnail.getWidth());
        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream thumbOut = cr.openOutputStream(url);
            miniThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return miniThumbnail;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Ignores its urls argument and always uses the url and fileName fields set by the
     * constructor.
     */
    protected Boolean download(String... urls) {
        File f = downloadFile(url, fileName);
        // Success needs a file with at least one byte; downloadFile already returns null on
        // failure, so the length test is a second guard.
        if (f != null && f.length() > 0) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);

        // Auto-unboxing throws if result is null, and listener is called without a null check, so
        // one must be supplied.
        if (result) {
            listener.onDownloadComplete(callbackTag);
        }
        else {
            listener.onDownloadFailed(callbackTag);
        }
    }

    /**
     * Publishes the file at srcPath as a JPEG under Pictures in a folder named by the app_name
     * resource, then tries to register a 50x50 micro thumbnail for it.
     */
    public void addToGallery(ContentResolver cr, String srcPath, String fileName) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        long dateTaken = System.currentTimeMillis();
        // DATE_ADDED and DATE_MODIFIED are in seconds while DATE_TAKEN stays in milliseconds: 5432
        // ms becomes 5 for the first two.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                + File.separator + context.getResources().getString(R.string.app_name));

        Uri url = null;

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // With no source path the freshly inserted row is removed again so no empty entry
            // stays in the collection.
            if (srcPath == null) {
                cr.delete(url, null, null);
                return;
            }

            try (FileInputStream fIn = new FileInputStream(srcPath);
                 OutputStream imageOut = cr.openOutputStream(url)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = fIn.read(buf)) > 0) {
                    imageOut.write(buf, 0, len);
                }
            }

            // Thumbnail errors are caught and logged here, apart from the outer catch, so a failed
            // thumbnail does not remove the saved image.
            try {
                long id = ContentUris.parseId(url);
                Bitmap pic = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                createThumbnail(cr, pic, id,50f, 50f, MediaStore.Images.Thumbnails.MICRO_KIND);
            } catch (Exception thumbEx) {
                AppLog.logError(thumbEx);
            }
        } catch (Exception ex) {
            // Any failure while inserting or copying removes the row, if one was inserted, so a
            // partial image is not left in the collection.
            if (url != null) {
                cr.delete(url, null, null);
            }
        }
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs on a worker thread; the Boolean is delivered to onPostExecute on the main thread.
        return  download();
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Boolean) o);
    }
}
