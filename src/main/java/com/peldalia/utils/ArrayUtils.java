package com.peldalia.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    private static final String SEPARATOR = ",";

    /**
     * Joins the values with ",", for example [a, b] gives "a,b". stringToList reverses it.
     */
    public static String listToString(List<String> list) {
        return list == null ? null : TextUtils.join(SEPARATOR, list);
    }

    /**
     * Splits a string made by listToString. An empty string gives an empty list.
     */
    public static List<String> stringToList(String string) {
        if (string == null || string.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(string.split(SEPARATOR)));
    }

    /**
     * Comma-separated ids for an SQL IN list, for example [3, 7] gives "3,7".
     */
    public static String arrayToString(long[] array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(array[i]);
        }
        return builder.toString();
    }
}
