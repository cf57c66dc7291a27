/*
 * Keeps the institution categories for each locale, where the server id is stored directly in the
 * _id column and the color is stored as a parsed int. The read methods turn rows from
 * getCategoriesCursor into adapter items, either deferred inside a Single or synchronously.
 * getCategoriesForList adds a per-category institution count. A server batch is written in a
 * single transaction with one reused INSERT OR REPLACE statement. Deleted categories are routed to
 * delete, which first removes their institutions through InstitutionsDao.
 */
package com.peldalia.datalayer.database.daos.institutions;

import android.graphics.Color;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.institutions.InstitutionCategory;
import com.peldalia.ui.fragments.clinics.adapters.CategoriesAdapter;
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

public class InstitutionCategoriesDao extends ServerEntityDao{
    private static final String TAG = InstitutionCategoriesDao.class.getName();
    /**
     * Alias of the count column in getCategoriesForList, so that callers reading that cursor can
     * look the count up by this name.
     */
    public static final String CATEGORY_COUNT_COLUMN = "category_count_column";

    public InstitutionCategoriesDao(DatabaseManager databaseManager) {
        super(databaseManager, "InstitutionCategories");
    }

    /**
     * Deferred twin of getCategories: the query runs on subscription, and with no rows it emits
     * the immutable empty list.
     */
    public Single<List<CategoriesAdapter.CategoryItem>> getRxCategories(final String locale) {
        return Single.fromCallable(new Callable<List<CategoriesAdapter.CategoryItem>>() {
            @Override
            public List<CategoriesAdapter.CategoryItem> call() throws Exception {
                List<CategoriesAdapter.CategoryItem> institutionCategories = Collections.emptyList();
                Cursor cursor = null;
                try{
                    cursor = getCategoriesCursor(locale);
                    if(cursor.moveToFirst()) {
                        institutionCategories = new ArrayList<>();
                        do {
                            institutionCategories.add(readCategoryItem(cursor));
                        }while (cursor.moveToNext());
                    }
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }

                return institutionCategories;
            }
        });
    }

    /**
     * Same mapping as getRxCategories, but it runs on the calling thread.
     */
    public List<CategoriesAdapter.CategoryItem> getCategories(final String locale) {
        List<CategoriesAdapter.CategoryItem> institutionCategories = Collections.emptyList();
        Cursor cursor = null;
        try{
            cursor = getCategoriesCursor(locale);
            if(cursor.moveToFirst()) {
                institutionCategories = new ArrayList<>();
                do {
                    institutionCategories.add(readCategoryItem(cursor));
                }while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return institutionCategories;
    }

    private CategoriesAdapter.CategoryItem readCategoryItem(Cursor cursor) {
        CategoriesAdapter.CategoryItem item = new CategoriesAdapter.CategoryItem();
        // _id holds the server id string that insertOrReplaceAll binds, so it is read as a string.
        item.setId(getStringColumn(cursor, "_id"));
        item.setName(getStringColumn(cursor, "name"));
        item.setColor(getIntColumn(cursor, "color"));
        return item;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getCategoriesById(String id, String locale){
        String[] allColumns = new String[]{
                "_id", "name", "color"
        };

        SQLiteDatabase db = getManager().getReadableDatabase();
        return db.query("InstitutionCategories", allColumns, "_id=? AND locale=?", new String[]{id, locale}, null, null, null);
    }

    public Cursor getCategoriesCursor(String locale){
        SQLiteDatabase db = getManager().getReadableDatabase();
        return db.rawQuery("SELECT _id, name, color" +
                " FROM InstitutionCategories" +
                " WHERE locale = ?;", new String[]{locale});
    }

    /**
     * The inner join leaves out categories that have no institutions. For example, if three
     * institutions point to category "x", the row for "x" has a count of 3, and a category with
     * none produces no row.
     */
    public Cursor getCategoriesForList(String locale) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        return db.rawQuery("SELECT InstitutionCategories._id, InstitutionCategories.name, InstitutionCategories.color, COUNT(Institutions.category_id) AS " +
                CATEGORY_COUNT_COLUMN +
                " FROM Institutions, InstitutionCategories" +
                " WHERE InstitutionCategories._id = Institutions.category_id" +
                " AND InstitutionCategories.locale = ?" +
                " GROUP BY Institutions.category_id", new String[]{locale});
    }

    /**
     * Institutions in the category are deleted before the category row, and the InstitutionsDao
     * comes from the App singleton rather than from this DAO's manager.
     */
    public void delete(InstitutionCategory category) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        InstitutionsDao institutionsDao = App.getInstance().getDatabaseManager().daos().getInstitutionsDao();
        String[] institutionIds = institutionsDao.getInstitutionIdsByCategoryId(category.getServerId());
        if(institutionIds != null) {
            for(String institutionId : institutionIds) {
                institutionsDao.delete(institutionId);
            }
        }

        db.delete(getTableName(), "_id=?", new String[]{category.getServerId()});
    }

    /**
     * Null or empty input returns at once. A SQLException is logged and swallowed, and because
     * setTransactionSuccessful is then skipped, endTransaction rolls back the whole batch.
     */
    public void insertOrReplaceAll(List<InstitutionCategory> categories) {
        if(categories == null || categories.size() == 0) {
            return;
        }

        SQLiteDatabase database = getManager().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement stmt = null;

        try{
            stmt = database.compileStatement("INSERT OR REPLACE INTO InstitutionCategories" +
                    " (_id, name, color, locale, version) VALUES (?, ?, ?, ?, ?);");
            for(InstitutionCategory category : categories) {
                if(category.isDeleted()){
                    delete(category);
                } else {
                    // All five parameters are bound again for each category, which overwrites the
                    // values from the previous row before each executeInsert.
                    bindString(1, stmt, category.getServerId());
                    bindString(2, stmt, category.getName());
                    // Color.parseColor throws IllegalArgumentException on an unparsable color
                    // string. That is not a SQLException, so it propagates past the catch, and the
                    // finally block still rolls back and closes the statement.
                    stmt.bindLong(3, Color.parseColor(category.getColor()));
                    bindString(4, stmt, category.getLocale());
                    stmt.bindLong(5, category.getVersion());
                    stmt.executeInsert();
                }
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            database.endTransaction();
            if(stmt != null) {
                stmt.close();
            }
        }
    }
}
