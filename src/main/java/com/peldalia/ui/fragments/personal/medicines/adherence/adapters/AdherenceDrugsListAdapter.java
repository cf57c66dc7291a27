/*
 * Turns a PatientDrugsData into a flat list of rows in which each non-empty group (ARV, HEPA, AUX,
 * then archive) gets one header row followed by its drugs. The drugs sit in a single list in that
 * same group order. For that reason getItemCount, getItemViewType and getItem all derive positions
 * from the four group counts, adding one header slot for each non-empty group. Header holders get
 * their title when they are created, and only drug rows are bound. setData replaces the data and
 * refreshes every row.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders.AdherenceDrugViewHolder;
import com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders.AdherenceGroupHeaderViewHolder;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;

public class AdherenceDrugsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * There is one view type for each group header, since each header holder is built with its own
     * fixed title, plus one view type for drug rows.
     */
    private static final int ARV_HEADER_TYPE = 0;
    private static final int HEPA_HEADER_TYPE = 1;
    private static final int AUX_HEADER_TYPE = 2;
    private static final int ARCHIVE_HEADER_TYPE = 3;
    private static final int ITEM_TYPE = 4;


    /**
     * Null until setData is first called. getItemCount then reports zero rows, so the position
     * lookups that read it without a null check are not reached.
     */
    private PatientDrugsData mData;
    private LayoutInflater mInflater;
    private AdherenceDrugViewHolder.OnAdherenceDrugClickListener mDrugClickListener;


    public AdherenceDrugsListAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // All four header types use the same layout and differ only in the title resource passed
        // to the holder.
        switch (viewType) {
            case ARV_HEADER_TYPE:
                v = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                return new AdherenceGroupHeaderViewHolder(v, DrugName.Group.ARV.getTitleRes());
            case HEPA_HEADER_TYPE:
                v = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                return new AdherenceGroupHeaderViewHolder(v, DrugName.Group.HEPA.getTitleRes());
            case AUX_HEADER_TYPE:
                v = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                return new AdherenceGroupHeaderViewHolder(v, DrugName.Group.AUX.getTitleRes());
            case ARCHIVE_HEADER_TYPE:
                v = mInflater.inflate(R.layout.patient_drugs_header_layout, parent, false);
                return new AdherenceGroupHeaderViewHolder(v, R.string.reminderdetail_tableheader_archivetitle);
            case ITEM_TYPE:
                v = mInflater.inflate(R.layout.adherence_drug_item_layout, parent, false);
                // Holders keep the listener they were built with, so a listener set later does not
                // reach rows that already exist.
                return new AdherenceDrugViewHolder(v, mDrugClickListener);
            default:
                throw new RuntimeException("Undefined type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding here because their title was fixed when the holder was created.
        if (holder instanceof AdherenceDrugViewHolder) {
            PatientDrugData drugData = getItem(position);
            ((AdherenceDrugViewHolder) holder).setDrugName(drugData.getName(),
                    drugData.getDrugNameId(), DrugName.Group.getByMask(drugData.getGroupMask()));
        }
    }

    // Maps an adapter position to a drug, skipping the header row of each non-empty group.
    private PatientDrugData getItem(int position) {
        // Example with counts ARV 2, HEPA 0, AUX 1, archive 1: row 0 is the ARV header, rows 1-2
        // are drugs, row 3 is the AUX header, row 4 is a drug, row 5 is the archive header and row
        // 6 is a drug. ARV rows map to list index position minus 1.
        int arv_count = mData.getArvCount();
        if (arv_count > 0 && position > 0 && position < (arv_count + 1)) {
            return mData.getPatientDrugs().get(position - 1);
        }
        // A HEPA row comes after the ARV block and the HEPA header, so both header slots are
        // subtracted. With ARV 2 and HEPA 2, positions 4 and 5 map to indexes 2 and 3.
        int hepa_count = mData.getHepaCount();
        if (hepa_count > 0 && position > (arv_count > 0 ? 1 : 0) + arv_count && position < ((arv_count > 0 ? 1 : 0) + arv_count + (hepa_count > 0 ? 1 : 0) + hepa_count)) {
            return mData.getPatientDrugs().get(position - (arv_count > 0 ? 1 : 0) - (hepa_count > 0 ? 1 : 0));
        }
        int aux_count = mData.getAuxCount();
        // In the example, position 4 passes this test (greater than 3, less than 5) and maps to
        // index 4 - 1 - 0 - 1 = 2.
        if (aux_count > 0 && position > arv_count + hepa_count + ((arv_count > 0 ? 1 : 0) + (hepa_count > 0 ? 1 : 0)) && position < arv_count + hepa_count + aux_count + ((arv_count > 0 ? 1 : 0) + (hepa_count > 0 ? 1 : 0) + (aux_count > 0 ? 1 : 0))) {
            return mData.getPatientDrugs().get(position - (arv_count > 0 ? 1 : 0) - (hepa_count > 0 ? 1 : 0) - (aux_count > 0 ? 1 : 0));
        }
        int archive_count = mData.getArchiveCount();
        // The archive header always comes before archived drugs, hence the extra minus 1. Position
        // 6 maps to 6 - 1 - 0 - 1 - 1 = 3, the last drug.
        if (archive_count > 0 && position > (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) + (aux_count > 0 ? aux_count + 1 : 0) && position < (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) + (aux_count > 0 ? aux_count + 1 : 0) + archive_count + 1)
            return mData.getPatientDrugs().get(position - (arv_count > 0 ? 1 : 0) - (hepa_count > 0 ? 1 : 0) - (aux_count > 0 ? 1 : 0) - 1);
        // Reached for header positions and for anything past the last drug. onBindViewHolder calls
        // this method only for drug holders.
        throw new RuntimeException("Wrong position");
    }

    @Override
    public int getItemViewType(int position) {
        // Each group's header sits at the sum of (count + 1) over the earlier non-empty groups.
        // Its drug rows follow, up to that offset plus count.
        int arv_count = mData.getArvCount();
        if (arv_count > 0) {
            if (position == 0) {
                return ARV_HEADER_TYPE;
            } else if (position > 0 && position < arv_count + 1) {
                return ITEM_TYPE;
            }
        }
        int hepa_count = mData.getHepaCount();
        if (hepa_count > 0) {
            if (position == (arv_count > 0 ? arv_count + 1 : 0)) {
                return HEPA_HEADER_TYPE;
            } else if (position > (arv_count > 0 ? arv_count + 1 : 0) && position < (arv_count > 0 ? arv_count + 1 : 0) + hepa_count + 1) {
                return ITEM_TYPE;
            }
        }
        int aux_count = mData.getAuxCount();
        if (aux_count > 0) {
            if (position == (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0)) {
                return AUX_HEADER_TYPE;
            } else if (position > (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) && position < (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) + aux_count + 1) {
                return ITEM_TYPE;
            }
        }
        int archive_count = mData.getArchiveCount();
        if (archive_count > 0) {
            if (position == (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) + (aux_count > 0 ? aux_count + 1 : 0)) {
                return ARCHIVE_HEADER_TYPE;
            } else if (position > (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) + (aux_count > 0 ? aux_count + 1 : 0) && position < (arv_count > 0 ? arv_count + 1 : 0) + (hepa_count > 0 ? hepa_count + 1 : 0) + (aux_count > 0 ? aux_count + 1 : 0) + archive_count + 1) {
                return ITEM_TYPE;
            }
        }
        // Any position outside every group block ends here, for example a position equal to
        // getItemCount.
        throw new RuntimeException("Undefined type");
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        // Each non-empty group contributes its header plus its drugs. With counts 2, 0, 1, 1 the
        // total is 3 + 2 + 2 = 7.
        int size = 0;
        if (mData.getArvCount() > 0) {
            size += 1 + mData.getArvCount();
        }
        if (mData.getHepaCount() > 0) {
            size += 1 + mData.getHepaCount();
        }
        if (mData.getAuxCount() > 0) {
            size += 1 + mData.getAuxCount();
        }
        if (mData.getArchiveCount() > 0) {
            size += 1 + mData.getArchiveCount();
        }
        return size;
    }


    public void setData(PatientDrugsData data) {
        // The drug list of the previous data object is emptied before the reference is replaced.
        if (mData != null) {
            mData.getPatientDrugs().clear();
        }
        mData = data;
        // A full refresh is used because group counts, and with them every header position, can
        // change.
        notifyDataSetChanged();
    }

    public void setDrugClickListener(AdherenceDrugViewHolder.OnAdherenceDrugClickListener drugClickListener) {
        mDrugClickListener = drugClickListener;
    }
}
