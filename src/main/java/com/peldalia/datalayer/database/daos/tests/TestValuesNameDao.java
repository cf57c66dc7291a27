/*
 * Reads and writes localized test value name rows in the encrypted SQLCipher table TestValueNames,
 * mapping each row to a TestValueName through readTestValueName. Synchronous finders filter by
 * locale plus group, type, id or test and return empty immutable collections or null when nothing
 * matches. The Rx methods defer their queries into Single callables, and some wrap names in
 * TestValue objects. The writers keep is_custom_default in step with the UserDefaultTestValueName
 * table: setSelected records the user's pick there, and the batch insertOrReplace re-applies those
 * picks after server rows overwrite the table.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * TestValuesName Dao class
 */
public class TestValuesNameDao extends ServerEntityDao {

    /**
     * Log tag used when a batch insert fails with an SQLException.
     */
    private static final String TAG = "com.peldalia.datalayer.database.daos.tests.TestValuesNameDao";

    public TestValuesNameDao(DatabaseManager databaseManager) {
        // The table name given here is what getTableName() returns for the single-entity insert
        // and for delete; the query methods spell the table name out themselves.
        super(databaseManager, "TestValueNames");
    }

    /**
     * This method is used to get the test value names of the first group (group order 1) for a specific locale.
     * The test value names are read from database and returned.
     *
     * @param locale the locale for which test value names are read from database.
     */
    public List<TestValueName> getIpppTestValueNames(String locale) {
        // Stays the immutable empty list when no row matches, so callers must not add to the
        // result.
        List<TestValueName> testValueNames = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;

        try {
            // The locale is bound twice, once for the name table and once for the group table.
            // Because the WHERE clause tests tvng columns, names with no matching group row are
            // dropped despite the LEFT JOIN. Rows come back in tvn.[order] sequence.
            cursor = db.rawQuery(
                    "SELECT tvn._id, tvn.name, tvn.test_value_name_order, tvn.[order], tvn.group_id, tvn.test_value_name_group_id, tvn.type " +
                            " FROM TestValueNames tvn " +
                            "LEFT JOIN TestValueNameGroups tvng ON tvng._id = tvn.test_value_name_group_id " +
                            "WHERE tvng.[order] = 1 AND tvn.locale = ? AND tvng.locale = ? " +
                            "ORDER BY tvn.[order]", new String[]{
                            locale,
                            locale
                    });
            // if cursor contain values
            if (cursor.moveToFirst()) {
                testValueNames = new ArrayList<>();
                do {
                    testValueNames.add(readTestValueName(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return testValueNames;
    }

    /**
     * This method is used to get all local user defined test value names associated with a specific locale.
     * The test value names are read from database and returned. Only names of these types are returned:
     * ABAKAVIR_HYPERSENSITIVITY_TEST
     * ARV_RESISTANCE_TEST
     * TEST_FOR_TROPISM
     * CUSTOM_MUTATIONS
     *
     * @param locale the locale for which test value names are read from database.
     */
    public List<TestValueName> getLocalUserNames(String locale) {
        List<TestValueName> testValueNames = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;

        try {
            // Only the four listed type values pass the filter, and rows of other locales are
            // excluded. There is no ORDER BY, so the query does not fix the row order.
            cursor = db.rawQuery(
                    "SELECT _id, name, group_id, test_value_name_group_id, type, test_value_name_order " +
                            "  FROM TestValueNames " +
                            "WHERE (type = 'ABAKAVIR_HYPERSENSITIVITY_TEST' OR type = 'ARV_RESISTANCE_TEST' OR type = 'TEST_FOR_TROPISM' OR TYPE = 'CUSTOM_MUTATIONS') " +
                            "AND locale = ?", new String[]{locale});
            // if cursor contain values
            if (cursor.moveToFirst()) {
                testValueNames = new ArrayList<>();
                do {
                    testValueNames.add(readTestValueName(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return testValueNames;
    }

    /**
     * This method is used to get all test value names associated with a specific testValueNameGroupId and locale.
     * The test value names are read from database and returned.
     *
     * @param testValueNameGroupId the test value name group id for test value name.
     * @param locale               the locale for test value name.
     */
    public List<TestValueName> getGroupTestValueNames(String testValueNameGroupId, String locale) {
        List<TestValueName> testValueNames = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;

        try {
            // All columns are selected, so readTestValueName can fill every field it reads. The
            // group here is the string test_value_name_group_id, not the integer group_id.
            cursor = db.rawQuery(
                    "SELECT * FROM TestValueNames WHERE test_value_name_group_id = ? AND locale = ?"
                    , new String[]{testValueNameGroupId, locale});
            // if cursor contain values
            if (cursor.moveToFirst()) {
                testValueNames = new ArrayList<>();
                do {
                    testValueNames.add(readTestValueName(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return testValueNames;
    }

    /**
     * Method is used to get single value name by group id and locale.
     *
     * @param groupId - group id for which value name is searched.
     * @param locale  - locale for which value name is searched
     * @return test value name
     */
    public TestValueName getValueNameByGroupId(int groupId, String locale) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;
        TestValueName tvn = null;
        try {
            // Only the first row is read. With no ORDER BY, the query does not decide which row
            // that is when a group has several names in the locale.
            cursor = db.rawQuery
                    ("SELECT DISTINCT * FROM TestValueNames WHERE group_id = ? AND locale = ?", new String[]{Integer.toString(groupId), locale});
            if (cursor.moveToFirst()) {
                tvn = readTestValueName(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tvn;
    }

    /**
     * This method is used to get all test value names in the same group as the given server id, for a locale.
     *
     * @param name   the name server id.
     * @param locale the locale for test value name.
     */
    public List<TestValueName> getMeasureForTestValuesName(String name, String locale) {
        List<TestValueName> testValuesName = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;
        try {
            // The subquery finds the group_id of the row whose _id is the given value, without a
            // locale filter. The outer query then returns every row in that group for the locale,
            // including the given row. For example, if _id "42" has group_id 7, all names with
            // group_id 7 in the locale come back. IS makes a NULL group_id match rows whose
            // group_id is NULL. An unknown id also yields NULL.
            cursor = db.rawQuery("SELECT * FROM TestValueNames WHERE locale = ? AND group_id IS (SELECT DISTINCT group_id FROM TestValueNames WHERE _id = ?);", new String[]{locale, name});
            if (cursor.moveToFirst()) {
                testValuesName = new ArrayList<>();
                do {
                    TestValueName testValueName = readTestValueName(cursor);
                    testValuesName.add(testValueName);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return testValuesName;
    }

    /**
     * This method is used to get all test value names associated with a specific groupId.
     * The test value names are read from database and returned.
     *
     * @param groupId the group id for test value name.
     * @param locale  the locale for test value name.
     */
    public List<TestValueName> getTestValuesNameByGroupId(int groupId, String locale) {
        List<TestValueName> testValuesName = Collections.emptyList();
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;

        try {
            // Same filter as getValueNameByGroupId, but every matching row is collected instead of
            // only the first.
            cursor = db.rawQuery("SELECT * FROM TestValueNames WHERE group_id = ? AND locale = ?", new String[]{Integer.toString(groupId), locale});
            // if cursor contain values
            if (cursor.moveToFirst()) {
                testValuesName = new ArrayList<>();
                do {
                    TestValueName testValueName = readTestValueName(cursor);
                    testValuesName.add(testValueName);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return testValuesName;
    }

    /**
     * This method is used to get test value name by server id.
     *
     * @param serverId the server id for test value name.
     * @param locale   the locale for test value name.
     */
    public TestValueName getTestValueNameById(String serverId, String locale) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;
        TestValueName name = null;
        try {
            // Returns null when the id has no row in this locale.
            cursor = db.rawQuery("SELECT * FROM TestValueNames WHERE _id = ? AND locale = ?", new String[]{serverId, locale});
            if (cursor.moveToFirst()) {
                name = readTestValueName(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }

    /**
     * This method is used to get map of all test value names associated with a specific testId and locale.
     * The test value names are read from database and returned.
     *
     * @param testId the test id for which test value names are read from database.
     * @param locale the locale for test value name.
     */
    public Map<String, TestValueName> getTestValuesNameByTestId(long testId, String locale) {
        Map<String, TestValueName> testValuesNameHashMap = Collections.emptyMap();
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;

        try {
            // The IN subquery collects the name ids referenced by TestValues rows of this test, so
            // a name used by several values appears once.
            cursor = db.rawQuery("SELECT * FROM TestValueNames WHERE locale = ? AND _id IN (SELECT test_value_name_id FROM TestValues WHERE test_id = ?)", new String[]{locale, Long.toString(testId)});
            // if cursor contain values
            if (cursor.moveToFirst()) {
                testValuesNameHashMap = new HashMap<>();
                do {
                    TestValueName name = readTestValueName(cursor);
                    // Keyed by server id. If two rows share an id, the later one replaces the
                    // earlier in the map.
                    testValuesNameHashMap.put(name.getServerId(), name);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return testValuesNameHashMap;
    }

    /**
     * Nothing is queried until the Single is subscribed. Each name in the group is wrapped in a
     * new TestValue that carries the name object and its server id.
     */
    public Single<List<TestValue>> getRxMeasures(final String locale, final int groupId) {
        return Single.fromCallable(new Callable<List<TestValue>>() {
            @Override
            public List<TestValue> call() throws Exception {
                List<TestValue> testValueNames = Collections.emptyList();
                Cursor cursor = null;
                try {
                    // This cursor carries only the seven columns selected in
                    // getAllMeasuresForGroup.
                    cursor = getAllMeasuresForGroup(locale, groupId);
                    if (cursor.moveToFirst()) {
                        testValueNames = new ArrayList<>();
                        do {
                            TestValueName valueName = readTestValueName(cursor);
                            TestValue value = new TestValue();
                            value.setTestValueName(valueName);
                            value.setTestValueNameId(valueName.getServerId());
                            testValueNames.add(value);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                return testValueNames;
            }
        });
    }

    /**
     * Same query as getRxMeasures, but the TestValueName objects are returned directly without
     * TestValue wrappers.
     */
    public Single<List<TestValueName>> getRxGroupMeasures(final String locale, final int groupId) {
        return Single.fromCallable(new Callable<List<TestValueName>>() {
            @Override
            public List<TestValueName> call() throws Exception {
                List<TestValueName> result = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getAllMeasuresForGroup(locale, groupId);
                    if (cursor.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            result.add(readTestValueName(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Builds one list from two sources: one TestValue per name group in the locale, followed by
     * one TestValue per row of TestValuesDao.getTestValueTypes() that carries only a custom name
     * and custom measure.
     */
    public Single<List<TestValue>> getRxAllNames(final String locale) {
        return Single.fromCallable(new Callable<List<TestValue>>() {
            @Override
            public List<TestValue> call() throws Exception {
                List<TestValue> result = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getAllNames(locale);
                    if (cursor.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            TestValueName valueName = readTestValueName(cursor);
                            TestValue value = new TestValue();
                            value.setTestValueName(valueName);
                            value.setTestValueNameId(valueName.getServerId());
                            result.add(value);
                        } while (cursor.moveToNext());
                    }

                    // The first cursor is closed before the variable is reused, because the
                    // finally block only closes whichever cursor the variable holds at the end.
                    cursor.close();
                    // Reaches the other DAO through the App singleton rather than through this
                    // DAO's own manager.
                    cursor = App.getInstance().getDatabaseManager().daos().getTestValuesDao().getTestValueTypes();

                    if (cursor.moveToFirst()) {
                        // When the first query found nothing, result is still the immutable empty
                        // list. Adding to it would throw UnsupportedOperationException, so it is
                        // replaced with an ArrayList first.
                        if (result.size() == 0) {
                            result = new ArrayList<>();
                        }
                        do {
                            TestValue value = new TestValue();
                            value.setCustomName(TestValuesDao.getStringColumn(cursor, "custom_name"));
                            value.setCustomMeasure(TestValuesDao.getStringColumn(cursor, "custom_measure"));
                            result.add(value);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Emits the single preferred measure of a group, or signals an error through the Single when
     * the group has no rows in the locale.
     */
    public Single<TestValue> getRxDefaultMeasure(final String locale, final int groupId) {
        return Single.fromCallable(new Callable<TestValue>() {
            @Override
            public TestValue call() throws Exception {
                Cursor cursor = null;
                TestValue testValue = null;
                try {
                    cursor = getDefaultMeasure(locale, groupId);
                    if (cursor.moveToFirst()) {
                        TestValueName valueName = readTestValueName(cursor);
                        testValue = new TestValue();
                        testValue.setTestValueName(valueName);
                        testValue.setTestValueNameId(valueName.getServerId());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A Single cannot emit null, so an empty group is reported as a RuntimeException,
                // which subscribers receive as an error.
                if (testValue == null) {
                    throw new RuntimeException("Measure is null");
                }
                return testValue;
            }
        });
    }

    /**
     * Shared by queries with different select lists, so columns a query does not select depend on
     * how the inherited column getters handle an absent column. The "order" key matches the
     * [order] column name in the result set.
     */
    private TestValueName readTestValueName(Cursor cursor) {
        TestValueName testValueName = new TestValueName();
        testValueName.setServerId(getStringColumn(cursor, "_id"));
        testValueName.setName(getStringColumn(cursor, "name"));
        testValueName.setMeasure(getStringColumn(cursor, "measure"));
        testValueName.setDefault(getBooleanColumn(cursor, "is_default"));
        testValueName.setCustomDefault(getBooleanColumn(cursor, "is_custom_default"));
        testValueName.setRatio(getFloatColumn(cursor, "ratio"));
        testValueName.setMeasure(getStringColumn(cursor, "measure"));
        testValueName.setGroupId(getIntColumn(cursor, "group_id"));
        testValueName.setTestValueNameGroupId(getStringColumn(cursor, "test_value_name_group_id"));
        testValueName.setOrder(getIntColumn(cursor, "order"));
        testValueName.setTestValueNameOrder(getIntColumn(cursor, "test_value_name_order"));

        String type = getStringColumn(cursor, "type");
        // A NULL type leaves the model's type unset. A non-null text that is not an exact Type
        // constant name makes Enum.valueOf throw IllegalArgumentException, which aborts the whole
        // read.
        if (type != null) {
            testValueName.setType(TestValueName.Type.valueOf(type));
        }
        return testValueName;
    }

    private Cursor getAllMeasuresForGroup(String locale, int groupId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        // Returns an open cursor, and the caller owns it and must close it. Columns such as type,
        // order and test_value_name_group_id are not selected.
        return db.rawQuery("SELECT _id, name, measure, is_default, is_custom_default, ratio, group_id FROM TestValueNames WHERE locale = ? AND group_id = ?", new String[]{locale, Integer.toString(groupId)});
    }

    private Cursor getDefaultMeasure(String locale, int groupId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        // Picks one row: user-chosen defaults first, then server defaults, then the alphabetically
        // smallest measure. For example, rows A(custom 0, default 1, "mg") and B(custom 1, default
        // 0, "g") yield B. With A and C(0, 0, "g"), A wins because its is_default is 1.
        return db.rawQuery("SELECT * FROM TestValueNames WHERE locale = ? AND group_id = ? ORDER BY is_custom_default DESC, is_default DESC, measure ASC LIMIT 1;", new String[]{locale, Integer.toString(groupId)});
    }

    private Cursor getAllNames(String locale) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        // GROUP BY group_id gives one row per group. For the bare _id and name columns, SQLite
        // takes its values from one of the group's rows, and the groups are then sorted by that
        // name.
        return db.rawQuery("SELECT _id, name, group_id FROM TestValueNames WHERE locale = ? GROUP BY group_id ORDER BY name", new String[]{locale});
    }

    /**
     * A deleted entity is removed by id. Otherwise the row is replaced wholesale. Unlike the batch
     * overload, this does not run updateDefaultStatuses afterwards.
     */
    public void insertOrReplace(TestValueName entity) {
        if (entity.isDeleted()) {
            delete(entity.getServerId());
        } else {
            SQLiteDatabase db = getManager().getWritableDatabase();
            db.insertWithOnConflict(getTableName(), null, entity.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Makes the given name the custom default of its group and persists every current custom
     * default as the user's choice.
     */
    public void setSelected(String serverId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        try {
            db.beginTransaction();
            // Within the chosen row's group, the chosen row gets 1 and all other rows get 0. Rows
            // in other groups keep their value. For example, in a group holding a, b and c,
            // selecting b leaves b=1 and a=c=0.
            db.execSQL("UPDATE TestValueNames SET is_custom_default = CASE WHEN _id = ? THEN 1 ELSE 0 END WHERE group_id IS (SELECT group_id FROM TestValueNames WHERE _id = ? LIMIT 1)", new Object[]{serverId, serverId});
            // The user-choice table is rebuilt from scratch, so it ends up listing the custom
            // defaults of all groups, not only the one just changed.
            db.execSQL("DELETE FROM UserDefaultTestValueName");
            db.execSQL("INSERT INTO UserDefaultTestValueName (test_value_name_id) SELECT DISTINCT _id FROM TestValueNames WHERE is_custom_default = 1;");
            // All three statements commit together. If any of them throws, endTransaction rolls
            // back without this flag.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Server sync path: applies all entities in one transaction with a single compiled statement
     * reused for every row.
     */
    public void insertOrReplace(Iterable<TestValueName> entities) {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            // The 29 placeholders follow the column list, and the bind indexes below must keep
            // that exact order.
            stmt = db.compileStatement("INSERT OR REPLACE INTO TestValueNames (_id, name, measure, [order], test_value_name_order, is_required, locale, max_value, min_value, is_default, is_custom_default, ratio, group_id, test_value_name_group_id, type, male_max_enabled, male_min_enabled, female_max_enabled, female_min_enabled, male_max_top, male_max_bottom, male_min_top, male_min_bottom, female_max_top, female_max_bottom, female_min_top, female_min_bottom, is_hiv, version) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            for (TestValueName entity : entities) {
                if (entity.isDeleted()) {
                    // Deleted entities are removed by id inside the same transaction and are never
                    // inserted.
                    delete(entity.getServerId());
                } else {
                    bindString(1, stmt, entity.getServerId());
                    bindString(2, stmt, entity.getName());
                    bindString(3, stmt, entity.getMeasure());
                    stmt.bindLong(4, entity.getOrder());
                    stmt.bindLong(5, entity.getTestValueNameOrder());
                    // Booleans are stored as 0 or 1 integers, which is how the is_default and
                    // is_custom_default flags are compared elsewhere.
                    stmt.bindLong(6, entity.isRequired() ? 1 : 0);
                    bindString(7, stmt, entity.getLocale());
                    stmt.bindDouble(8, entity.getMaxValue());
                    stmt.bindDouble(9, entity.getMinValue());
                    stmt.bindLong(10, entity.isDefault() ? 1 : 0);
                    stmt.bindLong(11, entity.isCustomDefault() ? 1 : 0);
                    stmt.bindDouble(12, entity.getRatio());
                    stmt.bindLong(13, entity.getGroupId());
                    bindString(14, stmt, entity.getTestValueNameGroupId());
                    // The type is stored as the enum constant name so that readTestValueName can
                    // convert it back with Type.valueOf.
                    bindString(15, stmt, entity.getType() != null ? entity.getType().name() : null);
                    stmt.bindLong(16, entity.isMaleMaxEnabled() ? 1 : 0);
                    stmt.bindLong(17, entity.isMaleMinEnabled() ? 1 : 0);
                    stmt.bindLong(18, entity.isFemaleMaxEnabled() ? 1 : 0);
                    stmt.bindLong(19, entity.isFemaleMinEnabled() ? 1 : 0);
                    stmt.bindDouble(20, entity.getMaleMaxTop());
                    stmt.bindDouble(21, entity.getMaleMaxBottom());
                    stmt.bindDouble(22, entity.getMaleMinTop());
                    stmt.bindDouble(23, entity.getMaleMinBottom());
                    stmt.bindDouble(24, entity.getFemaleMaxTop());
                    stmt.bindDouble(25, entity.getFemaleMaxBottom());
                    stmt.bindDouble(26, entity.getFemaleMinTop());
                    stmt.bindDouble(27, entity.getFemaleMinBottom());
                    stmt.bindLong(28, entity.isHiv() ? 1 : 0);
                    stmt.bindLong(29, entity.getVersion());
                    stmt.executeInsert();
                }
            }
            // Runs after all inserts so that the server-supplied is_custom_default values just
            // written are replaced by the user's stored selections.
            updateDefaultStatuses(db);
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Logger.e(TAG, e);
            // The exception is logged and rethrown. The success flag was never set, so the
            // transaction rolls back.
            throw e;
        } finally {
            // The transaction is ended before the statement is closed, on both the success and the
            // failure path.
            db.endTransaction();
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Takes the caller's database so that it can run inside the caller's open transaction.
     * Clearing comes first, so rows absent from UserDefaultTestValueName end at 0, and only listed
     * ids end at 1.
     */
    public void updateDefaultStatuses(SQLiteDatabase db) {
        db.execSQL("UPDATE TestValueNames SET is_custom_default = 0");
        db.execSQL("UPDATE TestValueNames SET is_custom_default = 1 WHERE _id IN (SELECT DISTINCT test_value_name_id FROM UserDefaultTestValueName)");
    }

    private void delete(String serverId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        // Matches on _id alone, so rows with that id are removed in every locale.
        db.delete(getTableName(), "_id=?", new String[]{serverId});
    }
}
