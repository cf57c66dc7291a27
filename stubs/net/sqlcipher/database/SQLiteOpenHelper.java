// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: SQLCipher's native libraries
// are built for Android only and can't load on the JVM, so this package works over
// android.database.sqlite and stores data unencrypted.
package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.SQLException;

import java.io.File;

/**
 * Works as Android's helper: opens (creating if needed) the named database with the key, runs
 * onCreate or onUpgrade in a transaction when the version differs, then onOpen.
 */
public abstract class SQLiteOpenHelper {
    private final Context mContext;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;
    private SQLiteDatabase mDatabase;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        mContext = context;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * The password is only used for the first open; later calls return the open database.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        File file = mContext.getDatabasePath(mName);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), password, mFactory,
                android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        try {
            int version = db.getVersion();
            if (version != mNewVersion) {
                if (version > mNewVersion) {
                    throw new SQLException("Can't downgrade database from version " + version + " to " + mNewVersion);
                }
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        mDatabase = db;
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public synchronized void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }
}
