/*
 * Adds no behaviour of its own: each of its three constructors passes its arguments straight to
 * AppCompatEditText.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class NoMenuEditText extends AppCompatEditText {
    public NoMenuEditText(Context context) {
        super(context);
    }

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
