/*
 * Binds one RecyclerView row for a chart parameter. The row shows a colour swatch, a caption with
 * the parameter's latest value converted to display units, the date of that value, and a selection
 * checkbox. A toggle from the checkbox itself or from a tap anywhere on the row is passed to the
 * listener together with the bound parameter. The adapter can call setChecked to change the box
 * without reporting it. Toggles that happen before setChartParameter has run are not forwarded.
 */
package com.peldalia.ui.fragments.diary.measurements.charts.adapter.holders;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;
import com.peldalia.ui.utils.Color;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.ui.utils.UnitsUtils;
import com.peldalia.utils.DateUtils;

public class ChartParameterViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private static final int DECIMAL_PLACES = 1;
    private static final String NAME_PATTERN = "%s %s %s";
    /**
     * Filled as name, feet value, foot symbol, inch value, inch symbol when a height converts to
     * two numbers.
     */
    private static final String HEIGHT_TWO_PARAMS_NAME_PATTERN = "%s %s %s %s %s";
    /**
     * Filled as name, first value, "/", second value, unit, so a reading shows as both numbers
     * split by a slash.
     */
    private static final String PRESSURE_NAME_PATTERN = "%s %s/%s %s";

    private ImageView imgColor;
    private TextView tvParamName;
    private TextView tvSummary;

    private CheckBox chbSelected;
    private final OnParamItemListener mListener;
    private MeasuresChartParameter mParameter;

    /**
     * The checkbox and the whole row both report to this holder, and the listener is fixed for the
     * holder's lifetime.
     */
    public ChartParameterViewHolder(View itemView, OnParamItemListener listener) {
        super(itemView);
        imgColor = (ImageView) itemView.findViewById(R.id.imgColor);
        tvParamName = (TextView) itemView.findViewById(R.id.tvParamName);
        tvSummary = (TextView) itemView.findViewById(R.id.tvSummary);
        mListener = listener;

        chbSelected = (CheckBox) itemView.findViewById(R.id.chbSelected);
        chbSelected.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(this);
    }

    public void setChartParameter(MeasuresChartParameter parameter) {

        mParameter = parameter;

        Resources resources = imgColor.getResources();
        String name = resources.getString(parameter.getType().getCaptionRes());
        String unit = UnitsUtils.getUnitCaption(imgColor.getContext(), parameter.getType());

        String nameText;

        // Holds one or two converted numbers. The blood pressure branch always reads values[1],
        // and the height branch reads it only when two numbers come back.
        float[] values = UnitsUtils.getConvertedValue(imgColor.getContext(), parameter.getType(), parameter.getLastFirstValue(), parameter.getLastSecondValue());

        if (parameter.getType().equals(Measure.Type.BLOOD_PRESSURE)) {
            // Both numbers go through StringUtils.round with 2 before being formatted to
            // DECIMAL_PLACES. The other branches format the raw converted values.
            nameText = String.format(PRESSURE_NAME_PATTERN,
                    name,
                    StringUtils.unitToString(StringUtils.round(values[0], 2), DECIMAL_PLACES),
                    StringUtils.unitToString(StringUtils.round(values[1], 2), DECIMAL_PLACES),
                    unit);
        } else if (parameter.getType().equals(Measure.Type.HEIGHT) && values.length == 2) {
            // Feet and inches are each followed by their own symbol, so the unit caption fetched
            // above is not used on this path.
            String footLabel = imgColor.getResources().getString(R.string.units_length_symbol_foot);
            String inchLabel = imgColor.getResources().getString(R.string.units_length_symbol_inch);
            nameText = String.format(HEIGHT_TWO_PARAMS_NAME_PATTERN, name,
                    StringUtils.unitToString(values[0], DECIMAL_PLACES),
                    footLabel,
                    StringUtils.unitToString(values[1], DECIMAL_PLACES),
                    inchLabel);
        } else {
            // Default case shows only the first converted value and the unit. Any second value is
            // ignored.
            nameText = String.format(NAME_PATTERN, name,
                    StringUtils.unitToString(values[0], DECIMAL_PLACES),
                    unit);
        }

        tvParamName.setText(nameText);
        String dateString = DateUtils.toChartParameterDateString(tvParamName.getContext(), parameter.getDate());
        tvSummary.setText(dateString);
    }

    public void setChecked(boolean checked) {
        // Detaching the listener first stops this programmatic change, such as restoring state on
        // rebind, from being reported as a user toggle. Reattaching restores normal reporting.
        chbSelected.setOnCheckedChangeListener(null);
        chbSelected.setChecked(checked);
        chbSelected.setOnCheckedChangeListener(this);
    }

    public void setColor(Color color) {
        imgColor.setImageResource(color.getDrawableRes());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Toggles with no listener, or before a parameter is bound, are dropped.
        if (mListener != null && mParameter != null) {
            mListener.onParamItemCheckedChanged(mParameter, checked);
        }
    }

    @Override
    public void onClick(View view) {
        // Flipping the checkbox fires onCheckedChanged, so a row tap reaches the listener by the
        // same path as a checkbox tap.
        chbSelected.setChecked(!chbSelected.isChecked());
    }

    public interface OnParamItemListener {

        void onParamItemCheckedChanged(MeasuresChartParameter parameter, boolean checked);

    }

}
