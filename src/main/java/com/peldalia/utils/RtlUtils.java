package com.peldalia.utils;

import android.content.Context;
import android.view.View;

public class RtlUtils {

    /**
     * True when the context's configuration lays out right to left (Arabic).
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
