/*
 * Shows a line chart of test values and a list of chart parameters, wired through three Rx
 * subscriptions made in initObservables. Loading the local user sets the chart's gender and calls
 * update() on the parameters updater. Emitted parameters are merged with the choices saved in
 * preferences and handed to the parameters adapter. When the adapter reports changed parameters,
 * they are saved and passed to the values updater, whose ChartData feeds the chart adapter. Pull
 * to refresh, the personal data event and the measure dialog all call update() on the parameters
 * updater again.
 */
package com.peldalia.ui.fragments.personal.tests.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.PersonalDataLoadedEvent;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.tests.charts.adapters.adapters.ChartParametersAdapter;
import com.peldalia.ui.fragments.personal.tests.charts.adapters.adapters.TestsChartAdapter;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.ChartData;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.TestChartParametersUpdater;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.TestChartValuesDataUpdated;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.TestsChartParameters;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestsChartFragment extends SubFragment implements ChartParametersAdapter.ParametersAdapterCallback, SwipeRefreshLayout.OnRefreshListener, UserTestValueMeasureDialog.Callback {

    private static final String TAG = TestsChartFragment.class.getName();

    private ChartParametersAdapter mParametersAdapter;
    private TestsChartAdapter mTestsChartAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private TestChartParametersUpdater mChartParametersUpdater;
    private TestChartValuesDataUpdated mChartValuesDataUpdated;
    private SwipeRefreshLayout laySwipeRefresh;
    private UserTestValueMeasureDialog mUserTestValueMeasureDialog;

    public static TestsChartFragment newInstance(TabFragment fragment){
        TestsChartFragment result = new TestsChartFragment();
        result.setTabFragment(fragment);
        return result;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes true because mChartParametersUpdater is only created by initObservables further
        // down, and the false branch of configFragment calls update() on it.
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_tests_chart, container, false);

        LineChart chart = view.findViewById(R.id.chart);
        chart.setNoDataText(getString(R.string.chart_no_data_message));
        mTestsChartAdapter = new TestsChartAdapter(getActivity(), chart);

        RecyclerView rvParameters = view.findViewById(R.id.rvParameters);
        mParametersAdapter = new ChartParametersAdapter(getActivity());
        mParametersAdapter.setCallback(this);
        rvParameters.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvParameters.setAdapter(mParametersAdapter);
        
        laySwipeRefresh = view.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        // Must run after both adapters exist, since the subscribers write into them.
        initObservables();
        // Registered here and unregistered in onDestroyView, so events only reach a fragment that
        // has a view.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void configFragment(boolean createView) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.tests_charts_caption);
        // A parameter reload is requested only on a later configuration, not during view creation.
        if (!createView){
            mChartParametersUpdater.update();
        }
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.TESTS_CHART);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu only while isTabSelected() is true, so the chart screen then shows no
        // option items.
        if (isTabSelected()){
            menu.clear();
        }
    }

    private void initObservables(){
        AppLanguage language = PreferencesManager.getAppLanguage(getActivity());
        mChartValuesDataUpdated = new TestChartValuesDataUpdated();
        Disposable disposable = mChartValuesDataUpdated.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChartData>() {
                    @Override
                    public void accept(ChartData chartData) throws Exception {
                        mTestsChartAdapter.setData(chartData);
                    }
                });
        mDisposable.add(disposable);

        // Created before the user subscription below, which calls update() on it.
        mChartParametersUpdater = new TestChartParametersUpdater(language.getTag());
        disposable = mChartParametersUpdater.getObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TestsChartParameter>>() {
                    @Override
                    public void accept(List<TestsChartParameter> testsChartParameters) throws Exception {
                        // Preferences are read on each emission, so the adapter can restore the
                        // parameters the user last chose, as saved by onAdapterParametersChanged.
                        TestsChartParameters parameters = PreferencesManager.getSavedTestsChartParameters(getActivity());
                        mParametersAdapter.setData(testsChartParameters, parameters);
                    }
                });
        mDisposable.add(disposable);

        String login = App.getInstance().getSession().getIdentifier();
        disposable = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getRxByLogin(login)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LocalUser>() {
                    @Override
                    public void accept(LocalUser user) throws Exception {
                        // The gender is set before update(), so this parameter load happens after
                        // it is known.
                        mTestsChartAdapter.setGender(user.getGender());
                        mChartParametersUpdater.update();
                    }
                });
        mDisposable.add(disposable);
    }

    @Subscribe
    public void onPersonalDataLoadedEvent(PersonalDataLoadedEvent e){
        // greenrobot EventBus delivers a plain @Subscribe method on the posting thread, so the
        // view work is moved to the UI thread here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops a pull-to-refresh spinner started through onRefresh.
                if (laySwipeRefresh.isRefreshing()){
                    laySwipeRefresh.setRefreshing(false);
                }
                mChartParametersUpdater.update();
            }
        });
    }

    @Override
    public void onAdapterParametersChanged(List<TestsChartParameter> parameters) {
        // Each change both refreshes the chart data and saves the selection for the next parameter
        // emission.
        mChartValuesDataUpdated.update(parameters);
        PreferencesManager.saveTestsChartParameters(getActivity(), new TestsChartParameters(parameters));
    }

    @Override
    public void onAdapterParameterClicked(TestsChartParameter parameter) {
        // Only parameters tied to a test value name open the dialog. It receives the group id, and
        // this fragment as its callback.
        if (parameter.getTestValueNameId() != null) {
            mUserTestValueMeasureDialog = UserTestValueMeasureDialog.newInstance(parameter.getTestValueGroupId());
            mUserTestValueMeasureDialog.show(getFragmentManager(), TestsChartFragment.this);
        }
    }

    @Override
    public void onDestroyView() {
        // Closes an open measure dialog so it does not outlive the view it would call back into.
        if (mUserTestValueMeasureDialog != null && mUserTestValueMeasureDialog.isVisible()){
            mUserTestValueMeasureDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        // clear() rather than dispose(), so the same CompositeDisposable accepts new subscriptions
        // if the view is created again.
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Only starts a sync. The spinner is stopped in onPersonalDataLoadedEvent.
        SynchronizationCommandService.syncPersonalData(getActivity());
    }

    @Override
    public void onDefaultUserTestValueMeasureChanged() {
        // Reloads the parameters so the newly chosen measure shows, then requests a sync of the
        // patient parameters.
        mChartParametersUpdater.update();
        SynchronizationCommandService.syncPatientParams(getActivity());
    }
}
