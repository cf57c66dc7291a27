/*
 * Shows a four-tab bottom bar (personal, diary, clinics, articles) and reports the chosen tab by
 * its position constant. init inflates the layout into this view, binds the child views through
 * ButterKnife and selects the personal tab. A tap on a tab container goes to onClick, which maps
 * the view id to a position and calls selectTab. selectTab restyles every tab's indicator, icon
 * and label and then notifies the optional listener, so programmatic and tapped selections behave
 * the same.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;

public class BottomTabLayout extends LinearLayout {

    @BindView(R.id.personalTabIndicator)
    View personalTabIndicator;

    @BindView(R.id.diaryTabIndicator)
    View diaryTabIndicator;

    @BindView(R.id.clinicsTabIndicator)
    View clinicsTabIndicator;

    @BindView(R.id.articlesTabIndicator)
    View articlesTabIndicator;

    @BindView(R.id.imgPersonalTabIcon)
    ImageView imgPersonalTabIcon;

    @BindView(R.id.imgClinicsTabIcon)
    ImageView imgClinicsTabIcon;

    @BindView(R.id.imgDiaryTabIcon)
    ImageView imgDiaryTabIcon;

    @BindView(R.id.imgArticlesTabIcon)
    ImageView imgArticlesTabIcon;

    @BindView(R.id.personalTabLabel)
    TextView personalTabLabel;

    @BindView(R.id.clinicsTabLabel)
    TextView clinicsTabLabel;

    @BindView(R.id.diaryTabLabel)
    TextView diaryTabLabel;

    @BindView(R.id.articlesTabLabel)
    TextView articlesTabLabel;

    /**
     * Positions passed to selectTab and to the listener; the diary tab is 1 and clinics is 2.
     */
    public static final int PERSONAL = 0;
    public static final int DIARY = 1;
    public static final int CLINICS = 2;
    public static final int ARTICLES = 3;

    /**
     * Field initializers run after the LinearLayout constructor returns and before init(), so both
     * colors are already set when init selects the first tab.
     */
    private int mSelectedTextColor = getResources().getColor(R.color.black);
    private int mUnselectedTextColor = getResources().getColor(R.color.gray_1);

    /**
     * Set after construction, so the initial selection made in init is not reported to it.
     */
    private OnTabSelectedListener mOnTabSelectedListener = null;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    private void init() {
        // Attaches the inflated children to this view, so the binding below can find them by id
        // under this view.
        LayoutInflater.from(getContext()).inflate(R.layout.bottom_tab_layout, this, true);
        // Fills the @BindView fields and wires the click handler; it must come before selectTab,
        // which uses those fields.
        ButterKnife.bind(this, this);

        selectTab(PERSONAL);
    }

    @OnClick({R.id.personalTab, R.id.diaryTab, R.id.clinicsTab, R.id.articlesTab})
    void onClick(View view) {
        // An id outside the four tabs leaves -1, which selectTab rejects by throwing.
        int selectedTab = -1;
        switch (view.getId()) {
            case R.id.personalTab: selectedTab = PERSONAL; break;
            case R.id.diaryTab: selectedTab = DIARY; break;
            case R.id.clinicsTab: selectedTab = CLINICS; break;
            case R.id.articlesTab: selectedTab = ARTICLES; break;
        }

        selectTab(selectedTab);
    }

    /**
     * Each case sets all four indicators, icons and label colors, so only one tab ever looks
     * selected, whatever was shown before. Selecting the tab that is already selected still
     * notifies the listener.
     */
    public void selectTab(int position) {
        switch (position) {
            case PERSONAL:
                // The other indicators use INVISIBLE rather than GONE, so they keep their space
                // and the bar layout does not shift between tabs.
                personalTabIndicator.setVisibility(View.VISIBLE);
                clinicsTabIndicator.setVisibility(View.INVISIBLE);
                diaryTabIndicator.setVisibility(View.INVISIBLE);
                articlesTabIndicator.setVisibility(View.INVISIBLE);

                imgPersonalTabIcon.setImageResource(R.drawable.ic_tab_personal_selected);
                imgClinicsTabIcon.setImageResource(R.drawable.ic_tab_institutions_unselected);
                imgDiaryTabIcon.setImageResource(R.drawable.ic_diary_unselected);
                imgArticlesTabIcon.setImageResource(R.drawable.ic_tab_articles_unselected);

                personalTabLabel.setTextColor(mSelectedTextColor);
                clinicsTabLabel.setTextColor(mUnselectedTextColor);
                diaryTabLabel.setTextColor(mUnselectedTextColor);
                articlesTabLabel.setTextColor(mUnselectedTextColor);

                break;
            case DIARY:
                personalTabIndicator.setVisibility(View.INVISIBLE);
                clinicsTabIndicator.setVisibility(View.INVISIBLE);
                diaryTabIndicator.setVisibility(View.VISIBLE);
                articlesTabIndicator.setVisibility(View.INVISIBLE);

                imgPersonalTabIcon.setImageResource(R.drawable.ic_tab_personal_unselected);
                imgClinicsTabIcon.setImageResource(R.drawable.ic_tab_institutions_unselected);
                imgDiaryTabIcon.setImageResource(R.drawable.ic_diary_selected);
                imgArticlesTabIcon.setImageResource(R.drawable.ic_tab_articles_unselected);

                personalTabLabel.setTextColor(mUnselectedTextColor);
                clinicsTabLabel.setTextColor(mUnselectedTextColor);
                diaryTabLabel.setTextColor(mSelectedTextColor);
                articlesTabLabel.setTextColor(mUnselectedTextColor);

                break;
            case CLINICS:
                personalTabIndicator.setVisibility(View.INVISIBLE);
                clinicsTabIndicator.setVisibility(View.VISIBLE);
                articlesTabIndicator.setVisibility(View.INVISIBLE);
                diaryTabIndicator.setVisibility(View.INVISIBLE);

                imgPersonalTabIcon.setImageResource(R.drawable.ic_tab_personal_unselected);
                imgClinicsTabIcon.setImageResource(R.drawable.ic_tab_institutions_selected);
                imgDiaryTabIcon.setImageResource(R.drawable.ic_diary_unselected);
                imgArticlesTabIcon.setImageResource(R.drawable.ic_tab_articles_unselected);

                personalTabLabel.setTextColor(mUnselectedTextColor);
                clinicsTabLabel.setTextColor(mSelectedTextColor);
                diaryTabLabel.setTextColor(mUnselectedTextColor);
                articlesTabLabel.setTextColor(mUnselectedTextColor);

                break;
            case ARTICLES:
                personalTabIndicator.setVisibility(View.INVISIBLE);
                clinicsTabIndicator.setVisibility(View.INVISIBLE);
                articlesTabIndicator.setVisibility(View.VISIBLE);
                diaryTabIndicator.setVisibility(View.INVISIBLE);

                imgPersonalTabIcon.setImageResource(R.drawable.ic_tab_personal_unselected);
                imgClinicsTabIcon.setImageResource(R.drawable.ic_tab_institutions_unselected);
                imgDiaryTabIcon.setImageResource(R.drawable.ic_diary_unselected);
                imgArticlesTabIcon.setImageResource(R.drawable.ic_tab_articles_selected);

                personalTabLabel.setTextColor(mUnselectedTextColor);
                clinicsTabLabel.setTextColor(mUnselectedTextColor);
                diaryTabLabel.setTextColor(mUnselectedTextColor);
                articlesTabLabel.setTextColor(mSelectedTextColor);

                break;
            default:
                throw new RuntimeException("Undefined tab code");
        }

        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(position);
        }
    }

    /**
     * Receives the position constant of the newly selected tab.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
