package com.peldalia.datalayer.database.daos.drugs;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.drugs.Receipt;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.utils.BitwiseUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * DAO for the "Receipts" table. Read/unread state and group filtering come from the receipt's rows
 * in ReceiptDrugs, matched by group_mask bits.
 */
public class ReceiptsDao extends EditableEntityDao
{
    public static final String LAST_COLUMN = "last";
    public static final String UNREAD_COLUMN = "unread";

    public ReceiptsDao(DatabaseManager manager) {
        super(manager, "Receipts");
    }

    /**
     * Runs on subscription. Emits an immutable empty list when no receipt matches groupMask,
     * otherwise a new ArrayList in the query's date-descending order.
     */
    public Single<List<ReceiptData>> getRxAllReceipts(final int groupMask) {
        return Single.fromCallable(new Callable<List<ReceiptData>>() {
            @Override
            public List<ReceiptData> call() throws Exception {
                List<ReceiptData> receipts = Collections.emptyList();

                Cursor cursor = null;
                try {
                    cursor = getReceiptsList(groupMask);
                    // moveToFirst is false on an empty result, so the empty list is kept.
                    if (cursor.moveToFirst()) {
                        receipts = new ArrayList<>();
                        do {
                            receipts.add(readReceiptData(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return receipts;
            }
        });
    }

    @Override
    public boolean exists(String receiptId) {
        // True when at least one row has this _id. The cursor is closed even if the query throws.
        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor cursor = null;
        boolean exists = false;
        try {
            cursor = db.rawQuery("SELECT _id FROM Receipts WHERE _id = ?", new String[] {receiptId});
            final int count = cursor.getCount();
            exists = count > 0;
        } finally {
            if (cursor != null) cursor.close();
        }

        return exists;
    }

    public Single<ReceiptData> getRxReceipt(final String receiptId) {
        return Single.fromCallable(new Callable<ReceiptData>() {
            @Override
            public ReceiptData call() throws Exception {
                ReceiptData receipt = null;

                Cursor cursor = null;
                try {
                    cursor = getReceiptById(receiptId);
                    if (cursor.moveToFirst()) {
                        receipt = readReceiptData(cursor);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }

                // A Single cannot emit null, so a missing receipt ends the Single with this error
                // instead.
                if (receipt == null) {
                    throw new RuntimeException("Receipt is null");
                }

                return receipt;
            }
        });
    }

    /**
     * Reads columns by name, so the cursor must expose these names. is_unread is the computed
     * alias from getReceiptsList.
     */
    private ReceiptData readReceiptData(Cursor cursor) {
        ReceiptData receiptData = new ReceiptData();

        receiptData.setName(getStringColumn(cursor, "name"));
        receiptData.setDoctorFirstName(getStringColumn(cursor, "first_name"));
        receiptData.setDoctorMiddleName(getStringColumn(cursor, "middle_name"));
        receiptData.setDoctorLastName(getStringColumn(cursor, "last_name"));
        receiptData.setDoctorPhoto(getStringColumn(cursor, "photo"));
        receiptData.setDate(getDateColumn(cursor, "date"));
        receiptData.setNew(getBooleanColumn(cursor, "is_unread"));
        receiptData.setServerId(getStringColumn(cursor, "_id"));

        return receiptData;
    }

    /**
     * A receipt flagged as deleted is removed together with its drug rows instead of being stored.
     * Otherwise CONFLICT_REPLACE overwrites any row with the same key.
     */
    public void insertOrReplace(Receipt receipt) {
        if (receipt.isDeleted()) {
            delete(receipt.getServerId());
        } else {
            getManager().getWritableDatabase().insertWithOnConflict(getTableName(), null, receipt.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The receipt's ReceiptDrugs rows are removed first, then the receipt row itself.
     */
    public void delete(String serverId) {
        App.getInstance().getDatabaseManager().daos().getReceiptDrugDao().deleteByReceiptId(serverId);
        getManager().getWritableDatabase().delete(getTableName(), "_id=?", new String[]{serverId});
    }

    /**
     * Only ReceiptDrugs rows change here. Setting is_changed = 1 makes them show up in
     * getChangedIdsMap. Only drug rows sharing a bit with groupMask are touched, e.g. mask 6 hits
     * a row with mask 4 (6 & 4 = 4) but not one with mask 1.
     */
    public void markAsRead(String receiptId, int groupMask) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        String sql = "UPDATE ReceiptDrugs SET is_new = 0, is_changed = 1 WHERE receipt_id = ?" +
                " AND (group_mask & " + groupMask + ") > 0";
        database.execSQL(sql, new String[] {receiptId});
    }

    /**
     * One row per non-deleted receipt that has at least one drug in groupMask, newest date first.
     * The LEFT JOIN keeps receipts without a doctor, with null name columns. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor getReceiptsList(int groupMask) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        StringBuilder query = new StringBuilder();
        query.append("SELECT r._id");
        // is_unread is 1 when any drug of the receipt in groupMask is still new, else 0.
        query.append(",(SELECT COUNT(_id) FROM ReceiptDrugs WHERE is_new IS 1");
        query.append(" AND (group_mask & ").append(groupMask).append(") > 0");
        query.append(" AND receipt_id = r._id) > 0 AS is_unread, ");
        query.append("r.name, ");
        query.append("r.date, ");
        query.append("r.doctor_id, ");
        query.append("d.first_name, ");
        query.append("d.middle_name, ");
        query.append("d.last_name");
        query.append(" FROM Receipts r LEFT JOIN Doctors d ON ");
        query.append("r.doctor_id = d._id");
        query.append(" WHERE r.is_deleted <> 1");
        query.append(" AND r._id IN (SELECT receipt_id FROM ReceiptDrugs");
        query.append(" WHERE (group_mask & (").append(groupMask).append(") > 0 ))");
        query.append("ORDER BY date DESC");

        return database.rawQuery(query.toString(), null);
    }

    /**
     * One row from two scalar subqueries. "unread" counts the Receipts.is_unread flag on
     * non-deleted rows. "last" is the newest date over all rows, deleted ones included, and is
     * null for an empty table. The caller closes the cursor.
     */
    public Cursor getReceiptsDashboardData() {
        SQLiteDatabase database = getManager().getWritableDatabase();

        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ");
        query.append("(SELECT COUNT(_id) AS ").append(UNREAD_COLUMN).append(" FROM Receipts");
        query.append(" WHERE is_unread IS 1");
        query.append(" AND is_deleted IS NOT 1), ");
        query.append("(SELECT MAX(date) AS ").append(LAST_COLUMN).append(" FROM Receipts)");

        return database.rawQuery(query.toString(), null);
    }

    /**
     * Counts distinct receipts having at least one new drug in groupMask. Several new drugs on one
     * receipt count once.
     */
    public int getUnreadCount(int groupMask) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("SELECT COUNT(DISTINCT rd.");
        sBuilder.append("receipt_id");
        sBuilder.append(") AS ").append(UNREAD_COLUMN);

        sBuilder.append(" FROM ReceiptDrugs rd");

        sBuilder.append(" LEFT JOIN ").append(getTableName()).append(" r ON r.");
        sBuilder.append("_id = rd.receipt_id");

        // Drug rows with no matching receipt get a NULL is_deleted and are dropped here, so the
        // LEFT JOIN behaves as an inner join.
        sBuilder.append(" WHERE r.is_deleted = 0");
        sBuilder.append(" AND rd.is_new = 1");
        // In SQLite & binds tighter than >, so this reads as (group_mask & mask) > 0.
        sBuilder.append(" AND rd.group_mask & ").append(groupMask).append(" > 0");

        SQLiteDatabase database = getManager().getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                return getIntColumn(cursor, UNREAD_COLUMN);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    @Deprecated
    public int getUnreadCount() {
        SQLiteDatabase database = getManager().getReadableDatabase();

        Cursor cursor = null;
        try {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("SELECT COUNT(_id) AS ").append(UNREAD_COLUMN).append(" FROM Receipts");
            sBuilder.append(" WHERE is_unread IS 1");
            sBuilder.append(" AND is_deleted IS NOT 1");

            cursor = database.rawQuery(sBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                return getIntColumn(cursor, UNREAD_COLUMN);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Doctor columns are null when the doctor row is missing. The caller must close the cursor.
     */
    public Cursor getReceiptById(String receiptId) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        StringBuilder sBuilder = new StringBuilder();

        sBuilder.append("SELECT ");
        sBuilder.append("r.name, ");
        sBuilder.append("r.date, ");
        sBuilder.append("d.first_name, ");
        sBuilder.append("d.middle_name, ");
        sBuilder.append("d.last_name, ");
        sBuilder.append("d.photo");

        sBuilder.append(" FROM Receipts r");
        sBuilder.append(" LEFT JOIN Doctors d ON ");
        sBuilder.append("r.doctor_id=d._id");

        sBuilder.append(" WHERE r._id = ?");

        return database.rawQuery(sBuilder.toString(), new String[] {receiptId});
    }

    /**
     * Matches on server id only. A missing row is not inserted.
     */
    public void update(Receipt receipt) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        database.update(getTableName(), receipt.toContentValues(), "_id=?", new String[] {receipt.getServerId()});
    }

    /**
     * Maps each receipt id to the group masks of its changed, already read, non-deleted drug rows.
     * Several rows for one receipt are folded into a single entry through BitwiseUtils.setBit. The
     * map is immutable and empty when nothing matches.
     */
    public Map<String, Integer> getChangedIdsMap() {
        Map<String, Integer> ids = Collections.emptyMap();

        SQLiteDatabase database = getManager().getWritableDatabase();
        final String sql = "SELECT receipt_id, group_mask" +
                " FROM ReceiptDrugs" +
                " WHERE is_changed = 1 AND " +
                "is_new = 0 AND " +
                "is_deleted = 0";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                ids = new HashMap<>();
                do {
                    String receiptId = getStringColumn(cursor, "receipt_id");
                    int mask = getIntColumn(cursor, "group_mask");
                    Integer currentMask = ids.get(receiptId);
                    currentMask = BitwiseUtils.setBit(currentMask != null ? currentMask : 0, mask);
                    ids.put(receiptId, currentMask);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Unlike getChangedIdsMap, this also takes new or deleted drug rows. The list is empty but
     * mutable when nothing matches.
     */
    public List<String> getChangedIds() {
        List<String> ids = new ArrayList<>();

        SQLiteDatabase database = getManager().getWritableDatabase();
        final String sql = "SELECT DISTINCT receipt_id" +
                " FROM ReceiptDrugs" +
                " WHERE is_changed IS 1";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ids.add(getStringColumn(cursor, "receipt_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Returns null, not an empty list, when nothing has changed. Deleted receipts carry only the
     * id and the deleted flag. Others carry is_unread as their new state.
     */
    public List<Receipt> getChanged() {
        SQLiteDatabase database = getManager().getWritableDatabase();

        String[] columns = new String[] {"_id", "is_deleted", "is_unread"};

        String whereClause = "is_changed= ? OR is_deleted= ?";
        String[] whereArgs = new String[] {"1", "1"};

        Cursor cursor = database.query(getTableName(), columns, whereClause, whereArgs, null, null, null);

        List<Receipt> result = null;

        if (cursor.moveToFirst()) {
            result = new ArrayList<>();
            do {
                Receipt receipt = new Receipt();
                result.add(receipt);
                receipt.setServerId(getStringColumn(cursor, "_id"));

                if (getBooleanColumn(cursor, "is_deleted")) {
                    receipt.setDeleted(true);
                } else {
                    receipt.setNew(getBooleanColumn(cursor, "is_unread"));
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * The receipt row is marked first, then the drug DAO is called with the same tag.
     */
    @Override
    public void markDeleted(String serverId, long tag) {
        super.markDeleted(serverId, tag);
        App.getInstance().getDatabaseManager().daos().getReceiptDrugDao().
                markDeleted("receipt_id", tag);
    }
}
