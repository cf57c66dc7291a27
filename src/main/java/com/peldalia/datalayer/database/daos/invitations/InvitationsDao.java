package com.peldalia.datalayer.database.daos.invitations;

import android.content.ContentValues;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.EditableEntityDao;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.ui.fragments.personal.invitations.models.InvitationData;
import com.peldalia.utils.DateUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

/**
 * DAO for the "Invitations" table, keyed by the local _id; server_id holds the server's id. Local
 * edits, read marks, status changes and deletions set is_changed, and getChanged reports exactly
 * those rows. Rows the server deleted are stored with is_deleted but without is_changed. The reads
 * below hide rows with is_deleted = 1.
 */
public class InvitationsDao extends EditableEntityDao {

    public static final String LAST_COLUMN = "last";
    public static final String UNREAD_COLUMN = "unread";

    public InvitationsDao(DatabaseManager manager) {
        super(manager, Invitation.TABLE_NAME);
    }

    /**
     * The invitation with its doctor's names and photo. The Single errors when the row is missing.
     */
    public Single<InvitationData> getRxInvitationById(final long id) {
        return Single.fromCallable(new Callable<InvitationData>() {
            @Override
            public InvitationData call() throws Exception {
                InvitationData invitationData = null;
                Cursor cursor = null;
                try {
                    cursor = getManager().getReadableDatabase().rawQuery("SELECT i.*, " +
                            "d.first_name, d.middle_name, d.last_name, d.photo " +
                            "FROM Invitations i LEFT JOIN Doctors d ON i.doctor_id = d._id " +
                            "WHERE i._id = ?", new String[] {Long.toString(id)});
                    if (cursor.moveToFirst()) {
                        invitationData = new InvitationData(readInvitation(cursor));
                        invitationData.setDoctorFirstName(getStringColumn(cursor, "first_name"));
                        invitationData.setDoctorMiddleName(getStringColumn(cursor, "middle_name"));
                        invitationData.setDoctorLastName(getStringColumn(cursor, "last_name"));
                        invitationData.setDoctorPhoto(getStringColumn(cursor, "photo"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (invitationData == null) {
                    throw new RuntimeException("Invitation is null");
                }
                return invitationData;
            }
        });
    }

    /**
     * Invitations dated now or later, nearest first.
     */
    public Single<List<Invitation>> getRxActualInvitations() {
        return Single.fromCallable(new Callable<List<Invitation>>() {
            @Override
            public List<Invitation> call() throws Exception {
                return getInvitations("SELECT * FROM Invitations WHERE is_deleted IS NOT 1 " +
                        "AND date >= ? ORDER BY date ASC", new String[] {nowString()});
            }
        });
    }

    /**
     * Invitations dated before now, latest first.
     */
    public Single<List<Invitation>> getRxPastInvitations() {
        return Single.fromCallable(new Callable<List<Invitation>>() {
            @Override
            public List<Invitation> call() throws Exception {
                return getInvitations("SELECT * FROM Invitations WHERE is_deleted IS NOT 1 " +
                        "AND date < ? ORDER BY date DESC", new String[] {nowString()});
            }
        });
    }

    /**
     * Every invitation that is not deleted. Empty, never null, when there is none.
     */
    public List<Invitation> getAll() {
        return getInvitations("SELECT * FROM Invitations WHERE is_deleted IS NOT 1", null);
    }

    /**
     * Null when no row has this id.
     */
    public Invitation getInvitationById(long id) {
        return readFirst(getInvitationByIdCursor(id));
    }

    public Invitation getInvitationForAlarm(long id) {
        return readFirst(getInvitationByIdCursor(id));
    }

    /**
     * Null when no row has this server id.
     */
    public Invitation getInvitationForAlarm(String serverId) {
        return readFirst(getManager().getReadableDatabase().rawQuery(
                "SELECT * FROM Invitations WHERE server_id = ?", new String[] {serverId}));
    }

    /**
     * The caller owns the cursor; getInvitationForBroadcast reads and closes it.
     */
    public Cursor getInvitationByIdCursor(long id) {
        return getManager().getReadableDatabase().rawQuery(
                "SELECT * FROM Invitations WHERE _id = ?", new String[] {Long.toString(id)});
    }

    /**
     * Reads the first row and closes the cursor. Null when the cursor is empty. The cursor must
     * come from getInvitationByIdCursor.
     */
    public static Invitation getInvitationForBroadcast(android.database.Cursor cursor) {
        return readFirst((Cursor) cursor);
    }

    /**
     * The local id of the row with this server id, or 0 when there is none.
     */
    public long getId(String serverId) {
        Cursor cursor = null;
        try {
            cursor = getManager().getReadableDatabase().rawQuery(
                    "SELECT _id FROM Invitations WHERE server_id = ?", new String[] {serverId});
            if (cursor.moveToFirst()) {
                return getLongColumn(cursor, "_id");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public long insert(Invitation invitation) {
        return getManager().getWritableDatabase().insert(getTableName(), null, invitation.toContentValues());
    }

    /**
     * Matches the local id, or the server id when the local id is 0.
     */
    public int update(Invitation invitation) {
        String whereClause;
        String[] whereArgs;
        if (invitation.getId() == 0) {
            whereClause = "server_id=?";
            whereArgs = new String[] {invitation.getServerId()};
        } else {
            whereClause = "_id=?";
            whereArgs = new String[] {Long.toString(invitation.getId())};
        }
        return getManager().getWritableDatabase().update(getTableName(), invitation.toContentValues(),
                whereClause, whereArgs);
    }

    /**
     * Stores the server's list. Known server ids are updated, others inserted; deleted invitations
     * are stored too, with their deleted flag.
     */
    public void insertOrUpdate(List<Invitation> invitations) {
        if (invitations == null || invitations.size() == 0) {
            return;
        }
        for (Invitation invitation : invitations) {
            if (exists(invitation.getServerId())) {
                update(invitation);
            } else {
                insert(invitation);
            }
        }
    }

    /**
     * Removes the row: by local id when it is positive, otherwise by server id.
     */
    public void delete(Invitation invitation) {
        if (invitation.getId() > 0) {
            getManager().getWritableDatabase().delete(getTableName(), "_id=?",
                    new String[] {Long.toString(invitation.getId())});
        } else {
            getManager().getWritableDatabase().delete(getTableName(), "server_id=?",
                    new String[] {invitation.getServerId()});
        }
    }

    /**
     * Also sets is_changed, so the deletion is sent by the next sync.
     */
    @Override
    public void markDeleted(String idColumnName, String id) {
        ContentValues values = new ContentValues();
        values.put("is_deleted", true);
        values.put("is_changed", true);
        getManager().getWritableDatabase().update(getTableName(), values, idColumnName + "=?", new String[] {id});
    }

    /**
     * Returns null, not an empty list, when nothing has changed.
     */
    public List<Invitation> getChanged() {
        List<Invitation> result = getInvitations("SELECT * FROM Invitations WHERE is_changed = 1", null);
        if (result.isEmpty()) {
            return null;
        }
        for (Invitation invitation : result) {
            invitation.setChanged(true);
        }
        return result;
    }

    public void markAsRead(long id) {
        ContentValues values = new ContentValues();
        values.put("is_unread", false);
        values.put("is_changed", true);
        getManager().getWritableDatabase().update(getTableName(), values, "_id=?", new String[] {Long.toString(id)});
    }

    public void updateStatus(long id, Invitation.Status status) {
        ContentValues values = new ContentValues();
        values.put("status", status.getCode());
        values.put("is_changed", true);
        getManager().getWritableDatabase().update(getTableName(), values, "_id=?", new String[] {Long.toString(id)});
    }

    /**
     * One row: "unread" counts unread invitations, "last" is the nearest date from now on (null
     * when there is none). Deleted rows are left out. The caller closes the cursor.
     */
    public Cursor getInvitationsDashboardData() {
        String query = "SELECT * FROM " +
                "(SELECT COUNT(_id) AS " + UNREAD_COLUMN + " FROM Invitations" +
                " WHERE is_unread IS 1 AND is_deleted IS NOT 1), " +
                "(SELECT MIN(date) AS " + LAST_COLUMN + " FROM Invitations" +
                " WHERE is_deleted IS NOT 1 AND date >= ?)";
        return getManager().getReadableDatabase().rawQuery(query, new String[] {nowString()});
    }

    public int getUnreadCount() {
        Cursor cursor = null;
        try {
            cursor = getManager().getReadableDatabase().rawQuery("SELECT COUNT(_id) AS " + UNREAD_COLUMN +
                    " FROM Invitations WHERE is_unread IS 1 AND is_deleted IS NOT 1", null);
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

    private List<Invitation> getInvitations(String query, String[] args) {
        List<Invitation> invitations = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = getManager().getReadableDatabase().rawQuery(query, args);
            if (cursor.moveToFirst()) {
                invitations = new ArrayList<>();
                do {
                    invitations.add(readInvitation(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return invitations;
    }

    /**
     * Dates are stored as yyyy-MM-dd HH:mm:ss text, so they compare in time order as strings.
     */
    private static String nowString() {
        return DateUtils.dateToDbString(DateTime.now());
    }

    private static Invitation readFirst(Cursor cursor) {
        Invitation invitation = null;
        try {
            if (cursor.moveToFirst()) {
                invitation = readInvitation(cursor);
            }
        } finally {
            cursor.close();
        }
        return invitation;
    }

    private static Invitation readInvitation(Cursor cursor) {
        Invitation invitation = new Invitation();
        invitation.setId(getLongColumn(cursor, "_id"));
        invitation.setServerId(getStringColumn(cursor, "server_id"));
        invitation.setVersion(getIntColumn(cursor, "version"));
        invitation.setDeleted(getBooleanColumn(cursor, "is_deleted"));
        invitation.setDoctorId(getStringColumn(cursor, Invitation.DOCTOR_ID_COLUMN));
        invitation.setCreatorId(getStringColumn(cursor, Invitation.CREATOR_ID_COLUMN));
        invitation.setTitle(getStringColumn(cursor, Invitation.TITLE_COLUMN));
        invitation.setTypeMask(getIntColumn(cursor, Invitation.TYPE_MASK_COLUMN));
        invitation.setOtherTypeText(getStringColumn(cursor, Invitation.OTHER_TYPE_TEXT_COLUMN));
        invitation.setDescription(getStringColumn(cursor, Invitation.DESCRIPTION_COLUMN));
        invitation.setStatus(Invitation.Status.getByCode(getIntColumn(cursor, Invitation.STATUS_COLUMN)));
        invitation.setDate(getDateColumn(cursor, Invitation.DATE_COLUMN));
        invitation.setNew(getBooleanColumn(cursor, Invitation.IS_NEW_COLUMN));
        return invitation;
    }
}
