/*
 * Builds the button models for the personal dashboard and the preps and medicines menus from
 * unread counts and dates kept by the tests, receipts and invitations DAOs. The class owns no
 * table and only reads other DAOs, which it reaches through
 * App.getInstance().getDatabaseManager().daos() on each call. The dashboard and menu methods wrap
 * their queries in RxJava fromCallable, so nothing runs until a subscriber subscribes, and the
 * work runs on whatever scheduler the subscriber picks. getCountForIcon is the synchronous
 * exception.
 */
package com.peldalia.datalayer.database.daos.personal;

import com.peldalia.App;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.BaseDao;
import com.peldalia.datalayer.database.daos.Daos;
import com.peldalia.datalayer.database.daos.invitations.InvitationsDao;
import com.peldalia.datalayer.database.daos.tests.TestsDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.dashboard.models.DashboardButtonsInfo;
import com.peldalia.ui.fragments.personal.medicines.models.MedicinesMenuButtonsInfo;
import com.peldalia.ui.fragments.personal.preps.models.PrepsMenuButtonsInfo;
import com.peldalia.utils.BitwiseUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

import net.sqlcipher.Cursor;

public class PersonalDao extends BaseDao {
    public static final String TAG = "com.peldalia.datalayer.database.daos.personal.PersonalDao";

    public PersonalDao(DatabaseManager databaseManager) {
        // The null table name matches getTableName below: this DAO has no table of its own.
        super(databaseManager,null);
    }

    @Override
    public String getTableName() {
        // Callers must not ask this DAO for a table; it only combines results from other DAOs.
        throw new UnsupportedOperationException();
    }

    public Observable<DashboardButtonsInfo> getDashboardInfo(){

        // fromCallable defers every query to subscription time, and an exception thrown by any DAO
        // call reaches the subscriber as onError.
        return Observable.fromCallable(new Callable<DashboardButtonsInfo>() {
            @Override
            public DashboardButtonsInfo call() throws Exception {

                DashboardButtonsInfo model = new DashboardButtonsInfo();

                // Without a valid session the model comes back with its default fields and no
                // query runs.
                if(!App.getInstance().getSession().isValid())
                    return model;

                Daos daos = App.getInstance().getDatabaseManager().daos();
                // One cursor variable serves both query blocks, and each finally closes whichever
                // cursor it currently holds.
                Cursor cursor = null;

                try{
                    cursor = daos.getTestsDao().getTestsDashboardData();
                    // Only the first row is read. If the result is empty, the last test date and
                    // the tests count stay at their defaults.
                    if(cursor.moveToFirst()){
                        model.setLastTestDate(TestsDao.getDateColumn(cursor, "last"));
                        model.setTestsCount(TestsDao.getIntColumn(cursor, "unread"));
                    }
                } finally {
                    if(cursor != null)
                        cursor.close();
                }

                // Prep appointments are counted by passing the PREP group mask to the receipts
                // unread-count query.
                model.setPrepsAppointmentsCount(
                        daos.getReceiptsDao().getUnreadCount(DrugName.Group.PREP.getMask()));

                try{
                    cursor = daos.getInvitationsDao().getInvitationsDashboardData();
                    if(cursor.moveToFirst()){
                        model.setNearestInvitationDate(InvitationsDao.getDateColumn(cursor, "last"));
                        model.setInvitationsCount(InvitationsDao.getIntColumn(cursor, "unread"));
                    }
                }finally{
                    if(cursor != null)
                        cursor.close();
                }

                // BitwiseUtils.initBits turns the ARV, HEPA and AUX group masks into one mask for
                // the same unread-count query. getMedicinesMenuButtonsInfo builds the same mask,
                // so the two must change together for the dashboard and the menu to show the same
                // number.
                int mask = BitwiseUtils.initBits(new int[]
                        {DrugName.Group.ARV.getMask(),DrugName.Group.HEPA.getMask(),DrugName.Group.AUX.getMask()});
                model.setMedicinesAppointmentsCount(daos.getReceiptsDao().getUnreadCount(mask));

                return model;
            }
        });
    }

    /**
     * Returns only the PREP unread count and does not check the session, unlike getDashboardInfo.
     */
    public Single<PrepsMenuButtonsInfo> getPrepsMenuButtonsInfo(){
        return Single.fromCallable(new Callable<PrepsMenuButtonsInfo>() {
            @Override
            public PrepsMenuButtonsInfo call() throws Exception {

                PrepsMenuButtonsInfo model = new PrepsMenuButtonsInfo();

                Daos daos = App.getInstance().getDatabaseManager().daos();

                model.setPrepsAppointmentsCount(daos.getReceiptsDao().getUnreadCount(DrugName.Group.PREP.getMask()));
                return model;
            }
        });
    }

    public Single<MedicinesMenuButtonsInfo> getMedicinesMenuButtonsInfo(){
        return Single.fromCallable(new Callable<MedicinesMenuButtonsInfo>() {
            @Override
            public MedicinesMenuButtonsInfo call() throws Exception {

                MedicinesMenuButtonsInfo model = new MedicinesMenuButtonsInfo();

                // Must list the same groups as the mask in getDashboardInfo.
                final int mask = BitwiseUtils.initBits(new int[]{
                        DrugName.Group.ARV.getMask(),
                        DrugName.Group.HEPA.getMask(),
                        DrugName.Group.AUX.getMask()
                });

                Daos daos = App.getInstance().getDatabaseManager().daos();

                model.setMedicinesAppointmentsCount(daos.getReceiptsDao().getUnreadCount(mask));

                return model;
            }
        });
    }

    /**
     * Runs on the caller's thread, with no Rx wrapper and no session check. It adds the
     * no-argument unread counts of tests, receipts and invitations, so receipts here are not
     * filtered by drug group.
     */
    public int getCountForIcon(){
        Daos daos = App.getInstance().getDatabaseManager().daos();
        return daos.getTestsDao().getUnreadCount() +
                daos.getReceiptsDao().getUnreadCount() +
                daos.getInvitationsDao().getUnreadCount();
    }

}
