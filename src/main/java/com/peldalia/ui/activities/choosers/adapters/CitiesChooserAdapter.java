/*
 * Lists cities by name. The source list always gets a synthetic "other city" entry built from a
 * string resource, and that entry survives every typed filter.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.datalayer.models.interaptions.City;

public class CitiesChooserAdapter extends BaseChooseAdapter<City> {

    public CitiesChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(City item) {
        return item.getName();
    }

    @Override
    protected boolean isOther(City item) {
        return item.isOther();
    }

    @Override
    protected City createOther() {
        return getOtherCity(getContext());
    }

    /**
     * Being static, it lets other code build the same "other city" entry without an adapter, with
     * an empty first constructor argument.
     */
    public static City getOtherCity(Context context) {
        return new City("", context.getString(R.string.interruptions_other_city));
    }

    @Override
    protected boolean hasOtherVariant() {
        return true;
    }

}
