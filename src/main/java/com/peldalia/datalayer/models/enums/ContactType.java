/*
 * Enumerates contact kinds, tying each to a numeric code, a caption string resource and an icon
 * drawable. getByCode turns a stored or received code back into a constant.
 */
package com.peldalia.datalayer.models.enums;

import com.peldalia.R;

public enum ContactType {
    /**
     * OTHER has -1 in place of a caption resource, so callers must handle it before resolving the
     * title.
     */
    OTHER(0, -1, R.drawable.ic_other_type),
    EMAIL(1, R.string.help_email_type_caption, R.drawable.ic_email),
    PHONE(2, R.string.help_phone_type_caption, R.drawable.ic_phone),
    URL(3, R.string.help_site_type_caption, R.drawable.ic_website),
    WHATS_APP(4, R.string.help_whats_app_type_caption, R.drawable.ic_whats_app),
    SKYPE(5, R.string.help_skype_type_caption, R.drawable.ic_skype),
    TELEGRAM(6, R.string.help_telegram_type_caption, R.drawable.ic_telegram),
    GOOGLE_HANGOUTS(7, R.string.help_google_hangouts_type_caption, R.drawable.ic_hangouts),
    /**
     * Codes are not contiguous: 8 to 10 and 12 to 15 have no constant.
     */
    FACEBOOK_MESSENGER(11, R.string.help_facebook_messenger_type_caption, R.drawable.ic_facebook_messenger),
    VIBER(16, R.string.help_viber_type_caption, R.drawable.ic_viber);

    private final int mCode;
    private final int mTitleRes;
    private final int mIconRes;

    ContactType(int code, int title, int iconRes){
        this.mCode = code;
        this.mTitleRes = title;
        this.mIconRes = iconRes;
    }

    /**
     * Scans values() in declaration order and returns the first match, or null for an unknown code
     * such as 9.
     */
    public static ContactType getByCode(int code){
        for(ContactType type : values())
            if(type.getCode() == code) {
                return type;
            }

        return null;
    }

    public int getCode() {
        return mCode;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public int getIconRes() {
        return mIconRes;
    }
}
