/*
 * Shows the details of one institution, whose id comes from the fragment arguments, on a
 * pull-to-refresh screen. onCreateView binds the views, sets up adapters and click listeners in
 * initViews, registers on the EventBus and calls loadData. loadData runs four independent database
 * queries on the io scheduler and hands each result, on the main thread, to its own section. Once
 * the institution row arrives, applyData fills the text sections and posts a location request; the
 * answer fills the distance label. A swipe starts a sync, and the loaded event that follows reruns
 * loadData, while onDestroyView cancels pending queries and leaves the bus.
 */
package com.peldalia.ui.fragments.clinics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.institutions.InstitutionContactsDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionDoctorsDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionImageDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionsDao;
import com.peldalia.datalayer.events.InstitutionsLoadedEvent;
import com.peldalia.datalayer.events.LocationRequestEvent;
import com.peldalia.datalayer.events.LocationResponseEvent;
import com.peldalia.datalayer.location.LocationsManager;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionContact;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.tools.messages.SendMessageActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.clinics.adapters.AlternativeContactsAdapter;
import com.peldalia.ui.fragments.clinics.adapters.ArrayAdapter;
import com.peldalia.ui.fragments.clinics.adapters.ImagePagerAdapter;
import com.peldalia.ui.fragments.clinics.adapters.InstitutionDoctorsAdapter;
import com.peldalia.ui.view.ExpandButton;
import com.peldalia.utils.ActionUtils;
import com.peldalia.utils.DistanceUtils;
import com.peldalia.utils.Logger;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the listeners for the expand button, the swipe layout and the alternative contacts
 * list, so those callbacks arrive in the methods below.
 */
public class InstitutionDetailsFragment extends SubFragment implements ExpandButton.OnExpandButtonChangedListener, SwipeRefreshLayout.OnRefreshListener, AlternativeContactsAdapter.OnAlternativeContactClickedListener {

    /**
     * Key under which newInstance stores the institution id and onCreate reads it back.
     */
    private static final String INSTITUTION_ID_ARG = "institution_id_arg";
    private static final String TAG = InstitutionDetailsFragment.class.getName();
    /**
     * Line count that decides collapsing: a description under six lines shows in full with the
     * expand button hidden, while six or more lines are cut to six with an ending ellipsis.
     */
    private static final int DESCRIPTION_MAX_LINES = 6;

    @BindView(R.id.tvClinicName)
    TextView tvClinicName;

    @BindView(R.id.tvDistance)
    TextView tvDistance;

    @BindView(R.id.rlLocationItem)
    RelativeLayout rlLocationItem;

    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvAlternativeAddress)
    TextView tvAlternativeAddress;

    @BindView(R.id.tvAddressHint)
    TextView tvAddressHint;

    @BindView(R.id.rlWorkTimeItem)
    RelativeLayout rlWorkTimeItem;

    @BindView(R.id.tvWorkTime)
    TextView tvWorkTime;

    @BindView(R.id.rlDescriptionItem)
    RelativeLayout rlDescriptionItem;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.btnExpand)
    ExpandButton btnExpand;

    @BindView(R.id.layDoctors)
    LinearLayout mDoctorsLayout;

    @BindView(R.id.layImagesContent)
    View layImagesContent;

    /**
     * Its spinner is turned off in onInstitutionsLoadedEvent once a sync started by onRefresh has
     * finished.
     */
    @BindView(R.id.laySwipeRefresh)
    SwipeRefreshLayout laySwipeRefresh;

    @BindView(R.id.layAlternativeContacts)
    View layAlternativeContacts;

    /**
     * Each of these three adapters shows one list of strings split from a single institution
     * field, with its own icon and its own click action.
     */
    private ArrayAdapter mClinicWebsitesAdapter;
    private ArrayAdapter mClinicMailsAdapter;
    private ArrayAdapter mClinicPhonesAdapter;

    private ImagePagerAdapter mPagerAdapter;
    private InstitutionDoctorsAdapter mDoctorsAdapter;
    private AlternativeContactsAdapter mContactsAdapter;

    /**
     * Collects every running database subscription so onDestroyView can cancel them together;
     * clear() keeps the container usable, so a later onCreateView can add to it again.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Set in onCreate and passed to every query and to the send-message screen; stays null when
     * the fragment has no arguments.
     */
    private String mInstitutionId;
    /**
     * Null until the first institution row arrives; configFragment uses it to choose between the
     * name and an empty title.
     */
    private String mClinicName;
    /**
     * Coordinates from the last applyData, read by the map click and by onLocationResponse; both
     * stay 0.0 until a row has arrived.
     */
    private double mClinicLatitude;
    private double mClinicLongitude;
    /**
     * Full line count measured in applyData and restored as the max lines when the description is
     * expanded.
     */
    private int mDescriptionsLines;

    /**
     * The id goes into the arguments Bundle rather than a field, so it is still there when the
     * system re-creates the fragment and onCreate runs again.
     */
    public static InstitutionDetailsFragment newInstance(TabFragment tabFragment, String institutionId) {
        InstitutionDetailsFragment instance = new InstitutionDetailsFragment();
        instance.setTabFragment(tabFragment);

        Bundle args = new Bundle();
        args.putString(INSTITUTION_ID_ARG, institutionId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read institution id from arguments
        Bundle args = getArguments();
        // Without arguments the id stays null and the queries in loadData run with null.
        if (args != null) {
            mInstitutionId = args.getString(INSTITUTION_ID_ARG);
        }
    }

    @Override
    public void configFragment(boolean orientationChanged) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        if (mClinicName != null) {
            setTitle(mClinicName);
        } else {
            setTitle("");
        }
        showToolBar(true);
        // The option menu is rebuilt only on a normal entry; onCreateView passes true, so creating
        // the view never triggers it.
        if (!orientationChanged) {
            invalidateOptionMenu();
        }
        // register screen event for Analytics
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.INSTITUTION_DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before any data exists, so the title is empty on first entry and the name only when
        // mClinicName was kept from an earlier view.
        configFragment(true);

        // create and bind views
        View rootView = inflater.inflate(R.layout.fragment_institution_details, container, false);
        // Binding must come first, because initViews and every load callback write to the bound
        // fields.
        ButterKnife.bind(this, rootView);

        // init views
        initViews(rootView);

        // subscribe to location and sync events
        EventBus.getDefault().register(this);

        // start load institution data
        loadData();

        return rootView;
    }

    /**
     * The four queries are independent and may finish in any order; each one touches only its own
     * section, so the screen fills in piece by piece.
     */
    private void loadData() {
        loadInstitution(mInstitutionId);
        loadInstitutionDoctors(mInstitutionId);
        loadInstitutionImages(mInstitutionId);
        loadInstitutionAlternativeContacts(mInstitutionId);
    }

    /**
     * A list with at least one URL shows the image block and fills the pager; an empty list hides
     * the block, and an error is only logged.
     */
    private void loadInstitutionImages(String institutionId) {
        InstitutionImageDao dao = App.getInstance().getDatabaseManager().daos().getInstitutionImageDao();
        mDisposable.add(dao.getRxImageUrls(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> urls) {
                        if (urls.size() > 0) {
                            layImagesContent.setVisibility(View.VISIBLE);
                            mPagerAdapter.setData(urls);
                        } else {
                            layImagesContent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Shows the doctors block only when the list is non-empty; an empty result hides it and an
     * error only logs.
     */
    private void loadInstitutionDoctors(String institutionId) {
        InstitutionDoctorsDao dao = App.getInstance().getDatabaseManager().daos().getInstitutionDoctorsDao();
        mDisposable.add(dao.getRxDoctorsForInstitution(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<InstitutionDoctor>>() {
                    @Override
                    public void onSuccess(List<InstitutionDoctor> doctors) {
                        if (doctors.size() > 0) {
                            mDoctorsLayout.setVisibility(View.VISIBLE);
                            mDoctorsAdapter.setDoctors(doctors);
                        } else {
                            mDoctorsLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Any successful result shows the block, even an empty list; an error only logs and leaves the
     * block as it was.
     */
    private void loadInstitutionAlternativeContacts(String institutionId) {
        InstitutionContactsDao dao = App.getInstance().getDatabaseManager().daos().getInstitutionContactsDao();
        mDisposable.add(dao.getRxInstitutionContacts(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<InstitutionContact>>() {
                    @Override
                    public void onSuccess(List<InstitutionContact> contacts) {
                        mContactsAdapter.setContacts(contacts);
                        layAlternativeContacts.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                })
        );
    }

    /**
     * A successful single row goes to applyData; an error is only logged, so the screen keeps
     * whatever it showed before.
     */
    private void loadInstitution(String institutionId) {
        InstitutionsDao dao = App.getInstance().getDatabaseManager().daos().getInstitutionsDao();
        mDisposable.add(dao.getRxInstitutionById(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Institution>() {
                    @Override
                    public void onSuccess(Institution institution) {
                        applyData(institution);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        // Cancelling first stops pending query callbacks from writing to views that are being
        // released; unregistering stops bus events doing the same.
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu only while this fragment's tab is the selected one; otherwise the menu
        // is left untouched.
        if (isTabSelected()) {
            menu.clear();
        }
    }

    private void initViews(View rootView) {
        Button btnSendMessage = rootView.findViewById(R.id.btnSendMessage);
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(SendMessageActivity.getIntent(getActivity(), mInstitutionId));
                }
            });

        // Each list uses a vertical LinearLayoutManager with nested scrolling off, so it lays out
        // at full height inside the enclosing scroll and the whole page scrolls as one.
        RecyclerView rvMails = rootView.findViewById(R.id.rvMails);
        rvMails.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The click listener fields are initialised with the instance, before onCreateView, so
        // they are already set when passed here.
        mClinicMailsAdapter = new ArrayAdapter(getActivity(), R.drawable.ic_email, mEmailsClickListener);
        rvMails.setAdapter(mClinicMailsAdapter);
        ViewCompat.setNestedScrollingEnabled(rvMails, false);

        RecyclerView rvPhones = rootView.findViewById(R.id.rvPhones);
        rvPhones.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mClinicPhonesAdapter = new ArrayAdapter(getActivity(), R.drawable.ic_phone, mPhonesClickListener);
        rvPhones.setAdapter(mClinicPhonesAdapter);
        ViewCompat.setNestedScrollingEnabled(rvPhones, false);

        ViewPager vpAvatars = rootView.findViewById(R.id.imgPager);
        mPagerAdapter = new ImagePagerAdapter(getActivity());
        vpAvatars.setAdapter(mPagerAdapter);

        // The indicator follows the pager and shows one dot per image page.
        CirclePageIndicator indicator = rootView.findViewById(R.id.vpIndicator);
        indicator.setViewPager(vpAvatars);

        RecyclerView rvDoctors = rootView.findViewById(R.id.rvDoctors);
        mDoctorsAdapter = new InstitutionDoctorsAdapter(getActivity(), onDoctorItemClickedListener);
        rvDoctors.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ViewCompat.setNestedScrollingEnabled(rvDoctors, false);
        rvDoctors.setAdapter(mDoctorsAdapter);

        RecyclerView rvWebsites = rootView.findViewById(R.id.rvWebsites);
        rvWebsites.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mClinicWebsitesAdapter = new ArrayAdapter(getActivity(), R.drawable.ic_website, mWebsitesClickListener);
        rvWebsites.setAdapter(mClinicWebsitesAdapter);
        ViewCompat.setNestedScrollingEnabled(rvWebsites, false);

        RecyclerView rvAlternativeContacts = rootView.findViewById(R.id.rvAlternativeContacts);
        rvAlternativeContacts.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mContactsAdapter = new AlternativeContactsAdapter(getActivity());
        mContactsAdapter.setListener(this);
        rvAlternativeContacts.setAdapter(mContactsAdapter);
        ViewCompat.setNestedScrollingEnabled(rvAlternativeContacts, false);

        btnExpand.setListener(this);

        laySwipeRefresh.setOnRefreshListener(this);
    }

    private void applyData(Institution institution) {
        // The toolbar title is set only on the first load; later loads update the header text and
        // the field that configFragment reads.
        if (mClinicName == null) {
            mClinicName = institution.getName();
            setTitle(mClinicName);
        }
        mClinicName = institution.getName();
        tvClinicName.setText(mClinicName);

        mClinicLatitude = institution.getLatitude();
        mClinicLongitude = institution.getLongitude();

        String address = institution.getAddress();
        String localAddress = institution.getLocalAddress();
        String addressHint = institution.getAddressHint();
        // The location row is shown when at least one of the three strings has non-blank text;
        // inside, each line only needs to be non-null to show. For example, address "  " with
        // localAddress "Main 1" shows the row, with an empty address line above the local one.
        if ((localAddress != null && !localAddress.trim().isEmpty()) || (addressHint != null && !addressHint.trim().isEmpty()) || (address != null && !address.trim().isEmpty())) {
            if (address != null) {
                tvAddress.setText(address);
                tvAddress.setVisibility(View.VISIBLE);
            } else {
                tvAddress.setVisibility(View.GONE);
            }
            if (localAddress != null) {
                tvAlternativeAddress.setText(localAddress);
                tvAlternativeAddress.setVisibility(View.VISIBLE);
            } else {
                tvAlternativeAddress.setVisibility(View.GONE);
            }
            if (addressHint != null) {
                tvAddressHint.setText(addressHint);
                tvAddressHint.setVisibility(View.VISIBLE);
            } else {
                tvAddressHint.setVisibility(View.GONE);
            }
            // The click opens the stored coordinates, not the address text.
            rlLocationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionUtils.openAddress(getActivity(), mClinicLatitude, mClinicLongitude);
                }
            });
            rlLocationItem.setVisibility(View.VISIBLE);
        } else {
            rlLocationItem.setVisibility(View.GONE);
        }

        String workTime = institution.getWorkTime();
        if (workTime != null && !workTime.trim().isEmpty()) {
            tvWorkTime.setText(workTime);
            rlWorkTimeItem.setVisibility(View.VISIBLE);
        } else {
            rlWorkTimeItem.setVisibility(View.GONE);
        }

        String emails = institution.getEmails();
        // Each list string is split by Institution.toArray; when the field is null or empty the
        // adapter is not called and keeps its earlier data.
        if (emails != null && emails.length() > 0) {
            String[] mails = Institution.toArray(emails);
            mClinicMailsAdapter.setData(mails);
        }
        String phones = institution.getPhones();
        if (phones != null && phones.length() > 0) {
            String[] phonesArr = Institution.toArray(phones);
            mClinicPhonesAdapter.setData(phonesArr);
        }
        String webSites = institution.getWebSites();
        if (webSites != null && webSites.length() > 0) {
            String[] sites = Institution.toArray(webSites);
            mClinicWebsitesAdapter.setData(sites);
        }

        String description = institution.getDescription();
        // Removing the limit before measuring makes the line count reflect the full text rather
        // than an earlier collapse. For example, 10 lines give max 6 with an ellipsis and a
        // visible button, while 4 lines hide the button.
        tvDescription.setMaxLines(Integer.MAX_VALUE);
        if (description != null && !description.trim().isEmpty()) {
            tvDescription.setText(description);
            rlDescriptionItem.setVisibility(View.VISIBLE);
        } else {
            rlDescriptionItem.setVisibility(View.GONE);
        }
        mDescriptionsLines = tvDescription.getLineCount();
        if (mDescriptionsLines < DESCRIPTION_MAX_LINES) {
            btnExpand.setVisibility(View.GONE);
        } else {
            btnExpand.setVisibility(View.VISIBLE);
            tvDescription.setMaxLines(DESCRIPTION_MAX_LINES);
            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        }

        // request current location to show the distance
        EventBus.getDefault().post(new LocationRequestEvent());
    }

    private ArrayAdapter.OnItemClickedListener mWebsitesClickListener = new ArrayAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(String itemText) {
            ActionUtils.openWebsite(getActivity(), itemText);
        }
    };

    private ArrayAdapter.OnItemClickedListener mPhonesClickListener = new ArrayAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(String itemText) {
            ActionUtils.openPhoneNumber(getActivity(), itemText);
        }
    };

    private ArrayAdapter.OnItemClickedListener mEmailsClickListener = new ArrayAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(String itemText) {
            ActionUtils.openEmail(getActivity(), itemText);
        }
    };

    /**
     * Opens InstitutionDoctorDetailsFragment for the clicked doctor id inside the same tab.
     */
    private InstitutionDoctorsAdapter.OnItemClickListener onDoctorItemClickedListener = new InstitutionDoctorsAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(String doctorId) {
            addFragment(InstitutionDoctorDetailsFragment.newInstance(getTabFragment(), doctorId), true);
        }
    };

    @Subscribe
    public void onLocationResponse(LocationResponseEvent event) {
        // Distance runs from the reported location to the stored clinic coordinates; a negative
        // value counts as unavailable and hides the label.
        float distance = LocationsManager.getDistance(event.getLocation(), new LatLng(mClinicLatitude, mClinicLongitude));
        if (distance >= 0) {
            String strDistance = DistanceUtils.formatDistance(tvDistance.getContext(), distance);
            tvDistance.setText(strDistance);
            tvDistance.setVisibility(View.VISIBLE);
        } else {
            tvDistance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExpandButtonChanged(boolean isExpanded) {
        if (isExpanded) {
            tvDescription.setMaxLines(mDescriptionsLines);
            tvDescription.setEllipsize(null);
        } else {
            tvDescription.setMaxLines(DESCRIPTION_MAX_LINES);
            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void onRefresh() {
        // Only starts the sync; the spinner keeps running until the InstitutionsLoadedEvent
        // arrives.
        SynchronizationCommandService.syncInstitutionsData(getActivity());
    }

    @Subscribe
    public void onInstitutionsLoadedEvent(InstitutionsLoadedEvent event) {
        // The event can be delivered on the thread that posted it, so view work moves to the UI
        // thread; there it stops the spinner and reloads all four sections.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                loadData();
            }
        });
    }

    @Override
    public void onAlternativeContactClicked(InstitutionContact contact) {
        // Each listed contact type opens its own action with the contact value; a type with no
        // case here does nothing.
        switch (contact.getType()) {
            case PHONE:
                ActionUtils.openPhoneNumber(getActivity(), contact.getValue());
                break;
            case VIBER:
                ActionUtils.openViber(getActivity(), contact.getValue());
                break;
            case URL:
                ActionUtils.openWebsite(getActivity(), contact.getValue());
                break;
            case WHATS_APP:
                ActionUtils.openWhatsApp(getActivity(), contact.getValue());
                break;
            case SKYPE:
                ActionUtils.openSkype(getActivity(), contact.getValue());
                break;
            case EMAIL:
                ActionUtils.openEmail(getActivity(), contact.getValue());
                break;
            case TELEGRAM:
                ActionUtils.openTelegram(getActivity(), contact.getValue());
                break;
            case GOOGLE_HANGOUTS:
                ActionUtils.openGoogleHangouts(getActivity(), contact.getValue());
                break;
            case FACEBOOK_MESSENGER:
                ActionUtils.openFacebook(getActivity(), contact.getValue());
                break;
            case OTHER:
                ActionUtils.openOther(getActivity(), contact.getValue());
                break;
        }
    }
}
