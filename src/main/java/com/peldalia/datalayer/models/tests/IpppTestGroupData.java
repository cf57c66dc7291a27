/*
 * A test group that hides its children from the inherited getChildList but exposes them through
 * getIpppChildList, and always reports mass creation disabled.
 */
package com.peldalia.datalayer.models.tests;

import java.util.Collections;
import java.util.List;

public class IpppTestGroupData extends TestGroupData {

    @Override
    public boolean isNoMassCreation() {
        return true;
    }

    @Override
    public List<TestParameterData> getChildList() {
        return Collections.emptyList();
    }

    public List<TestParameterData> getIpppChildList() {
        return super.getChildList();
    }
}
