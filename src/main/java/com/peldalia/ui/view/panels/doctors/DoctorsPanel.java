/*
 * Shows a horizontal row of doctors in one of two forms, a full list and a short list, and
 * switches between them with a collapse button; item and button taps are forwarded to a
 * PanelListener. init inflates the layout into this view, binds fields through ButterKnife, gives
 * each RecyclerView its own adapter with this panel as the click listener, and starts collapsed.
 * setDoctorsData passes the same list to both adapters, so both forms show the same doctors. Taps
 * from either adapter arrive in onDoctorItemClicked, and the two buttons arrive through the
 * @OnClick methods.
 */
package com.peldalia.ui.view.panels.doctors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.ui.view.panels.doctors.adapters.DoctorsFullPanelAdapter;
import com.peldalia.ui.view.panels.doctors.adapters.DoctorsShortPanelAdapter;
import com.peldalia.ui.view.panels.doctors.adapters.holders.OnDoctorItemClickListener;

import java.util.List;

public class DoctorsPanel extends RelativeLayout implements OnDoctorItemClickListener {

    /**
     * Callbacks to the host; every call is skipped while no listener is set.
     */
    public interface PanelListener {
        void onDoctorClicked(String id);
        void onAddDoctorClicked();
        void onAllDoctorsClicked();
    }

    @BindView(R.id.layFullPanel) View layFullPanel;
    @BindView(R.id.layShortPanel) View layShortPanel;
    @BindView(R.id.imgArrow) ImageView imgArrow;

    private PanelListener mListener;

    private DoctorsFullPanelAdapter mFullPanelAdapter;
    private DoctorsShortPanelAdapter mShortPanelAdapter;

    private List<Doctor> mData;

    /**
     * Starts true and is changed only by collapse and expand; onOpenCloseClick reads it to choose
     * which of the two to call.
     */
    private boolean mIsCollpsed = true;

    public DoctorsPanel(Context context) {
        this(context, null);
    }

    public DoctorsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoctorsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.doctors_panel_layput, this, true);
        // Must come after inflate, because the bound views exist only once the layout is attached;
        // the collapse call at the end of init uses those fields.
        ButterKnife.bind(this);

        final RecyclerView fullList = findViewById(R.id.rvFullDoctors);
        fullList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Horizontal, non-reversed list; the adapter is kept in a field so setDoctorsData can
        // reach it.
        fullList.setAdapter(mFullPanelAdapter = new DoctorsFullPanelAdapter(context, this));

        final RecyclerView shortList = findViewById(R.id.rvShortDoctors);
        shortList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        shortList.setAdapter(mShortPanelAdapter = new DoctorsShortPanelAdapter(context, this));

        collapse();
    }

    /**
     * Both adapters and the panel keep the same list reference; the list held before is cleared
     * before it is replaced.
     */
    public void setDoctorsData(List<Doctor> doctors) {
        mFullPanelAdapter.setDoctors(doctors);
        mShortPanelAdapter.setDoctors(doctors);

        if (mData != null) mData.clear();
        mData = doctors;
    }

    public void setListener(PanelListener listener) {
        mListener = listener;
    }

    /**
     * A null id goes to onAddDoctorClicked and any other id to onDoctorClicked; with no listener
     * the tap is dropped.
     */
    @Override
    public void onDoctorItemClicked(String id) {
        if (mListener != null) {
            if (id == null) {
                mListener.onAddDoctorClicked();
            } else {
                mListener.onDoctorClicked(id);
            }
        }
    }

    /**
     * Hides the full list, shows the short one and points the arrow down; requestLayout is needed
     * because the panel's size follows whichever child is visible.
     */
    public void collapse() {
        layFullPanel.setVisibility(GONE);
        layShortPanel.setVisibility(VISIBLE);
        imgArrow.setImageResource(R.drawable.arrow_down_doctors_panel_button);

        mIsCollpsed = true;

        requestLayout();
    }

    /**
     * Mirror of collapse: full list shown, short list gone, arrow pointing up.
     */
    public void expand() {
        layFullPanel.setVisibility(VISIBLE);
        layShortPanel.setVisibility(GONE);
        imgArrow.setImageResource(R.drawable.arrow_up_doctors_panel_button);

        mIsCollpsed = false;

        requestLayout();
    }

    /**
     * Toggles the panel: collapsed becomes expanded, anything else becomes collapsed.
     */
    @OnClick(R.id.layCollapseButton)
    void onOpenCloseClick() {
        if (mIsCollpsed) {
            expand();
        } else {
            collapse();
        }
    }

    /**
     * A tap on layMyDoctors reaches onAllDoctorsClicked only while a listener is set.
     */
    @OnClick(R.id.layMyDoctors)
    void onShowAllClicked() {
        if (mListener != null) {
            mListener.onAllDoctorsClicked();
        }
    }

}
