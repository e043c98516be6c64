package app.provider;

import android.net.Uri;

/**
 * One content resolver query for {@link CursorQueryTask}: the table URI, selection with its
 * arguments, and sort order.
 */
public class QueryBuilder {

    public final Uri uri;
    public final String selection;
    public final String sortOrder;
    public final String[] selectionArgs;

    /** Which list the query loads (callers number their lists); not part of the query itself. */
    public int type;

    public QueryBuilder(Uri uri, String selection, String sortOrder, String[] selectionArgs) {
        this.uri = uri;
        this.selection = selection;
        this.sortOrder = sortOrder;
        this.selectionArgs = selectionArgs;
    }

    public void setType(int type) {
        this.type = type;
    }
}
