/*
 * Lists the stored measures of one Measure.Type and lets the user add, edit and delete them.
 * onCreate reads the type from the arguments. configObservables links two loaders to RxJava
 * subscriptions: the list loader fills the adapter, and the single-measure loader opens the
 * add/edit dialog for editing. The date and time pickers stand in for that dialog for a while and
 * then rebuild it from the same Measure. Saves run through MeasureSavingTask, then reload the list
 * and sync. A PersonalDataLoadedEvent ends a swipe refresh and reloads the list. onDestroyView
 * undoes what onCreateView sets up.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.peldalia.ui.fragments.diary.measurements.adapterts.MeasureListAdapter;
import com.peldalia.ui.fragments.diary.measurements.dialogs.AddEditMeasureDialogFactory;
import com.peldalia.ui.fragments.diary.measurements.tasks.MeasureLoader;
import com.peldalia.ui.fragments.diary.measurements.tasks.MeasureSavingTask;
import com.peldalia.ui.fragments.diary.measurements.tasks.MeasuresListLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

public class MeasuresListFragment extends SubFragment
        implements MeasureListAdapter.OnMeasureItemClickListener
        , SwipeRefreshLayout.OnRefreshListener
        , AddEditMeasureDialogFactory.OnTestSaveClickedListener {

    private static final String TAG = MeasuresListFragment.class.getName();
    /**
     * Argument key that holds the enum name of the measure type. newInstance writes it and
     * onCreate requires it.
     */
    private static final String MEASURE_TYPE_ARG = "measure_type_arg";
    /**
     * Set once in onCreate. It selects the title, the adapter and loader contents, and the type
     * given to new measures.
     */
    private Measure.Type mType;
    private MeasureListAdapter mMeasureListAdapter;
    private View layNoResultIconLayout;
    private MeasuresListLoader mMeasuresListLoader;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * The add/edit dialog shown most recently. Each picker outcome replaces it with a newly built
     * dialog, and onDestroyView dismisses it if it is still showing.
     */
    private AlertDialog mAddEditMeasureDialog;
    private MeasureLoader mMeasureLoader;
    private DatePickerDialog mDatePickerDialog;
    private DialogUtils.RangeTimePickerDialog mTimePickerDialog;
    private SwipeRefreshLayout laySwipeRefresh;

    private AppLanguage mAppLanguage;

    public static MeasuresListFragment newInstance(TabFragment parentTabFragment, Measure.Type testType) {

        MeasuresListFragment testsListFragment = new MeasuresListFragment();
        testsListFragment.setTabFragment(parentTabFragment);
        testsListFragment.setArguments(new Bundle());
        // The type is stored by name() so that Measure.Type.valueOf in onCreate can rebuild it
        // from the arguments bundle, including when the fragment is re-created.
        testsListFragment.getArguments().putString(MEASURE_TYPE_ARG, testType.name());
        return testsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The fragment cannot work without a type, so a missing bundle or key fails at once with a
        // RuntimeException.
        if (args == null || !args.containsKey(MEASURE_TYPE_ARG)) {
            throw new RuntimeException("Undefined measure type");
        }
        mType = Measure.Type.valueOf(args.getString(MEASURE_TYPE_ARG));

        // The language is read once here. onMeasureTimeClicked later uses it to choose between the
        // 12-hour and 24-hour picker.
        mAppLanguage = PreferencesManager.getAppLanguage(getActivity());
    }

    @Override
    public void configFragment(boolean delayed) {
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(mType.getCaptionRes());

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.MEASUREMENT_HISTORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because it is called from onCreateView, the toolbar setup and the analytics screen event
        // repeat every time the view is created.
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_measures_list, container, false);

        //initializing recycle view
        RecyclerView rvTestList = (RecyclerView) view.findViewById(R.id.rvItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                , LinearLayoutManager.VERTICAL, false);
        rvTestList.setLayoutManager(layoutManager);

        mMeasureListAdapter = new MeasureListAdapter(getActivity(), mType);
        mMeasureListAdapter.setItemClickListener(this);
        rvTestList.setAdapter(mMeasureListAdapter);

        layNoResultIconLayout = view.findViewById(R.id.layNoResultIcon);

        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        // This must come after the adapter and the no-result layout are assigned, because both
        // subscriptions write to them. It also starts the first list load.
        configObservables();

        // register EventBus
        EventBus.getDefault().register(this);

        return view;
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(final PersonalDataLoadedEvent personalDataLoadedEvent) {
        // EventBus delivers the event on the poster's thread, so the view work is moved to the UI
        // thread. It stops the spinner that onRefresh started and reloads the list.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                mMeasuresListLoader.load();
            }
        });

    }

    private void configObservables() {
        mMeasureLoader = new MeasureLoader();
        // Edit path: onMeasureItemEditClicked calls load(id). The measure emitted here, fetched on
        // the io scheduler and delivered on the main thread, is opened in the add/edit dialog,
        // which reports back through onMeasureSaveClicked or the date and time handlers.
        mDisposable.add(mMeasureLoader.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Measure>() {
                    @Override
                    public void accept(Measure measure) throws Exception {
                        measure.setHasValue(true);
                        mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresListFragment.this);
                        mAddEditMeasureDialog.show();
                    }
                }));

        // measures list loader
        mMeasuresListLoader = new MeasuresListLoader(mType);
        // Each list emission replaces the adapter contents. The empty-state icon follows the size:
        // 0 items shows it, 3 items hides it.
        mDisposable.add(mMeasuresListLoader.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Measure>>() {
                    @Override
                    public void accept(List<Measure> measures) throws Exception {
                        mMeasureListAdapter.setMeasures(measures);
                        layNoResultIconLayout.setVisibility((measures.size() > 0) ? View.GONE : View.VISIBLE);
                    }
                }));
        // The first list load runs once both subscriptions have been added to mDisposable.
        mMeasuresListLoader.load();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the selected tab rewrites the menu. clear() removes entries left by other fragments
        // before the add-measure menu is inflated.
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.add_measure_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_measures_chart:
                addFragment(MeasuresStatisticsFragment.newInstance(getTabFragment()), true);
                return true;
            case R.id.action_add_measure:
                // A new measure is flagged as new, takes this list's type and is stamped with the
                // current time. The date and time pickers can change that stamp before saving.
                Measure measure = new Measure();
                measure.setNew(true);
                measure.setType(mType);
                measure.setDate(DateTime.now());
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresListFragment.this);
                mAddEditMeasureDialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onMeasureItemClicked(long id) {

    }

    @Override
    public void onMeasureItemEditClicked(long id) {
        mMeasureLoader.load(id);
    }

    @Override
    public void onMeasureItemDeleteClicked(long id) {
        // The row is marked deleted by its "_id" instead of being removed. The change is then
        // synced and the list reloaded, in that order.
        App.getInstance().getDatabaseManager().daos().getMeasuresDao().markDeleted("_id", id);
        SynchronizationCommandService.syncMeasures(getActivity());
        mMeasuresListLoader.load();
    }

    @Override
    public void onRefresh() {
        // Only a sync is started here. The refresh spinner keeps turning until
        // PersonalDataLoadedEvent turns it off.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }

    @Override
    public void onMeasureSaveClicked(Measure measure) {
        showProgressDialog();
        // The application context is taken before the task starts, so the sync in onPostExecute
        // does not depend on the fragment still having an activity.
        final Context appContext = getActivity().getApplicationContext();
        new MeasureSavingTask() {
            @Override
            protected void onPostExecute(Boolean saved) {
                // On success the list is reloaded and synced. On failure only the progress dialog
                // is hidden and an error message is shown, and nothing is reloaded.
                if (saved) {
                    mMeasuresListLoader.load();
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
    public void onMeasureDateClicked(final Measure measure) {
        // The edit dialog is dismissed while the picker is open. Both picker outcomes build a new
        // dialog from the same Measure object, so field edits made to it carry over.
        if (mAddEditMeasureDialog != null) {
            mAddEditMeasureDialog.dismiss();
        }
        mDatePickerDialog = DialogUtils.getDatePickerDialog(getActivity(), new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int dialogId, DateTime date) {
                DateTime measureDate = measure.getDate();
                // The chosen day keeps the measure's existing hour and minute. For example, a
                // measure at 08:30 moved to another day stays at 08:30 on that day.
                DateTime result = date.hourOfDay().setCopy(measureDate.getHourOfDay())
                        .minuteOfHour().setCopy(measureDate.getMinuteOfHour());
                measure.setDate(result);
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresListFragment.this);
                mAddEditMeasureDialog.show();
            }
        }, new DialogUtils.OnDialogCanceledListener() {
            @Override
            public void onDialogCanceled(int dialogId) {
                mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresListFragment.this);
                mAddEditMeasureDialog.show();
            }
        }, 0, measure.getDate());
        mDatePickerDialog.show();
    }

    @Override
    public void onMeasureTimeClicked(final Measure measure) {
        if (mAddEditMeasureDialog != null) {
            mAddEditMeasureDialog.dismiss();
        }
        // The time picker opens at the measure's current hour and minute.
        final int hour = measure.getDate().hourOfDay().get();
        final int minute = measure.getDate().minuteOfHour().get();
        mTimePickerDialog = DialogUtils.getTimePickerDialog(getActivity()
                , new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        // Only the hour and minute are replaced and the day is kept. For example,
                        // a measure at 08:30 set to 14:05 becomes 14:05 on the same day.
                        DateTime result = measure.getDate().hourOfDay().setCopy(hourOfDay)
                                .minuteOfHour().setCopy(minuteOfHour);
                        measure.setDate(result);
                        mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresListFragment.this);
                        mAddEditMeasureDialog.show();
                    }
                },
                new DialogUtils.OnDialogCanceledListener() {
                    @Override
                    public void onDialogCanceled(int dialogId) {
                        // Unlike the date picker's cancel path, this one also sets hasValue before
                        // the dialog is rebuilt.
                        measure.setHasValue(true);
                        mAddEditMeasureDialog = AddEditMeasureDialogFactory.createAddEditMeasureDialog(getActivity(), measure, MeasuresListFragment.this);
                        mAddEditMeasureDialog.show();
                    }
                }
                , hour, minute, !mAppLanguage.equals(AppLanguage.EN));
        mTimePickerDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Any open dialog is dismissed along with the view. clear() disposes the subscriptions but
        // keeps the composite usable, so the next onCreateView can add to it again.
        if (mAddEditMeasureDialog != null && mAddEditMeasureDialog.isShowing()) {
            mAddEditMeasureDialog.dismiss();
        }
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
        mDisposable.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
