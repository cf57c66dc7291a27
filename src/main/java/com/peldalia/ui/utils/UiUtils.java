/*
 * Holds stateless helpers for views: showing and hiding the soft keyboard, reading the display
 * size, enabling or disabling a whole view tree, and formatting a doctor's name in a
 * language-dependent order.
 */
package com.peldalia.ui.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.peldalia.settings.AppLanguage;

public class UiUtils {

    public static void hideSoftKeyboard(final Context context, final View view) {
        // A null view is ignored. Otherwise the keyboard tied to the view's window is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Requests focus at once, then toggles the keyboard 200 ms later on the view's message queue.
     * Toggle means a keyboard that is already showing gets hidden instead.
     */
    public static void showSoftKeyboard(final Context context, final View view) {
        if (view != null) {
            view.requestFocus();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(context == null)return;
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 1);
                }
            }, 200);
        }
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static String intToString(int number) {
        return Integer.toString(number);
    }

    /**
     * Walks the whole subtree depth-first, setting enabled and focusable on every descendant as
     * well as the parent.
     */
    public static void setEnabled(View parent, boolean isEnabled) {
        parent.setEnabled(isEnabled);
        parent.setFocusable(isEnabled);

        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                UiUtils.setEnabled(group.getChildAt(i), isEnabled);
            }
        }
    }

    public static String getDoctorName(AppLanguage language, String firstName, String middleName, String lastName) {
         return getDoctorName(language, firstName, middleName, lastName, false);
    }

    /**
     * For RU the order is last, first, optional line break, middle. Otherwise it is first, middle,
     * optional line break, last, each followed by a space. Null parts are skipped. RU with "A",
     * "B", "C" as first, middle, last gives "C A B", and default gives "A B C " with a trailing
     * space. A null language throws in the switch.
     */
    public static String getDoctorName(AppLanguage language, String firstName, String middleName, String lastName, boolean isNewLine) {
        StringBuilder builder = new StringBuilder();
        switch (language) {
            case RU: {
                if(lastName != null) {
                    builder.append(lastName).append(" ");
                }
                if(firstName != null) {
                    builder.append(firstName).append(" ");
                }
                if(isNewLine) {
                    builder.append("\n");
                }
                if(middleName != null) {
                    builder.append(middleName);
                }
                break;
            }
            default: {
                if(firstName != null) {
                    builder.append(firstName).append(" ");
                }
                if(middleName != null) {
                    builder.append(middleName).append(" ");
                }
                if(isNewLine) {
                    builder.append("\n");
                }
                if(lastName != null) {
                    builder.append(lastName).append(" ");
                }
                break;
            }
        }

        String result = builder.toString();
        // An empty result becomes null. With all names null and isNewLine true, the result is
        // "\n", which is returned.
        result = result.length() > 0 ? result : null;
        return result;
    }

}
