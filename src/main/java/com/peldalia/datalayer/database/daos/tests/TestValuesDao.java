/*
 * Reads and writes test result values in the SQLCipher-encrypted table TestValues, joining Tests
 * for dates and TestValueNames for locale-specific names, types, measures and unit ratios. A value
 * is either named, linked through test_value_name_id to a TestValueNames row whose group_id ties
 * the name's variants together, or custom, with a null name id and identified by custom_name. Each
 * query method gets the manager's writable database, runs raw SQL and maps rows through one of the
 * shared read helpers. Methods that return a list close their own cursors, while methods that
 * return a Cursor leave closing to the caller. Chart methods key each parameter by its group id or
 * by its custom name plus a suffix, so that results from separate queries can be matched up.
 */
package com.peldalia.datalayer.database.daos.tests;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.ValuesConvertor;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class TestValuesDao extends EditableEntityDao {
    /**
     * Tag passed to Logger when a query or the replace transaction fails.
     */
    private static final String TAG = TestValuesDao.class.getName();

    /**
     * Appended to a custom name to build its key, so custom keys stay apart from named keys, which
     * are decimal group ids; a custom name "Weight" becomes "Weightcustom_type" while group 12
     * stays "12".
     */
    private static final String CUSTOM_TYPE_SUFIX = "custom_type";

    public TestValuesDao(DatabaseManager databaseManager) {
        // Passes TestValues to the base class as the table name; the delete and update calls below
        // use getTableName().
        super(databaseManager, "TestValues");
    }

    /**
     * Returns null when no row has this local id; rows marked deleted are not filtered out here.
     */
    public TestValue getTestValueById(long testValueId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        Cursor cursor = null;
        TestValue testValue = null;
        try {
            String selection = "SELECT * FROM TestValues WHERE _id = ?";
            String[] args = {Long.toString(testValueId)};
            cursor = database.rawQuery(selection, args);
            if (cursor.moveToFirst()) {
                testValue = readTestValue(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return testValue;
    }

    /**
     * Concatenates four result sets in a fixed order: the latest boolean and float values per
     * named group, the latest single-choice value per name, multiple-choice values, and the latest
     * value per custom name. Custom values carry no locale, so only the first three parts receive
     * localeTT.
     */
    public List<TestParameterData> getLastTestValues(String localeTT) {
        List<TestParameterData> testParameterDataList = new ArrayList<>();
        testParameterDataList.addAll(getLastBooleanAndFloatTestValues(localeTT));
        testParameterDataList.addAll(getLastSingleChoiceTestValues(localeTT));
        testParameterDataList.addAll(getLastMultipleChoiceTestValues(localeTT));
        testParameterDataList.addAll(getCustomTestValues());

        return testParameterDataList;
    }

    private List<TestParameterData> getLastBooleanAndFloatTestValues(String localeTT) {
        // Returns one row per group_id. Because MAX(t.date) is in the select list, SQLite fills
        // the ungrouped columns from the row that holds the latest date. For a group with values
        // from tests dated day 3 and day 10, the day-10 value, name and measure are returned.
        return getTestValues("SELECT tv._id, tvn.test_value_name_group_id, tvn.group_id, tvn.[order], tvn.test_value_name_order, tvn.name, tvn.measure, tvn.type, tv.server_id, tv.value_boolean, tv.value, tv.test_value_name_id, MAX(t.date) AS date FROM TestValues tv LEFT JOIN Tests t ON t._id = tv.test_id LEFT JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NOT NULL AND (tvn.type = 'BOOLEAN_VALUE' OR tvn.type = 'FLOAT_VALUE' OR tvn.type = 'FLOAT_BOOLEAN_VALUE') AND tvn.locale = ? GROUP BY tvn.group_id;",
                new String[]{localeTT});
    }

    private List<TestParameterData> getLastSingleChoiceTestValues(String localeTT) {
        // Grouped by tvn._id rather than group_id, so each single-choice name gives its own latest
        // row, with the chosen option in value_string. Because the WHERE clause requires a
        // tvn.type, rows without a name row drop out.
        return getTestValues("SELECT tv._id, tvn.test_value_name_group_id, tvn.group_id, tvn.[order], tvn.test_value_name_order, tvn.name, tvn.type, tv.server_id, tv.value_string, tv.test_value_name_id, MAX(t.date) AS date FROM TestValues tv LEFT JOIN Tests t ON t._id = tv.test_id LEFT JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id WHERE tv.is_deleted IS NOT 1 AND tvn.locale = ? AND tvn.type = 'SINGLE_CHOICE_VALUE' GROUP BY tvn._id;",
                new String[]{localeTT});
    }

    private List<TestParameterData> getLastMultipleChoiceTestValues(String localeTT) {
        return Collections.emptyList();
    }

    private List<TestParameterData> getCustomTestValues() {
        // Custom values have no name row and no locale, so no argument is bound. Rows are grouped
        // by custom_name, taking the latest-dated row per name, and readTestParameterData maps
        // them through its custom branch because test_value_name_id is absent.
        return getTestValues("SELECT tv._id, tv.test_value_name_group_id, tv.server_id, tv.value, tv.custom_value, tv.custom_name, tv.custom_measure, MAX(t.date) AS date FROM TestValues tv LEFT JOIN Tests t ON t._id = tv.test_id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NULL GROUP BY tv.custom_name",
                null);
    }

    /**
     * Shared runner for the parameter queries. It returns the immutable Collections.emptyList()
     * when no row matches, and otherwise a new ArrayList with one entry per row. The cursor is
     * closed in finally even if mapping throws.
     */
    private List<TestParameterData> getTestValues(String sql, String[] selectionArgs) {
        List<TestParameterData> testParameterDataList = Collections.emptyList();
        SQLiteDatabase database = getManager().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                testParameterDataList = new ArrayList<>();
                do {
                    testParameterDataList.add(readTestParameterData(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return testParameterDataList;
    }

    /**
     * @param groupId test value name group id
     * @param locale  locale of the test value names
     * @return test values of the group, newest first
     */
    public List<TestValueData> getTestValuesDataByGroupId(int groupId, String locale) {
        // Returns the group's named values in newest-first order as mapped by readTestValueData.
        // It returns an immutable empty list when the group has none, and closes the cursor
        // itself.
        List<TestValueData> testValueDataList = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getTestValuesDataByGroupIdCursor(groupId, locale);
            if (cursor.moveToFirst()) {
                testValueDataList = new ArrayList<>();
                do {
                    testValueDataList.add(readTestValueData(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return testValueDataList;
    }

    /**
     * Requires cursor must be closed for using by caller
     */
    private Cursor getTestValuesDataByGroupIdCursor(int groupId, String locale) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // t.date comes from the left-joined Tests row. A value whose test row is absent gets a
        // NULL date, and SQLite orders NULLs lowest, so those values come last under DESC.
        String selection = "SELECT tv._id, tv.test_id, tv.test_value_name_id, tv.value, tv.value_boolean, tv.value_string, tvn.group_id, tvn.type, tvn.[order], tvn.measure, t.date FROM TestValues tv LEFT JOIN TestValueNames tvn ON tv.test_value_name_id = tvn._id LEFT JOIN Tests t ON tv.test_id = t._id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NOT NULL AND tvn.group_id = ? AND tvn.locale = ? ORDER BY t.date DESC";
        String[] selectionArgs = {Integer.toString(groupId), locale};
        return database.rawQuery(selection, selectionArgs);
    }

    /**
     * Requires caller must be closed cursor
     */
    private Cursor getLastTestValueByCustomNameCursor(String testValueNameGroupId, String customName) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // An aggregate without GROUP BY collapses every match into one row, whose bare columns
        // SQLite takes from the latest-dated match. When nothing matches, SQLite still returns a
        // single row of NULLs, so the caller's moveToFirst succeeds in that case too.
        String selection = "SELECT tv._id, tv.custom_measure, MAX(t.date) FROM TestValues tv LEFT JOIN Tests t ON tv.test_id = t._id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_group_id = ? AND tv.custom_name = ?";
        String[] selectionArgs = {testValueNameGroupId, customName};
        return database.rawQuery(selection, selectionArgs);
    }

    public TestValue getLastTestValueByCustomName(String testValueNameGroupId, String customName) {
        Cursor cursor = null;
        TestValue testValue = null;
        try {
            // Maps only the first row through readTestValue; testValue stays null only if the
            // cursor has no rows at all.
            cursor = getLastTestValueByCustomNameCursor(testValueNameGroupId, customName);
            if (cursor.moveToFirst()) {
                testValue = readTestValue(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return testValue;
    }

    public List<TestValueData> getTestValuesDataByCustomName(String customName) {
        List<TestValueData> testValueDataList = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getTestValuesDataByCustomNameCursor(customName);
            if (cursor.moveToFirst()) {
                testValueDataList = new ArrayList<>();
                do {
                    TestValueData testValueData = readTestValueData(cursor);
                    // The custom-name query returns no name, type or custom flag, so each row is
                    // stamped with the requested name, the FLOAT_VALUE type and custom=true;
                    // custom values are always treated as numeric.
                    testValueData.setCustomName(customName);
                    testValueData.setType(TestValueName.Type.FLOAT_VALUE);
                    testValueData.setCustom(true);
                    testValueDataList.add(testValueData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return testValueDataList;
    }

    /**
     * Requires cursor must be closed for using by caller
     */
    private Cursor getTestValuesDataByCustomNameCursor(String customName) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // Only custom values (a null test_value_name_id) with exactly this custom name, newest
        // test first.
        String selection = "SELECT tv._id, tv.test_id, tv.test_value_name_id, tv.value, tv.custom_value, tv.custom_measure, t.date FROM TestValues tv  LEFT JOIN Tests t ON tv.test_id = t._id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NULL AND tv.custom_name = ? ORDER BY t.date DESC";
        String[] selectionArgs = {customName};
        return database.rawQuery(selection, selectionArgs);
    }

    /**
     * Maps a row from any of the getLastTestValues queries. A non-null test_value_name_id selects
     * the named branch, which reads localized name, order, type and all three value forms. A null
     * id means a custom value, named by custom_name and measured in custom_measure.
     */
    private TestParameterData readTestParameterData(Cursor cursor) {
        TestParameterData testParameterData = new TestParameterData();
        String testValueNameId = getStringColumn(cursor, "test_value_name_id");
        if (testValueNameId != null) {
            testParameterData.setName(getStringColumn(cursor, "name"));
            testParameterData.setTestValueNameId(testValueNameId);
            testParameterData.setTestValueGroupId(getStringColumn(cursor, "test_value_name_group_id"));
            testParameterData.setTestValueNameOrder(getIntColumn(cursor, "test_value_name_order"));
            String type = getStringColumn(cursor, "type");
            if (type != null) {
                // valueOf throws IllegalArgumentException if the stored text matches no enum
                // constant; a null type leaves the field unset.
                testParameterData.setType(TestValueName.Type.valueOf(type));
            }
            testParameterData.setValue(getFloatColumn(cursor, "value"));
            testParameterData.setValueString(getStringColumn(cursor, "value_string"));
            testParameterData.setValueBoolean(getBooleanColumn(cursor, "value_boolean"));
            testParameterData.setMeasure(getStringColumn(cursor, "measure"));
        } else {
            testParameterData.setName(getStringColumn(cursor, "custom_name"));
            testParameterData.setTestValueGroupId(getStringColumn(cursor, "test_value_name_group_id"));
            // Custom parameters get the order Integer.MAX_VALUE - 1, which is 2147483646, so an
            // ascending sort on that order puts them after any named parameter with a smaller
            // order.
            testParameterData.setTestValueNameOrder(Integer.MAX_VALUE - 1);
            testParameterData.setValue(getFloatColumn(cursor, "value"));
            testParameterData.setMeasure(getStringColumn(cursor, "custom_measure"));
            testParameterData.setType(TestValueName.Type.FLOAT_VALUE);
        }

        testParameterData.setGroupId(getIntColumn(cursor, "group_id"));
        testParameterData.setTestValueId(getLongColumn(cursor, "_id"));
        // date here is the MAX(t.date) AS date alias of the source queries, so it is the date of
        // the latest test in the group.
        testParameterData.setLastDate(getDateColumn(cursor, "date"));
        return testParameterData;
    }

    /**
     * Builds the chart parameter catalogue: one entry per localized named float group and one per
     * custom name. The UNION ALL custom branch returns one row per stored value, so a custom name
     * measured in three tests yields three rows, and the map keeps only the first. When there are
     * no rows at all, the method returns an immutable empty map.
     */
    public Map<String, TestsChartParameter> getChartTestValuesNames(String locale) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        Map<String, TestsChartParameter> paramsMap = Collections.emptyMap();
        Cursor cursor = null;
        try {
            // The custom branch fills every column that only named values have with constants, a
            // '-1' group id and zero flags and bounds, so both SELECT lists line up for UNION ALL.
            String selection = "SELECT tv.test_value_name_id, tvn.name AS name, tvn.measure AS measure, tvn.group_id AS group_id, tvn.male_max_enabled, tvn.male_min_enabled, tvn.female_max_enabled, tvn.female_min_enabled, tvn.male_max_top, tvn.male_max_bottom, tvn.male_min_top, tvn.male_min_bottom, tvn.female_max_top, tvn.female_max_bottom, tvn.female_min_top, tvn.female_min_bottom FROM TestValues tv JOIN TestValueNames tvn ON tv.test_value_name_id = tvn._id WHERE tv.is_deleted IS NOT 1 AND tvn.locale = ? AND (tvn.type = 'FLOAT_VALUE' OR tvn.type ='FLOAT_BOOLEAN_VALUE') GROUP BY group_id UNION ALL SELECT tv.test_value_name_id, tv.custom_name AS name, tv.custom_measure AS measure, '-1' AS group_id, 0 AS male_max_enabled, 0 AS male_min_enabled, 0 AS female_max_enabled, 0 AS female_min_enabled, 0 AS male_max_top, 0 AS male_max_bottom, 0 AS male_min_top, 0 AS male_min_bottom, 0 AS female_max_top, 0 AS female_max_bottom, 0 AS female_min_top, 0 AS female_min_bottom FROM TestValues tv WHERE tv.is_deleted IS NOT 1 AND test_value_name_id IS NULL;";
            cursor = database.rawQuery(selection, new String[]{locale});
            TestsChartParameter chartParameter;
            String key;
            if (cursor.moveToFirst()) {
                paramsMap = new HashMap<>();
                do {
                    chartParameter = readTestsChartParameter(cursor);
                    // A null name id marks a custom row, keyed by its name plus the suffix; a
                    // named row is keyed by its group id as text, for example "12".
                    if (chartParameter.getTestValueNameId() != null) {
                        key = Integer.toString(chartParameter.getTestValueGroupId());
                    } else {
                        key = chartParameter.getName() + CUSTOM_TYPE_SUFIX;
                    }
                    // The first row for a key wins and later duplicates are dropped.
                    if (!paramsMap.containsKey(key)) {
                        paramsMap.put(key, chartParameter);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paramsMap;
    }

    /**
     * Only named parameters are touched: each gets its group's preferred name variant from
     * setupDefaultParam. Custom parameters keep their own name and measure. The map's values are
     * changed in place.
     */
    public void setupActualMeasure(Map<String, TestsChartParameter> params, String locale) {
        for (String key : params.keySet()) {
            TestsChartParameter param = params.get(key);
            if (param.getTestValueNameId() != null) {
                setupDefaultParam(param, locale);
            }
        }
    }

    private void setupDefaultParam(TestsChartParameter param, String locale) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // Picks one name row per group, preferring a custom default, then a default, then the
        // alphabetically lowest measure. For example, with neither flag set, "g/L" beats "mg/dL"
        // because 'g' sorts before 'm'.
        String selection = "SELECT * FROM TestValueNames WHERE  locale = ? AND group_id = ? ORDER BY is_custom_default DESC, is_default DESC, measure ASC LIMIT 1";
        int testValueNameGroupId = param.getTestValueGroupId();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selection, new String[]{
                    locale, Integer.toString(testValueNameGroupId)
            });
            // If the group has no row in this locale, param is left unchanged.
            if (cursor.moveToFirst()) {
                param.setName(getStringColumn(cursor, "name"));
                param.setTestValueNameId(getStringColumn(cursor, "_id"));
                param.setMeasure(getStringColumn(cursor, "measure"));
                // The chosen row's ratio becomes the default measure ratio, which is later used
                // when converting values into that measure.
                param.setDefaultMeasureRatio(getFloatColumn(cursor, "ratio"));
                param.setDefault(getBooleanColumn(cursor, "is_default"));
                param.setCustomDefault(getBooleanColumn(cursor, "is_custom_default"));
            }
            cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the latest value and date for each named float group and each custom name. The name
     * field holds the same key that getChartTestValuesNames uses (group id text, or custom name
     * plus suffix), not a display name, so the two results can be matched. When no rows match, it
     * returns an immutable empty list.
     */
    public List<TestsChartParameter> getLastValuesAndDatesForParams() {
        List<TestsChartParameter> params = Collections.emptyList();
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = null;
        try {
            // last values of named tests, then of custom tests
            String selection = "SELECT tv.value, t.date, tvn.group_id, tv.custom_name AS name, tvn.ratio AS value_ratio, tvn.measure AS measure FROM TestValues tv LEFT JOIN TestValueNames tvn ON tv.test_value_name_id = tvn._id LEFT JOIN Tests t ON t._id = tv.test_id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NOT NULL AND (tvn.type = 'FLOAT_VALUE' OR tvn.type = 'FLOAT_BOOLEAN_VALUE') GROUP BY tvn.group_id HAVING MAX(date) UNION ALL SELECT tv.value,t.date, -1 AS group_id, tv.custom_name AS name, 0 AS value_ratio, tv.custom_measure AS measure FROM TestValues tv LEFT JOIN Tests t ON t._id = tv.test_id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NULL GROUP BY tv.custom_name HAVING MAX(date)";
            cursor = db.rawQuery(selection, null);

            TestsChartParameter param;
            if (cursor.moveToFirst()) {
                params = new ArrayList<>();
                do {
                    param = new TestsChartParameter();
                    String name = getStringColumn(cursor, "name");
                    // A row with a custom_name is treated as custom; otherwise its group_id
                    // becomes the key, so group 12 becomes "12".
                    param.setName(name != null
                            ? name + CUSTOM_TYPE_SUFIX
                            : Integer.toString(getIntColumn(cursor, "group_id")));
                    param.setLastDate(getDateColumn(cursor, "date"));
                    // Custom rows carry the constant ratio 0 from the second SELECT.
                    param.setRatio(getFloatColumn(cursor, "value_ratio"));
                    param.setMeasure(getStringColumn(cursor, "measure"));
                    param.setLastValue(getFloatColumn(cursor, "value"));
                    params.add(param);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return params;
    }

    /**
     * Deprecated all-in-one version that, when the Single is subscribed, runs three steps in
     * sequence: the catalogue query, a default-measure lookup per named group, and the last-value
     * query. Named last values are converted into the default measure, and the result is sorted by
     * name. A RuntimeException is logged and the method returns whatever params held at that
     * point, which is the empty list unless sorting had already finished.
     */
    @Deprecated
    public Single<List<TestsChartParameter>> getRxChartsParamsCursor(final String locale) {
        return Single.fromCallable(new Callable<List<TestsChartParameter>>() {
            @Override
            public List<TestsChartParameter> call() throws Exception {
                List<TestsChartParameter> params = Collections.emptyList();
                SQLiteDatabase database = getManager().getWritableDatabase();
                Cursor cursor = null;
                try {
                    // get available charts parameters
                    String paramsSelection = "SELECT tv.test_value_name_id, tvn.name AS name, tvn.measure AS measure, tvn.group_id AS group_id  FROM TestValues tv JOIN TestValueNames tvn ON tv.test_value_name_id = tvn._id WHERE tv.is_deleted IS NOT 1 AND tvn.locale = ? GROUP BY group_id UNION ALL SELECT tv.test_value_name_id, tv.custom_name AS name, tv.custom_measure AS measure, '-1' AS group_id FROM TestValues tv WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NULL";
                    cursor = database.rawQuery(paramsSelection, new String[]{
                            locale
                    });
                    // Stays null when the catalogue query finds nothing, which makes the method
                    // return the empty list before the later queries run.
                    Map<String, TestsChartParameter> chartParametersMap = null;
                    if (cursor.moveToFirst()) {
                        chartParametersMap = new HashMap<>();
                        do {
                            TestsChartParameter chartParameter = readTestsChartParameter(cursor);
                            String nameKey;
                            if (chartParameter.getTestValueNameId() != null) {
                                nameKey = Integer.toString(chartParameter.getTestValueGroupId());
                            } else {
                                nameKey = chartParameter.getName() + CUSTOM_TYPE_SUFIX;
                            }
                            if (!chartParametersMap.containsKey(nameKey)) {
                                chartParametersMap.put(nameKey, chartParameter);
                            }
                        } while (cursor.moveToNext());
                    }
                    // Closed here because the variable is reused for the next queries; finally
                    // only closes the last cursor assigned to it.
                    cursor.close();
                    if (chartParametersMap == null) {
                        return params;
                    }

                    for (String key : chartParametersMap.keySet()) {
                        TestsChartParameter param = chartParametersMap.get(key);
                        if (param.getTestValueNameId() != null) {
                            int testValueNameGroupId = param.getTestValueGroupId();
                            // get default measure

                            String selection = "SELECT * FROM TestValueNames WHERE locale = ? AND group_id = ? ORDER BY is_custom_default DESC, is_default DESC, measure ASC LIMIT 1";
                            String[] selectionArgs = {locale, Integer.toString(testValueNameGroupId)};
                            // Each iteration opens and closes its own cursor, so only one lookup
                            // cursor is open at a time.
                            cursor = database.rawQuery(selection, selectionArgs);
                            if (cursor.moveToFirst()) {
                                param.setName(getStringColumn(cursor, "name"));
                                param.setTestValueNameId(getStringColumn(cursor, "_id"));
                                param.setMeasure(getStringColumn(cursor, "measure"));
                                param.setDefaultMeasureRatio(getFloatColumn(cursor, "ratio"));
                                param.setDefault(getBooleanColumn(cursor, "is_default"));
                                param.setCustomDefault(getBooleanColumn(cursor, "is_custom_default"));
                            }
                            cursor.close();
                        }
                    }
                    // add last values and dates

                    String lastValuesSelection = "SELECT tv.value, t.date, tvn.group_id, tv.custom_name AS name, tvn.ratio AS value_ratio, tvn.measure AS measure FROM TestValues tv LEFT JOIN TestValueNames tvn ON tv.test_value_name_id = tvn._id LEFT JOIN Tests t ON t._id = tv.test_id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NOT NULL GROUP BY tvn.group_id HAVING MAX(date) UNION ALL SELECT tv.value, t.date, -1 AS group_id, tv.custom_name AS name, 0 AS value_ratio, tv.custom_measure AS measure FROM TestValues tv LEFT JOIN Tests t ON t._id = tv.test_id WHERE tv.is_deleted IS NOT 1 AND tv.test_value_name_id IS NULL GROUP BY tv.custom_name HAVING MAX(date);";

                    cursor = database.rawQuery(lastValuesSelection, null);

                    if (cursor.moveToFirst()) {
                        do {
                            String name = getStringColumn(cursor, "name");
                            // Uses the same key rule as the catalogue map, so each last-value row
                            // finds its parameter; rows whose key is not in the map, such as a
                            // group absent in this locale, are ignored.
                            String key = name != null
                                    ? name + CUSTOM_TYPE_SUFIX
                                    : Integer.toString(getIntColumn(cursor, "group_id"));
                            TestsChartParameter param = chartParametersMap.get(key);
                            if (param != null) {
                                float paramLastValue = getFloatColumn(cursor, "value");

                                if (param.getTestValueNameId() != null) {
                                    // ValuesConvertor gets the row's own ratio and the default
                                    // ratio; a default ratio of zero or below is replaced by 1
                                    // first.
                                    float defaultMeasureRatio = param.getDefaultMeasureRatio() > 0 ? param.getDefaultMeasureRatio() : 1;
                                    paramLastValue = ValuesConvertor.convert(paramLastValue, getFloatColumn(cursor, "value_ratio"), defaultMeasureRatio);
                                } else {
                                    // Custom values have no ratio, so the value is kept as stored
                                    // and the measure is taken from the latest row.
                                    param.setMeasure(getStringColumn(cursor, "measure"));
                                }

                                param.setLastValue(paramLastValue);
                                param.setLastDate(getDateColumn(cursor, "date"));
                            }
                        } while (cursor.moveToNext());
                    }
                    params = new ArrayList<>(chartParametersMap.values());
                    // Sorted through mComparator by display name; the map is cleared afterwards
                    // because only the list is returned.
                    Collections.sort(params, mComparator);
                    chartParametersMap.clear();
                } catch (RuntimeException e) {
                    // Errors are logged and swallowed here rather than delivered as an error to
                    // the Single's subscriber.
                    Logger.e(TAG, e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return params;
            }
        });
    }

    /**
     * Shared mapper for the chart catalogue rows. Callers tell named rows from custom ones by
     * test_value_name_id, and custom rows carry group id -1 and zero range flags and bounds.
     */
    private TestsChartParameter readTestsChartParameter(Cursor cursor) {
        TestsChartParameter chartParameter = new TestsChartParameter();
        chartParameter.setLastDate(getDateColumn(cursor, "date"));
        chartParameter.setLastValue(getFloatColumn(cursor, "value"));
        chartParameter.setName(getStringColumn(cursor, "name"));
        chartParameter.setMeasure(getStringColumn(cursor, "measure"));
        chartParameter.setTestValueNameId(getStringColumn(cursor, "test_value_name_id"));
        chartParameter.setTestValueGroupId(getIntColumn(cursor, "group_id"));
        chartParameter.setDefaultMeasureRatio(getFloatColumn(cursor, "default_ratio"));
        chartParameter.setDefault(getBooleanColumn(cursor, "is_default"));
        chartParameter.setCustomDefault(getBooleanColumn(cursor, "is_custom_default"));
        chartParameter.setMaleMaxEnabled(getBooleanColumn(cursor, "male_max_enabled"));
        chartParameter.setMaleMinEnabled(getBooleanColumn(cursor, "male_min_enabled"));
        chartParameter.setFemaleMaxEnabled(getBooleanColumn(cursor, "female_max_enabled"));
        chartParameter.setFemaleMinEnabled(getBooleanColumn(cursor, "female_min_enabled"));
        chartParameter.setMaleMaxTop(getFloatColumn(cursor, "male_max_top"));
        chartParameter.setMaleMaxBottom(getFloatColumn(cursor, "male_max_bottom"));
        chartParameter.setMaleMinTop(getFloatColumn(cursor, "male_min_top"));
        chartParameter.setMaleMinBottom(getFloatColumn(cursor, "male_min_bottom"));
        chartParameter.setFemaleMaxTop(getFloatColumn(cursor, "female_max_top"));
        chartParameter.setFemaleMaxBottom(getFloatColumn(cursor, "female_max_bottom"));
        chartParameter.setFemaleMinTop(getFloatColumn(cursor, "female_min_top"));
        chartParameter.setFemaleMinBottom(getFloatColumn(cursor, "female_min_bottom"));

        return chartParameter;
    }

    /**
     * Attaches a TestValueName only for named values, filled from the value_name and value_measure
     * aliases that the by-test-id queries produce; custom values keep the name and measure in
     * their custom fields.
     */
    private TestValue readTestValue(Cursor cursor) {
        TestValue testValue = new TestValue();

        String testValueNameId = getStringColumn(cursor, "test_value_name_id");
        if (testValueNameId != null) {
            TestValueName testValueName = new TestValueName();
            testValueName.setName(getStringColumn(cursor, "value_name"));
            testValueName.setMeasure(getStringColumn(cursor, "value_measure"));
            testValue.setTestValueName(testValueName);
        }
        testValue.setTestId(getLongColumn(cursor, "test_id"));
        testValue.setTestValueNameId(testValueNameId);
        testValue.setId(getLongColumn(cursor, "_id"));
        testValue.setServerId(getStringColumn(cursor, "server_id"));
        testValue.setValueBoolean(getBooleanColumn(cursor, "value_boolean"));
        testValue.setValueString(getStringColumn(cursor, "value_string"));
        testValue.setValue(getFloatColumn(cursor, "value"));
        testValue.setCustomName(getStringColumn(cursor, "custom_name"));
        testValue.setCustomMeasure(getStringColumn(cursor, "custom_measure"));
        testValue.setTestValueNameGroupId(getStringColumn(cursor, "test_value_name_group_id"));
        return testValue;
    }

    /**
     * Maps whichever TestValueData columns the calling query selected; variant_value becomes the
     * variant name, and test_value_name_id is stored as the value's name reference.
     */
    private TestValueData readTestValueData(Cursor cursor) {
        TestValueData testValueData = new TestValueData();
        testValueData.setId(getLongColumn(cursor, "_id"));
        testValueData.setValue(getFloatColumn(cursor, "value"));
        testValueData.setValueBoolean(getBooleanColumn(cursor, "value_boolean"));
        testValueData.setValueString(getStringColumn(cursor, "value_string"));
        testValueData.setCustomName(getStringColumn(cursor, "custom_name"));
        testValueData.setName(getStringColumn(cursor, "name"));
        testValueData.setCustomMeasure(getStringColumn(cursor, "custom_measure"));
        testValueData.setDate(getDateColumn(cursor, "date"));
        testValueData.setTestValueNameVariantName(getStringColumn(cursor, "variant_value"));
        testValueData.setTestValueName(getStringColumn(cursor, "test_value_name_id"));
        testValueData.setMeasure(getStringColumn(cursor, "measure"));

        String type = getStringColumn(cursor, "type");
        if (type != null) {
            testValueData.setType(TestValueName.Type.valueOf(type));
        }

        return testValueData;
    }

    /**
     * Returns one row per custom name with its id, server id and measure; the caller must close
     * the cursor.
     */
    public Cursor getTestValueTypes() {
        SQLiteDatabase database = getManager().getWritableDatabase();
        String sql = "SELECT tv.custom_name, tv._id, tv.server_id, tv.custom_measure FROM TestValues tv LEFT JOIN Tests t ON tv.test_id = t._id WHERE tv.is_deleted IS NOT 1 AND test_value_name_id IS NULL GROUP BY tv.custom_name HAVING MAX(t.date)";
        return database.rawQuery(sql, null);
    }

    /**
     * The named branch keeps only values whose name row exists in tableLocale. The custom branch
     * returns NULL name columns and group_id -1. UNION removes exactly identical rows. Arguments
     * bind in placeholder order: test id, locale, then the test id again for the second branch.
     * The caller must close the cursor.
     */
    public Cursor getTestValuesCursorByTestId(long testId, String tableLocale) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        String tid = Long.toString(testId);
        String sql = "SELECT tv._id, tv.server_id, tv.test_value_name_group_id, tv.value, tv.value_boolean, tv.value_string, tv.custom_measure, tv.custom_name, tv.is_deleted AS is_deleted, tvn.name AS value_name, tvn.measure AS value_measure, tvn._id AS test_value_name_id, tvn.group_id AS group_id FROM TestValues tv LEFT JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id WHERE tv.is_deleted IS NOT 1 AND tv.test_id = ? AND tvn.locale = ? AND tvn._id NOT NULL UNION SELECT tv._id, tv.server_id, tv.test_value_name_group_id, tv.value, tv.value_boolean, tv.value_string, tv.custom_measure, tv.custom_name, tv.is_deleted AS is_deleted, NULL AS value_name, NULL AS value_measure, NULL AS test_value_name_id , -1 AS group_id FROM TestValues tv WHERE tv.is_deleted IS NOT 1 AND tv.test_id = ? AND tv.test_value_name_id IS NULL";
        return database.rawQuery(sql, new String[]{tid, tableLocale, tid});
    }

    /**
     * The same as getTestValuesCursorByTestId but without the is_deleted filter, so values marked
     * deleted are included with their is_deleted flag.
     */
    public Cursor getAllTestValuesCursorByTestId(long testId, String locale) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        String tid = Long.toString(testId);
        String sql = "SELECT tv._id, tv.server_id, tv.test_value_name_group_id, tv.value, tv.value_boolean, tv.value_string, tv.custom_measure, tv.custom_name, tv.is_deleted AS is_deleted, tvn.name AS value_name, tvn.measure AS value_measure, tvn._id AS test_value_name_id, tvn.group_id AS group_id FROM TestValues tv LEFT JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id WHERE tv.test_id = ? AND tvn.locale = ? AND tvn._id NOT NULL UNION SELECT tv._id, tv.server_id, tv.test_value_name_group_id, tv.value, tv.value_boolean, tv.value_string, tv.custom_measure, tv.custom_name, tv.is_deleted AS is_deleted, NULL AS value_name, NULL AS value_measure, NULL AS test_value_name_id , -1 AS group_id FROM TestValues tv WHERE tv.test_id = ? AND tv.test_value_name_id IS NULL";
        return database.rawQuery(sql, new String[]{tid, locale, tid});
    }

    /**
     * withDeleted chooses the query that includes values marked deleted. The method returns null,
     * not an empty list, when the test has no matching values. It closes the cursor itself after
     * mapping.
     */
    public List<TestValue> getTestValuesByTestId(long testId, String locale, boolean withDeleted) {
        Cursor valuesCursor;
        if (withDeleted) {
            valuesCursor = getAllTestValuesCursorByTestId(testId, locale);
        } else {
            valuesCursor = getTestValuesCursorByTestId(testId, locale);
        }
        List<TestValue> testValueList = null;
        if (valuesCursor.moveToFirst()) {
            testValueList = new ArrayList<>();
            do {
                TestValue testValue = new TestValue();
                testValue.setServerId(getStringColumn(valuesCursor, "server_id"));
                testValue.setTestValueNameId(getStringColumn(valuesCursor, "test_value_name_id"));
                testValue.setValue(getFloatColumn(valuesCursor, "value"));
                testValue.setCustomMeasure(getStringColumn(valuesCursor, "custom_measure"));
                testValue.setCustomName(getStringColumn(valuesCursor, "custom_name"));
                testValue.setValueBoolean(getBooleanColumn(valuesCursor, "value_boolean"));
                testValue.setValueString(getStringColumn(valuesCursor, "value_string"));
                testValue.setTestValueNameGroupId(getStringColumn(valuesCursor, "test_value_name_group_id"));
                testValue.setDeleted(getBooleanColumn(valuesCursor, "is_deleted"));
                testValueList.add(testValue);
            } while (valuesCursor.moveToNext());
        }
        valuesCursor.close();
        return testValueList;
    }

    public void deleteByTestId(long testId) {
        // Physically removes every value of the test, including values only marked deleted.
        getManager().getWritableDatabase().delete(getTableName(), "test_id=?",
                new String[]{Long.toString(testId)});
    }

    public void deleteByTestServerId(String testServerId) {
        // Unlike deleteByTestId, rows already marked deleted are kept; the test is found through
        // its server id by the subquery.
        final String SQL = "DELETE FROM TestValues WHERE is_deleted IS NOT 1 AND test_id IN (SELECT _id FROM Tests WHERE server_id = ?)";
        getManager().getWritableDatabase().execSQL(SQL, new Object[]{testServerId});
    }

    public void delete(long testValueId) {
        // Physically removes a single value by its local id.
        getManager().getWritableDatabase().delete(getTableName(), "_id=?",
                new String[]{Long.toString(testValueId)});
    }

    /**
     * Soft delete: is_deleted is set so the IS NOT 1 filters above skip the row while it stays in
     * the table.
     */
    public void markDeleted(long id) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_deleted", true);
        database.update(getTableName(), contentValues, "_id=?",
                new String[]{Long.toString(id)});
    }

    /**
     * Rewrites a test's values in one transaction: every existing row of the test is deleted, then
     * each value not marked deleted is inserted. A deleted test or a null or empty list leaves the
     * test with no values. On SQLException the transaction rolls back, including the delete, and
     * the exception is rethrown.
     */
    public void replace(Test test, List<TestValue> testValueList) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            // remove old values
            deleteByTestId(test.getId());

            if (test.isDeleted() || testValueList == null || testValueList.size() == 0) {
                // Marked successful so that the delete above commits even though nothing is
                // inserted.
                database.setTransactionSuccessful();
                return;
            }
            String sql = "INSERT OR REPLACE INTO TestValues (server_id, test_id, test_value_name_id, value, value_boolean, value_string, custom_measure, custom_name, custom_value, is_positive, test_value_name_group_id, version, is_deleted) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            statement = database.compileStatement(sql);
            for (TestValue val : testValueList) {
                if (val.isDeleted()) {
                    continue;
                }
                // Writes the test's local id back into the caller's TestValue objects.
                val.setTestId(test.getId());
                // Bind indexes 1 to 13 must follow the column order of the INSERT list above.
                bindString(1, statement, val.getServerId());
                statement.bindLong(2, val.getTestId());
                bindString(3, statement, val.getTestValueNameId());
                statement.bindDouble(4, val.getValue());
                statement.bindLong(5, val.getValueBoolean() ? 1 : 0);
                bindString(6, statement, val.getValueString());
                bindString(7, statement, val.getCustomMeasure());
                bindString(8, statement, val.getCustomName());
                bindString(9, statement, val.getCustomValue());
                statement.bindLong(10, val.isPositive() ? 1 : 0);
                bindString(11, statement, val.getTestValueNameGroupId());
                statement.bindLong(12, val.getVersion());
                // Deleted values were skipped above, so this binds 0 for every inserted row.
                statement.bindLong(13, val.isDeleted() ? 1 : 0);
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            throw e;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; the statement
            // is closed afterwards.
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    private final Comparator<TestsChartParameter> mComparator = new Comparator<TestsChartParameter>() {
        // Orders chart parameters by String.compareTo on the name, which is case-sensitive, so
        // uppercase letters sort before lowercase ones; every name must be non-null.
        @Override
        public int compare(TestsChartParameter lhs, TestsChartParameter rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };

    public Cursor getValuesForChartByGroupId(int groupId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // Inner joins drop values that have no test row or no name row, and values of tests marked
        // deleted are excluded. DISTINCT collapses identical rows, and ascending date gives
        // plotting order. The caller must close the cursor.
        String selection = "SELECT DISTINCT tv.value, tv.value_boolean, t.date, tvn.ratio, tvn.type  FROM TestValues tv JOIN Tests t ON tv.test_id = t._id JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id WHERE tv.is_deleted IS NOT 1 AND t.is_deleted IS NOT 1 AND tvn.group_id = ? ORDER BY t.date";
        String[] selectionArgs = {
                Integer.toString(groupId)
        };
        return database.rawQuery(selection, selectionArgs);
    }

    public Cursor getValuesForChartByCustomName(String name) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // t.is_deleted <> 1 is not true for a NULL flag, so values of tests whose is_deleted is
        // NULL are excluded here, unlike with the IS NOT 1 checks elsewhere; type is the constant
        // FLOAT_VALUE.
        String selection = "SELECT tv.value, 'FLOAT_VALUE' AS type, t.date FROM TestValues tv JOIN Tests t ON tv.test_id=t._id WHERE tv.is_deleted IS NOT 1 AND tv.custom_name = ? AND t.is_deleted <> 1 ORDER BY t.date";
        String[] selectionArgs = {
                name
        };
        return database.rawQuery(selection, selectionArgs);
    }

    public List<TestValueData> getHivTestsValue() {
        SQLiteDatabase database = getManager().getWritableDatabase();
        List<TestValueData> hivTestValuesData = Collections.emptyList();
        Cursor cursor = null;
        try {
            // Returns one row per named group flagged is_hiv, with bare columns from its
            // latest-dated test; only tests whose is_deleted equals 0 count.
            String sql = " SELECT tvn._id AS test_value_name_id, tvn.name, MAX(t.date) date FROM TestValues tv LEFT JOIN Tests t ON t._id = tv.test_id LEFT JOIN TestValueNames tvn ON tvn._id = tv.test_value_name_id WHERE tv.is_deleted IS NOT 1 AND tvn.is_hiv = 1 AND t.is_deleted = 0 GROUP BY tvn.group_id";
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                TestValueData hivTest;
                hivTestValuesData = new ArrayList<>();
                do {
                    hivTest = readTestValueData(cursor);
                    hivTestValuesData.add(hivTest);
                } while (cursor.moveToNext());

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hivTestValuesData;
    }
}
