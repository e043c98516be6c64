package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's {@code SQLiteDatabaseHook}: called around keying an encrypted
 * database. The stand-in database is not encrypted, so the hooks are called before and after
 * opening.
 */
public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
