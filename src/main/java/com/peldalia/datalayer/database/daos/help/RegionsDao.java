/*
 * Reads and writes region rows in the Regions table through the parent DAO's database handle.
 * getUsedRegionIds lazily lists a country's regions, but only those that some HelpItems row points
 * to, by joining through a subquery on that table. insertOrReplaceAll upserts a batch in one
 * transaction and sends regions flagged as deleted to delete, as the help item DAO does.
 */
package com.peldalia.datalayer.database.daos.help;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.ServerEntityDao;
import com.peldalia.datalayer.models.help.Region;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.Logger;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class RegionsDao extends ServerEntityDao
{
    private static final String TAG = RegionsDao.class.getName();

    public RegionsDao(DatabaseManager manager) {
        // This name is what getTableName returns for delete.
        super(manager, "Regions");
    }

    /**
     * Regions of the given country that are used by any help items.
     * @param country Country.
     * @return Single of regions.
     */
    public Single<List<Region>> getUsedRegionIds(final Country country) {
        return Single.fromCallable(new Callable<List<Region>>() {
            @Override
            public List<Region> call() throws Exception {
                SQLiteDatabase database = getManager().getWritableDatabase();

                // Unlike the help item queries, this starts as a new mutable list, so an empty
                // result is still a list callers may change.
                List<Region> result = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The subquery limits regions to ids used by help items, and the country
                    // filter and name ordering then apply, giving for example "WHERE _id IN(SELECT
                    // DISTINCT region_id FROM HelpItems) AND country = ?" sorted alphabetically.
                    final String sql = "SELECT _id, " +
                            "name, country FROM Regions" +
                            " WHERE _id IN(" + "SELECT DISTINCT region_id" +
                            " FROM HelpItems) AND " +
                            "country = ?" + " ORDER BY name";
                    // The country is matched by its code, the same form insertOrReplaceAll stores.
                    cursor = database.rawQuery(sql, new String[] {country.getCode()});

                    if (cursor.moveToFirst()) {
                        do {
                            result.add(readRegion(cursor));
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }

                return result;
            }
        });
    }

    private Region readRegion(Cursor cursor) {
        Region region = new Region();

        region.setServerId(getStringColumn(cursor, "_id"));
        // The stored country code is turned back into a Country.
        region.setCountry(Country.getByCode(getStringColumn(cursor, "country")));
        region.setName(getStringColumn(cursor, "name"));

        return region;
    }

    public void insertOrReplaceAll(List<Region> regions) {
        // A null or empty list is a no-op.
        if (regions != null && regions.size() != 0) {
            SQLiteDatabase database = getManager().getWritableDatabase();
            // The whole batch commits together or rolls back together.
            database.beginTransaction();
            SQLiteStatement statement = null;
            try {
                final String sql = "INSERT OR REPLACE INTO Regions (" +
                        "_id, " +
                        "name, " +
                        "country, " +
                        "version) VALUES " +
                        "(?, ?, ?, ?);";
                statement = database.compileStatement(sql);

                for (Region region : regions) {
                    if (region.isDeleted()) {
                        delete(region);
                    } else {
                        bindString(1, statement, region.getServerId());
                        bindString(2, statement, region.getName());
                        // A region with no country is stored with a null country and so never
                        // matches getUsedRegionIds.
                        bindString(3, statement, region.getCountry() != null ? region.getCountry().getCode() : null);
                        statement.bindLong(4, region.getVersion());

                        statement.executeInsert();
                    }
                }
                // Skipped when an SQLException is thrown, which makes endTransaction roll the
                // batch back; the error is only logged.
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger.e(TAG, e);
            } finally {
                database.endTransaction();
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }

    public void delete(Region region) {
        SQLiteDatabase database = getManager().getWritableDatabase();
        // Rows are matched on _id, which holds the server id.
        database.delete(getTableName(), "_id=?", new String[] {region.getServerId()});
    }
}
