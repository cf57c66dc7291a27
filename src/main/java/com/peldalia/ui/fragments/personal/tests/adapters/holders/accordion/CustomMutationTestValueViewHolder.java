/*
 * Shows a test parameter's name and, for user parameters, the chosen custom mutations one per
 * line. Its edit button reports the parameter's type to the adapter listener. setTestParameterData
 * must run before a click, because it fills mType, which onEditClicked needs.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseSwipeTestParameterViewHolder;

import java.util.List;

public class CustomMutationTestValueViewHolder extends BaseSwipeTestParameterViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.layDivider)
    View layDivider;

    /**
     * Null until setTestParameterData runs; onEditClicked does nothing while it is null.
     */
    private TestValueName.Type mType;
    private final TestsAdapter.OnItemClickListener mClickListener;

    public CustomMutationTestValueViewHolder(View v, TestsAdapter.OnItemClickListener clickListener) {
        super(v);
        mClickListener = clickListener;
        ButterKnife.bind(this, v);
    }

    @Override
    public void setTestParameterData(final TestParameterData testParameterData) {
        mType = testParameterData.getType();
        tvName.setText(testParameterData.getName());
        // Only UserParameterData carries mutations; for any other subtype tvValue is not set here.
        if(testParameterData instanceof UserParameterData){
            List<CustomMutation> mutations = ((UserParameterData)testParameterData).getSelectedCustomMutations();
            if(mutations != null && mutations.size()>0){
                StringBuilder str = new StringBuilder();
                // Puts a line break between names but none after the last one: names A and B give
                // A, a line break, then B.
                for(int i=0;i<mutations.size(); i++){
                    str.append(mutations.get(i).getName());
                    if(i<mutations.size()-1){
                        str.append("\n");
                    }
                }
                String stringText = str.toString();
                // If every name is blank, the joined text trims to empty and the no-data caption
                // is shown, the same as for a null or empty list.
                if(!stringText.trim().isEmpty()){
                    tvValue.setText(stringText);
                }else{
                    tvValue.setText(R.string.arv_mutations_no_data_caption);
                }
            }else{
                tvValue.setText(R.string.arv_mutations_no_data_caption);
            }
        }
    }

    @OnClick(R.id.btnEdit)
    void onEditClicked(){
        // The swipe row is closed before the listener is told, even when no call follows.
        close();
        if(mClickListener != null && mType != null){
            mClickListener.onEditClicked(mType);
        }
    }

    @Override
    public void setIsLast(boolean isLast) {
        layDivider.setVisibility(isLast? View.GONE:View.VISIBLE);
    }
}
