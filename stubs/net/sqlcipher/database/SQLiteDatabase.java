// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native libraries are
// built for Android only and can't load on the JVM, so this package works over
// android.database.sqlite and stores data unencrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps an Android database; Android's SQL exceptions are thrown on as net.sqlcipher.SQLException.
 * The key is not used to encrypt: a hash of it is kept in the file's header (application_id,
 * 0 for the empty key, as for a plain file), so opening a file with another key fails as SQLCipher
 * does. The SQLCipher statements passed to rawExecSQL are done on the plain files.
 */
public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CONFLICT_REPLACE = android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE;
    public static final int CONFLICT_ROLLBACK = android.database.sqlite.SQLiteDatabase.CONFLICT_ROLLBACK;

    private static final String LITERAL = "'((?:[^']|'')*)'";
    private static final Pattern CIPHER_PRAGMA = Pattern.compile(
            "\\s*PRAGMA\\s+(key|cipher_\\w+|kdf_iter)\\s*=\\s*(.*?)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ATTACH = Pattern.compile(
            "\\s*ATTACH\\s+(?:DATABASE\\s+)?" + LITERAL + "\\s+AS\\s+(\\w+)\\s+KEY\\s+" + LITERAL + "\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern EXPORT = Pattern.compile(
            "\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CREATE = Pattern.compile(
            "^(CREATE\\s+(?:UNIQUE\\s+|VIRTUAL\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+)(?:IF\\s+NOT\\s+EXISTS\\s+)?",
            Pattern.CASE_INSENSITIVE);

    /**
     * Never called by the app: it always passes null.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDatabase;
    private String mKey;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database, String key) {
        mDatabase = database;
        mKey = key;
    }

    /**
     * There are no native libraries to load.
     */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return openDatabase(path, password, factory, flags, null);
    }

    /**
     * The hook runs around the key being set (PRAGMA key in postKey replaces it); the key is
     * checked after postKey. A new or empty file takes the key.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags,
                                              SQLiteDatabaseHook hook) {
        boolean isNew = new File(path).length() == 0;
        SQLiteDatabase database;
        try {
            database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags), password);
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
        try {
            if (hook != null) {
                hook.preKey(database);
                hook.postKey(database);
            }
            database.checkKey("main", isNew, database.mKey);
        } catch (RuntimeException e) {
            database.close();
            throw e instanceof android.database.SQLException ? rethrow((android.database.SQLException) e) : e;
        }
        return database;
    }

    static SQLException rethrow(android.database.SQLException e) {
        SQLException exception = new SQLException(e.getMessage());
        exception.initCause(e);
        return exception;
    }

    private static int keyId(String key) {
        if (key == null || key.isEmpty()) {
            return 0;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return ByteBuffer.wrap(digest).getInt();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String unquote(String literal) {
        return literal.replace("''", "'");
    }

    private static String quoteName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Gives a new file the key, or checks the key of an existing one.
     */
    private void checkKey(String schema, boolean isNew, String key) {
        if (isNew) {
            mDatabase.execSQL("PRAGMA " + schema + ".application_id = " + keyId(key));
        } else if (DatabaseUtils.longForQuery(mDatabase, "PRAGMA " + schema + ".application_id", null) != keyId(key)) {
            throw new SQLException("file is not a database");
        }
    }

    /**
     * Copies the schema and rows of main into the attached database, as sqlcipher_export does:
     * virtual tables first (they make their own shadow tables), then each table and its rows,
     * then indexes, views and triggers. user_version is not copied.
     */
    private void export(String schema) {
        android.database.Cursor objects = mDatabase.rawQuery("SELECT type, name, sql, rootpage FROM main.sqlite_master"
                + " WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\'"
                + " ORDER BY CASE WHEN type = 'table' AND rootpage = 0 THEN 0 WHEN type = 'table' THEN 1 ELSE 2 END", null);
        try {
            while (objects.moveToNext()) {
                boolean isTable = "table".equals(objects.getString(0)) && objects.getLong(3) != 0;
                Matcher create = CREATE.matcher(objects.getString(2));
                mDatabase.execSQL(create.replaceFirst("$1" + (isTable ? "IF NOT EXISTS " : "") + schema + "."));
                if (isTable) {
                    mDatabase.execSQL("INSERT OR REPLACE INTO " + schema + "." + quoteName(objects.getString(1))
                            + " SELECT * FROM main." + quoteName(objects.getString(1)));
                }
            }
        } finally {
            objects.close();
        }
        if (DatabaseUtils.longForQuery(mDatabase,
                "SELECT count(*) FROM main.sqlite_master WHERE name = 'sqlite_sequence'", null) > 0) {
            mDatabase.execSQL("DELETE FROM " + schema + ".sqlite_sequence");
            mDatabase.execSQL("INSERT INTO " + schema + ".sqlite_sequence SELECT * FROM main.sqlite_sequence");
        }
    }

    /**
     * PRAGMA key sets the key to check, other cipher pragmas are accepted and ignored; ATTACH ...
     * KEY attaches the plain file with that key; sqlcipher_export('x') copies main into x.
     */
    public void rawExecSQL(String sql) {
        try {
            Matcher pragma = CIPHER_PRAGMA.matcher(sql);
            Matcher attach = ATTACH.matcher(sql);
            Matcher export = EXPORT.matcher(sql);
            if (pragma.matches()) {
                if (pragma.group(1).equalsIgnoreCase("key")) {
                    mKey = unquote(pragma.group(2).replaceAll("^'|'$", ""));
                }
            } else if (attach.matches()) {
                String path = unquote(attach.group(1));
                boolean isNew = new File(path).length() == 0;
                mDatabase.execSQL("ATTACH DATABASE ? AS " + attach.group(2), new Object[]{path});
                checkKey(attach.group(2), isNew, unquote(attach.group(3)));
            } else if (export.matches()) {
                export(export.group(1));
            } else {
                mDatabase.execSQL(sql);
            }
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    /**
     * Replaces the key kept in the file.
     */
    public void changePassword(String password) {
        try {
            mDatabase.execSQL("PRAGMA main.application_id = " + keyId(password));
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
        mKey = password;
    }

    public boolean isOpen() {
        return mDatabase.isOpen();
    }

    public void close() {
        mDatabase.close();
    }

    public void beginTransaction() {
        try {
            mDatabase.beginTransaction();
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            mDatabase.endTransaction();
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        try {
            return new SQLiteStatement(mDatabase.compileStatement(sql));
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new CipherCursor(mDatabase.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        try {
            return new CipherCursor(mDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                    orderBy, limit));
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    /**
     * As in Android and SQLCipher, returns -1 instead of throwing.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        try {
            return mDatabase.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return mDatabase.update(table, values, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return mDatabase.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public void execSQL(String sql) throws SQLException {
        try {
            mDatabase.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        try {
            mDatabase.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw rethrow(e);
        }
    }

    public int getVersion() {
        return mDatabase.getVersion();
    }

    public void setVersion(int version) {
        mDatabase.setVersion(version);
    }

    private static class CipherCursor extends CursorWrapper implements Cursor {
        private CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
