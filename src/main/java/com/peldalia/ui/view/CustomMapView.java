/*
 * Map view that, once given a parent, keeps that parent from taking over its touch gestures. On
 * finger down it asks the parent not to intercept touch events, and on finger up it allows
 * interception again, so drags inside the map pan the map instead of scrolling an enclosing
 * container. Without a parent, touches pass through unchanged.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class CustomMapView extends MapView {

    private ViewParent mParent;

    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomMapView(Context context, GoogleMapOptions googleMapOptions) {
        // Sets useViewLifecycleInFragment(true) on the given options before passing them on.
        super(context, googleMapOptions.useViewLifecycleInFragment(true));
    }

    public void setParent(ViewParent parent) {
        mParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The request flag is set on the parent before the map handles the event, so the parent
        // already leaves the rest of the gesture alone.
        if (mParent != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mParent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    mParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
