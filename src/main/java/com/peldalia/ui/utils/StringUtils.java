/*
 * Converts between floats and display strings for units, always with a '.' decimal separator, and
 * offers float rounding and a capped badge count.
 */
package com.peldalia.ui.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {

    /**
     * Builds the pattern "0." followed by n '#' characters. With n = 2, 1.5f gives "1.5" and 3f
     * gives "3". Locale.US fixes the separator as '.'.
     */
    public static String unitToString(float unit, int n) {
       StringBuilder formatter = new StringBuilder();
       formatter.append("0.");
       for(int i = 0; i < n; i++){
           formatter.append("#");
       }
       DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
       decimalFormat.applyPattern(formatter.toString());
       return decimalFormat.format(unit);
    }

    /**
     * Any text Float.parseFloat rejects yields 0. For example "1,000,5" becomes "1.000.5" and
     * returns 0.
     */
    public static float stringToUnit(String value) {
        value = StringUtils.getStringValue(value);
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * value must be non-null, since trim would throw. " ,5 " becomes ".5" and then "0.5".
     */
    public static String getStringValue(String value) {
        value = value.trim().replaceAll(",", ".");
        if(value.startsWith(".")){
            value = "0" + value;
        }
        return value;
    }

    @Deprecated
    public static String unitToString(float unit) {
        // A whole value prints without decimals (2f gives "2"). Otherwise one decimal is printed
        // (2.5f gives "2.5").
        if (unit == (long) unit) {
            return String.format(Locale.US, "%s", (long) unit);
        } else {
            return String.format(Locale.US, "%.1f", unit);
        }
    }

    /**
     * BigDecimal takes the float's exact binary value before rounding half-up. For example
     * round(1.25f, 1) gives 1.3, because 1.25 is exact in binary.
     */
    public static float round (float value, int precision) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    /**
     * 9 gives "9" and 10 gives "9+". Negative values are returned as-is.
     */
    public static String getCountStr(int value){
        if(value < 10){
            return Integer.toString(value);
        }else{
            return "9+";
        }
    }
}
