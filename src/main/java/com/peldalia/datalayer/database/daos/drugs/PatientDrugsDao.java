/*
 * Reads and writes the patient's drug list in the PatientDrugs table of an encrypted SQLite
 * database, and turns the rows into view models for therapy, stock, adherence and reminder
 * screens. Most readers build a raw SQL string, open a cursor, map each row with
 * readPatientDrugData, readDrug or readDrugData, and close the cursor in a finally block.
 * Catalogue-backed drugs take their name, trade name, manufacturer, dosage and form from joined
 * catalogue tables filtered by locale. Drugs of the AUX group use the custom_* columns of
 * PatientDrugs instead, merged in through UNION ALL branches. The writers set is_changed or
 * is_deleted so that getChanged can later collect the rows.
 */
package com.peldalia.datalayer.database.daos.drugs;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderData;
import com.peldalia.datalayer.models.rx.RxWrapper;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

/**
 * Every query here reads or writes the PatientDrugs table. Callers own each Cursor returned by a
 * public method and must close it.
 */
public class PatientDrugsDao extends EditableEntityDao {
    /**
     * Sorts archived drugs only: readPatientDrugsData keeps the SQL order for active items and
     * applies this comparator just to the archived tail.
     */
    private final Comparator<PatientDrugData> mComparator = new Comparator<PatientDrugData>() {
        @Override
        public int compare(PatientDrugData lhs, PatientDrugData rhs) {
            return compareDrugsByName(lhs, rhs);
        }

        // Compares names without regard to case, and a null name sorts before any non-null name.
        // When both names are null or equal ignoring case, the trade name decides. For example,
        // "abacavir" and "Abacavir" tie here and fall through to compareDrugsByTradeName.
        private int compareDrugsByName(PatientDrugData lhs, PatientDrugData rhs) {
            String lhsName = lhs.getName();
            String rhsName = rhs.getName();
            if (lhsName == null && rhsName == null) {
                return compareDrugsByTradeName(lhs, rhs);
            }
            if (lhsName == null) {
                return -1;
            }
            if (rhsName == null) {
                return 1;
            }
            int cmpResult = lhsName.compareToIgnoreCase(rhsName);
            if (cmpResult == 0) {
                return compareDrugsByTradeName(lhs, rhs);
            } else {
                return cmpResult;
            }
        }

        // Here a null trade name sorts after a non-null one, the opposite of the null rule for
        // names. So "Abacavir"/"X" comes before "Abacavir"/null, and two null trade names compare
        // equal.
        private int compareDrugsByTradeName(PatientDrugData lhs, PatientDrugData rhs) {
            String lhsName = lhs.getTradeName();
            String rhsName = rhs.getTradeName();
            if (lhsName == null && rhsName == null) {
                return 0;
            }
            if (lhsName == null) {
                return 1;
            }
            if (rhsName == null) {
                return -1;
            }
            return lhsName.compareToIgnoreCase(rhsName);
        }
    };

    /**
     * Passes the table name PatientDrugs to the base class, which supplies getManager,
     * getTableName, exists and the typed column readers used throughout.
     */
    public PatientDrugsDao(DatabaseManager databaseManager) {
        super(databaseManager, "PatientDrugs");
    }

    /**
     * Single.fromCallable defers the query until subscription, so it runs on whatever scheduler
     * the caller subscribes on. An exception thrown while reading arrives as onError.
     */
    public Single<List<PatientDrugData>> getPatientDrugsDataListSingle(final String lang, final DrugName.Group group) {
        return Single.fromCallable(new Callable<List<PatientDrugData>>() {
            @Override
            public List<PatientDrugData> call() throws Exception {
                return getPatientDrugsDataList(lang, group);
            }
        });
    }

    /**
     * With no matching rows this returns the immutable Collections.emptyList(), so callers must
     * not add to the result. Otherwise it returns one PatientDrugData per row, in the query's name
     * order.
     */
    private List<PatientDrugData> getPatientDrugsDataList(String lang, DrugName.Group group) {
        List<PatientDrugData> patientDrugsData = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getPatientDrugsDataCursor(lang, group);
            // moveToFirst guards the do/while loop, so an empty cursor never reaches
            // readPatientDrugData.
            if (cursor.moveToFirst()) {
                patientDrugsData = new ArrayList<>();
                do {
                    PatientDrugData patientDrugData = readPatientDrugData(cursor);
                    patientDrugsData.add(patientDrugData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return patientDrugsData;
    }

    /**
     * Selects every non-deleted drug in one group, together with its catalogue name, trade name,
     * manufacturer and dosage for the given locale.
     */
    private Cursor getPatientDrugsDataCursor(String lang, DrugName.Group group) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        // The filter dn.locale = ? in the WHERE clause drops any row without a DrugNames match in
        // that locale, so custom-named drugs with no name_id never appear here. The dosage and
        // dosage form tests add OR IS NULL, which keeps drugs that have no dosage.
        StringBuilder rawQuery = new StringBuilder(" SELECT pd._id AS _id, pd.server_id AS server_id"
                + ", pd.reminders_mask, pd.group_mask, pd.expiration_date, pd.start_date, pd.end_date"
                + ", dn.name AS name, pd.name_id AS name_id"
                + ", dtn.name AS trade_name, pd.trade_name_id AS trade_name_id, dtn.is_other AS is_trade_name_other"
                + ", pd.intake_feature, pd.notes"
                + ", dmf.name AS manufacturer_name, dmf.is_other AS is_manufacturer_other"
                + ", pd.manufacturer_name_id AS manufacturer_name_id"
                + ", dd.value AS dosage, pd.dosage_id AS dosage_id"
                + ", ddf.name AS dosage_form, dd.dosage_form_id AS dosage_form_id, pd.is_archive"
                + " FROM PatientDrugs pd"
                + " LEFT OUTER JOIN DrugNames dn ON dn._id = pd.name_id"
                + " LEFT OUTER JOIN DrugTradeNames dtn ON dtn._id = pd.trade_name_id"
                + " LEFT OUTER JOIN DrugManufacturers dmf ON dmf._id = pd.manufacturer_name_id"
                + " LEFT OUTER JOIN DrugDosages dd ON pd.dosage_id = dd._id"
                + " LEFT OUTER JOIN DrugDosageForms ddf ON ddf._id = dd.dosage_form_id"
                + " WHERE pd.is_deleted IS 0"
                + " AND dn.locale = ?"
                + " AND (ddf.locale = ? OR ddf.locale IS NULL)"
                + " AND (dd.locale = ? OR dd.locale IS NULL)"
                + " AND (pd.group_mask & ");
        // The group mask goes through BitwiseUtils.initBits and is spliced into the SQL as a
        // literal. Only the three locale placeholders are bound.
        rawQuery.append(BitwiseUtils.initBits(new int[]{group.getMask()}))
                .append(" > 0) ORDER BY name");
        // The three lang arguments fill, in order, the placeholders for dn.locale, ddf.locale and
        // dd.locale.
        return db.rawQuery(rawQuery.toString(), new String[]{lang, lang, lang});
    }

    /**
     * Lists drugs scheduled for one reminder type: catalogue drugs that are active, and AUX drugs
     * read from their custom columns. When nothing matches, it returns the immutable empty list.
     */
    public List<PatientDrugData> getPatientDrugsDataForReminder(String lang, Reminder.ReminderType reminderType) {
        List<PatientDrugData> patientDrugsData = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getPatientDrugsDataCursorForReminder(lang, reminderType);
            if (cursor.moveToFirst()) {
                patientDrugsData = new ArrayList<>();
                do {
                    PatientDrugData patientDrugData = readPatientDrugData(cursor);
                    patientDrugsData.add(patientDrugData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return patientDrugsData;
    }

    /**
     * Builds a compound query. The first branch joins the catalogue tables and requires is_active,
     * the locale and the reminder bit. The second branch reads AUX rows from their custom columns
     * and filters on is_deleted, group and reminder bit only.
     */
    private Cursor getPatientDrugsDataCursorForReminder(String lang, Reminder.ReminderType reminderType) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        final StringBuilder rawQuery = new StringBuilder();

        // The reminder mask is concatenated into the SQL, while the locale is bound. This branch's
        // column list sets the column names for the whole UNION ALL.
        final String partialQuery = "SELECT" +
                " pd._id" +
                ", pd.reminders_mask" +
                ", pd.group_mask" +
                ", pd.expiration_date" +
                ", pd.start_date" +
                ", pd.end_date" +
                ", dn.name AS name" +
                ", dtn.name AS trade_name" +
                ", dtn.is_other AS is_trade_name_other" +
                ", pd.intake_feature" +
                ", pd.notes" +
                ", dmf.name AS manufacturer_name" +
                ", dmf.is_other AS is_manufacturer_other" +
                ", dd.value AS dosage" +
                ", ddf.name AS dosage_form" +
                ", pd.is_archive" +
                ", pd.therapy" +
                " FROM PatientDrugs pd" +
                " LEFT OUTER JOIN DrugNames dn ON dn._id = pd.name_id" +
                " LEFT OUTER JOIN DrugTradeNames dtn ON dtn._id = pd.trade_name_id" +
                " LEFT OUTER JOIN DrugManufacturers dmf ON dmf._id = pd.manufacturer_name_id" +
                " LEFT OUTER JOIN DrugDosages dd ON pd.dosage_id = dd._id" +
                " LEFT OUTER JOIN DrugDosageForms ddf ON ddf._id = dd.dosage_form_id" +
                " WHERE pd.is_deleted IS 0" +
                " AND pd.is_active IS 1" +
                " AND  dn.locale = ?" +
                " AND (ddf.locale = ? OR ddf.locale IS NULL)" +
                " AND (dd.locale = ? OR dd.locale IS NULL)" +
                " AND (pd.reminders_mask & " + reminderType.getMask() + " > 0)";
        // UNION ALL needs both branches to yield the same 17 columns in the same order. The second
        // branch pads the missing values with literals: 0 for both is_other flags and NULL for
        // dosage_form. The trailing ORDER BY belongs to the whole compound select, so rows from
        // both branches interleave by name, then trade name.
        rawQuery.append("SELECT * FROM ( ")
                .append(partialQuery)
                .append(" UNION ALL SELECT pd._id" +
                        ", pd.reminders_mask" +
                        ", pd.group_mask" +
                        ", pd.expiration_date" +
                        ", pd.start_date" +
                        ", pd.end_date" +
                        ", pd.custom_name AS name" +
                        ", pd.custom_trade_name AS trade_name" +
                        ", 0 AS is_trade_name_other" +
                        ", pd.intake_feature" +
                        ", pd.notes" +
                        ", pd.custom_manufacturer AS manufacturer_name" +
                        ", 0 AS is_manufacturer_other" +
                        ", pd.custom_dosage AS dosage" +
                        ", NULL AS dosage_form" +
                        ", pd.is_archive" +
                        ", pd.therapy" +
                        " FROM PatientDrugs pd" +
                        " WHERE pd.is_deleted IS 0" +
                        " AND pd.group_mask = " + DrugName.Group.AUX.getMask() +
                        " AND pd.reminders_mask & " + reminderType.getMask() + " > 0" +
                        " ORDER BY name, trade_name )");

        // The outer SELECT * only wraps the compound query, and the three lang arguments still
        // bind to the placeholders of the first branch.
        return db.rawQuery(rawQuery.toString(), new String[]{lang, lang, lang});
    }

    /**
     * Returns a PatientDrugsData built by readPatientDrugsData from the stock query. When the
     * query yields no rows, it is a fresh PatientDrugsData with no counts or list set.
     */
    public PatientDrugsData getStockPatientDrugsData(String lang, int[] groupsOrder) {
        PatientDrugsData patientDrugsData = null;
        Cursor cursor = null;
        try {
            cursor = getStockPatientDrugsDataCursor(lang, groupsOrder);
            patientDrugsData = readPatientDrugsData(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return patientDrugsData;
    }

    /**
     * Observable.fromCallable in RxJava 2 cannot emit null, so a missing drug is signalled by an
     * RxWrapper with no value set rather than by null. Only the first row of the cursor is read.
     */
    public Observable<RxWrapper<PatientDrugData>> getRxPrepPatientDrug(final String lang) {
        return Observable.fromCallable(new Callable<RxWrapper<PatientDrugData>>() {
            @Override
            public RxWrapper<PatientDrugData> call() throws Exception {
                Cursor cursor = null;
                PatientDrugData patientDrugData = null;
                try {
                    cursor = getPrepPatientDrug(lang);
                    if (cursor.moveToFirst()) {
                        patientDrugData = readPatientDrugData(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The wrapper is created in either case, and setValue is called only when a row
                // was found.
                final RxWrapper<PatientDrugData> patientDrugRxWrapper = new RxWrapper<>();
                if (patientDrugData != null) {
                    patientDrugRxWrapper.setValue(patientDrugData);
                }
                return patientDrugRxWrapper;
            }
        });
    }

    /**
     * Counts active drugs per reminder slot and per group. A drug whose reminders_mask has several
     * slot bits is counted once in each of those slots.
     */
    public Map<Reminder.ReminderType, ReminderData.DrugsCount> getActiveDrugsCount() {
        // The map is pre-filled with MORNING, LUNCH and EVENING, so each of those get calls below
        // returns a counter even when no drug matches.
        final Map<Reminder.ReminderType, ReminderData.DrugsCount> drugsCount =
                new HashMap<>(Reminder.ReminderType.values().length);
        drugsCount.put(Reminder.ReminderType.MORNING, new ReminderData.DrugsCount());
        drugsCount.put(Reminder.ReminderType.LUNCH, new ReminderData.DrugsCount());
        drugsCount.put(Reminder.ReminderType.EVENING, new ReminderData.DrugsCount());

        final SQLiteDatabase database = getManager().getWritableDatabase();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT _id, reminders_mask, group_mask"
                    + " FROM PatientDrugs"
                    + " WHERE is_active = 1", null);

            // moveToNext on a fresh cursor moves to the first row, so this loop visits every row
            // and does nothing for an empty result.
            while (cursor.moveToNext()) {
                final int reminderMask = getIntColumn(cursor, "reminders_mask");
                final int groupMask = getIntColumn(cursor, "group_mask");

                if (BitwiseUtils.check(reminderMask, Reminder.ReminderType.MORNING.getMask())) {
                    incrementCount(drugsCount.get(Reminder.ReminderType.MORNING), groupMask);
                }
                if (BitwiseUtils.check(reminderMask, Reminder.ReminderType.LUNCH.getMask())) {
                    incrementCount(drugsCount.get(Reminder.ReminderType.LUNCH), groupMask);
                }
                if (BitwiseUtils.check(reminderMask, Reminder.ReminderType.EVENING.getMask())) {
                    incrementCount(drugsCount.get(Reminder.ReminderType.EVENING), groupMask);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drugsCount;
    }

    /**
     * Matches groupMask by exact equality, so a drug counts toward one group only when its mask
     * equals exactly one of AUX, ARV, HEPA or PREP. A mask with two group bits, or any other
     * value, changes no counter.
     */
    private void incrementCount(ReminderData.DrugsCount drugsCount, int groupMask) {
        if (groupMask == DrugName.Group.AUX.getMask()) {
            drugsCount.setAuxCount(drugsCount.getAuxCount() + 1);
        } else if (groupMask == DrugName.Group.ARV.getMask()) {
            drugsCount.setArvCount(drugsCount.getArvCount() + 1);
        } else if (groupMask == DrugName.Group.HEPA.getMask()) {
            drugsCount.setHepaCount(drugsCount.getHepaCount() + 1);
        } else if (groupMask == DrugName.Group.PREP.getMask()) {
            drugsCount.setPrepCount(drugsCount.getPrepCount() + 1);
        }
    }

    /**
     * Returns a DrugData for each row, in the CASE order given by groupsOrder. When no row
     * matches, the list holds a single null element instead of being empty, so callers must expect
     * that null.
     */
    public List<ReminderData.DrugData> getDrugsDataForReminders(String lang, int[] groupsOrder) {
        List<ReminderData.DrugData> drugsData = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDrugsDataForRemindersCursor(lang, groupsOrder);
            if (cursor.moveToFirst()) {
                drugsData = new ArrayList<>();
                do {
                    ReminderData.DrugData drugData = readDrugData(cursor);
                    drugsData.add(drugData);
                } while (cursor.moveToNext());
            } else {
                drugsData.add(null);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drugsData;
    }

    /**
     * The catalogue branch always runs. The custom-column branch for AUX drugs is added only when
     * BitwiseUtils.check finds the AUX mask in the bits built from groupsOrder.
     */
    private Cursor getDrugsDataForRemindersCursor(String lang, int[] groupsOrder) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        final int groupsMask = BitwiseUtils.initBits(groupsOrder);

        // Both branches exclude deleted and archived drugs. The catalogue branch allows a null
        // dn.locale, so a row whose name_id has no DrugNames match is kept with a null name.
        final StringBuilder query = new StringBuilder("SELECT * FROM"
                + " ( SELECT pd._id"
                + ", dn.name AS name"
                + ", dtn.name AS trade_name"
                + ", dtn.is_other AS is_trade_name_other"
                + ", pd.group_mask"
                + ", pd.reminders_mask"
                + " FROM PatientDrugs pd"
                + " LEFT JOIN DrugNames dn"
                + " ON pd.name_id = dn._id"
                + " LEFT JOIN DrugTradeNames dtn"
                + " ON pd.trade_name_id = dtn._id"
                + " WHERE pd.is_deleted = 0"
                + " AND pd.is_archive = 0"
                + " AND pd.group_mask <> 1"
                + " AND (dn.locale = ? OR dn.locale IS NULL)"
                + " AND pd.group_mask & 10 > 0");

        // The appended branch must keep the same six columns, in the same order, as the first
        // SELECT for the UNION ALL to be valid.
        if (BitwiseUtils.check(groupsMask, DrugName.Group.AUX.getMask())) {
            query.append(" UNION ALL SELECT pd._id"
                    + ", pd.custom_name AS name"
                    + ", pd.custom_trade_name AS trade_name"
                    + ", 0 AS is_trade_name_other"
                    + ", pd.group_mask"
                    + ", pd.reminders_mask "
                    + " FROM PatientDrugs pd "
                    + " WHERE pd.is_deleted = 0"
                    + " AND pd.is_archive = 0"
                    + " AND pd.group_mask = 1");
        }

        query.append(")");

        // Builds ORDER BY CASE group_mask WHEN g0 THEN 0 WHEN g1 THEN 1 ... END from the array
        // positions. For groupsOrder {8, 2}, rows with mask 8 come first, then mask 2. Any mask
        // not listed maps to NULL, which SQLite sorts before every number. With an empty array no
        // ORDER BY is added, and the row order is left to SQLite.
        if (groupsOrder.length > 0) {
            query.append(" ORDER BY CASE ")
                    .append("group_mask");
            for (int i = 0; i < groupsOrder.length; i++) {
                query.append(" WHEN ")
                        .append(groupsOrder[i])
                        .append(" THEN ")
                        .append(i);
            }
            query.append(" END");
        }

        return db.rawQuery(query.toString(), new String[]{lang});
    }

    /**
     * Reads only the six columns that getDrugsDataForRemindersCursor selects. group_mask is stored
     * as the group value.
     */
    private ReminderData.DrugData readDrugData(Cursor cursor) {
        ReminderData.DrugData drugData = new ReminderData.DrugData();
        drugData.setId(getLongColumn(cursor, "_id"));
        drugData.setName(getStringColumn(cursor, "name"));
        drugData.setTradeName(getStringColumn(cursor, "trade_name"));
        drugData.setGroup(getIntColumn(cursor, "group_mask"));
        drugData.setRemindersMask(getIntColumn(cursor, "reminders_mask"));
        drugData.setIsOtherTradeName(getBooleanColumn(cursor, "is_trade_name_other"));
        return drugData;
    }

    /**
     * Lazy RxJava wrapper: the adherence query runs only on subscription, and a failure is
     * delivered as onError.
     */
    public Single<PatientDrugsData> getRxAdherencePatientDrugsData(final String lang, final int[] groupsOrder) {
        return Single.fromCallable(new Callable<PatientDrugsData>() {
            @Override
            public PatientDrugsData call() throws Exception {
                return getAdherencePatientDrugsData(lang, groupsOrder);
            }
        });
    }

    /**
     * Same pattern as getStockPatientDrugsData, but built on the adherence cursor. That cursor's
     * rows carry only id, group, name, name_id and the archive flag.
     */
    public PatientDrugsData getAdherencePatientDrugsData(String lang, int[] groupsOrder) {
        PatientDrugsData patientDrugsData = null;
        Cursor cursor = null;
        try {
            cursor = getAdherencePatientDrugsDataCursor(lang, groupsOrder);
            patientDrugsData = readPatientDrugsData(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return patientDrugsData;
    }

    /**
     * Same pattern as getStockPatientDrugsData, but built on the therapy cursor, whose rows carry
     * the full drug detail.
     */
    public PatientDrugsData getTherapyPatientDrugsData(String lang, int[] groupsOrder) {
        PatientDrugsData patientDrugsData = null;
        Cursor cursor = null;
        try {
            cursor = getTherapyPatientDrugsDataCursor(lang, groupsOrder);
            patientDrugsData = readPatientDrugsData(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return patientDrugsData;
    }

    /**
     * Splits the rows into active items, which keep the cursor's SQL order, and archived items,
     * which are sorted by mComparator and appended at the end. The counters and the list are set
     * only when the cursor has at least one row.
     */
    private PatientDrugsData readPatientDrugsData(Cursor cursor) {
        PatientDrugsData patientDrugsData = new PatientDrugsData();
        List<PatientDrugData> items = new ArrayList<>();

        if (cursor.moveToFirst()) {
            List<PatientDrugData> archivedItems = new ArrayList<>();
            int archivedSize = 0;
            int auxDrugsCount = 0;
            int arvDrugsCount = 0;
            int hepaDrugsCount = 0;
            do {
                PatientDrugData item = readPatientDrugData(cursor);
                // Archived drugs are counted and kept whatever their group, so a PREP drug appears
                // here only when archived.
                if (item.isArchive()) {
                    archivedItems.add(item);
                    archivedSize++;
                } else {
                    // A non-archived row is kept only when its mask maps to AUX, ARV or HEPA.
                    // getByMask returning null, or any other group, drops the row and leaves every
                    // count unchanged.
                    DrugName.Group group = DrugName.Group.getByMask(item.getGroupMask());
                    if (group != null) {
                        switch (group) {
                            case AUX:
                                items.add(item);
                                auxDrugsCount++;
                                break;
                            case ARV:
                                items.add(item);
                                arvDrugsCount++;
                                break;
                            case HEPA:
                                items.add(item);
                                hepaDrugsCount++;
                                break;
                        }
                    }
                }
            } while (cursor.moveToNext());

            // sort archived drugs
            Collections.sort(archivedItems, mComparator);
            // Appending after the loop keeps active drugs ahead of archived ones in the final
            // list, whatever order the SQL produced.
            items.addAll(archivedItems);

            patientDrugsData.setArchiveCount(archivedSize);
            patientDrugsData.setAuxCount(auxDrugsCount);
            patientDrugsData.setArvCount(arvDrugsCount);
            patientDrugsData.setHepaCount(hepaDrugsCount);
            patientDrugsData.setPatientDrugs(items);
            archivedItems.clear();
        }
        return patientDrugsData;
    }

    /**
     * Lists therapy drugs: catalogue drugs whose group_mask shares a bit with the requested groups
     * minus AUX, plus every non-deleted AUX drug. The AUX branch is added whether or not
     * groupsOrder includes AUX.
     */
    private Cursor getTherapyPatientDrugsDataCursor(String lang, int[] groupsOrder) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        int groupsMask = BitwiseUtils.initBits(groupsOrder);
        // The AUX bit is cleared so that the catalogue branch, which requires a DrugNames match,
        // never picks AUX rows. Those rows come from the custom-column branch instead.
        int withoutAuxMask = BitwiseUtils.resetBit(groupsMask, DrugName.Group.AUX.getMask());

        StringBuilder rawQuery = new StringBuilder();
        // If withoutAuxMask ends up 0, the expression group_mask & 0 is never above 0, so this
        // branch returns no rows and only AUX drugs remain.
        final String partialQuery = "SELECT" +
                " pd._id" +
                ", pd.reminders_mask" +
                ", pd.group_mask" +
                ", pd.expiration_date" +
                ", dn.name AS name" +
                ", dtn.name AS trade_name" +
                ", dtn.is_other AS is_trade_name_other" +
                ", pd.intake_feature" +
                ", pd.notes" +
                ", dmf.name AS manufacturer_name" +
                ", dmf.is_other AS is_manufacturer_other" +
                ", dd.value AS dosage" +
                ", ddf.name AS dosage_form" +
                ", pd.is_archive" +
                ", pd.therapy" +
                " FROM PatientDrugs pd" +
                " LEFT OUTER JOIN DrugNames dn ON dn._id = pd.name_id" +
                " LEFT OUTER JOIN DrugTradeNames dtn ON dtn._id = pd.trade_name_id" +
                " LEFT OUTER JOIN DrugManufacturers dmf ON dmf._id = pd.manufacturer_name_id" +
                " LEFT OUTER JOIN DrugDosages dd ON pd.dosage_id = dd._id" +
                " LEFT OUTER JOIN DrugDosageForms ddf ON ddf._id = dd.dosage_form_id" +
                " WHERE pd.is_deleted IS 0" +
                " AND  dn.locale = ?" +
                " AND (ddf.locale = ? OR ddf.locale IS NULL)" +
                " AND (dd.locale = ? OR dd.locale IS NULL)" +
                " AND (pd.group_mask &" + withoutAuxMask + ") > 0";
        // Both branches return the same 15 columns in the same order. The custom branch supplies
        // literal 0 flags and a NULL dosage_form.
        rawQuery.append("SELECT * FROM ( ")
                .append(partialQuery)
                .append(" UNION ALL SELECT" +
                        " pd._id" +
                        ", pd.reminders_mask" +
                        ", pd.group_mask" +
                        ", pd.expiration_date" +
                        ", pd.custom_name AS name" +
                        ", pd.custom_trade_name AS trade_name" +
                        ", 0 AS is_trade_name_other" +
                        ", pd.intake_feature" +
                        ", pd.notes" +
                        ", pd.custom_manufacturer AS manufacturer_name" +
                        ", 0 AS is_manufacturer_other" +
                        ", pd.custom_dosage AS dosage" +
                        ", NULL AS dosage_form" +
                        ", pd.is_archive" +
                        ", pd.therapy" +
                        " FROM PatientDrugs pd" +
                        " WHERE pd.is_deleted IS 0" +
                        " AND pd.group_mask = " + DrugName.Group.AUX.getMask() +
                        " )")
        ;

        // With a non-empty groupsOrder, rows sort by their position in that array, then by name
        // and trade name. Without it, they sort by name and trade name only.
        if (groupsOrder != null && groupsOrder.length > 0) {
            rawQuery.append(" ORDER BY CASE ")
                    .append("group_mask");
            int i = 0;
            for (int groupOrder : groupsOrder) {
                rawQuery.append(" WHEN ")
                        .append(groupOrder)
                        .append(" THEN ")
                        .append(i);
                i++;
            }
            rawQuery.append(" END, ")
                    .append("name")
                    .append(", ")
                    .append("trade_name");
        } else {
            rawQuery.append("ORDER BY name, trade_name");
        }

        return db.rawQuery(rawQuery.toString(),
                new String[]{lang, lang, lang});
    }

    /**
     * Returns a lighter eight-column projection for stock views. The custom-column AUX branch is
     * added only when groupsOrder's bits include AUX, unlike the therapy query.
     */
    private Cursor getStockPatientDrugsDataCursor(String lang, int[] groupsOrder) {
        SQLiteDatabase db = getManager().getWritableDatabase();

        int groupsMask = BitwiseUtils.initBits(groupsOrder);
        int withoutAuxMask = BitwiseUtils.resetBit(groupsMask, DrugName.Group.AUX.getMask());

        StringBuilder rawQuery = new StringBuilder();
        final String partialQuery = "SELECT" +
                " pd._id" +
                ", pd.group_mask" +
                ", pd.expiration_date AS expiration_date" +
                ", pd.name_id AS name_id" +
                ", dn.name AS name" +
                ", dtn.name AS trade_name" +
                ", dtn.is_other AS is_trade_name_other" +
                ", pd.is_archive" +
                " FROM PatientDrugs pd" +
                " LEFT OUTER JOIN DrugNames dn ON dn._id = pd.name_id" +
                " LEFT OUTER JOIN DrugTradeNames dtn ON dtn._id = pd.trade_name_id" +
                " WHERE pd.is_deleted IS 0" +
                " AND  dn.locale = ?" +
                " AND (pd.group_mask &" + withoutAuxMask + ") > 0";
        rawQuery.append("SELECT * FROM ( ")
                .append(partialQuery);

        // The AUX branch sets name_id and is_trade_name_other to NULL so that its columns line up
        // with the catalogue branch.
        if (BitwiseUtils.check(groupsMask, DrugName.Group.AUX.getMask())) {
            rawQuery.append(" UNION ALL SELECT" +
                    " pd._id" +
                    ", pd.group_mask" +
                    ", pd.expiration_date AS expiration_date" +
                    ", NULL AS name_id" +
                    ", pd.custom_name AS name" +
                    ", pd.custom_trade_name AS trade_name" +
                    ", NULL AS is_trade_name_other" +
                    ", pd.is_archive" +
                    " FROM PatientDrugs pd" +
                    " WHERE pd.is_deleted IS 0" +
                    " AND pd.group_mask = " + DrugName.Group.AUX.getMask());
        }
        rawQuery.append(" )");

        // The ordering follows the same CASE-by-position scheme as the therapy query, with name
        // and trade name as tie-breakers.
        if (groupsOrder != null && groupsOrder.length > 0) {
            rawQuery.append(" ORDER BY CASE ")
                    .append("group_mask");
            int i = 0;
            for (int groupOrder : groupsOrder) {
                rawQuery.append(" WHEN ")
                        .append(groupOrder)
                        .append(" THEN ")
                        .append(i);
                i++;
            }
            rawQuery.append(" END, ")
                    .append("name")
                    .append(", ")
                    .append("trade_name");
        } else {
            rawQuery.append("ORDER BY name, trade_name");
        }
        return db.rawQuery(rawQuery.toString(), new String[]{lang});
    }

    /**
     * Returns catalogue drugs only. AUX is removed from the mask and no custom-column branch
     * exists, so custom-named drugs never appear in the adherence list.
     */
    private Cursor getAdherencePatientDrugsDataCursor(String lang, int[] groupsOrder) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        final int groupsMask = BitwiseUtils.initBits(groupsOrder);
        final int withoutAuxMask = BitwiseUtils.resetBit(groupsMask, DrugName.Group.AUX.getMask());

        final StringBuilder rawQuery = new StringBuilder();
        rawQuery.append("SELECT" +
                " pd._id" +
                ", pd.group_mask" +
                ", dn.name AS name" +
                ", pd.name_id" +
                ", pd.is_archive " +
                " FROM PatientDrugs pd" +
                " LEFT OUTER JOIN DrugNames dn ON dn._id = pd.name_id" +
                " WHERE pd.is_deleted IS 0" +
                " AND dn.locale = ?" +
                " AND (pd.group_mask &" + withoutAuxMask + ") > 0");

        // GROUP BY name_id is applied only when groupsOrder is non-empty. It then collapses drugs
        // that share a catalogue name into one row per name_id. Without groupsOrder, duplicates
        // stay and the result is sorted by name alone.
        if (groupsOrder != null && groupsOrder.length > 0) {
            rawQuery.append(" GROUP BY ")
                    .append("name_id")
                    .append(" ORDER BY CASE pd.")
                    .append("group_mask");
            int i = 0;
            for (int groupOrder : groupsOrder) {
                rawQuery.append(" WHEN ")
                        .append(groupOrder)
                        .append(" THEN ")
                        .append(i);
                i++;
            }
            rawQuery.append(" END, ")
                    .append("name");
        } else {
            rawQuery.append(" ORDER BY name");
        }

        return db.rawQuery(rawQuery.toString(), new String[]{lang});
    }

    /**
     * Emits the drug with the given local id, built from getPatientDrug's locale-aware projection.
     */
    public Single<PatientDrugData> getRxPatientDrug(final long patientDrugId, final String locale) {
        return Single.fromCallable(new Callable<PatientDrugData>() {
            @Override
            public PatientDrugData call() throws Exception {
                PatientDrugData patientDrugData = null;
                Cursor c = null;
                try {
                    c = getPatientDrug(patientDrugId, locale);
                    if (c.moveToFirst()) {
                        patientDrugData = readPatientDrugData(c);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                // Turning a missing row into an exception makes the Single fail with onError,
                // because it cannot emit null.
                if (patientDrugData == null) {
                    throw new RuntimeException("Data is null");
                }
                return patientDrugData;
            }
        });
    }

    /**
     * Clears receipt_drug_id on every row whose group_mask contains all the PREP bits, deleted
     * rows included, since there is no is_deleted filter.
     */
    public void clearPrepReceiptDrugIdDrugs() {
        String mask = Integer.toString(DrugName.Group.PREP.getMask());
        // The test (group_mask & m) = m holds only when every bit of m is set in group_mask. For a
        // single-bit mask this is the same as a non-zero AND.
        String where = "(group_mask & " + mask + ") = " + mask;

        String query = "UPDATE PatientDrugs"
                + " SET receipt_drug_id = NULL"
                + " WHERE " + where;

        getManager().getWritableDatabase().execSQL(query);
    }

    /**
     * Wraps getPrepPatientDrugId: any id above 0 counts as having a PREP drug, and 0 means none
     * was found.
     */
    public Observable<RxWrapper<Boolean>> hasRxPrep() {
        return Observable.fromCallable(new Callable<RxWrapper<Boolean>>() {
            @Override
            public RxWrapper<Boolean> call() throws Exception {
                final long drugId = getPrepPatientDrugId();
                boolean hasPrep = drugId > 0;
                return new RxWrapper<>(hasPrep);
            }
        });
    }

    /**
     * Returns the _id of the first non-deleted row the query yields whose group_mask has every
     * PREP bit, or 0 when there is none. With several such rows, which one comes first is up to
     * SQLite.
     */
    public long getPrepPatientDrugId() {
        String mask = Integer.toString(DrugName.Group.PREP.getMask());
        String where = "is_deleted IS 0"
                + " AND (group_mask & " + mask + ") = " + mask;
        String query = "SELECT _id FROM PatientDrugs"
                + " WHERE " + where;

        SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            // The finally block still closes the cursor after the return value has been computed.
            return c.moveToFirst()
                    ? getLongColumn(c, "_id")
                    : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns an open cursor over at most one non-deleted drug with its locale-filtered name,
     * dosage and dosage form. The caller must close it; getRxPrepPatientDrug does so in a finally
     * block.
     */
    public Cursor getPrepPatientDrug(String lang) {
        final String query = "SELECT pd._id"
                + ", pd.server_id"
                + ", pd.is_active"
                + ", pd.name_id"
                + ", pd.group_mask"
                + ", pd.reminders_mask"
                + ", pd.expiration_date"
                + ", pd.receipt_drug_id"
                + ", dn.name AS name"
                + ", dd._id  AS dosage_id"
                + ", dd.value AS dosage"
                + ", ddf.name AS dosage_form"
                + " FROM PatientDrugs pd"
                + " LEFT OUTER JOIN DrugNames dn ON dn._id = pd.name_id"
                + " LEFT OUTER JOIN DrugDosages dd ON dd._id = pd.dosage_id"
                + " LEFT OUTER JOIN DrugDosageForms ddf ON dd.dosage_form_id = ddf._id"
                + " WHERE (pd.group_mask & 4) = 4"
                + " AND pd.is_deleted IS 0"
                + " AND dn.locale = ?"
                + " AND  (dd.locale = ? OR dd.locale IS NULL)"
                + " AND  (ddf.locale = ? OR ddf.locale IS NULL)"
                + " LIMIT 1";

        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.rawQuery(query, new String[]{lang, lang, lang});
    }

    /**
     * Reads a few flags from every row, deleted ones included. It returns the immutable empty list
     * when the table is empty.
     */
    public List<PatientDrug> getAll() {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        List<PatientDrug> drugs = Collections.emptyList();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT _id"
                    + ", expiration_date"
                    + ", is_archive"
                    + ", is_active"
                    + ", group_mask"
                    + " FROM PatientDrugs", null);

            if (c.moveToFirst()) {
                drugs = new ArrayList<>();
                do {
                    PatientDrug drug = new PatientDrug();
                    drug.setId(getLongColumn(c, "_id"));
                    drug.setExpirationDate(getDateColumn(c, "expiration_date"));
                    drug.setArchive(getBooleanColumn(c, "is_archive"));
                    drug.setActive(getBooleanColumn(c, "is_active"));
                    drug.setGroupMask(getIntColumn(c, "group_mask"));
                    drugs.add(drug);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return drugs;
    }

    /**
     * Removes the row outright by server id. Unlike the soft-delete flag that getChanged looks
     * for, this leaves nothing to sync.
     */
    public void delete(String serverId) {
        String where = "server_id=?";
        String[] whereArgs = new String[]{serverId};
        getManager().getWritableDatabase().delete(getTableName(), where, whereArgs);
    }

    /**
     * Removes the row outright by local _id. The id is bound as a string argument.
     */
    public void delete(long id) {
        String where = "_id=?";
        String[] whereArgs = new String[]{Long.toString(id)};
        getManager().getWritableDatabase().delete(getTableName(), where, whereArgs);
    }

    /**
     * Runs two queries. It first reads group_mask to choose a projection, then returns an open
     * cursor the caller must close. It throws when the id does not exist or when the mask does not
     * map to a single group.
     */
    public Cursor getPatientDrug(long id, String lang) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        Cursor c = db.rawQuery(
                "SELECT group_mask"
                        + " FROM PatientDrugs pd"
                        + " WHERE pd._id = ?",
                new String[]{Long.toString(id)});

        // The first cursor is closed right after its single read, before the second query opens.
        DrugName.Group group = null;

        if (c.moveToFirst()) {
            group = DrugName.Group.getByMask(getIntColumn(c, "group_mask"));
        }

        c.close();

        // A missing row and an unmapped mask both lead here, because each leaves group as null.
        if (group == null) {
            throw new RuntimeException("Undefined drug type");
        }

        String query;
        String[] args;

        // AUX drugs carry their data in the custom_* columns, so their query needs no joins and
        // binds no locale.
        if (group.equals(DrugName.Group.AUX)) {
            query = "SELECT " +
                    "pd._id" +
                    ", pd.group_mask" +
                    ", pd.server_id" +
                    ", pd.reminders_mask" +
                    ", pd.receipt_drug_id" +
                    ", pd.custom_name" +
                    ", pd.custom_trade_name" +
                    ", pd.custom_manufacturer" +
                    ", pd.custom_dosage" +
                    ", pd.therapy" +
                    ", pd.start_date" +
                    ", pd.end_date" +
                    ", pd.expiration_date" +
                    ", pd.notes" +
                    ", pd.intake_feature" +
                    " FROM PatientDrugs pd" +
                    " WHERE pd._id = ?";

            args = new String[]{Long.toString(id)};
        } else {
            // Catalogue drugs join the lookup tables. The filter dn.locale = ? returns no row when
            // the drug's name has no entry in that locale, while dosage and form may be missing.
            query = "SELECT " +
                    "pd._id" +
                    ", pd.group_mask" +
                    ", pd.server_id" +
                    ", pd.reminders_mask" +
                    ", pd.receipt_drug_id" +
                    ", pd.name_id" +
                    ", pd.trade_name_id" +
                    ", dtm.name AS trade_name" +
                    ", dtm.is_other AS is_trade_name_other" +
                    ", dn.name AS name" +
                    ", pd.manufacturer_name_id" +
                    ", dm.name AS manufacturer_name" +
                    ", dm.is_other AS is_manufacturer_other" +
                    ", pd.dosage_id" +
                    ", dd.value AS dosage" +
                    ", ddf.name AS dosage_form" +
                    ", pd.therapy" +
                    ", pd.start_date" +
                    ", pd.end_date" +
                    ", pd.expiration_date" +
                    ", pd.notes" +
                    ", pd.intake_feature" +
                    " FROM PatientDrugs pd" +
                    " LEFT JOIN DrugTradeNames dtm" +
                    " ON pd.trade_name_id = dtm._id" +
                    " LEFT JOIN DrugNames dn" +
                    " ON pd.name_id = dn._id" +
                    " LEFT JOIN DrugManufacturers dm" +
                    " ON pd.manufacturer_name_id = dm._id" +
                    " LEFT JOIN DrugDosages dd" +
                    " ON pd.dosage_id = dd._id" +
                    " LEFT JOIN DrugDosageForms ddf" +
                    " ON dd.dosage_form_id= ddf._id" +
                    " WHERE pd._id = ?" +
                    " AND dn.locale = ?" +
                    " AND (dd.locale = ? OR dd.locale IS NULL)" +
                    " AND (ddf.locale = ? OR ddf.locale IS NULL)";

            args = new String[]{Long.toString(id), lang, lang, lang};
        }

        return db.rawQuery(query, args);
    }

    /**
     * Selects non-deleted, non-archived drugs whose reminders_mask has every bit of the reminder
     * type. isNeedFull switches between all columns and a three-column projection.
     */
    private Cursor getForReminderCursor(Reminder.ReminderType reminderType, boolean isNeedFull) {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        final String mask = Integer.toString(reminderType.getMask());

        // The reminder mask is a number turned into a string and concatenated into the SQL, so no
        // arguments are bound.
        final String WHERE = " WHERE (reminders_mask & " + mask + ") = " + mask
                + " AND is_deleted <> 1"
                + " AND is_archive <> 1";

        String query;
        // With isNeedFull false, only _id, is_active and group_mask come back. readDrug is still
        // used to map these rows.
        if (isNeedFull) {
            query = "SELECT * FROM PatientDrugs" + WHERE;
        } else {
            final String DEFAULT_COLS = "_id, is_active, group_mask";

            query = "SELECT " + DEFAULT_COLS
                    + " FROM PatientDrugs" + WHERE;
        }
        return db.rawQuery(query, null);
    }

    /**
     * Returns the immutable empty list when no drug has the reminder bit. Otherwise it returns one
     * PatientDrug per row from readDrug.
     */
    public List<PatientDrug> getForReminder(Reminder.ReminderType reminderType, boolean isNeedFull) {
        List<PatientDrug> reminderDrugs = Collections.emptyList();
        Cursor c = null;
        try {
            c = getForReminderCursor(reminderType, isNeedFull);
            if (c.moveToFirst()) {
                reminderDrugs = new ArrayList<>();
                do {
                    PatientDrug drug = readDrug(c);
                    reminderDrugs.add(drug);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return reminderDrugs;
    }

    /**
     * Maps a full PatientDrugs row to the model: id columns as strings, dates through
     * getDateColumn, therapy through Drug.Therapy.getByCode, and the flags as booleans. getChanged
     * and getForReminder rely on it.
     */
    public PatientDrug readDrug(Cursor cursor) {
        PatientDrug drug = new PatientDrug();
        drug.setId(getLongColumn(cursor, "_id"));
        drug.setServerId(getStringColumn(cursor, "server_id"));
        drug.setTradeNameId(getStringColumn(cursor, "trade_name_id"));
        drug.setNameId(getStringColumn(cursor, "name_id"));
        drug.setManufacturerNameId(getStringColumn(cursor, "manufacturer_name_id"));
        drug.setDosageId(getStringColumn(cursor, "dosage_id"));
        drug.setTherapy(Drug.Therapy.getByCode(getIntColumn(cursor, "therapy")));
        drug.setStartDate(getDateColumn(cursor, "start_date"));
        drug.setEndDate(getDateColumn(cursor, "end_date"));
        drug.setNotes(getStringColumn(cursor, "notes"));
        drug.setCustomName(getStringColumn(cursor, "custom_name"));
        drug.setCustomTradeName(getStringColumn(cursor, "custom_trade_name"));
        drug.setCustomManufacturer(getStringColumn(cursor, "custom_manufacturer"));
        drug.setCustomDosage(getStringColumn(cursor, "custom_dosage"));
        drug.setIntakeFeature(getStringColumn(cursor, "intake_feature"));
        drug.setReceiptDrugId(getStringColumn(cursor, "receipt_drug_id"));
        drug.setRemindersMask(getIntColumn(cursor, "reminders_mask"));
        drug.setExpirationDate(getDateColumn(cursor, "expiration_date"));
        drug.setArchive(getBooleanColumn(cursor, "is_archive"));
        drug.setGroupMask(getIntColumn(cursor, "group_mask"));
        drug.setActive(getBooleanColumn(cursor, "is_active"));
        return drug;
    }

    /**
     * One mapper shared by every PatientDrugData query. Each query selects a different subset of
     * these column names, so the aliases in the SQL above (name, trade_name, dosage, and so on)
     * must match these strings exactly.
     */
    private PatientDrugData readPatientDrugData(Cursor cursor) {
        PatientDrugData drugData = new PatientDrugData();
        drugData.setId(getLongColumn(cursor, "_id"));
        drugData.setServerId(getStringColumn(cursor, "server_id"));
        drugData.setName(getStringColumn(cursor, "name"));
        drugData.setTradeName(getStringColumn(cursor, "trade_name"));
        drugData.setReceiptDrugId(getStringColumn(cursor, "receipt_drug_id"));
        drugData.setDosage(getStringColumn(cursor, "dosage"));
        drugData.setDosageForm(getStringColumn(cursor, "dosage_form"));
        drugData.setIntakeFeature(getStringColumn(cursor, "intake_feature"));
        drugData.setNotes(getStringColumn(cursor, "notes"));
        drugData.setManufacturerName(getStringColumn(cursor, "manufacturer_name"));
        drugData.setAdded(getBooleanColumn(cursor, "added"));
        drugData.setCustomName(getStringColumn(cursor, "custom_name"));
        drugData.setCustomTradeName(getStringColumn(cursor, "custom_trade_name"));
        drugData.setCustomDosage(getStringColumn(cursor, "custom_dosage"));
        drugData.setCustomManufacturer(getStringColumn(cursor, "custom_manufacturer"));
        drugData.setDrugNameId(getStringColumn(cursor, "name_id"));
        drugData.setTradeNameId(getStringColumn(cursor, "trade_name_id"));
        drugData.setManufacturerId(getStringColumn(cursor, "manufacturer_name_id"));
        drugData.setDosageId(getStringColumn(cursor, "dosage_id"));
        drugData.setTherapy(Drug.Therapy.getByCode(getIntColumn(cursor, "therapy")));
        drugData.setStartDate(getDateColumn(cursor, "start_date"));
        drugData.setEndDate(getDateColumn(cursor, "end_date"));
        drugData.setReminderMask(getIntColumn(cursor, "reminders_mask"));
        drugData.setExpirationDate(getDateColumn(cursor, "expiration_date"));
        drugData.setArchive(getBooleanColumn(cursor, "is_archive"));
        drugData.setTradeNameOther(getBooleanColumn(cursor, "is_trade_name_other"));
        drugData.setManufacturerOther(getBooleanColumn(cursor, "is_manufacturer_other"));
        drugData.setGroupMask(getIntColumn(cursor, "group_mask"));
        drugData.setActive(getBooleanColumn(cursor, "is_active"));
        return drugData;
    }

    /**
     * Collects rows to sync: those flagged is_changed or is_deleted. It returns null, not an empty
     * list, when no row qualifies.
     */
    public List<PatientDrug> getChanged() {
        final SQLiteDatabase db = getManager().getWritableDatabase();

        List<PatientDrug> result = null;

        final String where = "is_changed=?"
                + " OR is_deleted=?";

        final String[] args = new String[]{"1", "1"};

        Cursor c = db.query(getTableName(), null, where, args, null, null, null);

        // This loop does not use a finally block; the cursor is closed after the loop.
        if (c.moveToFirst()) {
            result = new ArrayList<>();
            do {
                final boolean isDeleted = getBooleanColumn(c, "is_deleted");
                PatientDrug drug;
                // A deleted row becomes a tombstone holding only its id, its server id and the
                // deleted flag. Changed rows are read in full through readDrug.
                if (isDeleted) {
                    drug = new PatientDrug();
                    drug.setDeleted(true);
                    drug.setId(getLongColumn(c, "_id"));
                    drug.setServerId(getStringColumn(c, "server_id"));
                } else {
                    drug = readDrug(c);
                }
                result.add(drug);
            } while (c.moveToNext());
        }

        c.close();

        return result;
    }

    /**
     * Writes every value from toContentValues. It matches on _id when the object carries a
     * non-zero id, and otherwise on server_id.
     */
    public void update(PatientDrug drug) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        final String where;
        final String[] args;
        // An id of 0 means no local id is known, so the server id is the key. For a drug with id 0
        // and server id "s1", the update targets server_id='s1'.
        if (drug.getId() == 0) {
            where = "server_id=?";
            args = new String[]{drug.getServerId()};
        } else {
            where = "_id=?";
            args = new String[]{Long.toString(drug.getId())};
        }
        db.update(getTableName(), drug.toContentValues(), where, args);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insert(PatientDrug drug) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        return db.insert(getTableName(), null, drug.toContentValues());
    }

    /**
     * Applies a batch: deleted entries are removed by server id, and the rest are updated when
     * exists finds their server id, or inserted otherwise. A null or empty list does nothing.
     */
    public void insertOrReplace(List<PatientDrug> drugs) {
        if (drugs != null && drugs.size() != 0) {
            for (PatientDrug drug : drugs) {
                // The deletion here removes the row outright, so nothing is left for getChanged to
                // report afterwards.
                if (drug.isDeleted()) {
                    delete(drug.getServerId());
                } else {
                    if (exists(drug.getServerId())) {
                        update(drug);
                    } else {
                        insert(drug);
                    }
                }
            }
        }
    }

    /**
     * Returns just the id and expiration date for the given local id, or null when no row matches.
     */
    public PatientDrug getPatientDrugForAlarm(long id) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        final Cursor c = db.rawQuery("SELECT _id"
                + ", expiration_date"
                + " FROM PatientDrugs"
                + " WHERE _id=?", new String[]{Long.toString(id)});
        final PatientDrug drug = readDrugForAlarm(c);
        c.close();
        return drug;
    }

    public PatientDrug getPatientDrugForAlarm(String serverId) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        final Cursor c = db.rawQuery("SELECT _id"
                + ", expiration_date"
                + " FROM PatientDrugs"
                + " WHERE server_id"
                + "=?", new String[]{serverId});
        final PatientDrug drug = readDrugForAlarm(c);
        c.close();
        return drug;
    }

    /**
     * Setting is_changed makes getChanged include this row in the next sync batch.
     */
    public void updateReminderMask(long id, int reminderMask) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("reminders_mask", reminderMask);
        values.put("is_changed", true);
        db.update(getTableName(), values, "_id=?", new String[]{Long.toString(id)});
    }

    /**
     * Archiving also clears reminders_mask to 0, so the drug drops out of every reminder query.
     * Unarchiving leaves the mask as it is.
     */
    public void updateArchiveStatus(long id, boolean isArchive) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("is_archive", isArchive);
        // Only the true case touches reminders_mask. A later unarchive does not restore the bits
        // cleared here.
        if (isArchive) {
            values.put("reminders_mask", 0);
        }
        values.put("is_changed", true);
        db.update(getTableName(), values, "_id=?", new String[]{Long.toString(id)});
    }

    /**
     * Stores the date in the string form DateUtils.dateToDbString produces, and returns the number
     * of rows updated: 0 when the id does not exist.
     */
    public int updateExpirationDate(long id, DateTime date) {
        final SQLiteDatabase db = getManager().getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("expiration_date", DateUtils.dateToDbString(date));
        values.put("is_changed", true);
        return db.update(getTableName(), values, "_id=?", new String[]{Long.toString(id)});
    }

    /**
     * Reads only the first row, returns null for an empty cursor, and closes the cursor itself
     * before returning.
     */
    private PatientDrug readDrugForAlarm(Cursor c) {
        PatientDrug drug = null;
        if (c.moveToFirst()) {
            drug = new PatientDrug();
            drug.setId(getLongColumn(c, "_id"));
            drug.setExpirationDate(getDateColumn(c, "expiration_date"));
        }
        c.close();
        return drug;
    }
}
