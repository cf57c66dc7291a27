/*
 * Ten-key digit keyboard that reports each press as a one-character string. init inflates the
 * keyboard layout and makes this view the click listener of each key from key0 to key9. onClick
 * maps the clicked key's id to its digit and passes it to the listener, which can be set or
 * replaced at any time.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.peldalia.R;

public class CustomKeyboard extends LinearLayout implements View.OnClickListener {

    /**
     * Holds one listener at a time; setListener replaces it, and passing null stops reporting.
     */
    private KeyPressListener mListener = null;

    public CustomKeyboard(Context context) {
        this(context, null);
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setListener(KeyPressListener listener) {
        mListener = listener;
    }

    private void init() {
        // The inflated keys become children of this view, so findViewById below finds them.
        inflate(getContext(), R.layout.custom_keyboard_layout, this);

        findViewById(R.id.key0).setOnClickListener(this);
        findViewById(R.id.key1).setOnClickListener(this);
        findViewById(R.id.key2).setOnClickListener(this);
        findViewById(R.id.key3).setOnClickListener(this);
        findViewById(R.id.key4).setOnClickListener(this);
        findViewById(R.id.key5).setOnClickListener(this);
        findViewById(R.id.key6).setOnClickListener(this);
        findViewById(R.id.key7).setOnClickListener(this);
        findViewById(R.id.key8).setOnClickListener(this);
        findViewById(R.id.key9).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, presses are dropped rather than queued.
        if (mListener != null) {
            // Only the ten digit ids are handled; a click from any other view is ignored.
            switch (view.getId()) {
                case R.id.key0: mListener.onKeyPressed("0"); break;
                case R.id.key1: mListener.onKeyPressed("1"); break;
                case R.id.key2: mListener.onKeyPressed("2"); break;
                case R.id.key3: mListener.onKeyPressed("3"); break;
                case R.id.key4: mListener.onKeyPressed("4"); break;
                case R.id.key5: mListener.onKeyPressed("5"); break;
                case R.id.key6: mListener.onKeyPressed("6"); break;
                case R.id.key7: mListener.onKeyPressed("7"); break;
                case R.id.key8: mListener.onKeyPressed("8"); break;
                case R.id.key9: mListener.onKeyPressed("9"); break;
            }
        }
    }

    /**
     * Receives the digit as a string from "0" to "9".
     */
    public interface KeyPressListener {
        void onKeyPressed(String key);
    }
}
