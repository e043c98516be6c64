/*
 * Runs one ContentResolver query on a background thread, using a QueryBuilder's uri, selection,
 * arguments and sort order, then passes the Cursor to a CursorCallback on the main thread. The
 * task never closes the cursor, so whoever receives it is responsible for closing it.
 */
package app.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

public class CursorQueryTask extends AsyncTask<Void, Void, Cursor> {

    @Nullable
    private final QueryBuilder query;
    private final Context context;
    public final CursorCallback listener;

    public CursorQueryTask(Context context,
                           @Nullable final QueryBuilder query,
                           final CursorCallback listener) {
        this.context = context;
        this.query = query;
        this.listener = listener;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        return queryCursor(params);
    }

    @Override
    protected void onPostExecute(final Cursor cursor) {
        deliverResult(cursor);
    }

    /**
     * A null query returns a null cursor without querying, and that null is still delivered to the
     * listener. The resolver comes from the application context, and the null projection requests
     * all columns.
     */
    protected Cursor queryCursor(final Void... ignored) {
        if (query == null) {
            return null;
        }
        final ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        Cursor cursor = contentResolver.query(query.uri, null, query.selection, query.selectionArgs,query.sortOrder);
        return cursor;
    }

    /**
     * The cursor is passed on as is, so the listener must handle null.
     */
    protected void deliverResult(final Cursor cursor) {
        if (listener != null) {
            listener.onCursorLoaded(cursor);
        }
    }

    public interface CursorCallback {
        void onCursorLoaded(final Cursor cursor);
    }
}
