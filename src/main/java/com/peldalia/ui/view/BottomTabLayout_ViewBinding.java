/*
 * Connects a BottomTabLayout to its inflated children and click handling. The constructor looks up
 * each child by id under the source view, stores it in the matching field of the target, and fails
 * if any required view is missing. It puts debouncing click listeners on the four tab containers
 * that forward to the target's onClick, and keeps those containers so unbind can remove the
 * listeners. unbind clears all fields and listeners and may run only once.
 */
package com.peldalia.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class BottomTabLayout_ViewBinding implements Unbinder {
  private BottomTabLayout target;

  /**
   * Kept only so unbind can detach the click listener set on each tab container.
   */
  private View articlesTabView;

  private View clinicsTabView;

  private View diaryTabView;

  private View personalTabView;

  public BottomTabLayout_ViewBinding(BottomTabLayout target) {
    // Uses the layout itself as the view tree to search, as ButterKnife.bind(this, this) does.
    this(target, target);
  }

  public BottomTabLayout_ViewBinding(final BottomTabLayout target, View source) {
    this.target = target;

    View view;
    // Plain indicators need no cast; icons and labels below are fetched with a type check against
    // ImageView or TextView.
    target.personalTabIndicator = Utils.findRequiredView(source, R.id.personalTabIndicator, "field 'personalTabIndicator'");
    target.diaryTabIndicator = Utils.findRequiredView(source, R.id.diaryTabIndicator, "field 'diaryTabIndicator'");
    target.clinicsTabIndicator = Utils.findRequiredView(source, R.id.clinicsTabIndicator, "field 'clinicsTabIndicator'");
    target.articlesTabIndicator = Utils.findRequiredView(source, R.id.articlesTabIndicator, "field 'articlesTabIndicator'");
    target.imgPersonalTabIcon = Utils.findRequiredViewAsType(source, R.id.imgPersonalTabIcon, "field 'imgPersonalTabIcon'", ImageView.class);
    target.imgClinicsTabIcon = Utils.findRequiredViewAsType(source, R.id.imgClinicsTabIcon, "field 'imgClinicsTabIcon'", ImageView.class);
    target.imgDiaryTabIcon = Utils.findRequiredViewAsType(source, R.id.imgDiaryTabIcon, "field 'imgDiaryTabIcon'", ImageView.class);
    target.imgArticlesTabIcon = Utils.findRequiredViewAsType(source, R.id.imgArticlesTabIcon, "field 'imgArticlesTabIcon'", ImageView.class);
    target.personalTabLabel = Utils.findRequiredViewAsType(source, R.id.personalTabLabel, "field 'personalTabLabel'", TextView.class);
    target.clinicsTabLabel = Utils.findRequiredViewAsType(source, R.id.clinicsTabLabel, "field 'clinicsTabLabel'", TextView.class);
    target.diaryTabLabel = Utils.findRequiredViewAsType(source, R.id.diaryTabLabel, "field 'diaryTabLabel'", TextView.class);
    target.articlesTabLabel = Utils.findRequiredViewAsType(source, R.id.articlesTabLabel, "field 'articlesTabLabel'", TextView.class);
    // The error text names the method needing this view, so a missing container is reported
    // against onClick.
    view = Utils.findRequiredView(source, R.id.personalTab, "method 'onClick'");
    personalTabView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls onClick and
    // selectTab once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.clinicsTab, "method 'onClick'");
    clinicsTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.diaryTab, "method 'onClick'");
    diaryTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.articlesTab, "method 'onClick'");
    articlesTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before the views are released, so a second unbind finds null and throws
    // instead of running again.
    BottomTabLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personalTabIndicator = null;
    target.diaryTabIndicator = null;
    target.clinicsTabIndicator = null;
    target.articlesTabIndicator = null;
    target.imgPersonalTabIcon = null;
    target.imgClinicsTabIcon = null;
    target.imgDiaryTabIcon = null;
    target.imgArticlesTabIcon = null;
    target.personalTabLabel = null;
    target.clinicsTabLabel = null;
    target.diaryTabLabel = null;
    target.articlesTabLabel = null;

    // Listeners are removed as well as references, so the tab containers no longer hold the
    // anonymous listeners that capture the target.
    personalTabView.setOnClickListener(null);
    personalTabView = null;
    clinicsTabView.setOnClickListener(null);
    clinicsTabView = null;
    diaryTabView.setOnClickListener(null);
    diaryTabView = null;
    articlesTabView.setOnClickListener(null);
    articlesTabView = null;
  }
}
