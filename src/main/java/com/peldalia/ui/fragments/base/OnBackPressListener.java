/*
 * Lets a fragment consume a back press, returning true when handled.
 */
package com.peldalia.ui.fragments.base;

public interface OnBackPressListener {
    boolean onBackPressed();
}
