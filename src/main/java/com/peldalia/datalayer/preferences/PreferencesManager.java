/*
 * Stores the app's settings and session values in one private SharedPreferences file through
 * static get, set and clear methods, each reading or writing a single key and mostly falling back
 * to a fixed default when the key is absent. Enums are stored by name() and restored with valueOf,
 * dates go through DateUtils strings, and a few objects are stored as JSON produced by Gson or by
 * their own toJson. Some getters also write: the application instance id and the default country
 * are created and saved on first read. A separate file in the app's files directory holds an
 * id-to-string cache, encrypted with an AES key derived from that instance id, so the cache read
 * and write methods depend on the instance id staying the same between calls.
 */
package com.peldalia.datalayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.peldalia.datalayer.models.discriminations.SavedDiscrimination;
import com.peldalia.datalayer.models.interaptions.SavedInterruption;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.rest.gson.serialization.CountryDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.CountrySerializer;
import com.peldalia.datalayer.rest.gson.serialization.DateTimeDeserializer;
import com.peldalia.datalayer.rest.gson.serialization.DateTimeSerializer;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.activities.settings.DrugExpirationMaskMessage;
import com.peldalia.ui.activities.settings.MaskMessage;
import com.peldalia.ui.activities.settings.OffsetTime;
import com.peldalia.ui.fragments.diary.measurements.charts.MeasureChartParameters;
import com.peldalia.ui.fragments.personal.tests.charts.tasks.TestsChartParameters;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.RingtoneUtils;
import com.peldalia.ui.utils.UnitsUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.joda.time.DateTime;

public class PreferencesManager {

    /**
     * Used only as the log tag for the file-reading and file-writing helpers at the end of the
     * class.
     */
    private static final String TAG = PreferencesManager.class.getName();

    /**
     * Name of the single preferences file that every accessor here reads and writes; changing it
     * would hide every value saved under the old name.
     */
    private static final String PREFERENCES_NAME = "preferences";

    /**
     * The string values are what is persisted on the device: renaming a constant is harmless, but
     * changing its text makes values saved by earlier runs unreachable and the getter falls back
     * to its default.
     */
    private static final String CURRENT_USER_LOGIN_PREF = "current_user";
    private static final String CURRENT_USER_ALIAS_PREF = "current_user_alias";
    private static final String GUEST_USER_PREF = "guest_user";
    public static final String DEFAULT_GUEST_IDENTIFIER_PREF = "xJeApmrZ6hxZ8nygHFYbGBAMMzKHQs";
    private static final String LAST_LOGGED_USER_ALIAS = "last_logged_user_alias";
    private static final String TOKEN_PREF = "TOKEN_PREF";
    private static final String TOKEN_EXPIRES_PREF = "token_expires_pref";
    private static final String TESTS_CHART_PARAMETERS_PREF = "tests_chart_parameters_pref";
    private static final String MEASURE_CHART_PARAMETERS_PREF = "measure_chart_parameters_pref";
    private static final String IS_APP_RATED_PREF = "is_app_rated_pref_pref";
    private static final String REMINDER_RINGTONE_PREF = "reminder_ringtone_pref";
    private static final String REMINDER_USE_VIBRO_PREF = "reminder_use_vibro_pref";
    private static final String INVITATIONS_OFFSET_TIME_ID_PREF = "invitations_offset_time_id_pref";
    private static final String INVITATIONS_MASK_MESSAGE_PREF = "invitations_offset_time_pref";
    private static final String INVITATION_CUSTOM_MASK_PREF = "invitation_custom_mask_pref";
    private static final String INVITATION_RINGTONE_PREF = "invitation_ringtone_pref";
    private static final String INVITATION_USE_VIBRO_PREF = "invitation_use_vibro_pref";
    private static final String WEIGHT_UNIT_PREF = "weight_unit_pref";
    private static final String HEIGHT_UNIT_PREF = "height_unit_pref";
    private static final String BODY_PRAMS_UNIT_PREF = "body_prams_unit_pref";
    private static final String PRESSURE_UNIT_PREF = "pressure_unit_pref";
    private static final String TEMPERATURE_UNIT_PREF = "temperature_unit_pref";
    private static final String DISTANCE_UNIT_PREF = "distance_unit_pref";
    private static final String DRUG_EXPIRATION_OFFSET_DAYS_PREF = "drug_expiration_offset_days_pref";
    private static final String DRUG_EXPIRATION_OFFSET_TIME_PREF = "drug_expiration_offset_time_pref";
    private static final String DRUG_EXPIRATION_RINGTONE_PREF = "drug_expiration_ringtone_pref";
    private static final String DRUG_EXPIRATION_USE_VIBRO_PREF = "drug_expiration_use_vibro_pref";
    private static final String DRUG_EXPIRATION_MASK_MESSAGE_PREF = "drug_expiration_mask_message_pref";
    private static final String DRUG_EXPIRATION_CUSTOM_MASK_PREF = "drug_expiration_custom_mask_pref";
    private static final String LAST_REGISTRATION_DIALOG_DATE = "last_registration_dialog_date";
    private static final String SAVED_DISCRIMINATION_PREF = "saved_discrimination_pref";
    private static final String DEFAULT_COUNTRY_PREF = "default_country_pref";
    private static final String SAVED_INTERRUPTION_PREF = "saved_interruption_pref";
    private static final String PENDING_INTENT_CODE_PREF = "pending_intent_code_pref";
    private static final String APPLICATION_INSTANCE_ID_PREF = "application_instance_id";
    private static final String NEWS_PUSH_NOTIFICATIONS_PREF = "news_push_notifications_pref";
    private static final String ALLOW_RECEIPT_TRACKING_PUSH_NOTIFICATIONS_PREF = "allow_receipt_tracking_push_notifications_pref";
    private static final String ALLOW_AUTOMATIC_ATTACHMENTS_LOADING_PREF = "allow_automatic_attachments_loading_pref";
    private static final String USE_INTERNAL_STORAGE_PREF = "use_internal_storage_pref";
    private static final String USE_INTERNAL_PDF_VIEWER_PREF = "use_internal_pdf_viewer_pref";
    private static final String ENABLE_ARTICLES_NOTIFICATIONS_PREF = "enable_articles_notifications_pref";
    private static final String DATABASE_HAS_FIX_4 = "database_has_fix_4_pref";
    private static final String HAS_ALARMS_FIX = "has_alarms_fix";
    private static final String APP_LANGUAGE_PREF = "app_language";
    private static final String CONTENT_LANGUAGE_PREF = "content_language";
    private static final String CIPHER_IS_MIGRATED = "cipher_is_migrated";
    private static final String SYNC_ALL_BY_WIFI_PREF = "sync_all_by_wifi_pref";
    private static final String SYNC_ARTICLES_AND_MATERIALS_BY_WIFI = "sync_articles_and_materials_by_wifi";
    private static final String SYNC_NEWS_AND_BLOG_BY_WIFI_PREF = "sync_news_and_blogs_by_wifi_pref";
    private static final String SYNC_MAPS_BY_WIFI_PREF = "sync_maps_by_wifi_pref";
    private static final String LAST_REMINDER_DETAILS_INTENT_ID_PREF = "last_reminder_details_intent_id_pref";

    private static final String PENDING_REMINDER_INTERVAL_PREF = "pending_reminder_interval_pref";
    private static final String AUTO_PENDING_REMINDER_INTERVAL_PREF = "auto_pending_reminder_interval_pref";
    private static final String AUTO_PENDING_REMINDER_MAX_COUNT_PREF = "pending_reminder_max_count_pref";

    /**
     * Looked up on every call instead of held in a field; the framework hands back the same
     * instance for the same name within a process, so a getter sees what an earlier apply() stored
     * even before it reaches disk.
     */
    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /************************ Last reminder details intent id ***************************************/

    public static String getLastReminderDetailsIntentId(Context context){
        // Returns null until a value has been stored.
        return getPreferences(context).getString(LAST_REMINDER_DETAILS_INTENT_ID_PREF, null);
    }

    public static void setLastReminderDetailsIntentId(Context context, String intentId){
        // apply() updates the in-memory map at once and writes to disk in the background, so no
        // result or error comes back to the caller.
        getPreferences(context).edit()
                .putString(LAST_REMINDER_DETAILS_INTENT_ID_PREF, intentId)
                .apply();
    }

    /************************ Sync all by wifi ******************************************************/

    public static boolean getSyncAllByWifi(Context context){
        // All four Wi-Fi sync flags in this group default to false when never set.
        return getPreferences(context).getBoolean(SYNC_ALL_BY_WIFI_PREF, false);
    }

    public static void setSyncAllByWifi(Context context, boolean syncByWifi){
        getPreferences(context).edit()
                .putBoolean(SYNC_ALL_BY_WIFI_PREF, syncByWifi)
                .apply();
    }

    /************************ Sync blog and news by wifi ********************************************/

    public static boolean getSyncBlogAndNewsByWifi(Context context){
        return getPreferences(context).getBoolean(SYNC_NEWS_AND_BLOG_BY_WIFI_PREF, false);
    }

    public static void setSyncBlogAndNewsByWifi(Context context, boolean allow){
        getPreferences(context).edit()
                .putBoolean(SYNC_NEWS_AND_BLOG_BY_WIFI_PREF, allow)
                .apply();
    }

    /************************ Sync articles and materials by wifi ***********************************/

    public static boolean getSyncArticlesAndMaterialsByWifi(Context context){
        return getPreferences(context).getBoolean(SYNC_ARTICLES_AND_MATERIALS_BY_WIFI, false);
    }

    public static void setSyncArticlesAndMaterialsByWifi(Context context, boolean allow){
        getPreferences(context).edit()
                .putBoolean(SYNC_ARTICLES_AND_MATERIALS_BY_WIFI, allow)
                .apply();
    }

    /************************ Sync maps by wifi *****************************************************/

    public static boolean getSyncMapsByWifi(Context context){
        return getPreferences(context).getBoolean(SYNC_MAPS_BY_WIFI_PREF, false);
    }

    public static void setSyncMapsByWifi(Context context, boolean allow){
        getPreferences(context).edit()
                .putBoolean(SYNC_MAPS_BY_WIFI_PREF, allow)
                .apply();
    }

    /************************ Registration dialog ***************************************************/

    public static DateTime getLastRegistrationDialogDate(Context context){
        // The date is kept as a DateUtils database string; a missing key is reported as null so
        // callers can tell "never recorded" apart from a real date.
        String value = getPreferences(context).getString(LAST_REGISTRATION_DIALOG_DATE, null);
        if (value == null) {
            return null;
        }

        return DateUtils.dateFromDbString(value);
    }

    public static void setLastRegistrationDialogDate(Context context, DateTime date){
        // The date goes to DateUtils.dateToDbString as given, with no null check here.
        getPreferences(context).edit()
                .putString(LAST_REGISTRATION_DIALOG_DATE, DateUtils.dateToDbString(date))
                .apply();
    }

    /**
     * Removes the key, so getLastRegistrationDialogDate returns null again afterwards.
     */
    public static void clearLastRegistrationDialogDate(Context context) {
        getPreferences(context).edit()
                .remove(LAST_REGISTRATION_DIALOG_DATE)
                .apply();
    }

    /************************ Last logged user alias ************************************************/

    public static void setLastLoggedUserAlias(Context context, String alias) {
        getPreferences(context).edit()
                .putString(LAST_LOGGED_USER_ALIAS, alias)
                .apply();
    }

    /**
     * Null until setLastLoggedUserAlias has stored a value or after clearLastLoggedUserAlias.
     */
    public static String getLastLoggedUserAlias(Context context) {
        return getPreferences(context).getString(LAST_LOGGED_USER_ALIAS, null);
    }

    public static void clearLastLoggedUserAlias(Context context) {
        getPreferences(context).edit()
                .remove(LAST_LOGGED_USER_ALIAS)
                .apply();
    }

    /************************ Current user ********************************************************/

    public static String getCurrentUserLogin(Context context){
        // Login, alias and guest identifier live under separate keys, so saving or clearing one
        // leaves the others untouched.
        return getPreferences(context).getString(CURRENT_USER_LOGIN_PREF, null);
    }

    public static void saveCurrentUserLogin(Context context, String login){
        getPreferences(context).edit()
                .putString(CURRENT_USER_LOGIN_PREF, login)
                .apply();
    }

    public static void clearCurrentUserLogin(Context context){
        getPreferences(context).edit()
                .remove(CURRENT_USER_LOGIN_PREF)
                .apply();
    }

    public static String getCurrentUserAlias(Context context){
        return getPreferences(context).getString(CURRENT_USER_ALIAS_PREF, null);
    }

    public static void saveCurrentUserAlias(Context context, String alias){
        getPreferences(context).edit()
                .putString(CURRENT_USER_ALIAS_PREF, alias)
                .apply();
    }

    public static void clearCurrentUserAlias(Context context){
        getPreferences(context).edit()
                .remove(CURRENT_USER_ALIAS_PREF)
                .apply();
    }

    /**
     * Null until saveGuestUserIdentifier has stored a value or after it is cleared.
     */
    public static String getGuestUserIdentifier(Context context) {
        return getPreferences(context).getString(GUEST_USER_PREF, null);
    }

    public static void saveGuestUserIdentifier(Context context, String identifier) {
        getPreferences(context).edit()
                .putString(GUEST_USER_PREF, identifier)
                .apply();
    }

    public static void clearGuestUserIdentifier(Context context) {
        getPreferences(context).edit()
                .remove(GUEST_USER_PREF)
                .apply();
    }

    /************************ Token response ********************************************************/

    public static TokenResponse getTokenResponse(Context context){
        // Token and expiry are stored under two keys but read back together into one
        // TokenResponse.
        SharedPreferences preferences = getPreferences(context);
        String tokenVal = preferences.getString(TOKEN_PREF, null);

        // Only a missing token key yields null; the expiry key is not consulted for that decision.
        if (tokenVal == null) {
            return null;
        }

        // If a token exists but no expiry was stored, the expiration is reported as -1.
        long expires = preferences.getLong(TOKEN_EXPIRES_PREF, -1l);
        return new TokenResponse(tokenVal, expires);
    }

    public static void saveTokenResponse(Context context, TokenResponse tokenResponse) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Both values go into one editor, so the single apply() commits token and expiry together.
        editor.putString(TOKEN_PREF, tokenResponse.getToken());
        editor.putLong(TOKEN_EXPIRES_PREF, tokenResponse.getExpiration());

        editor.apply();
    }

    /**
     * Writes an empty token and a zero expiry instead of removing the keys, so getTokenResponse
     * afterwards returns a TokenResponse with token "" and expiration 0 rather than null; callers
     * checking only for null will see this cleared state as a response.
     */
    public static void clearTokenResponse(Context context){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(TOKEN_PREF, "");
        editor.putLong(TOKEN_EXPIRES_PREF, 0l);
        editor.apply();
    }

    /************************ APP_LANGUAGE **********************************************************/

    public static AppLanguage getAppLanguage(Context context) {
        // The stored tag, or null when none was saved, is handed straight to AppLanguage.getByTag,
        // which decides what an unknown or missing tag maps to.
        return AppLanguage.getByTag(getPreferences(context).getString(APP_LANGUAGE_PREF, null));
    }

    public static void saveAppLanguage(Context context, AppLanguage appLanguage) {
        // Stored by tag rather than enum name, so only getByTag can read it back.
        getPreferences(context).edit()
                .putString(APP_LANGUAGE_PREF, appLanguage.getTag())
                .apply();
    }

    /************************ CONTENT_LANGUAGE *********************************************************/

    public static ContentLanguage getContentLanguage(Context context) {
        // Same scheme as the app language: the stored tag or null goes to
        // ContentLanguage.getByTag.
        return ContentLanguage.getByTag(getPreferences(context).getString(CONTENT_LANGUAGE_PREF, null));
    }

    public static void saveContentLanguage(Context context, ContentLanguage contentLanguage) {
        getPreferences(context).edit()
                .putString(CONTENT_LANGUAGE_PREF, contentLanguage.getTag())
                .apply();
    }

    /************************ APP_INSTANCE_ID *******************************************************/

    public static String getApplicationInstanceId(Context context) {
        // The id is created lazily: the first call finds no value, generates a random UUID string,
        // saves it and returns it; every later call returns the saved string. The cache file key
        // is derived from this value, so clearing this key changes the key used for that file.
        String id = getPreferences(context).getString(APPLICATION_INSTANCE_ID_PREF, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            putApplicationInstanceId(context, id);
        }

        return id;
    }

    /**
     * Private so the id can only be set through the lazy path in getApplicationInstanceId.
     */
    private static void putApplicationInstanceId(Context context, String applicationInstanceId) {
        getPreferences(context).edit()
                .putString(APPLICATION_INSTANCE_ID_PREF, applicationInstanceId)
                .apply();
    }

    /************************ Distance unit *********************************************************/

    public static void setDistanceUnit(Context context, UnitsUtils.DistanceUnit allowReceiptTrackingPushes){
        // The parameter is a DistanceUnit despite its name; it is stored by enum name.
        getPreferences(context).edit()
                .putString(DISTANCE_UNIT_PREF, allowReceiptTrackingPushes.name())
                .apply();
    }

    /**
     * Missing key gives KILOMETERS; a stored name that no longer matches any constant makes
     * valueOf throw IllegalArgumentException.
     */
    public static UnitsUtils.DistanceUnit getDistanceUnit(Context context){
        String stringValue = getPreferences(context).getString(DISTANCE_UNIT_PREF, null);
        if (stringValue == null) {
            return UnitsUtils.DistanceUnit.KILOMETERS;
        }

        return UnitsUtils.DistanceUnit.valueOf(stringValue);
    }


    /************************ news push notifications ***********************************************/

    public static enum NewsSettings {SHOW_FOR_ALL, SHOW_IMPORTANT_ONLY, NO_FOR_ALL}
    /**
     * Stored by enum name, so renaming a NewsSettings constant breaks reading previously saved
     * values.
     */
    public static void setNewsPushNotifications(Context context, NewsSettings start){
        getPreferences(context).edit()
                .putString(NEWS_PUSH_NOTIFICATIONS_PREF, start.name())
                .apply();
    }

    public static NewsSettings getNewsPushNotifications(Context context){
        // The default is passed to getString as a name, so a missing key goes through the same
        // valueOf path and yields SHOW_FOR_ALL.
        return NewsSettings.valueOf(
                getPreferences(context).getString(NEWS_PUSH_NOTIFICATIONS_PREF, NewsSettings.SHOW_FOR_ALL.name())
        );
    }

    /************************ Allow receipts tracking push notifications ****************************/

    public static boolean isAllowReceiptTrackingPushNotifications(Context context){
        // Defaults to true when never set, unlike automatic attachments loading, which defaults to
        // false.
        return getPreferences(context).getBoolean(ALLOW_RECEIPT_TRACKING_PUSH_NOTIFICATIONS_PREF, true);
    }

    public static void setAllowReceiptTrackingPushNotifications(Context context, boolean allowReceiptTrackingPushes){
        getPreferences(context).edit()
                .putBoolean(ALLOW_RECEIPT_TRACKING_PUSH_NOTIFICATIONS_PREF, allowReceiptTrackingPushes)
                .apply();
    }

    /************************ Allow automatic attachments loading ****************************/

    public static boolean isAllowAutomaticAttachmentsLoading(Context context){
        return getPreferences(context).getBoolean(ALLOW_AUTOMATIC_ATTACHMENTS_LOADING_PREF, false);
    }

    public static void setAllowAutomaticAttachmentsLoading(Context context, boolean allowLoading){
        getPreferences(context).edit()
                .putBoolean(ALLOW_AUTOMATIC_ATTACHMENTS_LOADING_PREF, allowLoading)
                .apply();
    }

    public static void setUseInternalStorage(Context context, boolean useInternalStorage) {
        getPreferences(context).edit()
                .putBoolean(USE_INTERNAL_STORAGE_PREF, useInternalStorage)
                .apply();
    }

    /**
     * Both internal storage and the internal PDF viewer default to true when never set.
     */
    public static boolean useInternalStorage(Context context) {
        return getPreferences(context).getBoolean(USE_INTERNAL_STORAGE_PREF, true);
    }

    public static void setUseInternalPdfViewer(Context context, boolean useInternalPdfViewer) {
        getPreferences(context).edit()
                .putBoolean(USE_INTERNAL_PDF_VIEWER_PREF, useInternalPdfViewer)
                .apply();
    }

    public static boolean useInternalPdfViewer(Context context) {
        return getPreferences(context).getBoolean(USE_INTERNAL_PDF_VIEWER_PREF, true);
    }

    /**
     * Removing the key restores the default false returned by isAllowAutomaticAttachmentsLoading.
     */
    public static void clearAllowAutomaticAttachmentsLoading(Context context){
        getPreferences(context).edit()
                .remove(ALLOW_AUTOMATIC_ATTACHMENTS_LOADING_PREF)
                .apply();
    }

    /************************ Mask message **********************************************************/

    public static void setInvitationMaskMessage(Context context, MaskMessage maskMessage){
        getPreferences(context).edit()
                .putString(INVITATIONS_MASK_MESSAGE_PREF, maskMessage.name())
                .apply();
    }

    public static MaskMessage getInvitationMaskMessage(Context context){
        // Missing key gives MASK_MESSAGE_1; a stored name not matching any constant makes valueOf
        // throw.
        String value = getPreferences(context).getString(INVITATIONS_MASK_MESSAGE_PREF, null);
        if (value == null) {
            return MaskMessage.MASK_MESSAGE_1;
        }
        return MaskMessage.valueOf(value);
    }

    /************************ Custom mask ***********************************************************/

    public static void setInvitationCustomMask(Context context, String mask){
        getPreferences(context).edit()
                .putString(INVITATION_CUSTOM_MASK_PREF, mask)
                .apply();
    }

    /**
     * Null until a custom mask has been stored.
     */
    public static String getInvitationCustomMask(Context context){
        return getPreferences(context).getString(INVITATION_CUSTOM_MASK_PREF, null);
    }

    /************************ Ringtone **************************************************************/

    public static void setInvitationRingtone(Context context, Uri uri){
        // A null URI is stored as an empty string so the key still exists; that keeps "no ringtone
        // chosen" distinct from "never set", which the getter treats differently.
        String ringtoneValue = "";
        if (uri != null) {
            ringtoneValue = uri.toString();
        }
        getPreferences(context).edit()
                .putString(INVITATION_RINGTONE_PREF, ringtoneValue)
                .apply();
    }

    public static Uri getInvitationRingtone(Context context){
        // Three states: key absent returns the default notification ringtone from RingtoneUtils,
        // an empty string returns null, anything else is parsed. For example a fresh install gets
        // the default URI, while after setInvitationRingtone(context, null) the getter returns
        // null.
        if (!getPreferences(context).contains(INVITATION_RINGTONE_PREF)){
            return RingtoneUtils.getDefaultNotificationRingtoneUri();
        }

        String uriString = getPreferences(context).getString(INVITATION_RINGTONE_PREF, "");
        if (uriString.equals("")) {
            return null;
        }

        return Uri.parse(uriString);
    }

    /************************ Use vibration *********************************************************/

    public static void setInvitationUseVibro(Context context, boolean value){
        getPreferences(context).edit()
                .putBoolean(INVITATION_USE_VIBRO_PREF, value)
                .apply();
    }

    public static boolean getInvitationUseVibro(Context context){
        // Vibration for invitations defaults to true when never set.
        return getPreferences(context).getBoolean(INVITATION_USE_VIBRO_PREF, true);
    }

    /************************ Offset time ***********************************************************/

    public static void setInvitationOffsetTime(Context context, OffsetTime offsetTime){
        getPreferences(context).edit()
                .putString(INVITATIONS_OFFSET_TIME_ID_PREF, offsetTime.name())
                .apply();
    }

    public static OffsetTime getInvitationOffsetTime(Context context){
        // Missing key gives TIME_1_DAY; otherwise the stored enum name is converted with valueOf.
        String value = getPreferences(context).getString(INVITATIONS_OFFSET_TIME_ID_PREF, null);
        if (value == null) {
            return OffsetTime.TIME_1_DAY;
        }

        return OffsetTime.valueOf(value);
    }

    /************************ Use vibration *********************************************************/

    public static void setReminderUseVibro(Context context, boolean value){
        getPreferences(context).edit()
                .putBoolean(REMINDER_USE_VIBRO_PREF, value)
                .apply();
    }

    public static boolean getReminderUseVibro(Context context){
        // Vibration for reminders defaults to true when never set.
        return getPreferences(context).getBoolean(REMINDER_USE_VIBRO_PREF, true);
    }

    /************************ Ringtone **************************************************************/

    public static void setReminderRingtone(Context context, Uri uri){
        // Same encoding as the invitation ringtone: null becomes "", so the key exists afterwards.
        String ringtoneValue = "";
        if (uri != null) {
            ringtoneValue = uri.toString();
        }
        getPreferences(context).edit()
                .putString(REMINDER_RINGTONE_PREF, ringtoneValue)
                .apply();
    }

    public static Uri getReminderRingtone(Context context){
        // Same three-state decoding as getInvitationRingtone, under the reminder key.
        if (!getPreferences(context).contains(REMINDER_RINGTONE_PREF)){
            return RingtoneUtils.getDefaultNotificationRingtoneUri();
        }

        String uriString = getPreferences(context).getString(REMINDER_RINGTONE_PREF, "");
        if (uriString.equals("")) {
            return null;
        }

        return Uri.parse(uriString);
    }

    /************************ Temperature unit ******************************************************/

    public static void setTemperatureUnit(Context context, Measure.TemperatureUnit unit){
        getPreferences(context).edit()
                .putString(TEMPERATURE_UNIT_PREF, unit.name())
                .apply();
    }

    /**
     * The unit getters below share one pattern: absent key returns a fixed default (CELSIUS here,
     * then MM_HG, CENTIMETERS, CENTIMETERS and KILOGRAMS), otherwise valueOf on the stored enum
     * name.
     */
    public static Measure.TemperatureUnit getTemperatureUnit(Context context){
        String stringValue = getPreferences(context).getString(TEMPERATURE_UNIT_PREF, null);
        if (stringValue == null) {
            return Measure.TemperatureUnit.CELSIUS;
        }

        return Measure.TemperatureUnit.valueOf(stringValue);
    }

    /************************ Pressure unit *********************************************************/

    public static void setPressureUnit(Context context, Measure.PressureUnit unit){
        getPreferences(context).edit()
                .putString(PRESSURE_UNIT_PREF, unit.name())
                .apply();
    }

    public static Measure.PressureUnit getPressureUnit(Context context){
        String stringValue = getPreferences(context).getString(PRESSURE_UNIT_PREF, null);
        if (stringValue == null) {
            return Measure.PressureUnit.MM_HG;
        }

        return Measure.PressureUnit.valueOf(stringValue);
    }

    /************************ Body params unit ******************************************************/

    public static void setBodyParamsUnit(Context context, Measure.BodyParamsUnit unit){
        getPreferences(context).edit()
                .putString(BODY_PRAMS_UNIT_PREF, unit.name())
                .apply();
    }

    public static Measure.BodyParamsUnit getBodyParamsUnit(Context context){
        String stringValue = getPreferences(context).getString(BODY_PRAMS_UNIT_PREF, null);
        if (stringValue == null) {
            return Measure.BodyParamsUnit.CENTIMETERS;
        }

        return Measure.BodyParamsUnit.valueOf(stringValue);
    }

    /************************ Height unit ***********************************************************/

    public static void setHeightUnit(Context context, Measure.HeightUnit unit){
        getPreferences(context).edit()
                .putString(HEIGHT_UNIT_PREF, unit.name())
                .apply();
    }

    public static Measure.HeightUnit getHeightUnit(Context context){
        String stringValue = getPreferences(context).getString(HEIGHT_UNIT_PREF, null);
        if (stringValue == null) {
            return Measure.HeightUnit.CENTIMETERS;
        }

        return Measure.HeightUnit.valueOf(stringValue);
    }

    /************************ Weight unit ***********************************************************/

    public static void setWeightUnit(Context context, Measure.WeightUnit unit){
        getPreferences(context).edit()
                .putString(WEIGHT_UNIT_PREF, unit.name())
                .apply();
    }

    public static Measure.WeightUnit getWeightUnit(Context context){
        String stringValue = getPreferences(context).getString(WEIGHT_UNIT_PREF, null);
        if (stringValue == null) {
            return Measure.WeightUnit.KILOGRAMS;
        }

        return Measure.WeightUnit.valueOf(stringValue);
    }

    /************************ Pending reminder settings *********************************************/

    public static void clearPendingReminderSettings(Context context) {
        // Removes all three keys in one editor so they are cleared together; afterwards both
        // interval getters fall back to INTERVAL_30_MIN and the max count to 2.
        getPreferences(context).edit()
                .remove(PENDING_REMINDER_INTERVAL_PREF)
                .remove(AUTO_PENDING_REMINDER_INTERVAL_PREF)
                .remove(AUTO_PENDING_REMINDER_MAX_COUNT_PREF)
                .apply();
    }

    public static LocalUser.PendingReminderInterval getPendingReminderInterval(Context context) {
        // The default is supplied as an enum name so valueOf handles both the stored and the
        // default case.
        String value = getPreferences(context)
                .getString(PENDING_REMINDER_INTERVAL_PREF, LocalUser.PendingReminderInterval.INTERVAL_30_MIN.name());
        return LocalUser.PendingReminderInterval.valueOf(value);
    }

    public static LocalUser.PendingReminderInterval getAutoPendingReminderInterval(Context context) {
        String value = getPreferences(context)
                .getString(AUTO_PENDING_REMINDER_INTERVAL_PREF, LocalUser.PendingReminderInterval.INTERVAL_30_MIN.name());
        return LocalUser.PendingReminderInterval.valueOf(value);
    }

    public static int getAutoPendingReminderMaxCount(Context context) {
        // Returns 2 when no count has been stored; no setter for this key is defined in this
        // class.
        return getPreferences(context).getInt(AUTO_PENDING_REMINDER_MAX_COUNT_PREF, 2);
    }

    /************************ Cipher migration *********************************************************/

    public static boolean isCipherMigrated(Context context){
        // Defaults to false, so a fresh install reads as not migrated; setCipherMigratedTo4 writes
        // this same key.
        return getPreferences(context).getBoolean(CIPHER_IS_MIGRATED, false);
    }

    public static void setCipherMigratedTo4(Context context, boolean migrated){
        getPreferences(context).edit()
                .putBoolean(CIPHER_IS_MIGRATED, migrated)
                .apply();
    }

    /************************ Database fix **************************************************/

    public static void setAlarmsFix(Context context, boolean hasFix){
        // The alarms fix and database fix 4 flags both default to false until their setters store
        // true.
        getPreferences(context).edit()
                .putBoolean(HAS_ALARMS_FIX, hasFix)
                .apply();
    }

    public static boolean hasAlarmsFix(Context context){
        return getPreferences(context).getBoolean(HAS_ALARMS_FIX, false);
    }

    public static void setDatabaseFix4(Context context, boolean hasFix){
        getPreferences(context).edit()
                .putBoolean(DATABASE_HAS_FIX_4, hasFix)
                .apply();
    }

    public static boolean hasDatabaseFix4(Context context){
        return getPreferences(context).getBoolean(DATABASE_HAS_FIX_4, false);
    }

    /************************ Pending intent id *****************************************************/

    public static synchronized int getIncreasePendingIntentCode(Context context){
        // synchronized on the class so two threads in this process cannot read the same old value
        // and hand out the same code; because apply() updates memory immediately, the next call
        // sees the increment.
        SharedPreferences preferences = getPreferences(context);

        // The counter starts from Integer.MIN_VALUE, so the first call returns -2147483647 and the
        // second -2147483646. After Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE and
        // counting continues from there.
        int value = preferences.getInt(PENDING_INTENT_CODE_PREF, Integer.MIN_VALUE) + 1;
        preferences.edit()
                .putInt(PENDING_INTENT_CODE_PREF, value)
                .apply();
        return value;
    }

    /************************ Interruption **********************************************************/

    public static void saveInterruption(Context context, SavedInterruption interruption){
        // Serialized with DateTime adapters so Joda DateTime fields are written by
        // DateTimeSerializer and read back by DateTimeDeserializer in getSavedInterruption.
        Gson gson = createGsonForInterruptions();
        String json = gson.toJson(interruption);
        getPreferences(context).edit()
                .putString(SAVED_INTERRUPTION_PREF, json)
                .apply();
    }

    public static void clearSavedInteruption(Context context){
        getPreferences(context).edit()
                .remove(SAVED_INTERRUPTION_PREF)
                .apply();
    }

    public static SavedInterruption getSavedInterruption(Context context){
        // Null when nothing has been saved or after clearSavedInteruption; otherwise the JSON is
        // parsed with the same adapters used for saving.
        String json = getPreferences(context).getString(SAVED_INTERRUPTION_PREF, null);
        if (json == null) {
            return null;
        }

        Gson gson = createGsonForInterruptions();
        return gson.fromJson(json, SavedInterruption.class);
    }

    private static Gson createGsonForInterruptions(){
        GsonBuilder builder = new GsonBuilder();
        // One adapter for each direction, both registered for DateTime, so writing and reading use
        // matching formats.
        builder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
        builder.registerTypeAdapter(DateTime.class, new DateTimeSerializer());

        return builder.create();
    }

    /************************ Discrimination ********************************************************/

    public static void clearSavedDiscrimination(Context context){
        getPreferences(context).edit()
                .remove(SAVED_DISCRIMINATION_PREF)
                .apply();
    }

    public static void saveDiscrimination(Context context, SavedDiscrimination discrimination){
        // Uses the same DateTime-only Gson as interruptions; getSavedDiscrimination reads with the
        // same builder, so saving and loading stay symmetric.
        Gson gson = createGsonForInterruptions();
        String json = gson.toJson(discrimination);
        getPreferences(context).edit()
                .putString(SAVED_DISCRIMINATION_PREF, json)
                .apply();
    }

    public static SavedDiscrimination getSavedDiscrimination(Context context){
        String json = getPreferences(context).getString(SAVED_DISCRIMINATION_PREF, null);
        if (json == null) {
            return null;
        }

        Gson gson = createGsonForInterruptions();
        return gson.fromJson(json, SavedDiscrimination.class);
    }

    /**
     * Builds a Gson with DateTime and Country adapters registered for both directions.
     */
    private static Gson createGsonForDiscrimination(){
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
        builder.registerTypeAdapter(DateTime.class, new DateTimeSerializer());
        builder.registerTypeAdapter(Country.class, new CountryDeserializer());
        builder.registerTypeAdapter(Country.class, new CountrySerializer());
        return builder.create();
    }

    /************************ Default country around discrimination *********************************/

    public static void saveDefaultCountry(Context context, Country country){
        // Only the country code is persisted; getters rebuild the Country through
        // Country.getByCode.
        getPreferences(context).edit()
                .putString(DEFAULT_COUNTRY_PREF, country.getCode())
                .apply();
    }

    public static Country getDefaultCountry(Context context){
        // Returns null when nothing has been saved, unlike getDefaultCountryOrLocal, which fills
        // the value in.
        String countryCode = getPreferences(context).getString(DEFAULT_COUNTRY_PREF, null);
        if (countryCode == null) {
            return null;
        }

        return Country.getByCode(countryCode);
    }

    public static Country getDefaultCountryOrLocal(Context context){
        // On the first call with no stored code, the country from LocaleUtils is saved and
        // returned, so later calls keep returning that country even if the device locale changes.
        String countryCode = getPreferences(context).getString(DEFAULT_COUNTRY_PREF, null);
        if (countryCode == null) {
            Country country = LocaleUtils.getDefaultCountry();
            saveDefaultCountry(context, country);
            return country;
        }

        return Country.getByCode(countryCode);
    }

    /************************ Drug expiration offset ************************************************/

    public static void setDrugExpirationOffsetDays(Context context, int drugExpirationOffsetValue){
        getPreferences(context).edit()
                .putInt(DRUG_EXPIRATION_OFFSET_DAYS_PREF, drugExpirationOffsetValue)
                .apply();
    }

    public static int getDrugExpirationOffsetDays(Context context){
        // Defaults to 1 when never set.
        return getPreferences(context).getInt(DRUG_EXPIRATION_OFFSET_DAYS_PREF, 1);
    }

    public static void setDrugExpirationOffsetTime(Context context, int drugExpirationOffsetTime){
        getPreferences(context).edit()
                .putInt(DRUG_EXPIRATION_OFFSET_TIME_PREF, drugExpirationOffsetTime)
                .apply();
    }

    public static int getDrugExpirationOffsetTime(Context context){
        // Defaults to 9 * 60 * 60 = 32400 when never set.
        return getPreferences(context).getInt(DRUG_EXPIRATION_OFFSET_TIME_PREF, 9 * 60 * 60);
    }

    /************************ Ringtone **************************************************************/

    public static void setDrugExpirationRingtone(Context context, Uri uri){
        // Same encoding as the other ringtones: null is stored as "" so the key exists.
        String ringtoneValue = "";
        if (uri != null) {
            ringtoneValue = uri.toString();
        }
        getPreferences(context).edit()
                .putString(DRUG_EXPIRATION_RINGTONE_PREF, ringtoneValue)
                .apply();
    }

    public static Uri getDrugExpirationRingtone(Context context){
        // Same three-state decoding: absent gives the default notification ringtone, "" gives
        // null, anything else is parsed.
        if (!getPreferences(context).contains(DRUG_EXPIRATION_RINGTONE_PREF)){
            return RingtoneUtils.getDefaultNotificationRingtoneUri();
        }

        String uriString = getPreferences(context).getString(DRUG_EXPIRATION_RINGTONE_PREF, "");
        if (uriString.equals("")) {
            return null;
        }

        return Uri.parse(uriString);
    }

    /************************ Use vibration *********************************************************/

    public static void setDrugExpirationUseVibro(Context context, boolean value){
        getPreferences(context).edit()
                .putBoolean(DRUG_EXPIRATION_USE_VIBRO_PREF, value)
                .apply();
    }

    public static boolean getDrugExpirationUseVibro(Context context){
        // Vibration for drug expiration defaults to true when never set.
        return getPreferences(context).getBoolean(DRUG_EXPIRATION_USE_VIBRO_PREF, true);
    }

    /************************ Mask message **********************************************************/

    public static void setDrugExpirationMaskMessage(Context context, DrugExpirationMaskMessage maskMessage){
        getPreferences(context).edit()
                .putString(DRUG_EXPIRATION_MASK_MESSAGE_PREF, maskMessage.name())
                .apply();
    }

    public static DrugExpirationMaskMessage getDrugExpirationMaskMessage(Context context){
        // Missing key gives MASK_MESSAGE_0, unlike the invitation mask, whose default is
        // MASK_MESSAGE_1.
        String value = getPreferences(context).getString(DRUG_EXPIRATION_MASK_MESSAGE_PREF, null);
        if (value == null) {
            return DrugExpirationMaskMessage.MASK_MESSAGE_0;
        }
        return DrugExpirationMaskMessage.valueOf(value);
    }

    /************************ Custom mask ***********************************************************/

    public static void setDrugExpirationCustomMask(Context context, String mask){
        getPreferences(context).edit()
                .putString(DRUG_EXPIRATION_CUSTOM_MASK_PREF, mask)
                .apply();
    }

    public static String getDrugExpirationCustomMask(Context context){
        // Null until a custom mask has been stored.
        return getPreferences(context).getString(DRUG_EXPIRATION_CUSTOM_MASK_PREF, null);
    }

    /************************ Saved tests chart parameters ******************************************/

    public static void saveTestsChartParameters(Context context, TestsChartParameters testsChartParameters){
        // The JSON comes from TestsChartParameters.toJson, and its own fromJson reads it back, so
        // the format is owned by that class.
        getPreferences(context).edit()
                .putString(TESTS_CHART_PARAMETERS_PREF, testsChartParameters.toJson())
                .apply();
    }

    public static TestsChartParameters getSavedTestsChartParameters(Context context){
        String json = getPreferences(context).getString(TESTS_CHART_PARAMETERS_PREF, null);
        // The raw string, or null when nothing was saved, goes straight to fromJson, which decides
        // how a missing value is handled.
        return TestsChartParameters.fromJson(json);
    }

    /************************ Saved measures chart parameters ***************************************/

    public static void saveMeasuresChartParameters(Context context, MeasureChartParameters measureChartParameters){
        getPreferences(context).edit()
                .putString(MEASURE_CHART_PARAMETERS_PREF, measureChartParameters.toJson())
                .apply();
    }

    public static MeasureChartParameters getSavedMeasuresChartParameters(Context context){
        String json = getPreferences(context).getString(MEASURE_CHART_PARAMETERS_PREF, null);
        // Same scheme as the tests chart: stored JSON or null is handed to
        // MeasureChartParameters.fromJson.
        return MeasureChartParameters.fromJson(json);
    }

    /************************ Cache *****************************************************************/

    private static final String CACHE_FILE_NAME = "cache_data.dat";

    /**
     * Read-modify-write of the whole cache: decrypt and parse every entry, replace or append one,
     * then serialize and re-encrypt the entire list over the file. The cost of each call grows
     * with the number of cached entries.
     */
    public static void addCacheToDisk(Context context, String id, String value) {
        // readFromFile returns null when the file does not exist and an empty or partial string
        // when reading fails; Gson.fromJson returns null for null or empty input, so those cases
        // start from a fresh list.
        String cache = readFromFile(context, CACHE_FILE_NAME);

        // The anonymous TypeToken subclass keeps the generic type List<CacheWrapper>, which a
        // plain class literal would lose.
        Type type = new TypeToken<List<CacheWrapper>>() {}.getType();

        Gson gson = new Gson();
        List<CacheWrapper> cacheWrappers = gson.fromJson(cache, type);
        if (cacheWrappers == null) {
            cacheWrappers = new ArrayList<>();
        }

        CacheWrapper cacheWrapper = new CacheWrapper(id, value);
        // contains and indexOf rely on CacheWrapper.equals, which compares ids only. Example: with
        // [("a","1"),("b","2")], adding ("b","3") finds index 1 and replaces it, giving
        // [("a","1"),("b","3")] with the order kept and no duplicate id.
        if (cacheWrappers.contains(cacheWrapper)) {
            cacheWrappers.set(cacheWrappers.indexOf(cacheWrapper), cacheWrapper);
        } else {
            cacheWrappers.add(cacheWrapper);
        }

        cache = gson.toJson(cacheWrappers);

        writeToFile(context, CACHE_FILE_NAME, cache);
    }

    /**
     * Decrypts and parses the whole file for each lookup and returns the first value whose id
     * matches; null when the file is missing, parses to null or holds no such id.
     */
    public static String getCacheFromDisk(Context context, String id) {
        String cache = readFromFile(context, CACHE_FILE_NAME);

        Type type = new TypeToken<List<CacheWrapper>>() {}.getType();
        Gson gson = new Gson();
        List<CacheWrapper> cacheWrappers = gson.fromJson(cache, type);
        if (cacheWrappers == null) {
            return null;
        }

        for (CacheWrapper cacheWrapper : cacheWrappers) {
            if (cacheWrapper.getId().equals(id)) {
                return cacheWrapper.getValue();
            }
        }

        return null;
    }

    /**
     * Entry of the disk cache; the SerializedName annotations fix the JSON keys to "id" and
     * "value", so the Java field names can change but the annotation values must not, or existing
     * cache files stop matching.
     */
    private static class CacheWrapper {
        @SerializedName("id")
        private String mId;

        @SerializedName("value")
        private String mValue;

        public CacheWrapper(String id, String value) {
            mId = id;
            mValue = value;
        }

        /**
         * Identity is the id alone: hashCode and equals ignore the value, which is what lets
         * addCacheToDisk replace an entry by id.
         */
        @Override
        public int hashCode() {
            return mId.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            return mId.equals(((CacheWrapper) other).mId);
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }
    }

    /**
     * Returns the decrypted file contents as one string, null when the file is absent, and
     * whatever was read before a failure otherwise.
     */
    private static String readFromFile(Context context, String filePath) {
        StringBuilder ret = new StringBuilder();

        File file = new File(context.getFilesDir(), filePath);
        if(!file.exists()) {
            return null;
        }

        // The key is the instance id with hyphens stripped: a 36-character UUID string minus 4
        // hyphens leaves 32 characters, which getBytes turns into 32 bytes for the AES key.
        // writeToFile derives the key the same way, and both must stay identical.
        String key = getApplicationInstanceId(context).replaceAll("-", "");

        FileInputStream inputStream = null;
        BufferedReader reader = null;
        CipherInputStream cipherInputStream = null;

        try {
            inputStream = context.openFileInput(filePath);

            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
            // Plain "AES" leaves mode and padding to the provider's default; writeToFile requests
            // the same string, so both sides use the same transformation.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, sks);

            cipherInputStream = new CipherInputStream(inputStream, cipher);
            reader = new BufferedReader(new InputStreamReader(cipherInputStream));
            String receiveString;
            // readLine drops line breaks; Gson output without pretty printing contains none, so
            // concatenating the lines reproduces the stored JSON.
            while ( (receiveString = reader.readLine()) != null ) {
                ret.append(receiveString);
            }
        } catch (IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            Logger.e(TAG, e);
        } finally {
            // Closed outermost first, each in its own try, so a failing close is logged and the
            // remaining streams are still closed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }

            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }

        return ret.toString();
    }

    /**
     * Encrypts the text and writes it over the file; errors are not reported to the caller.
     */
    private static void writeToFile(Context context, String filePath, String text) {
        String key = getApplicationInstanceId(context).replaceAll("-", "");

        CipherOutputStream cipherOutputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            // MODE_PRIVATE opens the file for overwriting rather than appending, so each write
            // replaces the whole cache.
            fileOutputStream = context.openFileOutput(filePath, Context.MODE_PRIVATE);

            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, sks);

            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            // getBytes uses the default charset, as does the InputStreamReader in readFromFile, so
            // encoding and decoding match.
            cipherOutputStream.write(text.getBytes());
            cipherOutputStream.flush();
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | IOException e) {
            // Failures here are only printed, so the caller cannot tell whether the cache was
            // written.
            e.printStackTrace();
        } finally {
            // CipherOutputStream writes the final padded block only when close() runs doFinal, so
            // it has to be closed before the underlying file stream.
            if (cipherOutputStream != null) {
                try {
                    cipherOutputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }

}
