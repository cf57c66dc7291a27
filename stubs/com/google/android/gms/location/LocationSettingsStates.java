/*
 * Stand-in for Play services' location.LocationSettingsStates: Play services (a device app) can't
 * be had here. Only named as the type of LocationSettingsResult's second argument.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
