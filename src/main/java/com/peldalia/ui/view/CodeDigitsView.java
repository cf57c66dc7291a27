/*
 * Displays a four-character code with one character in each of four TextViews inflated from its
 * layout. setCode stores the string and splits its first four characters across the views; getCode
 * returns the string exactly as stored.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalia.R;

public class CodeDigitsView extends LinearLayout {

    private TextView tvDigitOne;
    private TextView tvDigitTwo;
    private TextView tvDigitThree;
    private TextView tvDigitFour;

    private String mCode;

    public CodeDigitsView(Context context) {
        this(context, null);
    }

    public CodeDigitsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeDigitsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.code_digits_view_lyout, this);

        tvDigitOne = findViewById(R.id.tvDigitOne);
        tvDigitTwo = findViewById(R.id.tvDigitTwo);
        tvDigitThree = findViewById(R.id.tvDigitThree);
        tvDigitFour = findViewById(R.id.tvDigitFour);
    }

    /**
     * A null code is stored but leaves the shown characters unchanged. A code shorter than four
     * characters makes substring throw, and characters past the fourth are not shown.
     */
    public void setCode(String code) {
        mCode = code;

        if (mCode == null) {
            return;
        }

        tvDigitOne.setText(mCode.substring(0, 1));
        tvDigitTwo.setText(mCode.substring(1, 2));
        tvDigitThree.setText(mCode.substring(2, 3));
        tvDigitFour.setText(mCode.substring(3, 4));
    }

    public String getCode() {
        return mCode;
    }
}
