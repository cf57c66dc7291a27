/*
 * Lists app language options in the shared chooser. Each wrapped language is labelled by looking
 * up its title string resource, and the base adapter handles filtering, binding and clicks.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.ui.activities.choosers.activities.AppLanguageChooserActivity;

public class AppLanguageChooserAdapter extends BaseChooseAdapter<AppLanguageChooserActivity.AppLanguageParcelableWrapper>{

    public AppLanguageChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(AppLanguageChooserActivity.AppLanguageParcelableWrapper item) {
        // The label is resolved on every bind and filter pass, so it follows the context's current
        // resources.
        return getContext().getString(item.getAppLanguage().getTitleRes());
    }

}
