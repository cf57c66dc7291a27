/*
 * Reads and writes help contact rows in the HelpItems table through the database handle held by
 * the parent DAO. getItems builds a SELECT from an optional country, region and search text and
 * maps each row with readHelpItem. getUsedCountries lists the distinct stored countries, sorted by
 * their localized names, and runs its query only when the returned Single is subscribed.
 * insertOrReplaceAll writes a batch in one transaction and sends items flagged as deleted to
 * delete, so one sync batch can both upsert and remove rows. Search matches the lower-cased
 * columns that insertOrReplaceAll fills from each item's own lower-case getters.
 */
package com.peldalia.datalayer.database.daos.help;

import android.content.Context;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.enums.ContactType;
import com.peldalia.datalayer.models.help.HelpItem;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class HelpItemsDao extends ServerEntityDao
{
    private static final String TAG = HelpItemsDao.class.getName();

    public HelpItemsDao(DatabaseManager manager) {
        // The table name given here is what getTableName returns, and delete uses it.
        super(manager, "HelpItems");
    }

    public List<HelpItem> getItems(Country country, String regionId,
                                   String filterValue) {
        SQLiteDatabase database = getManager().getWritableDatabase();

        // When no row matches, this shared immutable empty list is returned, so callers must not
        // add to the result.
        List<HelpItem> items = Collections.emptyList();

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT _id, ");
        builder.append("name, ");
        builder.append("alternative_name, ");
        builder.append("type, ");
        builder.append("value, ");
        builder.append("custom_type_name, ");
        builder.append("description");

        builder.append(" FROM HelpItems WHERE");

        List<String> selectionArgs = new ArrayList<>();

        // With a country and a region the clause becomes "WHERE country = ? AND (region_id = ? OR
        // region_id IS NULL)" with arguments [countryCode, regionId], so items with no region show
        // up for every region.
        if (country != null) {
            builder.append(" country = ?");
            selectionArgs.add(country.getCode());
        }

        // A region id that is blank or whitespace-only is treated as absent.
        boolean hasRegion = regionId != null && !regionId.trim().isEmpty();
        if (hasRegion) {
            if (country != null) {
                builder.append(" AND");
            }
            builder.append(" (region_id = ?");
            selectionArgs.add(regionId);
            builder.append(" OR region_id IS NULL)");
        }

        if (filterValue != null && !filterValue.trim().isEmpty()) {
            // AND is added only when an earlier condition was written, so the clause never starts
            // with a dangling AND.
            if (country != null || hasRegion) {
                builder.append(" AND");
            }
            // A filter of " Fire " becomes "%fire%", which matches the text anywhere inside the
            // lower-cased columns.
            String value = String.format("%%%s%%", filterValue.trim().toLowerCase());

            builder.append("(name_low_case LIKE ?");
            // The same pattern is bound once for each of the three LIKE placeholders, keeping the
            // arguments in the same order as the question marks.
            selectionArgs.add(value);

            builder.append(" OR alternative_name_low_case LIKE ?");
            selectionArgs.add(value);

            builder.append(" OR value_low_case LIKE ?)");
            selectionArgs.add(value);
        }

        builder.append(" ORDER BY name");
        builder.append(", alternative_name");
        builder.append(", value");

        final String sql = builder.toString();
        // The argument list grows in step with the appended placeholders, so the array lines up
        // with them by position.
        final String[] selectionArgsArray = selectionArgs.toArray(new String[selectionArgs.size()]);

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgsArray);
            if (cursor.moveToFirst()) {
                items = new ArrayList<>();
                do {
                    items.add(readHelpItem(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even when the query or row mapping throws.
            if (cursor != null) cursor.close();
        }

        return items;
    }

    private HelpItem readHelpItem(Cursor cursor) {
        HelpItem item = new HelpItem();

        item.setServerId(getStringColumn(cursor, "_id"));
        item.setName(getStringColumn(cursor, "name"));
        item.setAlternativeName(getStringColumn(cursor, "alternative_name"));
        // A null stored type name, written for a code the app does not know, reads as OTHER.
        String typeName = getStringColumn(cursor, "type");
        item.setType(typeName != null ? ContactType.valueOf(typeName) : ContactType.OTHER);
        item.setValue(getStringColumn(cursor, "value"));
        item.setCustomTypeName(getStringColumn(cursor, "custom_type_name"));
        item.setDescription(getStringColumn(cursor, "description"));

        return item;
    }

    /**
     * The returned Single does nothing until subscribed, and then it queries and sorts on the
     * subscribing thread.
     */
    public Single<List<Country>> getUsedCountries(final Context context) {
        return Single.fromCallable(new Callable<List<Country>>() {
            @Override
            public List<Country> call() throws Exception {
                SQLiteDatabase database = getManager().getWritableDatabase();

                List<Country> result = Collections.emptyList();

                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT DISTINCT country FROM HelpItems",
                            null);
                    if (cursor.moveToFirst()) {
                        result = new ArrayList<>();
                        do {
                            final String country = getStringColumn(cursor, "country");
                            // Each distinct stored code is turned into a Country, so the list has
                            // one entry per code in the table.
                            result.add(Country.getByCode(country));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }

                if (result.size() > 0) {
                    Collections.sort(result, new Comparator<Country>() {
                        @Override
                        public int compare(Country lhs, Country rhs) {
                            // Countries are sorted by their localized display names from the given
                            // context, ignoring case, not by their codes.
                            final String lString = context.getString(lhs.getStringRes());
                            final String rString = context.getString(rhs.getStringRes());
                            return lString.compareToIgnoreCase(rString);
                        }
                    });
                }

                return result;
            }
        });
    }

    public void insertOrReplaceAll(List<HelpItem> helpItems) {
        // A null or empty list returns at once without opening a transaction.
        if (helpItems != null && helpItems.size() != 0) {
            SQLiteDatabase database = getManager().getWritableDatabase();
            // All upserts and deletes in the batch run in this one transaction, so a failure part
            // way through leaves none of them applied.
            database.beginTransaction();
            SQLiteStatement statement = null;
            try {
                final String sql = "INSERT OR REPLACE INTO HelpItems (" +
                        "_id, " +
                        "name, " +
                        "name_low_case, " +
                        "alternative_name, " +
                        "alternative_name_low_case, " +
                        "type, " +
                        "[value], " +
                        "value_low_case, " +
                        "custom_type_name, " +
                        "description, " +
                        "country, " +
                        "region_id, " +
                        "version) VALUES " +
                        "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
                statement = database.compileStatement(sql);

                for (HelpItem helpItem : helpItems) {
                    // Deleted items are removed by server id through the same database, inside the
                    // open transaction.
                    if (helpItem.isDeleted()) {
                        delete(helpItem);
                    } else {
                        bindString(1, statement, helpItem.getServerId());
                        bindString(2, statement, helpItem.getName());
                        bindString(3, statement, helpItem.getNameLowCase());
                        bindString(4, statement, helpItem.getAlternativeName());
                        bindString(5, statement, helpItem.getAlternativeNameLowCase());
                        // The enum name is stored, which readHelpItem turns back into a constant;
                        // a missing type is stored as null.
                        bindString(6, statement, helpItem.getType() != null ? helpItem.getType().name() : null);
                        bindString(7, statement, helpItem.getValue());
                        bindString(8, statement, helpItem.getValueLowCase());
                        bindString(9, statement, helpItem.getCustomTypeName());
                        bindString(10, statement, helpItem.getDescription());
                        // The country is stored as its code, which is the same form getItems and
                        // getUsedCountries query by.
                        bindString(11, statement, helpItem.getCountry() != null ? helpItem.getCountry().getCode() : null);
                        bindString(12, statement, helpItem.getRegionId());
                        statement.bindLong(13, helpItem.getVersion());

                        statement.executeInsert();
                    }
                }
                // Marked successful only after every item is processed, so an SQLException skips
                // this and endTransaction rolls the batch back.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                // The error is only logged and not rethrown, so the caller gets no signal that the
                // batch was dropped.
                Logger.e(TAG, e);
            } finally {
                database.endTransaction();
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }

    public void delete(HelpItem helpItem) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // Rows are matched on _id, which holds the server id.
        database.delete(getTableName(), "_id=?", new String[] {helpItem.getServerId()});
    }
}
