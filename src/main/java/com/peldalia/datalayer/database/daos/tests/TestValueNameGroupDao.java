/*
 * Stores and reads test value name groups, kept per locale in the TestValueNameGroups table. Reads
 * go through a private cursor builder, getTestGroupCursor for one group or getTestGroupsCursor for
 * a locale, and readTestValueNameGroup turns each row into a model. The public read methods close
 * the cursor themselves before returning. insertOrReplace applies a batch in one transaction: it
 * deletes flagged groups by id and writes the rest with name, order, locale, mass-creation flag
 * and version.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.tests.TestValueNameGroup;
import com.peldalia.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class TestValueNameGroupDao extends ServerEntityDao {

    private static final String TAG = TestValueNameGroupDao.class.getName();

    public TestValueNameGroupDao(DatabaseManager manager) {
        super(manager, "TestValueNameGroups");
    }

    /**
     * Returns the group with this id in this locale, or null when no row matches both. Only the
     * first matching row is read.
     */
    public TestValueNameGroup getGroup(String groupId, String locale) {
        TestValueNameGroup group = null;
        Cursor cursor = null;
        try {
            cursor = getTestGroupCursor(groupId, locale);
            if (!cursor.moveToFirst()) {
                return group;
            }
            group = readTestValueNameGroup(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group;
    }

    /**
     * order is wrapped in square brackets because it is an SQL keyword. Because of the locale
     * filter, the same id stored under another locale is not found.
     */
    private Cursor getTestGroupCursor(String groupId, String locale) {
        DatabaseManager databaseManager = getManager();
        SQLiteDatabase database = databaseManager.getWritableDatabase();
        return database.rawQuery(
                "SELECT " + "_id" + ", " + "name" + ", " + "[" + "order" + "], " + "no_mass_creation" +
                        " FROM " + "TestValueNameGroups" +
                        " WHERE " + "_id" + " = ?" +
                        " AND " + "locale" + " = ?",
                new String[]{groupId, locale});
    }

    /**
     * Returns the groups of one locale sorted by their order column. With no rows it returns
     * Collections.emptyList(), which is immutable, so callers must not add to it.
     */
    public List<TestValueNameGroup> getTestGroupsList(String locale) {
        List<TestValueNameGroup> list = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getTestGroupsCursor(locale);
            if (!cursor.moveToFirst()) {
                return list;
            }
            // A fresh ArrayList is made only once at least one row exists, so only a non-empty
            // result is mutable.
            list = new ArrayList<>();
            do {
                TestValueNameGroup item = readTestValueNameGroup(cursor);
                list.add(item);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private Cursor getTestGroupsCursor(String locale) {
        DatabaseManager databaseManager = getManager();
        SQLiteDatabase database = databaseManager.getWritableDatabase();
        return database.rawQuery(
                "SELECT " + "_id" + ", " + "name" +
                        ", " + "[" + "order" + "], " + "no_mass_creation" +
                        " FROM " + "TestValueNameGroups" +
                        " WHERE " + "locale" + " = ?" +
                        " ORDER BY [" + "order" + "]", new String[]{locale});
    }

    /**
     * A null or empty list does nothing. An SQLException is logged and swallowed, and the whole
     * batch, including inserts already executed, is rolled back because setTransactionSuccessful
     * is skipped.
     */
    public void insertOrReplace(List<TestValueNameGroup> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT OR REPLACE INTO " + "TestValueNameGroups" + " ("
                    + "_id" + ", "
                    + "name" + ", "
                    + "[" + "order" + "], "
                    + "locale" + ", "
                    + "no_mass_creation" + ", "
                    + "version"
                    + ") VALUES (?, ?, ?, ?, ?, ?);";

            stmt = db.compileStatement(sql);

            for (TestValueNameGroup item : list) {
                // Groups flagged deleted are removed by server id instead of being written. If no
                // row exists for that id, the delete simply removes nothing.
                if (item.isDeleted()) {
                    deleteById(item.getServerId());
                    continue;
                }
                bindString(1, stmt, item.getServerId());
                bindString(2, stmt, item.getName());
                stmt.bindLong(3, item.getOrder());
                bindString(4, stmt, item.getLocale());
                // The boolean flag is stored as 1 or 0 and read back through getBooleanColumn in
                // readTestValueNameGroup.
                stmt.bindLong(5, item.isNoMassCreation() ? 1 : 0);
                stmt.bindLong(6, item.getVersion());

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
     * Builds a group from the current cursor row. Locale and version are not read, so the returned
     * group leaves them unset.
     */
    private TestValueNameGroup readTestValueNameGroup(Cursor cursor) {
        TestValueNameGroup item = new TestValueNameGroup();
        item.setServerId(getStringColumn(cursor, "_id"));
        item.setName(getStringColumn(cursor, "name"));
        // The cursor column is named order, without the brackets used in the SQL text.
        item.setOrder(getIntColumn(cursor, "order"));
        item.setNoMassCreation(getBooleanColumn(cursor, "no_mass_creation"));
        return item;
    }

    /**
     * Returns the number of rows deleted, a value insertOrReplace ignores.
     */
    private int deleteById(String serverId) {
        DatabaseManager manager = getManager();
        SQLiteDatabase db = manager.getWritableDatabase();
        return db.delete(this.getTableName(), "_id" + "= ?", new String[]{serverId});
    }


}
