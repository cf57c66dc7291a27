/*
 * Reads and writes test types in the TestTypes table. insertOrReplace walks a list of server
 * records inside one transaction. Records flagged deleted are removed together with their
 * value-name links through delete, and the rest are written by server id with their name and
 * version. getTestTypes hands back a raw cursor of ids and names.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.tests.TestType;
import com.peldalia.utils.Logger;

import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

@Deprecated
public class TestTypesDao extends ServerEntityDao {

    private static final String TAG = TestTypesDao.class.getName();


    public TestTypesDao(DatabaseManager manager) {
        super(manager, "TestTypes");
    }

    /**
     * Returns an open cursor over every type's _id and name, with no filter or ordering. The
     * caller owns the cursor and must close it.
     */
    public Cursor getTestTypes() {
        String query = "SELECT t." + "_id" + ", "
                + "t." + "name" + " "
                + " FROM " + "TestTypes" + " t";

        DatabaseManager mgr = getManager();
        SQLiteDatabase db = mgr.getReadableDatabase();
        return db.rawQuery(query, null);
    }

    /**
     * A null or empty list returns without touching the database. An SQLException is logged and
     * not rethrown, and because setTransactionSuccessful is then skipped, the inserts made by this
     * call are rolled back.
     */
    public void insertOrReplace(List<TestType> list) {

        if (list == null || list.size() == 0) {
            return;
        }

        DatabaseManager mgr = getManager();
        SQLiteDatabase db = mgr.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT OR REPLACE INTO " + "TestTypes" + " ("
                    + "_id" + ", "
                    + "name" + ", "
                    + "version"
                    + ") VALUES (?, ?, ?);";
            stmt = db.compileStatement(sql);

            for (TestType testType : list) {
                // A record flagged deleted skips the insert, so a deleted type is never written
                // back in the same batch.
                if (testType.isDeleted()) {
                    delete(testType);
                    continue;
                }
                bindString(1, stmt, testType.getServerId());
                bindString(2, stmt, testType.getName());
                stmt.bindLong(3, testType.getVersion());

                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Removes the type's link rows first, using the TestTypeTestValueNameDao reached through the
     * application singleton, and then the TestTypes row itself. This way no link rows are left
     * pointing at a removed type.
     */
    private void delete(TestType testType) {
        App.getInstance().getDatabaseManager().daos()
                .getTestTypeTestValueNameDao().deleteByTypeId(testType.getServerId());

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        db.delete(getTableName(), "_id=?", new String[]{testType.getServerId()});
    }
}
