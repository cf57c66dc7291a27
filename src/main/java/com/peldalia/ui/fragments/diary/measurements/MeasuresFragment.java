/*
 * Shows a dashboard of measurement tiles, one per Measure.Type, and lets the user add a
 * measurement, open a type's history, or open statistics. onCreateView binds the views, subscribes
 * to the loader's observable and registers on EventBus; each emission maps the latest measures
 * onto the tiles on the main thread. Pull-to-refresh starts a personal-data sync, whose completion
 * event stops the spinner and reloads the tiles. Picking a date or time dismisses the add/edit
 * dialog, shows a picker, then rebuilds the dialog from the same Measure object; saving runs a
 * background task, then a reload and a measures sync. onDestroyView undoes the dialogs,
 * subscription and EventBus registration.
 */
package com.peldalia.ui.fragments.diary.measurements;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.diary.measurements.dialogs.AddEditMeasureDialogFactory;
import com.peldalia.ui.fragments.diary.measurements.tasks.MeasureSavingTask;
import com.peldalia.ui.fragments.diary.measurements.tasks.MeasuresDashboardListLoader;
import com.peldalia.ui.view.MeasureTileView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class MeasuresFragment extends SubFragment implements
        MeasureTileView.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AddEditMeasureDialogFactory.OnTestSaveClickedListener {

    @BindView(R.id.laySwipeRefresh)
    SwipeRefreshLayout laySwipeRefresh;
    @BindView(R.id.mtvWeight)
    MeasureTileView mtvWeight;
    @BindView(R.id.mtvBloodPressure)
    MeasureTileView mtvBloodPressure;
    @BindView(R.id.mtvNeck)
    MeasureTileView mtvNeck;
    @BindView(R.id.mtvBreast)
    MeasureTileView mtvBreast;
    @BindView(R.id.mtvWaist)
    MeasureTileView mtvWaist;
    @BindView(R.id.mtvHips)
    MeasureTileView mtvHips;
    @BindView(R.id.mtvHeight)
    MeasureTileView mtvHeight;
    @BindView(R.id.mtvTemperature)
    MeasureTileView mtvTemperature;

    /**
     * Recreated each time the add/edit dialog is shown; only the latest instance is kept for
     * dismissal.
     */
    private AlertDialog mAddEditMeasureDialog;
    private MeasuresDashboardListLoader mLoader;
    /**
     * Read once in onCreate; it decides the time picker's final argument.
     */
    private AppLanguage mAppLanguage;

    /**
     * Holds the loader subscription; cleared in onDestroyView and filled again by the next
     * onCreateView.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private DatePickerDialog mDatePickerDialog;
    private DialogUtils.RangeTimePickerDialog mTimePickerDialog;


    public static MeasuresFragment newInstance(TabFragment parentTabFragment) {
        MeasuresFragment fragment = new MeasuresFragment();
        // The parent tab is kept so the history and statistics fragments opened from here can be
        // given it through getTabFragment.
        fragment.setTabFragment(parentTabFragment);
        return fragment;
    }

    @Override
    public void configFragment(boolean isForeground) {
        // Runs with true on each view creation; it also sets a back icon and reports this screen
        // to analytics.
        setTitle(R.string.my_measurements_title);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        App.getInstance()
                .getAnalyticsManager()
                .send(getActivity(), Screen.MY_MEASUREMENTS);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppLanguage = PreferencesManager.getAppLanguage(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        configFragment(true);
        final View view = inflater.inflate(R.layout.fragment_measures, container, false);
        ButterKnife.bind(this, view);

        mtvWeight.setClickListener(this);
        mtvBloodPressure.setClickListener(this);
        mtvNeck.setClickListener(this);
        mtvBreast.setClickListener(this);
        mtvWaist.setClickListener(this);
        mtvHips.setClickListener(this);
        mtvHeight.setClickListener(this);
        mtvTemperature.setClickListener(this);
        laySwipeRefresh.setOnRefreshListener(this);

        // The loader is created here, before EventBus registration, so mLoader exists before any
        // PersonalDataLoadedEvent handler calls load on it.
        configObservable();
        EventBus.getDefault().register(this);

        return view;
    }

    private void configObservable() {
        mLoader = new MeasuresDashboardListLoader();
        // subscribeOn(io) moves the loading work off the main thread, and observeOn(mainThread)
        // delivers results where tile views may be touched.
        mDisposable.add(mLoader.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<Measure.Type, Measure>>() {
                    @Override
                    public void accept(Map<Measure.Type, Measure> measures) throws Exception {
                        applyMeasures(measures);
                    }
                }));
        // Triggers the first load once the subscriber is attached.
        mLoader.load();
    }

    private void applyMeasures(Map<Measure.Type, Measure> measures) {
        // Iterates every type rather than the map, so tiles of types with no stored measure still
        // get a value: an empty Measure carrying only its type. Example: a map holding only WEIGHT
        // gives the other tiles placeholders.
        for (Measure.Type type : Measure.Type.values()) {
            Measure measure = measures.get(type);
            if (measure == null) {
                measure = new Measure();
                measure.setType(type);
            }

            final MeasureTileView tile = getMeasureView(type);
            tile.setValue(measure);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // When this sub-fragment's tab is not selected, the menu is left untouched; otherwise it
        // is cleared first so only this fragment's items remain.
        if (!isTabSelected()) {
            return;
        }
        menu.clear();
        inflater.inflate(R.menu.measure_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_measures_chart:
                // Opens statistics as a new fragment within the same parent tab.
                addFragment(MeasuresStatisticsFragment.newInstance(getTabFragment()), true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each type to its bound tile. A type without a case throws, and applyMeasures and
     * onMeasureItemTileClicked visit every type, so each Measure.Type needs a tile and a case
     * here.
     */
    private MeasureTileView getMeasureView(final Measure.Type type) {
        MeasureTileView measureView;
        switch (type) {
            case WEIGHT:
                measureView = mtvWeight;
                break;

            case BLOOD_PRESSURE:
                measureView = mtvBloodPressure;
                break;

            case NECK_SIZE:
                measureView = mtvNeck;
                break;

            case CHEST:
                measureView = mtvBreast;
                break;

            case WAIST:
                measureView = mtvWaist;
                break;

            case HIPS:
                measureView = mtvHips;
                break;

            case HEIGHT:
                measureView = mtvHeight;
                break;

            case TEMPERATURE:
                measureView = mtvTemperature;
                break;

            default:
                throw new RuntimeException("Wrong type");
        }
        return measureView;
    }

    @Override
    public void onMeasureItemHistoryClicked(final Measure.Type type) {
        addFragment(MeasuresListFragment.newInstance(getTabFragment(), type), true);
    }

    @Override
    public void onMeasureItemTileClicked(final Measure.Type clickedType) {
        // open the clicked tile and close all others
        for (Measure.Type type : Measure.Type.values()) {
            final MeasureTileView view = getMeasureView(type);
            // Example: tapping HIPS while WEIGHT is open closes WEIGHT and opens HIPS; tapping
            // HIPS again leaves it open.
            if (!type.equals(clickedType)) {
                if (view.isOpened()) {
                    view.close();
                }
                continue;
            }

            if (!view.isOpened()) {
                view.open();
            }
        }
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent event) {
        // EventBus delivers to this subscriber on the posting thread by default, so the work is
        // moved to the UI thread before touching the refresh layout.
        getActivity()
                .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stopping the spinner here pairs with onRefresh, which only starts the
                        // sync.
                        if (laySwipeRefresh.isRefreshing()) {
                            laySwipeRefresh.setRefreshing(false);
                        }
                        // reload measurements
                        mLoader.load();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The refresh indicator stays on until PersonalDataLoadedEvent arrives.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }

    @Override
    public void onMeasureItemAddClicked(final Measure.Type type) {
        // The new Measure starts at the current time and is flagged new; the date and time pickers
        // later edit this same object.
        final DateTime now = DateTime.now();
        final Measure measure = new Measure();
        measure.setType(type);
        measure.setDate(now);
        measure.setNew(true);
        mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, this);
        mAddEditMeasureDialog.show();
    }

    @Override
    public void onMeasureSaveClicked(final Measure measure) {
        showProgressDialog();
        // The application context is captured now, so the post-execute sync call does not go
        // through getActivity().
        final Context appContext = getActivity().getApplicationContext();
        new MeasureSavingTask() {
            @Override
            protected void onPostExecute(final Boolean success) {
                // On success the dashboard is reloaded and a measures sync starts; on failure only
                // a generic error message is shown. The progress dialog is hidden on both paths.
                if (success) {
                    mLoader.load();
                    hideProgressDialog();
                    SynchronizationCommandService.syncMeasures(appContext);
                } else {
                    hideProgressDialog();
                    showMessage(R.string.general_error_message);
                }
            }
        }.execute(measure);
    }

    @Override
    public void onMeasureDateClicked(Measure measure) {
        // The add/edit dialog is dismissed while the picker shows and is rebuilt from the same
        // measure afterwards, whether a date is picked or the picker is cancelled.
        if (mAddEditMeasureDialog != null) {
            mAddEditMeasureDialog.dismiss();
        }
        mDatePickerDialog = DialogUtils.getDatePickerDialog(getActivity(), new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int requestCode, DateTime date) {
                final DateTime previousDate = measure.getDate();
                // Only the day changes: the previous hour and minute are copied onto the picked
                // date. Example: a measure at 14:30 moved to another day stays at 14:30.
                final DateTime newDate = date.hourOfDay().setCopy(previousDate.getHourOfDay())
                        .minuteOfHour().setCopy(previousDate.getMinuteOfHour());
                // Both the set and cancel paths mark the measure as having a value before
                // rebuilding the dialog.
                measure.setHasValue(true);
                measure.setDate(newDate);
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresFragment.this);
                mAddEditMeasureDialog.show();

            }
        }, new DialogUtils.OnDialogCanceledListener() {
            @Override
            public void onDialogCanceled(int requestCode) {
                measure.setHasValue(true);
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresFragment.this);
                mAddEditMeasureDialog.show();
            }
        }, 0, measure.getDate());
        mDatePickerDialog.show();
    }

    @Override
    public void onMeasureTimeClicked(Measure measure) {
        if (mAddEditMeasureDialog != null) {
            mAddEditMeasureDialog.dismiss();
        }
        // The picker starts at the measure's current hour and minute.
        int initHour = measure.getDate().hourOfDay().get();
        int initMinute = measure.getDate().minuteOfHour().get();
        // The final argument is false only when the app language is English.
        mTimePickerDialog = DialogUtils.getTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                // Only hour and minute are replaced and the day is kept. Example: 09:05 set to
                // 18:45 stays on the same day.
                final DateTime newDateTime = measure.getDate()
                        .hourOfDay()
                        .setCopy(hourOfDay)
                        .minuteOfHour()
                        .setCopy(minute);
                measure.setDate(newDateTime);
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresFragment.this);
                mAddEditMeasureDialog.show();
            }
        }, new DialogUtils.OnDialogCanceledListener() {
            @Override
            public void onDialogCanceled(int requestCode) {
                // Cancelling rebuilds the dialog with the time unchanged.
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresFragment.this);
                mAddEditMeasureDialog.show();
            }
        }, initHour, initMinute, !mAppLanguage.equals(AppLanguage.EN));
        mTimePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Each dialog is dismissed only if it exists and is still showing.
        if (mAddEditMeasureDialog != null && mAddEditMeasureDialog.isShowing())
            mAddEditMeasureDialog.dismiss();

        if (mDatePickerDialog != null && mDatePickerDialog.isShowing())
            mDatePickerDialog.dismiss();

        if (mTimePickerDialog != null && mTimePickerDialog.isShowing())
            mTimePickerDialog.dismiss();

        // clear() disposes the subscription but leaves the container usable for the next
        // onCreateView.
        mDisposable.clear();
        // Balances the registration in onCreateView; EventBus throws if the same subscriber is
        // registered twice, so a later onCreateView depends on this call.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
