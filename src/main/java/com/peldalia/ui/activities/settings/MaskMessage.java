/*
 * Message masks offered in the invitation settings spinner, each with its label's string resource;
 * ordinals double as spinner positions, so this order must match the labels.
 */
package com.peldalia.ui.activities.settings;

import com.peldalia.R;

public enum  MaskMessage {
    MASK_MESSAGE_1(R.string.invitation_mask_message_1),
    MASK_MESSAGE_2(R.string.invitation_mask_message_2),
    MASK_MESSAGE_3(R.string.invitation_mask_message_3),
    MASK_MESSAGE_4(R.string.invitation_mask_message_4),
    MASK_CUSTOM_MESSAGE(R.string.drugsendsettings_maskmessages_custommessage);

    private int mStrRes;

    MaskMessage(int strRes) {
        mStrRes = strRes;
    }

    public int getStrRes() {
        return mStrRes;
    }
}
