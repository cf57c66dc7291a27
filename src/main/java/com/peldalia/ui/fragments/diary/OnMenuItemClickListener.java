/*
 * Callback through which diary menu rows report the tapped item type to DiaryFragment.
 */
package com.peldalia.ui.fragments.diary;

public interface OnMenuItemClickListener {
    void onItemClicked(DiaryFragment.DiaryMenuItemType itemType);
}
