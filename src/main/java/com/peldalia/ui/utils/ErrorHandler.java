/*
 * Turns a REST call's status code into a short on-screen Toast, choosing the message by which
 * screen or action failed. Callers pass a Target, or omit it to get Target.NONE. showRestError
 * dispatches on the target to one private mapping method, which switches on the status code and
 * returns a string resource id, and showError displays that id. The class holds no state, so calls
 * may come in any order. Each mapping treats NO_INTERNET_ERROR on its own and sends any code it
 * does not list to a fallback message.
 */
package com.peldalia.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.peldalia.R;
import com.peldalia.datalayer.rest.RestCallback;

public class ErrorHandler {

    /**
     * Names the screen or action whose call failed; several constants may share one mapping, as
     * the three log actions do.
     */
    public enum Target {
        NONE,
        LOGIN,
        REGISTRATION,
        REGISTRATION_QUESTIONNAIRE,
        PASSWORD_RECOVERY,
        ADD_DOCTOR,
        REGION_LOADING,
        CITIES_LOADING,
        INTERRUPTION_PROBLEMS_LOADING,
        DISCRIMINATION_PROBLEMS_LOADING,
        ADD_LOG,
        EDIT_LOG,
        DELETE_LOG,
        INTERRUPTION_SENDING,
        PROFILE_EDITION,
        SETTINGS,
        PERSONAL_DASHBOARD
    }

    /**
     * Uses the NONE mapping, so a missing connection gets its own message and every other code the
     * general one.
     */
    public static void showRestError(Context context, RestCallback.StatusCode statusCode) {
        showRestError(context, statusCode, Target.NONE);
    }

    public static void showRestError(Context context, RestCallback.StatusCode statusCode, Target target) {
        // -1 is not a resource id; every Target constant has a case below, so it is always
        // replaced, but a constant added to the enum without a case would reach showError as -1
        // and the Toast would throw Resources.NotFoundException while loading the text.
        int messageRes = -1;
        // A null target throws NullPointerException here, as switching on a null enum does in
        // Java.
        switch (target) {
            case NONE:
                messageRes = getNoneTargetMessageRes(statusCode);
                break;
            case LOGIN:
                messageRes = getLoginErrorMessageRes(statusCode);
                break;
            case REGISTRATION:
                messageRes = getRegistrationMessageRes(statusCode);
                break;
            case REGISTRATION_QUESTIONNAIRE:
                messageRes = getRegistrationQuestionnaireMessageRes(statusCode);
                break;
            case PASSWORD_RECOVERY:
                messageRes = getPasswordRecoveryMessageRes(statusCode);
                break;
            case ADD_DOCTOR:
                messageRes = getAddDoctorMessageRes(statusCode);
                break;
            case REGION_LOADING:
                messageRes = getRegionLoadingErrorMessageRes(statusCode);
                break;
            case CITIES_LOADING:
                messageRes = getCityLoadingErrorMessageRes(statusCode);
                break;
            case INTERRUPTION_PROBLEMS_LOADING:
                messageRes = getInterruptionProblemsLoadingErrorMessageRes(statusCode);
                break;
            case INTERRUPTION_SENDING:
                messageRes = getInterruptionSendingErrorMessageRes(statusCode);
                break;
            case DISCRIMINATION_PROBLEMS_LOADING:
                messageRes = getDisciminationSendingErrorMessageRes(statusCode);
                break;
            case PROFILE_EDITION:
                messageRes = getProfileEditionMessageRes(statusCode);
                break;
            // All three log actions share one mapping, so adding, editing and deleting a log show
            // the same messages.
            case ADD_LOG:
            case EDIT_LOG:
            case DELETE_LOG:
                messageRes = getAddEditDeleteAdherenceLogSendingErrorMessageRes(statusCode);
                break;
            case SETTINGS:
                messageRes = getSettingsErrorMessageRes(statusCode);
                break;
            case PERSONAL_DASHBOARD:
                messageRes = getPersonalDashboardErrorMessageRes(statusCode);
                break;
        }
        // Every call ends in a Toast whatever the status code; nothing here filters out success
        // codes.
        showError(context, messageRes);
    }

    /**
     * Besides a missing connection, only NOT_FOUND gets its own text, the
     * doctorpasswordrecovery_cantprocessresponsecodeerror_message string.
     */
    private static int getAddDoctorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            case NOT_FOUND:
                return R.string.doctorpasswordrecovery_cantprocessresponsecodeerror_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Three codes are told apart: NO_INTERNET_ERROR, NOT_FOUND mapped to invalid_recovery_login
     * and UNAUTHORIZED mapped to code_is_invalid_error_message; anything else falls to the general
     * message.
     */
    private static int getPasswordRecoveryMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            case NOT_FOUND:
                return R.string.invalid_recovery_login;
            case UNAUTHORIZED:
                return R.string.code_is_invalid_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Fallback mapping for Target.NONE; a null statusCode throws NullPointerException at the
     * switch, as in every mapping here.
     */
    private static int getNoneTargetMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * A missing connection here gets registration_no_internet_connection_error_message instead of
     * the shared no-connection text used by most other targets.
     */
    private static int getRegistrationQuestionnaireMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.registration_no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * CONFLICT maps to not_unique_login_error_message; for example, a registration answered with
     * CONFLICT shows that text rather than the general one.
     */
    private static int getRegistrationMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            case CONFLICT:
                return R.string.not_unique_login_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Same mapping as registration, so a CONFLICT while editing the profile also shows
     * not_unique_login_error_message.
     */
    private static int getProfileEditionMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            case CONFLICT:
                return R.string.not_unique_login_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Every code but NO_INTERNET_ERROR, server failures included, shows the incorrect login or
     * password message, so a login that fails for any other reason reads as bad credentials.
     */
    private static int getLoginErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.login_or_password_incorrect_error_message;
        }
    }

    /**
     * The region, city, interruption-problem, settings and dashboard mappings all return the same
     * two resources as the NONE mapping.
     */
    private static int getRegionLoadingErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    private static int getCityLoadingErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    private static int getInterruptionProblemsLoadingErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * A missing connection here shows interruptions_sending_error_message, not the shared
     * no-connection text; the discrimination-loading and log mappings below do the same.
     */
    private static int getInterruptionSendingErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.interruptions_sending_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Reached from DISCRIMINATION_PROBLEMS_LOADING; it returns the same resources as the
     * interruption-sending mapping.
     */
    private static int getDisciminationSendingErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.interruptions_sending_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Serves ADD_LOG, EDIT_LOG and DELETE_LOG alike.
     */
    private static int getAddEditDeleteAdherenceLogSendingErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.interruptions_sending_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    private static int getSettingsErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    private static int getPersonalDashboardErrorMessageRes(RestCallback.StatusCode statusCode) {
        switch (statusCode) {
            case NO_INTERNET_ERROR:
                return R.string.no_internet_connection_error_message;
            default:
                return R.string.general_error_message;
        }
    }

    /**
     * Toast.makeText with an int loads the text from resources, so messageRes must be a valid
     * string id. Toasts need a thread with a Looper, normally the main thread, so a REST callback
     * running on a background thread has to post to it first.
     */
    private static void showError(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }
}
