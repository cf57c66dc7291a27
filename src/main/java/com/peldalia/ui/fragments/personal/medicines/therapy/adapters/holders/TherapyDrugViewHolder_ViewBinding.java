/*
 * Connects each view field of the drug row holder to its view in the given root and attaches
 * debounced click listeners that call the holder's edit, archive and delete handlers. unbind
 * reverses this: it nulls the holder's fields, detaches the three listeners and drops its own
 * references, and it may be called only once.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TherapyDrugViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone.
     */
    private TherapyDrugViewHolder target;

    /**
     * The three clickable views are kept so unbind can remove their listeners; btnArchive and
     * btnDelete have no holder field, so these are their only references.
     */
    private View editView;
    private View archiveView;
    private View deleteView;

    public TherapyDrugViewHolder_ViewBinding(final TherapyDrugViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at construction if the id is missing from the layout or, for typed
        // lookups, if the view has a different class.
        target.rootView = Utils.findRequiredView(source, R.id.layItem, "field 'rootView'");
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
        target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tvManufacturer, "field 'tvManufacturer'", TextView.class);
        target.tvDosage = Utils.findRequiredViewAsType(source, R.id.tvDosage, "field 'tvDosage'", TextView.class);
        target.tvIntakeFeature = Utils.findRequiredViewAsType(source, R.id.tvIntakeFeature, "field 'tvIntakeFeature'", TextView.class);
        target.tvReminders = Utils.findRequiredViewAsType(source, R.id.tvReminders, "field 'tvReminders'", TextView.class);
        target.tvDosageEndDate = Utils.findRequiredViewAsType(source, R.id.tvDosageEndDate, "field 'tvDosageEndDate'", TextView.class);
        target.tvDosageEndDateLabel = Utils.findRequiredViewAsType(source, R.id.tvDosageEndDateLabel, "field 'tvDosageEndDateLabel'", TextView.class);
        target.layDosageEndDate = Utils.findRequiredView(source, R.id.layDosageEndDate, "field 'layDosageEndDate'");

        // btnEdit is both a holder field, which setDrugData hides for archived drugs, and the
        // source of edit clicks.
        View editViewView = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'onEditClick'");
        target.btnEdit = editViewView;
        this.editView = editViewView;
        // The debouncing listener drops rapid repeated taps, so a fast double tap reaches the
        // handler only once.
        editViewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });

        target.imgArchive = Utils.findRequiredViewAsType(source, R.id.imgArchive, "field 'imgArchive'", ImageView.class);
        target.tvArchiveCaption = Utils.findRequiredViewAsType(source, R.id.tvArchiveCaption, "field 'tvArchiveCaption'", TextView.class);

        // Clicks go to handlers that check the holder's listener and id themselves, so a tap
        // before any data is bound does nothing.
        View archive = Utils.findRequiredView(source, R.id.btnArchive, "method 'onArchiveClick'");
        this.archiveView = archive;
        archive.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArchiveClick();
            }
        });

        View delete = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDeleteClick'");
        this.deleteView = delete;
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
        TherapyDrugViewHolder target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.tvName = null;
        target.tvTradeName = null;
        target.tvManufacturer = null;
        target.tvDosage = null;
        target.tvIntakeFeature = null;
        target.tvReminders = null;
        target.tvDosageEndDate = null;
        target.tvDosageEndDateLabel = null;
        target.layDosageEndDate = null;
        target.btnEdit = null;
        target.imgArchive = null;
        target.tvArchiveCaption = null;

        // Listeners are detached so the button views no longer call into the holder after
        // unbinding.
        this.editView.setOnClickListener(null);
        this.editView = null;
        this.archiveView.setOnClickListener(null);
        this.archiveView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
    }
}
