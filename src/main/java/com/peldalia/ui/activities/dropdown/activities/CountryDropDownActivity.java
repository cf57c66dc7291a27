/*
 * Lists every Country value by its localized name for single selection and returns the chosen
 * country to the caller. initData builds and sorts the items, and getSelectedItemPosition then
 * searches that same sorted list, so it depends on the base onCreate calling initData first. The
 * caller passes the current country's code and turns the result back into a Country with
 * getCountry.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.peldalia.R;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.CountryDropDownAdapter;
import com.peldalia.ui.activities.dropdown.adapters.CountryDropDownAdapter.CountryItem;
import com.peldalia.ui.utils.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryDropDownActivity extends BaseDropDownActivity {

    private CountryDropDownAdapter mAdapter;

    private List<CountryItem> mItems;

    @Override
    protected int getSelectedItemPosition() {
        // No code in the launch Intent means no preselected row.
        final String currentCode = getIntent().getStringExtra(SELECTED_VALUE_ARG);
        if (currentCode == null) {
            return -1;
        }
        int position = 0;
        // The position is counted in the sorted order the adapter shows.
        for (CountryItem item : mItems) {
            if (item.getCode() == null || item.getCode().equals(currentCode)) {
                return position;
            } else {
                ++position;
            }
        }
        return -1;
    }

    @Override
    protected void initData() {
        mItems = new ArrayList<>();
        for (Country country : Country.values()) {
            // Names are resolved from string resources at runtime, so the sort below follows the
            // device language.
            final String name = getString(country.getStringRes());
            mItems.add(new CountryItem(country.getCode(), name, country.getIndex()));
        }
        // Items without a code are placed last, the rest sorted by name
        Collections.sort(mItems, new Comparator<CountryItem>() {
            @Override
            public int compare(final CountryItem o1, final CountryItem o2) {
                if (o1.getCode() == null) {
                    return 1;
                } else if (o2.getCode() == null) {
                    return -1;
                } else {
                    // Case is ignored, so names that differ only in case compare equal and keep
                    // their relative order, because Collections.sort is stable.
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            }
        });

        // The adapter receives the same list instance that is later searched for the selected
        // position.
        mAdapter.setItems(mItems);
    }

    @Override
    protected BaseDropDownAdapter<?> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new CountryDropDownAdapter(this);
        }
        return mAdapter;
    }

    /**
     * The country is sent as its code. Null sends nothing, which gives no preselection.
     */
    public static Intent getIntent(final Context context, final Country selectedCountry) {
        final Intent intent = new Intent(context, CountryDropDownActivity.class);
        if (selectedCountry != null) {
            intent.putExtra(SELECTED_VALUE_ARG, selectedCountry.getCode());
        }
        return intent;
    }

    public static Country getCountry(Intent intent) {
        return Country.getByCode(intent.getStringExtra("value_result_arg"));
    }

    @StringRes
    @Override
    protected int getTitleRes() {
        return R.string.country_caption;
    }
}
