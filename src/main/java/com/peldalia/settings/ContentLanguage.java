/*
 * Enumerates the languages content can be shown in, each pairing a plain language tag with a
 * caption resource, and maps between constants, declaration positions and tags.
 */
package com.peldalia.settings;

import com.peldalia.R;

public enum ContentLanguage {
    RU("ru", R.string.language_russian_caption),
    EN("en", R.string.language_english_caption),
    DE("de", R.string.language_german_caption),
    FR("fr", R.string.language_french_caption),
    SR("sr", R.string.language_serbian_caption),
    AR("ar", R.string.language_arabic_caption);

    private String mTag;
    private final int mTitleRes;

    private ContentLanguage(String tag, int titleRes) {
        mTag = tag;
        mTitleRes = titleRes;
    }

    public String getTag() {
        return this.mTag;
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public static ContentLanguage getByPosition(int position) {
        return ContentLanguage.values()[position];
    }

    public static ContentLanguage getByTag(String tag) {
        for (ContentLanguage item: ContentLanguage.values()){
            // Exact, case-sensitive match, so "EN" finds nothing; that case, an unknown tag and a
            // null tag all end in null.
            if (item.getTag().equals(tag)){
                return item;
            }
        }
        return null;
    }

    public static int indexOf(ContentLanguage language) {
        int i = 0;
        for (ContentLanguage value: ContentLanguage.values()){
            // The identity scan gives the constant's ordinal; only null reaches -1.
            if (language == value){
                return i;
            }
            i++;
        }
        return -1;
    }
}
