/*
 * Lists content language options, labelling each wrapped language by resolving its title string
 * resource through the adapter's context, with filtering and clicks inherited.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.ui.activities.choosers.activities.ContentLanguageChooserActivity;

public class ContentLanguageChooserAdapter extends BaseChooseAdapter<ContentLanguageChooserActivity.ContentLanguageParcelableWrapper> {

    public ContentLanguageChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(ContentLanguageChooserActivity.ContentLanguageParcelableWrapper item) {
        return getContext().getString(item.getContentLanguage().getTitleRes());
    }

}
