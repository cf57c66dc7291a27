/*
 * Lists Country values labelled from their string resources; a tap returns the country's code
 * under VALUE_RESULT_ARG, and getPosition finds the row of a given country.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

import com.peldalia.ui.utils.Country;

public class HelpCountryDropDownAdapter extends BaseDropDownAdapter<Country> {

    public HelpCountryDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Country country) {
        return getContext().getString(country.getStringRes());
    }

    @Override
    protected int getValue(Country country) {
        return country.getIndex();
    }

    @Override
    protected Intent getResult(int position) {
        Country country = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(VALUE_RESULT_ARG, country.getCode());
        return intent;
    }

    /**
     * Matches by equals through List.indexOf, returning -1 when the country is not in the list.
     */
    public int getPosition(Country country) {
        return getItems().indexOf(country);
    }
}
