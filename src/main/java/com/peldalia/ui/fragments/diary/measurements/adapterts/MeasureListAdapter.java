/*
 * Shows a list of measures of one type, inflating a swipeable row for each item and binding its
 * date, id, type and values to it. The click listener is handed to each holder only when that
 * holder is created. So setItemClickListener must be called before the list first lays out its
 * rows, because holders made earlier keep the old listener. setMeasures swaps the backing list and
 * redraws every row.
 */
package com.peldalia.ui.fragments.diary.measurements.adapterts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.ui.fragments.diary.measurements.adapterts.holder.MeasureViewHolder;

import java.util.List;

public class MeasureListAdapter extends RecyclerView.Adapter<MeasureViewHolder> {

    /**
     * One type for every row, passed to each holder so all values are converted and labelled the
     * same way.
     */
    private final Measure.Type mType;

    private OnMeasureItemClickListener mItemClickListener;

    public interface OnMeasureItemClickListener {

        void onMeasureItemClicked(long id);

        void onMeasureItemEditClicked(long id);

        void onMeasureItemDeleteClicked(long id);
    }

    private LayoutInflater mInflater;

    private List<Measure> mMeasures;

    public MeasureListAdapter(Context context, Measure.Type type) {
        mInflater = LayoutInflater.from(context);
        mType = type;
    }

    @Override
    public MeasureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.measure_item_layout, viewGroup, false);
        return new MeasureViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(MeasureViewHolder viewHolder, int i) {
        // Called before rebinding because a recycled holder still carries whatever state it had
        // for its previous row.
        viewHolder.close();
        Measure measure = getItem(i);

        viewHolder.setDate(measure.getDate());
        viewHolder.setId(measure.getId());
        viewHolder.setType(mType);
        viewHolder.setValue(measure.getFirstValue(), measure.getSecondValue());
    }

    public Measure getItem(int position) {
        return mMeasures.get(position);
    }

    @Override
    public int getItemCount() {
        // Zero until setMeasures supplies a list, so the adapter can be attached before any data
        // arrives.
        return mMeasures != null ? mMeasures.size() : 0;
    }

    public void setItemClickListener(OnMeasureItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMeasures(List<Measure> measures) {
        if (mMeasures != null) {
            mMeasures.clear();
        }
        mMeasures = measures;
        notifyDataSetChanged();
    }
}
