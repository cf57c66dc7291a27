/*
 * Connects DoctorsPanel's @BindView fields and @OnClick methods to views found under a source
 * view, and undoes that in unbind. The constructor looks up each view by id, failing with the
 * given description if a required view is missing, and attaches click listeners that call the
 * panel's handlers. The two clickable views are kept in fields so unbind can detach their
 * listeners.
 */
package com.peldalia.ui.view.panels.doctors;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class DoctorsPanel_ViewBinding implements Unbinder {
  private DoctorsPanel target;

  private View layCollapseButton;

  private View layMyDoctors;

  public DoctorsPanel_ViewBinding(DoctorsPanel target) {
    // Uses the panel itself as the source, so ids are searched in the panel's own view hierarchy.
    this(target, target);
  }

  public DoctorsPanel_ViewBinding(final DoctorsPanel target, View source) {
    this.target = target;

    View view;
    target.layFullPanel = Utils.findRequiredView(source, R.id.layFullPanel, "field 'layFullPanel'");
    target.layShortPanel = Utils.findRequiredView(source, R.id.layShortPanel, "field 'layShortPanel'");
    // Also checks that the view found is an ImageView.
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layCollapseButton, "method 'onOpenCloseClick'");
    layCollapseButton = view;
    // DebouncingOnClickListener ignores repeated clicks within a short window, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layMyDoctors, "method 'onShowAllClicked'");
    layMyDoctors = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAllClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DoctorsPanel target = this.target;
    // A second unbind fails here, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the panel's view fields and the click listeners leaves no references from the views
    // back to the panel.
    target.layFullPanel = null;
    target.layShortPanel = null;
    target.imgArrow = null;

    layCollapseButton.setOnClickListener(null);
    layCollapseButton = null;
    layMyDoctors.setOnClickListener(null);
    layMyDoctors = null;
  }
}
