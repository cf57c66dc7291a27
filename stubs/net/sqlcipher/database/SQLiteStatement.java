// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: SQLCipher's native libraries
// are built for Android only and can't load on the JVM, so this package works over
// android.database.sqlite and stores data unencrypted.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/**
 * Wraps an Android statement; Android's SQL exceptions are thrown on as net.sqlcipher.SQLException.
 */
public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement mStatement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        mStatement = statement;
    }

    public void bindLong(int index, long value) {
        mStatement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        mStatement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        mStatement.bindString(index, value);
    }

    public void bindNull(int index) {
        mStatement.bindNull(index);
    }

    public long executeInsert() {
        try {
            return mStatement.executeInsert();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.rethrow(e);
        }
    }

    public int executeUpdateDelete() {
        try {
            return mStatement.executeUpdateDelete();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.rethrow(e);
        }
    }

    public void close() {
        mStatement.close();
    }
}
