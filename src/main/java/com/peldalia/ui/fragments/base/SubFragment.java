/*
 * Base for fragments shown inside a tab, which navigate within their TabFragment's child fragment
 * manager instead of the activity's. setTabFragment must run before replaceFragment, addFragment
 * or popBackStack, and the first two throw when no tab is set. All transactions target
 * layRootLayout and use "Content" as both the tag and the back-stack name, matching TabFragment.
 */
package com.peldalia.ui.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.peldalia.R;

public class SubFragment extends BaseFragment {
    private TabFragment mTabFragment;

    @Override
    public void configFragment(boolean reset) {
        if(!reset) {
            View view = this.getView();
            if(view != null) {
                // Asks the parent container to re-measure this fragment's view, a step that a
                // reset call skips.
                view.getParent().requestLayout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void replaceFragment(BaseFragment fragment,
                                   boolean addToBackStack) {
        if(mTabFragment != null) {
            // Only SubFragments may enter a tab's container, so any other type is rejected with an
            // exception.
            if(fragment instanceof SubFragment) {
                FragmentTransaction transaction= mTabFragment.
                                  getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.layRootLayout,
                                    fragment, "Content");
                if(addToBackStack) {
                    transaction.addToBackStack("Content");
                }
                // Uses a plain commit, unlike TabFragment's commitAllowingStateLoss, so calling
                // this after state has been saved throws.
                transaction.commit();
            } else {
                throw new RuntimeException(
                        "Fragment must be extended from SubFragment");
            }
        } else {
            throw new RuntimeException("Undefined pager fragment");
        }
    }

    /**
     * Takes a SubFragment, so it overloads BaseFragment.addFragment rather than overriding it. A
     * call with a BaseFragment-typed argument still goes to the activity.
     */
    protected void addFragment(SubFragment fragment, boolean addToBackStack) {
        if(mTabFragment != null) {
            FragmentTransaction transaction = mTabFragment.
                           getChildFragmentManager().beginTransaction();
            transaction.add(R.id.layRootLayout, fragment, "Content");
            if(addToBackStack) {
                transaction.addToBackStack("Content");
            }
            transaction.commit();
        } else {
            throw new RuntimeException("Undefined pager fragment");
        }
    }

    @Override
    protected void popBackStack() {
        //pops the child back stack of the parent tab fragment
        mTabFragment.popChildBackStack();
    }

    public TabFragment getTabFragment() {
        return mTabFragment;
    }

    public boolean isTabSelected() {
        return mTabFragment != null && mTabFragment.isSelected();
    }

    @Override
    protected void clearBackStack() {
       TabFragment tabFragment = getTabFragment();
       if(tabFragment != null) {
           tabFragment.clearBackStack();
       }
    }

    public void setTabFragment(final TabFragment tabFragment) {
        mTabFragment = tabFragment;
    }
}
