/*
 * Connects SynchronizationSettingsActivity's four switch fields to their views, routes each
 * switch's checked-change events to the matching activity handler, and undoes both in unbind. Each
 * view is looked up by id under a root view, cast to Switch for the field, and kept in a private
 * field so its listener can be removed later. Because these are checked-change listeners, the
 * handlers run both on user taps and when the activity calls setChecked, which the master-switch
 * logic relies on.
 */
package com.peldalia.ui.activities.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class SynchronizationSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then treats null as already unbound.
     */
    private SynchronizationSettingsActivity target;

    /**
     * The views holding the listeners, kept so unbind can detach them.
     */
    private View swSyncAllByWifiOnlyView;
    private View swSyncBlogAndNewsByWifiOnlyView;
    private View swSyncArticlesAndMaterialsByWifiOnlyView;
    private View swSyncMapsByWifiOnlyView;

    public SynchronizationSettingsActivity_ViewBinding(SynchronizationSettingsActivity target) {
        // Searches the activity's window decor view for the ids below.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in declaration order; a missing id or a view that is not a Switch makes Utils
     * throw, and the description string names the field and handler in that error.
     */
    public SynchronizationSettingsActivity_ViewBinding(final SynchronizationSettingsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.swSyncAllByWifiOnly, "field 'swSyncAllByWifiOnly' and method 'onSyncAllCheckChanged'");
        target.swSyncAllByWifiOnly = Utils.castView(view, R.id.swSyncAllByWifiOnly, "field 'swSyncAllByWifiOnly'", Switch.class);
        // The view is cast to CompoundButton next to reach setOnCheckedChangeListener, which plain
        // View lacks; castView has already checked that it is a Switch, which is a CompoundButton.
        swSyncAllByWifiOnlyView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // p1 is the new checked state; the button argument is dropped because each switch
                // has its own handler.
                target.onSyncAllCheckChanged(p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.swSyncBlogAndNewsByWifiOnly, "field 'swSyncBlogAndNewsByWifiOnly' and method 'onSyncBlogAndNewsCheckChanged'");
        target.swSyncBlogAndNewsByWifiOnly = Utils.castView(view, R.id.swSyncBlogAndNewsByWifiOnly, "field 'swSyncBlogAndNewsByWifiOnly'", Switch.class);
        swSyncBlogAndNewsByWifiOnlyView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSyncBlogAndNewsCheckChanged(p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.swSyncArticlesAndMaterialsByWifiOnly, "field 'swSyncArticlesAndMaterialsByWifiOnly' and method 'onSyncArticlesAndMaterialsCheckChanged'");
        target.swSyncArticlesAndMaterialsByWifiOnly = Utils.castView(view, R.id.swSyncArticlesAndMaterialsByWifiOnly, "field 'swSyncArticlesAndMaterialsByWifiOnly'", Switch.class);
        swSyncArticlesAndMaterialsByWifiOnlyView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSyncArticlesAndMaterialsCheckChanged(p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.swSyncMapsByWifiOnly, "field 'swSyncMapsByWifiOnly' and method 'onSyncMapCheckChanged'");
        target.swSyncMapsByWifiOnly = Utils.castView(view, R.id.swSyncMapsByWifiOnly, "field 'swSyncMapsByWifiOnly'", Switch.class);
        swSyncMapsByWifiOnlyView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onSyncMapCheckChanged(p1);
            }
        });
    }

    @Override
    public void unbind() {
        SynchronizationSettingsActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled first and the listeners detached after, so no later checked change
        // can call back into the activity.
        target.swSyncAllByWifiOnly = null;
        target.swSyncBlogAndNewsByWifiOnly = null;
        target.swSyncArticlesAndMaterialsByWifiOnly = null;
        target.swSyncMapsByWifiOnly = null;

        ((CompoundButton) swSyncAllByWifiOnlyView).setOnCheckedChangeListener(null);
        swSyncAllByWifiOnlyView = null;
        ((CompoundButton) swSyncBlogAndNewsByWifiOnlyView).setOnCheckedChangeListener(null);
        swSyncBlogAndNewsByWifiOnlyView = null;
        ((CompoundButton) swSyncArticlesAndMaterialsByWifiOnlyView).setOnCheckedChangeListener(null);
        swSyncArticlesAndMaterialsByWifiOnlyView = null;
        ((CompoundButton) swSyncMapsByWifiOnlyView).setOnCheckedChangeListener(null);
        swSyncMapsByWifiOnlyView = null;
    }
}
