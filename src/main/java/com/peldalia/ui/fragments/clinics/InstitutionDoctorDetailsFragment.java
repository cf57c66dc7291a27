/*
 * Shows one doctor's details, plus the details and images of the institution the doctor belongs
 * to, all read from the local database by id. newInstance stores the doctor id in the arguments
 * and onCreate reads it back. onCreateView binds the views, sets up the list adapters, registers
 * on the EventBus and starts loadDoctor. The doctor result drives applyDoctorDetails, which starts
 * the institution detail and image loads. Each query runs on the IO scheduler and delivers on the
 * main thread, and all subscriptions share mDisposable until onDestroyView. Pull-to-refresh asks
 * for a sync, and the InstitutionsLoadedEvent that follows stops the spinner and reloads
 * everything starting from the doctor.
 */
package com.peldalia.ui.fragments.clinics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.institutions.InstitutionDoctorsDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionImageDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionsDao;
import com.peldalia.datalayer.events.InstitutionsLoadedEvent;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.clinics.adapters.ArrayAdapter;
import com.peldalia.ui.fragments.clinics.adapters.ImagesAdapter;
import com.peldalia.ui.utils.ImagesManager;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.ui.view.ExpandButton;
import com.peldalia.utils.ActionUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the listener for its own expand button, which collapses the description, and for its own
 * swipe layout, which triggers a refresh.
 */
public class InstitutionDoctorDetailsFragment extends SubFragment implements ExpandButton.OnExpandButtonChangedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the log tag when any of the three database loads fails.
     */
    private static final String TAG = InstitutionDoctorDetailsFragment.class.getName();
    /**
     * Bundle key that carries the doctor id from newInstance to onCreate.
     */
    private static final String DOCTOR_ID_ARG = "doctor_id_arg";
    /**
     * Line limit for the collapsed description. A description whose measured line count is at
     * least this value gets the expand button.
     */
    private static final int DESCRIPTION_MAX_LINES = 6;

    /**
     * The views below are assigned by ButterKnife.bind in onCreateView, so they are null before
     * the first view is created.
     */
    @BindView(R.id.rvInstitutionImages)
    RecyclerView rvInstitutionImages;

    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;

    @BindView(R.id.tvDoctorName)
    TextView tvDoctorName;

    @BindView(R.id.tvSpecialization)
    TextView tvSpecialization;

    @BindView(R.id.tvPhone)
    TextView tvPhone;

    @BindView(R.id.rlPhoneItem)
    View rlPhoneItem;

    @BindView(R.id.rlDescriptionItem)
    RelativeLayout rlDescriptionItem;

    @BindView(R.id.tvEmail)
    TextView tvEmail;

    @BindView(R.id.rlEmailItem)
    View rlEmailItem;

    @BindView(R.id.rlDoctorWorkTimeItem)
    View rlDoctorWorkTimeItem;

    @BindView(R.id.tvDoctorWorkTime)
    TextView tvDoctorWorkTime;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.tvClinicName)
    TextView tvClinicName;

    @BindView(R.id.rlLocationItem)
    View rlLocationItem;

    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvAlternativeAddress)
    TextView tvAlternativeAddress;

    @BindView(R.id.tvAddressHint)
    TextView tvAddressHint;

    @BindView(R.id.rlWorkTimeItem)
    View rlWorkTimeItem;

    @BindView(R.id.tvWorkTime)
    TextView tvWorkTime;

    @BindView(R.id.rlWebsiteItem)
    View rlWebsiteItem;

    @BindView(R.id.tvWebsite)
    TextView tvWebsite;

    /**
     * Bound to R.id.btnExpand. Its state changes arrive in onExpandButtonChanged.
     */
    @BindView(R.id.btnExpand)
    ExpandButton btnExpend;

    @BindView(R.id.laySwipeRefresh)
    SwipeRefreshLayout laySwipeRefresh;

    /**
     * Set once in onCreate and reused for the first load and for every reload after a sync.
     */
    private String mDoctorId;

    private ImagesAdapter mImagesAdapter;
    /**
     * Both list adapters are filled from the institution's email and phone strings, not from the
     * doctor's own contact fields.
     */
    private ArrayAdapter mClinicMailsAdapter;
    private ArrayAdapter mClinicPhonesAdapter;

    /**
     * Read once in onCreate and passed to UiUtils.getDoctorName when the displayed name is built.
     */
    private AppLanguage mLanguage;

    /**
     * Full line count of the description, measured in applyDoctorDetails. onExpandButtonChanged
     * restores this count when the text is expanded.
     */
    private int mDescriptionsLines;

    /**
     * Holds every pending database subscription. onDestroyView calls clear rather than dispose,
     * which leaves the container usable for the loads of a later view.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * When doctorId is null no arguments are set, so onCreate will throw for this fragment.
     */
    public static InstitutionDoctorDetailsFragment newInstance(TabFragment tabFragment, String doctorId) {
        final InstitutionDoctorDetailsFragment f = new InstitutionDoctorDetailsFragment();
        f.setTabFragment(tabFragment);
        // The tab fragment is attached before the arguments, and both happen before the fragment
        // is added.
        if (doctorId != null) {
            final Bundle b = new Bundle();
            b.putString(DOCTOR_ID_ARG, doctorId);
            f.setArguments(b);
        }
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle b = getArguments();
        // A missing id is treated as a programming error and fails fast, before any view is
        // created.
        if (b == null || !b.containsKey(DOCTOR_ID_ARG)) {
            throw new RuntimeException("Undefined Doctor's id");
        }
        this.mDoctorId = b.getString(DOCTOR_ID_ARG);
        this.mLanguage = PreferencesManager.getAppLanguage(getActivity());
    }

    @Override
    public void configFragment(boolean isParent) {
        // Clears the title and shows a back icon, then reports this screen to analytics. The
        // isParent flag is not used here.
        setTitle("");
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.INSTITUTION_DOCTOR);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs again on every view creation, so the toolbar is reset whenever the fragment returns
        // from the back stack.
        configFragment(true);
        final View rootView = inflater.inflate(R.layout.fragment_institution_doctor_details, container, false);
        // Binding has to come before any use of the annotated fields below.
        ButterKnife.bind(this, rootView);

        this.btnExpend.setListener(this);

        // The email and phone lists are not annotated fields, so they are looked up directly in
        // the inflated root.
        final RecyclerView rvMails = (RecyclerView) rootView.findViewById(R.id.rvMails);
        rvMails.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The click listener fields are initialised with the instance, so they are already
        // non-null when they are passed in here.
        this.mClinicMailsAdapter = new ArrayAdapter(getActivity(), R.drawable.ic_email, mEmailsClickListener);
        rvMails.setAdapter(mClinicMailsAdapter);

        final RecyclerView rvPhones = (RecyclerView) rootView.findViewById(R.id.rvPhones);
        rvPhones.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        this.mClinicPhonesAdapter = new ArrayAdapter(getActivity(),  R.drawable.ic_phone, mPhonesClickListener);
        rvPhones.setAdapter(mClinicPhonesAdapter);

        // Images scroll horizontally in a single strip.
        this.rvInstitutionImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.mImagesAdapter = new ImagesAdapter(getActivity());
        this.rvInstitutionImages.setAdapter(mImagesAdapter);

        this.laySwipeRefresh.setOnRefreshListener(this);

        // Registration is tied to the view's lifetime and is undone in onDestroyView. EventBus
        // rejects a second registration of the same subscriber, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        // The first load is started only after every adapter and listener exists, because its
        // callbacks use them.
        loadDoctor(this.mDoctorId);
        return rootView;
    }

    /**
     * Starts two independent queries, so the details and the images may arrive in either order.
     */
    private void loadInstitutionData(String institutionId) {
        loadInstitutionDetails(institutionId);
        loadInstitutionImages(institutionId);
    }

    private void loadInstitutionDetails(String institutionId) {
        final InstitutionsDao institutionDao = App.getInstance().getDatabaseManager().daos().getInstitutionsDao();
        // Institution lookup on the IO thread. The result is delivered on the main thread so that
        // the callback can touch views.
        mDisposable.add(institutionDao.getRxInstitutionById(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Institution>() {
                    @Override
                    public void onSuccess(Institution institution) {
                        applyInstitutionDetails(institution);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the institution rows keep whatever they
                        // showed before.
                        Logger.e(TAG, e);
                    }
                }));
    }

    private void loadInstitutionImages(String institutionId) {
        final InstitutionImageDao institutionImageDao = App.getInstance().getDatabaseManager().daos().getInstitutionImageDao();
        mDisposable.add(institutionImageDao.getRxImageUrls(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> imagesUrls) {
                        // An empty result only hides the strip. The adapter is not cleared, so
                        // images from an earlier load remain in it while hidden.
                        if (imagesUrls.size() > 0) {
                            mImagesAdapter.setImages(imagesUrls);
                            rvInstitutionImages.setVisibility(imagesUrls.size() > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            rvInstitutionImages.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    private void loadDoctor(String doctorId) {
        final InstitutionDoctorsDao doctorsDao = App.getInstance().getDatabaseManager().daos().getInstitutionDoctorsDao();
        // A successful doctor load goes on to start the institution loads, so a single call here
        // refreshes the whole screen.
        mDisposable.add(doctorsDao.getRxDoctorDetails(doctorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<InstitutionDoctor>() {
                    @Override
                    public void onSuccess(InstitutionDoctor doctor) {
                        applyDoctorDetails(doctor);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items from other screens are cleared only while this tab is selected. Otherwise the menu
        // is left untouched.
        if (isTabSelected()) {
            menu.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending loads are dropped first, so no result callback runs against a destroyed view.
        // The EventBus is then unsubscribed, so no further reloads are triggered.
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Kicks off the institution loads, then fills each doctor row. A non-blank value is shown (and
     * wired to an action where one applies); a null or blank value hides the row.
     */
    private void applyDoctorDetails(final InstitutionDoctor doctor) {
        loadInstitutionData(doctor.getInstitutionId());

        final String photo = doctor.getPhoto();
        if (photo != null && !photo.trim().isEmpty()) {
            // The photo is made visible at once. The error callback hides it again if the image
            // fails to load.
            App.getInstance().getImagesManager().loadImage(photo, this.imgPhoto, new ImagesManager.SimpleCallback() {
                @Override
                public void onError() {
                   imgPhoto.setVisibility(View.GONE);
                }
            });
            this.imgPhoto.setVisibility(View.VISIBLE);
        } else {
            this.imgPhoto.setVisibility(View.GONE);
        }

        final String doctorName = UiUtils.getDoctorName(mLanguage, doctor.getFirstName(), doctor.getMiddleName(), doctor.getLastName());
        if (doctorName != null && !doctorName.trim().isEmpty()) {
            this.tvDoctorName.setText(doctorName);
            this.tvDoctorName.setVisibility(View.VISIBLE);
        } else {
            this.tvDoctorName.setVisibility(View.GONE);
        }

        final String specialization = doctor.getSpecialization();
        if (specialization != null && !specialization.trim().isEmpty()) {
            this.tvSpecialization.setText(specialization);
            this.tvSpecialization.setVisibility(View.VISIBLE);
        } else {
            this.tvSpecialization.setVisibility(View.GONE);
        }

        final String doctorsPhone = doctor.getPhone();
        if (doctorsPhone != null && !doctorsPhone.trim().isEmpty()) {
            this.tvPhone.setText(doctorsPhone);
            // The click listener captures this load's phone string. A later reload replaces the
            // listener with one holding the new value.
            this.rlPhoneItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.openPhoneNumber(getActivity(), doctorsPhone);
                }
            });
            this.rlPhoneItem.setVisibility(View.VISIBLE);
        } else {
            this.rlPhoneItem.setVisibility(View.GONE);
        }

        final String doctorEmail = doctor.getEmail();
        if (doctorEmail != null && !doctorEmail.trim().isEmpty()) {
            this.tvEmail.setText(doctorEmail);
            this.rlEmailItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.openEmail(getActivity(), doctorEmail);
                }
            });
            this.rlEmailItem.setVisibility(View.VISIBLE);
        } else {
            this.rlEmailItem.setVisibility(View.GONE);
        }

        final String workTime = doctor.getWorkTime();
        if (workTime != null && !workTime.trim().isEmpty()) {
            this.tvDoctorWorkTime.setText(workTime);
            this.rlDoctorWorkTimeItem.setVisibility(View.VISIBLE);
        } else {
            this.rlDoctorWorkTimeItem.setVisibility(View.GONE);
        }

        final String description = doctor.getDescription();
        // Removing the line limit before setting the text means the count measured below is not
        // capped by a collapse left over from an earlier load.
        this.tvDescription.setMaxLines(Integer.MAX_VALUE);
        if (description != null && !description.trim().isEmpty()) {
            this.tvDescription.setText(description);
            this.rlDescriptionItem.setVisibility(View.VISIBLE);
        } else {
            this.rlDescriptionItem.setVisibility(View.GONE);
        }

        // Example: a 4-line description hides the button. A 9-line description is cut to 6 lines
        // with an ellipsis and stores 9 here for expanding. An empty or hidden description also
        // hides the button when its count is below 6.
        mDescriptionsLines = this.tvDescription.getLineCount();
        if (mDescriptionsLines < DESCRIPTION_MAX_LINES) {
            this.btnExpend.setVisibility(View.GONE);
        } else {
            this.btnExpend.setVisibility(View.VISIBLE);
            this.tvDescription.setMaxLines(DESCRIPTION_MAX_LINES);
            this.tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onExpandButtonChanged(boolean isExpanded) {
        if (isExpanded) {
            this.tvDescription.setMaxLines(mDescriptionsLines);
            this.tvDescription.setEllipsize(null);
        } else {
            this.tvDescription.setMaxLines(DESCRIPTION_MAX_LINES);
            this.tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Fills the clinic part of the screen. Each single-value row follows the same rule as the
     * doctor rows, with exceptions for the name, the address lines and the two lists.
     */
    private void applyInstitutionDetails(final Institution institution) {
        final String name = institution.getName();
        // A null name leaves the name view's previous text in place.
        if (name != null) {
            this.tvClinicName.setText(name);
        }

        final String address = institution.getAddress();
        final String localAddress = institution.getLocalAddress();
        final String addressHint = institution.getAddressHint();
        // The location row appears when at least one of the three address strings is non-blank.
        // Inside the row, each line is shown whenever it is non-null, so a blank but non-null line
        // is still shown with empty text.
        if ((localAddress != null && !localAddress.trim().isEmpty()) ||
                (addressHint != null && !addressHint.trim().isEmpty()) ||
                (address != null && !address.trim().isEmpty())) {

            if (address != null) {
                this.tvAddress.setText(address);
                this.tvAddress.setVisibility(View.VISIBLE);
            } else {
                this.tvAddress.setVisibility(View.GONE);
            }

            if (localAddress != null) {
                this.tvAlternativeAddress.setText(localAddress);
                this.tvAlternativeAddress.setVisibility(View.VISIBLE);
            } else {
                this.tvAlternativeAddress.setVisibility(View.GONE);
            }

            if (addressHint != null) {
                this.tvAddressHint.setText(addressHint);
                this.tvAddressHint.setVisibility(View.VISIBLE);
            } else {
                this.tvAddressHint.setVisibility(View.GONE);
            }

            // The coordinates are copied into locals so the click listener uses this load's
            // values.
            final double latitude = institution.getLatitude();
            final double longitude = institution.getLongitude();

            this.rlLocationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.openAddress(getActivity(), latitude, longitude);
                }
            });
            this.rlLocationItem.setVisibility(View.VISIBLE);
        } else{
            this.rlLocationItem.setVisibility(View.GONE);
        }

        final String workTime = institution.getWorkTime();
        if (workTime != null && !workTime.trim().isEmpty()) {
            this.tvWorkTime.setText(workTime);
            this.rlWorkTimeItem.setVisibility(View.VISIBLE);
        } else {
            this.rlWorkTimeItem.setVisibility(View.GONE);
        }

        final String emails = institution.getEmails();
        // A null or empty string leaves the adapter unchanged. Otherwise Institution.toArray turns
        // the stored string into the list rows.
        if (emails != null && emails.length() > 0) {
            final String[] mails = Institution.toArray(emails);
            this.mClinicMailsAdapter.setData(mails);
        }

        final String phones = institution.getPhones();
        if (phones != null && phones.length() > 0) {
            final String[] phonesArray = Institution.toArray(phones);
            this.mClinicPhonesAdapter.setData(phonesArray);
        }

        final String website = institution.getWebsite();
        if (website != null && !website.trim().isEmpty()) {
            this.tvWebsite.setText(website);
            this.rlWebsiteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.openWebsite(getActivity(), website);
                }
            });

            this.rlWebsiteItem.setVisibility(View.VISIBLE);
        } else {
            this.rlWebsiteItem.setVisibility(View.GONE);
        }
    }


    /**
     * Created as a field initialiser so it exists before onCreateView hands it to the email
     * adapter. Tapping a row opens that address.
     */
    private ArrayAdapter.OnItemClickedListener mEmailsClickListener = new ArrayAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(String item) {
            ActionUtils.openEmail(getActivity(), item);
        }
    };

    /**
     * Same as the email listener, but for phone rows. Tapping a row dials that number.
     */
    private ArrayAdapter.OnItemClickedListener mPhonesClickListener = new ArrayAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(String item) {
            ActionUtils.openPhoneNumber(getActivity(), item);
        }
    };

    @Override
    public void onRefresh() {
        SynchronizationCommandService.syncInstitutionsData(getActivity());
    }

    @Subscribe
    public void onInstitutionsLoadedEvent(final InstitutionsLoadedEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                // Reloading the doctor also reloads the institution details and images, because
                // applyDoctorDetails starts them.
                loadDoctor(mDoctorId);
            }
        });

    }
}
