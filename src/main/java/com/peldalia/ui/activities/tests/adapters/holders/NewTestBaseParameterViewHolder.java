/*
 * Base row holder that records the adapter position passed to setParameterData, so subclasses can
 * report edits against that position; clear is an empty hook that subclasses override to detach
 * listeners and reset their views.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.datalayer.models.tests.NewTestParameterData;

public class NewTestBaseParameterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Precision that subclasses pass to StringUtils.unitToString when turning a float value into
     * field text.
     */
    protected static final int DECIMAL_PLACES = 4;
    private int mPosition;

    public NewTestBaseParameterViewHolder(View itemView) {
        super(itemView);
    }

    public void setParameterData(int position, NewTestParameterData data) {
        mPosition = position;
    }

    public int getParamPosition() {
        return mPosition;
    }

    public void clear() {

    }
}
