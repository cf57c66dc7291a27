/*
 * Row that shows a date as text and makes the whole row clickable. A tap is reported to the
 * listener without any position or date, so the listener decides what happens next. Unlike the
 * other holders, its value is set through setDate and not through setParameterData.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.ui.activities.tests.adapters.NewTestParameterCallback;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class NewTestDateValueViewHolder extends NewTestBaseParameterViewHolder implements View.OnClickListener {

    @BindView(R.id.tvDate)
    TextView tvDate;

    private NewTestParameterCallback mListener;

    public NewTestDateValueViewHolder(View view, NewTestParameterCallback listener) {
        super(view);

        mListener = listener;
        ButterKnife.bind(this, view);
        // The listener is set on the row view itself, so a tap anywhere in the row counts, not
        // only a tap on the text.
        view.setOnClickListener(this);
    }

    public void setDate(DateTime date) {
        // The text view's own context is passed so DateUtils can format the date for display.
        tvDate.setText(DateUtils.toTestShortItemDateString(tvDate.getContext(), date));
    }

    @Override
    public void onClick(View v) {
        if(mListener != null) {
            mListener.onDateClicked();
        }
    }
}
