/*
 * Test tile with two stacked faces that flip around the vertical axis. Side A shows the test icon,
 * name and result state, and tapping it reports the tile's Type. open rotates side A away and side
 * B into view, then schedules an automatic close after five seconds. Side B's history and add
 * buttons first close the tile and then report the group id to the click listener. setState picks
 * the background, status icon and, for results, a date label. Type ties each kind of test to a
 * numeric order and an icon.
 */
package com.peldalia.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class IpppTestView extends LinearLayout {

    private static final long INVERSION_TIME = 300;
    private static final long OPENED_TIME_TIME = 5000;

    @BindView(R.id.imgBackground)
    ImageView imgBackground;
    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.imgStatus)
    ImageView imgStatus;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvState)
    TextView tvState;

    @BindView(R.id.viewSideA)
    View viewSideA;
    @BindView(R.id.viewSideB)
    View viewSideB;

    private AnimatorSet mAnimatorSet;
    private Type mType;
    private State mState;
    private OnClickListener mClickListener;

    private String mTestValueNameId;
    private boolean mIsOpened = false;

    private int mGroupId;

    public IpppTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Side B starts turned 90 degrees, edge-on and so not visible, leaving side A facing the
        // viewer.
        viewSideA.setRotationY(0);
        viewSideB.setRotationY(-90);
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public IpppTestView(Context context) {
        this(context, null);
    }

    public IpppTestView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ippp_test_view_layout, this);
        ButterKnife.bind(this, this);

        // Every tile starts in the neutral look until a result is set.
        setState(State.NEUTRAL, null);
    }

    public void open() {
        mIsOpened = true;
        viewSideA.setRotationY(0);
        viewSideB.setRotationY(-90);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(viewSideA, "rotationY", 0, 90);
        ObjectAnimator animatorB = ObjectAnimator.ofFloat(viewSideB, "rotationY", -90, 0);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(INVERSION_TIME);
        // AnimatorSet.setDuration applies to each child, so side A turns edge-on in 300 ms and
        // only then side B turns to face the viewer in another 300 ms, making the flip take 600 ms
        // in all.
        mAnimatorSet.play(animatorA).before(animatorB);
        mAnimatorSet.start();

        // Closes the tile by itself 5000 ms after the open call if nothing closes it sooner.
        postDelayed(mCloseRunnable, OPENED_TIME_TIME);
    }

    public void close() {
        mIsOpened = false;
        viewSideA.setRotationY(90);
        viewSideB.setRotationY(-90);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(viewSideA, "rotationY", 90, 0);
        ObjectAnimator animatorB = ObjectAnimator.ofFloat(viewSideB, "rotationY", 0, -90);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(INVERSION_TIME);
        // The reverse of open: side B turns away first, then side A returns to 0 degrees, again
        // 300 ms each.
        mAnimatorSet.play(animatorA).after(animatorB);
        mAnimatorSet.start();

        // Drops the pending automatic close, so a manual close is not followed by a second close
        // animation.
        removeCallbacks(mCloseRunnable);
    }

    public void setName(final String name) {
        tvName.setText(name);
    }

    public Type getType() {
        return mType;
    }

    public void setType(final Type mType) {
        this.mType = mType;
        // The type must be non-null, because its icon resource is read at once.
        imgIcon.setImageResource(mType.getIconRes());
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    @OnClick(R.id.viewSideA)
    void onSideAClicked() {
        if (mClickListener != null) {
            mClickListener.onIpppItemClicked(mType);
        }
    }

    @OnClick(R.id.btnHistory)
    void onHistoryClicked() {
        // The tile flips back before the listener is told, so it is closed when the user comes
        // back to it.
        close();

        if (mClickListener != null) {
            mClickListener.onIpppItemHistoryClicked(mGroupId);
        }
    }

    @OnClick(R.id.btnAddTest)
    void onAddTestClicked() {
        close();

        if (mClickListener != null) {
            mClickListener.onIpppItemAddClicked(mGroupId);
        }
    }

    public void setState(final State state, final DateTime date) {
        this.mState = state;

        // Only POSITIVE and NEGATIVE write the date label; NEUTRAL leaves tvState as it was and
        // ignores the date.
        switch (mState) {
            case NEUTRAL:
                imgBackground.setImageResource(R.drawable.neutral_ippp_test_drawable);
                imgStatus.setImageResource(R.drawable.ic_grey_must_pass);
                break;

            case POSITIVE:
                imgBackground.setImageResource(R.drawable.positive_ippp_test_drawable);
                tvState.setText(DateUtils.toIpppTestItemDateString(getContext(), date));
                imgStatus.setImageResource(R.drawable.ic_red_positive_plus);
                break;

            case NEGATIVE:
                imgBackground.setImageResource(R.drawable.negative_ippp_test_drawable);
                tvState.setText(DateUtils.toIpppTestItemDateString(getContext(), date));
                imgStatus.setImageResource(R.drawable.ic_green_negative_minus);
                break;
        }
    }

    public void setClickListener(final OnClickListener listener) {
        this.mClickListener = listener;
    }

    public String getTestValueNameId() {
        return mTestValueNameId;
    }

    public void setTestValueNameId(final String testValueNameId) {
        this.mTestValueNameId = testValueNameId;
    }

    /**
     * Posted by open and removed by close, so at most the still-pending copy runs close after the
     * delay.
     */
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    public enum State {
        NEUTRAL, POSITIVE, NEGATIVE
    }

    public enum Type {

        /**
         * Orders run from 1 to 6 and can be mapped back to a type with getByOrder.
         */
        HIV(1, R.drawable.ic_analyzes_hiv),
        SYPHILIS(2, R.drawable.ic_analyzes_syphilis),
        GONORRHEA(3, R.drawable.ic_analyzes_gonorrhea),
        CHLAMYDIA(4, R.drawable.ic_analyzes_chlamydia),
        HEPATITIS_B(5, R.drawable.ic_analyzes_hepatitis_b),
        HEPATITIS_C(6, R.drawable.ic_analyzes_hepatitis_c);

        private int mOrder;
        private int mIconRes;

        Type(final int order, @DrawableRes final int icon) {
            this.mOrder = order;
            this.mIconRes = icon;
        }

        public int getOrder() {
            return mOrder;
        }

        public int getIconRes() {
            return mIconRes;
        }

        /**
         * Linear scan over the six values; an order with no match, such as 0 or 7, gives null.
         */
        public static Type getByOrder(final int order) {
            for (Type type : values()) {
                if (type.getOrder() == order) {
                    return type;
                }
            }

            return null;
        }
    }

    public interface OnClickListener {

        void onIpppItemClicked(final Type item);

        void onIpppItemHistoryClicked(final int groupId);

        void onIpppItemAddClicked(final int groupId);
    }
}
