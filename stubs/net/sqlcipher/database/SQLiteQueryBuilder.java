package net.sqlcipher.database;

import net.sqlcipher.Cursor;

/**
 * Stand-in for SQLCipher's {@code net.sqlcipher.database.SQLiteQueryBuilder}: Android's own
 * {@link android.database.sqlite.SQLiteQueryBuilder}, run on the Android database behind the
 * stand-in {@link SQLiteDatabase}.
 */
public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder =
            new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public String getTables() {
        return builder.getTables();
    }

    public void setDistinct(boolean distinct) {
        builder.setDistinct(distinct);
    }

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return SQLiteDatabase.wrap(builder.query(db.getAndroidDatabase(), projectionIn, selection,
                selectionArgs, groupBy, having, sortOrder));
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder, String limit) {
        return SQLiteDatabase.wrap(builder.query(db.getAndroidDatabase(), projectionIn, selection,
                selectionArgs, groupBy, having, sortOrder, limit));
    }
}
