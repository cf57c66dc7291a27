/*
 * Gives every registration screen the same toolbar, with a primary-colour background, the toolbar
 * shown, and a back icon as its home button.
 */
package com.peldalia.ui.fragments.base.registration;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;

public class BaseRegistrationFragment extends BaseFragment {

    @Override
    public void configFragment(boolean needSetTitle){
        getToolbar().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
    }

}
