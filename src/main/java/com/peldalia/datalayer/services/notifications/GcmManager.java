/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in line with the stored user
 * preferences. subscribe reads the content language, app language, news setting and
 * receipt-tracking flag. It first unsubscribes from every Topic constant for the given login, then
 * subscribes to the language-specific news, blog and article topics, the shared silent sync topics
 * and the login-specific personal topics. Topic holds each channel's name; for personal topics
 * that name is a format template filled with the user login, and getFrom uses the same naming to
 * turn an incoming sender path back into a Topic. The Firebase calls are started but never
 * awaited, so no result or failure reaches the caller.
 */
package com.peldalia.datalayer.services.notifications;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.utils.Logger;

/**
 * Holds no per-instance state; every input comes from PreferencesManager or the login passed in,
 * so an instance can be created wherever it is needed.
 */
public class GcmManager {

    private final static String TAG = GcmManager.class.getName();

    /**
     * Rebuilds the whole subscription set from scratch on every call, so it can be rerun after any
     * settings or user change. currentUserLogin fills the %s in each personal topic, and a null
     * login leaves those names as raw templates such as personal_silent_%s.
     */
    public void subscribe(Context context, String currentUserLogin) {
        ContentLanguage contentLanguage = PreferencesManager.getContentLanguage(context);
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(context);
        PreferencesManager.NewsSettings newsSettings = PreferencesManager.getNewsPushNotifications(context);
        boolean allowReceiptForTracking = PreferencesManager.isAllowReceiptTrackingPushNotifications(context);

        // Clearing first drops topics of a previous content or app language and those of a news
        // setting now turned off; the calls below then add back only what the current settings
        // allow. Only personal topics formatted with currentUserLogin are cleared, not those of
        // another login.
        unsubscribeAll(currentUserLogin);

        // Only these six content languages have news, blog and article topics; any other value
        // subscribes to none of them. Example: EN with a news setting that is neither SHOW_FOR_ALL
        // nor NO_FOR_ALL gives news_en_important, blog_en_important and articles_en.
        switch (contentLanguage) {
            case RU:
                // NO_FOR_ALL turns off all three feeds. SHOW_FOR_ALL picks the full news and blog
                // topics, and every other setting picks the _IMPORTANT ones. The articles topic
                // has no important variant and is taken in both cases.
                if (newsSettings != PreferencesManager.NewsSettings.NO_FOR_ALL) {
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.NEWS_RU : Topic.NEWS_RU_IMPORTANT);
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.BLOG_RU : Topic.BLOG_RU_IMPORTANT);
                    subscribeTopic(Topic.ARTICLES_RU);
                }
                break;
            case EN:
                if (newsSettings != PreferencesManager.NewsSettings.NO_FOR_ALL) {
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.NEWS_EN : Topic.NEWS_EN_IMPORTANT);
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.BLOG_EN : Topic.BLOG_EN_IMPORTANT);
                    subscribeTopic(Topic.ARTICLES_EN);
                }
                break;
            case DE:
                if (newsSettings != PreferencesManager.NewsSettings.NO_FOR_ALL) {
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.NEWS_DE : Topic.NEWS_DE_IMPORTANT);
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.BLOG_DE : Topic.BLOG_DE_IMPORTANT);
                    subscribeTopic(Topic.ARTICLES_DE);
                }
                break;
            case AR:
                if (newsSettings != PreferencesManager.NewsSettings.NO_FOR_ALL) {
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.NEWS_AR : Topic.NEWS_AR_IMPORTANT);
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.BLOG_AR : Topic.BLOG_AR_IMPORTANT);
                    subscribeTopic(Topic.ARTICLES_AR);
                }
                break;
            case FR:
                if (newsSettings != PreferencesManager.NewsSettings.NO_FOR_ALL) {
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.NEWS_FR : Topic.NEWS_FR_IMPORTANT);
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.BLOG_FR : Topic.BLOG_FR_IMPORTANT);
                    subscribeTopic(Topic.ARTICLES_FR);
                }
                break;
            case SR:
                if (newsSettings != PreferencesManager.NewsSettings.NO_FOR_ALL) {
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.NEWS_SR : Topic.NEWS_SR_IMPORTANT);
                    subscribeTopic(newsSettings == PreferencesManager.NewsSettings.SHOW_FOR_ALL ?
                            Topic.BLOG_SR : Topic.BLOG_SR_IMPORTANT);
                    subscribeTopic(Topic.ARTICLES_SR);
                }
                break;
        }

        //Personal topic
        subscribeTopic(Topic.PERSONAL_SILENT, currentUserLogin);

        // Help and institution topics are shared by all users and languages, so they are
        // subscribed with no login; getTopicName ignores the user for non-personal topics.
        subscribeTopic(Topic.HELP_SILENT);
        subscribeTopic(Topic.INSTITUTION_SILENT);

        //Silents topics
        subscribeTopic(Topic.NEWS_SILENT);
        subscribeTopic(Topic.ARTICLE_SILENT);

        // The personal topics below follow the app language, not the content language, and cover
        // fifteen languages. Each lookup returns null for any other language, and that topic is
        // then skipped. Example: login u1 with app language DE gives personal_tests_u1_de.
        Topic testsTopic = getTestTopicByLanguage(appLanguage);
        if (testsTopic != null) {
            subscribeTopic(testsTopic, currentUserLogin);
        }

        Topic invitationTopic = getInvitationTopicByLanguage(appLanguage);
        if (invitationTopic != null) {
            subscribeTopic(invitationTopic, currentUserLogin);
        }

        Topic receiptTopic = getReceiptTopicByLanguage(appLanguage);
        if (receiptTopic != null) {
            subscribeTopic(receiptTopic, currentUserLogin);
        }

        // Receipt tracking is the one personal topic gated by a preference; when the flag is off,
        // the unsubscribeAll call above has already removed it.
        if (allowReceiptForTracking) {
            Topic receiptTrackingTopic = getReceiptTrackingTopicByLanguage(appLanguage);
            if (receiptTrackingTopic != null) {
                subscribeTopic(receiptTrackingTopic, currentUserLogin);
            }
        }
    }

    /**
     * Maps the app language to the receipts topic, or null for a language not listed. The four
     * ByLanguage helpers share this shape and need to be kept in step when a language is added to
     * AppLanguage and Topic.
     */
    private Topic getReceiptTopicByLanguage(AppLanguage appLanguage) {
        switch (appLanguage) {
            case RU:
                return Topic.PERSONAL_RECEIPTS_RU;
            case EN:
                return Topic.PERSONAL_RECEIPTS_EN;
            case DE:
                return Topic.PERSONAL_RECEIPTS_DE;
            case ET:
                return Topic.PERSONAL_RECEIPTS_ET;
            case UK:
                return Topic.PERSONAL_RECEIPTS_UK;
            case HY:
                return Topic.PERSONAL_RECEIPTS_HY;
            case ES:
                return Topic.PERSONAL_RECEIPTS_ES;
            case FR:
                return Topic.PERSONAL_RECEIPTS_FR;
            case ZH:
                return Topic.PERSONAL_RECEIPTS_ZH;
            case IT:
                return Topic.PERSONAL_RECEIPTS_IT;
            case RO:
                return Topic.PERSONAL_RECEIPTS_RO;
            case PT:
                return Topic.PERSONAL_RECEIPTS_PT;
            case KA:
                return Topic.PERSONAL_RECEIPTS_KA;
            case AR:
                return Topic.PERSONAL_RECEIPTS_AR;
            case SR:
                return Topic.PERSONAL_RECEIPTS_SR;
        }
        return null;
    }

    /**
     * Maps the app language to the PERSONAL_PATIENT topic, which subscribe uses for receipt
     * tracking; returns null for a language not listed.
     */
    private Topic getReceiptTrackingTopicByLanguage(AppLanguage appLanguage) {
        switch (appLanguage) {
            case RU:
                return Topic.PERSONAL_PATIENT_RU;
            case EN:
                return Topic.PERSONAL_PATIENT_EN;
            case DE:
                return Topic.PERSONAL_PATIENT_DE;
            case ET:
                return Topic.PERSONAL_PATIENT_ET;
            case UK:
                return Topic.PERSONAL_PATIENT_UK;
            case HY:
                return Topic.PERSONAL_PATIENT_HY;
            case ES:
                return Topic.PERSONAL_PATIENT_ES;
            case FR:
                return Topic.PERSONAL_PATIENT_FR;
            case ZH:
                return Topic.PERSONAL_PATIENT_ZH;
            case IT:
                return Topic.PERSONAL_PATIENT_IT;
            case RO:
                return Topic.PERSONAL_PATIENT_RO;
            case PT:
                return Topic.PERSONAL_PATIENT_PT;
            case KA:
                return Topic.PERSONAL_PATIENT_KA;
            case AR:
                return Topic.PERSONAL_PATIENT_AR;
            case SR:
                return Topic.PERSONAL_PATIENT_SR;
        }

        return null;
    }

    /**
     * Maps the app language to the personal tests topic; returns null for a language not listed.
     */
    private Topic getTestTopicByLanguage(AppLanguage appLanguage) {
        switch (appLanguage) {
            case RU:
                return Topic.PERSONAL_TESTS_RU;
            case EN:
                return Topic.PERSONAL_TESTS_EN;
            case DE:
                return Topic.PERSONAL_TESTS_DE;
            case ET:
                return Topic.PERSONAL_TESTS_ET;
            case UK:
                return Topic.PERSONAL_TESTS_UK;
            case HY:
                return Topic.PERSONAL_TESTS_HY;
            case ES:
                return Topic.PERSONAL_TESTS_ES;
            case FR:
                return Topic.PERSONAL_TESTS_FR;
            case ZH:
                return Topic.PERSONAL_TESTS_ZH;
            case IT:
                return Topic.PERSONAL_TESTS_IT;
            case RO:
                return Topic.PERSONAL_TESTS_RO;
            case PT:
                return Topic.PERSONAL_TESTS_PT;
            case KA:
                return Topic.PERSONAL_TESTS_KA;
            case AR:
                return Topic.PERSONAL_TESTS_AR;
            case SR:
                return Topic.PERSONAL_TESTS_SR;
        }

        return null;
    }

    /**
     * Maps the app language to the personal invitations topic; returns null for a language not
     * listed.
     */
    private Topic getInvitationTopicByLanguage(AppLanguage appLanguage) {
        switch (appLanguage) {
            case RU:
                return Topic.PERSONAL_INVITATIONS_RU;
            case EN:
                return Topic.PERSONAL_INVITATIONS_EN;
            case DE:
                return Topic.PERSONAL_INVITATIONS_DE;
            case ET:
                return Topic.PERSONAL_INVITATIONS_ET;
            case UK:
                return Topic.PERSONAL_INVITATIONS_UK;
            case HY:
                return Topic.PERSONAL_INVITATIONS_HY;
            case ES:
                return Topic.PERSONAL_INVITATIONS_ES;
            case FR:
                return Topic.PERSONAL_INVITATIONS_FR;
            case ZH:
                return Topic.PERSONAL_INVITATIONS_ZH;
            case IT:
                return Topic.PERSONAL_INVITATIONS_IT;
            case RO:
                return Topic.PERSONAL_INVITATIONS_RO;
            case PT:
                return Topic.PERSONAL_INVITATIONS_PT;
            case KA:
                return Topic.PERSONAL_INVITATIONS_KA;
            case AR:
                return Topic.PERSONAL_INVITATIONS_AR;
            case SR:
                return Topic.PERSONAL_INVITATIONS_SR;
        }

        return null;
    }

    /**
     * For topics that take no login; passing null leaves a non-personal name unchanged.
     */
    private void subscribeTopic(Topic topic) {
        subscribeTopic(topic, null);
    }

    /**
     * The name is formatted twice, once for Firebase and once for the log, and both give the same
     * string. subscribeToTopic returns a Task that is dropped, so the log line marks the request,
     * not a confirmed subscription.
     */
    private void subscribeTopic(Topic topic, String user) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic.getTopicName(user));
        Logger.d(TAG, "Subscribed " + topic.getTopicName(user));
    }

    /**
     * Mirrors subscribeTopic. The returned Task is dropped here as well, so the log line does not
     * confirm the unsubscription.
     */
    private void unsubscribeTopic(Topic topic, String user) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.getTopicName(user));
        Logger.d(TAG, "UnSubscribed " + topic.getTopicName(user));
    }

    /**
     * Walks every Topic constant, including other languages and topics the user never joined, and
     * sends each to Firebase the same way. With user null, personal topics are unsubscribed by
     * their raw template names.
     */
    public void unsubscribeAll(String user) {
        for (Topic topic : Topic.values()) {
            unsubscribeTopic(topic, user);
        }
    }

    /**
     * Each constant carries the topic name sent to Firebase and whether it is per-user; personal
     * names contain one %s that getTopicName fills with the login. Adding a constant also adds it
     * to unsubscribeAll and getFrom, since both iterate values().
     */
    public enum Topic {
        NEWS_SILENT("news_silent"), //NEWS SILENT - SYNC LOCAL NEWS

        NEWS_RU("news_ru"),
        NEWS_EN("news_en"),
        NEWS_DE("news_de"),
        NEWS_AR("news_ar"),
        NEWS_FR("news_fr"),
        NEWS_SR("news_sr"),

        NEWS_RU_IMPORTANT("news_ru_important"),
        NEWS_EN_IMPORTANT("news_en_important"),
        NEWS_DE_IMPORTANT("news_de_important"),
        NEWS_AR_IMPORTANT("news_ar_important"),
        NEWS_FR_IMPORTANT("news_fr_important"),
        NEWS_SR_IMPORTANT("news_sr_important"),

        BLOG_RU("blog_ru"),
        BLOG_EN("blog_en"),
        BLOG_DE("blog_de"),
        BLOG_AR("blog_ar"),
        BLOG_FR("blog_fr"),
        BLOG_SR("blog_sr"),

        BLOG_RU_IMPORTANT("blog_ru_important"),
        BLOG_EN_IMPORTANT("blog_en_important"),
        BLOG_DE_IMPORTANT("blog_de_important"),
        BLOG_AR_IMPORTANT("blog_ar_important"),
        BLOG_FR_IMPORTANT("blog_fr_important"),
        BLOG_SR_IMPORTANT("blog_sr_important"),

        ARTICLE_SILENT("articles_silent"), //ARTICLES SILENT - SYNC ARTICLES

        ARTICLES_RU("articles_ru"),
        ARTICLES_EN("articles_en"),
        ARTICLES_DE("articles_de"),
        ARTICLES_AR("articles_ar"),
        ARTICLES_FR("articles_fr"),
        ARTICLES_SR("articles_sr"),

        INSTITUTION_SILENT("institutions_silent"), //INSTITUTION SILENT - SYNC INSTITUTIONS
        HELP_SILENT("helps_silent"), //HELPS SILENT - SYNC HELPS
        PERSONAL_SILENT("personal_silent_%s", true), //USER PERSONAL DATA CHANGED

        PERSONAL_TESTS_RU("personal_tests_%s_ru", true),
        PERSONAL_TESTS_EN("personal_tests_%s_en", true),
        PERSONAL_TESTS_HY("personal_tests_%s_hy", true),
        PERSONAL_TESTS_ET("personal_tests_%s_et", true),
        PERSONAL_TESTS_UK("personal_tests_%s_uk", true),
        PERSONAL_TESTS_DE("personal_tests_%s_de", true),
        PERSONAL_TESTS_ES("personal_tests_%s_es", true),
        PERSONAL_TESTS_FR("personal_tests_%s_fr", true),
        PERSONAL_TESTS_IT("personal_tests_%s_it", true),
        PERSONAL_TESTS_ZH("personal_tests_%s_zh", true),
        PERSONAL_TESTS_RO("personal_tests_%s_ro", true),
        PERSONAL_TESTS_PT("personal_tests_%s_pt", true),
        PERSONAL_TESTS_KA("personal_tests_%s_ka", true),
        PERSONAL_TESTS_AR("personal_tests_%s_ar", true),
        PERSONAL_TESTS_SR("personal_tests_%s_sr", true),

        PERSONAL_INVITATIONS_RU("personal_invitations_%s_ru", true),
        PERSONAL_INVITATIONS_EN("personal_invitations_%s_en", true),
        PERSONAL_INVITATIONS_HY("personal_invitations_%s_hy", true),
        PERSONAL_INVITATIONS_ET("personal_invitations_%s_et", true),
        PERSONAL_INVITATIONS_UK("personal_invitations_%s_uk", true),
        PERSONAL_INVITATIONS_DE("personal_invitations_%s_de", true),
        PERSONAL_INVITATIONS_ES("personal_invitations_%s_es", true),
        PERSONAL_INVITATIONS_FR("personal_invitations_%s_fr", true),
        PERSONAL_INVITATIONS_IT("personal_invitations_%s_it", true),
        PERSONAL_INVITATIONS_ZH("personal_invitations_%s_zh", true),
        PERSONAL_INVITATIONS_RO("personal_invitations_%s_ro", true),
        PERSONAL_INVITATIONS_PT("personal_invitations_%s_pt", true),
        PERSONAL_INVITATIONS_KA("personal_invitations_%s_ka", true),
        PERSONAL_INVITATIONS_AR("personal_invitations_%s_ar", true),
        PERSONAL_INVITATIONS_SR("personal_invitations_%s_sr", true),

        PERSONAL_RECEIPTS_RU("personal_receipts_%s_ru", true),
        PERSONAL_RECEIPTS_EN("personal_receipts_%s_en", true),
        PERSONAL_RECEIPTS_HY("personal_receipts_%s_hy", true),
        PERSONAL_RECEIPTS_ET("personal_receipts_%s_et", true),
        PERSONAL_RECEIPTS_UK("personal_receipts_%s_uk", true),
        PERSONAL_RECEIPTS_DE("personal_receipts_%s_de", true),
        PERSONAL_RECEIPTS_ES("personal_receipts_%s_es", true),
        PERSONAL_RECEIPTS_FR("personal_receipts_%s_fr", true),
        PERSONAL_RECEIPTS_IT("personal_receipts_%s_it", true),
        PERSONAL_RECEIPTS_ZH("personal_receipts_%s_zh", true),
        PERSONAL_RECEIPTS_RO("personal_receipts_%s_ro", true),
        PERSONAL_RECEIPTS_PT("personal_receipts_%s_pt", true),
        PERSONAL_RECEIPTS_KA("personal_receipts_%s_ka", true),
        PERSONAL_RECEIPTS_AR("personal_receipts_%s_ar", true),
        PERSONAL_RECEIPTS_SR("personal_receipts_%s_sr", true),

        PERSONAL_PATIENT_RU("personal_patient_%s_ru", true),
        PERSONAL_PATIENT_EN("personal_patient_%s_en", true),
        PERSONAL_PATIENT_HY("personal_patient_%s_hy", true),
        PERSONAL_PATIENT_ET("personal_patient_%s_et", true),
        PERSONAL_PATIENT_UK("personal_patient_%s_uk", true),
        PERSONAL_PATIENT_DE("personal_patient_%s_de", true),
        PERSONAL_PATIENT_ES("personal_patient_%s_es", true),
        PERSONAL_PATIENT_FR("personal_patient_%s_fr", true),
        PERSONAL_PATIENT_IT("personal_patient_%s_it", true),
        PERSONAL_PATIENT_ZH("personal_patient_%s_zh", true),
        PERSONAL_PATIENT_RO("personal_patient_%s_ro", true),
        PERSONAL_PATIENT_PT("personal_patient_%s_pt", true),
        PERSONAL_PATIENT_KA("personal_patient_%s_ka", true),
        PERSONAL_PATIENT_AR("personal_patient_%s_ar", true),
        PERSONAL_PATIENT_SR("personal_patient_%s_sr", true);

        /**
         * Stripped in getFrom from the sender path of incoming messages; for example,
         * /topics/news_en becomes news_en.
         */
        private static final String FROM_PREFIX = "/topics/";
        private static final String TEST_PREFIX = "hivtest";

        /**
         * Either a fixed name or a format template; each personal template holds exactly one %s.
         */
        private String mTopicName;
        /**
         * Only when this is true does getTopicName apply String.format.
         */
        private boolean mIsPersonal;

        /**
         * Constants built with the name alone are shared, non-personal topics.
         */
        Topic(String topicName) {
            this.mTopicName = topicName;
            this.mIsPersonal = false;
        }

        Topic(String topicName, boolean isPersonal) {
            this.mTopicName = topicName;
            this.mIsPersonal = isPersonal;
        }

        /**
         * Returns the name unchanged for non-personal topics or when user is null; otherwise it
         * substitutes the login. Example: PERSONAL_RECEIPTS_FR with u1 gives
         * personal_receipts_u1_fr.
         */
        public String getTopicName(String user) {
            String formattedTopicName = mTopicName;
            if (mIsPersonal && user != null) {
                formattedTopicName = String.format(formattedTopicName, user);
            }
            return formattedTopicName;
        }

        /**
         * Reverse lookup for incoming messages. It removes every /topics/ occurrence, trims, and
         * compares case-insensitively against each constant's name formatted for user, returning
         * the first match in declaration order or null. topicName must not be null. A personal
         * topic matches only when user is the login it was subscribed with:
         * /topics/personal_silent_u1 matches PERSONAL_SILENT for u1 but not for u2, and with user
         * null no personal topic can match a concrete login.
         */
        public static Topic getFrom(String topicName, String user) {
            topicName = topicName.replace(FROM_PREFIX, "").trim();
            for (Topic topic : values()) {
                if (topic.getTopicName(user).equalsIgnoreCase(topicName)) {
                    return topic;
                }
            }
            return null;
        }
    }
}
