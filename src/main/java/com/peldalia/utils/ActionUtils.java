/*
 * Opens contact values such as email, phone, map address, website and messenger ids in other apps
 * by building an Intent and starting it from the given Context. Each opener catches
 * ActivityNotFoundException, logs its message and falls back. Most fall back by copying the value
 * to the clipboard with a toast, but the coordinates variant of openAddress only shows an
 * unsupported-type toast. openOther skips the intent and copies the value directly.
 */
package com.peldalia.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.peldalia.R;

public class ActionUtils {

    private static final String TAG = ActionUtils.class.getName();

    public static void openEmail(Context context, String emailAddress) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // EXTRA_EMAIL takes an array of recipients; here it holds a single address.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            // The chooser lets the user pick the mail app, titled with the mail_caption string.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.mail_caption)));
        } catch (ActivityNotFoundException ex) {
            copyToClipboard(context, emailAddress);
            Logger.e(TAG, ex.getMessage());
        }
    }

    public static void openPhoneNumber(Context context, String phoneNumber) {

        try {
            // phoneNumber must be non-null because trim is called on it. ACTION_DIAL opens the
            // dialer with the number filled in and does not place a call.
            Uri number = Uri.parse("tel:" + phoneNumber.trim());
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(number);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            copyToClipboard(context, phoneNumber);
            Logger.e(TAG, ex.getMessage());
        }
    }

    public static void openAddress(Context context, double lat, double lng) {

        try {
            String addressFormat = "geo:0,0?q=%s,%s";
            // %s prints each double through its toString, e.g. 50.45 and 30.52 give
            // geo:0,0?q=50.45,30.52.
            Uri location = Uri.parse(String.format(addressFormat, lat, lng));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            // With no single text value to copy, this opener only shows the unsupported-type
            // toast.
            showError(context);
            Logger.e(TAG, ex.getMessage());
        }
    }

    public static void openAddress(Context context, String address) {
        try {
            String addressFormat = "geo:0,0?q=%s";
            // The 0,0 centre with a q= query asks the map app to search for the address text.
            Uri location = Uri.parse(String.format(addressFormat, address));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, address);
        }
    }

    public static void openWebsite(Context context, String url) {

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex){
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, url);
        }
    }

    public static void openViber(Context context, String number) {

        try {
            // Uri.encode escapes characters such as +, e.g. +123 becomes %2B123.
            Uri uri = Uri.parse("tel:" + Uri.encode(number));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setClassName targets one activity in that package, so no other app can handle the
            // intent; without the app, the catch copies the number.
            intent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex){
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, number);
        }
    }

    public static void openWhatsApp(Context context, String phone) {

        try {
            // The phone is encoded before it becomes the phone query value of the send URI.
            Uri uri = Uri.parse("whatsapp://send?phone=" + Uri.encode(phone));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex){
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, phone);
        }
    }

    public static void openSkype(Context context, String value) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The value is appended to the skype: scheme as it is, without encoding.
            intent.setData(Uri.parse("skype:" + value));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex){
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, value);
        }
    }

    public static void openTelegram(Context context, String value) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://telegram.me/" + value));
            // setPackage limits this web link to the Telegram app so a browser does not take it;
            // without the app, the catch copies the value.
            intent.setPackage("org.telegram.messenger");
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, value);
        }
    }

    public static void openGoogleHangouts(Context context, String value) {
        try {
            Uri uri = Uri.parse("smsto:" + value);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // The SENDTO intent is restricted to that package, and the chooser gets an empty
            // title.
            intent.setPackage("com.google.android.talk");
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException ex){
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, value);
        }
    }

    public static void openVkontakte(Context context, String value) {
        try {
            Uri uri = Uri.parse("vkontakte://profile/" + value);
            // A SENDTO intent with a profile URI, wrapped in a chooser with no title.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, value);
        }
    }

    public static void openFacebook(Context context, String value) {
        try {
            Uri uri = Uri.parse("fb-messenger://m.me/" + value);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, ex.getMessage());
            copyToClipboard(context, value);
        }
    }

    /**
     * No app is opened; the value is only copied, with the same toast.
     */
    public static void openOther(Context context, String value) {
        copyToClipboard(context, value);
    }

    private static void showError(Context context) {
        // Used only by the coordinates variant of openAddress.
        Toast.makeText(context, R.string.help_not_support_call_type_message, Toast.LENGTH_SHORT).show();
    }


    private static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is used both as the clip label and as the clip content.
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);
        // The toast shows the contact_copied_message string, a space, and then the copied text.
        String toastMessage = String.format("%s %s", context.getString(R.string.contact_copied_message), text);
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
    }
}
