/*
 * Assigns the six IpppTestView fields of a TestIpppGroupViewHolder from its item view and sets
 * them back to null on unbind. The holder's constructor sets click listeners right after binding,
 * so every field must be found here.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.IpppTestView;

public class TestIpppGroupViewHolder_ViewBinding implements Unbinder {

    private TestIpppGroupViewHolder target;

    public TestIpppGroupViewHolder_ViewBinding(TestIpppGroupViewHolder target, View source) {
        this.target = target;
        // A missing id, or a view that is not an IpppTestView, makes the lookup throw with the
        // field name in its message.
        target.ipppHiv = Utils.findRequiredViewAsType(source, R.id.ipppHiv, "field 'ipppHiv'", IpppTestView.class);
        target.ipppSifilis = Utils.findRequiredViewAsType(source, R.id.ipppSifilis, "field 'ipppSifilis'", IpppTestView.class);
        target.ipppGonogea = Utils.findRequiredViewAsType(source, R.id.ipppGonogea, "field 'ipppGonogea'", IpppTestView.class);
        target.ipppChlamisioz = Utils.findRequiredViewAsType(source, R.id.ipppChlamisioz, "field 'ipppChlamisioz'", IpppTestView.class);
        target.ipppHepaB = Utils.findRequiredViewAsType(source, R.id.ipppHepaB, "field 'ipppHepaB'", IpppTestView.class);
        target.ipppHepaC = Utils.findRequiredViewAsType(source, R.id.ipppHepaC, "field 'ipppHepaC'", IpppTestView.class);
    }

    @Override
    public void unbind() {
        TestIpppGroupViewHolder target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ipppHiv = null;
        target.ipppSifilis = null;
        target.ipppGonogea = null;
        target.ipppChlamisioz = null;
        target.ipppHepaB = null;
        target.ipppHepaC = null;
    }
}
