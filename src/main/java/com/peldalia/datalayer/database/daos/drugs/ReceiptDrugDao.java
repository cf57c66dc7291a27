/*
 * Stores and reads the drugs attached to a receipt in the encrypted ReceiptDrugs table, and joins
 * them with the drug reference tables and PatientDrugs. Reads run as RxJava Singles. Each Single
 * opens a cursor from one of the query helpers, maps its rows with readReceiptDrugData and closes
 * it in a finally block. An empty result becomes an error for the single-object reads, and an
 * empty list for the intake-feature read. Writes go straight to the writable database, either one
 * row at a time or as a batch inside a transaction. The is_deleted, is_new and group_mask columns
 * control which rows are removed, listed or updated.
 */
package com.peldalia.datalayer.database.daos.drugs;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.ReceiptDrug;
import com.peldalia.datalayer.models.drugs.ReceiptDrugsData;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;
import com.peldalia.utils.DateUtils;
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
 * Data access object for the ReceiptDrugs table. The queries also read DrugNames, DrugTradeNames,
 * DrugManufacturers, DrugDosages, DrugDosageForms and PatientDrugs.
 */
public class ReceiptDrugDao extends EditableEntityDao {

    /**
     * Log tag, used only when a batch insert fails with an SQLException.
     */
    private static final String TAG = ReceiptDrugDao.class.getName();

    public ReceiptDrugDao(DatabaseManager manager) {
        // The table name set here is what getTableName returns for the single-row insert and the
        // two delete methods.
        super(manager, "ReceiptDrugs");
    }

    /**
     * Emits every drug of the receipt together with per-group counts, ordered by the given groups.
     * The Single fails with "Data is null" when the receipt has no matching rows, so callers must
     * handle an error rather than an empty result.
     */
    public Single<ReceiptDrugsData> getRxReceiptDrugsData(final String receiptId, final DrugName.Group[] groups, final String locale) {
        return Single.fromCallable(new Callable<ReceiptDrugsData>() {
            @Override
            public ReceiptDrugsData call() throws Exception {
                Cursor cursor = null;
                ReceiptDrugsData data = null;
                try {
                    cursor = getReceiptDrugs(receiptId, groups, locale);

                    // Nothing is built for an empty cursor, so data stays null and the check after
                    // the finally block throws.
                    if (cursor.moveToFirst()) {
                        List<ReceiptDrugData> list = new ArrayList<>();
                        int oth = 0;
                        int arv = 0;
                        int hepa = 0;
                        int prep = 0;
                        do
                        {
                            ReceiptDrugData receiptDrugData = readReceiptDrugData(cursor);
                            list.add(receiptDrugData);

                            // The group is resolved from the row's group mask. A mask that
                            // getByMask cannot resolve, or a group outside these four cases, still
                            // adds the row to the list but increases no counter.
                            DrugName.Group group = DrugName.Group.getByMask(receiptDrugData.getGroupMask());
                            if (group != null)
                                switch (group)
                                {
                                    case AUX: oth++; break;
                                    case ARV: arv++; break;
                                    case HEPA: hepa++; break;
                                    case PREP: prep++; break;
                                }
                        }
                        while (cursor.moveToNext());
                        // The four counters are passed in the order AUX, ARV, HEPA, PREP.
                        data = new ReceiptDrugsData(list, oth, arv, hepa, prep);
                    }
                }
                finally {
                    // The cursor is closed before the null check throws, so an empty result does
                    // not leak it.
                    if (cursor != null)
                        cursor.close();
                }

                if (data == null)
                    throw new RuntimeException("Data is null");
                return data;
            }
        });
    }

    /**
     * Emits one drug by id. The Single fails either through getReceiptDrug's "Undefined drug type"
     * error or, when the detail query returns no row, through "Data is null".
     */
    public Single<ReceiptDrugData> getRxReceiptDrug(final String receiptDrugId, final String locale) {
        return Single.fromCallable(new Callable<ReceiptDrugData>() {
            @Override
            public ReceiptDrugData call() throws Exception {
                Cursor cursor = null;
                ReceiptDrugData data = null;
                try {
                    cursor = getReceiptDrug(receiptDrugId, locale);

                    if (cursor.moveToFirst()) {
                        data = readReceiptDrugData(cursor);
                    }
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }

                if (data == null)
                    throw new RuntimeException("Data is null");
                return data;
            }
        });
    }

    /**
     * Collects the free-text intake features entered for custom drugs, so they can be offered
     * again.
     */
    public Single<List<String>> getRxAllIntakeFeatures() {
        return Single.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // With no rows, this shared empty list is returned instead of a new ArrayList.
                List<String> list = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getAllIntakeFeatures();

                    if (cursor.moveToFirst()) {
                        list = new ArrayList<>();
                        do {
                            list.add(getStringColumn(cursor, "intake_feature"));
                        }
                        while (cursor.moveToNext());
                    }
                }
                finally {
                    if (cursor != null)
                        cursor.close();
                }
                return list;
            }
        });
    }

    /**
     * Maps the current cursor row to a ReceiptDrugData by looking up each column by name. The list
     * query and the two detail queries each select a different set of columns, so what each field
     * receives depends on which query produced the cursor. The therapy code is converted with
     * Drug.Therapy.getByCode, and the dates are read through getDateColumn.
     */
    private ReceiptDrugData readReceiptDrugData(Cursor cursor) {
        ReceiptDrugData data = new ReceiptDrugData();
        data.setServerId(getStringColumn(cursor, "_id"));
        data.setName(getStringColumn(cursor, "name"));
        data.setTradeName(getStringColumn(cursor, "trade_name"));
        data.setDosage(getStringColumn(cursor, "dosage"));
        data.setDosageForm(getStringColumn(cursor, "dosage_form"));
        data.setIntakeFeature(getStringColumn(cursor, "intake_feature"));
        data.setNotes(getStringColumn(cursor, "notes"));
        data.setManufacturerName(getStringColumn(cursor, "manufacturer_name"));
        data.setAdded(getBooleanColumn(cursor, "added"));
        data.setCustomName(getStringColumn(cursor, "custom_name"));
        data.setCustomTradeName(getStringColumn(cursor, "custom_trade_name"));
        data.setCustomDosage(getStringColumn(cursor, "custom_dosage"));
        data.setCustomManufacturer(getStringColumn(cursor, "custom_manufacturer"));
        data.setDrugNameId(getStringColumn(cursor, "name_id"));
        data.setTradeNameId(getStringColumn(cursor, "trade_name_id"));
        data.setManufacturerId(getStringColumn(cursor, "manufacturer_name_id"));
        data.setManufacturerId(getStringColumn(cursor, "manufacturer_name_id"));
        data.setDosageId(getStringColumn(cursor, "dosage_id"));
        data.setTherapy(Drug.Therapy.getByCode(getIntColumn(cursor, "therapy")));
        data.setStartDate(getDateColumn(cursor, "start_date"));
        data.setEndDate(getDateColumn(cursor, "end_date"));
        data.setTradeNameOther(getBooleanColumn(cursor, "is_trade_name_other"));
        data.setManufacturerOther(getBooleanColumn(cursor, "is_manufacturer_other"));
        data.setGroupMask(getIntColumn(cursor, "group_mask"));
        return data;
    }

    /**
     * Only rows with no catalogue name (name_id IS NULL) and a non-null intake_feature are taken
     * from ReceiptDrugs and PatientDrugs. UNION merges duplicates across the two tables.
     */
    private Cursor getAllIntakeFeatures() {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.rawQuery("SELECT DISTINCT intake_feature FROM (\n" +
                        " SELECT intake_feature FROM ReceiptDrugs" +
                        " WHERE name_id IS NULL AND intake_feature NOT NULL " +
                        "UNION " +
                        "SELECT intake_feature FROM PatientDrugs" +
                        " WHERE name_id IS NULL AND intake_feature NOT NULL)", null);
    }

    /**
     * A drug flagged as deleted is removed by its server id and never written. Any other drug
     * replaces the existing row with the same key through CONFLICT_REPLACE.
     */
    public void insertOrReplace(ReceiptDrug drug) {
        if (drug.isDeleted())
            delete(drug.getServerId());
        else {
            SQLiteDatabase db = getManager().getWritableDatabase();
            ContentValues values = drug.toContentValues();
            db.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Unlike the single-drug overload, this writes deleted drugs as rows with is_deleted = 1
     * instead of removing them. A null or empty list returns before any transaction is opened.
     */
    public void insertOrReplace(List<ReceiptDrug> drugs) {
        if (drugs == null || drugs.size() == 0)
            return;

        SQLiteDatabase db = getManager().getWritableDatabase();
        SQLiteStatement statement = null;
        try {
            db.beginTransaction();
            // The column list and the twenty placeholders must stay in the same order as the bind
            // calls below. Bind positions are 1-based.
            statement = db.compileStatement("INSERT OR REPLACE INTO ReceiptDrugs (_id, trade_name_id, name_id, " +
                    "manufacturer_name_id, dosage_id, therapy, start_date, end_date, notes, custom_name, " +
                    "custom_trade_name, custom_manufacturer, custom_dosage, intake_feature, receipt_id, group_mask, " +
                    "is_new, is_changed, is_deleted, version) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            int index = 1;

            for (ReceiptDrug item : drugs)
            {
                // The position is reset for every item, because each row reuses the same compiled
                // statement and rebinds all twenty parameters.
                index = 1;
                bindString(index++, statement, item.getServerId());
                bindString(index++, statement, item.getTradeNameId());
                bindString(index++, statement, item.getNameId());
                bindString(index++, statement, item.getManufacturerNameId());
                bindString(index++, statement, item.getDosageId());
                // Therapy and group mask are bound as integers. The dates are turned into the
                // database string format by DateUtils.
                statement.bindLong(index++, item.getTherapy().getCode());
                bindString(index++, statement, DateUtils.dateToDbString(item.getStartDate()));
                bindString(index++, statement, DateUtils.dateToDbString(item.getEndDate()));
                bindString(index++, statement, item.getNotes());
                bindString(index++, statement, item.getCustomName());
                bindString(index++, statement, item.getCustomTradeName());
                bindString(index++, statement, item.getCustomManufacturer());
                bindString(index++, statement, item.getCustomDosage());
                bindString(index++, statement, item.getIntakeFeature());
                bindString(index++, statement, item.getReceiptId());
                statement.bindLong(index++, item.getGroupMask());
                statement.bindLong(index++, item.isNew() ? 1 : 0);
                statement.bindLong(index++, item.isChanged() ? 1 : 0);
                statement.bindLong(index++, item.isDeleted() ? 1 : 0);
                // version is the twentieth and last parameter, so the index is not advanced here.
                statement.bindLong(index, item.getVersion());

                statement.executeInsert();

            }
            // This is reached only when every insert succeeded. An SQLException skips it, so
            // endTransaction rolls back the whole batch and only a log entry remains.
            db.setTransactionSuccessful();
        }
        catch (SQLException ex) {
            Logger.e(TAG, ex);
        }
        finally {
            if (statement != null)
                statement.close();
            // The transaction is ended in finally even when an exception other than SQLException
            // escapes, so the database is never left inside an open transaction.
            db.endTransaction();
        }
    }

    /**
     * Removes every drug row belonging to the receipt, whatever its group or flags.
     */
    public void deleteByReceiptId(String receiptId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.delete(getTableName(),
                "receipt_id=?",
                new String[]{receiptId} );
    }

    private void delete(String id) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.delete(getTableName(),
                "_id=?",
                new String[]{id} );
    }

    /**
     * Builds the list query for a receipt. The parameter array at the end must match the five
     * placeholders in text order: receipt id, then the locale for the dn, ddf and dd filters, then
     * the receipt id again for the custom branch.
     */
    private Cursor getReceiptDrugs(String receiptId, DrugName.Group[] groups, final String locale) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        // Catalogue drugs joined with their reference tables, plus custom drugs (group mask 1) taken as entered
        StringBuilder sql = new StringBuilder("SELECT * FROM(" +
                "SELECT rd._id, rd.group_mask, dn.name AS name, dtn.name AS trade_name, " +
                "dtn.is_other AS is_trade_name_other, rd.intake_feature, rd.notes, dmf.name AS manufacturer_name, " +
                "dmf.is_other AS is_manufacturer_other, dd.value AS dosage, ddf.name AS dosage_form, " +
                "pd.receipt_drug_id IS NOT NULL AS added " +
                "FROM ReceiptDrugs rd " +
                "LEFT JOIN DrugNames dn ON dn._id = rd.name_id " +
                "LEFT JOIN DrugTradeNames dtn ON dtn._id = rd.trade_name_id " +
                "LEFT JOIN DrugManufacturers dmf ON dmf._id = rd.manufacturer_name_id " +
                "LEFT JOIN DrugDosages dd ON rd.dosage_id=dd._id " +
                "LEFT JOIN DrugDosageForms ddf ON ddf._id=dd.dosage_form_id " +
                "LEFT JOIN PatientDrugs pd ON pd.receipt_drug_id==rd._id " +
                "WHERE rd.group_mask <> 1 AND rd.receipt_id = ? AND " +
                "(dn.locale = ? OR dn.locale IS NULL) AND " +
                "(ddf.locale = ? OR ddf.locale IS NULL) AND " +
                "(dd.locale = ? OR dd.locale IS NULL)" +

                " UNION ALL " +

                "SELECT rd._id, rd.group_mask, rd.custom_name AS name, rd.custom_trade_name AS trade_name, " +
                "0 AS is_trade_name_other, rd.intake_feature, rd.notes, rd.custom_manufacturer AS manufacturer_name, " +
                "0 AS is_manufacturer_other, rd.custom_dosage AS dosage, NULL AS dosage_form, " +
                "pd.receipt_drug_id IS NOT NULL AS added " +
                "FROM ReceiptDrugs rd " +
                "LEFT JOIN PatientDrugs pd ON pd.receipt_drug_id = rd._id " +
                " WHERE rd.group_mask IS 1 AND  rd.receipt_id = ?" +
                ") GROUP BY _id");
        // Without groups, no ORDER BY is added and the row order is whatever SQLite returns.
        if (groups != null && groups.length > 0)
        {
            // Sort groups in the order they were passed in
            sql.append(" ORDER BY ");
            // The CASE maps each group's mask to its index in the array. For example, groups {ARV,
            // AUX} sort ARV rows first (0) and AUX rows next (1), then by name and trade name. A
            // mask not in the array gives NULL, which SQLite sorts before all numbers in ascending
            // order.
            sql.append("CASE ").append("group_mask");
            int position = 0;
            for(DrugName.Group group : groups)
                sql.append(" WHEN ").append(group.getMask()).append(" THEN ").append(position++);
            sql.append(" END, ").append("name").append(", ")
                    .append("trade_name")
                    .append(";");
        }
        // The LEFT JOIN on PatientDrugs can repeat a drug once per patient drug pointing at it.
        // GROUP BY _id collapses these repeats, and "added" is true when at least one such patient
        // drug exists.
        return db.rawQuery(sql.toString(),
                new String[]{receiptId, locale, locale, locale, receiptId});
    }

    /**
     * The caller owns the returned cursor and must close it. Before choosing the detail query,
     * this throws a RuntimeException when the id is not found or its group mask does not resolve
     * to a group.
     */
    public Cursor getReceiptDrug(String receiptDrugId, final String locale) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT group_mask FROM ReceiptDrugs rd WHERE rd._id = ?",
                new String[]{ receiptDrugId });
        DrugName.Group type = null;
        if (cursor.moveToFirst()) {
            int group = getIntColumn(cursor, "group_mask");
            type = DrugName.Group.getByMask(group);
        }
        // The lookup cursor is closed before the second query runs, so only the returned cursor
        // stays open.
        cursor.close();

        if (type == null)
            throw new RuntimeException("Undefined drug type");

        String sql = null;
        String[] params = null;
        // Non-AUX drugs get their names, manufacturer and dosage from the reference tables through
        // the stored ids. AUX drugs are read only from their custom_* columns.
        if (!type.equals(DrugName.Group.AUX))
        {
            // The locale is passed three times, for the dn, dd and ddf filters in that order. A
            // joined row in another locale fails the WHERE clause and drops the drug from the
            // result.
            params = new String[] { receiptDrugId, locale, locale, locale };
            sql = "SELECT rd._id, rd.name_id, rd.group_mask, rd.trade_name_id, dtm.name AS trade_name, " +
                    "dtm.is_other AS is_trade_name_other, dn.name AS name, rd.manufacturer_name_id, " +
                    "dm.name AS manufacturer_name, dm.is_other AS is_manufacturer_other, rd.dosage_id, " +
                    "dd.value AS dosage, ddf.name AS dosage_form, rd.therapy, rd.start_date, rd.end_date, " +
                    "rd.notes, rd.intake_feature " +
                    "FROM ReceiptDrugs rd " +
                    "LEFT JOIN DrugTradeNames dtm ON rd.trade_name_id = dtm._id " +
                    "LEFT JOIN DrugNames dn ON rd.name_id = dn._id " +
                    "LEFT JOIN DrugManufacturers dm ON rd.manufacturer_name_id = dm._id " +
                    "LEFT JOIN DrugDosages dd ON rd.dosage_id = dd._id " +
                    "LEFT JOIN DrugDosageForms ddf ON dd.dosage_form_id= ddf._id " +
                    "WHERE rd._id = ? AND " +
                    "(dn.locale = ? OR dn.locale IS NULL) AND " +
                    "(dd.locale = ? OR dd.locale IS NULL) AND " +
                    "(ddf.locale = ? OR ddf.locale IS NULL)";
        }
        else
        {
            params = new String[] { receiptDrugId };
            sql = "SELECT rd._id, rd.group_mask, rd.custom_name, rd.custom_trade_name, rd.custom_manufacturer, " +
                    "rd.custom_dosage, rd.therapy, rd.start_date, rd.end_date, rd.notes, rd.intake_feature " +
                    "FROM ReceiptDrugs rd " +
                    "WHERE rd._id = ?";
        }
        return db.rawQuery(sql, params);
    }

    /**
     * Clears the is_new flag on the receipt's drugs whose group mask shares at least one bit with
     * groupMask. For example, a groupMask of 6 matches rows with mask 2, 4 or 6 but not 1. The
     * integer mask is written into the SQL text, while the receipt id is bound as a parameter.
     */
    public void updateDrugsStatus(String receiptId, int groupMask) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        String sql = "UPDATE ReceiptDrugs SET is_new = 0" +
                " WHERE receipt_id = ? AND group_mask & " + groupMask + " >0";
        db.execSQL(sql, new Object[] {receiptId});
    }
}
