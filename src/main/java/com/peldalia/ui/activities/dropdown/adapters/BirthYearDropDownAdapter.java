/*
 * Lists years as integers: each row shows the number's decimal text, getValue gives the same
 * number, and a tap returns an Intent whose VALUE_RESULT_ARG extra holds the chosen year.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

public class BirthYearDropDownAdapter extends BaseDropDownAdapter<Integer> {

    public BirthYearDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Integer integer) {
        return integer.toString();
    }

    @Override
    protected int getValue(Integer item) {
        return item;
    }

    @Override
    protected Intent getResult(int position) {
        Integer year = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(VALUE_RESULT_ARG, year);
        return intent;
    }
}
