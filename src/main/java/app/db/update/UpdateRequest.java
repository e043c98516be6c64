package app.db.update;

import android.content.ContentValues;
import android.net.Uri;

/**
 * One content-provider update: the table uri, the new values and the where clause with its
 * arguments, run later by MessageBoxStore.updateByQuery.
 */
public class UpdateRequest {
    private final Uri uri;
    private final String selection;
    private final ContentValues values;
    private final String[] selectionArgs;

    public UpdateRequest(Uri uri, String selection, ContentValues values, String[] selectionArgs) {
        this.uri = uri;
        this.selection = selection;
        this.values = values;
        this.selectionArgs = selectionArgs;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSelection() {
        return selection;
    }

    public ContentValues getValues() {
        return values;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
