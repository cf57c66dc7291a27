/*
 * Lets the user pick the language used for content, from the list LocaleUtils provides, and logs
 * an analytics screen chosen by the class that opened it. getIntent optionally stores the opener's
 * Class as an extra. onCreate reads it back to choose a screen event, and loadData wraps every
 * ContentLanguage in a Parcelable wrapper before handing the list to the adapter.
 * getContentLanguageResult unwraps the selection from the result intent. loadData dereferences
 * mAdapter without a check, so getAdapter must have run before it.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.ContentLanguageChooserAdapter;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.settings.LanguagesFragment;

import java.util.ArrayList;
import java.util.List;

public class ContentLanguageChooserActivity extends ChooseActivity {

    /**
     * Extra key for the opener's Class; Class is Serializable, so it can be stored directly in the
     * intent.
     */
    private static final String INITIATOR_ARG = "initiator_arg";
    private ContentLanguageChooserAdapter mAdapter;

    public static Intent getIntent(Context context, Class initiator) {
        Intent intent = getIntent(context, ContentLanguageChooserActivity.class, null, false);
        // A null initiator adds no extra, so onCreate logs nothing.
        if (initiator != null)
            intent.putExtra(INITIATOR_ARG, initiator);

        return intent;
    }

    public static ContentLanguage getContentLanguageResult(Intent result) {
        // Expects the result_arg extra; if it is absent, wrapper is null and the next line throws.
        ContentLanguageParcelableWrapper wrapper = result.getParcelableExtra("result_arg");

        return wrapper.getContentLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Class clazz = (Class) intent.getSerializableExtra(INITIATOR_ARG);
        // Identity comparison: only SettingsActivity and LanguagesFragment have screen events
        // here, and other initiators are silently skipped.
        if (clazz != null) {
            if (clazz == SettingsActivity.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.SETTINGS_SELECT_INFO_LANGUAGE);
            } else if (clazz == LanguagesFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.LANGUAGE_AND_COUNTRY_SELECTION_SELECT_INFO_LANGUAGE);
            }
        }
    }

    @Override
    protected void loadData(Bundle extras) {
        LocaleUtils localeUtils = new LocaleUtils(this);
        List<ContentLanguage> contentLanguages = localeUtils.getContentLanguagesList();

        List<ContentLanguageParcelableWrapper> list = new ArrayList<>();
        // Wrapping lets the chosen language travel back through the result intent as a Parcelable.
        for (ContentLanguage contentLanguage : contentLanguages) {
            list.add(new ContentLanguageParcelableWrapper(contentLanguage));
        }

        mAdapter.setAllItems(list);
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new ContentLanguageChooserAdapter(this);

        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_content_language;
    }

    /**
     * Parcels a ContentLanguage as its tag string only and restores it with
     * ContentLanguage.getByTag, so what comes back is whatever getByTag returns for that tag.
     */
    public static final class ContentLanguageParcelableWrapper implements Parcelable {
        private ContentLanguage mContentLanguage;

        public ContentLanguageParcelableWrapper(ContentLanguage contentLanguage) {
            mContentLanguage = contentLanguage;
        }

        protected ContentLanguageParcelableWrapper(Parcel in) {
            // Must read exactly what writeToParcel writes: one string, the tag.
            mContentLanguage = ContentLanguage.getByTag(in.readString());
        }

        public static final Creator<ContentLanguageParcelableWrapper> CREATOR = new Creator<ContentLanguageParcelableWrapper>() {
            @Override
            public ContentLanguageParcelableWrapper createFromParcel(Parcel in) {
                return new ContentLanguageParcelableWrapper(in);
            }

            @Override
            public ContentLanguageParcelableWrapper[] newArray(int size) {
                return new ContentLanguageParcelableWrapper[size];
            }
        };

        public ContentLanguage getContentLanguage() {
            return mContentLanguage;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mContentLanguage.getTag());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
