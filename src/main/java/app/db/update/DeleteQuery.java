package app.db.update;

import android.net.Uri;

/**
 * One content-provider delete: the table uri and the where clause with its arguments, run later
 * by MessageBoxStore.deleteByQuery.
 */
public class DeleteQuery {
    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;

    public DeleteQuery(Uri uri, String selection, String[] selectionArgs) {
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
