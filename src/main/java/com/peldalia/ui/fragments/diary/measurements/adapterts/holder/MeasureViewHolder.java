/*
 * Binds one measure row: a date line, a value line whose text depends on the measure type, and
 * edit, delete and whole-row taps forwarded by id to the adapter's listener. The type and the two
 * raw values are stored, and the value text is rebuilt whenever either changes, using UnitsUtils
 * to convert and caption them. Clicks reach the listener only after an id above zero has been set.
 */
package com.peldalia.ui.fragments.diary.measurements.adapterts.holder;

import android.view.View;
import android.widget.TextView;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.ui.fragments.diary.measurements.adapterts.MeasureListAdapter;
import com.peldalia.ui.utils.BaseSwipeViewHolder;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.ui.utils.UnitsUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class MeasureViewHolder extends BaseSwipeViewHolder implements View.OnClickListener {

    private TextView tvDate;
    private TextView tvValue;

    /**
     * Digits after the decimal point in every displayed number.
     */
    private static final int DECIMAL_PLACES = 1;

    private static final String VALUE_PATTERN = "%s %s";
    private static final String PRESSURE_VALUE_PATTERN = "%s/%s %s";
    private static final String HEIGHT_TWO_PARAMS_VALUE_PATTERN = "%s %s %s %s";

    /**
     * Kept alongside the values so updateValueUi can be rerun from either setter.
     */
    private Measure.Type mType;
    private float mFirstValue;
    private float mSecondValue;

    private long mId;

    private final MeasureListAdapter.OnMeasureItemClickListener mListener;

    public MeasureViewHolder(View itemView, MeasureListAdapter.OnMeasureItemClickListener listener) {
        super(itemView);
        mListener = listener;

        tvDate = itemView.findViewById(R.id.tvDate);
        tvValue = itemView.findViewById(R.id.tvValue);

        itemView.findViewById(R.id.btnEdit).setOnClickListener(this);
        itemView.findViewById(R.id.btnDelete).setOnClickListener(this);
        itemView.findViewById(R.id.layItem).setOnClickListener(this);
    }

    public void setDate(DateTime date) {
        tvDate.setText(DateUtils.toMeasureListDate(tvDate.getContext(), date));
    }

    public void setType(Measure.Type type) {
        mType = type;
        // Text is rendered on both setType and setValue. The adapter sets the type first, so the
        // later setValue call draws the final text for the row.
        updateValueUi();
    }

    public void setValue(float first, float second) {
        mFirstValue = first;
        mSecondValue = second;
        updateValueUi();
    }

    private void updateValueUi() {
        // Nothing is drawn until a type is known, because both conversion and caption need it.
        if (mType == null) {
            return;
        }

        float[] convertedValue =
                UnitsUtils.getConvertedValue(tvValue.getContext(), mType, mFirstValue, mSecondValue);
        String measurementSymbol = UnitsUtils.getUnitCaption(tvValue.getContext(), mType);
        String value;

        // Blood pressure shows both converted values as "first/second unit". Each value is first
        // rounded to two places and then formatted with one.
        if (mType.equals(Measure.Type.BLOOD_PRESSURE)) {
            String firstParamValue =
                    StringUtils.unitToString(StringUtils.round(convertedValue[0], 2), DECIMAL_PLACES);
            String secondParamValue =
                    StringUtils.unitToString(StringUtils.round(convertedValue[1], 2), DECIMAL_PLACES);

            value = String.format(PRESSURE_VALUE_PATTERN, firstParamValue, secondParamValue,
                    measurementSymbol);
        } else if (mType.equals(Measure.Type.HEIGHT) && convertedValue.length == 2) {
            String feet =
                    StringUtils.unitToString(convertedValue[0], DECIMAL_PLACES);
            String footSymbol = tvValue.getResources().getString(R.string.units_length_symbol_foot);

            String inches =
                    StringUtils.unitToString(convertedValue[1], DECIMAL_PLACES);
            String inchSymbol = tvValue.getResources().getString(R.string.units_length_symbol_inch);

            value = String.format(HEIGHT_TWO_PARAMS_VALUE_PATTERN, feet, footSymbol, inches, inchSymbol);
        } else {
            // Every other type, and height with a single converted number, shows only the first
            // value followed by the unit caption.
            String pressureValue =
                    StringUtils.unitToString(convertedValue[0], DECIMAL_PLACES);
            value = String.format(VALUE_PATTERN, pressureValue, measurementSymbol);
        }
        tvValue.setText(value);
    }

    public void setId(long id) {
        this.mId = id;
    }

    @Override
    public void onClick(View v) {
        // Delete leaves the row as it is, edit closes it with closeAnimated, and a plain tap
        // closes it with close.
        switch (v.getId()) {
            case R.id.btnDelete: {
                // An id of zero or less means no saved measure is bound, so the callback is
                // skipped.
                if (mListener != null && mId > 0) {
                    mListener.onMeasureItemDeleteClicked(mId);
                }
                break;
            }
            case R.id.btnEdit: {
                if (mListener != null && mId > 0) {
                    mListener.onMeasureItemEditClicked(mId);
                }
                closeAnimated();
                break;
            }
            case R.id.layItem: {
                if (mListener != null && mId > 0) {
                    mListener.onMeasureItemClicked(mId);
                }
                close();
                break;
            }
        }
    }
}
