/*
 * Draws measurement values on a CombinedChart, with a list of chart parameters the user can
 * toggle. loadParameters reads the available parameters from the DAO, sorts them by type order and
 * passes them, together with the selection saved in preferences, to ChartParametersAdapter. When
 * the adapter reports a change, loadData fetches chart values for the adapter's parameters and the
 * selection is saved. PersonalDataLoadedEvent and MeasuresChangedEvent both reload the parameters,
 * and a swipe refresh only starts a sync. Parameter loads collect in a CompositeDisposable, and
 * the SerialDisposable holds only the latest chart load. onDestroyView releases both and
 * unregisters from EventBus.
 */
package com.peldalia.ui.fragments.diary.measurements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.CombinedChart;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.measurements.MeasuresDao;
import com.peldalia.datalayer.events.MeasuresChangedEvent;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasureChartParameters;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;
import com.peldalia.ui.fragments.diary.measurements.charts.adapter.ChartParametersAdapter;
import com.peldalia.ui.fragments.diary.measurements.charts.adapter.MeasuresChartAdapter;
import com.peldalia.ui.fragments.diary.measurements.charts.models.ChartData;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeasuresStatisticsFragment extends SubFragment
        implements ChartParametersAdapter.ParametersAdapterCallback, SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = MeasuresStatisticsFragment.class.getName();
    private MeasuresChartAdapter mMeasuresChartAdapter;
    /**
     * Each loadParameters call adds one subscription here. They are disposed together in
     * onDestroyView.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Holds at most one chart load, because set() disposes the previous one. It lives as long as
     * the fragment and is emptied with set(null) when the view goes.
     */
    private final SerialDisposable mChartDisposable = new SerialDisposable();
    private ChartParametersAdapter mParametersAdapter;
    private SwipeRefreshLayout laySwipeRefresh;

    public static MeasuresStatisticsFragment newInstance(TabFragment testParentTabFragment) {
        MeasuresStatisticsFragment testsListFragment = new MeasuresStatisticsFragment();
        testsListFragment.setTabFragment(testParentTabFragment);
        return testsListFragment;
    }

    @Override
    public void configFragment(boolean delayed) {

        setTitle(R.string.my_measurements_title);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.MEASUREMENTS_CHART);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_measures_statistics, container, false);

        //init chart
        CombinedChart chartView = (CombinedChart) view.findViewById(R.id.chart);
        // The chart shows this text until MeasuresChartAdapter gives it data.
        chartView.setNoDataText(getString(R.string.chart_no_data_message));
        mMeasuresChartAdapter = new MeasuresChartAdapter(getActivity(), chartView);

        //init recyler view
        RecyclerView rvParameters = (RecyclerView) view.findViewById(R.id.rvParameters);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()
                , LinearLayoutManager.VERTICAL, false);
        rvParameters.setLayoutManager(layoutManager);

        mParametersAdapter = new ChartParametersAdapter(getActivity());
        mParametersAdapter.setCallback(this);
        rvParameters.setAdapter(mParametersAdapter);

        laySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        // Only the parameter list is loaded here. The chart is filled through
        // onAdapterParametersChanged.
        loadParameters();

        //register event bus
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment adds no menu items of its own. Clearing the menu while its tab is selected
        // removes entries such as the list screen's add action.
        if (isTabSelected()) {
            menu.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no event handler can start a new load after the disposables
        // are released.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        // set(null) disposes the current chart load without disposing the SerialDisposable itself,
        // so a later view can still set new loads into it.
        mChartDisposable.set(null);
        super.onDestroyView();
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(final PersonalDataLoadedEvent personalDataLoadedEvent) {
        // As in the list screen, the event may arrive off the UI thread. The view work moves
        // there, stops the refresh spinner and reloads the parameters.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }
                loadParameters();
            }
        });
    }

    private void loadParameters() {
        MeasuresDao measuresDao = App.getInstance().getDatabaseManager().daos().getMeasuresDao();
        // The query runs on io, and observeOn comes before map, so the sort runs on the main
        // thread. Parameters are ordered ascending by getType().getOrder(). For example, orders 3,
        // 1, 2 become 1, 2, 3, and equal orders keep their DAO order because Collections.sort is
        // stable.
        mDisposable.add(measuresDao.getRxChartsParamsCursor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<MeasuresChartParameter>, List<MeasuresChartParameter>>() {
                    @Override
                    public List<MeasuresChartParameter> apply(List<MeasuresChartParameter> measuresChartParameters) throws Exception {
                        Collections.sort(measuresChartParameters, new Comparator<MeasuresChartParameter>() {
                            @Override
                            public int compare(MeasuresChartParameter o1, MeasuresChartParameter o2) {
                                if (o1.getType().getOrder() > o2.getType().getOrder()) {
                                    return 1;
                                } else if (o1.getType().getOrder() < o2.getType().getOrder()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                        return measuresChartParameters;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<List<MeasuresChartParameter>>() {
                    @Override
                    public void onSuccess(List<MeasuresChartParameter> measuresChartParameters) {
                        // The saved selection from preferences is applied to the newly loaded
                        // list, so choices made earlier carry over.
                        MeasureChartParameters measureChartParameters = PreferencesManager.getSavedMeasuresChartParameters(getActivity());
                        mParametersAdapter.setData(measuresChartParameters, measureChartParameters);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the adapter keeps its previous data.
                        Logger.e(TAG, e);
                    }
                }));
    }

    private void loadData(List<MeasuresChartParameter> parameters) {
        MeasuresDao measuresDao = App.getInstance().getDatabaseManager().daos().getMeasuresDao();
        // Each call cancels the previous load and starts a new one for the given parameters, so the
        // chart shows the result of the latest selection.
        mChartDisposable.set(measuresDao.getRxMeasuresChartValues(getActivity(), parameters)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ChartData>() {
                                           @Override
                                           public void onSuccess(ChartData chartData) {
                                               // Each successful load replaces the whole chart data
                                               // set.
                                               mMeasuresChartAdapter.setData(chartData);
                                           }

                                           @Override
                                           public void onError(Throwable e) {
                                               Logger.e(TAG, e);
                                           }
                                       }
                        ));
    }

    @Override
    public void onAdapterParametersChanged(List<MeasuresChartParameter> parameters) {
        // The chart is loaded from the adapter's current parameters, while the saved selection is
        // built from the list passed to this callback.
        loadData(mParametersAdapter.getParameters());
        PreferencesManager.saveMeasuresChartParameters(getActivity(), new MeasureChartParameters(parameters));
    }

    @Subscribe
    public void onMeasuresChangedEvent(final MeasuresChangedEvent measuresChangedEvent) {
        // Unlike the PersonalDataLoadedEvent handler, this runs on the posting thread.
        // loadParameters only subscribes, and its results are delivered on the main thread.
        loadParameters();
    }

    @Override
    public void onRefresh() {
        // Only a sync is started here. The spinner stops when PersonalDataLoadedEvent arrives.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }
}
