/*
 * Shows one recorded test value in a notification list as name, value and measure. setTestValue
 * picks the display by value type. A value with a custom name is always shown as a number with its
 * custom name and measure. Otherwise the type of its test value name chooses between a number, a
 * number or "not defined", a yes/no caption and the text of a chosen variant. Each branch sets
 * tvName and tvValue and decides whether tvMeasure is visible.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.notification.TestValueNameNotificationData;
import com.peldalia.datalayer.models.tests.notification.TestValueNameVariantNotificationData;
import com.peldalia.datalayer.models.tests.notification.TestValueNotificationData;
import com.peldalia.ui.utils.StringUtils;

public class TestNotificationParamItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Number of decimal places passed to StringUtils.unitToString for every numeric value.
     */
    private static final int DECIMAL_PLACES = 4;

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvMeasure)
    TextView tvMeasure;
    @BindView(R.id.tvValue)
    TextView tvValue;

    public TestNotificationParamItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setTestValue(TestValueNotificationData value) {
        TestValueNameNotificationData valueName = value.getTestValueName();
        // A custom parameter is shown as FLOAT_VALUE whatever its value name holds, and valueName
        // is never read for it; for any other value, valueName must be non-null because its type
        // is read.
        boolean isCustomParam = value.getCustomName() != null;
        TestValueName.Type type = isCustomParam ? TestValueName.Type.FLOAT_VALUE : valueName.getType();
        switch (type) {
            case FLOAT_VALUE: {
                tvValue.setText(StringUtils.unitToString(value.getValue(), DECIMAL_PLACES));
                if (isCustomParam) {
                    tvName.setText(value.getCustomName());
                    tvMeasure.setText(value.getCustomMeasure());
                } else {
                    tvName.setText(valueName.getName());
                    tvMeasure.setText(valueName.getMeasure());
                }
                // Made visible here because other branches hide it, and the same row may be
                // reused.
                tvMeasure.setVisibility(View.VISIBLE);
                break;
            }
            case FLOAT_BOOLEAN_VALUE: {
                tvName.setText(valueName.getName());
                if (value.getValueBoolean()) {
                    // flag true - value not defined
                    tvValue.setText(R.string.not_defined_caption);
                    tvMeasure.setVisibility(View.GONE);
                } else {
                    // flag false - value entered
                    tvValue.setText(StringUtils.unitToString(value.getValue(), DECIMAL_PLACES));
                    tvMeasure.setText(valueName.getMeasure());
                    tvMeasure.setVisibility(View.VISIBLE);
                }

                break;
            }
            case BOOLEAN_VALUE: {
                tvName.setText(valueName.getName());
                // true maps to the positive caption and false to the negative one; there is no
                // measure.
                int valueTextRes = value.getValueBoolean() ? R.string.test_value_positive : R.string.test_value_negative;
                tvValue.setText(valueTextRes);
                tvMeasure.setVisibility(View.GONE);
                break;
            }
            case SINGLE_CHOICE_VALUE: {
                tvName.setText(valueName.getName());
                // search for variant
                String variantId = value.getValueString();
                // Ids are matched ignoring case, and the first match wins. With a null id or no
                // match, tvValue is left empty.
                tvValue.setText(null);
                if (variantId != null) {
                    // The value name's variant list and each server id it reaches must be
                    // non-null, since both are used without a check.
                    for (TestValueNameVariantNotificationData data : valueName.getTestValueNameVariants()) {
                        if (data.getServerId().equalsIgnoreCase(variantId)) {
                            tvValue.setText(data.getValue());
                            break;
                        }
                    }
                }
                tvMeasure.setVisibility(View.GONE);
                break;
            }
            // Any other type leaves all three views as they were from the row's earlier content.
            default:
                break;
        }
    }
}
