/*
 * Rescales a value from its stored unit ratio to a target ratio; for example, 5 with ratio 1 and
 * target 1000 becomes 5000.
 */
package com.peldalia.ui.fragments.personal.tests.charts.tasks;

public class ValuesConvertor {

    public static float convert(float value, float ratio, float measureRatio) {
        return value * (measureRatio / ratio);
    }
}
