/*
 * Base class for data access objects that each serve one table. Each instance holds a
 * DatabaseManager and a table name, and sends its update, insert and delete calls for that table
 * through the manager's databases. Static helpers read typed values from a SQLCipher Cursor by
 * column name, returning null, 0 or false when the column is absent. Other helpers bind nullable
 * strings to statements, and turn id collections into quoted, comma-separated text for embedding
 * in SQL.
 */
package com.peldalia.datalayer.database.daos;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.utils.DateUtils;

import java.util.Collection;
import java.util.Iterator;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteStatement;

import org.joda.time.DateTime;

public class BaseDao {

	private DatabaseManager mManager;
	private String mTableName;

	
	public BaseDao(DatabaseManager manager, String table) {
		mManager = manager;
		mTableName = table;
	}


	protected DatabaseManager getManager() {
		return mManager;
	}

	public int update(ContentValues contentValues, String whereString, String[] whereArgs) {
		// Returns the number of rows that the update changed.
		return getManager().getWritableDatabase().update(getTableName(), contentValues, whereString, whereArgs);
	}

	public long insert(ContentValues contentValues) {
		// 2 = CONFLICT_ABORT
		return insertWithOutConflict(contentValues, 2);
	}

	public long insertWithOutConflict(ContentValues contentValues, int onConflictAlgorithm) {
		// Returns the new row id, or -1 if the insert fails.
		return getManager().getWritableDatabase().insertWithOnConflict(getTableName(), null, contentValues, onConflictAlgorithm);
	}

	public int clearAllTable() {
		// A null where clause deletes every row in the table, and the call returns how many rows
		// were removed.
		return getManager().getReadableDatabase().delete(getTableName(), null, null);
	}
	
	/************************************************************************************
	 * Static Methods.
	 ***********************************************************************************/
	public static String getStringColumn(Cursor cursor, String key) {
		// getColumnIndex returns -1 when the cursor has no column with this name. Each getter
		// below then returns its default value instead of reading from the cursor.
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			return cursor.getString(index);
		}
		return null;
	}

	public static int getIntColumn(Cursor cursor, String key) {
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			return cursor.getInt(index);
		}
		return 0;
	}

	public static double getDoubleColumn(Cursor cursor, String key) {
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			return cursor.getDouble(index);
		}
		return 0;
	}

	public static float getFloatColumn(Cursor cursor, String key) {
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			return cursor.getFloat(index);
		}
		return 0;
	}

	public static long getLongColumn(Cursor cursor, String key) {
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			return cursor.getLong(index);
		}
		return 0;
	}
	
	public static boolean getBooleanColumn(Cursor cursor, String key) {
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			// Any positive stored integer reads as true; zero and negative values read as false.
			return cursor.getInt(index) > 0 ? true : false;
		}
		return false;
	}

	public static DateTime getDateColumn(Cursor cursor, String key) {
		int index = cursor.getColumnIndex(key);
		if (index != -1) {
			// The value is read as text and parsed by DateUtils.dateFromDbString. A missing column
			// returns null without calling the parser.
			return DateUtils.dateFromDbString(getStringColumn(cursor, key));
		}
		return null;
	}
	
	public static void bindString(int index, SQLiteStatement statement, String value) {
	    // A null value is bound as SQL NULL rather than being passed to bindString.
	    if (value == null) {
	        statement.bindNull(index);
	    } else {
	        statement.bindString(index, value);
	    }
	}
	
	/************************************************************************************
	 * Getters & Setters
	 ***********************************************************************************/
	public String getTableName() {
		return mTableName;
	}

	/************************************************************************************
	 * Extras
	 ***********************************************************************************/
	public String stringIdsToString(Collection<String> ids) {
		// Wraps each id in single quotes and joins them with ", ". For example, ids a and b'c give
		// 'a', 'b''c'. An empty collection gives an empty string.
		StringBuilder idsBuilder = new StringBuilder();
		Iterator<String> iterator = ids.iterator();
		int index = 0;
		
		while (iterator.hasNext()) {
			String id = iterator.next();
			// Double single quotes so the id stays inside its SQL literal
			idsBuilder.append("'").append(id == null ? null : id.replace("'", "''")).append("'");
			// A separator is added after every element except the last, by comparing the running
			// index with ids.size() - 1.
			if (index < ids.size() - 1) {
				idsBuilder.append(", ");
			}
			index++;
		}
		return idsBuilder.toString();
	}
	
	public String longIdsToString(Collection<Long> ids) {
		StringBuilder idsBuilder = new StringBuilder();
		Iterator<Long> iterator = ids.iterator();
		int index = 0;
		
		while (iterator.hasNext()) {
			// Long values are quoted as well, so ids 1 and 2 give '1', '2'.
			idsBuilder.append("'").append(iterator.next()).append("'");
			if (index < ids.size() - 1) {
				idsBuilder.append(", ");
			}
			index++;
		}
		return idsBuilder.toString();
	}
}
