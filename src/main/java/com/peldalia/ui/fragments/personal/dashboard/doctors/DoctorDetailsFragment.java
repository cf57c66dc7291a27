/*
 * Shows one doctor's stored details, looked up by the id passed in the fragment arguments, and
 * lets the user unlink that doctor. newInstance puts the id into the arguments and onCreate reads
 * it back. onCreateView then binds the views and starts an asynchronous database read, and
 * applyData renders the result on the main thread. mDoctorRole is shared: applyData sets it from
 * the loaded doctor and configFragment uses it for the toolbar title. The delete action calls the
 * REST service first; only on success does it remove the local row, post a DoctorDeletedEvent and
 * navigate back.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.roles.DoctorsDao;
import com.peldalia.datalayer.events.DoctorDeletedEvent;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.datalayer.services.sync.workers.personal.tests.tasks.TestsListLoadingTask;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.ActionUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * A {@link SubFragment} used to show the details of a specific doctor
 */
public class DoctorDetailsFragment extends SubFragment {

    /**
     * Bundle key under which newInstance stores the doctor id and onCreate reads it.
     */
    private static final String DOCTOR_ID_ARG = "doctor_id_arg";

    /**
     * These fields are filled by ButterKnife.bind in onCreateView. Each rl...Item view is the
     * whole row that applyData hides when its value is null, while the matching tv... view holds
     * the text.
     */
    @BindView(R.id.imgPhoto) ImageView imgPhoto;

    @BindView(R.id.tvDoctorName) TextView tvDoctorName;
    @BindView(R.id.tvSpecialization) TextView tvSpecialization;

    @BindView(R.id.rlAcademicTitleItem) View rlAcademicTitleItem;
    @BindView(R.id.tvAcademicTitle) TextView tvAcademicTitle;

    @BindView(R.id.rlAcademicDegreeItem) View rlAcademicDegreeItem;
    @BindView(R.id.tvAcademicDegree) TextView tvAcademicDegree;

    @BindView(R.id.rlInstitutionItem) View rlInstitutionItem;
    @BindView(R.id.tvInstitution) TextView tvInstitution;

    @BindView(R.id.tvAddress) TextView tvAddress;
    @BindView(R.id.rlAddressItem) View rlAddressItem;

    @BindView(R.id.tvEmail) TextView tvEmail;
    @BindView(R.id.rlEmailItem) View rlEmailItem;

    @BindView(R.id.tvPhone) TextView tvPhone;
    @BindView(R.id.rlPhoneItem) View rlPhoneItem;

    /**
     * Id read from the arguments in onCreate and used for the database query, the unlink request,
     * the local delete and the deletion event.
     */
    private String mDoctorId;
    /**
     * Stays null until applyData runs, so a configFragment call before the first load shows an
     * empty title.
     */
    private Doctor.Role mDoctorRole = null;

    /** Used to manage RxJava disposables */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment; the
     * doctor id travels in the arguments Bundle instead.
     */
    public DoctorDetailsFragment() {
    }

    /**
     * Creates the instance of the fragment
     *
     * @param parent the parent tabFragment
     * @param doctorId the doctor identifier to be displayed
     * @return the instance of the fragment
     */
    public static DoctorDetailsFragment newInstance(TabFragment parent, String doctorId) {
        DoctorDetailsFragment fragment = new DoctorDetailsFragment();
        // The parent tab fragment is set on the instance directly, not through the Bundle.
        fragment.setTabFragment(parent);

        Bundle args = new Bundle();
        args.putString(DOCTOR_ID_ARG, doctorId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without the id the fragment cannot know which doctor to show, so creation fails with a
        // RuntimeException instead of querying with no id.
        if (args != null && args.containsKey(DOCTOR_ID_ARG)) {
            this.mDoctorId = args.getString(DOCTOR_ID_ARG);
        } else {
            throw new RuntimeException("Undefined doctor id");
        }
    }

    /**
     * Configures the fragment
     */
    @Override
    public void configFragment(final boolean isFromBackStack) {
        // On the first pass the role is not known yet; applyData sets the title again once the
        // doctor has loaded.
        if (mDoctorRole != null) {
            setTitle(mDoctorRole.getTitleRes());
        } else {
            setTitle("");
        }
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        // Each configuration reports a DOCTOR_DETAIL screen view to analytics.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.DOCTOR_DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // configFragment ignores its flag in this class, so the value passed here changes nothing.
        configFragment(true);

        View view = inflater.inflate(R.layout.fragment_doctor_details, container, false);
        // Binding must happen before loadData, because applyData writes into the bound views.
        ButterKnife.bind(this, view);

        loadData();

        return view;
    }

    /**
     * Overrides onDestroyView() to clear the RxJava subscriptions
     */
    @Override
    public void onDestroyView() {
        // clear() disposes the pending query so applyData is not called on views being torn down,
        // and it leaves the composite usable for a later onCreateView.
        mDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Extract the doctor and render data
     */
    private void loadData() {
        DoctorsDao doctorsDao = App.getInstance().getDatabaseManager().daos().getDoctorsDao();

        // The query runs on the io scheduler, and its result comes back on the main thread because
        // applyData touches views.
        mDisposable.add(doctorsDao.getRxDoctorById(mDoctorId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Doctor>() {
                    @Override
                    public void onSuccess(Doctor doctorDetails) {
                        applyData(doctorDetails);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read is only logged; the views keep their layout defaults and
                        // the title stays as configFragment left it.
                        Logger.e(TestsListLoadingTask.TAG, e);
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the selected tab replaces the menu, so a fragment in a hidden tab does not
        // overwrite the visible tab's actions.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.doctor_details_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_doctor) {
            // The progress dialog stays up until one of the callbacks below hides it.
            showProgressDialog();

            App.getInstance().getRestServiceManager().unlinkDoctor(mDoctorId, new SimpleRestCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    // The local row is deleted only after the server confirms, so a failed request
                    // leaves local data unchanged.
                    App.getInstance().getDatabaseManager().daos().getDoctorsDao().delete(mDoctorId);

                    // DoctorsListFragment subscribes to this event and reloads its list.
                    EventBus.getDefault().post(new DoctorDeletedEvent(mDoctorId));

                    hideProgressDialog();
                    // Leaves the details screen, since the doctor it shows is gone.
                    getActivity().onBackPressed();
                }

                @Override
                public void onFail(RestCallback.StatusCode statusCode) {
                    // On failure nothing is deleted and the user stays on this screen.
                    ErrorHandler.showRestError(getActivity(), statusCode);
                    hideProgressDialog();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders the details of the doctor
     *
     * @param data the details of the doctor
     */
    private void applyData(Doctor data) {
        //PHOTO
        String doctorPhoto = data.getPhoto();
        // A null photo hides the image view entirely. Otherwise the image manager loads the URL
        // into it, given R.drawable.place_holder as well.
        if (doctorPhoto != null) {
            App.getInstance().getImagesManager().loadImage(doctorPhoto, imgPhoto, R.drawable.place_holder);
        } else {
            imgPhoto.setVisibility(View.GONE);
        }

        //NAME
        AppLanguage appLang = PreferencesManager.getAppLanguage(getActivity());
        // The name is assembled according to the app language stored in preferences. If it comes
        // back null, the name view keeps its layout text.
        String doctorFullName = UiUtils.getDoctorName(appLang, data.getFirstName(), data.getMiddleName(), data.getLastName());
        if (doctorFullName != null) {
            if (data.getTitle() != null) {
                // A known title is put before the name with one space between, so title text T and
                // name N give "T N".
                doctorFullName = String.format("%s %s", getString(data.getTitle().getTitleRes()), doctorFullName);
            }
            tvDoctorName.setText(doctorFullName);
        }

        //SPECIALIZATION
        String doctorSpecialization = data.getSpecialization();
        // Name and specialization have no surrounding row, so a null value leaves the view visible
        // with its layout text instead of hiding it.
        if (doctorSpecialization != null) {
            tvSpecialization.setText(doctorSpecialization);
        }

        //ACADEMIC DEGREE
        Doctor.AcademicDegree doctorAcademicDegree = data.getAcademicDegree();
        // The optional fields below follow one pattern: set the text when the value is present,
        // otherwise hide the whole row so no empty label remains.
        if (doctorAcademicDegree != null) {
            tvAcademicDegree.setText(doctorAcademicDegree.getTitleRes());
        } else {
            rlAcademicDegreeItem.setVisibility(View.GONE);
        }

        //ACADEMIC TITLE
        Doctor.AcademicTitle doctorAcademicTitle = data.getAcademicTitle();
        if (doctorAcademicTitle != null) {
            tvAcademicTitle.setText(doctorAcademicTitle.getTitleRes());
        } else {
            rlAcademicTitleItem.setVisibility(View.GONE);
        }

        //INSTITUTION
        String doctorInstitution = data.getInstitution();
        if (doctorInstitution != null) {
            tvInstitution.setText(doctorInstitution);
        } else {
            rlInstitutionItem.setVisibility(View.GONE);
        }

        //ADDRESS
        final String doctorAddress = data.getAddress();
        if (doctorAddress != null) {
            tvAddress.setText(doctorAddress);
            // The row is clickable only when an address exists; a tap hands the captured address
            // string to ActionUtils.openAddress.
            rlAddressItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionUtils.openAddress(getActivity(), doctorAddress);
                }
            });
        } else {
            rlAddressItem.setVisibility(View.GONE);
        }

        //PHONE
        final String doctorPhone = data.getPhone();
        if (doctorPhone != null) {
            tvPhone.setText(doctorPhone);
            // Same as the address row: a tap passes the captured phone string to
            // ActionUtils.openPhoneNumber.
            rlPhoneItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionUtils.openPhoneNumber(getActivity(), doctorPhone);
                }
            });
        } else {
            rlPhoneItem.setVisibility(View.GONE);
        }

        //EMAIL
        final String doctorEmail = data.getEmail();
        if (doctorEmail != null) {
            tvEmail.setText(doctorEmail);
            // A tap passes the captured email string to ActionUtils.openEmail; a null email hides
            // the row instead.
            rlEmailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionUtils.openEmail(getActivity(), doctorEmail);
                }
            });
        } else {
            rlEmailItem.setVisibility(View.GONE);
        }

        // Stored so that a later configFragment call keeps the role-based title instead of
        // resetting it to empty.
        mDoctorRole = data.getRole();
        if (mDoctorRole != null) {
            setTitle(mDoctorRole.getTitleRes());
        } else {
            setTitle("");
        }
    }
}
