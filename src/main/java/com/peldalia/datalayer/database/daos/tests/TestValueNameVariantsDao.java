/*
 * Reads and writes localized variants of test value names in the TestValueNameVariants table.
 * Variants are tied to names only through the TestValueNamesTestValueNameVariants link table,
 * which every join-based query here goes through. The lookups return variants for a name group,
 * for a set of ids, for a single name, or grouped by name for one test. Each lookup maps rows
 * through readTestValueNameVariant and closes its cursor before returning. insertOrReplace writes
 * the variant rows themselves and removes those flagged deleted, but does not touch the links.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class TestValueNameVariantsDao extends ServerEntityDao {

    private static final String TAG = TestValueNameVariantsDao.class.getName();

    public TestValueNameVariantsDao(DatabaseManager manager) {
        super(manager, "TestValueNameVariants");
    }

    /**
     * Returns the variants of the names in a group, keyed by variant server id, where both the
     * variant and its name are in the given locale. With no match the result is the immutable
     * Collections.emptyMap().
     */
    public Map<String, TestValueNameVariant> getVariantsByGroup(String groupId, String locale) {
        Map<String, TestValueNameVariant> result = Collections.emptyMap();
        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        Cursor surCursor = null;
        try {
            // Both joins are LEFT JOINs, but the WHERE conditions on tvn discard rows with no
            // linked name, so only linked variants come back. The locale is bound twice, once for
            // each table.
            surCursor = db.rawQuery("SELECT " +
                            "tvnv._id, " +
                            "tvn._id AS test_value_name_id, " +
                            "tvn.group_id AS group_id, " +
                            "tvnv.value, " +
                            "tvnv.[order] " +
                            "FROM TestValueNameVariants tvnv " +
                            "LEFT JOIN " + "TestValueNamesTestValueNameVariants" + " tvntvnv " +
                            "ON tvntvnv.test_value_name_variant_id = tvnv._id " +
                            "LEFT JOIN TestValueNames tvn " +
                            "ON tvntvnv.test_value_name_id = tvn._id " +
                            "WHERE tvn.test_value_name_group_id = ? " +
                            "AND tvnv.locale = ? " +
                            "AND tvn.locale = ?"
                    , new String[]{groupId, locale, locale});

            if (surCursor.moveToFirst()) {
                result = new HashMap<>();
                do {
                    TestValueNameVariant nameVariant = readTestValueNameVariant(surCursor);
                    // A variant linked to several names in the group yields several rows with the
                    // same _id. Each later row overwrites the earlier entry, so the map keeps
                    // whichever row was read last for that id.
                    result.put(nameVariant.getServerId(), nameVariant);
                } while (surCursor.moveToNext());
            }
        } finally {
            if (surCursor != null) {
                surCursor.close();
            }
        }
        return result;
    }

    /**
     * A null id list returns an empty immutable list without querying. The ids are spliced into
     * the SQL text by stringIdsToString, while the locale is bound as a parameter.
     */
    public List<TestValueNameVariant> getVariantsByIds(List<String> variantsIds, String locale) {
        List<TestValueNameVariant> result = Collections.emptyList();
        if (variantsIds == null) {
            return result;
        }

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();

        Cursor surCursor = null;

        try {

            surCursor = db.rawQuery("SELECT _id, value, [order] FROM TestValueNameVariants" +
                    " WHERE _id IN" +
                    "(" + stringIdsToString(variantsIds) + ")" + " AND locale = ?;", new String[]{locale});

            // This query does not select test_value_name_id or group_id, so those fields are not
            // populated from its rows.
            if (surCursor.moveToFirst()) {
                result = new ArrayList<>();
                do {
                    result.add(readTestValueNameVariant(surCursor));
                } while (surCursor.moveToNext());
            }
        } finally {
            if (surCursor != null) {
                surCursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the variants linked to one name in the locale, sorted by their order column. A null
     * nameId returns an empty immutable list without querying.
     */
    public List<TestValueNameVariant> getVariantsForName(String nameId, String locale) {
        List<TestValueNameVariant> result = Collections.emptyList();
        if (nameId == null) {
            return result;
        }

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();

        Cursor surCursor = null;

        try {
            // The WHERE on tvntvnv.test_value_name_id keeps only linked rows. [order] is used for
            // sorting but is not selected, so readTestValueNameVariant gets no order column from
            // this cursor.
            surCursor = db.rawQuery("SELECT tvnv._id, tvnv.value, tvntvnv.test_value_name_id" +
                    " FROM " + "TestValueNameVariants" + " tvnv " +
                    " LEFT JOIN " + "TestValueNamesTestValueNameVariants" + " tvntvnv" +
                    " ON tvntvnv.test_value_name_variant_id = tvnv._id" +
                    " WHERE tvntvnv.test_value_name_id = ?" +
                    " AND tvnv.locale = ?" +
                    " ORDER BY tvnv.[order]", new String[]{nameId, locale});

            if (surCursor.moveToFirst()) {
                result = new ArrayList<>();
                do {
                    result.add(readTestValueNameVariant(surCursor));
                } while (surCursor.moveToNext());
            }
        } finally {
            if (surCursor != null) {
                surCursor.close();
            }
        }
        return result;
    }

    /**
     * Reads each column by name, so one reader serves every query here even though each query
     * selects a different subset of these five columns.
     */
    private TestValueNameVariant readTestValueNameVariant(Cursor cursor) {
        TestValueNameVariant variant = new TestValueNameVariant();
        variant.setValue(getStringColumn(cursor, "value"));
        variant.setOrder(getIntColumn(cursor, "order"));
        variant.setServerId(getStringColumn(cursor, "_id"));
        variant.setTestValueNameId(getStringColumn(cursor, "test_value_name_id"));
        // group_id is read as an int, and only getVariantsByGroup selects that column.
        variant.setGroupId(getIntColumn(cursor, "group_id"));
        return variant;
    }


    /**
     * Writes variant rows by server id in one transaction, and removes items flagged deleted
     * instead of writing them. A null or empty list does nothing. An SQLException is logged and
     * swallowed, and the batch is rolled back. Link rows live in the link table and are written by
     * TestValueNamesTestValueNameVariantsDao.insert.
     */
    public void insertOrReplace(List<TestValueNameVariant> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT OR REPLACE INTO " + "TestValueNameVariants" + " ("
                    + "_id" + ", "
                    + "[value]" + ", "
                    + "[" + "order" + "], "
                    + "locale" + ", "
                    + "version"
                    + ") VALUES (?, ?, ?, ?, ?);";
            stmt = db.compileStatement(sql);

            for (TestValueNameVariant item : list) {
                if (item.isDeleted()) {
                    deleteById(item.getServerId());
                    continue;
                }
                bindString(1, stmt, item.getServerId());
                bindString(2, stmt, item.getValue());
                stmt.bindLong(3, item.getOrder());
                bindString(4, stmt, item.getLocale());
                stmt.bindLong(5, item.getVersion());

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
     * Deletes the variant row only; link rows that point at it are left in place.
     */
    private int deleteById(String serverId) {
        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        return db.delete(this.getTableName(), "_id" + "= ?", new String[]{serverId});
    }

    /**
     * Returns, for one test, the variants of every name used by that test's values, keyed by name
     * id. Names are found through the TestValues rows whose test_id matches. The test id is passed
     * as text because rawQuery binds only strings.
     */
    public Map<String, List<TestValueNameVariant>> getVariantsByTestId(long testId, String locale) {
        Map<String, List<TestValueNameVariant>> result = Collections.emptyMap();

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();

        // tvnv.* brings in every variant column, so readTestValueNameVariant can fill value, order
        // and _id. GROUP BY tvnv._id collapses a variant linked to several of the test's names
        // into one row, so that variant appears under only one of those names.
        String sql = "SELECT tvn._id AS name_id, tvnv.* FROM TestValueNameVariants tvnv" +
                " JOIN " + "TestValueNamesTestValueNameVariants" + " tvntvnv" +
                " ON  tvntvnv.test_value_name_variant_id = tvnv._id" +
                " JOIN " + "TestValueNames" + " tvn ON tvntvnv." + "test_value_name_id" + " = tvn._id" +
                " WHERE tvn._id = tvntvnv." + "test_value_name_id" +
                " AND tvnv.locale =?" +
                " AND tvn._id IN (SELECT " + "test_value_name_id" +
                " FROM " + "TestValues" + " WHERE " + "test_id" + " = ?)" +
                " GROUP BY tvnv._id";
        Cursor cur = null;

        try {
            cur = db.rawQuery(sql, new String[]{locale, Long.toString(testId)});
            if (cur.moveToFirst()) {
                result = new HashMap<>();
                do {
                    // Rows with a null name_id are skipped. For example, rows (n1,v1), (n1,v2) and
                    // (n2,v3) give {n1:[v1,v2], n2:[v3]}.
                    String nameId = getStringColumn(cur, "name_id");
                    TestValueNameVariant item = readTestValueNameVariant(cur);
                    if (nameId != null) {
                        List<TestValueNameVariant> value = result.get(nameId);
                        if (value == null) {
                            value = new ArrayList<>();
                            result.put(nameId, value);
                        }
                        value.add(item);
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return result;
    }

}
