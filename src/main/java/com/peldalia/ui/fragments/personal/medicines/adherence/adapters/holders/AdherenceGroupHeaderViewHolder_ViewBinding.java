/*
 * Connects AdherenceGroupHeaderViewHolder's tvTitle to its TextView on construction and releases
 * that reference on unbind, which is allowed only once.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AdherenceGroupHeaderViewHolder_ViewBinding implements Unbinder {
    private AdherenceGroupHeaderViewHolder target;

    public AdherenceGroupHeaderViewHolder_ViewBinding(AdherenceGroupHeaderViewHolder target, View source) {
        this.target = target;

        // Fails at once, with the field name in the message, if the layout lacks a TextView with
        // this id.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AdherenceGroupHeaderViewHolder target = this.target;
        // A repeated unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
