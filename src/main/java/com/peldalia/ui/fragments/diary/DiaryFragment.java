/*
 * Diary tab screen that shows a vertical list with one row per DiaryMenuItemType, in enum order,
 * and opens the matching fragment when a row is tapped. Rows call back into the fragment through
 * OnMenuItemClickListener. While its view exists the fragment is registered on the default
 * EventBus. A MeasuresButtonClickedEvent then clears the back stack and opens the measurements
 * screen. configFragment sets up the toolbar and, only when the tab is visible, the title and an
 * analytics screen event.
 */
package com.peldalia.ui.fragments.diary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.events.MeasuresButtonClickedEvent;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.diary.allergies.AllergiesListFragment;
import com.peldalia.ui.fragments.diary.illnesses.IllnessesListFragment;
import com.peldalia.ui.fragments.diary.measurements.MeasuresFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiaryFragment extends TabFragment implements OnMenuItemClickListener {

    public static DiaryFragment newInstance() {
        return new DiaryFragment();
    }

    @Override
    public void configFragment(boolean fragmentIsHidden) {
        super.configFragment(fragmentIsHidden);
        showToolBar(true);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        if (!fragmentIsHidden) {
            setTitle(R.string.tabbar_diary_title);
            App.getInstance().getAnalyticsManager().send(getActivity(), Screen.JOURNAL_TAB);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing true runs only the toolbar setup here; the title and analytics send happen only
        // when configFragment is called with false.
        configFragment(true);
        View view = inflater.inflate(R.layout.fragment_diary, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvMenu);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DiaryMenuAdapter adapter = new DiaryMenuAdapter(getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Paired with unregister in onDestroyView; registering the same subscriber again without
        // unregistering would make EventBus throw.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu so the diary tab shows no options menu.
        menu.clear();
    }

    @Subscribe
    public void onMeasuresButtonClickedEvent(MeasuresButtonClickedEvent event) {
        // The back stack is cleared before the measurements fragment is added, so this event does
        // not stack it on top of another open diary screen.
        clearBackStack();
        onItemClicked(DiaryMenuItemType.MY_MEASUREMENTS);
    }

    @Override
    public void onItemClicked(DiaryMenuItemType type) {
        switch (type) {
            case MY_MEASUREMENTS:
                selectMeasures();
                break;
            case MY_ILLNESS:
                addFragment(IllnessesListFragment.newInstance(this), true);
                break;
            case MY_ALLERGIES:
                addFragment(AllergiesListFragment.newInstance(this), true);
                break;
        }
    }

    private void selectMeasures() {
        MeasuresFragment measuresFragment = MeasuresFragment.newInstance(this);
        addFragment(measuresFragment, true);
    }

    private static class DiaryMenuAdapter extends RecyclerView.Adapter<DiaryMenuItemViewHolder> {

        private LayoutInflater mInflater;
        private OnMenuItemClickListener mItemClickListener;

        public DiaryMenuAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public DiaryMenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.diary_menu_item_layout, parent, false);
            // The listener is captured when each holder is created, so setItemClickListener has to
            // be called before the adapter is attached, as onCreateView does.
            return new DiaryMenuItemViewHolder(view, mItemClickListener);
        }

        @Override
        public void onBindViewHolder(DiaryMenuItemViewHolder holder, int position) {
            // Position maps straight to the enum ordinal: row 0 is MY_MEASUREMENTS, 1 MY_ILLNESS,
            // 2 MY_ALLERGIES, so reordering the constants reorders the menu.
            holder.setMenuItemType(DiaryMenuItemType.values()[position]);
        }

        @Override
        public int getItemCount() {
            return DiaryMenuItemType.values().length;
        }

        public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }
    }

    private static class DiaryMenuItemViewHolder extends RecyclerView.ViewHolder {

        private final OnMenuItemClickListener mListener;
        private ImageView imgIcon;
        private TextView tvTitle;
        private DiaryMenuItemType mType;

        public DiaryMenuItemViewHolder(View itemView, OnMenuItemClickListener listener) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            mListener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until a type has been bound or when no listener was
                    // supplied.
                    if (mListener != null && mType != null) {
                        mListener.onItemClicked(mType);
                    }
                }
            });
        }

        public void setMenuItemType(DiaryMenuItemType menuItemType) {
            // A null type leaves the previous binding and click target unchanged.
            if (menuItemType != null) {
                mType = menuItemType;
                imgIcon.setImageResource(menuItemType.getIconRes());
                tvTitle.setText(menuItemType.getCaptionRes());
            }
        }

    }

    /**
     * Each constant pairs an icon drawable with a caption string; declaration order is the row
     * order and the count sets the number of rows.
     */
    public enum DiaryMenuItemType {

        MY_MEASUREMENTS(R.drawable.ic_measures, R.string.my_measurements_title),
        MY_ILLNESS(R.drawable.ic_illnesses, R.string.illnesses_tab_caption),
        MY_ALLERGIES(R.drawable.ic_allergies, R.string.allergies_tab_caption);

        private final int mIconRes;
        private final int mCaptionRes;

        DiaryMenuItemType(int iconRes, int captionRes) {
            mIconRes = iconRes;
            mCaptionRes = captionRes;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public int getCaptionRes() {
            return mCaptionRes;
        }

    }

}
