/*
 * Reads and writes rows of the Measures table through raw SQL and helpers inherited from
 * EditableEntityDao, and maps each cursor row to a Measure or MeasuresChartParameter. Most readers
 * open a cursor, walk it from the first row, map each row with readMeasure or readChartParameter,
 * and close it in a finally block. The public methods that return a Cursor leave closing to the
 * caller. Sync data comes in through insertOrReplace, which deletes, updates or inserts each
 * measure by server id, and goes out through getChanged, which collects rows flagged is_changed or
 * is_deleted. The Rx methods wrap the same work in Single, so it runs only on subscription.
 */
package com.peldalia.datalayer.database.daos.measurements;

import android.content.Context;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.models.measurements.Measure.Type;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;
import com.peldalia.ui.fragments.diary.measurements.charts.models.ChartData;
import com.peldalia.ui.fragments.diary.measurements.charts.models.MeasuresChartValuesProcessor;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MeasuresDao extends EditableEntityDao {

	/**
	 * Alias given to the MIN aggregate in getMin, so the result can be read back by column name.
	 */
	private static final String MIN_VALUE_COLUMN = "min_value";

	public MeasuresDao(DatabaseManager databaseManager) {
		// getTableName returns this name for the query, insert, update and delete calls below; the
		// raw SQL strings name Measures directly.
		super(databaseManager, "Measures");
	}

	public Map<Type, Measure> getMeasuresForDashboard() {
		Cursor cursor = null;
		SQLiteDatabase db = getManager().getWritableDatabase();
		// Stays the immutable empty map when no row matches, so callers get an empty map rather
		// than null but cannot add to it.
		Map<Type, Measure> measures = Collections.emptyMap();

		try {
			// Grouping by type returns at most one row per type, so each returned row fills its
			// own map entry; rows with is_deleted = 1 are left out.
			cursor = db.rawQuery("SELECT _id, [date], first_value, second_value, type FROM Measures " +
					"WHERE is_deleted <> 1 " +
					"GROUP BY type HAVING MAX([date])", null);
			if (cursor.moveToFirst()) {
				measures = new HashMap<Type, Measure>();
				do {
					Measure measure = readMeasure(cursor);
					measures.put(measure.getType(), measure);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return measures;
	}

	public List<Measure> getByType(Type dbEnumValue) {

		// Stays the immutable empty list when the type has no rows.
		List<Measure> measures = Collections.emptyList();
		Cursor cursor = null;
		try {
			// Rows come newest first because the query orders by date descending.
			cursor = getByTypeCursor(dbEnumValue);
			if (cursor.moveToFirst()) {
				measures = new ArrayList<Measure>();
				do {
					Measure measure = readMeasure(cursor);
					measures.add(measure);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return measures;
	}

	public Measure getById(long measureId) {

		Cursor cursor = null;
		// Null is returned when no row has this _id; the query has no is_deleted condition, so a
		// soft-deleted row is still found.
		Measure measure = null;
		try {
			cursor = getByIdCursor(measureId);
			if (cursor.moveToFirst()) {
				measure = readMeasure(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return measure;
	}

	public Single<List<MeasuresChartParameter>> getRxChartsParamsCursor() {
		// fromCallable defers the query until subscription, so it runs on the subscriber's
		// scheduler and queries again on each subscription.
		return Single.fromCallable(new Callable<List<MeasuresChartParameter>>() {

			@Override
			public List<MeasuresChartParameter> call() throws Exception {

				Cursor cursor = null;
				List<MeasuresChartParameter> parameters = Collections.emptyList();

				try {
					cursor = getChartsParamsCursor();
					if (cursor.moveToFirst()) {
						parameters = new ArrayList<>();
						do {
							MeasuresChartParameter parameter = readChartParameter(cursor);
							parameters.add(parameter);
						} while (cursor.moveToNext());
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return parameters;
			}
		});
	}

	public Single<ChartData> getRxMeasuresChartValues(final Context context, final List<MeasuresChartParameter> parameters) {
		return Single.fromCallable(new Callable<ChartData>() {
			@Override
			public ChartData call() throws Exception {

				ChartData data = new MeasuresChartValuesProcessor(context, parameters).process();

				// A Single cannot emit null, so a null result from the processor becomes an error
				// with its own message.
				if (data == null) {
					throw new RuntimeException("Data is null");
				}
				return data;
			}
		});

	}

	public void delete(Measure measure) {
		SQLiteDatabase database = getManager().getWritableDatabase();
		// Removes the row physically by server id rather than setting is_deleted, so getChanged
		// will not report it afterwards.
		database.delete(getTableName(), "server_id=?", new String[]{measure.getServerId()});
	}

	private MeasuresChartParameter readChartParameter(Cursor cursor) {
		MeasuresChartParameter parameter = new MeasuresChartParameter();
		parameter.setDate(getDateColumn(cursor, "date"));
		// Enum valueOf throws IllegalArgumentException when the stored text is not exactly the
		// name of a Type constant.
		parameter.setType(Measure.Type.valueOf(getStringColumn(cursor, "type")));
		parameter.setLastFirstValue(getFloatColumn(cursor, "first_value"));
		parameter.setLastSecondValue(getFloatColumn(cursor, "second_value"));
		// Every type except BLOOD_PRESSURE is marked single-valued; blood pressure uses both first
		// and second values.
		parameter.setSingleValue(!parameter.getType().equals(Measure.Type.BLOOD_PRESSURE));
		return parameter;
	}

	private Measure readMeasure(Cursor cursor) {
		Measure measure = new Measure();
		measure.setId(getLongColumn(cursor, "_id"));
		measure.setServerId(getStringColumn(cursor, "server_id"));
		measure.setCreator(getStringColumn(cursor, "creator"));
		measure.setFirstValue(getFloatColumn(cursor, "first_value"));
		measure.setSecondValue(getFloatColumn(cursor, "second_value"));
		measure.setType(Measure.Type.valueOf(getStringColumn(cursor, "type")));
		measure.setDate(getDateColumn(cursor, "date"));
		return measure;
	}

	private Cursor getChartsParamsCursor() {
		SQLiteDatabase database = getManager().getWritableDatabase();
		// Same grouping as getMeasuresForDashboard, but without _id, so readChartParameter reads
		// only these four columns.
		return database.rawQuery("SELECT [date], first_value, second_value, type FROM Measures WHERE is_deleted <> 1 GROUP BY type HAVING MAX([date])", null);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getByTypeCursor(Type type) {
		SQLiteDatabase database = getManager().getWritableDatabase();
		return database.rawQuery("SELECT _id, type, first_value, second_value, [date] FROM Measures WHERE type = ? AND is_deleted <> 1 ORDER BY [date] DESC",
				new String[]{type.name()});
	}

	private Cursor getByIdCursor(long id) {
		SQLiteDatabase database = getManager().getWritableDatabase();
		// A null column list selects every column of the row.
		return database.query(getTableName(), null, "_id=?",
				new String[]{Long.toString(id)}, null, null, null);
	}

	public float getMin(Type type) {
		// An aggregate query returns one row even when no measure matches, so this 0 is kept only
		// if the cursor is empty.
		float minValue = 0;
		SQLiteDatabase db = getManager().getWritableDatabase();
		// Unlike the other type queries, this one has no is_deleted condition, so soft-deleted
		// rows also count toward the minimum.
		Cursor cursor = db.rawQuery("SELECT MIN(first_value) AS " + MIN_VALUE_COLUMN
				+ " FROM Measures WHERE type = ?", new String[]{type.name()});

		if (cursor.moveToFirst()) {
			minValue = getFloatColumn(cursor, MIN_VALUE_COLUMN);
		}

		cursor.close();
		return minValue;
	}

	public Cursor getForChart(Type type) {
		SQLiteDatabase db = getManager().getWritableDatabase();

		// Ascending date order puts the oldest measure first; the caller must close the cursor.
		return db.rawQuery("SELECT first_value, second_value, [date] FROM Measures WHERE type = ? AND is_deleted <> 1 ORDER BY [date] ASC", new String[]{type.name()});
	}

	public void insertOrReplace(List<Measure> measures) {
		// Null or empty input does nothing.
		if (measures == null || measures.size() == 0) {
			return;
		}

		for (Measure measure : measures) {

			// Deleted measures are removed locally and skip the update or insert step.
			if (measure.isDeleted()) {
				delete(measure);
				continue;
			}

			// exists receives the server id, so incoming measures are matched to stored ones by
			// server id.
			if (exists(measure.getServerId())) {
				update(measure);
			} else {
				// The new row id is written back to the measure, so a later update matches it by
				// _id; insert returns -1 on failure, and that value is stored too.
				long id = insert(measure);
				measure.setId(id);
			}
		}
	}

	public long insert(Measure measure) {
		SQLiteDatabase database = getManager().getWritableDatabase();
		return database.insert(getTableName(), null, measure.toContentValues());
	}

	public void update(Measure measure) {
		SQLiteDatabase database = getManager().getWritableDatabase();
		String selection;
		String[] args;

		// An id of 0 means no local row id is known, so the row is matched by server_id; an id of
		// 42 instead gives _id=? with argument "42".
		if (measure.getId() == 0) {
			selection = "server_id=?";
			args = new String[]{measure.getServerId()};
		} else {
			selection = "_id=?";
			args = new String[]{Long.toString(measure.getId())};
		}
		database.update(getTableName(), measure.toContentValues(), selection, args);
	}

	public List<Measure> getChanged() {
		SQLiteDatabase database = getManager().getWritableDatabase();
		// A row is selected when either flag is 1, so a row that is both changed and deleted
		// appears once.
		Cursor cursor = database.query(
				getTableName(),
				null,
				"is_changed=? OR is_deleted=?",
				new String[]{"1", "1"}, null, null, null);
		// Stays null, not an empty list, when no row is flagged, so callers must check for null.
		List<Measure> measures = null;
		if (cursor.moveToFirst()) {
			measures = new ArrayList<>();
			do {
				Measure measure = new Measure();
				measures.add(measure);
				measure.setId(getLongColumn(cursor, "_id"));
				measure.setServerId(getStringColumn(cursor, "server_id"));

				// Deleted rows carry only _id, server_id and the deleted flag, which is enough to
				// report a removal; other rows get every field.
				if (getBooleanColumn(cursor, "is_deleted")) {
					measure.setDeleted(true);
				} else {
					measure.setCreator(getStringColumn(cursor, "creator"));
					measure.setDate(getDateColumn(cursor, "date"));
					measure.setType(Type.valueOf(getStringColumn(cursor, "type")));
					measure.setFirstValue(getFloatColumn(cursor, "first_value"));
					measure.setSecondValue(getFloatColumn(cursor, "second_value"));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return measures;
	}
}
