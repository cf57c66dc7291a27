/*
 * Lets the user pick a country from every Country value, with names shown in the current locale
 * and sorted alphabetically, and logs an analytics screen chosen by which class opened it.
 * getIntent stores the opener's Class as an extra, and onCreate maps it to one of six screen
 * events. loadData builds a parcelable CountryItem for each country, sorts the items and hands
 * them to the adapter. getCountry turns the chosen item's code back into a Country. loadData uses
 * mAdapter unchecked, so getAdapter must already have created it.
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
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.CountryChooserAdapter;
import com.peldalia.ui.activities.settings.SettingsActivity;
import com.peldalia.ui.activities.tools.discrimination.SendDiscriminationActivity;
import com.peldalia.ui.activities.tools.interraptions.SendInterruptionsActivity;
import com.peldalia.ui.fragments.base.registration.RegistrationQuestionnaireFragment;
import com.peldalia.ui.fragments.base.settings.LanguagesFragment;
import com.peldalia.ui.fragments.base.settings.ProfileSettingsFragment;
import com.peldalia.ui.utils.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryChooserActivity extends ChooseActivity {

    /**
     * Extra key for the opener's Class object, carried as a Serializable.
     */
    private static final String INITIATOR_ARG = "initiator_arg";
    private CountryChooserAdapter mAdapter;

    public static Intent getIntent(Context context, Class initiator) {
        // Builds a plain intent rather than using the base class helper, so no arguments bundle is
        // attached and loadData does not need one.
        Intent intent = new Intent(context, CountryChooserActivity.class);
        if (initiator != null)
            intent.putExtra(INITIATOR_ARG, initiator);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Class initiatorClass = (Class) intent.getSerializableExtra(INITIATOR_ARG);
        // The classes are compared by identity; each of the six known initiators maps to its own
        // screen, and an unknown class sends nothing.
        if (initiatorClass != null) {
            if (initiatorClass == SendDiscriminationActivity.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_DISCRIMINATION_COUNTRY);
            } else if (initiatorClass == RegistrationQuestionnaireFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.REGISTRATION_STEP_3_SELECT_COUNTRY);
            } else if (initiatorClass == ProfileSettingsFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_PROFILE_SELECT_COUNTRY);
            } else if (initiatorClass == SettingsActivity.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.SETTINGS_SELECT_COUNTRY);
            } else if (initiatorClass == LanguagesFragment.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.LANGUAGE_AND_COUNTRY_SELECTION_SELECT_COUNTRY);
            } else if (initiatorClass == SendInterruptionsActivity.class) {
                App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_INTERRUPTION_COUNTRY);
            }
        }
    }


    @Override
    protected void loadData(Bundle extras) {
        List<CountryItem> list = new ArrayList<>();

        for (Country country : Country.values()) {
            // The name is resolved from the country's string resource here, so the list and the
            // sort order follow the current locale.
            String countryName = getString(country.getStringRes());
            list.add(new CountryItem(country.getCode(), countryName, country.getIndex()));
        }

        // Items with a null code sort after every item that has a code; all others are ordered by
        // localized name, ignoring case.
        Collections.sort(list, new Comparator<CountryItem>() {

            @Override
            public int compare(CountryItem lhs, CountryItem rhs) {
                // A null-coded item on the left is reported as greater, which pushes it toward the
                // end.
                if (lhs.getCode() == null)
                    return 1;

                if (rhs.getCode() == null)
                    return -1;

                // For example, "austria" against "Belgium" compares as "a" before "b", so Austria
                // comes first despite the case difference.
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        mAdapter.setAllItems(list);
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new CountryChooserAdapter(this);

        return mAdapter;
    }

    public static Country getCountry(Intent result) {
        // Expects the result_arg extra to hold a CountryItem; only its code is used, and
        // Country.getByCode maps it back to the enum value.
        CountryItem countryItem = result.getParcelableExtra("result_arg");
        return Country.getByCode(countryItem.getCode());
    }

    @Override
    protected int getTitleRes() {
        return R.string.country_caption;
    }

    /**
     * A parcelable list item holding a country's code, display name and index, so the selection
     * can be returned in the result intent.
     */
    public static class CountryItem implements Parcelable {
        private String mCode;
        private String mName;
        private int mIndex;

        public CountryItem(String code, String name, int index) {
            mCode = code;
            mName = name;
            mIndex = index;
        }

        /**
         * Fields are read in the same order writeToParcel writes them: code, name, then index.
         * Changing one side breaks the other.
         */
        protected CountryItem(Parcel in) {
            mCode = in.readString();
            mName = in.readString();
            mIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCode);
            dest.writeString(mName);
            dest.writeInt(mIndex);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CountryItem> CREATOR = new Creator<CountryItem>() {
            @Override
            public CountryItem createFromParcel(Parcel in) {
                return new CountryItem(in);
            }

            @Override
            public CountryItem[] newArray(int size) {
                return new CountryItem[size];
            }
        };

        public String getCode() {
            return mCode;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }
    }
}
