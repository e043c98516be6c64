package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppLog;

/**
 * Shrinks picked or captured images before they are sent: as a JPEG file in the app's files
 * folder, or as Base64 text for the chat preview.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Writes the bitmap, scaled so that its longer side is at most 1280 px, as a JPEG named
     * fileName in the app's files folder, where MediaFileHelper.getFilesPath finds it. Returns
     * the file's path, or null when it cannot be written (the caller then sends the original file
     * at sourcePath).
     */
    public String compressToFile(Context context, String sourcePath, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File out = new File(context.getFilesDir(), fileName);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled(bitmap).compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * The scaled bitmap as Base64 JPEG text.
     */
    public String compressBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaled(bitmap).compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    private Bitmap scaled(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE || longer == 0) {
            return bitmap;
        }
        float ratio = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * ratio), Math.round(height * ratio), true);
    }
}
