/*
 * Shows one measurement as a tile that flips in 3D. Side A shows the type's name, icon, latest
 * value and date; side B, reached by open(), holds the history and add buttons. setValue() fills
 * side A and records the type that every listener callback reports. open() and close() swap the
 * sides by animating rotationY, and open() schedules an automatic close after five seconds, which
 * close() cancels. The opened flag only records state: setOpened() changes it without animating.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.ui.utils.UnitsUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class MeasureTileView extends LinearLayout {
    private static final String HEIGHT_TWO_PARAMS_VALUE_PATTERN = "%s %s %s %s";
    private static final String VALUE_PATTERN = "%s %s";
    private static final String PRESSURE_VALUE_PATTERN = "%s/%s %s";

    /**
     * Duration of each half of a flip. AnimatorSet applies it to both child animators, which run
     * one after the other, so a full flip takes about 600 ms.
     */
    private static final long INVERSION_TIME = 300L;
    private static final long OPENED_TIME_TIME = 5000L;
    /**
     * Decimal places passed to StringUtils.unitToString for every displayed value.
     */
    private static final int DECIMAL_PLACES = 1;

    @BindView(R.id.viewSideA)
    View viewSideA;
    @BindView(R.id.viewSideB)
    View viewSideB;
    @BindView(R.id.imgBackground)
    ImageView imgBackground;
    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * Set by open() and close() before their animations start, so it reports the side being turned
     * to even in the middle of a flip.
     */
    private boolean mIsOpened = false;

    private Measure.Type mType;
    private AnimatorSet mAnimatorSet;
    private OnClickListener mClickListener;

    public MeasureTileView(Context context) {
        this(context, null);
    }

    public MeasureTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
        // Start with side A facing the viewer and side B turned edge-on at -90 degrees, so only A
        // is visible.
        viewSideA.setRotationY(0);
        viewSideB.setRotationY(-90);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.measure_tile_view_layout, this);
        // Binds the @BindView fields and @OnClick handlers, searching this tile because the layout
        // was inflated into it.
        ButterKnife.bind(this, this);
    }

    public void open() {
        mIsOpened = true;

        // Snap to the closed pose first so the flip always starts from the same rotation.
        viewSideA.setRotationY(0);
        viewSideB.setRotationY(-90);

        ObjectAnimator a = ObjectAnimator.ofFloat(viewSideA, "rotationY", 0, 90);
        ObjectAnimator b = ObjectAnimator.ofFloat(viewSideB, "rotationY", -90, 0);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(INVERSION_TIME);
        // A turns from face-on to edge-on, then B turns from edge-on to face-on, so both are
        // edge-on at the midpoint and the swap of sides is hidden.
        mAnimatorSet.play(a).before(b);
        mAnimatorSet.start();

        // Flip the tile back automatically after a while
        postDelayed(mCloseRunnable, OPENED_TIME_TIME);
    }

    public void close() {
        mIsOpened = false;

        // Start from the opened pose. B turns away first and only then does A turn back, the
        // reverse of open().
        viewSideA.setRotationY(90);
        viewSideB.setRotationY(0);

        ObjectAnimator a = ObjectAnimator.ofFloat(viewSideA, "rotationY", 90, 0);
        ObjectAnimator b = ObjectAnimator.ofFloat(viewSideB, "rotationY", 0, -90);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(INVERSION_TIME);
        mAnimatorSet.play(a).after(b);
        mAnimatorSet.start();

        // Cancels the auto-close posted by open(), so a tile closed by hand does not flip again
        // five seconds later.
        removeCallbacks(mCloseRunnable);
    }

    /**
     * Posted by open() with a 5000 ms delay; running it calls close().
     */
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    /**
     * Only reports the tap and leaves flipping to the listener. mType is null until setValue() has
     * run.
     */
    @OnClick(R.id.viewSideA)
    void onSideAClicked() {
        if (mClickListener != null) {
            mClickListener.onMeasureItemTileClicked(mType);
        }
    }

    @OnClick(R.id.btnHistory)
    void onHistoryClicked() {
        // Flips back before notifying, so the tile is on side A when the listener reacts.
        close();
        if (mClickListener != null) {
            mClickListener.onMeasureItemHistoryClicked(mType);
        }
    }

    @OnClick(R.id.btnAddMeasure)
    void onAddMeasureClicked() {
        close();
        if (mClickListener != null) {
            mClickListener.onMeasureItemAddClicked(mType);
        }
    }

    public void setValue(Measure measure) {
        mType = measure.getType();

        // An id above zero marks a stored measurement. Id 0 or less means no data, which selects
        // the no-data background, the blue icon and the no-data caption, and hides the date.
        final boolean hasValue = measure.getId() > 0;
        final DateTime date = measure.getDate();

        tvName.setText(mType.getCaptionRes());
        imgIcon.setImageResource(getIconRes(mType, hasValue));
        imgBackground.setImageResource(hasValue ? R.drawable.measure_background_drawable
                : R.drawable.measure_no_data_background_drawable);

        if (hasValue) {
            tvDate.setText(DateUtils.toShortMeasureDate(getContext(), date));
            tvDate.setVisibility(View.VISIBLE);
            applyValue(measure.getFirstValue(), measure.getSecondValue(), mType);

        } else {
            // INVISIBLE rather than GONE keeps the date's space, so the other views stay where
            // they are.
            tvDate.setVisibility(View.INVISIBLE);
            showNoValue();
        }
    }

    private void showNoValue() {
        tvState.setText(R.string.measurements_dashboard_cell_no_data);
        tvState.setTextColor(getResources().getColor(R.color.darkText));
    }

    /**
     * Each listed type has a full icon for tiles with data and a blue one for empty tiles. Any
     * other type throws, so every Measure.Type shown here needs a case.
     */
    private int getIconRes(Measure.Type type, boolean hasValue) {
        switch (type) {
            case WEIGHT:
                return hasValue ? R.drawable.ic_weight : R.drawable.ic_weight_blue;
            case BLOOD_PRESSURE:
                return hasValue ? R.drawable.ic_presure : R.drawable.ic_presure_blue;
            case NECK_SIZE:
                return hasValue ? R.drawable.ic_neck : R.drawable.ic_neck_blue;
            case CHEST:
                return hasValue ? R.drawable.ic_breast : R.drawable.ic_breast_blue;
            case WAIST:
                return hasValue ? R.drawable.ic_weist : R.drawable.ic_weist_blue;
            case HIPS:
                return hasValue ? R.drawable.ic_hips : R.drawable.ic_hips_blue;
            case HEIGHT:
                return hasValue ? R.drawable.ic_height : R.drawable.ic_height_blue;
            case TEMPERATURE:
                return hasValue ? R.drawable.ic_temperature : R.drawable.ic_temperature_blue;
            default:
                throw new RuntimeException("Wrong type");
        }
    }

    /**
     * UnitsUtils converts the stored values into the chosen units and may return one or two
     * numbers; the type and that count pick the caption format. For example, pressure strings
     * "120" and "80" with symbol "mmHg" give "120/80 mmHg". A two-part height uses the foot and
     * inch symbols, and unitSymbol goes unused there.
     */
    private void applyValue(float firstValue, float secondValue, Measure.Type type) {
        float[] convertedValue = UnitsUtils.getConvertedValue(getContext(), type, firstValue, secondValue);
        String unitSymbol = UnitsUtils.getUnitCaption(getContext(), mType);

        String stateCaption;
        if (mType.equals(Measure.Type.BLOOD_PRESSURE)) {
            // Pressure values are first rounded to two places and then formatted with one decimal
            // place.
            String firstVal = StringUtils.unitToString(StringUtils.round(convertedValue[0], 2), DECIMAL_PLACES);
            String secondVal = StringUtils.unitToString(StringUtils.round(convertedValue[1], 2), DECIMAL_PLACES);
            stateCaption = String.format(PRESSURE_VALUE_PATTERN, firstVal, secondVal, unitSymbol);

        } else if (mType.equals(Measure.Type.HEIGHT) && convertedValue.length == 2) {
            // Imperial height: feet and inches
            String footSymbol = getContext().getString(R.string.units_length_symbol_foot);
            String inchSymbol = getContext().getResources().getString(R.string.units_length_symbol_inch);
            String feet = StringUtils.unitToString(convertedValue[0], DECIMAL_PLACES);
            String inches = StringUtils.unitToString(convertedValue[1], DECIMAL_PLACES);
            stateCaption = String.format(HEIGHT_TWO_PARAMS_VALUE_PATTERN, feet, footSymbol, inches, inchSymbol);

        } else {
            // Every other type, and height when conversion returns a single value, uses only the
            // first converted value.
            String value = StringUtils.unitToString(convertedValue[0], DECIMAL_PLACES);
            stateCaption = String.format(VALUE_PATTERN, value, unitSymbol);
        }
        tvState.setText(stateCaption);
        // Light text here and dark text in showNoValue(), so tvState's colour matches the
        // background that setValue() chose.
        tvState.setTextColor(getResources().getColor(R.color.lightText));
    }

    public void setClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    /**
     * Changes the flag only; the rotation and any pending auto-close stay as they are.
     */
    public void setOpened(boolean opened) {
        mIsOpened = opened;
    }

    /**
     * Each callback receives the tile's type as last set by setValue().
     */
    public interface OnClickListener {
        void onMeasureItemTileClicked(Measure.Type type);

        void onMeasureItemHistoryClicked(Measure.Type type);

        void onMeasureItemAddClicked(Measure.Type type);
    }
}
