/*
 * Flattens one PatientDrugsData into a sectioned list: for each non-empty group, in the fixed
 * order ARV, HEPA, AUX and archive, one header row followed by that group's drugs. getItemCount,
 * getItemViewType and getItem each work out section bounds the same way, as count + 1 for a
 * non-empty group and 0 for an empty one, so they must be changed together. Drug rows are read
 * from the single list in mData at the position minus the headers before it, so that list must
 * hold the groups in that same order. setData swaps the data and refreshes every row.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders.ArchiveStockDrugViewHolder;
import com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders.StockDrugViewHolder;
import com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders.StockDrugsHeaderViewHolder;
import com.peldalia.ui.fragments.personal.medicines.therapy.PatientDrugsData;
import com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders.TherapyDrugHeaderViewHolderHeader;

public class StockDrugsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids: four header kinds, one for current drug rows and one for archived drug rows;
     * onCreateViewHolder maps each one to a layout and holder and throws for any other value.
     */
    private final static int ARV_HEADER_TYPE = 0;
    private final static int HEPA_HEADER_TYPE = 1;
    private final static int AUX_HEADER_TYPE = 2;
    private final static int ARCHIVE_HEADER_TYPE = 3;
    private final static int ITEM_TYPE = 4;
    private final static int ARCHIVE_ITEM_TYPE = 5;

    private LayoutInflater mInflater;
    private PatientDrugsData mData;
    /**
     * The adapter hands this listener to each StockDrugViewHolder when the holder is created, not
     * when it is bound. setItemClickListener must therefore run before rows are inflated, and
     * holders made earlier keep the listener that was set then.
     */
    private StockDrugViewHolder.OnPatientDrugItemClickListener mItemClickListener;
    /**
     * Read from preferences once, in the constructor, so later preference changes take effect only
     * in a new adapter; both values are passed to every StockDrugViewHolder bind.
     */
    private final int mOffsetDays;
    private final int mOffsetTime;

    public StockDrugsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mOffsetDays = PreferencesManager.getDrugExpirationOffsetDays(context);
        mOffsetTime = PreferencesManager.getDrugExpirationOffsetTime(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder binds only the two drug-row holders, so each header gets its title
        // resource here, once per created holder.
        switch (viewType) {
            case ARV_HEADER_TYPE:
                return new TherapyDrugHeaderViewHolderHeader(mInflater.inflate(R.layout.stock_drugs_header_layout, parent, false), DrugName.Group.ARV.getTitleRes());
            case HEPA_HEADER_TYPE:
                return new StockDrugsHeaderViewHolder(mInflater.inflate(R.layout.stock_drugs_header_layout, parent, false), DrugName.Group.HEPA.getTitleRes());
            case AUX_HEADER_TYPE:
                return new TherapyDrugHeaderViewHolderHeader(mInflater.inflate(R.layout.stock_drugs_header_layout, parent, false), DrugName.Group.AUX.getTitleRes());
            case ARCHIVE_HEADER_TYPE:
                return new TherapyDrugHeaderViewHolderHeader(mInflater.inflate(R.layout.stock_drugs_header_layout, parent, false), R.string.reminderdetail_tableheader_archivetitle);
            case ITEM_TYPE: {
                View v = mInflater.inflate(R.layout.stock_drug_item_layout, parent, false);
                return new StockDrugViewHolder(v, mItemClickListener);
            }
            case ARCHIVE_ITEM_TYPE: {
                View v = mInflater.inflate(R.layout.archive_stock_drug_item_layout, parent, false);
                return new ArchiveStockDrugViewHolder(v);
            }
        }
        // Reached only for a view type outside the six constants.
        throw new RuntimeException("Undefined type");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are dispatched by class, and header holders match neither branch, so they are
        // left as created.
        if (holder instanceof StockDrugViewHolder) {
            StockDrugViewHolder viewHolder = (StockDrugViewHolder) holder;
            PatientDrugData patientDrugData = getItem(position);
            // close() runs before the new data is applied because the holder may be a recycled one
            // that last showed another drug.
            viewHolder.close();
            viewHolder.setPatientDrugData(patientDrugData, mOffsetDays, mOffsetTime);
        } else if (holder instanceof ArchiveStockDrugViewHolder) {
            ArchiveStockDrugViewHolder viewHolder = (ArchiveStockDrugViewHolder) holder;
            PatientDrugData patientDrugData = getItem(position);
            viewHolder.setPatientDrugData(patientDrugData);
        }
    }

    /**
     * Maps an adapter position to an index in mData's single drug list by subtracting the header
     * rows before it; header positions match no branch and throw. Example with ARV 2, HEPA 0, AUX
     * 1 and archive 1: ARV header at 0, drugs at 1–2, AUX header at 3, drug at 4, archive header
     * at 5, drug at 6. Position 4 gives index 4 − 1 − 1 = 2, and position 6 gives 6 − 1 − 1 − 1 =
     * 3.
     */
    private PatientDrugData getItem(int position) {
        // Section size including its header, or 0 when the group is empty, so an empty group takes
        // no rows at all.
        final int arvDrugsCount = (mData.getArvCount() > 0) ? (mData.getArvCount() + 1) : 0;
        if (arvDrugsCount > 0) {
            if (position > 0 && position < arvDrugsCount) {
                return mData.getPatientDrugs().get((position - 1));
            }
        }

        final int hepaDrugsCount = (mData.getHepaCount() > 0) ? (mData.getHepaCount() + 1) : 0;
        if (hepaDrugsCount > 0) {
            // Subtracts the ARV header when there is one, plus HEPA's own header; ARV drugs
            // already fill the earlier list indexes.
            final int hepaPosition = position - ((arvDrugsCount > 0) ? 1 : 0) - 1;
            if (position > ((arvDrugsCount > 0) ? arvDrugsCount : 0) && position < ((arvDrugsCount > 0) ? arvDrugsCount : 0) + hepaDrugsCount) {
                return mData.getPatientDrugs().get(hepaPosition);
            }
        }

        final int auxDrugsCount = (mData.getAuxCount() > 0) ? (mData.getAuxCount() + 1) : 0;
        if (auxDrugsCount > 0) {
            final int auxPosition = position - ((arvDrugsCount > 0) ? 1 : 0) - ((hepaDrugsCount > 0) ? 1 : 0) - 1;
            // The lower bound is exclusive, which skips the AUX header row, and the upper bound
            // stops before the archive header.
            if (position > (((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0)) && position < (((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0)) + auxDrugsCount) {
                return mData.getPatientDrugs().get(auxPosition);
            }
        }

        final int archiveCount = (mData.getArchiveCount() > 0) ? (mData.getArchiveCount() + 1) : 0;
        if (archiveCount > 0) {
            final int archivePosition = position - ((arvDrugsCount > 0) ? 1 : 0) - ((hepaDrugsCount > 0) ? 1 : 0) - ((auxDrugsCount > 0) ? 1 : 0) - 1;
            if (position > (((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0) + ((auxDrugsCount > 0) ? auxDrugsCount : 0)) && position < (((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0) + ((auxDrugsCount > 0) ? auxDrugsCount : 0)) + archiveCount) {
                return mData.getPatientDrugs().get(archivePosition);
            }
        }

        // Thrown for any header position and for any position at or past getItemCount.
        throw new RuntimeException("Wrong position");
    }

    /**
     * Uses the same section sizes as getItem: each section's first row is its header and the rest
     * are items, and archived drugs get their own item type so they use the archive layout.
     */
    @Override
    public int getItemViewType(int position) {
        final int arvDrugsCount = (mData.getArvCount() > 0) ? (mData.getArvCount() + 1) : 0;
        if (arvDrugsCount > 0) {
            if (position == 0) {
                return ARV_HEADER_TYPE;
            }
            if (position > 0 && position < arvDrugsCount) {
                return ITEM_TYPE;
            }
        }

        final int hepaDrugsCount = (mData.getHepaCount() > 0) ? (mData.getHepaCount() + 1) : 0;
        if (hepaDrugsCount > 0) {
            // With no ARV section, HEPA starts at row 0; lastHepaPosition is exclusive.
            final int firstHepaPosition = (arvDrugsCount > 0) ? arvDrugsCount : 0;
            final int lastHepaPosition = ((arvDrugsCount > 0) ? arvDrugsCount : 0) + hepaDrugsCount;
            if (position == firstHepaPosition) {
                return HEPA_HEADER_TYPE;
            }
            if (position > firstHepaPosition && position < lastHepaPosition) {
                return ITEM_TYPE;
            }
        }

        final int auxDrugsCount = (mData.getAuxCount() > 0) ? (mData.getAuxCount() + 1) : 0;
        if (auxDrugsCount > 0) {
            final int firstAuxPosition = ((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0);
            final int lastAuxPosition = ((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0) + auxDrugsCount;
            if (position == firstAuxPosition) {
                return AUX_HEADER_TYPE;
            }
            if (position > firstAuxPosition && position < lastAuxPosition) {
                return ITEM_TYPE;
            }
        }

        final int archiveCount = (mData.getArchiveCount() > 0) ? (mData.getArchiveCount() + 1) : 0;
        if (archiveCount > 0) {
            // arvPosition holds the archive header row, which is the total row count of the three
            // earlier sections; auxPosition holds the exclusive end of the archive section.
            final int arvPosition = ((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0) + ((auxDrugsCount > 0) ? auxDrugsCount : 0);
            final int auxPosition = ((arvDrugsCount > 0) ? arvDrugsCount : 0) + ((hepaDrugsCount > 0) ? hepaDrugsCount : 0) + ((auxDrugsCount > 0) ? auxDrugsCount : 0) + archiveCount;
            if (position == arvPosition) {
                return ARCHIVE_HEADER_TYPE;
            }
            if (position > arvPosition && position < auxPosition) {
                return ARCHIVE_ITEM_TYPE;
            }
        }

        // Reached for negative positions and for positions past the last section.
        throw new RuntimeException("Undefined type");
    }

    @Override
    public int getItemCount() {
        // Before setData the list is empty, so RecyclerView does not call getItemViewType or
        // getItem, and both of those read mData without a null check.
        if (mData == null) {
            return 0;
        }

        // Each non-empty group adds its drugs plus one header; the getItem example totals 3 + 2 +
        // 2 = 7 rows.
        int count = 0;
        if (mData.getArvCount() > 0) {
            count += (mData.getArvCount() + 1);
        }
        if (mData.getHepaCount() > 0) {
            count += (mData.getHepaCount() + 1);
        }
        if (mData.getAuxCount() > 0) {
            count += (mData.getAuxCount() + 1);
        }
        if (mData.getArchiveCount() > 0) {
            count += (mData.getArchiveCount() + 1);
        }

        return count;
    }

    /**
     * Clears the drug list of the previously set PatientDrugsData before the switch, so any holder
     * of that object sees it emptied; passing the same instance again clears the new data as well.
     */
    public void setData(PatientDrugsData appointmentData) {
        if (mData != null) {
            mData.getPatientDrugs().clear();
        }
        mData = appointmentData;
        // A full refresh is used because any change in a count shifts the positions of every later
        // section.
        notifyDataSetChanged();
    }

    public void setItemClickListener(StockDrugViewHolder.OnPatientDrugItemClickListener listener) {
        mItemClickListener = listener;
    }
}
