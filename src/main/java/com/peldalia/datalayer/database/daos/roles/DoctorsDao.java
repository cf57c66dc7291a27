/*
 * Stores and reads doctor records in the Doctors table. Single-row reads go through
 * getDoctorCursorById, which picks a short or a full column set; getDoctorById maps that row into
 * a Doctor and turns stored enum names back into constants. The list read uses getDoctorsForList
 * with a fixed short column set. Writes come in two forms: a single insertWithOnConflict upsert,
 * and a batch that, in one transaction, deletes doctors flagged as deleted and upserts the rest.
 * The Rx methods wrap the synchronous reads in a Single so the query runs on subscription.
 */
package com.peldalia.datalayer.database.daos.roles;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.roles.Doctor;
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

public class DoctorsDao extends ServerEntityDao {

    private static final String TAG = DoctorsDao.class.getName();

    public DoctorsDao(DatabaseManager manager) {
        super(manager, "Doctors");
    }

    /**
     * Maps every Doctors row to a Doctor that holds only the list columns, leaving phone and the
     * full-profile fields unset. An empty table yields an immutable empty list.
     */
    public Single<List<Doctor>> getRxAllDoctor() {
        return Single.fromCallable(new Callable<List<Doctor>>() {
            @Override
            public List<Doctor> call() throws Exception {
                List<Doctor> doctors = Collections.emptyList();
                Cursor cursor = null;
                try {
                    cursor = getDoctorsForList();
                    if (cursor.moveToFirst()) {
                        doctors = new ArrayList<>();
                        do {
                            Doctor doctor = new Doctor();
                            doctor.setServerId(getStringColumn(cursor, "_id"));
                            doctor.setFirstName(getStringColumn(cursor, "first_name"));
                            doctor.setMiddleName(getStringColumn(cursor, "middle_name"));
                            doctor.setLastName(getStringColumn(cursor, "last_name"));
                            doctor.setPhoto(getStringColumn(cursor, "photo"));
                            doctor.setSpecialization(getStringColumn(cursor, "specialization"));
                            doctors.add(doctor);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return doctors;
            }
        });
    }

    /**
     * Fails the Single with a RuntimeException when no row has that id, because a Single cannot
     * emit null.
     */
    public Single<Doctor> getRxDoctorById(final String doctorId, final boolean full) {
        return Single.fromCallable(new Callable<Doctor>() {
            @Override
            public Doctor call() throws Exception {
                Doctor doctor = getDoctorById(doctorId, full);
                if (doctor == null) {
                    throw new RuntimeException("Doctor is null");
                }
                return doctor;
            }
        });
    }

    /**
     * Returns null when no row matches. Only the first row of the cursor is read.
     */
    public Doctor getDoctorById(String doctorId, boolean full) {
        Doctor doctor = null;
        Cursor cursor = null;
        try {
            cursor = getDoctorCursorById(doctorId, full);
            if (cursor.moveToFirst()) {
                doctor = new Doctor();
                doctor.setServerId(getStringColumn(cursor, "_id"));
                doctor.setFirstName(getStringColumn(cursor, "first_name"));
                doctor.setMiddleName(getStringColumn(cursor, "middle_name"));
                doctor.setLastName(getStringColumn(cursor, "last_name"));
                doctor.setPhoto(getStringColumn(cursor, "photo"));
                doctor.setPhone(getStringColumn(cursor, "phone"));
                doctor.setSpecialization(getStringColumn(cursor, "specialization"));
                // The short projection lacks these columns, so they are read only when the same
                // full flag was passed to getDoctorCursorById.
                if (full) {
                    doctor.setAddress(getStringColumn(cursor, "address"));
                    doctor.setEmail(getStringColumn(cursor, "email"));
                    doctor.setInstitution(getStringColumn(cursor, "institution"));
                    // Enum fields are stored as constant names by insertOrReplace(List). valueOf
                    // needs an exact match, so a stored string that names no constant throws
                    // IllegalArgumentException, while NULL leaves the field unset.
                    String role = getStringColumn(cursor, "role");
                    if (role != null) {
                        doctor.setRole(Doctor.Role.valueOf(role));
                    }
                    String academicDegree = getStringColumn(cursor, "academic_degree");
                    if (academicDegree != null) {
                        doctor.setAcademicDegree(Doctor.AcademicDegree.valueOf(academicDegree));
                    }
                    String academicTitle = getStringColumn(cursor, "academic_title");
                    if (academicTitle != null) {
                        doctor.setAcademicTitle(Doctor.AcademicTitle.valueOf(academicTitle));
                    }
                    String title = getStringColumn(cursor, "title");
                    if (title != null) {
                        doctor.setTitle(Doctor.Title.valueOf(title));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return doctor;
    }

    /**
     * True when at least one row has this _id; getCount counts the matched rows without reading
     * them.
     */
    public boolean exists(String doctorId) {
        SQLiteDatabase db = getManager().getWritableDatabase();
        Cursor cursor = db.query(getTableName(), new String[]{"_id"}, "_id=?", new String[]{doctorId}, null, null, null);
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * The full projection adds email, address, role, title, academic_title, academic_degree and
     * institution to the seven base columns, giving fourteen.
     */
    public Cursor getDoctorCursorById(String id, boolean full) {
        SQLiteDatabase database = getManager().getReadableDatabase();
        Cursor cursor = database.query("Doctors",
                full ? new String[]{"_id", "first_name",
                        "middle_name", "last_name", "photo",
                        "phone", "specialization",
                        "email", "address",
                        "role", "title",
                        "academic_title", "academic_degree",
                        "institution"} :
                new String[]{"_id", "first_name",
                        "middle_name", "last_name", "photo",
                        "phone", "specialization"},
                "_id=?", new String[]{id}, null, null, null);
        return cursor;
    }

    /**
     * Uses the short column set minus phone, with no ORDER BY, so row order is whatever SQLite
     * returns.
     */
    public Cursor getDoctorsForList() {
        SQLiteDatabase database = getManager().getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT _id, " +
                        "first_name, " +
                        "middle_name, " +
                        "last_name, " +
                        "photo, " +
                        "specialization" +
                        " FROM Doctors", null);
        return cursor;
    }

    /**
     * CONFLICT_REPLACE makes this an upsert: a row that collides on a unique key is replaced by
     * the values from toContentValues.
     */
    public void insertOrReplace(Doctor doctor) {
        SQLiteDatabase db = getManager().getReadableDatabase();
        db.insertWithOnConflict(getTableName(), null, doctor.toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertOrReplace(List<Doctor> doctors) {
        // Null or empty input returns at once, without opening a transaction.
        if (doctors == null || doctors.size() == 0) {
            return;
        }
        SQLiteDatabase db = getManager().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = null;
        SQLiteStatement deleteStatement = null;
        try {
            // OR REPLACE removes any row that collides on a unique key and then inserts, so each
            // of the 16 bound columns is rewritten from the Doctor.
            String insertOrReplaceSql = "INSERT OR REPLACE INTO Doctors" +
                    " (_id, first_name, " +
                    "middle_name, last_name, " +
                    "email, " +
                    "specialization, " +
                    "address, " +
                    "photo, " +
                    "phone, " +
                    "title, " +
                    "academic_title, " +
                    "academic_degree, " +
                    "institution, " +
                    "role, " +
                    "version, " +
                    "is_downloaded) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            statement = db.compileStatement(insertOrReplaceSql);
            // Both statements are compiled once and rebound for each doctor.
            deleteStatement = db.compileStatement("DELETE FROM Doctors WHERE _id = ?");
            for (Doctor doctor : doctors) {
                // A deleted flag removes the row by server id instead of writing it. For example,
                // given [A deleted, B not], A's row is removed and then B is inserted or replaced.
                if(doctor.isDeleted()) {
                    bindString(1, deleteStatement, doctor.getServerId());
                    deleteStatement.executeUpdateDelete();
                } else {
                    bindString(1, statement, doctor.getServerId());
                    bindString(2, statement, doctor.getFirstName());
                    bindString(3, statement, doctor.getMiddleName());
                    bindString(4, statement, doctor.getLastName());
                    bindString(5, statement, doctor.getEmail());
                    bindString(6, statement, doctor.getSpecialization());
                    bindString(7, statement, doctor.getAddress());
                    bindString(8, statement, doctor.getPhoto());
                    bindString(9, statement, doctor.getPhone());
                    // Enum fields are stored by name() so getDoctorById can restore them with
                    // valueOf; a null enum is bound as null.
                    bindString(10, statement, doctor.getTitle() != null ? doctor.getTitle().name() : null);
                    bindString(11, statement, doctor.getAcademicTitle() != null ? doctor.getAcademicTitle().name() : null);
                    bindString(12, statement, doctor.getAcademicDegree() != null ? doctor.getAcademicDegree().name() : null);
                    bindString(13, statement, doctor.getInstitution());
                    bindString(14, statement, doctor.getRole() != null ? doctor.getRole().name() : null);
                    statement.bindLong(15, doctor.getVersion());
                    // The downloaded flag is stored as 1 or 0.
                    statement.bindLong(16, doctor.isDownloaded() ? 1L : 0L);
                    statement.executeInsert();
                }
            }
            // Reached only when every statement ran. A SQLException is logged and not rethrown,
            // and endTransaction then rolls back the whole batch, deletes included, so the caller
            // receives no exception.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        } finally {
            db.endTransaction();
            if (statement != null) {
                statement.close();
            }
            if (deleteStatement != null) {
                deleteStatement.close();
            }
        }
    }

    /**
     * True when at least one row was removed, false when no row had that id.
     */
    public boolean delete(String doctorId) {
        return getManager().getWritableDatabase().delete(getTableName(), "_id=?", new String[]{doctorId}) > 0;
    }

    /**
     * Empties the table and returns false if it was already empty.
     */
    public boolean deleteAll() {
        return getManager().getWritableDatabase().delete(getTableName(), null, null) > 0;
    }

    /**
     * Any call to this override fails with UnsupportedOperationException.
     */
    @Override
    public int getMaxVersion() {
        throw new UnsupportedOperationException();
    }
}
