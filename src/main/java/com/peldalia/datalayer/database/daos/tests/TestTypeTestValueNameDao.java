/*
 * Stores the links between test types and test value names in the TestTypeTestValueNames table,
 * and replaces a type's whole set of links at once. insertOrReplace first removes every existing
 * row for the type through deleteByTypeId, then inserts the new pairs, all inside one transaction.
 * TestTypesDao.delete also calls deleteByTypeId on its own, so a removed type's links go with it.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.tests.TestType;
import com.peldalia.datalayer.models.tests.TestTypeTestValueName;
import com.peldalia.utils.Logger;

import java.util.List;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class TestTypeTestValueNameDao extends ServerEntityDao {

    private static final String TAG = TestTypeTestValueNameDao.class.getName();

    public TestTypeTestValueNameDao(DatabaseManager manager) {
        super(manager, "TestTypeTestValueNames");
    }

    /**
     * Deletes every link row whose test_type_id equals the given id. If no row matches, nothing is
     * deleted and no error is raised.
     */
    public void deleteByTypeId(String testTypeId) {
        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        db.delete(getTableName(), "test_type_id=?", new String[]{testTypeId});
    }

    public void insertOrReplace(TestType testType, List<TestTypeTestValueName> list) {
        // A null or empty list leaves the type with no links.
        if (list == null || list.size() == 0) {
            deleteByTypeId(testType.getServerId());
            return;
        }
        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();

        db.beginTransaction();

        SQLiteStatement stmt = null;

        try {
            // Clearing the old links first keeps links dropped from the new list from surviving.
            // INSERT OR REPLACE on its own would only add or overwrite rows.
            deleteByTypeId(testType.getServerId());

            String sql = "INSERT OR REPLACE INTO " + "TestTypeTestValueNames" + " (" +
                    "test_type_id" + ", " +
                    "test_value_name_id" + ") " + "VALUES (?, ?);";

            stmt = db.compileStatement(sql);

            for (TestTypeTestValueName item : list) {
                // Each row takes its type id from the item itself, while the delete above only
                // cleared rows for testType's server id.
                bindString(1, stmt, item.getTestTypeId());
                bindString(2, stmt, item.getTestValueNameId());

                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // On SQLException setTransactionSuccessful is skipped, so endTransaction rolls back
            // the delete and every insert of this call.
            Logger.e(TAG, e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. The compiled
            // statement is closed afterwards in either case.
            db.endTransaction();
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
