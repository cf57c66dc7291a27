/*
 * Shows the medicines section menu and opens a sub-screen for whichever button is tapped. The
 * adapter supplies the fixed button list, and this fragment feeds it counts read from the personal
 * DAO. Those counts are fetched on the io scheduler and delivered on the main thread. Each
 * subscription is collected in one CompositeDisposable that is cleared with the view, so results
 * that arrive after the view is gone never reach the adapter.
 */
package com.peldalia.ui.fragments.personal.medicines;

import android.view.Menu;
import android.view.MenuInflater;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.personal.PersonalDao;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.personal.medicines.adapters.MedicinesMenuAdapter;
import com.peldalia.ui.fragments.personal.medicines.adherence.AdherenceListFragment;
import com.peldalia.ui.fragments.personal.medicines.appointments.ReceiptsListFragment;
import com.peldalia.ui.fragments.personal.medicines.models.MedicinesMenuButtonsInfo;
import com.peldalia.ui.fragments.personal.medicines.reminders.RemindersListFragment;
import com.peldalia.ui.fragments.personal.medicines.stock.StockOfMedicinesListFragment;
import com.peldalia.ui.fragments.personal.medicines.therapy.TherapyFragment;
import com.peldalia.ui.fragments.utils.menu.BaseMenuFragment;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MedicinesMenuFragment extends BaseMenuFragment {

    private MedicinesMenuAdapter mAdapter;
    /**
     * Holds the DAO subscriptions made by loadData until onDestroyView clears them.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static MedicinesMenuFragment newInstance(TabFragment fragment) {
        MedicinesMenuFragment result = new MedicinesMenuFragment();
        result.setTabFragment(fragment);
        return result;
    }

    @Override
    public void configFragment(boolean isFirstTime) {
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.medicines_caption);

        // Counts are reloaded here only when the fragment is configured again after its first
        // setup. This keeps the appointment badge current after returning from a sub-screen.
        if (!isFirstTime) loadData();

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.DRUGS_MENU);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared only while this fragment's tab is selected, so this screen adds no
        // toolbar actions of its own.
        if (isTabSelected()) {
            menu.clear();
        }
    }

    @Override
    public BaseMenuAdapter getMenuAdapter() {
        // The adapter is created lazily on first request and reused after that, so loadData and
        // onItemClick both work with this same instance.
        if (mAdapter == null) mAdapter = new MedicinesMenuAdapter(getActivity());

        return mAdapter;
    }

    @Override
    public void loadData() {
        // The result is written into mAdapter, so getMenuAdapter must already have created the
        // adapter before any emission arrives.
        final PersonalDao dao = App.getInstance().getDatabaseManager().daos().getPersonalDao();
        mDisposable.add(
                dao.getMedicinesMenuButtonsInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MedicinesMenuButtonsInfo>() {
                    @Override
                    public void accept(MedicinesMenuButtonsInfo medicinesMenuButtonsInfo) throws Exception {
                        mAdapter.setData(medicinesMenuButtonsInfo);
                    }
                })
        );
    }

    @Override
    public void onDestroyView() {
        // clear disposes every pending DAO subscription but leaves the container usable. A later
        // loadData on a recreated view can therefore add new subscriptions to it.
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        // Each button maps to one sub-screen, and that screen is added with the same tab fragment
        // and the true flag. Because the adapter resolves a position to an enum constant, position
        // 2 opens the stock list.
        switch (mAdapter.getItem(position)) {
            case REMINDERS:
                addFragment(RemindersListFragment.newInstance(getTabFragment()), true);
                break;
            case ADHERENCE:
                addFragment(AdherenceListFragment.newInstance(getTabFragment()), true);
                break;
            case STOCK_OF_MEDICINES:
                addFragment(StockOfMedicinesListFragment.newInstance(getTabFragment()), true);
                break;
            case THERAPY:
                addFragment(TherapyFragment.newInstance(getTabFragment()), true);
                break;
            case APPOINTMENTS:
                addFragment(ReceiptsListFragment.newInstance(getTabFragment()), true);
                break;
        }
    }

}
