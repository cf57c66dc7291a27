/*
 * Finds the views of a ReminderChildViewHolder in its item view, stores them in the holder's
 * fields and routes clicks on the item layout to onItemClicked. Every lookup is required, so a
 * layout missing any of these ids fails when the binding is built. unbind reverses this once: it
 * nulls the fields and removes the click listener, and a second call throws IllegalStateException.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReminderChildViewHolder_ViewBinding implements Unbinder {
    private ReminderChildViewHolder target;

    /**
     * Kept only so unbind can remove the click listener set below.
     */
    private View layItemView;

    public ReminderChildViewHolder_ViewBinding(final ReminderChildViewHolder target, View source) {
        this.target = target;

        View view;
        target.imgIsAdded = Utils.findRequiredViewAsType(source, R.id.imgIsAdded, "field 'imgIsAdded'", ImageView.class);
        target.tvDrugName = Utils.findRequiredViewAsType(source, R.id.tvDrugName, "field 'tvDrugName'", TextView.class);
        target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
        target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
        view = Utils.findRequiredView(source, R.id.layItem, "method 'onItemClicked'");
        layItemView = view;
        // The debouncing listener suppresses clicks that arrive in quick succession, so a rapid
        // burst reaches onItemClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ReminderChildViewHolder target = this.target;
        // A null target marks a finished unbind, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgIsAdded = null;
        target.tvDrugName = null;
        target.tvTradeName = null;
        target.layDivider = null;

        layItemView.setOnClickListener(null);
        layItemView = null;
    }
}
