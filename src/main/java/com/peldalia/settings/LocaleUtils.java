/*
 * Orders the app and content languages by their translated display names for picker lists, and
 * maps between list positions, languages and names. The constructor sorts both enums' values with
 * the context's strings. Positions here therefore follow caption order, not enum declaration
 * order, and do not match AppLanguage.getByPosition or ContentLanguage.getByPosition. Static
 * helpers choose the default app language, content language and country from the device's default
 * Locale. Another wraps a context with the Locale of the stored app language.
 */
package com.peldalia.settings;

import android.content.Context;

import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.utils.Country;
import com.peldalia.utils.LocaleContextWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /**
     * Codes compared with Locale.getDefault().getLanguage() in the two default-language switches;
     * several have no enum constant of their own and are mapped onto another language there.
     */
    private static final String ARABIC_LANGUAGE_CODE = "ar";
    private static final String FRENCH_LANGUAGE_CODE = "fr";
    private static final String GERMAN_LANGUAGE_CODE = "de";
    private static final String SERBIAN_LANGUAGE_CODE = "sr";
    private static final String ENGLISH_LANGUAGE_CODE = "en";
    private static final String RUSSIAN_LANGUAGE_CODE = "ru";
    private static final String BELORUSSIAN_LANGUAGE_CODE = "be";
    private static final String UKRAINIAN_LANGUAGE_CODE = "uk";
    private static final String ESTONIAN_LANGUAGE_CODE = "et";
    private static final String ARMENIAN_LANGUAGE_CODE = "hy";
    private static final String SPANISH_LANGUAGE_CODE = "es";
    private static final String CHINESE_LANGUAGE_CODE = "zh";
    private static final String ITALIAN_LANGUAGE_CODE = "it";
    private static final String ROMANIAN_LANGUAGE_CODE = "ro";
    private static final String MOLDAVIAN_LANGUAGE_CODE = "mo";
    private static final String PORTUGUESE_LANGUAGE_CODE = "pt";
    private static final String GEORGIAN_LANGUAGE_CODE = "ka";
    private static final String KAZAKH_LANGUAGE_CODE = "kk";
    private static final String KYRGYZ_LANGUAGE_CODE = "ky";
    private static final String TAJIK_LANGUAGE_CODE = "tg";
    private static final String TURKMEN_LANGUAGE_CODE = "tk";
    private static final String UZBEK_LANGUAGE_CODE = "uz";
    private static final String AZERBAIJANI_LANGUAGE_CODE = "az";

    /**
     * Arrays.asList wraps the fresh array from values(), so the list is fixed-size: sorting
     * reorders it in place, but add or remove throws UnsupportedOperationException.
     */
    private List<AppLanguage> mAppLanguagesList;
    private List<ContentLanguage> mContentLanguagesList;

    private Context mContext;

    public LocaleUtils(Context context) {
        mContext = context;
        mAppLanguagesList = Arrays.asList(AppLanguage.values());
        // Sorts by display name from the context's current resources with String.compareTo. That
        // compares UTF-16 code units, not locale collation, so capitals sort before lowercase
        // letters and accented letters after plain ones.
        Collections.sort(mAppLanguagesList, new Comparator<AppLanguage>() {
            @Override
            public int compare(AppLanguage al1, AppLanguage al2) {
                return mContext.getString(al1.getTitleRes()).compareTo(mContext.getString(al2.getTitleRes()));
            }
        });
        mContentLanguagesList = Arrays.asList(ContentLanguage.values());
        // Same ordering for content languages, using their caption resources.
        Collections.sort(mContentLanguagesList, new Comparator<ContentLanguage>() {
            @Override
            public int compare(ContentLanguage al1, ContentLanguage al2) {
                return mContext.getString(al1.getTitleRes()).compareTo(mContext.getString(al2.getTitleRes()));
            }
        });
    }

    /**
     * Names come out in sorted order, so index i of this array names getAppLanguageByPosition(i).
     */
    public String[] getAppLanguages() {
        String[] result = new String[mAppLanguagesList.size()];
        int index = 0;
        for (AppLanguage language: mAppLanguagesList){
            result[index] = mContext.getString(language.getTitleRes());
            index++;
        }
        return result;
    }

    /**
     * Same as getAppLanguages, so index i names getContentLanguageByPosition(i).
     */
    public String[] getContentLanguages() {
        String[] result = new String[mContentLanguagesList.size()];
        int index = 0;
        for (ContentLanguage language: mContentLanguagesList){
            result[index] = mContext.getString(language.getTitleRes());
            index++;
        }
        return result;
    }

    public int getAppLanguagePosition(AppLanguage lang) {
        // The list holds every constant, so only null gives -1.
        return mAppLanguagesList.indexOf(lang);
    }

    public int getContentLanguagePosition(ContentLanguage language) {
        return mContentLanguagesList.indexOf(language);
    }

    public AppLanguage getAppLanguageByPosition(int position) {
        // Position must lie in 0..size-1, else an IndexOutOfBoundsException is thrown.
        return mAppLanguagesList.get(position);
    }

    public ContentLanguage getContentLanguageByPosition(int position) {
        return mContentLanguagesList.get(position);
    }

    public List<AppLanguage> getAppLanguagesList(){
        // Returns the internal sorted list itself, so changes a caller makes through set also
        // shift positions for this instance.
        return mAppLanguagesList;
    }

    public List<ContentLanguage> getContentLanguagesList(){
        return mContentLanguagesList;
    }

    public static AppLanguage getDefaultAppLanguage(){
        // The code is lowercased before matching, so "RU" becomes "ru" and gives RU. Several other
        // languages also map to RU, and English or any unlisted code gives EN.
        String languageCode = Locale.getDefault().getLanguage().toLowerCase();
        switch (languageCode) {
            case RUSSIAN_LANGUAGE_CODE:
            case BELORUSSIAN_LANGUAGE_CODE:
            case MOLDAVIAN_LANGUAGE_CODE:
            case KAZAKH_LANGUAGE_CODE:
            case KYRGYZ_LANGUAGE_CODE:
            case TAJIK_LANGUAGE_CODE:
            case TURKMEN_LANGUAGE_CODE:
            case UZBEK_LANGUAGE_CODE:
            case AZERBAIJANI_LANGUAGE_CODE:
                return AppLanguage.RU;
            case UKRAINIAN_LANGUAGE_CODE:
                return AppLanguage.UK;
            case GERMAN_LANGUAGE_CODE:
                return AppLanguage.DE;
            case ESTONIAN_LANGUAGE_CODE:
                return AppLanguage.ET;
            case FRENCH_LANGUAGE_CODE:
                return AppLanguage.FR;
            case SPANISH_LANGUAGE_CODE:
                return AppLanguage.ES;
            case CHINESE_LANGUAGE_CODE:
                return AppLanguage.ZH;
            case ARMENIAN_LANGUAGE_CODE:
                return AppLanguage.HY;
            case ITALIAN_LANGUAGE_CODE:
                return AppLanguage.IT;
            case ROMANIAN_LANGUAGE_CODE:
                return AppLanguage.RO;
            case PORTUGUESE_LANGUAGE_CODE:
                return AppLanguage.PT;
            case ARABIC_LANGUAGE_CODE:
                return AppLanguage.AR;
            case SERBIAN_LANGUAGE_CODE:
                return AppLanguage.SR;
            case GEORGIAN_LANGUAGE_CODE:
                return AppLanguage.KA;
            case ENGLISH_LANGUAGE_CODE:
            default:
                return AppLanguage.EN;
        }
    }

    public static ContentLanguage getDefaultContentLanguage(){
        // No lowercasing here, unlike getDefaultAppLanguage. Ukrainian maps to RU because
        // ContentLanguage has no Ukrainian constant, and languages the app offers without content
        // constants fall to EN.
        String languageCode = Locale.getDefault().getLanguage();
        switch (languageCode) {
            case RUSSIAN_LANGUAGE_CODE:
            case BELORUSSIAN_LANGUAGE_CODE:
            case UKRAINIAN_LANGUAGE_CODE:
            case MOLDAVIAN_LANGUAGE_CODE:
            case KAZAKH_LANGUAGE_CODE:
            case KYRGYZ_LANGUAGE_CODE:
            case TAJIK_LANGUAGE_CODE:
            case TURKMEN_LANGUAGE_CODE:
            case UZBEK_LANGUAGE_CODE:
            case AZERBAIJANI_LANGUAGE_CODE:
                return ContentLanguage.RU;
            case FRENCH_LANGUAGE_CODE:
                return ContentLanguage.FR;
            case GERMAN_LANGUAGE_CODE:
                return ContentLanguage.DE;
            case SERBIAN_LANGUAGE_CODE:
                return ContentLanguage.SR;
            case ARABIC_LANGUAGE_CODE:
                return ContentLanguage.AR;
            case ESTONIAN_LANGUAGE_CODE:
            case SPANISH_LANGUAGE_CODE:
            case PORTUGUESE_LANGUAGE_CODE:
            case CHINESE_LANGUAGE_CODE:
            case ITALIAN_LANGUAGE_CODE:
            case ARMENIAN_LANGUAGE_CODE:
            case ROMANIAN_LANGUAGE_CODE:
            case GEORGIAN_LANGUAGE_CODE:
            case ENGLISH_LANGUAGE_CODE:
            default:
                return ContentLanguage.EN;
        }
    }

    public static Country getDefaultCountry(){
        // The country comes from the default Locale; when Country.getByCode returns null, the
        // result falls back to Country.RUSSIA.
        String localeCode = Locale.getDefault().getCountry();

        Country result = Country.getByCode(localeCode);
        if (result == null) {
            result = Country.RUSSIA;
        }
        return result;
    }

    public static Context getLocalizedContext(Context context){
        // When the stored app language is null, the original context is returned unchanged.
        // Otherwise the context is wrapped with that language's Locale, e.g. DE gives new
        // Locale("de").
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(context);
        if (appLanguage != null) {
            Locale locale = appLanguage.getLocale();
            return LocaleContextWrapper.wrap(context, locale);
        }
        return context;
    }
}
