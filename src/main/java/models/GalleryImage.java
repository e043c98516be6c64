package models;

import android.net.Uri;

/**
 * One image of the device gallery, by its media-store id and content URI.
 */
public class GalleryImage {
    private final int id;
    private final Uri uri;

    public GalleryImage(int id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }
}
