/*
 * Lets the user choose the app language, the content language and the country before continuing.
 * The languages start from the LocaleUtils defaults, and the code tries to fill in the country
 * from the device location. onViewCreated binds the views, shows the defaults and starts a chain:
 * ask for location permission, check location settings, take the first address from either live
 * updates or the last known location, and map its country code to a Country. Each chooser opens
 * with startActivityForResult, and its pick returns through onActivityResult; Continue saves all
 * three values and posts AppLanguageChangedEvent only once a country is set. From Android 12 each
 * resume checks exact-alarm access, and from Android 13 view creation asks for notification
 * permission.
 */
package com.peldalia.ui.fragments.base.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.LocationRequest;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.AppLanguageChangedEvent;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.AppLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.ContentLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.Country;
import com.patloew.rxlocation.RxLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LanguagesFragment extends BaseFragment {

    /**
     * onActivityResult uses these request codes to tell the three chooser results apart; any other
     * code goes to the superclass.
     */
    private static final int COUNTRY_ACTIVITY_REQUEST_CODE = 101;
    private static final int APP_LANGUAGE_ACTIVITY_REQUEST_CODE = 102;
    private static final int CONTENT_LANGUAGE_ACTIVITY_REQUEST_CODE = 103;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    @BindView(R.id.tvAppLanguage)
    TextView tvAppLanguage;

    @BindView(R.id.tvContentLanguage)
    TextView tvContentLanguage;

    @BindView(R.id.tvCountry)
    TextView tvCountry;

    @BindView(R.id.imgLoginError)
    View imgLoginError;

    /**
     * Stays null until the user picks a country or the location lookup finds one; validate blocks
     * Continue while it is null, and the location result is ignored once it is set.
     */
    private Country mCountry = null;
    private AppLanguage mAppLanguage;
    private ContentLanguage mContentLanguage;
    /**
     * Holds the location subscription so onDestroyView can cancel it; clear, unlike dispose, keeps
     * the container usable when onViewCreated adds a new lookup.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private RxLocation mRxLocation;
    private LocationRequest mLocationRequest;

    /**
     * Kept in a field so onDestroyView can dismiss it and showExactAlarmPermissionDialog can avoid
     * opening a second copy.
     */
    private AlertDialog mExactAlarmPermissionDialog;

    /**
     * Registered as a field initialiser because registerForActivityResult must be called before
     * the fragment is created; the callback takes no action on the grant result.
     */
    private ActivityResultLauncher<String> notificationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    new ActivityResultCallback<Boolean>() {
                        @Override
                        public void onActivityResult(Boolean result) {
                        }
                    });

    public static LanguagesFragment newInstance() {
        return new LanguagesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent from onCreate, so the screen is logged once per fragment instance rather than on
        // every view recreation.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.LANGUAGE_AND_COUNTRY_SELECTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getToolbar().setBackgroundColor(getResources().getColor(R.color.blue_1));
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        setTitle("");

        return inflater.inflate(R.layout.fragment_languages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Both languages are reset to the locale defaults each time the view is created, so a
        // chooser pick does not survive a view recreation.
        mAppLanguage = LocaleUtils.getDefaultAppLanguage();
        mContentLanguage = LocaleUtils.getDefaultContentLanguage();
        tvAppLanguage.setText(mAppLanguage.getTitleRes());
        tvContentLanguage.setText(mContentLanguage.getTitleRes());

        // The Chinese app language gets its own logo drawable; every other language uses the
        // default logo.
        if (mAppLanguage == AppLanguage.ZH) {
            imgLogo.setImageResource(R.drawable.life4me_logo_chinese);
        } else {
            imgLogo.setImageResource(R.drawable.logo);
        }

        initObservables();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after the user returns from the system settings screen the
        // check repeats and the dialog appears again if access is still missing.
        checkAndRequestExactAlarmPermission();
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog does not outlive the fragment's view.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }
        // The lookup starts again in onViewCreated when the view is recreated.
        mDisposable.clear();
        super.onDestroyView();
    }

    private void checkAndRequestExactAlarmPermission() {
        // canScheduleExactAlarms exists only from Android 12 (S), so earlier versions skip the
        // check; a detached fragment or a missing AlarmManager also skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Activity activity = getActivity();

            if (activity != null && activity.getSystemService(AlarmManager.class) != null) {
                if (!activity.getSystemService(AlarmManager.class).canScheduleExactAlarms()) {
                    showExactAlarmPermissionDialog();
                }
            }
        }
    }

    private void initObservables() {
        // Location work is subscribed on the io scheduler and delivered on the main thread, where
        // setCountry touches views. A result applies only while no country is chosen and the
        // Country is non-null, so a manual pick is not replaced.
        mDisposable.add(getLocationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<CountryWrapper>() {
                    @Override
                    public void accept(CountryWrapper countryWrapper) throws Exception {
                        Country country = countryWrapper.getCountry();
                        if (mCountry == null && country != null) {
                            setCountry(country);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Without a location the user picks the country by hand.
                    }
                }));
    }

    private Observable<CountryWrapper> getLocationObservable() {
        // RxPermissions emits true only when both location permissions are granted; on denial the
        // stream completes empty, and the country stays unset for manual choice.
        return new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Function<Boolean, ObservableSource<CountryWrapper>>() {
                    @Override
                    public ObservableSource<CountryWrapper> apply(Boolean isGranted) throws Exception {
                        return isGranted ? createLocationObservable() : Observable.<CountryWrapper>empty();
                    }
                });
    }

    private Observable<CountryWrapper> createLocationObservable() {
        // Both fields are set here, after permission is granted, and getAddressObservable reads
        // them, so it must only run downstream of this method.
        mRxLocation = new RxLocation(getActivity());
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // checkAndHandleResolution may prompt the user to change the location settings; a false
        // result ends the stream without an address.
        return mRxLocation.settings().checkAndHandleResolution(mLocationRequest)
                .flatMapObservable(new Function<Boolean, ObservableSource<Address>>() {
                    @Override
                    public ObservableSource<Address> apply(Boolean isSuccessful) throws Exception {
                        return isSuccessful ? getAddressObservable() : Observable.<Address>empty();
                    }
                })
                .map(new Function<Address, CountryWrapper>() {
                    @Override
                    public CountryWrapper apply(Address address) throws Exception {
                        // Wrapping lets a null from getByCode pass through the stream, since
                        // RxJava 2 rejects null items; initObservables then drops such a wrapper.
                        Country country = Country.getByCode(address.getCountryCode());
                        return new CountryWrapper(country);
                    }
                });
    }

    // First address resolved from either location updates or the last known location
    private Observable<Address> getAddressObservable() {
        // merge subscribes to both sources at once, and firstOrError keeps whichever address
        // arrives first, disposing the live updates; if neither yields an address, the
        // NoSuchElementException is swallowed by the error handler in initObservables.
        return Observable.merge(mRxLocation.location().updates(mLocationRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Location, ObservableSource<Address>>() {
                    @Override
                    public ObservableSource<Address> apply(Location location) throws Exception {
                        return getAddressFromLocation(location);
                    }
                }), mRxLocation.location().lastLocation()
                .flatMapObservable(new Function<Location, ObservableSource<Address>>() {
                    @Override
                    public ObservableSource<Address> apply(Location location) throws Exception {
                        return getAddressFromLocation(location);
                    }
                }))
                .firstOrError()
                .toObservable();
    }

    private Observable<Address> getAddressFromLocation(Location location) {
        // A failed geocoding call becomes plain completion, so one bad lookup yields no address
        // instead of ending the merge above with an error.
        return mRxLocation.geocoding().fromLocation(location)
                .onErrorComplete()
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the whole host activity, not just this fragment.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each chooser receives this fragment's class, and its pick comes back to onActivityResult
     * under the matching request code.
     */
    @OnClick(R.id.layCountry)
    void onLayCountryClicked() {
        startActivityForResult(CountryChooserActivity.getIntent(getActivity(), LanguagesFragment.class),
                COUNTRY_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.layAppLanguage)
    void onLayAppLanguageClicked() {
        startActivityForResult(AppLanguageChooserActivity.getIntent(getActivity(), LanguagesFragment.class),
                APP_LANGUAGE_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.layContentLanguage)
    void onLayContentLanguageClicked() {
        startActivityForResult(ContentLanguageChooserActivity.getIntent(getActivity(), LanguagesFragment.class),
                CONTENT_LANGUAGE_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.btnContinue)
    void onBtnContinueClicked() {
        // All three values are saved before the event is posted, so a subscriber reading
        // PreferencesManager in response sees the new choices.
        if (validate()) {
            PreferencesManager.saveAppLanguage(getActivity(), mAppLanguage);
            PreferencesManager.saveContentLanguage(getActivity(), mContentLanguage);
            PreferencesManager.saveDefaultCountry(getActivity(), mCountry);

            EventBus.getDefault().post(new AppLanguageChangedEvent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser, meaning any result other than RESULT_OK, leaves the current value
        // and its label unchanged.
        switch (requestCode) {
            case COUNTRY_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    setCountry(CountryChooserActivity.getCountry(data));
                }
                break;
            case APP_LANGUAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mAppLanguage = AppLanguageChooserActivity.getAppLanguageResult(data);
                    tvAppLanguage.setText(mAppLanguage.getTitleRes());
                }
                break;
            case CONTENT_LANGUAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mContentLanguage = ContentLanguageChooserActivity.getContentLanguageResult(data);
                    tvContentLanguage.setText(mContentLanguage.getTitleRes());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean validate() {
        // The error marker is hidden first so that an earlier failure does not stay visible once a
        // country is set; a missing country shows it and returns before the superclass check.
        imgLoginError.setVisibility(View.GONE);

        if (mCountry == null) {
            imgLoginError.setVisibility(View.VISIBLE);
            return false;
        }

        return super.validate();
    }

    private void requestNotificationPermission() {
        // Launches the system prompt only while POST_NOTIFICATIONS is not yet granted.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {

            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(requireActivity());
            // areNotificationsEnabled is also false when the user switched notifications off in
            // settings; then the permission may already be granted, and
            // requestNotificationPermission launches nothing.
            if(!notificationManager.areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    private void requestExactAlarmPermission() {
        // Opens the system screen for this package's exact-alarm access; the check in onResume
        // picks up the outcome when the user comes back.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + requireActivity().getPackageName()));
        startActivity(intent);
    }

    private void showExactAlarmPermissionDialog() {
        // onResume can call this repeatedly, so a dialog already on screen is kept rather than
        // stacked.
        if(mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            return;
        }

        // The first listener dismisses the dialog and sends the user to system settings; the
        // second only dismisses it, so the dialog returns on the next resume while access is still
        // missing.
        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(getContext(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExactAlarmPermissionDialog.dismiss();
                        requestExactAlarmPermission();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExactAlarmPermissionDialog.dismiss();
                    }
                });

        mExactAlarmPermissionDialog.show();
    }

    private void setCountry(Country country) {
        // Sets both the label's text and its colour; validate and the location subscriber read
        // mCountry, which is assigned last.
        tvCountry.setText(country.getStringRes());
        tvCountry.setTextColor(getResources().getColor(R.color.blackText));
        mCountry = country;
    }

    /**
     * Inner holder that lets a possibly null Country travel through the Rx chain, which cannot
     * emit null itself.
     */
    private class CountryWrapper {
        private Country mCountry;

        public CountryWrapper(Country country) {
            mCountry = country;
        }

        public Country getCountry() {
            return mCountry;
        }
    }
}
