/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps): not served here, and a map is a
 * renderer. Holds the bitmap of a marker icon.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
