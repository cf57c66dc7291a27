package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.peldalia.R;

/**
 * Row that hides an action panel (child R.id.layMenu) under its surface (child R.id.layItem).
 * The panel is placed at the end edge and stays invisible while the row is closed. open slides the
 * surface aside by the panel's width and shows the panel, close slides the surface back.
 */
public class SwipeLayout extends FrameLayout {

    private static final long ANIMATION_DURATION_MILLIS = 200;

    private View mMenu;
    private View mSurface;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenu = findViewById(R.id.layMenu);
        mSurface = findViewById(R.id.layItem);
        if (mMenu != null && mMenu.getParent() == this) {
            LayoutParams params = (LayoutParams) mMenu.getLayoutParams();
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            mMenu.setLayoutParams(params);
        }
        if (mMenu != null) {
            mMenu.setVisibility(INVISIBLE);
        }
        if (mSurface != null) {
            // The surface is drawn over the panel whatever the children's order.
            mSurface.bringToFront();
        }
    }

    public void open(boolean animated) {
        if (mMenu == null || mSurface == null) {
            return;
        }
        mMenu.setVisibility(VISIBLE);
        int width = mMenu.getWidth();
        // The panel sits at the end edge, which is the left one in right-to-left layouts.
        float translation = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? width : -width;
        mSurface.animate().cancel();
        if (animated) {
            mSurface.animate().translationX(translation).setDuration(ANIMATION_DURATION_MILLIS).start();
        } else {
            mSurface.setTranslationX(translation);
        }
    }

    public void close(boolean animated) {
        if (mMenu == null || mSurface == null) {
            return;
        }
        mSurface.animate().cancel();
        if (animated) {
            mSurface.animate().translationX(0).setDuration(ANIMATION_DURATION_MILLIS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mMenu.setVisibility(INVISIBLE);
                        }
                    }).start();
        } else {
            mSurface.setTranslationX(0);
            mMenu.setVisibility(INVISIBLE);
        }
    }
}
