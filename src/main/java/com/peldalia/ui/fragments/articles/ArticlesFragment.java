/*
 * Hosts the articles tab, where a three-segment control at the top picks which of three child list
 * fragments a non-swipeable pager shows: news, article categories or blog. onCreateView first runs
 * configFragment(true), then inflates the layout, gives the pager its adapter and registers this
 * fragment as the segment listener, so a segment click is what changes the page. The adapter
 * builds each page through that page's newInstance factory and hands each one this fragment as its
 * TabFragment.
 */
package com.peldalia.ui.fragments.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleCategoriesListFragment;
import com.peldalia.ui.fragments.articles.blog.BlogListFragment;
import com.peldalia.ui.fragments.articles.news.NewsListFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.view.NonSwipeableViewPager;
import com.peldalia.ui.view.TripleSegmentedView;

public class ArticlesFragment extends TabFragment implements TripleSegmentedView.OnSegmentSelectedListener{

	private TripleSegmentedView svTabs;
    private NonSwipeableViewPager vpContent;

    public static ArticlesFragment newInstance() {
		return new ArticlesFragment();
	}

	/**
	 * Sets the title and toolbar and keeps the instance across configuration changes. The
	 * analytics screen event goes out only when isBeingCreated is false, so the call from
	 * onCreateView, which passes true, logs nothing.
	 */
	@Override
	public void configFragment(boolean isBeingCreated) {
        super.configFragment(isBeingCreated);

		setRetainInstance(true);
		setTitle(R.string.articles_tab_title);

		showToolBar(true);
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);

		if (!isBeingCreated) {
			App.getInstance().getAnalyticsManager().send(getActivity(), Screen.INFO_TAB);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		configFragment(true);
		View view = inflater.inflate(R.layout.fragment_articles, container, false);
        svTabs = view.findViewById(R.id.svTabs);
        vpContent = view.findViewById(R.id.vpContent);
        // The child fragment manager makes each page fragment a child of this fragment rather than
        // of the activity.
        vpContent.setAdapter(new TabsPagerAdapter(getChildFragmentManager(), this));
        svTabs.setListener(this);

		return view;
	}

    /**
     * Maps segments to pages: left goes to news (0), center to article categories (1) and right to
     * blog (2). Any other value leaves the current page unchanged.
     */
    @Override
    public void onSegmentSelected(int position) {
        switch (position) {
            case TripleSegmentedView.LEFT_SEGMENT :
                vpContent.setCurrentItem(TabsPagerAdapter.NEWS_POSITION);
                break;
            case TripleSegmentedView.CENTER_SEGMENT :
                vpContent.setCurrentItem(TabsPagerAdapter.ARTICLES_POSITION);
                break;
            case TripleSegmentedView.RIGHT_SEGMENT :
                vpContent.setCurrentItem(TabsPagerAdapter.BLOG_POSITION);
                break;
        }
    }

    /**
     * The position constants here are shared with onSegmentSelected, and getCount keeps the pager
     * inside positions 0 to 2, so the exception in getItem is not reached for them.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter{

        public static final int NEWS_POSITION = 0;
        public static final int ARTICLES_POSITION = 1;
        public static final int BLOG_POSITION = 2;

        private static final int TABS_COUNT = 3;

        /**
         * Passed unchanged into every page the adapter creates.
         */
        private final TabFragment mTabFragment;

        public TabsPagerAdapter(FragmentManager fragmentManager, TabFragment tabFragment) {
            super(fragmentManager);
            mTabFragment = tabFragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case ARTICLES_POSITION: return ArticleCategoriesListFragment.newInstance(mTabFragment);
                case NEWS_POSITION: return NewsListFragment.newInstance(mTabFragment);
                case BLOG_POSITION: return BlogListFragment.newInstance(mTabFragment);
                default: throw new RuntimeException("Undefined tab position");
            }
        }

        @Override
        public int getCount() {
            return TABS_COUNT;
        }

        /**
         * The empty body replaces FragmentPagerAdapter's detaching of a page that leaves the
         * retained range, so page fragments stay attached once they have been created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
