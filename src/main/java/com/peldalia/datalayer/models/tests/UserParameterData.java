/*
 * Extends TestParameterData with a user's chosen abacavir test, tropism test, resistance entries
 * and custom mutations. All four start as null and change only through their setters. The getters
 * return the stored objects themselves, so a caller that edits a returned list changes this
 * instance's selection.
 */
package com.peldalia.datalayer.models.tests;

import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.models.resistance.ResistanceData;
import com.peldalia.datalayer.models.roles.LocalUser;

import java.util.List;

public class UserParameterData extends TestParameterData {
    private LocalUser.AbacavirTest mSelectedAbacavirTest;
    private LocalUser.TropismTest mSelectedTropismTest;
    /**
     * The list passed to setSelectedResistances is kept as it is, not copied, so later changes the
     * caller makes to it show up here; the same holds for the custom mutations list.
     */
    private List<ResistanceData> mSelectedResistances;
    private List<CustomMutation> mSelectedCustomMutations;

    public LocalUser.AbacavirTest getSelectedAbacavirTest() {
        return mSelectedAbacavirTest;
    }

    public void setSelectedAbacavirTest(LocalUser.AbacavirTest selectedAbacavirTest) {
        mSelectedAbacavirTest = selectedAbacavirTest;
    }

    public LocalUser.TropismTest getSelectedTropismTest() {
        return mSelectedTropismTest;
    }

    public void setSelectedTropismTest(LocalUser.TropismTest selectedTropismTest) {
        mSelectedTropismTest = selectedTropismTest;
    }

    public List<ResistanceData> getSelectedResistances() {
        return mSelectedResistances;
    }

    public void setSelectedResistances(List<ResistanceData> selectedResistances) {
        mSelectedResistances = selectedResistances;
    }

    public List<CustomMutation> getSelectedCustomMutations() {
        return mSelectedCustomMutations;
    }

    public void setSelectedCustomMutations(List<CustomMutation> selectedCustomMutations) {
        mSelectedCustomMutations = selectedCustomMutations;
    }

}
