/*
 * Carries the body of a create-measurement call. Gson writes each annotated field under the JSON
 * key named in its @SerializedName, so renaming a Java field does not change the wire format. The
 * constructor snapshots four values from a Measure, and the setters let a caller adjust them
 * before the object is serialized.
 */
package com.peldalia.datalayer.models.rest.measurements;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.measurements.Measure;

import org.joda.time.DateTime;

public class CreateMeasurementRequest {

    @SerializedName("firstValue")
    private float mFirstValue;

    @SerializedName("secondValue")
    private float mSecondValue;

    @SerializedName("type")
    private Measure.Type mType;

    @SerializedName("date")
    private DateTime mDate;

    /**
     * The measure must be non-null. The two floats are copied by value, while the type and the
     * date are shared references.
     */
    public CreateMeasurementRequest(Measure measure) {
        this.mFirstValue = measure.getFirstValue();
        this.mSecondValue = measure.getSecondValue();
        this.mType = measure.getType();
        this.mDate = measure.getDate();
    }

    public float getFirstValue() {
        return mFirstValue;
    }

    public void setFirstValue(float firstValue) {
        this.mFirstValue = firstValue;
    }

    public float getSecondValue() {
        return mSecondValue;
    }

    public void setSecondValue(float secondValue) {
        this.mSecondValue = secondValue;
    }

    public Measure.Type getType() {
        return mType;
    }

    public void setType(Measure.Type type) {
        this.mType = type;
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        this.mDate = date;
    }
}
