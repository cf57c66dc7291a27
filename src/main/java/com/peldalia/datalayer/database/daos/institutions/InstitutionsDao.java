/*
 * Reads and writes institution records in the Institutions table of an SQLCipher database reached
 * through the DatabaseManager given to the superclass. Query methods build cursors, mostly joined
 * with InstitutionCategories for a locale's category name and color. List methods walk those
 * cursors through readInstitution or readMarkerData and close them in finally. Rx variants wrap
 * the same cursor-to-list loop in Single.fromCallable, so a query runs only on subscription.
 * insertOrReplace upserts a batch in one transaction and sends items flagged deleted to delete,
 * which also removes doctor and image rows; the is_downloaded flag it writes is what
 * getNotDownloadedInstitutionsIds filters on.
 */
package com.peldalia.datalayer.database.daos.institutions;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.ui.fragments.clinics.models.MarkerData;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Every query and write fetches its database through getManager() per call, so no connection or
 * cursor is kept in fields; a cursor returned by a public Cursor method belongs to the caller, who
 * must close it.
 */
public class InstitutionsDao extends ServerEntityDao {

	/**
	 * Tag passed to Logger when a batch insert fails.
	 */
	private static final String TAG=InstitutionsDao.class.getCanonicalName();

	public InstitutionsDao(DatabaseManager manager) {
		// This name is what getTableName() returns for the id lookup, delete, the single-item
		// upsert and the not-downloaded query; the raw SQL statements spell out Institutions
		// themselves.
		super(manager, "Institutions");
	}

	/**
	 * Runs the free-text search lazily: nothing touches the database until the Single is
	 * subscribed, and an exception from the query reaches the subscriber as an error. Rows come
	 * from SELECT *, so readInstitution finds every column it reads; a null categoryId searches
	 * all categories.
	 */
	public Single<List<Institution>> getRxInstitutions(String query, String categoryId){

		return Single.fromCallable(new Callable<List<Institution>>() {
			@Override
			public List<Institution> call() throws Exception {
				// Stays the immutable empty list when the cursor has no rows, so callers must not
				// add to the result; a fresh ArrayList is made only once a first row exists.
				List<Institution> institutions= Collections.emptyList();
				Cursor cursor=null;

				try{
					cursor=getInstitutions(query, categoryId);
					if(cursor.moveToFirst()){
						institutions=new ArrayList<>();
						do{
							Institution institution=readInstitution(cursor);
							institutions.add(institution);
						}while (cursor.moveToNext());
					}
				}finally {
					// The finally block releases the cursor even if reading a row throws; the null
					// check covers a query that failed before the cursor was assigned.
					if(cursor!=null){
						cursor.close();
					}
				}

				return institutions;
			}
		});


	}

	/**
	 * Same loop as getInstitutionsForAllCategories, deferred to subscription; the locale chooses
	 * which category translation supplies name and color.
	 */
	public Single<List<MarkerData>> getRxInstitutionsForAllCategories(String locale){

		return Single.fromCallable(new Callable<List<MarkerData>>() {
			@Override
			public List<MarkerData> call() throws Exception {
				List<MarkerData> institutions= Collections.emptyList();
				Cursor cursor=null;

				try{
					cursor=getInstitutionsForAllCategoriesCursor(locale);
					if(cursor.moveToFirst()){
						institutions=new ArrayList<>();
						do{
							MarkerData institution=readMarkerData(cursor);
							institutions.add(institution);
						}while (cursor.moveToNext());
					}
				}finally {
					if(cursor!=null){
						cursor.close();
					}
				}

				return institutions;
			}
		});


	}

	/**
	 * Synchronous counterpart of getRxInstitutionsForAllCategories; it runs the query on the
	 * calling thread.
	 */
	public List<MarkerData> getInstitutionsForAllCategories(String locale){
		List<MarkerData> institutions= Collections.emptyList();
		Cursor cursor=null;

		try{
			cursor=getInstitutionsForAllCategoriesCursor(locale);
			if(cursor.moveToFirst()){
				institutions=new ArrayList<>();
				do{
					MarkerData institution=readMarkerData(cursor);
					institutions.add(institution);
				}while (cursor.moveToNext());
			}
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}

		return institutions;
	}

	public List<MarkerData> getInstitutionsForCategory(String categoryId, String locale){
		List<MarkerData> institutions= Collections.emptyList();
		Cursor cursor=null;

		try{
			// The cursor method takes locale first and categoryId second, the reverse of this
			// method's parameter order.
			cursor=getInstitutionsForCategoryCursor(locale, categoryId);
			if(cursor.moveToFirst()){
				institutions=new ArrayList<>();
				do{
					MarkerData institution=readMarkerData(cursor);
					institutions.add(institution);
				}while (cursor.moveToNext());
			}
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}

		return institutions;
	}


	public Single<List<MarkerData>> getRxInstitutionsForCategory(String categoryId, String locale){

		return Single.fromCallable(new Callable<List<MarkerData>>() {
			@Override
			public List<MarkerData> call() throws Exception {
				List<MarkerData> institutions= Collections.emptyList();
				Cursor cursor=null;

				try{
					cursor=getInstitutionsForCategoryCursor(locale, categoryId);
					if(cursor.moveToFirst()){
						institutions=new ArrayList<>();
						do{
							MarkerData institution=readMarkerData(cursor);
							institutions.add(institution);
						}while (cursor.moveToNext());
					}
				}finally {
					if(cursor!=null){
						cursor.close();
					}
				}

				return institutions;
			}
		});


	}

	/**
	 * Emits the institution with that id, or fails the Single with a RuntimeException when no row
	 * matches, so subscribers must handle the error for an unknown id; only the first row is read.
	 */
	public Single<Institution> getRxInstitutionById(String id){

		return Single.fromCallable(new Callable<Institution>() {
			@Override
			public Institution call() throws Exception {
				Institution institution=null;
				Cursor cursor=null;
				try{
					cursor=getInstitutionById(id);
					if(cursor.moveToFirst()){
						institution=readInstitution(cursor);
					}
				}finally {
					if(cursor!=null){
						cursor.close();
					}
				}
				// The check comes after the finally, so the cursor is already closed when the
				// error is thrown.
				if(institution==null){
					throw new RuntimeException("Institution is null");
				}
				return institution;
			}
		});

	}


	/**
	 * Maps the current cursor row without moving it. The names read here all appear in
	 * getInstitutionById's projection and in the SELECT * of getInstitutions; category_id is
	 * selected there but not read.
	 */
	private Institution readInstitution(Cursor cursor){
		Institution institution = new Institution();
		institution.setServerId(getStringColumn(cursor, "_id"));
		institution.setName(getStringColumn(cursor, "name"));
		institution.setLatitude(getDoubleColumn(cursor, "latitude"));
		institution.setLongitude(getDoubleColumn(cursor, "longitude"));
		institution.setAddress(getStringColumn(cursor, "address"));
		institution.setWorkTime(getStringColumn(cursor, "work_time"));
		institution.setWebsite(getStringColumn(cursor, "website"));
		institution.setDescription(getStringColumn(cursor, "description"));
		institution.setLocalAddress(getStringColumn(cursor, "local_address"));
		institution.setAddressHint(getStringColumn(cursor, "address_hint"));
		// The emails column feeds setEmail, while website and websites are separate columns read
		// into different fields.
		institution.setEmail(getStringColumn(cursor, "emails"));
		institution.setPhones(getStringColumn(cursor, "phones"));
		institution.setWebSites(getStringColumn(cursor, "websites"));
		return institution;
	}

	/**
	 * Reads the projection of the all-categories and per-category cursors: category_name and color
	 * come from the joined InstitutionCategories row, country from the institution.
	 */
	private MarkerData readMarkerData(Cursor cursor){
		MarkerData data=new MarkerData();
		data.setId(getStringColumn(cursor, "_id"));
		data.setName(getStringColumn(cursor, "name"));
		data.setAddress(getStringColumn(cursor, "address"));
		data.setCategoryId(getStringColumn(cursor, "category_id"));
		data.setCategoryName(getStringColumn(cursor, "category_name"));
		data.setColor(getIntColumn(cursor, "color"));
		data.setLatitude(getDoubleColumn(cursor, "latitude"));
		data.setLongitude(getDoubleColumn(cursor, "longitude"));
		data.setCountry(getStringColumn(cursor, "country"));
		return data;

	}

	public Cursor getInstitutionById(String id){
		SQLiteDatabase db=getManager().getReadableDatabase();
		String[] columns=new String[]{
				"_id",
				"name",
				"address",
				"work_time",
				"phones",
				"emails",
				"website",
				"latitude",
				"longitude",
				"description",
				"category_id",
				"local_address",
				"address_hint",
				"websites",
		};
		// The id is passed as a bound argument rather than concatenated into the selection.
		Cursor cursor = db.query(getTableName(), columns,
				"_id=?",
				new String[] { id }, null, null, null);
		return cursor;
	}

	public Cursor getInstitutionsForCountry(String locale, String country){
		SQLiteDatabase db=getManager().getReadableDatabase();
		// Filters on both country and category locale, so country is bound first to match the
		// placeholder order; rows with a zero latitude or longitude are left out, and results are
		// sorted by name.
		String query_string="SELECT i._id, latitude, longitude, category_id, i.name, i.address, ic.name AS category_nam, ic.color"+
				" FROM Institutions i LEFT JOIN  InstitutionCategories ic ON ic._id=i.category_id"+
				" WHERE latitude<>0 AND longitude<>0 AND country = ? AND ic.locale = ? ORDER BY i.name ASC";
		return db.rawQuery(query_string, new String[]{country, locale});
	}


	public Cursor getInstitutionsForAllCategoriesCursor(String locale){
		SQLiteDatabase db=getManager().getReadableDatabase();
		// The LEFT JOIN supplies category name and color, but since the WHERE also tests
		// ic.locale, an institution whose category has no row in that locale drops out. Example:
		// with locale "en", a category stored only under another locale contributes no markers.
		String query_string="SELECT i._id, latitude, longitude, category_id, i.name, i.address, ic.name AS category_name, ic.color, i.country"+
				" FROM Institutions i LEFT JOIN  InstitutionCategories ic ON ic._id=i.category_id"+
				" WHERE latitude<>0 AND longitude<>0 AND ic.locale = ? ORDER BY i.name ASC";
		return db.rawQuery(query_string, new String[]{locale});
	}

	public Cursor getInstitutionsForCategoryCursor(String locale, String categoryId){
		SQLiteDatabase db=getManager().getReadableDatabase();
		// category_id = ? follows the locale test, so the argument array lists locale, then
		// categoryId.
		String query_string="SELECT i._id, latitude, longitude, category_id, i.name, i.address, ic.name AS category_name, ic.color, i.country"+
				" FROM Institutions i LEFT JOIN  InstitutionCategories ic ON ic._id=i.category_id"+
				" WHERE  latitude<>0 AND longitude<>0 AND ic.locale = ? AND category_id = ?"
				+" ORDER BY i.name ASC";
		return db.rawQuery(query_string, new String[]{locale, categoryId  });
	}

	public Cursor getInstitutions(String searchedText){
		return getInstitutions(searchedText, null);
	}

	public Cursor getInstitutions(String searchedText, String categoryId){

		// Trimming makes "  clinic " and "clinic" search alike; the text must still be non-null
		// when the pattern is built below, because toLowerCase is called on it.
		if(searchedText!=null) searchedText=searchedText.trim();

		SQLiteDatabase db=getManager().getReadableDatabase();
		// Matches against the lowercase shadow columns that insertOrReplace(List) fills, so a
		// lowercased pattern gives case-insensitive matching.
		String where = "name_lowercase LIKE ?"+
				" OR address_lowercase LIKE ?"+
				" OR local_address_lowercase LIKE ?"+
				" OR alternative_name_lowercase LIKE ?"+
				" OR address_hint_lowercase LIKE ?"+
				" OR phones_lowercase LIKE ?"+
				" OR emails_lowercase LIKE ?"+
				" OR website_lowercase LIKE ?";

		String[] arguments;

		// The text conditions are grouped so the category filter applies to all of them
		String selectQuery = "SELECT * FROM Institutions WHERE (" + where + ")";

		// The category placeholder comes after the eight text placeholders, so its value takes
		// index 8 of a nine-slot array.
		if(categoryId!=null){
			selectQuery+=" AND category_id = ?";
			arguments=new String[9];
			arguments[8]=categoryId;
		}else {
			arguments=new String[8];
		}

		// Wraps the text in SQL wildcards; %% is a literal percent sign in the format string.
		// Example: "Clinic" becomes "%clinic%", matching any field that contains it.
		String s = String.format("%%%s%%", searchedText.toLowerCase());

		// The same pattern fills all eight OR conditions.
		arguments[0]=s;
		arguments[1]=s;
		arguments[2]=s;
		arguments[3]=s;
		arguments[4]=s;
		arguments[5]=s;
		arguments[6]=s;
		arguments[7]=s;

		return db.rawQuery(selectQuery, arguments);
	}

	/**
	 * The implicit inner join returns only institutions with a matching category row; DISTINCT
	 * drops identical rows the join repeats when one category _id matches several category rows.
	 */
	public Cursor getInstitutionsByCategory(String categoryId){
		SQLiteDatabase db=getManager().getReadableDatabase();

		String selectQuery = "SELECT DISTINCT "+
				"i._id, "+
				"i.name, "+
				"i.address, "+
				"i.work_time, "+
				"i.phones, "+
				"i.emails, "+
				"i.website, "+
				"i.latitude, "+
				"i.longitude, "+
				"i.description, "+
				"i.category_id, "+
				"ic.color"+
				" FROM Institutions i,InstitutionCategories ic"
				+" WHERE i.category_id==ic._id AND i.category_id=?";

		return db.rawQuery(selectQuery, new String[]{categoryId});
	}

	/**
	 * Returns null rather than an empty array when nothing matches, so callers must check for
	 * null. Because it reuses the map query's join, institutions without a matching category row
	 * are not listed.
	 */
	public String[] getInstitutionIdsByCategoryId(String categoryId){
		String[] idArray;
		Cursor cursor=getInstitutionsForMap(categoryId);
		if(cursor.moveToFirst()){
			// getCount sizes the array exactly, so the index i never runs past it.
			idArray=new String[cursor.getCount()];
			int i=0;
			do {
				idArray[i]=getStringColumn(cursor, "_id");
				i++;
			}while (cursor.moveToNext());
		}else idArray=null;
		cursor.close();
		return idArray;

	}

	public Cursor getInstitutionsForMap(String categoryId){
		SQLiteDatabase db=getManager().getReadableDatabase();
		String[] args;
		String selectQuery = "SELECT i._id, i.latitude, i.longitude, ic.color"+
				" FROM Institutions i,InstitutionCategories ic"+
				" WHERE i.category_id==ic._id";

		// Without a categoryId, args stays null, which rawQuery accepts because the SQL then has
		// no placeholders.
		if (categoryId!=null){
			selectQuery+=" AND i.category_id=?";
			args=new String[]{categoryId};
		}else args=null;

		return db.rawQuery(selectQuery, args);
	}


	public Cursor getInstitutionsForMap(String categoryId, String locale){
		SQLiteDatabase db=getManager().getReadableDatabase();
		String[] args;
		String selectQuery = "SELECT i._id, i.latitude, i.longitude, ic.color"+
				" FROM Institutions i,InstitutionCategories ic"+
				" WHERE i.category_id==ic._id";

		// locale is bound in both branches; only the category filter is optional, and its
		// placeholder follows the locale one.
		if (categoryId==null){
			selectQuery+=" AND ic.locale==?";
			args=new String[]{locale};
		}else {
			selectQuery += " AND ic.locale==? AND i.category_id=?";
			args=new String[]{locale, categoryId};
		}

		return db.rawQuery(selectQuery, args);
	}

	public void delete(Institution item){
		// Deletes by server id, the same value the batch insert binds to _id.
		delete(item.getServerId());
	}

	public void delete(String id){
		SQLiteDatabase database=getManager().getWritableDatabase();
		// Child rows in InstitutionDoctors and InstitutionImages are removed before the
		// institution row, so none are left pointing at a missing institution_id.
		database.delete("InstitutionDoctors", "institution_id=?", new String[]{id});
		database.delete("InstitutionImages", "institution_id=?", new String[]{id});
		database.delete(getTableName(), "_id=?", new String[]{id});
	}

	public void insertOrReplace(Institution item){
		SQLiteDatabase db=getManager().getWritableDatabase();
		// CONFLICT_REPLACE overwrites a row that clashes on a unique key instead of failing.
		db.insertWithOnConflict(getTableName(), null, item.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insertOrReplace(List<Institution> items){
		// Null or empty input returns before the database is opened.
		if(items==null || items.size()==0) return;
		// The 26 columns map one-to-one onto the 26 placeholders and the 1-based bind indexes
		// below, so adding a column means changing all three together.
		String sql="INSERT OR REPLACE INTO Institutions ("
				+ "_id, "
				+ "name, "
				+ "name_lowercase, "
				+ "address, "
				+ "address_lowercase, "
				+ "work_time, "
				+ "phones, "
				+ "phones_lowercase, "
				+ "emails, "
				+ "emails_lowercase, "
				+ "website, "
				+ "website_lowercase, "
				+ "latitude, "
				+ "longitude, "
				+ "description, "
				+ "category_id, "
				+ "country, "
				+ "alternative_name, "
				+ "alternative_name_lowercase, "
				+ "local_address, "
				+ "local_address_lowercase, "
				+ "address_hint, "
				+ "address_hint_lowercase, "
				+ "websites, "
				+ "is_downloaded, "
				+ "version)"+
				" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		SQLiteDatabase database=getManager().getWritableDatabase();
		SQLiteStatement statement=null;

		try{
			// The statement is compiled once and reused for every item, with each pass rebinding
			// all 26 parameters.
			statement=database.compileStatement(sql);

			database.beginTransaction();

			for(Institution item:items){

				// Items flagged deleted are removed instead of upserted, which also clears their
				// doctor and image rows.
				if(item.isDeleted()){
					delete(item);
					continue;
				}
				bindString(1, statement, item.getServerId());
				bindString(2, statement, item.getName());
				bindString(3, statement, item.getNameLowCase());
				bindString(4, statement, item.getAddress());
				bindString(5, statement, item.getAddressLowerCase());
				bindString(6, statement, item.getWorkTime());
				bindString(7, statement, item.getPhones());
				bindString(8, statement, item.getPhonesLowerCase());
				bindString(9, statement, item.getEmails());
				bindString(10, statement, item.getEmailsLowercase());
				bindString(11, statement, item.getWebsite());
				bindString(12, statement, item.getWebsiteLowerCase());
				statement.bindDouble(13, item.getLatitude());
				statement.bindDouble(14, item.getLongitude());
				bindString(15, statement, item.getDescription());
				bindString(16, statement, item.getCategoryId());
				bindString(17, statement, item.getCountry());
				bindString(18, statement, item.getAlternativeName());
				bindString(19, statement, item.getAlternativeNameLowerCase());
				bindString(20, statement, item.getLocalAddress());
				bindString(21, statement, item.getLocalAddressLowercase());
				bindString(22, statement, item.getAddressHint());
				bindString(23, statement, item.getAddressHintLowercase());
				bindString(24, statement, item.getWebSites());

				// The boolean is stored as 1 or 0; getNotDownloadedInstitutionsIds looks for 0.
				statement.bindLong(25, item.isDownloaded()?1:0);
				statement.bindLong(26, item.getVersion());

				statement.executeInsert();
			}
			// Reached only when every item was written. A SQLException skips it, so endTransaction
			// rolls back the whole batch, and the error is logged, not rethrown.
			database.setTransactionSuccessful();
		}catch (SQLException e){
			Logger.e(TAG, e);
		}finally {
			database.endTransaction();
			if (statement!=null) statement.close();
		}
	}


	/**
	 * Lists ids whose is_downloaded is 0, meaning they were written with isDownloaded false;
	 * returns null, not an empty array, when there are none.
	 */
	public String[] getNotDownloadedInstitutionsIds(){
		SQLiteDatabase db=getManager().getReadableDatabase();
		String[] tableColumns = new String[] {
				"_id"
		};
		String selection = "is_downloaded=?";
		String[] selectionArgs = { "0" };

		Cursor cursor = db.query(getTableName(), tableColumns, selection,
				selectionArgs, null, null, null);

		String[] idArray;

		if (cursor.moveToFirst()) {
			idArray=new String[cursor.getCount()];
			int i=0;
			do {
				String id=getStringColumn(cursor, "_id");
				idArray[i]=id;
				i++;
			} while (cursor.moveToNext());
		}else idArray=null;

		cursor.close();
		return idArray;
	}

}
