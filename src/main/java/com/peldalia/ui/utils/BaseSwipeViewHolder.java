/*
 * View holder for rows wrapped in a SwipeLayout: the constructor finds the swipe container and the
 * item view, and a long press on the item opens the swipe with animation, while close and
 * closeAnimated shut it.
 */
package com.peldalia.ui.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.view.SwipeLayout;

public class BaseSwipeViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    private SwipeLayout mSwipeLayout;

    public BaseSwipeViewHolder(View itemView) {
        super(itemView);
        mSwipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        itemView.findViewById(R.id.layItem).setOnLongClickListener(this);
    }

    public void close() {
        this.mSwipeLayout.close(false);
    }

    public void closeAnimated() {
        this.mSwipeLayout.close(true);
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.layItem) {
            mSwipeLayout.open(true);
            // Returning true marks the long press as consumed.
            return true;
        }
        return false;
    }
}
