/*
 * Lists every available chart parameter with a checkbox and a colour, and reports the full list to
 * a callback whenever data is set or a box is toggled. setData takes the available parameters plus
 * the saved selection. It gives each parameter a colour by its position and marks it checked when
 * the selection holds the same type. Each holder reports toggles back to this adapter, which
 * writes the flag into the parameter object itself.
 */
package com.peldalia.ui.fragments.diary.measurements.charts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasureChartParameters;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasuresChartParameter;
import com.peldalia.ui.fragments.diary.measurements.charts.adapter.holders.ChartParameterViewHolder;
import com.peldalia.ui.utils.Color;

import java.util.List;

public class ChartParametersAdapter extends RecyclerView.Adapter<ChartParameterViewHolder>
        implements ChartParameterViewHolder.OnParamItemListener  {

    public interface ParametersAdapterCallback {

        void onAdapterParametersChanged(List<MeasuresChartParameter> params);

    }

    private LayoutInflater mInflater;

    private List<MeasuresChartParameter> mParameters;
    private ParametersAdapterCallback mCallback;

    public ChartParametersAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ChartParameterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chart_parameter_item_layout, parent, false);
        // The adapter is each holder's listener, so toggles come back to
        // onParamItemCheckedChanged.
        return new ChartParameterViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ChartParameterViewHolder holder, int position) {
        MeasuresChartParameter param = mParameters.get(position);
        holder.setChecked(param.isChecked());
        holder.setColor(param.getColor());
        holder.setChartParameter(param);
    }

    @Override
    public int getItemCount() {
        return mParameters != null ? mParameters.size() : 0;
    }

    public void setData(List<MeasuresChartParameter> params, MeasureChartParameters selectedParams) {
        if (mParameters != null) {
            mParameters.clear();
        }

        mParameters = params;

        // Colours follow list order: the first parameter gets Color.getColor(0), the second
        // Color.getColor(1), and so on, so reordering the list changes colours.
        int index = 0;
        for (MeasuresChartParameter param : mParameters) {
            param.setColor(Color.getColor(index));
            index += 1;

            // Matching is by measure type, so a selection read from JSON, whose objects differ
            // from these, still checks the right rows. selectedParams must not be null.
            boolean isChecked = selectedParams.contains(param);
            param.setChecked(isChecked);
        }

        notifyDataSetChanged();

        // Called after the redraw and passes the same list object the adapter keeps.
        if (mCallback != null) {
            mCallback.onAdapterParametersChanged(mParameters);
        }
    }

    public void setCallback(ParametersAdapterCallback callback) {
        mCallback = callback;
    }

    public List<MeasuresChartParameter> getParameters() {
        return mParameters;
    }

    @Override
    public void onParamItemCheckedChanged(MeasuresChartParameter parameter, boolean isChecked) {
        // The flag changes on the shared object, so the list passed to the callback already
        // reflects it without any rebuilding.
        parameter.setChecked(isChecked);
        if (mCallback != null) {
            mCallback.onAdapterParametersChanged(mParameters);
        }
    }
}
