package net.sqlcipher;

/**
 * Stand-in for SQLCipher's {@code net.sqlcipher.CursorWrapper}: an Android cursor seen as a
 * SQLCipher {@link Cursor}. Every call goes to the wrapped Android cursor.
 */
public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

    public CursorWrapper(android.database.Cursor cursor) {
        super(cursor);
    }
}
