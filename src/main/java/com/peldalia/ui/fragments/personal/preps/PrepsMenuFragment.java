/*
 * Shows the PREP menu screen: a menu adapter filled from the personal data table, whose entries
 * open reminders, adherence logs or appointments. loadData reads the button info on an IO thread
 * and hands it to the adapter on the main thread. configFragment sets up the toolbar and may start
 * that load. onItemClick maps a tapped position to its screen.
 */
package com.peldalia.ui.fragments.personal.preps;

import android.view.Menu;
import android.view.MenuInflater;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.personal.PersonalDao;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.preps.PrepRemindersActivity;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.preps.adapters.PrepsMenuAdapter;
import com.peldalia.ui.fragments.personal.preps.models.PrepsMenuButtonsInfo;
import com.peldalia.ui.fragments.utils.menu.BaseMenuFragment;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PrepsMenuFragment extends BaseMenuFragment {

    private PrepsMenuAdapter mAdapter;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static PrepsMenuFragment newInstance(TabFragment parentTabFragment) {
        PrepsMenuFragment fragment = new PrepsMenuFragment();
        fragment.setTabFragment(parentTabFragment);

        return fragment;
    }

    /**
     * Creates the adapter on first request and returns that same instance afterwards. loadData and
     * onItemClick read mAdapter directly, so they rely on this having run first.
     */
    @Override public BaseMenuAdapter getMenuAdapter() {
        if (mAdapter == null) {
            mAdapter = new PrepsMenuAdapter(getActivity());
        }

        return mAdapter;
    }

    @Override public void loadData() {
        PersonalDao personalDao = App.getInstance().getDatabaseManager().daos().getPersonalDao();
        // The load is tracked in mDisposable, and onDestroyView drops it if it is still pending.
        mDisposable.add(personalDao.getPrepsMenuButtonsInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PrepsMenuButtonsInfo>() {
                    @Override public void accept(PrepsMenuButtonsInfo prepsMenuButtonsInfo) throws Exception {
                        mAdapter.setData(prepsMenuButtonsInfo);
                    }
                }));
    }

    @Override public void configFragment(boolean setContent) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        showToolBar(true);
        setTitle(R.string.prep_caption);
        // Only a call with setContent false starts the load here; with true this method starts
        // none.
        if (!setContent) {
            loadData();
        }
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PREP);
    }

    @Override public void onDestroyView() {
        mDisposable.clear();

        super.onDestroyView();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isTabSelected()) {
            menu.clear();
        }
    }

    /**
     * An item matching none of the three cases does nothing. Reminders open as a new activity with
     * a null argument, while adherence and appointments are added as fragments inside the same
     * tab.
     */
    @Override public void onItemClick(int position) {
        switch (mAdapter.getItem(position)) {
            case REMINDERS:
                startActivity(PrepRemindersActivity.getIntent(getActivity(), null));
                break;
            case ADHERENCE:
                addFragment(PrepLogsFragment.newInstance(getTabFragment()), true);
                break;
            case APPOINTMENTS:
                addFragment(PrepsAppointmentsFragment.newInstance(getTabFragment()), true);
                break;
        }
    }
}
