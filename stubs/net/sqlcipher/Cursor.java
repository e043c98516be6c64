package net.sqlcipher;

/**
 * Stand-in for SQLCipher's {@code net.sqlcipher.Cursor}. SQLCipher's native library does not load
 * on the JVM, so the store runs on Android's own SQLite; this cursor type is Android's cursor.
 */
public interface Cursor extends android.database.Cursor {
}
