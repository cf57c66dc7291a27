/*
 * Holds one row of the parameter list and relays its user input to a TestChartParameterListener.
 * The adapter binds it with setChecked, setColor and setChartParameter. Until setChartParameter
 * has run, checkbox and long-press events are ignored because no parameter is attached. A tap
 * anywhere on the row toggles the checkbox, whose change listener then reports the new state,
 * while a long press reports the parameter itself.
 */
package com.peldalia.ui.fragments.personal.tests.charts.adapters.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;
import com.peldalia.ui.utils.Color;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.utils.DateUtils;

import java.util.Locale;

import org.joda.time.DateTime;

public class ChartParameterViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnLongClickListener, View.OnClickListener {

    public interface TestChartParameterListener {
        void onParameterCheckedChanged(TestsChartParameter parameter, boolean value);
        void onParameterLongClicked(TestsChartParameter parameter);
    }

    /**
     * Filled in the order value, measure, date; e.g. the value string "5.25", measure "mg" and a
     * date string give "(5.25 mg, <date string>)".
     */
    private final static String SUMMARY_PATTERN = "(%s %s, %s)";
    /**
     * Passed to StringUtils.unitToString as the number of decimal places for the last value.
     */
    private static final int DECIMAL_PLACES = 4;

    private TextView tvParamName;
    private TextView tvSummary;
    private CheckBox chbSelected;
    private ImageView imgColor;
    private final TestChartParameterListener mListener;
    private TestsChartParameter mParameter;

    public ChartParameterViewHolder(View itemView, TestChartParameterListener listener) {
        super(itemView);
        imgColor = itemView.findViewById(R.id.imgColor);
        tvParamName = itemView.findViewById(R.id.tvParamName);
        tvSummary = itemView.findViewById(R.id.tvSummary);
        mListener = listener;
        chbSelected = itemView.findViewById(R.id.chbSelected);
        chbSelected.setOnCheckedChangeListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void setChartParameter(TestsChartParameter parameter){
        mParameter = parameter;
        setParamName(parameter.getName());
        // The summary shows the parameter's most recent value with its measure and its date.
        setSummary(parameter.getLastDate(), parameter.getLastValue(), parameter.getMeasure());
    }

    private void setParamName(String name) {
        tvParamName.setText(name);
    }

    private void setSummary(DateTime date, float value, String measure) {
        Context ctx = tvSummary.getContext();
        String dateString = DateUtils.toChartParameterDateString(ctx, date);

        String valueString = StringUtils.unitToString(value, DECIMAL_PLACES);

        String summary = String.format(Locale.US, SUMMARY_PATTERN, valueString, measure, dateString);
        tvSummary.setText(summary);
    }

    public void setChecked(boolean b) {
        // The listener is detached while the state is set, so binding never reaches
        // onCheckedChanged and never writes the model or fires the adapter callback; only user
        // changes do.
        chbSelected.setOnCheckedChangeListener(null);
        chbSelected.setChecked(b);
        chbSelected.setOnCheckedChangeListener(this);
    }

    public void setColor(Color color) {
        imgColor.setImageResource(color.getDrawableRes());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A null parameter means the holder has not been bound yet.
        if(mListener != null && mParameter != null) {
            mListener.onParameterCheckedChanged(mParameter, isChecked);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mListener != null && mParameter != null) {
            mListener.onParameterLongClicked(mParameter);
        }
        // Returning true consumes the press, so no click, and so no checkbox toggle, follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The toggle goes through setChecked with the listener attached, so a row tap takes the
        // same path as tapping the checkbox itself.
        chbSelected.setChecked(!chbSelected.isChecked());
    }
}
