/*
 * Extends Interruption with the full problem object under "problemObj", and getInterruption copies
 * the inherited fields into a plain Interruption without it.
 */
package com.peldalia.datalayer.models.interaptions;

import com.google.gson.annotations.SerializedName;

public class SavedInterruption extends Interruption {

    @SerializedName("problemObj")
    private InterruptionProblem mProblem;

    /**
     * The copy shares the same medicine list and date objects with this one.
     */
    public Interruption getInterruption() {
        Interruption interruption = new Interruption();
        interruption.setProblemId(getProblemId());
        interruption.setCountry(getCountry());
        interruption.setCustomCity(getCustomCity());
        interruption.setDate(getDate());
        interruption.setMedicineIds(getMedicineIds());
        interruption.setName(getName());
        interruption.setEmail(getEmail());
        interruption.setMessage(getMessage());
        return interruption;
    }

    public InterruptionProblem getProblem() {
        return mProblem;
    }

    /**
     * Keeps the inherited problem id matching the object, and null clears both; calling
     * setProblemId alone leaves mProblem unchanged.
     */
    public void setProblem(InterruptionProblem problem) {
        this.mProblem = problem;
        setProblemId(problem != null?problem.getId():null);
    }
}
