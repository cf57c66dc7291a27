/*
 * Shows the patient's medicines in a vertical list, with a placeholder icon when there are none.
 * onCreateView inflates the layout, binds views, builds the RecyclerView and its adapter, and then
 * calls loadData. loadData runs the database query on an io thread and hands each PatientDrugsData
 * result to the adapter on the main thread. Tapping a drug row calls back into this fragment,
 * which opens the details screen for that drug name and group. The query subscription is held in
 * mDisposable and cleared in onDestroyView, before the bound views go away.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.adherence.adapters.AdherenceDrugsListAdapter;
import com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders.AdherenceDrugViewHolder;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AdherenceListFragment extends SubFragment implements AdherenceDrugViewHolder.OnAdherenceDrugClickListener {
    /**
     * Group masks handed to the adherence query, listed in the same ARV, HEPA, AUX order in which
     * the adapter lays out its group sections.
     */
    private static final int[] ORDER = new int[]{DrugName.Group.ARV.getMask(), DrugName.Group.HEPA.getMask(), DrugName.Group.AUX.getMask()};

    @BindView(R.id.layNoResultIcon)
    View layNoResultIcon;

    /**
     * Holds the database subscription. clear() in onDestroyView disposes it but leaves the
     * container usable, so a recreated view can add a new one.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private AdherenceDrugsListAdapter mAdapter;


    public static AdherenceListFragment newInstance(TabFragment tabFragment) {
        AdherenceListFragment fragment = new AdherenceListFragment();
        fragment.setTabFragment(tabFragment);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        View root = inflater.inflate(R.layout.fragemnt_adherence_list, container, false);
        ButterKnife.bind(this, root);

        RecyclerView rv = root.findViewById(R.id.rvDrugs);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new AdherenceDrugsListAdapter(getActivity());
        // The listener must be set before any rows exist, because the adapter passes it to each
        // drug holder only when that holder is created.
        mAdapter.setDrugClickListener(this);
        rv.setAdapter(mAdapter);
        // Starts only once the adapter exists, because the result callback writes straight into
        // mAdapter.
        loadData();
        return root;
    }

    @Override
    public void configFragment(boolean enable) {
        showToolBar(true);
        setTitle(R.string.prep_adherence_caption);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        // Runs from onCreateView, so a screen event is sent each time the view is built.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.MEDICATION_ADHERENCE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While this tab is selected, any items already in the menu are removed, leaving this
        // screen with no option items.
        if(isTabSelected()) {
            menu.clear();
        }
    }

    private void loadData() {
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        PatientDrugsDao pdDao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
        mDisposable.add(pdDao.getRxAdherencePatientDrugsData(appLanguage.getTag(), ORDER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientDrugsData>() {
                    @Override
                    public void accept(PatientDrugsData data) throws Exception {
                        mAdapter.setData(data);
                        // An empty result shows the no-result icon, and any drugs hide it.
                        layNoResultIcon.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                })
        );
    }

    @Override
    public void onAdherenceDrugClicked(String drugName, DrugName.Group drugGroup) {
        addFragment(AdherenceDrugDetailsFragment.newInstance(getTabFragment(), drugName, drugGroup),
                true);
    }


    @Override
    public void onDestroyView() {
        // Disposing here stops results from arriving after the view, and with it layNoResultIcon,
        // has been torn down.
        mDisposable.clear();
        super.onDestroyView();
    }
}
