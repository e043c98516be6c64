package app.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import app.chat3.StringRes;

import com.elrevio.messageboxcore.preferences.AppPreferences2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileHelper {
    private static Context appContext;
    private static MediaFileHelper instance = new MediaFileHelper();

    public static MediaFileHelper getInstance(Context appContext) {
        // Every call replaces the stored context, so the last caller's context is the one all
        // later methods use.
        MediaFileHelper.appContext = appContext;

        // instance is created eagerly at class load, so this branch never runs.
        if (instance == null) {
            instance = new MediaFileHelper();
        }

        return instance;
    }

    /**
     * Guesses the file name from the link.
     * @param link
     * @return
     */
    public String guessFileName(String link) {
        return URLUtil.guessFileName(link, null, null);
    }

    /**
     * Helper method to get File's path, returns the absolute path
     *
     * @param fileName - Name of file
     *
     * @return
     */
    public String getFilesPath(String fileName) {
        return new File(appContext.getFilesDir(), fileName).getAbsolutePath();
    }

    public String getProfileFilePath(String fileName){
        String dir = appContext.getResources().getString(StringRes.appName) + "/Profile";
        // The folder is named after the app and sits under external storage, e.g.
        // "<appName>/Profile".
        File f = new File(Environment.getExternalStorageDirectory().getPath(), dir);
        if (!f.exists()) {
            f.mkdirs();
        } else if (!f.isDirectory() && f.canWrite()) { // if its not a directory means exists with same name, if exists with same name and it is writable we can delete it and create a folder
            f.delete();
            f.mkdirs();
        }
        return f.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Helper method to build a timestamped image file path
     *
     * @return - Image file to be written
     */
    public File createImageFile() {
        // The gallery flag decides between app-private storage and the shared Pictures folder;
        // both use a "MessageBox" subfolder.
        File picturesDir = AppPreferences2.getInstance(appContext).isGalleryFlag() ? new File(appContext.getFilesDir(), "MessageBox") :  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MessageBox");

        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        } else if (!picturesDir.isDirectory() && picturesDir.canWrite()) {
            picturesDir.delete();
            picturesDir.mkdirs();
        }

        // Names have one-second resolution, e.g. IMG_20240105_134501.jpg, so two captures in the
        // same second get the same file.
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(picturesDir.getPath() + File.separator + imageFileName + ".jpg");
    }

}
