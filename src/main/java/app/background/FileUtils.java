package app.background;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.util.Locale;

/**
 * File helpers for attachments picked from the device: the local path and shown name of a picked
 * file, its extension, and a readable size.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The local path of a picked file: the path of a file:// URI, or the stored path (the
     * media "_data" column) of a content:// URI; null when the provider keeps no path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The name the file is shown under (its display name), or the last path segment when the
     * provider gives none.
     */
    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                // fall back to the path below
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The extension after the last dot, without the dot ("pdf" for "a/b.pdf"); "" when there is
     * none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1);
    }

    /**
     * A size in bytes as "512 B", "1.5 KB" or "2.3 MB".
     */
    public static String formatFileSize(int bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }
}
