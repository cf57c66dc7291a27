/*
 * Root fragment of one bottom tab, hosting a stack of SubFragments in its own child fragment
 * manager inside layRootLayout. It consumes back presses while that child stack has entries. After
 * each pop, updateConfig reconfigures whichever fragment is now on top, or the tab itself when
 * none remains. TabsFragment's pager adapter sets the isSelected flag.
 */
package com.peldalia.ui.fragments.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldalia.R;
import com.peldalia.utils.Logger;

public class TabFragment extends BaseFragment implements OnBackPressListener {
    private static final String TAG = "com.peldalia.ui.fragments.base.TabFragment";
    private boolean isSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void clearBackStack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            try {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning the tab to
                // its root content. An IllegalStateException from the fragment manager is logged
                // instead of being propagated.
                getChildFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException pException) {
                Logger.e(TAG, pException);
            }
        }
    }

    @Override
    public void configFragment(boolean reset) {
        if(!reset) {
            View view = this.getView();
            if(view != null) {
                view.requestLayout();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // The pop must be immediate so that updateConfig below sees the fragment now on top,
            // not the one being removed.
            getChildFragmentManager().popBackStackImmediate();
            updateConfig();
            return true;
        }
        return false;
    }

    public void updateConfig() {
        //updates header;
        SubFragment baseFragment = (SubFragment)getChildFragmentManager().
                          findFragmentById(R.id.layRootLayout);
        if(baseFragment != null) {
            baseFragment.configFragment(false);
        } else {
           configFragment(false);
        }
    }

    @Override
    protected void replaceFragment(BaseFragment fragment,
                                   boolean addToBackStack) {
        if(fragment instanceof SubFragment) {
            FragmentTransaction transaction = getChildFragmentManager().
                             beginTransaction();
            transaction.replace(R.id.layRootLayout,
                    fragment, "Content");
            if(addToBackStack) {
                transaction.addToBackStack("Content");
            }
            // commitAllowingStateLoss lets the change go through even after state has been saved,
            // at the cost of the change not being restored.
            transaction.commitAllowingStateLoss();
        } else {
            throw new RuntimeException(
                    "Fragment must be extended from SubFragment");
        }
    }

    protected void addFragment(SubFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().
                                  beginTransaction();
        transaction.add(R.id.layRootLayout, fragment, "Content");
        if(addToBackStack) {
            transaction.addToBackStack("Content");
        }
        transaction.commitAllowingStateLoss();
    }

    public void popChildBackStack() {
        getChildFragmentManager().popBackStack();
    }

    public boolean isSelected() {
        return isSelected;
    }

    protected void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
