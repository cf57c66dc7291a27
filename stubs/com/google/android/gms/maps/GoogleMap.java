/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps): not served here, and a map is a
 * renderer. Keeps the markers added and the camera; a camera update applies at once and, when the
 * animation would end (ANIMATION_MS later), calls the camera listeners (move started, move, idle)
 * on the main thread. The visible region is worked out in Web Mercator
 * from the camera and the map view's size (256 dp a world at zoom 0; a view not yet laid out
 * counts as 256 x 256 dp).
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final long ANIMATION_MS = 300;

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean mMyLocationEnabled;
    private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    /**
     * Only records the flag, so no location dot is drawn and no permission is checked; the
     * library's map throws SecurityException here when location permission has not been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mOnCameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    /**
     * No touch ever reaches this map, so the listener kept here is never called, whereas the
     * library's map calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Unlike the library, this accepts a call from any thread. A bounds update on a map view with
     * no size yet is fitted to 256 dp rather than throwing IllegalStateException.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.mBounds != null) {
            mCameraPosition = fit(update.mBounds, update.mPadding);
        } else {
            mCameraPosition = new CameraPosition(update.mTarget, clampZoom(update.mZoom));
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread animation = new Thread(() -> {
            try {
                Thread.sleep(ANIMATION_MS);
            } catch (InterruptedException e) {
                return;
            }
            main.post(this::cameraMoved);
        });
        animation.setDaemon(true);
        animation.start();
    }

    /**
     * Each update fires the three listeners once, back to back, after the delay. The library's map
     * calls move-started when the movement begins and onCameraMove repeatedly while it lasts.
     */
    private void cameraMoved() {
        if (mOnCameraMoveStartedListener != null) {
            mOnCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        if (mOnCameraMoveListener != null) {
            mOnCameraMoveListener.onCameraMove();
        }
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    }

    public Projection getProjection() {
        double world = worldSize(mCameraPosition.zoom);
        double centerX = toX(mCameraPosition.target.longitude);
        double centerY = toY(mCameraPosition.target.latitude);
        double halfWidth = width() / 2.0 / world;
        double halfHeight = height() / 2.0 / world;
        double west = -180;
        double east = 180;
        if (halfWidth < 0.5) {
            west = new LatLng(0, (centerX - halfWidth) * 360.0 - 180.0).longitude;
            east = new LatLng(0, (centerX + halfWidth) * 360.0 - 180.0).longitude;
        }
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(toLatitude(Math.min(1, centerY + halfHeight)), west),
                new LatLng(toLatitude(Math.max(0, centerY - halfHeight)), east));
        return new Projection(new VisibleRegion(bounds));
    }

    /**
     * The camera that shows the bounds, less the padding on each side, as closely as it can.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (west > east) {
            east += 360.0;
        }
        double spanX = (east - west) / 360.0;
        double north = toY(bounds.northeast.latitude);
        double south = toY(bounds.southwest.latitude);
        double spanY = south - north;
        double base = worldSize(0);
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(Math.max(1, width() - 2 * padding) / (base * spanX)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(Math.max(1, height() - 2 * padding) / (base * spanY)));
        }
        LatLng center = new LatLng(toLatitude((north + south) / 2.0), (west + east) / 2.0);
        return new CameraPosition(center, clampZoom((float) zoom));
    }

    private int width() {
        int width = mMapView.getWidth();
        return width > 0 ? width : (int) worldSize(0);
    }

    private int height() {
        int height = mMapView.getHeight();
        return height > 0 ? height : (int) worldSize(0);
    }

    private double worldSize(double zoom) {
        return 256.0 * mMapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static double toX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double toY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    private static double toLatitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
