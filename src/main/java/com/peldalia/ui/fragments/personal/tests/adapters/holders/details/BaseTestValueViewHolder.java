/*
 * Common base for detail rows that each show one stored test value; it keeps the edit/delete
 * listener that subclasses read through getListener and report value ids to.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;

import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.ui.utils.BaseSwipeViewHolder;

public abstract class BaseTestValueViewHolder extends BaseSwipeViewHolder {

  /**
   * Number of decimal places that subclasses pass to StringUtils.unitToString when formatting
   * numeric values.
   */
  protected static final int DECIMAL_PLACES = 4;

  public interface OnClickListener{
    void onEditClicked(long id);

    void onDeleteClicked(long id);
  }

  private final OnClickListener mListener;

  public BaseTestValueViewHolder(View itemView, OnClickListener listener) {
    super(itemView);
    mListener = listener;
  }

  public abstract void setTestValueData(TestValueData testValueData);

  protected OnClickListener getListener() {
    return mListener;
  }
}
