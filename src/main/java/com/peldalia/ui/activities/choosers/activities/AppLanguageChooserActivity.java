/*
 * Lets the user pick an application language from the list that LocaleUtils provides, and logs an
 * analytics screen chosen by whichever class opened it. The caller builds the launch intent with
 * getIntent, optionally naming itself as initiator. onCreate reads that class back to pick the
 * screen event, and loadData wraps each AppLanguage so it can be parcelled and hands the list to
 * the adapter. getAppLanguageResult unwraps the chosen item from the returned intent. loadData
 * uses mAdapter directly, so it relies on getAdapter having created the adapter first.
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
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.AppLanguageChooserAdapter;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.fragments.base.settings.LanguagesFragment;

import java.util.ArrayList;
import java.util.List;

public class AppLanguageChooserActivity extends ChooseActivity {

    /**
     * Extra key for the opener's Class object, which is Serializable and so can be put straight
     * into the intent.
     */
    private static final String INITIATOR_ARG = "initiator_arg";
    private AppLanguageChooserAdapter mAdapter;

    public static Intent getIntent(Context context, Class initiator) {
        Intent intent = getIntent(context, AppLanguageChooserActivity.class, null, false);
        // With a null initiator no extra is added, and onCreate then sends no screen event.
        if (initiator != null)
            intent.putExtra(INITIATOR_ARG, initiator);
        return intent;
    }

    public static AppLanguage getAppLanguageResult(Intent result) {
        // The result must carry the result_arg extra; without it wrapper is null and
        // getAppLanguage() throws.
        AppLanguageParcelableWrapper wrapper = result.getParcelableExtra("result_arg");

        return wrapper.getAppLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Class valueClass = (Class) intent.getSerializableExtra(INITIATOR_ARG);
        // The classes are compared by identity, and only SettingsActivity and LanguagesFragment
        // map to screen events; any other initiator sends nothing.
        if (valueClass != null) {
            if (valueClass == SettingsActivity.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.SETTINGS_SELECT_LANGUAGE);
            } else if (valueClass == LanguagesFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.LANGUAGE_AND_COUNTRY_SELECTION_SELECT_LANGUAGE);
            }
        }
    }

    @Override
    protected void loadData(Bundle extras) {
        LocaleUtils localeUtils = new LocaleUtils(this);
        List<AppLanguage> allLanguagesList = localeUtils.getAppLanguagesList();
        List<AppLanguageParcelableWrapper> list = new ArrayList<>();

        // Each language is wrapped because the adapter's items have to be Parcelable to come back
        // through the result intent.
        for (AppLanguage appLanguage : allLanguagesList)
            list.add(new AppLanguageParcelableWrapper(appLanguage));

        mAdapter.setAllItems(list);
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new AppLanguageChooserAdapter(this);

        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.choose_application_language;
    }

    /**
     * Makes an AppLanguage parcelable by writing only its tag and rebuilding it with
     * AppLanguage.getByTag on read, so the value is restored from its tag alone.
     */
    public static class AppLanguageParcelableWrapper implements Parcelable {
        private AppLanguage mAppLanguage;

        public AppLanguageParcelableWrapper(AppLanguage appLanguage) {
            mAppLanguage = appLanguage;
        }

        protected AppLanguageParcelableWrapper(Parcel in) {
            // Reads the single string written by writeToParcel; the two must stay in step.
            mAppLanguage = AppLanguage.getByTag((in.readString()));
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mAppLanguage.getTag());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AppLanguageParcelableWrapper> CREATOR = new Creator<AppLanguageParcelableWrapper>() {
            @Override
            public AppLanguageParcelableWrapper createFromParcel(Parcel in) {
                return new AppLanguageParcelableWrapper(in);
            }

            @Override
            public AppLanguageParcelableWrapper[] newArray(int size) {
                return new AppLanguageParcelableWrapper[size];
            }
        };

        public AppLanguage getAppLanguage() {
            return mAppLanguage;
        }
    }
}
