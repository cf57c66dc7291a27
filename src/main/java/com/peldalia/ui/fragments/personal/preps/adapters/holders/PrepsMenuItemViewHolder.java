/*
 * Shows one menu button in a RecyclerView row. setButton fills in the title and icon and remembers
 * the button. setCount and setInfo show or hide the count badge and the info line. A tap anywhere
 * on the row passes the remembered button to the listener, so the button is null if setButton has
 * not been called yet.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.preps.adapters.PrepsMenuAdapter;

public class PrepsMenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  @BindView(R.id.imgIcon) ImageView imgIcon;
  @BindView(R.id.tvTitle) TextView tvTitle;
  @BindView(R.id.tvInfo) TextView tvInfo;
  @BindView(R.id.layCount) View layCount;
  @BindView(R.id.tvCount) TextView tvCount;

  /**
   * May be null; in that case row taps are ignored.
   */
  private final PrepsMenuItemListener mListener;
  private PrepsMenuAdapter.PrepsMenuButton mButton;

  public PrepsMenuItemViewHolder(View itemView, PrepsMenuItemListener listener) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    itemView.setOnClickListener(this);
    mListener = listener;
  }

  @Override
  public void onClick(View view) {
    if (mListener != null) {
      mListener.onItemClicked(mButton);
    }
  }

  public void setButton(PrepsMenuAdapter.PrepsMenuButton button) {
    mButton = button;
    tvTitle.setText(button.getTitleRes());
    imgIcon.setImageResource(button.getIconRes());
  }

  /**
   * The text is always updated, but only a positive count shows the badge: 3 shows "3", while 0 or
   * a negative value hides the badge.
   */
  public void setCount(int count) {
    tvCount.setText(Integer.toString(count));
    layCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * A null info hides the line; an empty string keeps it visible but blank.
   */
  public void setInfo(String info) {
    tvInfo.setText(info);
    tvInfo.setVisibility(info==null ? View.GONE : View.VISIBLE);
  }

  public interface PrepsMenuItemListener {
    void onItemClicked(PrepsMenuAdapter.PrepsMenuButton button);
  }
}
