/*
 * Abstract base for the content views that edit the value of one test. init runs the subclass's
 * createView to inflate its layout before ButterKnife binds the shared error and date views, and
 * subclasses supply readData to copy input into the data and validate to check it. setData must
 * run before any date or clear tap, since both use the stored data; it also shows the date and
 * reports an add or edit screen to analytics when the host context is an Activity.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public abstract class BaseAddEditTestValueDialogView extends LinearLayout {

    public interface OnDateClickedListener {
        void onDateClicked(NewTestData data);
    }

    public static final int DECIMAL_PLACES = 4;

    /**
     * Only the first parameter of the test data is edited by these views.
     */
    private static final int PARAMETER_POSITION = 0;

    @BindView(R.id.layError)
    View layError;

    @BindView(R.id.tvError)
    TextView tvError;

    @BindView(R.id.tvDate)
    TextView tvDate;

    private NewTestData mData;

    private OnDateClickedListener mListener;

    public BaseAddEditTestValueDialogView(Context context) {
        this(context, null);
    }

    public BaseAddEditTestValueDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAddEditTestValueDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * createView must add the layout before binding, or the required tvDate, layDate and btnClear
     * lookups fail.
     */
    protected void init() {
        createView();
        ButterKnife.bind(this, this);
    }

    protected abstract void createView();

    protected abstract void readData();

    public abstract boolean validate();

    /**
     * Input is copied into the data before the listener sees it, so a date picker gets the current
     * values; with no listener, input is not read at all.
     */
    @OnClick(R.id.layDate)
    void onDateClicked() {
        if (mListener != null) {
            readData();
            mListener.onDateClicked(mData);
        }
    }

    /**
     * Clearing resets the date to the current time in both the model and the label; it does not
     * empty it.
     */
    @OnClick(R.id.btnClear)
    void onClearClicked() {
        DateTime now = DateTime.now();
        mData.setDate(now);
        setDate(now);
    }

    /**
     * Both views may be null because the binding looks them up as optional.
     */
    protected void showError(String error) {
        if (tvError != null) {
            tvError.setText(error);
        }

        if (layError != null) {
            layError.setVisibility(View.VISIBLE);
        }
    }

    protected void showError(int errorRes) {
        if (tvError != null) {
            tvError.setText(errorRes);
        }

        if (layError != null) {
            layError.setVisibility(View.VISIBLE);
        }
    }

    protected void hideError() {
        if (layError != null) {
            layError.setVisibility(View.GONE);
        }
    }

    protected NewTestParameterData getParameter() {
        return mData.get(PARAMETER_POSITION);
    }

    /**
     * data must be non-null; its date is shown at once and isNew chooses which analytics screen is
     * sent.
     */
    public void setData(NewTestData data) {
        mData = data;
        setDate(mData.getDate());

        if (getContext() instanceof Activity) {
            if (mData.isNew()) {
                App.getInstance().getAnalyticsManager().send((Activity) getContext(), Screen.ADD_TEST);
            } else {
                App.getInstance().getAnalyticsManager().send((Activity) getContext(), Screen.EDIT_TEST);
            }

        }
    }

    private void setDate(DateTime date) {
        tvDate.setText(DateUtils.toTestItemDateString(getContext(), date));
    }

    public NewTestData getData() {
        return mData;
    }

    public void setListener(OnDateClickedListener listener) {
        mListener = listener;
    }

    protected float getValue(String text) {
        return StringUtils.stringToUnit(text);
    }

    /**
     * Returns true when the text, after getStringValue, does not parse as a float: "12a" gives
     * true and "12.5" false, and "1e3" also gives false since it parses as 1000.
     */
    protected boolean hasStringWrongChars(String text) {
        text = StringUtils.getStringValue(text);

        try {
            Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return true;
        }

        return false;
    }
}
