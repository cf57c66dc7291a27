/*
 * Reads and writes an institution's doctor rows in an SQLCipher database, through the
 * DatabaseManager passed to the superclass. The two Rx methods wrap the cursor queries
 * getDoctorsForList and getDoctorDetails in lazy Single sources. Those sources map each row with
 * readInstitutionDoctor and close the cursor themselves. The insertOrReplace overloads take server
 * models and store them, except that a model flagged as deleted has its row removed through delete
 * instead. getNotDownloadedInstitutionDoctors selects the rows whose is_downloaded column was
 * written as 0 by the batch insert.
 */
package com.peldalia.datalayer.database.daos.institutions;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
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

public class InstitutionDoctorsDao extends ServerEntityDao {

    private static final String TAG = InstitutionDoctorsDao.class.getName();

    public InstitutionDoctorsDao(DatabaseManager manager) {
        super(manager, "InstitutionDoctors");
    }

    /**
     * The query runs only when the Single is subscribed, on whatever scheduler the caller picks.
     * With no matching rows the result is the immutable empty list rather than null, so callers
     * may read it but cannot add to it.
     */
    public Single<List<InstitutionDoctor>> getRxDoctorsForInstitution(String institutionId) {
        return Single.fromCallable(new Callable<List<InstitutionDoctor>>() {
            @Override
            public List<InstitutionDoctor> call() throws Exception {
                List<InstitutionDoctor> result = Collections.emptyList();
                Cursor c = null;
                try {
                    c = getDoctorsForList(institutionId);
                    if (c.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            InstitutionDoctor doctor = readInstitutionDoctor(c);
                            result.add(doctor);
                        } while (c.moveToNext());
                    }
                } finally {
                    // Closing in finally releases the cursor even when readInstitutionDoctor
                    // throws. The null check covers a failure inside getDoctorsForList before c
                    // was assigned.
                    if (c != null) {
                        c.close();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Unlike the list query, an unknown doctorId is not reported as an empty value; the Single
     * fails with a RuntimeException instead.
     */
    public Single<InstitutionDoctor> getRxDoctorDetails(String doctorId) {
        return Single.fromCallable(new Callable<InstitutionDoctor>() {
            @Override
            public InstitutionDoctor call() throws Exception {
                InstitutionDoctor result = null;
                Cursor c = null;
                try {
                    c = getDoctorDetails(doctorId);
                    if (c.moveToFirst()) {
                        result = readInstitutionDoctor(c);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                // A Single cannot emit null, so a missing row is turned into an explicit error
                // that subscribers receive in onError.
                if (result == null) {
                    throw new RuntimeException("Doctor is null");
                }
                return result;
            }
        });
    }

    /**
     * Maps the current cursor row to a new model by column name. It does not move the cursor, so
     * the caller controls iteration.
     */
    private InstitutionDoctor readInstitutionDoctor(Cursor c) {
        InstitutionDoctor doctor = new InstitutionDoctor();
        doctor.setFirstName(getStringColumn(c, "first_name"));
        doctor.setMiddleName(getStringColumn(c, "middle_name"));
        doctor.setLastName(getStringColumn(c, "last_name"));
        doctor.setSpecialization(getStringColumn(c, "specialization"));
        doctor.setServerId(getStringColumn(c, "_id"));
        doctor.setPhoto(getStringColumn(c, "photo"));
        doctor.setInstitutionId(getStringColumn(c, "institution_id"));
        doctor.setEmail(getStringColumn(c, "email"));
        doctor.setPhone(getStringColumn(c, "phone"));
        doctor.setDescription(getStringColumn(c, "description"));
        doctor.setWorkTime(getStringColumn(c, "work_time"));
        return doctor;
    }

    /**
     * Returns an open cursor that the caller must close, matching rows whose _id equals doctorId.
     */
    public Cursor getDoctorDetails(String doctorId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String[] projection = {
                "first_name",
                "middle_name",
                "last_name",
                "specialization",
                "photo",
                "institution_id",
                "email",
                "phone",
                "description",
                "work_time"
        };
        return db.query(getTableName(), projection, "_id=?", new
                String[]{doctorId}, null, null, null);
    }

    public Cursor getDoctorsForList(String institutionId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String[] projection = {
                "_id",
                "first_name",
                "middle_name",
                "last_name",
                "specialization",
                "photo"
        };
        // The order column is bracketed because ORDER is an SQL keyword. Rows sort by that column
        // first, and ties fall back to last, first and then middle name; for example, two doctors
        // with order 1 are listed alphabetically by surname.
        return db.query(getTableName(), projection, "institution_id=?", new
                String[]{institutionId}, null, null, "[order] ASC, " +
                "last_name ASC, " + "first_name ASC, " +
                "middle_name ASC");
    }

    /**
     * A model flagged as deleted removes the stored row instead of being written. Otherwise
     * CONFLICT_REPLACE overwrites a row that collides on a unique constraint. An SQLException is
     * logged and swallowed, so the caller gets no signal of failure.
     */
    public void insertOrReplace(InstitutionDoctor doctor) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        try {
            if (doctor.isDeleted()) {
                delete(doctor.getServerId());
            } else {
                db.insertWithOnConflict(getTableName(), null, doctor.toContentValues(),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    public void insertOrReplace(List<InstitutionDoctor> doctors) {
        // Null or empty input returns before a transaction is opened.
        if (doctors == null || doctors.size() == 0) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        // One transaction wraps all rows. Either the whole batch is committed, or an SQLException
        // skips setTransactionSuccessful and endTransaction rolls everything back.
        db.beginTransaction();
        SQLiteStatement statement = null;
        try {
            // The statement is compiled once and rebound for every doctor. The sixteen
            // placeholders follow the column list, so the bind indices below must keep the same
            // order.
            statement = db.compileStatement("INSERT OR REPLACE INTO InstitutionDoctors (" +
                    "_id, " +
                    "first_name, " +
                    "middle_name, " +
                    "last_name, " +
                    "email, " +
                    "phone, " +
                    "specialization, " +
                    "photo, " +
                    "description, " +
                    "institution_id, " +
                    "is_downloaded, " +
                    "[order], " +
                    "work_time, " +
                    "alternative_name, " +
                    "alternative_name_lowercase, " +
                    "version) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                    "?, ?, ?);");
            for (InstitutionDoctor doctor : doctors) {
                // Deleted doctors are removed inside the same transaction and skip the insert.
                if (doctor.isDeleted()) {
                    delete(doctor.getServerId());
                    continue;
                }
                bindString(1, statement, doctor.getServerId());
                bindString(2, statement, doctor.getFirstName());
                bindString(3, statement, doctor.getMiddleName());
                bindString(4, statement, doctor.getLastName());
                bindString(5, statement, doctor.getEmail());
                bindString(6, statement, doctor.getPhone());
                bindString(7, statement, doctor.getSpecialization());
                bindString(8, statement, doctor.getPhoto());
                bindString(9, statement, doctor.getDescription());
                bindString(10, statement, doctor.getInstitutionId());
                // The flag is stored as 1 or 0, which is what getNotDownloadedInstitutionDoctors
                // matches with the string argument "0".
                statement.bindLong(11, doctor.isDownloaded() ? 1 : 0);
                statement.bindLong(12, doctor.getOrder());
                bindString(13, statement, doctor.getWorkTime());
                bindString(14, statement, doctor.getAlternativeName());
                bindString(15, statement, doctor.getAlternativeNameLowerCase());
                statement.bindLong(16, doctor.getVersion());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            // endTransaction runs before the statement is closed, and it also runs after an error,
            // so the transaction opened above is always ended.
            db.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Fills only _id and institution_id on each model. The list is null, not empty, when no row
     * has is_downloaded 0, so callers must check for null.
     */
    public List<InstitutionDoctor> getNotDownloadedInstitutionDoctors() {
        SQLiteDatabase db = getManager().getReadableDatabase();
        String[] projection = {
                "_id",
                "institution_id"
        };
        Cursor cursor = db.query(getTableName(), projection, "is_downloaded=?",
                new String[]{"0"}, null, null, null);
        List<InstitutionDoctor> result = null;
        if (cursor.moveToFirst()) {
            result = new ArrayList<>();
            do {
                InstitutionDoctor doctor = new InstitutionDoctor();
                doctor.setServerId(getStringColumn(cursor, "_id"));
                doctor.setInstitutionId(getStringColumn(cursor, "institution_id"));
                result.add(doctor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public void delete(String serverId) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        // Removes every row whose _id equals serverId. An unknown id deletes nothing and raises no
        // error.
        db.delete(getTableName(), "_id=?", new String[]{serverId});
    }
}
