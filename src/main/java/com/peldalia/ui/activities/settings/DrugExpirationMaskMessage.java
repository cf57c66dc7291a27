/*
 * Lists the selectable expiration reminder messages, each tied to a string resource. The settings
 * spinner shows them in declaration order, so an ordinal equals a spinner position, and the last
 * entry, MASK_CUSTOM_MESSAGE, enables free text.
 */
package com.peldalia.ui.activities.settings;

import com.peldalia.R;

public enum DrugExpirationMaskMessage {
    MASK_MESSAGE_0(R.string.drug_end_mask_message_0),
    MASK_MESSAGE_1(R.string.drug_end_mask_message_1),
    MASK_MESSAGE_2(R.string.drug_end_mask_message_2),
    MASK_MESSAGE_3(R.string.drug_end_mask_message_3),
    MASK_MESSAGE_4(R.string.drug_end_mask_message_4),
    MASK_CUSTOM_MESSAGE(R.string.drugsendsettings_maskmessages_custommessage);

    private int mStrRes;

    DrugExpirationMaskMessage(int res) {
        mStrRes = res;
    }

    public int getStrRes() {
        return mStrRes;
    }
}
