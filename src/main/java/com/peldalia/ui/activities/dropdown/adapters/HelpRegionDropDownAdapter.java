/*
 * Lists Region objects by name; a tap returns an Intent holding the whole Region under
 * VALUE_RESULT_ARG rather than a code.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;

import com.peldalia.datalayer.models.help.Region;

public class HelpRegionDropDownAdapter extends BaseDropDownAdapter<Region> {

    public HelpRegionDropDownAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getText(Region region) {
        return region.getName();
    }

    @Override
    protected int getValue(Region region) {
        return -1;
    }

    @Override
    protected Intent getResult(int position) {
        Region region = getItem(position);
        Intent intent = new Intent();
        intent.putExtra(VALUE_RESULT_ARG, region);
        return intent;
    }

    /**
     * Linear scan returning the first region whose server id equals serverId ignoring case, or -1
     * if none does; a null serverId never matches, since equalsIgnoreCase returns false for null.
     */
    public int getPosition(String serverId) {
        int position = 0;
        for(Region region: getItems()) {
            if(region.getServerId().equalsIgnoreCase(serverId)) {
                return position;
            }
            position++;
        }
        return -1;
    }
}
