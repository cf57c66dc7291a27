/*
 * Radio-choice view for the result of an abacavir or tropism test held in a UserParameterData.
 * setData adds one button per enum constant of the matching test type and checks the stored
 * choice; validate runs readData, which maps the checked button back to a constant and stores it
 * in the same data object that getData returns.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;

public class UserParameterValueDialogView extends LinearLayout {

    @BindView(R.id.rgVariants)
    RadioGroup rgVariants;

    @BindView(R.id.imgValueError)
    View imgValueError;

    private UserParameterData mData;

    public UserParameterValueDialogView(Context context) {
        this(context, null);
    }

    public UserParameterValueDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserParameterValueDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_edit_user_parameters,
                this);
        ButterKnife.bind(this, this);
    }

    /**
     * Always passes; its only effect is copying the selection into the data.
     */
    public boolean validate() {
        readData();
        return true;
    }

    /**
     * Each call appends a full set of buttons to the group without removing earlier ones.
     */
    public void setData(UserParameterData data) {
        mData = data;

        // Any type other than abacavir is handled as tropism; the factory limits callers to these
        // two.
        boolean isAbacavirTest = data.getType().equals(TestValueName.Type.ABAKAVIR_HYPERSENSITIVITY_TEST);

        if (isAbacavirTest) {
            for (int i = 0; i < LocalUser.AbacavirTest.values().length; i++) {
                LocalUser.AbacavirTest test = LocalUser.AbacavirTest.values()[i];
                RadioButton rb = new RadioButton(rgVariants.getContext());
                rb.setText(test.getCaptionRes());
                // The button id is the constant's index, which readData uses to index values():
                // checking the second button gives id 1 and so values()[1].
                rb.setId(i);

                // If the stored choice is null or matches nothing, no button starts checked.
                if (test.equals(data.getSelectedAbacavirTest())) {
                    rb.setChecked(true);
                }
                rgVariants.addView(rb);
            }

        } else {
            for (int i = 0; i < LocalUser.TropismTest.values().length; i++) {
                LocalUser.TropismTest test = LocalUser.TropismTest.values()[i];
                RadioButton rb = new RadioButton(rgVariants.getContext());
                rb.setText(test.getCaptionRes());
                rb.setId(i);

                if (test.equals(data.getSelectedTropismTest())) {
                    rb.setChecked(true);
                }
                rgVariants.addView(rb);
            }
        }
    }

    private void readData() {
        int checkedId = rgVariants.getCheckedRadioButtonId();

        // RadioGroup reports -1 when nothing is checked, and that leaves the stored choice
        // unchanged; ids start at 0, so 0 is a real selection.
        if (checkedId >= 0) {
            if (mData.getType().equals(TestValueName.Type.ABAKAVIR_HYPERSENSITIVITY_TEST)) {
                LocalUser.AbacavirTest test = LocalUser.AbacavirTest.values()[checkedId];
                mData.setSelectedAbacavirTest(test);
            } else {
                LocalUser.TropismTest test = LocalUser.TropismTest.values()[checkedId];
                mData.setSelectedTropismTest(test);
            }
        }
    }

    public UserParameterData getData() {
        return mData;
    }

}
