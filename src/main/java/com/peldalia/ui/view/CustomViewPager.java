/*
 * ViewPager that, when a NestedScrollView has been given through setParent, asks that parent on
 * each touch down and touch up to stop intercepting the gesture, so this pager keeps handling the
 * swipe.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

	private View mParent;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(View mParent) {
		this.mParent = mParent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			if (mParent != null) {
				if (mParent instanceof NestedScrollView) {
					((NestedScrollView) mParent).requestDisallowInterceptTouchEvent(true);
				}
			}
		}

		// The superclass result is discarded and true is always returned, so this view always
		// claims the touch stream and keeps receiving the gesture's later events.
		super.dispatchTouchEvent(ev);

		return true;
	}
}
