/*
 * Edit events that the new-test view holders report to NewTestAdapter. Each position is an index
 * into the test's parameter list, one less than the adapter position because of the date row.
 */
package com.peldalia.ui.activities.tests.adapters;

import java.util.List;

public interface NewTestParameterCallback {

    void onDateClicked();

    void onCustomNameChanged(int position, String name);

    void onCustomMeasureChanged(int position, String measureAlias);

    void onFloatValueChanged(int position, String value);

    void onBooleanValueChanged(int position, boolean isChecked);

    void onVariantsValueChanged(int position, List<String> testValueNameVariants);

    void onClearClicked(int position);

    void onMeasurePositionSelected(int position, int measurePosition, String id);

    void onCustomParameterDeleteClicked(int position);
}
