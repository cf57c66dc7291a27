/*
 * Reads and writes rows of the Tests table through SQLCipher, joining Doctors, TestTypes,
 * TestValues and value-name groups to build TestData and Test objects, unread counts, flags and
 * dates. The reactive readers wrap the cursor queries in Single.fromCallable, so the query runs on
 * subscription, and getRxTestById pairs the test row with its values fetched through
 * TestValuesDao. Local edits set is_changed so getChanged can later collect changed or deleted
 * rows, while insertOrUpdate(List) merges incoming tests by server_id and writes the resolved
 * local id back into each Test. Most readers close their cursor in a finally block; the three
 * methods that return a Cursor leave closing to the caller.
 */
package com.peldalia.datalayer.database.daos.tests;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestType;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.TestData;
import com.peldalia.utils.DateUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

public class TestsDao extends EditableEntityDao {

    /**
     * Column aliases used inside getTestsDashboardData and getUnreadCountTestsForGroups, public so
     * callers can read those cursors by name.
     */
    public static final String LAST_COLUMN = "last";
    public static final String COUNT_COLUMN = "count";
    public static final String UNREAD_COLUMN = "unread";

    private static final String TAG = TestsDao.class.getName();

    /**
     * Hands the table name "Tests" to EditableEntityDao; update, exists, getId, insert,
     * insertOrUpdate, delete and getChanged address the table through getTableName().
     */
    public TestsDao(DatabaseManager manager) {
        super(manager, "Tests");
    }

    /**
     * Emits the test with this local _id together with its value rows; iso is passed unchanged to
     * TestValuesDao. When no Tests row matches, the Single fails with a RuntimeException instead
     * of emitting.
     */
    public Single<TestData> getRxTestById(long id, String iso) {
        return Single.fromCallable(new Callable<TestData>() {

            @Override
            public TestData call() throws Exception {
                TestData testData = null;
                Cursor cursor = null;

                try {

                    cursor = getTestByIdCursor(id);
                    if (cursor.moveToFirst()) {
                        testData = readTestData(cursor);
                        // The by-id query selects no _id column, so the id is taken from the
                        // argument.
                        testData.setId(id);
                        // Closed before the variable is reused for the values cursor; the finally
                        // block then closes whichever cursor the variable holds last.
                        cursor.close();


                        cursor = App.getInstance().getDatabaseManager().daos().getTestValuesDao().getTestValuesCursorByTestId(id, iso);

                        // Stays null when the test has no value rows, so setValues receives null
                        // rather than an empty list.
                        List<TestValue> testValues = null;

                        if (cursor.moveToFirst()) {
                            testValues = new ArrayList<>();
                            do {
                                TestValue value = new TestValue();

                                value.setId(getLongColumn(cursor, "_id"));
                                value.setServerId(getStringColumn(cursor, "server_id"));
                                value.setCustomMeasure(getStringColumn(cursor, "custom_measure"));
                                value.setCustomName(getStringColumn(cursor, "custom_name"));
                                value.setValue((float) getDoubleColumn(cursor, "value"));

                                // When the value row has no test_value_name_id, no TestValueName
                                // is attached and the value keeps only the custom name and measure
                                // read above.
                                String testNameId = getStringColumn(cursor, "test_value_name_id");
                                if (testNameId != null) {
                                    TestValueName tvn = new TestValueName();
                                    tvn.setServerId(testNameId);
                                    tvn.setMeasure(getStringColumn(cursor, "value_measure"));
                                    tvn.setName(getStringColumn(cursor, "value_name"));
                                    tvn.setGroupId(getIntColumn(cursor, "group_id"));

                                    value.setTestValueName(tvn);
                                    value.setTestValueNameId(testNameId);
                                }
                                testValues.add(value);

                            } while (cursor.moveToNext());
                        }


                        cursor.close();

                        testData.setValues(testValues);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // testData is null only when the test query returned no row; throwing turns that
                // into an error of the Single.
                if (testData == null) {
                    throw new RuntimeException("Test is null");
                }

                return testData;
            }
        });
    }

    /**
     * Emits each test not flagged deleted, newest date first. When there are no rows the result is
     * the immutable Collections.emptyList(), so callers must not add to it.
     */
    public Single<List<TestData>> getRxTestsForList() {
        return Single.fromCallable(new Callable<List<TestData>>() {

            @Override
            public List<TestData> call() throws Exception {
                List<TestData> tests = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getTestsForList();
                    if (cursor.moveToFirst()) {
                        tests = new ArrayList<>();
                        do {
                            tests.add(readTestData(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return tests;
            }
        });
    }

    /**
     * Maps the current cursor row to TestData by column name; it serves both getTestsForList rows
     * and getTestByIdCursor rows, which select different column sets, for example only the list
     * query selects _id and is_unread. A TestType is attached only when test_type_id is non-null,
     * and its name is null when the LEFT JOIN found no TestTypes row.
     */
    private TestData readTestData(Cursor cursor) {
        TestData testData = new TestData();

        testData.setId(getLongColumn(cursor, "_id"));
        testData.setServerId(getStringColumn(cursor, "server_id"));
        testData.setDate(getDateColumn(cursor, "date"));
        testData.setConclusion(getStringColumn(cursor, "conclusion"));
        testData.setCustomTypeName(getStringColumn(cursor, "custom_type_name"));
        testData.setDoctorId(getStringColumn(cursor, "doctor_id"));
        testData.setNew(getBooleanColumn(cursor, "is_unread"));

        String testTypeId = getStringColumn(cursor, "test_type_id");
        if (testTypeId != null) {
            testData.setTestTypeId(testTypeId);
            TestType testType = new TestType();
            testType.setServerId(testTypeId);
            testType.setName(getStringColumn(cursor, "test_type_name"));
            testData.setTestType(testType);
        }

        testData.setDoctorFirstName(getStringColumn(cursor, "doctor_first_name"));
        testData.setDoctorMiddleName(getStringColumn(cursor, "doctor_middle_name"));
        testData.setDoctorLastName(getStringColumn(cursor, "doctor_last_name"));
        testData.setDoctorPhoto(getStringColumn(cursor, "doctor_photo"));
        testData.setDoctorId(getStringColumn(cursor, "doctor_id"));

        return testData;
    }

    /**
     * Counts the value rows of the test that are not flagged is_deleted.
     */
    public boolean hasValues(long testId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;
        try {
            // IS NOT 1 also keeps rows whose is_deleted is NULL. COUNT always yields one row, so
            // the final false is only reached if the cursor comes back empty.
            final String SQL = "SELECT" + " COUNT(_id) AS cnt" + " FROM TestValues" + " WHERE" + " test_id = ? AND is_deleted IS NOT 1";
            cursor = db.rawQuery(SQL, new String[] { Long.toString(testId) });
            if (cursor.moveToFirst()) {
                int count = getIntColumn(cursor, "cnt");
                return count > 0;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns an open cursor with one row: unread, the number of unread tests not flagged deleted,
     * and last, the latest date among non-deleted tests that have at least one non-deleted value,
     * NULL when there is none. The caller must close it.
     */
    public Cursor getTestsDashboardData() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        // The comma cross-joins two single-row subqueries into one row. The <> 1 test leaves out
        // rows whose is_deleted is NULL, since NULL <> 1 is not true, unlike the IS NOT 1 used on
        // TestValues.
        final String SQL = "SELECT * FROM (" + "SELECT COUNT(_id) AS " + UNREAD_COLUMN + " FROM Tests WHERE is_unread IS 1 AND is_deleted <> 1" + "), (" + "SELECT MAX(date) AS " + LAST_COLUMN + "  FROM ( SELECT * FROM Tests t JOIN TestValues tv ON tv.test_id = t._id WHERE tv.is_deleted IS NOT 1)" + " WHERE is_deleted <> 1" + ")";
        return db.rawQuery(SQL, null);
    }

    /**
     * Same figure as the unread column of getTestsDashboardData; 0 is returned only when the
     * cursor has no row.
     */
    public int getUnreadCount() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = null;
        try {
            final String SQL = "SELECT COUNT(_id) AS unread FROM Tests WHERE is_unread IS 1 AND is_deleted <> 1";
            cursor = db.rawQuery(SQL, null);
            if (cursor.moveToFirst()) {
                return getIntColumn(cursor, "unread");
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the TestData built by readTestData as a Test, or null when no row has this _id.
     */
    public Test getTestById(long id) {
        Test test = null;
        Cursor cursor = null;
        try {
            cursor = getTestByIdCursor(id);
            if (cursor.moveToFirst()) {
                test = readTestData(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return test;
    }

    /**
     * The LEFT JOINs keep the test when its doctor or type row is missing, leaving those columns
     * NULL. No is_deleted condition applies, so flagged tests are still found. The caller must
     * close the cursor.
     */
    public Cursor getTestByIdCursor(long id) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" t.server_id,");
        sql.append(" t.custom_type_name,");
        sql.append(" t.test_type_id,");
        sql.append(" tt.name AS test_type_name,");
        sql.append(" t.conclusion,");
        sql.append(" t.date,");
        sql.append(" d.first_name AS doctor_first_name,");
        sql.append(" d.middle_name AS doctor_middle_name,");
        sql.append(" d.last_name AS doctor_last_name,");
        sql.append(" d.photo AS doctor_photo,");
        sql.append(" t.doctor_id");
        sql.append(" FROM Tests t");
        sql.append(" LEFT JOIN Doctors d ON d._id = t.doctor_id");
        sql.append(" LEFT JOIN TestTypes tt ON t.test_type_id==tt._id");
        sql.append(" WHERE t._id = ?");
        return db.rawQuery(sql.toString(), new String[] { Long.toString(id) } );
    }

    /**
     * Keeps tests whose is_deleted is anything but 1, NULL included, ordered by the stored date
     * value, newest first. The caller must close the cursor.
     */
    public Cursor getTestsForList() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT");
        sql.append(" t._id AS _id,");
        sql.append(" t.custom_type_name,");
        sql.append(" t.test_type_id,");
        sql.append(" tt.name AS test_type_name,");
        sql.append(" t.date AS date,");
        sql.append(" d.first_name AS doctor_first_name,");
        sql.append(" d.middle_name AS doctor_middle_name,");
        sql.append(" d.last_name AS doctor_last_name,");
        sql.append(" t.doctor_id,");
        sql.append(" t.is_unread");
        sql.append(" FROM Tests t");
        sql.append(" LEFT JOIN Doctors d ON d._id = t.doctor_id");
        sql.append(" LEFT JOIN TestTypes tt ON t.test_type_id=tt._id");
        sql.append(" WHERE t.is_deleted IS NOT 1");
        sql.append(" ORDER BY t.date DESC");
        return db.rawQuery(sql.toString(), null);
    }

    /**
     * A local id of 0 means the object carries no local row id, so the row is matched by
     * server_id; otherwise by _id, e.g. id 12 gives WHERE _id=? with "12". Every column in
     * toContentValues overwrites the stored one.
     */
    public void update(Test test) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        String idColumnName;
        String id;
        if (test.getId() == 0) {
            idColumnName = "server_id";
            id = test.getServerId();
        } else {
            idColumnName = "_id";
            id = Long.toString(test.getId());
        }
        ContentValues values = test.toContentValues();
        db.update(getTableName(), values, idColumnName + "=?", new String[] { id });
    }

    @Override
    public boolean exists(String serverId) {
        // True when at least one row carries this server_id.
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.query(getTableName(), new String[]{BaseColumns._ID}, "server_id=?", new String[]{serverId}, null, null, null);

        boolean result = cursor.getCount() > 0;

        cursor.close();

        return result;
    }

    /**
     * True when any value row belongs to a test dated on or after date. Dates are compared in the
     * string form from DateUtils.dateToDbString, and a value without a matching test drops out
     * because NULL >= ? is not true. Deleted flags are not checked.
     */
    public boolean hasValueLatterThan(DateTime date) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;

        try {
            // COUNT(...) > 0 yields 0 or 1, which getBooleanColumn reads as the result.
            final String SQL = "SELECT COUNT(tv._id) > 0 AS has" +
                    " FROM TestValues tv" +
                    " LEFT JOIN Tests t ON tv.test_id = t._id" +
                    " WHERE t.date >= ?;";

            cursor = db.rawQuery(SQL, new String[]{DateUtils.dateToDbString(date)});

            if (cursor.moveToFirst()) {
                return getBooleanColumn(cursor, "has");
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Both bounds are inclusive, and only values whose name belongs to a group with [order] 1
     * count; the group is reached through TestValueNames. The brackets quote the keyword order.
     */
    public boolean hasIpppValueBetween(DateTime startDate, DateTime endDate) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;

        try {
            final String SQL = "SELECT COUNT(tv._id) > 0 AS has" +
                    " FROM TestValues tv" +
                    " LEFT JOIN Tests t ON tv.test_id = t._id" +
                    " LEFT JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id" +
                    " LEFT JOIN TestValueNameGroups tvng ON tvng._id == tvn.test_value_name_group_id" +
                    " WHERE t.date >= ? AND t.date <= ? AND tvng.[order] = 1";

            cursor = db.rawQuery(SQL, new String[]{DateUtils.dateToDbString(startDate), DateUtils.dateToDbString(endDate)});

            if (cursor.moveToFirst()) {
                return getBooleanColumn(cursor, "has");
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Latest test date with a value in the group whose [order] is 1; here the group comes straight
     * from the value row's test_value_name_group_id. MAX always yields one row, holding NULL when
     * nothing matches, and getDateColumn decides what that becomes.
     */
    public DateTime getIpppLastValueDate() {
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;

        try {
            final String SQL = "SELECT MAX(t.date) AS [date]" +
                    " FROM Tests t" +
                    " LEFT JOIN TestValues tv ON tv.test_id = t._id" +
                    " LEFT JOIN TestValueNameGroups tvng ON tv.test_value_name_group_id = tvng._id" +
                    " WHERE tvng.[order] = 1";

            cursor = db.rawQuery(SQL, null);

            if (cursor.moveToFirst()) {
                return getDateColumn(cursor, "date");
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Local _id of the first row with this server_id, or -1 when none; insertOrUpdate(List) treats
     * any id above 0 as found.
     */
    public long getId(String serverId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = db.query(getTableName(), new String[]{BaseColumns._ID}, "server_id=?", new String[]{serverId}, null, null, null);
        long id = -1;
        if (cursor.moveToFirst()) {
            id = getLongColumn(cursor, BaseColumns._ID);
        }
        cursor.close();
        return id;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert, for example on a constraint
     * violation.
     */
    public long insert(Test test) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues values = test.toContentValues();
        return db.insert(getTableName(), null, values);
    }

    /**
     * CONFLICT_REPLACE deletes any row that conflicts on a unique key and inserts a new one, so
     * the returned row id can differ from the old one and columns absent from toContentValues go
     * back to their defaults.
     */
    public long insertOrUpdate(Test test) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues values = test.toContentValues();
        return db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Merges a batch by server_id: deleted tests are removed with their values, known ones are
     * updated under their local id, new ones are inserted, and each non-deleted Test has its local
     * id set on the object. A null or empty list does nothing.
     */
    public void insertOrUpdate(List<Test> tests) {
        if (tests == null || tests.size() == 0) return;
        for (Test test : tests) {
            // delete matches by server_id when the test has one, otherwise by local _id.
            if (test.isDeleted()) {
                delete(test);
            } else {
                long id = getId(test.getServerId());
                if (id > 0) {
                    test.setId(id);
                    update(test);
                } else {
                    id = insert(test);
                    // A sync running at the same time may have stored the test since the lookup;
                    // its row is then used, so the values are not written under -1.
                    if (id == -1) {
                        id = getId(test.getServerId());
                    }
                    test.setId(id);
                }
            }
        }
    }

    /**
     * Returns (test_value_name_group_id, count) pairs, counting each unread test once per group it
     * has values in; a test with values in two groups counts in both, and a test with no values
     * falls under a null group id through the LEFT JOIN. No is_deleted condition applies. An empty
     * result is the immutable Collections.emptyList().
     */
    public List<Pair<String, Integer>> getUnreadCountTestsForGroups() {
        List<Pair<String, Integer>> list = Collections.emptyList();
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = null;
        try {
            final String SQL = "SELECT COUNT(DISTINCT t._id) AS " + COUNT_COLUMN + ", tv.test_value_name_group_id" +
                    " FROM Tests t" +
                    " LEFT JOIN TestValues tv ON tv.test_id = t._id" +
                    " WHERE t.is_unread = 1" +
                    " GROUP BY tv.test_value_name_group_id";
            cursor = db.rawQuery(SQL, null);
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    int count = getIntColumn(cursor, COUNT_COLUMN);
                    String groupId = getStringColumn(cursor, "test_value_name_group_id");
                    list.add(new Pair<>(groupId, count));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Marks every test with a value in this group as read and sets is_changed, so getChanged
     * reports it.
     */
    public void markAsReadByGroupId(String groupId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        final String SQL = "UPDATE Tests SET is_unread = 0, is_changed = 1 WHERE _id IN (SELECT DISTINCT test_id FROM TestValues WHERE test_value_name_group_id = ?)";
        db.execSQL(SQL, new Object[] { groupId });
    }

    /**
     * testId is compared with server_id, not the local _id; is_changed is set for getChanged.
     */
    public void markAsReadTestId(String testId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        final String SQL = "UPDATE Tests SET is_unread = 0, is_changed = 1 WHERE server_id = ?";
        db.execSQL(SQL, new Object[] { testId });
    }

    public void markAsChanged(long id) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        // ContentValues stores true as 1, which is what getChanged's is_changed=? with "1"
        // matches.
        values.put("is_changed", true);
        db.update(getTableName(), values, BaseColumns._ID + "=?", new String[]{Long.toString(id)});
    }

    /**
     * Writes the date in the DateUtils database format, the form the date range queries compare
     * against, and flags the row changed.
     */
    public void updateDate(long id, DateTime date) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date", DateUtils.dateToDbString(date));
        values.put("is_changed", true);
        db.update(getTableName(), values, BaseColumns._ID + "=?", new String[]{Long.toString(id)});
    }

    /**
     * Removes the rows outright rather than setting is_deleted; the value rows go first through
     * TestValuesDao. Without a server id the test is matched by local _id, otherwise by server_id.
     */
    public void delete(Test test) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        if (test.getServerId() == null) {
            App.getInstance().getDatabaseManager().daos().getTestValuesDao().deleteByTestId(test.getId());
            db.delete(getTableName(), BaseColumns._ID + "=?", new String[]{Long.toString(test.getId())});
        } else {
            App.getInstance().getDatabaseManager().daos().getTestValuesDao().deleteByTestServerId(test.getServerId());
            db.delete(getTableName(), "server_id=?", new String[]{test.getServerId()});
        }
    }

    /**
     * Collects rows with is_changed or is_deleted equal to 1, returning null rather than an empty
     * list when there are none. Deleted rows carry only id, server id and the deleted flag; the
     * others carry the editable columns but no values.
     */
    public List<Test> getChanged() {
        List<Test> tests = null;
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = db.query(getTableName(), null, "is_changed=? OR is_deleted=?", new String[]{"1", "1"}, null, null, null);
        if (cursor.moveToFirst()) {
            tests = new ArrayList<>();
            do {
                Test doctor = new Test();
                tests.add(doctor);
                doctor.setId(getLongColumn(cursor, BaseColumns._ID));
                doctor.setServerId(getStringColumn(cursor, "server_id"));
                if (getBooleanColumn(cursor, "is_deleted")) {
                    doctor.setDeleted(true);
                } else {
                    doctor.setConclusion(getStringColumn(cursor, "conclusion"));
                    doctor.setCustomTypeName(getStringColumn(cursor, "custom_type_name"));
                    doctor.setDate(getDateColumn(cursor, "date"));
                    doctor.setDoctorId(getStringColumn(cursor, "doctor_id"));
                    doctor.setHidden(getBooleanColumn(cursor, "is_hidden"));
                    doctor.setTestTypeId(getStringColumn(cursor, "test_type_id"));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tests;
    }

}
