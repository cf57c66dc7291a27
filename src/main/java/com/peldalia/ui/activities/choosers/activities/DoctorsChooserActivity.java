/*
 * Lets the user choose a doctor from the doctors stored in the local database, and logs the screen
 * on creation. loadData queries the doctors DAO off the main thread, delivers the list on the main
 * thread to the adapter, and registers the subscription through addDisposable. getDoctorResult
 * reads the chosen Doctor from the result intent.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.DoctorsChooserAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DoctorsChooserActivity extends ChooseActivity {

    private DoctorsChooserAdapter mAdapter;

    public static Intent getIntent(Context context) {
        return getIntent(context, DoctorsChooserActivity.class, null, false);
    }

    public static Doctor getDoctorResult(Intent result) {
        return result.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_DOCTOR_FOR_AN_APPOINTMENT);
    }

    @Override
    protected void loadData(Bundle extras) {
        // The query is subscribed on the io scheduler and observed on the main thread, so the
        // database read stays off the UI thread while the adapter is updated on it.
        addDisposable(
                App.getInstance().getDatabaseManager().daos().getDoctorsDao().getRxAllDoctor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Doctor>>() {
                    @Override
                    public void onSuccess(List<Doctor> doctorList) {
                        // mAdapter is used unchecked, so getAdapter must have run before this
                        // result arrives.
                        mAdapter.setAllItems(doctorList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any query failure is passed to handleError, and the list is left
                        // unfilled.
                        handleError(throwable);
                    }
                })
        );
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new DoctorsChooserAdapter(this);

        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_test_doctor_title;
    }
}
