/*
 * Fills the four view fields of a TestGroupViewHolder from its item view and clears them again on
 * unbind. The required lookups throw if an id is missing or its view has the wrong class, so the
 * layout must keep these ids.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TestGroupViewHolder_ViewBinding implements Unbinder {

    private TestGroupViewHolder target;

    public TestGroupViewHolder_ViewBinding(TestGroupViewHolder target, View source) {
        this.target = target;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
        target.layCount = Utils.findRequiredView(source, R.id.layCount, "field 'layCount'");
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    }

    @Override
    public void unbind() {
        TestGroupViewHolder target = this.target;
        // A second unbind throws, because target is set to null below before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.imgArrow = null;
        target.layCount = null;
        target.tvCount = null;
    }
}
