/*
 * Receives date-row clicks and custom-parameter additions passed on by NewTestAdapter.
 */
package com.peldalia.ui.activities.tests.adapters;

public interface NewTestAdapterCallback {
    void onDateClicked();
    void onCustomParameterAdded();
}
