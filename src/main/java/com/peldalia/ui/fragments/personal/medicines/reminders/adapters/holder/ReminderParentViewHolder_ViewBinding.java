/*
 * Connects a ReminderParentViewHolder to its item view. It finds the name, status, arrow, message,
 * time and divider views by id, stores them in the holder's fields, and sends clicks on the header
 * layout to onHeaderClicked. Every lookup is required, so an inflated layout missing any of these
 * ids fails when the binding is built rather than later during a bind. unbind may run once; it
 * clears the fields and the header listener, and any later call throws IllegalStateException.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReminderParentViewHolder_ViewBinding implements Unbinder {
    private ReminderParentViewHolder target;

    /**
     * Held only so unbind can detach the header click listener.
     */
    private View layHeaderView;

    public ReminderParentViewHolder_ViewBinding(final ReminderParentViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
        target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
        view = Utils.findRequiredView(source, R.id.layHeader, "method 'onHeaderClicked'");
        layHeaderView = view;
        // Rapid repeated taps on the header are debounced, so a burst reaches onHeaderClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeaderClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ReminderParentViewHolder target = this.target;
        // A null target means the bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.imgStatus = null;
        target.imgArrow = null;
        target.tvMessage = null;
        target.tvTime = null;
        target.layDivider = null;

        layHeaderView.setOnClickListener(null);
        layHeaderView = null;
    }
}
