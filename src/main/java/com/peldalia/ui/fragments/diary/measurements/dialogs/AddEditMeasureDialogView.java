/*
 * Lets the user enter or edit one body measurement, using a single input row or a two-field row
 * depending on the measurement type and the unit chosen in preferences. applyMeasure sends an
 * analytics screen event, uses configUi to hide the unused row and set captions, then uses
 * setValue to fill the fields from the stored value. setValue converts from storage units (grams,
 * metres, pascals, degrees Celsius) into the preferred display unit. validate first calls
 * readData, which parses the visible fields back into storage units and writes them onto the
 * measure held by the base class. It then runs a per-type check that shows an error message and
 * icon and returns false on the first failure. All parsing goes through getStringValue, so a comma
 * decimal separator and a leading dot are accepted.
 */
package com.peldalia.ui.fragments.diary.measurements.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.ui.utils.UnitsUtils;

/**
 * Extends the base dialog view, from which it uses the inherited getMeasure and showError; this
 * subclass inflates its own layout and supplies the per-type reading, display and checking logic.
 */
public class AddEditMeasureDialogView extends BaseAddEditMeasureDialogView {

    /**
     * Decimal places passed to StringUtils.unitToString whenever a stored value is written back
     * into an input field, so every shown value uses one decimal place.
     */
    private final static int DECIMAL_PLACES = 1;

    @BindView(R.id.tvCaption)
    TextView tvCaption;
    /**
     * The single-field and two-field rows; configUi hides one of them, and readData picks which
     * fields to parse by checking whether laySingleValue is still visible.
     */
    @BindView(R.id.laySingleValue)
    View laySingleValue;
    @BindView(R.id.layDoubleValue)
    View layDoubleValue;
    @BindView(R.id.etSingleValue)
    EditText etSingleValue;
    @BindView(R.id.etFirstValue)
    EditText etFirstValue;
    @BindView(R.id.tvFirstUnit)
    TextView tvFirstUnit;
    @BindView(R.id.etSecondValue)
    EditText etSecondValue;
    @BindView(R.id.tvSecondUnit)
    TextView tvSecondUnit;
    /**
     * Error icons beside each row; each validator hides the icon of the row it checks before
     * starting and shows it again on any failure.
     */
    @BindView(R.id.imgSingleValueError)
    View imgSingleValueError;
    @BindView(R.id.imgDoubleValueError)
    View imgDoubleValueError;

    public AddEditMeasureDialogView(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        // Passing this as root attaches the inflated children directly to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.add_edit_measure_dialog_layout, this);
    }

    @Override
    protected void readData() {
        Measure measure = getMeasure();
        // Checking which row is visible, not the type, lets height use one field or two depending
        // on the height unit preference.
        if (laySingleValue.getVisibility() == VISIBLE) {//single value inputs are visible
            // A blank field leaves the measure untouched, so any earlier value and its hasValue
            // flag stay as they were.
            if (!etSingleValue.getText().toString().trim().isEmpty()) {
                float[] values = readValue();
                measure.setFirstValue(values[0]);
                measure.setSecondValue(values[1]);
                measure.setHasValue(true);
            }
        } else {
            // In the two-field row one filled field is enough: 6 feet with an empty inches field
            // is still stored, because the readers treat an empty field as zero.
            if (!etFirstValue.getText().toString().trim().isEmpty() || !etSecondValue.getText().toString().trim().isEmpty()) {
                float[] values = readValue();
                measure.setFirstValue(values[0]);
                measure.setSecondValue(values[1]);
                measure.setHasValue(true);
            }
        }
    }

    @Override
    public void applyMeasure(Measure measure) {//заполняет поля ввода данных замером
        Measure.Type type = measure.getType();
        // Analytics needs an Activity, so the event is sent only when the view's context is an
        // Activity instance; any other context skips it.
        if (getContext() instanceof Activity) {
            if (measure.isNew()) {
                App.getInstance().getAnalyticsManager().send((Activity) getContext(), Screen.ADD_A_MEASUREMENT);
            } else {
                App.getInstance().getAnalyticsManager().send((Activity) getContext(), Screen.EDIT_A_MEASUREMENT);
            }
        }
        // configUi must run before setValue: it hides one row, and setValue then writes into the
        // fields of the row chosen by the same type and unit preference.
        configUi(type);
        // A measure without a value leaves the fields empty rather than showing zeros.
        if (measure.hasValue()) {
            setValue(type, measure.getFirstValue(), measure.getSecondValue());
        }
    }

    /**
     * Each branch hides the unused row and formats the type's caption resource with a unit symbol.
     * Only blood pressure and feet-and-inches height use the two-field row and set its two labels.
     * Nothing here sets a row back to VISIBLE.
     */
    private void configUi(Measure.Type type) {
        switch (type) {
            case WEIGHT: {
                layDoubleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_weight_caption);
                tvCaption.setText(String.format(string, unitCaption));
                break;
            }
            case BLOOD_PRESSURE: {
                laySingleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_pressure_caption);
                tvCaption.setText(String.format(string, unitCaption));
                // For pressure the two labels come from the two placeholder strings, while the
                // unit symbol goes into the caption.
                tvFirstUnit.setText(R.string.pressuremeasurement_firstvaluetextfield_placeholder);
                tvSecondUnit.setText(R.string.pressuremeasurement_secondvaluetextfield_placeholder);
                break;
            }
            case NECK_SIZE: {
                layDoubleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_neck_caption);
                tvCaption.setText(String.format(string, unitCaption));
                break;
            }
            case CHEST: {
                layDoubleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_breast_caption);
                tvCaption.setText(String.format(string, unitCaption));
                break;
            }
            case WAIST: {
                layDoubleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_waist_caption);
                tvCaption.setText(String.format(string, unitCaption));
                break;
            }
            case HIPS: {
                layDoubleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_hips_caption);
                tvCaption.setText(String.format(string, unitCaption));
                break;
            }
            // Height decides its layout from the height unit preference: centimetres use the
            // single field, any other unit uses feet and inches in two fields. Its unit captions
            // come from string resources, not from UnitsUtils.
            case HEIGHT: {
                if (PreferencesManager.getHeightUnit(getContext()).equals(Measure.HeightUnit.CENTIMETERS)) {
                    layDoubleValue.setVisibility(GONE);
                    String unitCaption = getResources().getString(R.string.centimeters_unit_caption);
                    String string = getResources().getString(R.string.measurement_value_height_caption);
                    tvCaption.setText(String.format(string, unitCaption));
                } else {
                    laySingleValue.setVisibility(GONE);
                    String unitCaption1 = getResources().getString(R.string.units_length_symbol_foot);
                    String unitCaption2 = getResources().getString(R.string.units_length_symbol_inch);
                    String string = getResources().getString(R.string.measurement_value_height_ft_in_caption);
                    tvCaption.setText(String.format(string, unitCaption1, unitCaption2));
                    tvFirstUnit.setText(unitCaption1);
                    tvSecondUnit.setText(unitCaption2);
                }
                break;
            }
            case TEMPERATURE: {
                layDoubleValue.setVisibility(GONE);
                String unitCaption = UnitsUtils.getUnitCaption(getContext(), type);
                String string = getResources().getString(R.string.measurement_value_temperature_caption);
                tvCaption.setText(String.format(string, unitCaption));
                break;
            }
        }
    }

    /**
     * Converts stored values into the preferred display unit and writes them into the fields,
     * using value2 only for blood pressure. A converted value of zero or below leaves its field
     * untouched. After writing, the cursor is moved to the end of the single field or the first
     * field.
     */
    public void setValue(Measure.Type type, float value1, float value2) {
        switch (type) {
            case WEIGHT: {
                float value = 0;
                // STONE is shown in stones; any other unit than KILOGRAMS is shown in pounds here.
                if (PreferencesManager.getWeightUnit(getContext()).equals(Measure.WeightUnit.KILOGRAMS)) {
                    value = UnitsUtils.gramsToKilograms(value1);
                } else if (PreferencesManager.getWeightUnit(getContext()).equals(Measure.WeightUnit.STONE)) {
                    value = UnitsUtils.gramsToStones(value1);
                } else {
                    value = UnitsUtils.gramsToPounds(value1);
                }
                // Only a positive result is written, so a stored weight of zero leaves the field
                // blank for the user to fill.
                if (value > 0) {
                    etSingleValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
                    etSingleValue.setSelection(etSingleValue.length());
                }
                break;
            }
            case BLOOD_PRESSURE: {
                Measure.PressureUnit pressureUnit = PreferencesManager.getPressureUnit(getContext());
                float firstValue = 0;
                float secondValue = 0;
                // Both pressure values are converted with the same unit. A unit without a case
                // keeps both at zero, so neither field is filled.
                switch (pressureUnit) {
                    case MM_HG: {
                        firstValue = UnitsUtils.paToMmHg(value1);
                        secondValue = UnitsUtils.paToMmHg(value2);
                        break;
                    }
                    case KPA: {
                        firstValue = UnitsUtils.paToKpa(value1);
                        secondValue = UnitsUtils.paToKpa(value2);
                        break;
                    }
                    case IN_HG: {
                        firstValue = UnitsUtils.paToInHg(value1);
                        secondValue = UnitsUtils.paToInHg(value2);
                        break;
                    }
                }
                if (firstValue > 0) {
                    // The value goes through StringUtils.round with 2 before formatting, mirroring
                    // the same call in readBloodPressureValue.
                    etFirstValue.setText(StringUtils.unitToString(StringUtils.round(firstValue, 2), DECIMAL_PLACES));
                    etFirstValue.setSelection(etFirstValue.length());
                }
                if (secondValue > 0) {
                    etSecondValue.setText(StringUtils.unitToString(StringUtils.round(secondValue, 2), DECIMAL_PLACES));
                }
                break;
            }
            // The four body sizes share one conversion from stored metres into centimetres, or
            // into inches for any other unit.
            case NECK_SIZE:
            case CHEST:
            case WAIST:
            case HIPS: {
                float value = 0;
                if (PreferencesManager.getBodyParamsUnit(getContext()).equals(Measure.BodyParamsUnit.CENTIMETERS)) {
                    value = UnitsUtils.metersToCentimeters(value1);
                } else {
                    value = UnitsUtils.metersToInches(value1);
                }
                if (value > 0) {
                    etSingleValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
                    etSingleValue.setSelection(etSingleValue.length());
                }
                break;
            }
            case HEIGHT: {
                if (PreferencesManager.getHeightUnit(getContext()).equals(Measure.HeightUnit.CENTIMETERS)) {
                    float value = UnitsUtils.metersToCentimeters(value1);
                    if (value > 0) {
                        etSingleValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
                        etSingleValue.setSelection(etSingleValue.length());
                    }
                } else {
                    // Index 0 holds feet and index 1 inches, the same order in which
                    // readHeightValue passes them to feetAndInchesToMeters and configUi labels the
                    // fields.
                    float[] values = UnitsUtils.metersToFeetAndInches(value1);
                    if (values[0] > 0) {
                        etFirstValue.setText(StringUtils.unitToString(values[0], DECIMAL_PLACES));
                        etFirstValue.setSelection(etFirstValue.length());
                    }
                    if (values[1] > 0) {
                        etSecondValue.setText(StringUtils.unitToString(values[1], DECIMAL_PLACES));
                    }
                }
                break;
            }
            case TEMPERATURE: {
                // Temperature is stored in Celsius. A Celsius preference shows it unchanged; any
                // other unit is converted to Fahrenheit.
                float value = value1;
                if (!PreferencesManager.getTemperatureUnit(getContext()).equals(Measure.TemperatureUnit.CELSIUS)) {
                    value = UnitsUtils.celsiusToFahrenheits(value1);
                }
                if (value > 0) {
                    etSingleValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
                    etSingleValue.setSelection(etSingleValue.length());
                }
                break;
            }
        }
    }

    /**
     * Parses the single field in the preferred weight unit and returns grams at index 0; index 1
     * stays zero because weight has one value. For example, 72.5 with KILOGRAMS becomes
     * kilogramsToGrams(72.5). A unit not in the switch leaves 0 grams.
     */
    private float[] readWeightValue() {
        float[] values = new float[2];
        Measure.WeightUnit weightUnit = PreferencesManager.getWeightUnit(getContext());
        float value = getValue(etSingleValue.getText().toString());
        switch (weightUnit) {
            case KILOGRAMS:
                values[0] = UnitsUtils.kilogramsToGrams(value);
                break;
            case POUNDS:
                values[0] = UnitsUtils.poundsToGrams(value);
                break;
            case STONE:
                values[0] = UnitsUtils.stonesToGrams(value);
                break;
        }
        return values;
    }

    /**
     * Returns metres at index 0. In feet-and-inches mode an empty field counts as zero, so 5 feet
     * with no inches becomes feetAndInchesToMeters(5, 0).
     */
    private float[] readHeightValue() {
        float[] values = new float[2];
        if (PreferencesManager.getHeightUnit(getContext()).equals(Measure.HeightUnit.CENTIMETERS)) {
            values[0] = UnitsUtils.centimetersToMeters(
                    getValue(etSingleValue.getText().toString()));
        } else {
            values[0] = UnitsUtils.feetAndInchesToMeters(
                    etFirstValue.getText().length() > 0 ? getValue(etFirstValue.getText().toString()) : 0,
                    etSecondValue.getText().length() > 0 ? getValue(etSecondValue.getText().toString()) : 0);
        }
        return values;
    }

    /**
     * Any unit other than centimetres is read as inches, matching the display branch in setValue.
     */
    private float[] readBodyParamValue() {
        float[] values = new float[2];
        Measure.BodyParamsUnit bodyParamsUnit = PreferencesManager.getBodyParamsUnit(getContext());
        float value = getValue(etSingleValue.getText().toString());
        values[0] = bodyParamsUnit.equals(Measure.BodyParamsUnit.CENTIMETERS) ? UnitsUtils.centimetersToMeters(value) : UnitsUtils.inchesToMeters(value);
        return values;
    }

    /**
     * Returns the top value in pascals at index 0 and the bottom value at index 1. Each field
     * first goes through StringUtils.round with 2, mirroring setValue, and an empty field parses
     * as 0. A unit without a case leaves both at zero.
     */
    private float[] readBloodPressureValue() {
        float[] values = new float[2];
        Measure.PressureUnit pressureUnit = PreferencesManager.getPressureUnit(getContext());
        float value1 = StringUtils.round(getValue(etFirstValue.getText().toString()), 2);
        float value2 = StringUtils.round(getValue(etSecondValue.getText().toString()), 2);
        float value1Standard = 0;
        float value2Standard = 0;
        switch (pressureUnit) {
            case MM_HG: {
                value1Standard = UnitsUtils.mmHgToPa(value1);
                value2Standard = UnitsUtils.mmHgToPa(value2);
                break;
            }
            case KPA: {
                value1Standard = UnitsUtils.kpaToPa(value1);
                value2Standard = UnitsUtils.kpaToPa(value2);
                break;
            }
            case IN_HG: {
                value1Standard = UnitsUtils.inHgToPa(value1);
                value2Standard = UnitsUtils.inHgToPa(value2);
                break;
            }
        }
        values[0] = value1Standard;
        values[1] = value2Standard;
        return values;
    }

    /**
     * Any unit other than Celsius is read as Fahrenheit and converted, so index 0 always holds
     * Celsius.
     */
    private float[] readTemperatureValue() {
        float[] values = new float[2];
        Measure.TemperatureUnit temperatureUnit = PreferencesManager.getTemperatureUnit(getContext());
        float value = getValue(etSingleValue.getText().toString());
        if (temperatureUnit.equals(Measure.TemperatureUnit.CELSIUS)) {
            values[0] = value;
        } else {
            values[0] = UnitsUtils.fahrenheitsToCelsius(value);
        }
        return values;
    }

    /**
     * Text that is empty or does not parse reads as 0 instead of throwing, so readData can run
     * before bad input has been rejected; format errors are reported separately by the wrong-chars
     * checks. For example, " ,5" normalises to "0.5" and gives 0.5, while "abc" gives 0.
     */
    private float getValue(String text) {
        String value = getStringValue(text);
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Calls the reader for the measure's type; each reader returns a two-element array in storage
     * units. An unlisted type throws, and the exception comes out of readData and therefore out of
     * validate.
     */
    private float[] readValue() {
        float[] values = null;
        Measure.Type type = getMeasure().getType();
        switch (type) {
            case WEIGHT:
                values = readWeightValue();
                break;
            case BLOOD_PRESSURE:
                values = readBloodPressureValue();
                break;
            case NECK_SIZE:
            case CHEST:
            case WAIST:
            case HIPS:
                values = readBodyParamValue();
                break;
            case HEIGHT:
                values = readHeightValue();
                break;
            case TEMPERATURE:
                values = readTemperatureValue();
                break;
            default:
                throw new RuntimeException("Wrong type");
        }
        return values;
    }

    @Override
    public boolean validate() {
        // readData runs before the checks, so the measure is updated from the fields even when
        // validation then fails. The checks parse the fields again rather than reading back the
        // measure.
        readData();
        boolean valid = true;
        Measure.Type type = getMeasure().getType();
        // An unlisted type never gets here, because readValue inside readData has already thrown
        // for it.
        switch (type) {
            case WEIGHT:
                valid = validateWeight();
                break;
            case BLOOD_PRESSURE:
                valid = validatePressure();
                break;
            case NECK_SIZE:
            case CHEST:
            case WAIST:
            case HIPS:
                valid = validateBodyParams(type);
                break;
            case HEIGHT:
                valid = validateHeight();
                break;
            case TEMPERATURE:
                valid = validateTemperature();
                break;
        }
        return valid;
    }

    /**
     * Checks in order: empty field, text that does not parse, then the value converted to grams
     * against WEIGHT's limits at index 0. The first failure shows its message and icon and returns
     * false.
     */
    private boolean validateWeight() {
        boolean valid = true;
        Measure.WeightUnit weightUnit = PreferencesManager.getWeightUnit(getContext());
        float value = 0;

        imgSingleValueError.setVisibility(GONE);
        if (etSingleValue.getText().length() == 0) {
            showError(R.string.test_field_not_set_caption);
            imgSingleValueError.setVisibility(VISIBLE);
            return false;
        } else {
            if (hasSingleFieldWrongChars()) {
                showError(R.string.wrong_measures_data_format);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            }
        }
        // Converting to grams puts the entry in the same unit as the type's limits; for example,
        // 200 entered in POUNDS is compared as poundsToGrams(200).
        float weightValue = getValue(etSingleValue.getText().toString());
        switch (weightUnit) {
            case KILOGRAMS:
                value = UnitsUtils.kilogramsToGrams(weightValue);
                break;
            case POUNDS:
                value = UnitsUtils.poundsToGrams(weightValue);
                break;
            case STONE:
                value = UnitsUtils.stonesToGrams(weightValue);
                break;
        }
        UnitsUtils.poundsToGrams(weightValue);
        float min = Measure.Type.WEIGHT.getMin()[0];
        float max = Measure.Type.WEIGHT.getMax()[0];
        if (value > max) {
            showError(R.string.linearmeasure_validation_errormessage_morethanmax);
            imgSingleValueError.setVisibility(VISIBLE);
            return false;
        } else {
            if (value < min) {
                showError(R.string.weight_min_error_message);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            }
        }
        return valid;
    }

    /**
     * In both modes the entry is converted to metres before it is compared with HEIGHT's limits at
     * index 0. Each mode uses only its own row's error icon.
     */
    private boolean validateHeight() {
        boolean valid = true;
        Measure.HeightUnit heightUnit = PreferencesManager.getHeightUnit(getContext());

        float min = Measure.Type.HEIGHT.getMin()[0];
        float max = Measure.Type.HEIGHT.getMax()[0];

        if (heightUnit.equals(Measure.HeightUnit.CENTIMETERS)) {
            imgSingleValueError.setVisibility(GONE);
            if (etSingleValue.getText().length() == 0) {
                showError(R.string.test_field_not_set_caption);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            } else {
                if (hasSingleFieldWrongChars()) {
                    showError(R.string.wrong_measures_data_format);
                    imgSingleValueError.setVisibility(VISIBLE);
                    return false;
                }
            }
            float value = UnitsUtils.centimetersToMeters(getValue(etSingleValue.getText().toString()));
            if (value > max) {
                showError(R.string.linearmeasure_validation_errormessage_morethanmax);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            } else {
                if (value < min) {
                    showError(R.string.weight_min_error_message);
                    imgSingleValueError.setVisibility(VISIBLE);
                    return false;
                }
            }
        } else {
            imgDoubleValueError.setVisibility(GONE);
            // In feet-and-inches mode the entry counts as missing only when both fields are empty;
            // a single filled field passes, and the other reads as zero.
            if (etFirstValue.getText().length() == 0 && etSecondValue.getText().length() == 0) {
                showError(R.string.test_field_not_set_caption);
                imgDoubleValueError.setVisibility(VISIBLE);
                return false;
            } else {
                if (hasDoubleFieldWrongChars()) {
                    showError(R.string.wrong_measures_data_format);
                    imgDoubleValueError.setVisibility(VISIBLE);
                    return false;
                }
            }
            float value = UnitsUtils.feetAndInchesToMeters(
                    etFirstValue.getText().length() > 0 ? getValue(etFirstValue.getText().toString()) : 0,
                    etSecondValue.getText().length() > 0 ? getValue(etSecondValue.getText().toString()) : 0);

            if (value > max) {
                showError(R.string.weight_max_error_message);
                imgDoubleValueError.setVisibility(VISIBLE);
                return false;
            } else {
                if (value < min) {
                    showError(R.string.twomeasures_validation_errormessage_lessthanmin);
                    imgDoubleValueError.setVisibility(VISIBLE);
                    return false;
                }
            }
        }
        return valid;
    }

    /**
     * Takes the limits from the type passed in, so neck, chest, waist and hips each keep their own
     * range while sharing the same checks and metre conversion.
     */
    private boolean validateBodyParams(Measure.Type type) {
        boolean valid = true;
        Measure.BodyParamsUnit bodyParamsUnit = PreferencesManager.getBodyParamsUnit(getContext());

        imgSingleValueError.setVisibility(GONE);
        if (etSingleValue.getText().length() == 0) {
            showError(R.string.test_field_not_set_caption);
            imgSingleValueError.setVisibility(VISIBLE);
            return false;
        } else {
            if (hasSingleFieldWrongChars()) {
                showError(R.string.wrong_measures_data_format);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            }
        }

        float min = type.getMin()[0];
        float max = type.getMax()[0];
        float value = getValue(etSingleValue.getText().toString());
        float valueInMeters;

        if (bodyParamsUnit.equals(Measure.BodyParamsUnit.CENTIMETERS)) {
            valueInMeters = UnitsUtils.centimetersToMeters(value);
        } else {
            valueInMeters = UnitsUtils.inchesToMeters(value);
        }

        // The range checks set valid instead of returning early, which gives the same result
        // because nothing runs after them.
        if (valueInMeters > max) {
            showError(R.string.linearmeasure_validation_errormessage_morethanmax);
            imgSingleValueError.setVisibility(VISIBLE);
            valid = false;
        } else if (valueInMeters < min) {
            showError(R.string.weight_min_error_message);
            imgSingleValueError.setVisibility(VISIBLE);
            valid = false;
        }
        return valid;
    }

    /**
     * Both pressure fields are required here, unlike feet and inches, where one field is enough.
     */
    private boolean validatePressure() {
        boolean valid = true;
        Measure.PressureUnit pressureUnit = PreferencesManager.getPressureUnit(getContext());

        imgDoubleValueError.setVisibility(GONE);
        if (etFirstValue.getText().length() == 0 || etSecondValue.getText().length() == 0) {
            showError(R.string.test_field_not_set_caption);
            imgDoubleValueError.setVisibility(VISIBLE);
            return false;
        } else {
            if (hasDoubleFieldWrongChars()) {
                showError(R.string.wrong_measures_data_format);
                imgDoubleValueError.setVisibility(VISIBLE);
                return false;
            }
        }
        float valueTop = getValue(etFirstValue.getText().toString());
        float valueBottom = getValue(etSecondValue.getText().toString());

        // Both fields use the same unit, so the order check needs no conversion. For example, 80
        // over 120 fails here before any range check runs.
        if (valueTop < valueBottom) {
            showError(R.string.blood_pressure_bottom_higher_top_error_message);
            imgDoubleValueError.setVisibility(VISIBLE);
            return false;
        }

        // Index 0 of the type's limits bounds the top value and index 1 the bottom value; both are
        // compared in pascals after the switch below.
        float maxTop = Measure.Type.BLOOD_PRESSURE.getMax()[0];
        float minTop = Measure.Type.BLOOD_PRESSURE.getMin()[0];
        float maxBottom = Measure.Type.BLOOD_PRESSURE.getMax()[1];
        float minBottom = Measure.Type.BLOOD_PRESSURE.getMin()[1];
        float valueTopInPa = 0;
        float valueBottomInPa = 0;
        switch (pressureUnit) {
            case MM_HG:
                valueBottomInPa = UnitsUtils.mmHgToPa(valueBottom);
                valueTopInPa = UnitsUtils.mmHgToPa(valueTop);
                break;
            case KPA:
                valueBottomInPa = UnitsUtils.kpaToPa(valueBottom);
                valueTopInPa = UnitsUtils.kpaToPa(valueTop);
                break;
            case IN_HG:
                valueBottomInPa = UnitsUtils.inHgToPa(valueBottom);
                valueTopInPa = UnitsUtils.inHgToPa(valueTop);
                break;
        }


        // The top value is checked first, so when both values are out of range only the top
        // value's error is shown.
        if (valueTopInPa > maxTop) {
            showError(R.string.weight_max_error_message);
            imgDoubleValueError.setVisibility(VISIBLE);
            return false;
        } else if (valueTopInPa < minTop) {
            showError(R.string.twomeasures_validation_errormessage_lessthanmin);
            imgDoubleValueError.setVisibility(VISIBLE);
            return false;
        }

        if (valueBottomInPa > maxBottom) {
            showError(R.string.weight_max_error_message);
            imgDoubleValueError.setVisibility(VISIBLE);
            return false;
        } else if (valueBottomInPa < minBottom) {
            showError(R.string.twomeasures_validation_errormessage_lessthanmin);
            imgDoubleValueError.setVisibility(VISIBLE);
            return false;
        }

        return valid;
    }

    /**
     * The limits are in Celsius, so a non-Celsius entry is converted before the range check; for
     * example, 98.6 is compared as fahrenheitsToCelsius(98.6).
     */
    private boolean validateTemperature() {
        boolean valid = true;
        Measure.TemperatureUnit temperatureUnit = PreferencesManager.getTemperatureUnit(getContext());

        imgSingleValueError.setVisibility(GONE);
        if (etSingleValue.getText().length() == 0) {
            showError(R.string.test_field_not_set_caption);
            imgSingleValueError.setVisibility(VISIBLE);
            return false;
        } else {
            if (hasSingleFieldWrongChars()) {
                showError(R.string.wrong_measures_data_format);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            }
        }
        float temperatureValue = getValue(etSingleValue.getText().toString());
        float valueInCelsius = 0;
        if (temperatureUnit.equals(Measure.TemperatureUnit.CELSIUS)) {
            valueInCelsius = temperatureValue;
        } else {
            valueInCelsius = UnitsUtils.fahrenheitsToCelsius(temperatureValue);
        }
        UnitsUtils.poundsToGrams(temperatureValue);
        float min = Measure.Type.TEMPERATURE.getMin()[0];
        float max = Measure.Type.TEMPERATURE.getMax()[0];
        if (valueInCelsius > max) {
            showError(R.string.linearmeasure_validation_errormessage_morethanmax);
            imgSingleValueError.setVisibility(VISIBLE);
            return false;
        } else {
            if (valueInCelsius < min) {
                showError(R.string.weight_min_error_message);
                imgSingleValueError.setVisibility(VISIBLE);
                return false;
            }
        }
        return valid;
    }

    /**
     * Returns true when the normalised text does not parse as a float; only whether parsing
     * succeeds matters. The validators call this only after their empty check.
     */
    private boolean hasSingleFieldWrongChars() {
        try {
            float value = Float.parseFloat(getStringValue(etSingleValue.getText().toString()));
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    /**
     * The first filled field that does not parse makes this return true.
     */
    private boolean hasDoubleFieldWrongChars() {
        try {
            // an empty field is read as zero, so only filled fields are checked
            if (etFirstValue.getText().length() > 0) {
                float value1 = Float.parseFloat(getStringValue(etFirstValue.getText().toString()));
            }
            if (etSecondValue.getText().length() > 0) {
                float value2 = Float.parseFloat(getStringValue(etSecondValue.getText().toString()));
            }
        } catch (NumberFormatException e) {
            return true;
        }
        return false;
    }

    /**
     * Normalises user text before parsing: it trims, replaces every comma with a dot, and puts 0
     * before a leading dot, so " ,75" becomes "0.75". Text such as "1,2.3" becomes "1.2.3" and
     * still fails to parse. It is static, so it uses no instance state.
     */
    protected static String getStringValue(String text) {
        String string = text.trim().replaceAll(",", ".");
        if (string.startsWith(".")) {
            string = "0" + string;
        }
        return string;
    }
}
