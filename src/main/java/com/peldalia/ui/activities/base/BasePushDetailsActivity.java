/*
 * Same as BaseActivity, except it reports isModal as true and keeps hasProtection true.
 */
package com.peldalia.ui.activities.base;

public abstract class BasePushDetailsActivity extends BaseActivity {

    @Override
    public boolean hasProtection() {
        return true;
    }

    @Override
    public boolean isModal() {
        return true;
    }

}
