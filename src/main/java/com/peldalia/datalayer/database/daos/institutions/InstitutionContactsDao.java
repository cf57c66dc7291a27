/*
 * Keeps the contact entries of each institution in the InstitutionsContacts table.
 * getRxInstitutionContacts reads them in their stored order inside a deferred Single and maps each
 * row through readContact. insertOrReplace replaces an institution's contacts by deleting the
 * existing ones and then inserting the new list inside a transaction. The contact type is stored
 * as the enum's name and turned back into the enum with valueOf when read.
 */
package com.peldalia.datalayer.database.daos.institutions;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.enums.ContactType;
import com.peldalia.datalayer.models.institutions.InstitutionContact;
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

public class InstitutionContactsDao extends ServerEntityDao {
    private static final String TAG = InstitutionContactsDao.class.getName();

    public InstitutionContactsDao(DatabaseManager databaseManager) {
        super(databaseManager, "InstitutionsContacts");
    }

    public Single<List<InstitutionContact>> getRxInstitutionContacts(final String institutionId) {
        return Single.fromCallable(new Callable<List<InstitutionContact>>() {
            @Override
            public List<InstitutionContact> call() throws Exception {
                List<InstitutionContact> contacts = Collections.emptyList();
                Cursor cursor = null;
                try{
                    cursor = getInstitutionContacts(institutionId);
                    if(cursor.moveToFirst()) {
                        contacts = new ArrayList<>();
                        do{
                            contacts.add(readContact(cursor));
                        }while (cursor.moveToNext());
                    }
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }

                return contacts;
            }
        });
    }

    /**
     * A null type leaves the contact type unset. A name that does not match any ContactType
     * constant makes valueOf throw IllegalArgumentException, which fails the Single.
     */
    private InstitutionContact readContact(Cursor cursor) {
        InstitutionContact contact = new InstitutionContact();
        contact.setValue(getStringColumn(cursor, "value"));
        contact.setCustomName(getStringColumn(cursor, "custom_name"));
        contact.setOrder(getIntColumn(cursor, "order"));
        String typeName = getStringColumn(cursor, "type");
        if(typeName != null) {
            contact.setType(ContactType.valueOf(typeName));
        }

        return contact;
    }

    private Cursor getInstitutionContacts(String institutionId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // The order column is bracket-quoted because ORDER is an SQL keyword.
        return database.rawQuery("SELECT value, type, custom_name, [order]" +
                " FROM InstitutionsContacts" +
                " WHERE institution_id = ?" +
                " ORDER BY [order]", new String[]{institutionId});
    }

    /**
     * A null or empty list clears all stored contacts for the institution and does nothing else.
     * Otherwise the old contacts are deleted before the inserts, so afterwards the stored set
     * matches the given list.
     */
    public void insertOrReplace(String institutionId, List<InstitutionContact> contacts) {
        if (contacts == null || contacts.size() == 0) {
            if(institutionId != null) {
                deleteByInstitutionId(institutionId);
            }

            return;
        }

        SQLiteDatabase database = getManager().getWritableDatabase();
        database.beginTransaction();
        // A SQLException is logged and swallowed, and the transaction ends without being marked
        // successful, so the inserts are rolled back.
        SQLiteStatement stmt = null;
        try{
            stmt = database.compileStatement("INSERT OR REPLACE INTO InstitutionsContacts" +
                    " (_id, [value], type, custom_name, institution_id, [order]) VALUES (?, ?, ?, ?, ?, ?);");
            if (institutionId != null) {
                deleteByInstitutionId(institutionId);
            }

            for(InstitutionContact contact : contacts) {
                bindString(1, stmt, contact.getServerId());
                bindString(2, stmt, contact.getValue());
                bindString(3, stmt, contact.getType() != null ? contact.getType().name() : null);
                bindString(4, stmt, contact.getCustomName());
                // institution_id is taken from each contact, not from the method argument, so
                // contacts that carry a different institution id are stored under that id.
                bindString(5, stmt, contact.getInstitutionId());
                stmt.bindLong(6, contact.getOrder());
                stmt.executeInsert();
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

    public void deleteByInstitutionId(String institutionId) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        database.delete(getTableName(), "institution_id=?", new String[]{institutionId});
    }
}
