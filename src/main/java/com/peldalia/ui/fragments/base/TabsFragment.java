/*
 * Main screen of four bottom tabs, each a TabFragment page in a non-swipeable ViewPager driven by
 * BottomTabLayout. onTabSelected feeds each selection into the pager and its adapter. The adapter
 * records every instantiated page so that selection flags, back presses and reconfiguration can
 * reach it by position. Picking a different tab switches pages without animation, while
 * reselecting the current tab clears its child back stack. Between onViewCreated and onDestroyView
 * the fragment listens on the default EventBus, turning a personal-measures event into a switch to
 * the diary tab.
 */
package com.peldalia.ui.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peldalia.R;
import com.peldalia.datalayer.events.MeasuresButtonClickedEvent;
import com.peldalia.datalayer.events.PersonalMyMeasuresButtonClickedEvent;
import com.peldalia.ui.fragments.articles.ArticlesFragment;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;
import com.peldalia.ui.fragments.diary.DiaryFragment;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.view.BottomTabLayout;
import com.peldalia.ui.view.NonSwipeableViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabsFragment extends BaseFragment
                          implements BottomTabLayout.OnTabSelectedListener {
    private TabsPagerAdapter mPagerAdapter;
    private NonSwipeableViewPager vpPager;
    private BottomTabLayout tabs;

    public TabsFragment() {}

    public static TabsFragment newInstance() {
        return new TabsFragment();
    }

    @Override
    public void configFragment(boolean reset) {
        Toolbar toolBar = getToolbar();
        // This ignores the reset flag, so every call paints the toolbar with colorPrimary.
        // onViewCreated triggers it before the pager is set up.
        toolBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        configFragment(true);
        vpPager = (NonSwipeableViewPager)view.findViewById(R.id.vpPager);
        // The child fragment manager scopes the tab pages to this fragment rather than to the
        // activity.
        mPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        vpPager.setAdapter(mPagerAdapter);
        tabs = (BottomTabLayout) view.findViewById(R.id.layTabs);
        tabs.setOnTabSelectedListener(this);

        // Registering here pairs with unregistering in onDestroyView, so events arrive only while
        // the view, and the tabs field used by the handler, exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onPersonalDiaryButtonClickedEvent(PersonalMyMeasuresButtonClickedEvent event) {
        // Switches to position 1 through the tab layout, then posts a MeasuresButtonClickedEvent
        // for other subscribers.
        tabs.selectTab(TabsPagerAdapter.DIARY_TAB_POSITION);
        EventBus.getDefault().post(new MeasuresButtonClickedEvent());
    }

    @Override
    public void onTabSelected(int position) {
        int pos = vpPager.getCurrentItem();
        if(position != pos) {
            View view =
            mPagerAdapter.getRegisteredFragment(pos).getView();
            // The keyboard is hidden only when the outgoing page's view holds focus, so it is not
            // left open over the new tab.
            if(view != null && view.hasFocus()) {
                InputMethodManager inputManager = (InputMethodManager) this.
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            vpPager.setCurrentItem(position, false);
            // Marks only the new page as selected, then updateConfig lets the page or its top
            // SubFragment refresh its configuration.
            mPagerAdapter.setSelected(position);
            ((TabFragment)mPagerAdapter.getRegisteredFragment(position)).updateConfig();
        } else {
            TabFragment fragment = (TabFragment)
                    mPagerAdapter.getRegisteredFragment(position);
            if(fragment != null) {
                // Reselecting the active tab pops its whole child stack and reconfigures it. For
                // example, tapping the current tab returns it to its root screen.
                fragment.clearBackStack();
                fragment.configFragment(false);
            }
        }
    }

    public boolean onBackPressed() {
        // The current page's fragment decides. False comes back when no page is registered there
        // or the page had nothing to pop.
        OnBackPressListener backPressListener =
                            (OnBackPressListener)mPagerAdapter.
                                getRegisteredFragment(vpPager.getCurrentItem());
        if(backPressListener != null) {
            return backPressListener.onBackPressed();
        }
        return false;
    }

    private static class TabsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The positions run personal 0, diary 1, institutions 2 and articles 3. getItem throws for
         * any other position.
         */
        private static final int PAGES_COUNT = 4;

        private static final int INSTITUTIONS_TAB_POSITION = 2;
        private static final int DIARY_TAB_POSITION = 1;
        private static final int PERSONAL_TAB_POSITION = 0;
        private static final int ARTICLES_TAB_POSITION = 3;

        TabFragment registeredFragments[] = new TabFragment[PAGES_COUNT];

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PERSONAL_TAB_POSITION: {
                    PersonalDashboardFragment fragment = PersonalDashboardFragment.newInstance();
                    // Position 0 is the pager's first page, so the personal tab starts selected
                    // before any tab event.
                    fragment.setSelected(true);
                    return fragment;
                }
                case DIARY_TAB_POSITION: {
                    return DiaryFragment.newInstance();
                }
                case INSTITUTIONS_TAB_POSITION: {
                    return InstitutionCategoriesListFragment.newInstance();
                }
                case ARTICLES_TAB_POSITION: {
                    return ArticlesFragment.newInstance();
                }
            }
            throw new RuntimeException("Undefined tab position");
        }

        public void setSelected(int position) {
            for(int i=0; i < registeredFragments.length; i++) {
                if(registeredFragments[i] != null) {
                    registeredFragments[i].setSelected(i == position);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabFragment fragment =
                    (TabFragment) super.instantiateItem(container, position);
            // Recorded on every instantiation, including restored fragments that bypass getItem,
            // so getRegisteredFragment returns the live instance.
            registeredFragments[position] = fragment;
            return fragment;
        }

        /**
         * Left empty, so the superclass never detaches a page. Once created, each tab fragment
         * stays attached with its back stack, and its registeredFragments entry stays current.
         */
        @Override
        public void destroyItem(ViewGroup container,
                                int position, Object object) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Restored fragments skip getItem, so the visible page is marked selected here too.
            setSelected(position);
        }

        public Fragment getRegisteredFragment(int position) {
            // Returns null for a position that has not been instantiated yet.
            return registeredFragments[position];
        }

        @Override
        public int getCount() {
            return PAGES_COUNT;
        }
    }
}
