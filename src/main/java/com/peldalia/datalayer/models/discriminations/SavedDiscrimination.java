/*
 * Extends a discrimination report with the full problem object under the "discriminationObj" key.
 * getDiscrimination turns it back into a plain Discrimination that holds only the problem id.
 */
package com.peldalia.datalayer.models.discriminations;

import com.google.gson.annotations.SerializedName;

public class SavedDiscrimination extends Discrimination {

    @SerializedName("discriminationObj")
    private DiscriminationProblem mDiscriminationProblem;

    public DiscriminationProblem getProblem() {
        return mDiscriminationProblem;
    }

    public void setProblem(DiscriminationProblem problem) {
        this.mDiscriminationProblem = problem;
        // Keeps the inherited problem id consistent with the object; passing null clears both.
        setProblemId(problem != null ? problem.getId() : null);
    }

    /**
     * Copies the eight inherited fields by reference into a new base object, leaving out the
     * problem object, so serialising the result carries only "problem" as an id.
     */
    public Discrimination getDiscrimination() {
        Discrimination discrimination = new Discrimination();
        discrimination.setProblemId(getProblemId());
        discrimination.setCountry(getCountry());
        discrimination.setCityId(getCityId());
        discrimination.setCustomCity(getCustomCity());
        discrimination.setName(getName());
        discrimination.setEmail(getEmail());
        discrimination.setDate(getDate());
        discrimination.setMessage(getMessage());
        return discrimination;
    }
}
