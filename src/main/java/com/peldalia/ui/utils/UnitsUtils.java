/*
 * Converts measurements between base units (grams, meters, pascals, degrees Celsius, which
 * getConvertedValue takes as input) and the units a user can choose for display, such as
 * kilograms, pounds, stones, centimeters, feet and inches, mmHg, kPa, inHg, kilometers, miles and
 * Fahrenheit. The paired helpers are plain static arithmetic on the factor constants below.
 * getUnitCaption and getConvertedValue read the chosen unit for a measure type from
 * PreferencesManager and pick the caption resource or the matching helper, so callers get
 * display-ready numbers without reading the preference themselves. Measure types that are not
 * handled make both throw.
 */
package com.peldalia.ui.utils;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.preferences.PreferencesManager;

/**
 * Utils class to work with measurements units
 */
public class UnitsUtils {
	
	/**
	 * Offset between the two temperature scales at 0 °C; the conversions pair it with the factor
	 * 1.8 (9/5).
	 */
	private static final float TEMPERATURE_OF_ICE_MELTING = 32.0f;  // dgr F

	/**
	 * Weight factors give the grams in one target unit, so converting from grams divides by them
	 * and converting to grams multiplies.
	 */
	private static final float GRAMS_IN_KILOGRAM = 1000.0f;  // grams
	private static final float GRAMS_IN_POUND = 453.592f;  // grams
	private static final float GRAMS_IN_STONE = 6350.29f;  //grams

	/**
	 * Length factors give the target units in one meter: divide to get meters from feet or inches,
	 * multiply to go back.
	 */
	private static final float CENTIMETERS_IN_METER = 100.0f;  // cms
	private static final float FEET_IN_METER = 3.28084f;  // feet
	private static final float INCHES_IN_METER = 39.3701f;  // inches

    /**
     * Pressure factors give the pascals in one target unit, and distance factors give the meters
     * in one target unit.
     */
    private static final float PA_IN_MM_HG = 133.322f;  // Pa
    private static final float PA_IN_KPA = 1000.0f;  // Pa
    private static final float PA_IN_IN_HG = 3386.38f;  // Pa
    private static final float METERS_IN_KILOMETER = 1000.0f;  // meters
    private static final float METERS_IN_MILE = 1609.34f;  // meters

    public static float celsiusToFahrenheits(float celsius) {
        // Example: 37 °C gives 32 + 37 * 1.8 = 98.6 °F.
        return TEMPERATURE_OF_ICE_MELTING + celsius * 1.8f;
    }

	public static float fahrenheitsToCelsius(float fahrenheits) {
		// Inverse of celsiusToFahrenheits: 98.6 °F gives 66.6 * 5 / 9 = 37 °C.
		return (fahrenheits - TEMPERATURE_OF_ICE_MELTING) * (5.0f / 9.0f);
	}

	public static float kilogramsToGrams(float kilograms) {
		return (kilograms * GRAMS_IN_KILOGRAM);
	}

	public static float gramsToKilograms(float grams) {
		return (grams / GRAMS_IN_KILOGRAM);
	}

	public static float gramsToPounds(float grams) {
		return (grams / GRAMS_IN_POUND);
	}

	public static float gramsToStones(float grams) {
		return (grams / GRAMS_IN_STONE);
	}

	public static float poundsToGrams(float pounds) {
		return (pounds * GRAMS_IN_POUND);
	}

	public static float stonesToGrams(float stones) {
		return (stones * GRAMS_IN_STONE);
	}

	public static float centimetersToMeters(float centimeters) {
		return (centimeters / CENTIMETERS_IN_METER);
	}

	public static int metersToCentimeters(float meters) {
		// Rounded to a whole centimeter: 1.726 m gives 172.6, which rounds to 173.
		return Math.round(meters * CENTIMETERS_IN_METER);
	}

	public static float feetAndInchesToMeters(float feet, float inches) {
		// Feet and inches are converted separately and added, so inches above 12 are accepted: 5
		// ft 11 in gives 1.5240 + 0.2794 = 1.8034 m.
		return (feet / FEET_IN_METER + inches / INCHES_IN_METER);
	}

	/**
	 * Returns {feet, inches} as floats holding whole numbers, for use as a two-part height.
	 */
	public static float[] metersToFeetAndInches(float meters) {
		float[] heightFeetInches = new float[2];
		// Feet are truncated toward zero, not rounded: 1.8 m is 5.9055 ft, so 5.
		heightFeetInches[0] = (int)(FEET_IN_METER * meters);
		// Inches come from the meters left after the whole feet, rounded: 1.8 - 5 / 3.28084 =
		// 0.276 m, times 39.3701 = 10.87, giving 11, so 1.8 m becomes {5, 11}.
		heightFeetInches[1] = Math.round(INCHES_IN_METER * (meters - heightFeetInches[0] / FEET_IN_METER));
		return heightFeetInches;
	}

	public static float inchesToMeters(float inches) {
		return (inches / INCHES_IN_METER);
	}

	public static float metersToInches(float meters) {
		return (meters * INCHES_IN_METER);
	}

    public static float mmHgToPa(float mmHg) {
        return mmHg * PA_IN_MM_HG;
    }

    public static float kpaToPa(float kpa) {
        return kpa * PA_IN_KPA;
    }

    public static float inHgToPa(float inHg) {
        return inHg * PA_IN_IN_HG;
    }

    public static float paToMmHg(float pa) {
        // Rounds to a whole mmHg but returns it as a float: 16000 Pa is 120.01, so 120.0.
        return Math.round(pa / PA_IN_MM_HG);
    }

    public static float paToKpa(float pa) {
        return pa / PA_IN_KPA;
    }

    public static float paToInHg(float pa) {
        return pa / PA_IN_IN_HG;
    }

    public static float gramsToUnit(float grams, Measure.WeightUnit unit) {
        // Only the three listed weight units are handled; any other constant reaches the default
        // branch and throws, and a null unit fails in the switch itself.
        switch (unit) {
            case KILOGRAMS:
                return gramsToKilograms(grams);
            case POUNDS:
                return gramsToPounds(grams);
            case STONE:
                return gramsToStones(grams);
            default: throw new RuntimeException("Undefined unit");
        }
    }

    public static float metersToKilometers(float meters) {
        return meters / METERS_IN_KILOMETER;
    }

    public static float kilometersToMeters(float kilometers) {
        return kilometers * METERS_IN_KILOMETER;
    }

    public static float metersToMiles(float meters) {
        return meters / METERS_IN_MILE;
    }

    public static float milesToMeters(float miles) {
        return miles * METERS_IN_MILE;
    }

    /**
     * Returns the text of the caption string resource for the unit the user chose for this measure
     * type.
     */
    public static String getUnitCaption(Context context, Measure.Type measureType) {
        switch (measureType) {
            case WEIGHT: return context.getString(PreferencesManager.getWeightUnit(context).getUnitCaptionRes());
            case HEIGHT: return context.getString(PreferencesManager.getHeightUnit(context).getUnitCaptionRes());
            case TEMPERATURE: return context.getString(PreferencesManager.getTemperatureUnit(context).getUnitCaptionRes());
            case BLOOD_PRESSURE: return context.getString(PreferencesManager.getPressureUnit(context).getUnitCaptionRes());
            // The four body measurements share one unit preference, so they always get the same
            // caption.
            case NECK_SIZE:
            case CHEST:
            case WAIST:
            case HIPS: return context.getString(PreferencesManager.getBodyParamsUnit(context).getUnitCaptionRes());
            default:
                throw new RuntimeException("Undefined measure type");
        }
    }

    /**
     * Returns the display values of a stored measurement in the user's chosen unit; the array
     * length depends on the case: two for height in feet and inches and for blood pressure, one
     * otherwise. value1 is grams, meters, Celsius or pascals by type, and value2 is read only for
     * blood pressure.
     */
    public static float[] getConvertedValue(Context context, Measure.Type measureType, float value1, float value2) {
        // One-slot default that the single-value cases fill in place; the two-value cases replace
        // it.
        float [] result = new float[1];

        switch (measureType) {
            case HEIGHT:
                // Centimeters give one whole-number value; any other height unit gives {feet,
                // inches}.
                if(PreferencesManager.getHeightUnit(context).equals(Measure.HeightUnit.CENTIMETERS)) {
                    result = new float[]{UnitsUtils.metersToCentimeters(value1)};
                } else {
                    result = UnitsUtils.metersToFeetAndInches(value1);
                }
                break;
            case WEIGHT:
                switch (PreferencesManager.getWeightUnit(context)) {
                    case KILOGRAMS:
                        result[0] = UnitsUtils.gramsToKilograms(value1);
                        break;
                    case POUNDS:
                        result[0] = UnitsUtils.gramsToPounds(value1);
                        break;
                    case STONE:
                        result[0] = UnitsUtils.gramsToStones(value1);
                        break;
                }
                break;
            case TEMPERATURE:
                // Every temperature unit other than Celsius is treated as Fahrenheit; Celsius
                // values pass through unchanged.
                if(!PreferencesManager.getTemperatureUnit(context).equals(Measure.TemperatureUnit.CELSIUS)) {
                    result[0] = UnitsUtils.celsiusToFahrenheits(value1);
                } else {
                    result[0] = value1;
                }
                break;
            case BLOOD_PRESSURE:
                switch (PreferencesManager.getPressureUnit(context)) {
                    case MM_HG:
                        // Both readings of a pressure pair go through the same unit, so the result
                        // holds value1 and value2 in that order.
                        result = new float[] {UnitsUtils.paToMmHg(value1), UnitsUtils.paToMmHg(value2)};
                        break;
                    case KPA:
                        result = new float[] {UnitsUtils.paToKpa(value1), UnitsUtils.paToKpa(value2)};
                        break;
                    case IN_HG:
                        result = new float[] {UnitsUtils.paToInHg(value1), UnitsUtils.paToInHg(value2)};
                        break;
                    default:
                        // unknown pressure unit is converted like a temperature
                        if(!PreferencesManager.getTemperatureUnit(context).equals(Measure.TemperatureUnit.CELSIUS)) {
                            result[0] = UnitsUtils.celsiusToFahrenheits(value1);
                        } else {
                            result[0] = value1;
                        }
                        break;
                }
                break;
            case NECK_SIZE:
            case CHEST:
            case WAIST:
            case HIPS:
                // Centimeters are rounded to a whole number, while the inch value is left
                // unrounded.
                if(PreferencesManager.getBodyParamsUnit(context).equals(Measure.BodyParamsUnit.CENTIMETERS)) {
                    result[0] = UnitsUtils.metersToCentimeters(value1);
                } else {
                    result[0] = UnitsUtils.metersToInches(value1);
                }
                break;
            default:
                throw new RuntimeException("Undefined measure type");
        }
        return result;
    }

    /**
     * Distance units, each carrying the string resource id of its caption.
     */
    public static enum DistanceUnit {
        KILOMETERS(R.string.kilometers_caption),
        MILES(R.string.miles_caption);

        private int mCaptionRes;

        DistanceUnit(int captionRes) {
            mCaptionRes = captionRes;
        }

        public int getCaptionRes() {
            return mCaptionRes;
        }
    }
}
