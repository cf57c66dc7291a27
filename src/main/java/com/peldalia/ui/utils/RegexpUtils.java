/*
 * Validates e-mail strings with Patterns.EMAIL_ADDRESS; null gives false.
 */
package com.peldalia.ui.utils;

import android.util.Patterns;

public class RegexpUtils {

    public static boolean matchEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
