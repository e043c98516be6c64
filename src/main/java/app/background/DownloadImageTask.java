/*
 * Downloads one URL into an app file and tells a listener by tag whether it worked. download
 * passes the url and fileName fields to downloadFile, which streams a 200 response into a "_temp"
 * file and copies a non-empty temp file to the final path. For the Image media type it then adds a
 * copy to the shared MediaStore pictures collection unless the gallery preference flag is set. A
 * non-empty result file means success; onPostExecute hands that Boolean to notifyResult, which
 * calls onDownloadComplete or onDownloadFailed with callbackTag.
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
import com.elrevio.messageboxcore.preferences.AppPreferences2;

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

public class DownloadImageTask extends AsyncTask {

    String url,fileName;
    String callbackTag, mediaType;
    DownloadCallback listener;
    Context context;
    boolean enabled;

    public DownloadImageTask(Context context, String fName, String url, String callbackTag, String mediaType, DownloadCallback listener) {
        this.context = context;
        this.fileName = fName;
        this.url = url;
        this.callbackTag = callbackTag;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    /**
     * Returns the final file, or null on a non-200 reply, an empty body or any exception, which is
     * logged.
     */
    private File downloadFile(String urlStr, String fName) {
        File file = null;
        // Declared outside the try so the finally block can disconnect it on every path, including
        // exceptions.
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            String dummyFilePath = MediaFileHelper.getInstance(context).getFilesPath(fName + "_temp");
            File dummy = new File(dummyFilePath);
            // A leftover temp file is removed first so stale bytes cannot pass the length check
            // below.
            if (dummy.exists()) {
                dummy.delete();
            }
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inputStream = null;
            // Only the body of an HTTP 200 OK response is saved
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            }

            // Always creates the temp file; when inputStream is null the loop is skipped and the
            // file stays empty.
            try (FileOutputStream output = new FileOutputStream(dummy)) {

                byte[] data = new byte[1024];

                int count;
                while (inputStream != null && (count = inputStream.read(data)) > 0) {
                    output.write(data, 0, count);
                }
            }
            if (inputStream != null) {
                inputStream.close();
            }

            // An empty temp file means nothing usable arrived, so no target is created and file
            // stays null.
            if (dummy.length() > 0) {
                String filePath = MediaFileHelper.getInstance(context).getFilesPath(fName);
                File target = new File(filePath);
                if (target.exists()) {
                    target.delete();
                }

                try (InputStream in = new FileInputStream(dummy);
                     OutputStream out = new FileOutputStream(target)) {

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0){
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // A failed copy removes the partial target and rethrows, so the outer catch
                    // logs it and the method returns null.
                    target.delete();
                    throw e;
                }
                // Assigned only after a complete copy, so a null return means no finished target
                // came from this call.
                file = target;

                dummy.delete();

                if (!StringUtils.isEmptyOrNull(mediaType)) {
                    if (mediaType.equalsIgnoreCase("Image")) {
                        addToGallery(context.getContentResolver(), filePath, fName);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged, not rethrown; the caller sees them only as a null file and a
            // FALSE result.
            AppLog.logException(ex);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    /**
     * Scales source to scaledWidth by scaledHeight, inserts a thumbnail row linked to origId and
     * writes the scaled bitmap into it as a quality-100 JPEG; an I/O failure returns null.
     */
    private static Bitmap createThumbnail(ContentResolver cr, Bitmap source, long origId, float scaledWidth, float scaledHeight, int kind){

        Matrix matrix = new Matrix();
        // Each axis gets its own factor: a 200x100 source with 50x50 targets scales by 0.25 and
        // 0.5, giving exactly 50x50.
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
     * Ignores its urls argument and uses the url and fileName fields set by the constructor.
     */
    protected Boolean download(String... urls) {
        File f = downloadFile(url, fileName);
        // Success needs an existing file with at least one byte; downloadFile returns null on
        // every failure path it catches.
        if (f != null && f.length() > 0) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    protected void notifyResult(Boolean result) {
        super.onPostExecute(result);

        // Auto-unboxing throws on a null result, and listener is used without a null check, so one
        // must be supplied.
        if (result) {
            listener.onDownloadComplete(callbackTag);
        }
        else {
            listener.onDownloadFailed(callbackTag);
        }
    }

    public void addToGallery(ContentResolver cr, String srcPath, String fileName) {
        // When the gallery preference flag is set, the file stays only in app storage and nothing
        // is inserted into MediaStore.
        if (AppPreferences2.getInstance(context).isGalleryFlag()) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        long dateTaken = System.currentTimeMillis();
        // DATE_ADDED and DATE_MODIFIED take seconds, DATE_TAKEN milliseconds: 9876 ms is stored as
        // 9 in the first two.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // Places the entry under Pictures in a folder named by the app_name string resource.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                + File.separator + context.getResources().getString(R.string.app_name));

        Uri url = null;

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // With no source path the new row is deleted again so no empty entry remains.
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

            // Kept in its own try so a runtime error while building the thumbnail is ignored
            // without removing the image saved above.
            try {
                long id = ContentUris.parseId(url);
                Bitmap pic = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                // getThumbnail can return null, and scaling a null source would fail, so the micro
                // thumbnail is skipped then.
                if (pic != null) {
                    createThumbnail(cr, pic, id,50f, 50f, MediaStore.Images.Thumbnails.MICRO_KIND);
                }
            } catch (RuntimeException ignored) {
            }
        } catch (Exception ex) {
            // Any failure while inserting or copying removes the row, if one exists, so no partial
            // image is left behind.
            if (url != null) {
                cr.delete(url, null, null);
            }
        }
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs on a worker thread; the Boolean reaches onPostExecute on the main thread.
        return  download();
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Boolean) o);
    }
}
