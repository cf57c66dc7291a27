/*
 * Swipeable child row for ARV resistance results. It shows the parameter name and, for user data,
 * the names of the selected resistances one per line, or a no-data caption when there are none.
 * Its edit button closes the swipe panel without animation and sends the parameter type to the
 * listener.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.resistance.ResistanceData;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseSwipeTestParameterViewHolder;

import java.util.List;

public class ArvResistanceTestValueViewHolder extends BaseSwipeTestParameterViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.layDivider)
    View layDivider;

    private final TestsAdapter.OnItemClickListener mClickListener;

    public ArvResistanceTestValueViewHolder(View itemView, TestsAdapter.OnItemClickListener listener) {
        super(itemView);
        mClickListener = listener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Set on each bind; while it is null, an edit click does nothing.
     */
    private TestValueName.Type mType;

    @Override
    public void setTestParameterData(TestParameterData testParameterData) {

        mType = testParameterData.getType();
        tvName.setText(testParameterData.getName());
        // Other parameter data leaves tvValue unchanged.
        if(testParameterData instanceof UserParameterData) {
            UserParameterData userParameterData = (UserParameterData)testParameterData;
            List<ResistanceData> resistanceDataList = userParameterData.getSelectedResistances();
            // A null or empty list shows the no-data caption.
            if(resistanceDataList != null && resistanceDataList.size() > 0){
                StringBuilder resistanceString = new StringBuilder();
                ResistanceData resistanceData;
                // Joins the names with a line break between them but none after the last; for
                // example A, B and C give three lines.
                for(int i = 0; i < resistanceDataList.size(); i++) {
                    resistanceData = resistanceDataList.get(i);
                    resistanceString.append(resistanceData.getName());
                    if(i < resistanceDataList.size() - 1){
                        resistanceString.append("\n");
                    }
                }
                String resistanceStr = resistanceString.toString();
                // Names that are all blank leave only whitespace and line breaks, so the trimmed
                // check falls back to the no-data caption; for example two empty names give one
                // line break, which trims to empty.
                if(!resistanceStr.trim().isEmpty()){
                    tvValue.setText(resistanceString.toString());
                } else {
                    tvValue.setText(R.string.arv_resistance_no_data_caption);
                }
            } else {
                tvValue.setText(R.string.arv_resistance_no_data_caption);
            }
        }
    }

    @Override
    public void setIsLast(boolean isLast) {
        layDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btnEdit)
    void onEditClicked(){
        // Unlike the abacavir row, this closes the panel at once, without animation.
        close();
        if (mClickListener != null && mType != null){
            mClickListener.onEditClicked(mType);
        }
    }
}
