/*
 * Stores the user's set of default test value name ids in the UserDefaultTestValueName table.
 * updateDefaultValueNames replaces the whole set in one transaction and, inside that same
 * transaction, has TestValuesNameDao recompute default statuses through the open db, so both
 * changes commit or roll back together. getUserDefaultNameIdsSet reads the stored ids back.
 */
package com.peldalia.datalayer.database.daos.tests;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class UserDefaultTestValueNamesDao extends BaseDao {

    private static final String TEST_VALUE_NAME_ID_COLUMN = "test_value_name_id";

    private static final String TABLE_NAME = "UserDefaultTestValueName";
    private static final String TAG = UserDefaultTestValueNamesDao.class.getName();

    public UserDefaultTestValueNamesDao(DatabaseManager manager) {
        super(manager, TABLE_NAME);
    }

    /**
     * Reads every stored id into a HashSet, so duplicate rows collapse into one; an empty table
     * gives an empty set.
     */
    public Set<String> getUserDefaultNameIdsSet() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), new String[] { TEST_VALUE_NAME_ID_COLUMN }, null, null, null, null, null);
        Set<String> result = new HashSet<>();
        if(cursor.moveToFirst()) {
            do {
                String id = getStringColumn(cursor, TEST_VALUE_NAME_ID_COLUMN);
                result.add(id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * A null list just clears the table. The statement is compiled once and rebound for each id.
     * On SQLException the error is logged, not rethrown, and because the transaction was never
     * marked successful, endTransaction rolls back the delete and inserts, keeping the previous
     * set.
     */
    public void updateDefaultValueNames(final List<String> valueNameIds) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try {

            final String SQL = "INSERT INTO " + TABLE_NAME + " (" + TEST_VALUE_NAME_ID_COLUMN + ") VALUES (?);";

            // Удаляем все записи из таблицы UserDefaultTestValueName
            db.delete(getTableName(), null, null);

            if (valueNameIds != null) {
                // Компилируем SQL-выражение для множественной вставки записей в таблицу UserDefaultTestValueName
                stmt = db.compileStatement(SQL);

                // Проходимся по всем элементам списка
                for (String id : valueNameIds) {
                    // В качестве параметра в SQL-выражение подставляем id тестового параметра
                    bindString(1, stmt, id);
                    // Вставляем очередную строку в таблицу
                    stmt.executeInsert();
                }
            }

            // Обновляем признаки "по умолчанию" у названий показателей в рамках той же транзакции
            App.getInstance().getDatabaseManager().daos().getTestValuesNameDao().updateDefaultStatuses(db);

            // Reached only when the delete, every insert and updateDefaultStatuses all finished
            // without throwing.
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
}
