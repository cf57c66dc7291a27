/*
 * Lists countries held as CountryItem records: a row shows the item's name, getValue gives its
 * index, and a tap returns an Intent carrying the item's code string under VALUE_RESULT_ARG.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

public class CountryDropDownAdapter extends BaseDropDownAdapter<CountryDropDownAdapter.CountryItem> {

    public CountryDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(CountryItem item) {
        return item.getName();
    }

    @Override
    protected int getValue(CountryItem item) {
        return item.getIndex();
    }

    @Override
    protected Intent getResult(int position) {
        // position comes from the tapped row, so it indexes the list passed to setItems.
        CountryItem item = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(VALUE_RESULT_ARG, item.getCode());
        return intent;
    }

    /**
     * Mutable record of a country's code, display name and numeric index; the name feeds the row
     * label, the code feeds the result extra, and the index feeds getValue.
     */
    public static class CountryItem {
        private String mCode;

        private String mName;

        private int mIndex;

        public CountryItem(String code, String name, int index) {
            mCode = code;
            mName = name;
            mIndex = index;
        }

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
