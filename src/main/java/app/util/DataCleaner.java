package app.util;

import android.content.Context;

import app.provider.DbUris;

public class DataCleaner {

    /**
     * Deletes every row of each listed table through the content provider with no selection; the
     * order may matter if the provider enforces relations.
     */
    public void clearAllTables(Context context) {
        context.getContentResolver().delete(DbUris.TABLE_URI_28, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_29, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_2, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_4, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_6, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_3, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_1, null, null);

        context.getContentResolver().delete(DbUris.TABLE_URI_5, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_7, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_11, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_14, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_13, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_12, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_9, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_15, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_16, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_8, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_18, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_19, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_20, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_21, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_22, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_23, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_24, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_25, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_26, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_27, null, null);
        context.getContentResolver().delete(DbUris.TABLE_URI_32, null, null);

        // Cancels the fixed system notifications after the data is gone.
        new NotificationHelper(context).cancelSystemNotifications();
    }
}
