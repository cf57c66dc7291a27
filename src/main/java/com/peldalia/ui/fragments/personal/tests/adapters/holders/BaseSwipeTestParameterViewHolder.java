/*
 * Child row holder whose content sits inside the SwipeLayout found by R.id.swipe. A long press on
 * the layItem view opens the swipe panel with animation, and subclasses shut it again through
 * close or closeAnimated.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;

import com.peldalia.R;
import com.peldalia.ui.view.SwipeLayout;

public abstract class BaseSwipeTestParameterViewHolder extends BaseTestParameterViewHolder implements View.OnLongClickListener {

    /**
     * Shared with subclasses; this class never reads it.
     */
    protected static final int DECIMAL_PLACES = 4;
    private SwipeLayout mSwipeLayout;

    public BaseSwipeTestParameterViewHolder(View itemView) {
        super(itemView);
        mSwipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipe);
        // The holder itself is the long-click listener, so onLongClick below receives this view.
        itemView.findViewById(R.id.layItem).setOnLongClickListener(this);
    }

    public void close() {
        mSwipeLayout.close(false);
    }

    public void closeAnimated() {
        mSwipeLayout.close(true);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.layItem:
                mSwipeLayout.open(true);
                break;
            default:
                return false;
        }
        return true;
    }
}
