/*
 * Confirms that a doctor was linked. It takes the doctor's server id from its arguments, marks the
 * hosting activity's result as OK, and loads the doctor from the local database on an IO thread.
 * The round photo and formatted name are then shown on the main thread. Continue finishes the
 * activity, and the load subscription is held in a CompositeDisposable cleared when the fragment
 * is destroyed.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.roles.DoctorsDao;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestsListLoadingTask;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class AddedDoctorInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key shared by newInstance and onCreate; both must use it for the id to arrive.
     */
    private static final String DOCTOR_ID_ARG = "doctor_id_arg";

    private ImageView imgDoctorPhoto;
    private TextView tvDoctorName;

    private String mDoctorId;

    CompositeDisposable mDisposable = new CompositeDisposable();

    public static AddedDoctorInfoFragment newInstance(String doctorId) {
        AddedDoctorInfoFragment fragment = new AddedDoctorInfoFragment();
        Bundle args = new Bundle();
        args.putString(DOCTOR_ID_ARG, doctorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments mDoctorId stays null and the database lookup runs with a null id.
        if(arguments != null) {
            mDoctorId = arguments.getString(DOCTOR_ID_ARG);
        }
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.CONNECTION_TO_DOCTOR_SUCCESSFUL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The OK result is set before any user action, so it is already in place whenever the
        // activity finishes.
        getActivity().setResult(Activity.RESULT_OK);
        showToolBar(false);
        setTitle(R.string.add_doctors_title);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        View view = inflater.inflate(R.layout.fragment_added_doctor_info, container, false);
        imgDoctorPhoto = view.findViewById(R.id.imgDoctorPhoto);
        tvDoctorName = view.findViewById(R.id.tvDoctorName);
        view.findViewById(R.id.btnContinue).setOnClickListener(this);
        getBaseActivity().setResult(Activity.RESULT_OK);
        // The load starts only after the views are found, since the success callback writes into
        // them.
        loadDoctor(mDoctorId);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Finishing the activity returns the OK result set in onCreateView to the caller.
                getBaseActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the pending load so its callback no longer runs after destruction, while
        // the container itself stays usable.
        mDisposable.clear();
    }

    private void loadDoctor(String doctorServerId) {
        DoctorsDao doctorsDao = App.getInstance().getDatabaseManager().daos().getDoctorsDao();
        // The query is subscribed on the IO scheduler and observed on the main thread, so the
        // database read stays off the UI thread and the view updates happen on it.
        mDisposable.add(doctorsDao.getRxDoctorById(doctorServerId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Doctor>() {
                    @Override
                    public void onSuccess(Doctor doctor) {
                        applyDoctorData(doctor);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed lookup is only logged; the photo and name then stay as the
                        // layout defines them.
                        Logger.e(TestsListLoadingTask.TAG, e);
                    }
                }));
    }

    private void applyDoctorData(Doctor doctor) {
        String photo = doctor.getPhoto();
        App.getInstance().getImagesManager().loadRoundImage(photo, imgDoctorPhoto, R.drawable.place_holder);
        // The name parts are combined according to the app language read from preferences.
        String doctorName = UiUtils.getDoctorName(PreferencesManager.getAppLanguage(getActivity()),
                doctor.getFirstName(), doctor.getMiddleName(), doctor.getLastName(), true);
        tvDoctorName.setText(doctorName);
    }
}
