/*
 * Backs a RecyclerView list of chart parameters, each row showing a color swatch, a checkbox and a
 * summary, and keeps the parameter models in step with the rows. setData gives each parameter a
 * color by its position and a checked state from the chart's current selection, then refreshes the
 * list. Row events arrive from ChartParameterViewHolder through the TestChartParameterListener
 * methods here and go to the optional ParametersAdapterCallback: a checkbox toggle writes the
 * model and reports the whole list, and a long press reports the single parameter.
 */
package com.peldalia.ui.fragments.personal.tests.charts.adapters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.chart.TestsChartParameter;
import com.peldalia.ui.fragments.personal.tests.charts.adapters.adapters.holders.ChartParameterViewHolder;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.TestsChartParameters;
import com.peldalia.ui.utils.Color;

import java.util.List;

public class ChartParametersAdapter extends RecyclerView.Adapter<ChartParameterViewHolder> implements ChartParameterViewHolder.TestChartParameterListener {

    /**
     * Optional; every use is guarded by a null check, so events that arrive before setCallback are
     * dropped.
     */
    private ParametersAdapterCallback mCallback;

    public interface ParametersAdapterCallback {
        void onAdapterParametersChanged(List<TestsChartParameter> parameters);
        void onAdapterParameterClicked(TestsChartParameter parameter);
    }

    private List<TestsChartParameter> mParameters;
    private LayoutInflater mInflater;

    public ChartParametersAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public ChartParameterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.chart_parameter_item_layout, parent, false);
        return new ChartParameterViewHolder(root, this);
    }

    @Override
    public void onBindViewHolder(ChartParameterViewHolder holder, int position) {
        // Binding cannot echo back here, because setChecked mutes the checkbox listener while it
        // sets the state.
        TestsChartParameter parameter = mParameters.get(position);
        holder.setChecked(parameter.isChecked());
        holder.setColor(parameter.getColor());
        holder.setChartParameter(parameter);
    }

    @Override
    public int getItemCount() {
        // Zero until setData has run, so the list starts empty.
        return mParameters != null ? mParameters.size() : 0;
    }

    @Override
    public void onParameterCheckedChanged(TestsChartParameter parameter, boolean value) {
        // The model is written first, so the list passed to the callback already carries the new
        // state.
        parameter.setChecked(value);
        if(mCallback != null) {
            mCallback.onAdapterParametersChanged(mParameters);
        }
    }

    @Override
    public void onParameterLongClicked(TestsChartParameter parameter) {
        if(mCallback != null) {
            mCallback.onAdapterParameterClicked(parameter);
        }
    }

    public void setData(List<TestsChartParameter> parameters, TestsChartParameters data) {
        // The previous list is emptied in place before the reference is swapped, so any other
        // holder of that list sees it empty.
        if(mParameters != null) {
            mParameters.clear();
        }

        mParameters = parameters;
        int i = 0;
        // Colors follow list order: the first parameter gets Color.getColor(0), the second
        // Color.getColor(1), and so on. A parameter starts checked only if data contains it.
        for (TestsChartParameter parameter : parameters) {
            parameter.setColor(Color.getColor(i++));
            parameter.setChecked(data.contains(parameter));
        }
        notifyDataSetChanged();
        // Reports the initial selection, so the listener can build its chart without waiting for a
        // user toggle.
        if(mCallback != null) {
            mCallback.onAdapterParametersChanged(mParameters);
        }
    }

    public void setCallback(ParametersAdapterCallback callback) {
        mCallback = callback;
    }

    public List<TestsChartParameter> getParameters() {
        return mParameters;
    }
}
