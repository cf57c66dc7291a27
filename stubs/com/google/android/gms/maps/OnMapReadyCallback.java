/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): not served here, and a map is
 * a renderer.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
