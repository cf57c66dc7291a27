// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseHook: SQLCipher's native libraries
// are built for Android only and can't load on the JVM, so this package works over
// android.database.sqlite and stores data unencrypted.
package net.sqlcipher.database;

/**
 * Called by SQLiteDatabase.openDatabase before and after the key is set, before the key is checked.
 */
public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
