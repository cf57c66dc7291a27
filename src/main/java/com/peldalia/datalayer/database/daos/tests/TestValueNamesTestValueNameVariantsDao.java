/*
 * Writes the links between test value names and their variants in the
 * TestValueNamesTestValueNameVariants table. insert takes a map from name id to variant ids, and
 * for each name it deletes the old links and inserts the new ones. Two statements are compiled
 * once and reused for every name, all within one transaction.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseEntityDao;
import com.peldalia.utils.Logger;

import java.util.List;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class TestValueNamesTestValueNameVariantsDao extends BaseEntityDao {

    private static final String TAG = TestValueNamesTestValueNameVariantsDao.class.getName();

    public TestValueNamesTestValueNameVariantsDao(DatabaseManager manager) {
        super(manager, "TestValueNamesTestValueNameVariants");
    }


    /**
     * The map must not be null, and neither may any of its lists, because size() and iteration are
     * called on them directly. For example, {n1:[v1,v2]} removes every existing n1 link and leaves
     * exactly (n1,v1) and (n1,v2). An empty list for n1 just removes its links, and names absent
     * from the map keep theirs.
     */
    public void insert(Map<String, List<String>> map) {
        int size = map.size();

        if (size == 0) {
            return;
        }

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement secondStmt = null;
        SQLiteStatement firstStmt = null;
        try {
            String query = "INSERT OR REPLACE INTO " + "TestValueNamesTestValueNameVariants" + " ("
                    + "test_value_name_id" + ", "
                    + "test_value_name_variant_id"
                    + ") VALUES (?, ?);";

            secondStmt = db.compileStatement(query);
            firstStmt = db.compileStatement("DELETE FROM " + "TestValueNamesTestValueNameVariants" +
                    " WHERE " + "test_value_name_id" + " = ?");

            // Replace all variant links of each name with the given ones
            for (String valId : map.keySet()) {
                bindString(1, firstStmt, valId);
                firstStmt.executeUpdateDelete();

                List<String> ids = map.get(valId);
                for (String variantId : ids) {
                    // Both parameters are bound again for every pair before executeInsert, so the
                    // reused statement carries nothing over from the previous row.
                    bindString(1, secondStmt, valId);
                    bindString(2, secondStmt, variantId);

                    secondStmt.executeInsert();
                }
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            // Here the exception is rethrown after logging, so the caller sees the failure, while
            // endTransaction still rolls back every delete and insert of this call.
            throw e;
        } finally {
            // Both statements are closed after the transaction ends, whether or not it committed.
            db.endTransaction();
            if (secondStmt != null) {
                secondStmt.close();
            }
            if (firstStmt != null) {
                firstStmt.close();
            }
        }
    }

}
