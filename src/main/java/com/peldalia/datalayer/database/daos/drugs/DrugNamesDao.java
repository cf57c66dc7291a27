package com.peldalia.datalayer.database.daos.drugs;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PrepDrug;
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
 * Implements data operations for {@link com.peldalia.datalayer.models.drugs.DrugName}
 */

public class DrugNamesDao extends ServerEntityDao
{
    private static final String TAG = DrugNamesDao.class.getName();

    public DrugNamesDao(DatabaseManager manager)
    {
        super(manager, "DrugNames");
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve primary DrugNames by given id's as String
     * <p/>
     * Retrieved Observable classes: {@link Single}
     * <br/>
     * Data constraints:
     * List with drug ids
     * Locale
     * <p/>
     * How to use:
     * <pre>
     *     <code>
     *         getDrugNamesStringById(names, locale)
     *          .subscribe(consumer);
     *     </code>
     * </pre>
     *
     * @param ids
     *      - Target drug ids
     * @param locale
     *      - Target drug names locale
     * @return Single Observer with drug names as comma separated string in selected locale.
     */
    public Single<String> getDrugNamesStringById(final List<String> ids, final String locale)
    {
        // The query runs only when the Single is subscribed, on the subscriber's thread. Any
        // exception thrown inside reaches the subscriber as an error.
        return Single.fromCallable(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                // Names are joined in the order the query returns them, which is by name
                // ascending. Rows "A" and "B" give "A, B". No matching row gives an empty string.
                StringBuilder data = new StringBuilder();
                Cursor cursor = null;
                try
                {
                    cursor = getPrimaryDrugNamesByIds(ids, locale);
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            data.append(getStringColumn(cursor, "name"));
                            // The separator is skipped after the last row so the result never ends
                            // with a comma.
                            if (!cursor.isLast()) data.append(", ");
                        }
                        while (cursor.moveToNext());
                    }
                }
                finally
                {
                    // Closing in finally releases the cursor even when reading a column throws.
                    if (cursor != null) cursor.close();
                }
                return data.toString();
            }
        });
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve Rx data as Drug Name
     * <p/>
     * Retrieved Observable classes: {@link Single}
     * <br/>
     * Data constraints:
     * Drug name id
     * Locale
     * <p/>
     * How to use:
     * <pre>
     *     <code>
     *         getRxDrugName(drugNameId, locale)
     *          .subscribe(drugName -> {
     *                   // do somethings.
     *              });
     *     </code>
     * </pre>
     *
     * @param drugNameId -Target drug name id
     * @param locale -Target drug name locale
     * @return Single Observer with {@link DrugName} data, fails if no drug name is found.
     */
    public Single<DrugName> getRxDrugName(final String drugNameId,
                                          final String locale)
    {
        return Single.fromCallable(new Callable<DrugName>()
        {
            @Override
            public DrugName call() throws Exception
            {
                DrugName drugName = null;
                Cursor cursor = null;
                try
                {
                    // Both id and locale must match, so an id that exists only in another locale
                    // counts as not found.
                    cursor = getDrugNameCursor(drugNameId, locale);
                    if (cursor.moveToFirst())
                    {
                        drugName = new DrugName();
                        drugName.setServerId(getStringColumn(cursor, "_id"));
                        drugName.setName(getStringColumn(cursor, "name"));
                    }
                }
                finally
                {
                    if (cursor != null) cursor.close();
                }

                // A missing row becomes an error on the Single, because a Single cannot emit null.
                if (drugName == null)
                    throw new RuntimeException("Drug name is null");
                return drugName;
            }
        });
    }

    /***
     * <h4>Summary:</h4>
     * Retrieve Rx data as Drug Name with groups specified
     * <p/>
     * Retrieved Observable classes: {@link Single}
     * <br/>
     * Data constraints:
     * Locale
     * Names group
     * <p/>
     * How to use:
     * <pre>
     *     <code>
     *         getRxDrugNamesForChooser(locale, group)
     *          .subscribe(list -> {
     *                   // do somethings.
     *              });
     *     </code>
     * </pre>
     *
     * @param locale -Target drug name locale
     * @param group  -Target group of drug names
     * @return Single Observer with List of {@link DrugName} data.
     */
    public Single<List<DrugName>> getRxDrugNamesForChooser(final String locale,
                                                           final DrugName.Group group)
    {
        return Single.fromCallable(new Callable<List<DrugName>>()
        {
            @Override
            public List<DrugName> call() throws Exception
            {
                // An empty result returns the shared immutable empty list, so callers must not add
                // to it. Only a non-empty result gets a mutable ArrayList.
                List<DrugName> dataList = Collections.emptyList();
                Cursor cursor = null;
                try
                {
                    cursor = getDrugNamesForChooser(locale, group);
                    if (cursor.moveToFirst())
                    {
                        dataList = new ArrayList<>();
                        do
                        {
                            DrugName drugName = new DrugName();
                            drugName.setServerId(getStringColumn(cursor, "_id"));
                            drugName.setVisible(getIntColumn(cursor, "visible_mask"));
                            // AUX rows come from custom_name and have no DrugNames row behind
                            // them. Every other group reads the name column.
                            if (group == DrugName.Group.AUX)
                                drugName.setName(getStringColumn(cursor, "custom_name"));
                            else
                                drugName.setName(getStringColumn(cursor, "name"));

                            dataList.add(drugName);
                        }
                        while (cursor.moveToNext());
                    }
                }
                finally
                {
                    if (cursor != null) cursor.close();
                }
                return dataList;
            }
        });
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve Rx data as Prepared Drug Name.
     * <p/>
     * Retrieved Observable classes: {@link Single}
     * <br/>
     * Data constraints:
     * Locale
     * <p/>
     * How to use:
     * <pre>
     *     <code>
     *         getRxPrepDrugsNamesForChooser(locale)
     *          .subscribe(list -> {
     *                   // do somethings.
     *              });
     *     </code>
     * </pre>
     *
     * @param locale -Target drug name locale
     * @return Single Observer with List of {@link PrepDrug} data.
     */
    public Single<List<PrepDrug>> getRxPrepDrugsNamesForChooser(final String locale)
    {
        return Single.fromCallable(new Callable<List<PrepDrug>>()
        {
            @Override
            public List<PrepDrug> call() throws Exception
            {
                // An empty result returns the shared immutable empty list. Only a non-empty result
                // gets a mutable ArrayList.
                List<PrepDrug> dataList = Collections.emptyList();
                Cursor cursor = null;
                try
                {
                    cursor = getPrepDrugNamesForChooser(locale);
                    if (cursor.moveToFirst())
                    {
                        dataList = new ArrayList<>();
                        do
                        {
                            // The query yields one row per drug name and dosage combination, so
                            // the same drug name can appear several times with different dosages.
                            PrepDrug prepDrug = new PrepDrug();
                            prepDrug.setId(getStringColumn(cursor, "_id"));
                            prepDrug.setDrugName(getStringColumn(cursor, "name"));
                            prepDrug.setDosageId(getStringColumn(cursor, "dosage_id"));
                            prepDrug.setDosageName(getStringColumn(cursor, "dosage"));
                            prepDrug.setDosageForm(getStringColumn(cursor, "dosage_form"));
                            prepDrug.setVisibleMask(getIntColumn(cursor, "visible_mask"));
                            dataList.add(prepDrug);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                finally
                {
                    if (cursor != null) cursor.close();
                }
                return dataList;
            }
        });
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve PrEP drug names (group mask 4) with their dosages and dosage forms.
     *
     * @param locale
     *      - Target drug name locale
     * @return Prepared Drug Name Cursor.
     */
    private Cursor getPrepDrugNamesForChooser(String locale)
    {
        // Dosages and dosage forms are LEFT JOINed, and their locale checks accept NULL. A drug
        // name without dosages therefore still appears once, with null dosage columns. Rows with a
        // NULL locale match any locale, which is why the locale is bound once per table. Names
        // whose visible_mask has bit 4 set sort first, then rows sort by name, dosage value and
        // form name.
        return getManager().getWritableDatabase().rawQuery(
                "SELECT dn._id AS _id, dn.name AS name, dn.visible_mask AS visible_mask, dd._id AS dosage_id"
                        + ", dd.value AS dosage" + ", ddf.name AS dosage_form" + " FROM DrugNames dn "
                        + "LEFT JOIN DrugDosages dd ON dd.drug_name_id = dn._id "
                        + "LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id "
                        + "WHERE (dn.locale = ? OR dn.locale IS NULL) "
                        + " AND (dd.locale = ? OR dd.locale IS NULL)"
                        + " AND (ddf.locale = ? OR ddf.locale IS NULL)"
                        + " AND dn.group_mask & 4 = 4" + " ORDER BY CASE (dn.visible_mask & 4) WHEN 4 THEN 0 WHEN 0 THEN 1 END, dn.name, dd.value, ddf.name", new String[]{locale, locale, locale});
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve drug names by ids
     *
     * @param names
     *      - Target ids
     * @param locale
     *      - Target locale
     * @return Drug Name Cursor.
     */
    private Cursor getPrimaryDrugNamesByIds(List<String> names, String locale)
    {
        String ids = stringIdsToString(names);
        return getManager().getWritableDatabase().rawQuery("SELECT dn._id, dn.name  FROM DrugNames dn WHERE dn._id IN ("
                + String.format("%s", ids) + ") AND dn.locale =? ORDER BY dn.name ASC", new String[]{locale});
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve drug names for chooser by locale and {@link DrugName.Group}.
     * For {@link DrugName.Group#AUX} the custom names of receipt and patient drugs are returned.
     *
     * @param locale
     *      - Target locale
     * @param group
     *      - Names group
     * @return Drug Name Cursor.
     */
    private Cursor getDrugNamesForChooser(String locale, DrugName.Group group)
    {
        SQLiteDatabase database = getManager().getWritableDatabase();

        StringBuilder subQuery = new StringBuilder();
        String[] binds = null;
        // A row must have every bit of the group mask set, and rows whose group_mask is exactly 1
        // are never listed. Example: mask 2 accepts group_mask 2 or 3 (3 & 2 = 2) but rejects 4.
        // Names visible in that group sort first, then alphabetically.
        if (group != DrugName.Group.AUX)
        {
            // The mask is an int written into the SQL text, so only the locale needs a bind.
            int mask = group.getMask();
            subQuery.append("SELECT dn._id AS _id")
                    .append(", dn.name AS name")
                    .append(", dn.visible_mask AS visible_mask")
                    .append(" FROM DrugNames dn")
                    .append(" WHERE group_mask <> 1")
                    .append(" AND dn.locale = ?")
                    .append(" AND dn.group_mask")
                    .append(" & ").append(mask)
                    .append(" = ").append(mask)
                    .append(" ORDER BY CASE (dn.visible_mask & ").append(mask).append(") = ").append(mask)
                    .append(" WHEN 1 THEN 0")
                    .append(" WHEN 0 THEN 1 END, dn.name");
            binds = new String[]{locale};
        }
        else
        {
            // This query has no placeholders, so binds stays null. UNION and DISTINCT list each
            // custom name once even when both tables hold it. Only entries without a name_id are
            // listed, and visible_mask is fixed at 1.
            subQuery.append("SELECT DISTINCT custom_name")
                    .append(", 1 AS visible_mask")
                    .append(" FROM ( SELECT custom_name FROM ReceiptDrugs")
                    .append(" WHERE name_id IS NULL AND custom_name")
                    .append(" NOT NULL")
                    .append(" UNION SELECT custom_name")
                    .append(" FROM PatientDrugs WHERE name_id IS NULL AND custom_name")
                    .append(" NOT NULL)")
                    .append(" ORDER BY custom_name");
        }
        return database.rawQuery(subQuery.toString(), binds);
    }

    /**
     * <h4>Summary:</h4>
     * Retrieve drug Name by id and locale
     *
     * @param drugNameId
     *      - Target drug name id
     * @param locale
     *      - Target locale
     * @return Drug Name Cursor.
     */
    private Cursor getDrugNameCursor(String drugNameId, String locale)
    {
        // getRxDrugName reads only the first row of this cursor.
        return getManager().getWritableDatabase().rawQuery("SELECT dn._id, dn.name  FROM DrugNames dn WHERE _id = ? AND dn.locale = ?",
                new String[]{drugNameId, locale});
    }

    /**
     * <h4>Summary:</h4>
     * Delete provided Drug Name by id with assigned Drug Dosages and Drug Trade Names.
     *
     * @param drugNameId
     *      - Target drug name id
     */
    public void delete(String drugNameId)
    {
        // Dosages and trade names are removed before the drug name row they refer to. These calls
        // go through the application-wide manager rather than getManager().
        SQLiteDatabase writableDatabase = getManager().getWritableDatabase();
        App
                .getInstance()
                .getDatabaseManager()
                .daos()
                .getDrugDosagesDao()
                .deleteByDrugNameId(drugNameId);
        App
                .getInstance()
                .getDatabaseManager()
                .daos()
                .getDrugTradeNamesDao()
                .deleteByDrugNameId(drugNameId);

        // The match is on _id alone, so rows with this id are removed for every locale.
        writableDatabase.delete(getTableName(),
                "_id= ?", new String[]{drugNameId});
    }

    /**
      * <h4>Summary:</h4>
      * Insert new drug names in DB or replace if provided exist.
     * Drug names marked as deleted are removed instead.
     *<br>
     *<br>
     * Insert query example:
     * <pre>
     *      <code>
     *              INSERT OR REPLACE INTO DrugNames (_id, name, locale, is_arv, group_mask, visible_mask, version) VALUES (?, ?, ?, ?, ?, ?, ?)
     *      </code>
     *  </pre>
     * <p> <i><b>OR REPLACE</b> - reference to SQLite conflict resolution.</i>
      *
      * @param dataList
      *      - List of data type of {@link DrugName}
      */
    public void insertOrReplace(Iterable<DrugName> dataList)
    {
        // A null list is ignored. All items are written in one transaction through one compiled
        // statement, which is rebound for each item.
        if (dataList == null) return;
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement stmt = null;
        try
        {
            String sql = "INSERT OR REPLACE INTO DrugNames (_id, name, locale, is_arv, group_mask, visible_mask, version) VALUES (?, ?, ?, ?, ?, ?, ?)";
            stmt = db.compileStatement(sql);
            for (DrugName drugName : dataList)
            {

                // Deletes run in list order, so a later entry with the same id inserts the row
                // again.
                if (drugName.isDeleted())
                {
                    delete(drugName.getServerId());
                }
                else
                {
                    bindString(1, stmt, drugName.getServerId());
                    bindString(2, stmt, drugName.getName());
                    bindString(3, stmt, drugName.getLocale());
                    // is_arv is stored as 1 or 0.
                    stmt.bindLong(4, drugName.isArv() ? 1 : 0);
                    stmt.bindLong(5, drugName.getGroupMask());
                    stmt.bindLong(6, drugName.getVisible());
                    stmt.bindLong(7, drugName.getVersion());

                    // INSERT OR REPLACE removes any row that conflicts on a unique key before
                    // inserting, so a known id is overwritten with all seven columns.
                    stmt.executeInsert();
                }

            }

            // This line is reached only if every item succeeded. Without it, endTransaction rolls
            // the whole batch back.
            db.setTransactionSuccessful();
        }
        catch (SQLException sqle)
        {
            // An SQLException rolls back the whole batch, is logged and then propagates to the
            // caller. Other exceptions also roll back and propagate.
            Logger.e(TAG, sqle);
            throw sqle;
        }
        finally
        {
            // endTransaction runs on every path, so the database is never left inside an open
            // transaction.
            db.endTransaction();

            if (stmt != null)
            {
                stmt.close();
            }
        }
    }

    /**
     * <h4>Summary:</h4>
     * Insert new drug name in DB or replace if provided exist.
     * A drug name marked as deleted is removed instead.
     *
     * @param drugName
     *      - single {@link DrugName} data to insert in DB
     */
    public void insertOrReplace(DrugName drugName)
    {
        // This single-item path runs without its own transaction. CONFLICT_REPLACE overwrites the
        // row with the same key using toContentValues.
        if (drugName.isDeleted())
        {
            delete(drugName.getServerId());
        }
        else
        {
            getManager().getWritableDatabase().insertWithOnConflict(
                    getTableName(), null,
                    drugName.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
