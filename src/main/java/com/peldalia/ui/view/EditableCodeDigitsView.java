/*
 * Four-field numeric code entry that behaves as one input. Each field gets a DigitProcessor, which
 * keeps the field to one character, moves focus forward after a digit is entered, and moves focus
 * back when delete is pressed on an empty field. Focus direction follows the layout direction.
 * After each single-digit entry the view checks whether all four fields hold a digit, and if so it
 * passes the concatenated code to the OnDigitsFullListener. A styled boolean attribute switches
 * all four fields to password-style number input, and text selection menus are blocked on every
 * field.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.peldalia.R;
import com.peldalia.utils.RtlUtils;

public class EditableCodeDigitsView extends LinearLayout {

	public static final int CODE_LENGTH = 4;

	private NoMenuEditText etDigitOne;
	private NoMenuEditText etDigitTwo;
	private NoMenuEditText etDigitThree;
	private NoMenuEditText etDigitFour;

    private OnDigitsFullListener mListener;
    private OnDigitChangedListener mOnDigitChangedListener = new OnDigitChangedListener() {
        @Override
        public void onDigitChanged() {
            checkDigitsFull();
        }
    };
    private boolean isPassword;

    /**
     * Returning false from onCreateActionMode aborts the selection action mode, so no copy, cut or
     * paste menu is shown on the digit fields.
     */
    private ActionMode.Callback mCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };

	public EditableCodeDigitsView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public EditableCodeDigitsView(final Context context) {
		this(context, null);
	}

	public EditableCodeDigitsView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

    private void init(@Nullable final AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditableCodeDigitsView, 0, 0);
			try {
                // Index 0 is the first attribute of the EditableCodeDigitsView styleable; if it is
                // absent, the fields stay in plain number input.
                isPassword = attributes.getBoolean(0, false);
			} finally {
				attributes.recycle();
			}
		}

		inflate(getContext(), R.layout.digits_view_layout, this);
        etDigitOne = findViewById(R.id.etDigitOne);
        etDigitTwo = findViewById(R.id.etDigitTwo);
        etDigitThree = findViewById(R.id.etDigitThree);
        etDigitFour = findViewById(R.id.etDigitFour);
        etDigitOne.setCustomSelectionActionModeCallback(mCallback);
        etDigitTwo.setCustomSelectionActionModeCallback(mCallback);
        etDigitThree.setCustomSelectionActionModeCallback(mCallback);
        etDigitFour.setCustomSelectionActionModeCallback(mCallback);

        if (isPassword) {
            etDigitOne.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etDigitTwo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etDigitThree.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            etDigitFour.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // The processors are not stored here; each one stays alive because it registers itself as
        // a text watcher and key listener on its field.
        new DigitProcessor(getContext(), etDigitOne, isPassword, mOnDigitChangedListener);
        new DigitProcessor(getContext(), etDigitTwo, isPassword, mOnDigitChangedListener);
        new DigitProcessor(getContext(), etDigitThree, isPassword, mOnDigitChangedListener);
        new DigitProcessor(getContext(), etDigitFour, isPassword, mOnDigitChangedListener);
    }

    private void checkDigitsFull() {
        if (mListener == null) {
            return;
        }

        // Each field must hold exactly one character. For example, with "1", "2", "3" and an empty
        // fourth field nothing is reported, and typing "4" reports "1234".
        if (etDigitOne.length() == 1 && etDigitTwo.length() == 1 && etDigitThree.length() == 1 && etDigitFour.length() == 1) {
            mListener.onDigitsFull(getValue());
        }
    }

    public String getValue() {
        return (etDigitOne.getText().toString() +
                etDigitTwo.getText().toString() +
                etDigitThree.getText().toString() +
                etDigitFour.getText().toString());
    }

    public void setListener(final OnDigitsFullListener listener) {
        this.mListener = listener;
	}

    /**
     * Per-field TextWatcher and key listener. A text change of length one counts as a finished
     * digit. A longer text is cut back to the characters just inserted. The state between
     * onTextChanged and afterTextChanged is kept in mStart, mCount and mIsSelfChanging.
     */
    private static class DigitProcessor implements TextWatcher, View.OnKeyListener {

        private EditText etDigit;
        private boolean mIsPassword;
        private OnDigitChangedListener mListener;

        private int mStart;
        private int mCount;
        private boolean mIsSelfChanging;
        private Context context;

        private DigitProcessor(Context context, final EditText digit, final boolean isPassword, final OnDigitChangedListener listener) {
            this.etDigit = digit;
            this.mIsPassword = isPassword;
            this.mListener = listener;

            digit.addTextChangedListener(this);
            digit.setOnKeyListener(this);
            this.context = context;
        }

        private void requestNextFocus(final EditText digit) {
            final boolean isRtl = RtlUtils.isRtl(context);
            // In right-to-left layouts the next field is to the left, so the search direction is
            // flipped. Putting the cursor at the end of the target field makes the next input
            // follow its existing digit.
            final View nextView = digit.focusSearch(isRtl ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
            if (nextView != null) {
                nextView.requestFocus();
                if (nextView instanceof EditText) {
                    ((EditText) nextView).setSelection(((EditText) nextView).getText().length());
                }
            }
            else {
                digit.setSelection(digit.getText().length());
            }
        }

        private void requestPreviousFocus(final EditText digit) {
            final boolean isRtl = RtlUtils.isRtl(context);
            final View nextView = digit.focusSearch(isRtl ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
            if (nextView != null) {
                nextView.requestFocus();
                if (nextView instanceof EditText) {
                    ((EditText) nextView).setSelection(((EditText) nextView).getText().length());
                }
            }
            else {
                digit.setSelection(digit.getText().length());
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // A one-character text is a completed digit. It clears the trimming flag, advances
            // focus and asks the outer view to check for a full code. An emptied field falls
            // through both branches and does nothing.
            if (s.length() == 1) {
                mIsSelfChanging = false;
                requestNextFocus(etDigit);
                if (mListener != null) {
                    mListener.onDigitChanged();
                }
            } else if (s.length() > 1) {
                mStart = start;
                mCount = count;
                mIsSelfChanging = true;
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Replaces the field's text with only the newly inserted characters. For example,
            // typing "7" into a field holding "3" gives "37" with start 1 and count 1, so the
            // field becomes "7". That setText call runs onTextChanged again with length one, which
            // clears the flag and advances focus.
            if (mIsSelfChanging) {
                final String changedValue = s.toString().substring(mStart, mStart + mCount);
                etDigit.setText(changedValue);
            }
        }

        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Delete on an empty field goes back to the previous field and consumes the key.
            // Delete on a non-empty field returns false, so the field removes its own character.
            if (keyCode == KeyEvent.KEYCODE_DEL && etDigit.length() == 0) {
                requestPreviousFocus(etDigit);
                return true;
            }

            return false;
        }
    }

    public interface OnDigitsFullListener {

        void onDigitsFull(final String code);
    }

    public interface OnDigitChangedListener {

        void onDigitChanged();
    }
}
