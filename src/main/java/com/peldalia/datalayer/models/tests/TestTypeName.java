/*
 * Marker interface adding nothing to Parcelable; Test and TestType implement it.
 */
package com.peldalia.datalayer.models.tests;

import android.os.Parcelable;

public interface TestTypeName extends Parcelable {
}
