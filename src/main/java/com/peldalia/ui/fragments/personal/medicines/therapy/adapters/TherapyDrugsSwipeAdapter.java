/*
 * Flattens a PatientDrugsData into rows for a RecyclerView. There are up to four sections in fixed
 * order (ARV, HEPA, AUX, archive), each shown only when its count is positive and each led by one
 * header row. getItemCount, getItemViewType and getItem all rebuild the same layout from the
 * counts. getItem maps a row to a list index by subtracting the headers above it, so the drug list
 * must be ordered by section in that same order and the counts must match it. Header rows get
 * their title when created, and item rows get the drug data plus the shared click listener.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;
import com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders.TherapyDrugHeaderViewHolderHeader;
import com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders.TherapyDrugViewHolder;

public class TherapyDrugsSwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; the four header codes follow the section order and ITEM_TYPE marks any drug
     * row.
     */
    private static final int ARV_HEADER_TYPE = 0;
    private static final int HEPA_HEADER_TYPE = 1;
    private static final int AUX_HEADER_TYPE = 2;
    private static final int ARCHIVE_HEADER_TYPE = 3;
    private static final int ITEM_TYPE = 4;

    private PatientDrugsData mData;
    private LayoutInflater mInflater;
    /**
     * Handed to each TherapyDrugViewHolder at creation, so it has to be set before rows are
     * created; holders already built keep the listener they got.
     */
    private TherapyDrugViewHolder.OnPatientDrugItemClickListener mItemClickListener;

    public TherapyDrugsSwipeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ARV_HEADER_TYPE:
                view = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                viewHolder = new TherapyDrugHeaderViewHolderHeader(view, DrugName.Group.ARV.getTitleRes());
                break;
            case HEPA_HEADER_TYPE:
                view = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                viewHolder = new TherapyDrugHeaderViewHolderHeader(view, DrugName.Group.HEPA.getTitleRes());
                break;
            case AUX_HEADER_TYPE:
                view = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                viewHolder = new TherapyDrugHeaderViewHolderHeader(view, DrugName.Group.AUX.getTitleRes());
                break;
            case ARCHIVE_HEADER_TYPE:
                view = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                // The archive header takes a fixed string instead of a drug group title.
                viewHolder = new TherapyDrugHeaderViewHolderHeader(view, R.string.reminderdetail_tableheader_archivetitle);
                break;
            case ITEM_TYPE:
                view = mInflater.inflate(R.layout.patient_drug_item_layout, parent, false);
                viewHolder = new TherapyDrugViewHolder(view, mItemClickListener);
                break;
            default:
                // Reached only for a code outside 0 to 4.
                throw new RuntimeException("Undefined type");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding because their title was fixed in onCreateViewHolder.
        if (holder instanceof TherapyDrugViewHolder) {
            TherapyDrugViewHolder viewHolder = (TherapyDrugViewHolder) holder;
            PatientDrugData item = getItem(position);
            // Each recycled item holder is closed before it receives new data.
            viewHolder.close();
            viewHolder.setDrugData(item);
        }
    }

    /**
     * Worked example with counts ARV 2, HEPA 0, AUX 1 and archive 1: row 0 is the ARV header, rows
     * 1 and 2 map to list 0 and 1, row 3 is the AUX header, row 4 maps to 4 - 2 = 2, row 5 is the
     * archive header, and row 6 maps to 6 - 3 = 3.
     */
    private PatientDrugData getItem(int position) {
        int arvSectionLength = mData.getArvCount();
        if (arvSectionLength > 0) {
            int arvHeaderPos = 0;
            int offset = arvHeaderPos + 1;
            int itemPos = position - offset;
            // The strict lower bound rejects the header row itself, so a header position falls
            // through every section and throws at the end.
            if (position > arvHeaderPos && position < arvHeaderPos + arvSectionLength + 1) {
                return mData.getPatientDrugs().get(itemPos);
            }
        }

        int hepaSectionLength = mData.getHepaCount();
        if (hepaSectionLength > 0) {
            // A section's header row equals the summed (count + 1) of the earlier non-empty
            // sections.
            int hepaHeaderPos = 0 + (arvSectionLength > 0 ? arvSectionLength + 1 : 0);
            // The offset counts this section's header plus one header for each earlier non-empty
            // section.
            int offset = 1 + (arvSectionLength > 0 ? 1 : 0);
            int itemPos = position - offset;
            if (position > hepaHeaderPos && position < hepaHeaderPos + hepaSectionLength + 1) {
                return mData.getPatientDrugs().get(itemPos);
            }
        }

        int auxSectionLength = mData.getAuxCount();
        if (auxSectionLength > 0) {
            int auxHeaderPos = 0
                    + (arvSectionLength > 0 ? arvSectionLength + 1 : 0)
                    + (hepaSectionLength > 0 ? hepaSectionLength + 1 : 0);
            int offset = 1 +
                    (arvSectionLength > 0 ? 1 : 0) +
                    (hepaSectionLength > 0 ? 1 : 0);
            int itemPos = position - offset;
            if (position > auxHeaderPos && position < auxHeaderPos + auxSectionLength + 1) {
                return mData.getPatientDrugs().get(itemPos);
            }
        }

        int archiveSectionLength = mData.getArchiveCount();
        if (archiveSectionLength > 0) {
            int archiveHeaderPos = 0
                    + (arvSectionLength > 0 ? arvSectionLength + 1 : 0)
                    + (hepaSectionLength > 0 ? hepaSectionLength + 1 : 0)
                    + (auxSectionLength > 0 ? auxSectionLength + 1 : 0);
            int offset = 1
                    + (arvSectionLength > 0 ? 1 : 0)
                    + (hepaSectionLength > 0 ? 1 : 0)
                    + (auxSectionLength > 0 ? 1 : 0);
            int itemPos = position - offset;
            if (position > archiveHeaderPos && position < archiveHeaderPos + archiveSectionLength + 1) {
                return mData.getPatientDrugs().get(itemPos);
            }
        }

        // Reached for header rows or positions past the last section.
        throw new RuntimeException("Wrong position");
    }

    @Override
    public int getItemViewType(int position) {
        // mData is not null-checked; RecyclerView asks only for positions below getItemCount,
        // which is 0 while mData is null.
        int arvSectionLength = mData.getArvCount();
        if (arvSectionLength > 0) {
            int arvHeaderPos = 0;
            if (position == arvHeaderPos) {
                return ARV_HEADER_TYPE;
            } else if (position > arvHeaderPos && position < arvHeaderPos + arvSectionLength + 1) {
                return ITEM_TYPE;
            }
        }
        int hepaSectionLength = mData.getHepaCount();

        if (hepaSectionLength > 0) {
            int hepaHeaderPos = 0 + (arvSectionLength > 0 ? arvSectionLength + 1 : 0);
            if (position == hepaHeaderPos) {
                return HEPA_HEADER_TYPE;
            } else if (position > hepaHeaderPos && position < hepaHeaderPos + hepaSectionLength + 1) {
                return ITEM_TYPE;
            }
        }

        int auxSectionLength = mData.getAuxCount();
        if (auxSectionLength > 0) {
            int auxHeaderPos = 0
                    + (arvSectionLength > 0 ? arvSectionLength + 1 : 0)
                    + (hepaSectionLength > 0 ? hepaSectionLength + 1 : 0);
            if (position == auxHeaderPos) {
                return AUX_HEADER_TYPE;
            } else if (position > auxHeaderPos && position < auxHeaderPos + auxSectionLength + 1) {
                return ITEM_TYPE;
            }
        }


        int archiveSectionLength = mData.getArchiveCount();
        if (archiveSectionLength > 0) {
            int archiveHeaderPos = 0
                    + (arvSectionLength > 0 ? arvSectionLength + 1 : 0)
                    + (hepaSectionLength > 0 ? hepaSectionLength + 1 : 0)
                    + (auxSectionLength > 0 ? auxSectionLength + 1 : 0);
            if (position == archiveHeaderPos) {
                return ARCHIVE_HEADER_TYPE;
            } else if (position > archiveHeaderPos && position < archiveHeaderPos + archiveSectionLength + 1) {
                return ITEM_TYPE;
            }
        }

        // Reached only for a position past the last section.
        throw new RuntimeException("Undefined type");
    }

    @Override
    public int getItemCount() {
        // Before the first setData the list shows no rows.
        if (mData == null) {
            return 0;
        }
        // The total is the sum of the counts plus one header per non-empty section, e.g. 2, 0, 1,
        // 1 gives 4 + 3 = 7.
        int count = 0;
        if (mData.getArvCount() > 0) {
            count += mData.getArvCount();
            count++; // add header
        }
        if (mData.getHepaCount() > 0) {
            count += mData.getHepaCount();
            count++; // add header
        }
        if (mData.getAuxCount() > 0) {
            count += mData.getAuxCount();
            count++; // add header
        }
        if (mData.getArchiveCount() > 0) {
            count += mData.getArchiveCount();
            count++; // add header
        }
        return count;
    }


    public void setData(PatientDrugsData data) {
        if (mData != null) {
            // The previous object's drug list is emptied in place before the swap, and its counts
            // are left as they were.
            mData.clear();
        }
        this.mData = data;
        // Redraws every row; no per-row change animations are produced.
        notifyDataSetChanged();
    }

    public void setItemClickListener(TherapyDrugViewHolder.OnPatientDrugItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
