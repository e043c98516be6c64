package net.sqlcipher;

/**
 * Stand-in for SQLCipher's {@code net.sqlcipher.DatabaseUtils}, which copies Android's helpers
 * (sqlEscapeString, ...). Here they are Android's own.
 */
public class DatabaseUtils extends android.database.DatabaseUtils {
}
