/*
 * Enumerates the languages the app interface can be shown in, each with a language tag, a string
 * resource for its display name, a terms-of-use URL and a flag for whether the tag carries a
 * country part. Lookups go by declaration order (position) or by tag. getLocale builds a Locale
 * from the tag and splits it on a hyphen only when the country flag is set.
 */
package com.peldalia.settings;

import com.peldalia.R;

import java.util.Locale;

public enum AppLanguage {
    RU("ru", R.string.russian, "http://app.example/ru/terms", false),
    EN("en", R.string.english, "http://app.example/en/terms", false),
    DE("de", R.string.german, "http://app.example/de/terms", false),
    ET("et", R.string.estonian, "http://app.example/et/terms", false),
    UK("uk", R.string.ukrainian, "http://app.example/uk/terms", false),
    HY("hy", R.string.armenian, "http://app.example/hy/terms", false),
    ES("es", R.string.spanish, "http://app.example/es/terms", false),
    FR("fr", R.string.french, "http://app.example/fr/terms", false),
    ZH("zh", R.string.chinese, "http://app.example/zh/terms", false),
    IT("it", R.string.italian, "http://app.example/it/terms", false),
    RO("ro", R.string.romanian, "http://app.example/ro/terms", false),
    PT("pt", R.string.portuguese, "http://app.example/pt/terms", false),
    /**
     * KA reuses the English terms URL.
     */
    KA("ka", R.string.georgian, "http://app.example/en/terms", false),
    AR("ar", R.string.arabic, "http://app.example/ar/terms", false),
    SR("sr", R.string.serbian, "http://app.example/sr/terms", false);

    private String mTag;
    private final int mTitleRes;
    private String mTermsOfUseUrl;


    private boolean mHasCountry;

    private AppLanguage(String tag, int titleRes, String termsOfUseUrl, boolean hasCountry) {
        mTag = tag;
        mTitleRes = titleRes;
        mTermsOfUseUrl = termsOfUseUrl;
        mHasCountry = hasCountry;
    }

    public String getTag() {
        // Returns the part before the first hyphen, so a plain tag such as "ru" comes back whole.
        return this.mTag.split("-")[0];
    }

    public String getCountryTag() {
        // Needs a hyphenated tag such as "ab-CD" (giving "CD"); with a plain tag the split has one
        // element and index 1 throws ArrayIndexOutOfBoundsException.
        return this.mTag.split("-")[1];
    }

    public Locale getLocale(){
        // Every shown constant has hasCountry false, so each one yields a language-only Locale,
        // e.g. DE gives new Locale("de").
        return isHasCountry() ? new Locale(this.getTag(), this.getCountryTag()) : new Locale(this.getTag());
    }

    public int getTitleRes() {
        return mTitleRes;
    }

    public static AppLanguage getByPosition(int position) {
        // Position is the declaration index, so reordering constants changes which language a
        // stored position maps to; an out-of-range position throws ArrayIndexOutOfBoundsException.
        return AppLanguage.values()[position];
    }

    public static AppLanguage getByTag(String tag) {
        if (tag == null){
            return null;
        }
        for (AppLanguage item: AppLanguage.values()){
            // Compares only the language part, case-insensitively, so "EN" matches EN; a null or
            // unknown tag gives null.
            if (item.getTag().toLowerCase().equals(tag.toLowerCase())){
                return item;
            }
        }
        return null;
    }

    public static int indexOf(AppLanguage language) {
        int i = 0;
        for (AppLanguage value: AppLanguage.values()){
            // The identity scan gives the same number as ordinal(); only a null argument reaches
            // -1.
            if (language == value){
                return i;
            }
            i++;
        }
        return -1;
    }

    public String getTermsOfUseUrl() {
        return mTermsOfUseUrl;
    }

    public boolean isHasCountry() {
        return mHasCountry;
    }
}
