/*
 * Shows one prescription as a single scrolling list: row 0 describes the receipt, then come
 * optional blocks for ARV, HEPA, AUX and PrEP drugs, each a header row followed by its drug rows.
 * getItemCount, getItemViewType and getItem must all agree on this layout, and each rebuilds block
 * boundaries from the four group counts in mReceiptDrugsData. Drug rows are fetched from one flat
 * index in the order ARV, HEPA, AUX, PrEP. The click listener and the showAll flag are read only
 * when holders are created, so both must be in place before the list first lays out.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.ReceiptDrugsData;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders.ReceiptDataItemViewHolder;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders.ReceiptDrugsHeaderViewHolder;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders.ReceiptDrugsItemViewHolder;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;

public class ReceiptDrugsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; they only need to be
     * distinct, since on-screen order comes from getItemViewType, not from these values.
     */
    private static final int RECEIPT_HEADER_TYPE = 0;
    private static final int PREP_HEADER_TYPE = 1;
    private static final int PREP_ITEM_TYPE = 2;
    private static final int ARV_HEADER_TYPE = 3;
    private static final int ARV_ITEM_TYPE = 4;
    private static final int AUX_HEADER_TYPE = 5;
    private static final int AUX_ITEM_TYPE = 6;
    private static final int HEPA_HEADER_TYPE = 7;
    private static final int HEPA_ITEM_TYPE = 8;

    private final String mTradeNameOtherCaption;

    private LayoutInflater mInflater;
    private ReceiptDrugsData mReceiptDrugsData;
    private ReceiptData mReceiptData;
    private OnReceiptDrugClickListener mReceiptDrugClickListener;
    /**
     * Read when item holders are built: when false, PrEP rows are created without the number of
     * pills, while the other three groups always show it.
     */
    private boolean mShowAll = false;

    public ReceiptDrugsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mTradeNameOtherCaption = context.getString(R.string.is_other_tradename_key);
    }

    public ReceiptDrugsAdapter(Context context,
                               boolean showAll) {
        this(context);
        mShowAll = showAll;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case PREP_HEADER_TYPE: {
                view = mInflater.inflate(R.layout.receipt_header_item_layout, parent, false);
                return new ReceiptDrugsHeaderViewHolder(view, DrugName.Group.PREP);
            }
            case ARV_HEADER_TYPE: {
                view = mInflater.inflate(R.layout.receipt_header_item_layout, parent, false);
                return new ReceiptDrugsHeaderViewHolder(view, DrugName.Group.ARV);
            }
            case AUX_HEADER_TYPE: {
                view = mInflater.inflate(R.layout.receipt_header_item_layout, parent, false);
                return new ReceiptDrugsHeaderViewHolder(view, DrugName.Group.AUX);
            }
            case HEPA_HEADER_TYPE: {
                view = mInflater.inflate(R.layout.receipt_header_item_layout, parent, false);
                return new ReceiptDrugsHeaderViewHolder(view, DrugName.Group.HEPA);
            }
            case PREP_ITEM_TYPE:
            case ARV_ITEM_TYPE:
            case AUX_ITEM_TYPE:
            case HEPA_ITEM_TYPE: {
                boolean showNumberOfPills = mShowAll || viewType != PREP_ITEM_TYPE;
                view = mInflater.inflate(R.layout.receipt_drugs_item_layout, parent, false);
                return new ReceiptDrugsItemViewHolder(view, showNumberOfPills, mReceiptDrugClickListener);
            }
            case RECEIPT_HEADER_TYPE: {
                view = mInflater.inflate(R.layout.receipt_data_item_layout, parent, false);
                return new ReceiptDataItemViewHolder(view);
            }
            default:
                throw new RuntimeException("Undefined type");
        }
    }

    /**
     * Header holders need no per-position binding because their group is fixed at creation. The
     * receipt row gets whatever mReceiptData holds when it is bound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof ReceiptDrugsItemViewHolder) {
            ReceiptDrugsItemViewHolder itemHolder = (ReceiptDrugsItemViewHolder) holder;
            bindItemHolder(itemHolder, getItem(position));
        } else if (holder instanceof ReceiptDataItemViewHolder) {
            ReceiptDataItemViewHolder dataHolder = (ReceiptDataItemViewHolder) holder;
            dataHolder.setReceiptData(mReceiptData);
        }
    }

    /**
     * Walks the blocks in display order, and each start is 1 plus the size of every earlier
     * non-empty block, header included. Example with ARV 2, HEPA 3: row 0 is the receipt, 1 is the
     * ARV header, 2 and 3 are ARV items, 4 is the HEPA header and 5 to 7 are HEPA items.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return RECEIPT_HEADER_TYPE;
        }

        int from;
        int to;
        int arvCount = mReceiptDrugsData.getArvCount();
        if (arvCount > 0) {
            from = 1;
            to = from + arvCount;
            if (position == from) {
                return ARV_HEADER_TYPE;
            } else if (position > from && position < to + 1) {
                return ARV_ITEM_TYPE;
            }
        }
        int hepaCount = mReceiptDrugsData.getHepaCount();
        if (hepaCount > 0) {
            // Skips the receipt row plus the ARV header and items when that block is shown; an
            // empty group adds nothing.
            from = 1 + (arvCount > 0 ? arvCount + 1 : 0);
            to = from + hepaCount;
            if (position == from) {
                return HEPA_HEADER_TYPE;
            } else if (position > from && position < to + 1) {
                return HEPA_ITEM_TYPE;
            }
        }
        int auxCount = mReceiptDrugsData.getAuxCount();
        if (auxCount > 0) {
            from = 1 + (arvCount > 0 ? arvCount + 1 : 0) + (hepaCount > 0 ? hepaCount + 1 : 0);
            to = from + auxCount;
            if (position == from) {
                return AUX_HEADER_TYPE;
            } else if (position > from && position < to + 1) {
                return AUX_ITEM_TYPE;
            }
        }
        int prepCount = mReceiptDrugsData.getPrepCount();
        if (prepCount > 0) {
            from = 1 + (arvCount > 0 ? arvCount + 1 : 0) + (hepaCount > 0 ? hepaCount + 1 : 0) + (auxCount > 0 ? auxCount + 1 : 0);
            to = from + prepCount;
            if (position == from) {
                return PREP_HEADER_TYPE;
            } else if (position > from && position < to + 1) {
                return PREP_ITEM_TYPE;
            }
        }

        // Positions past the last shown block end here.
        throw new RuntimeException("Undefined type");
    }

    @Override
    public int getItemCount() {

        // With no drug data the list is empty and the position lookups below are never asked for.
        if (mReceiptDrugsData == null) return 0;

        // The receipt row is counted inside the ARV term or alone, so a receipt with all counts at
        // zero still yields one row. With ARV 2 and HEPA 3 the total is 4 + 4 = 8.
        int count = mReceiptDrugsData.getArvCount() > 0
                ? 1 /* header */ + mReceiptDrugsData.getArvCount() + 1 /* for data (at first) */
                : 1; /* for data */

        if (mReceiptDrugsData.getHepaCount() > 0) {
            count += 1 /* header */
                    + mReceiptDrugsData.getHepaCount();
        }

        if (mReceiptDrugsData.getAuxCount() > 0) {
            count += 1 /* header */
                    + mReceiptDrugsData.getAuxCount();
        }

        if (mReceiptDrugsData.getPrepCount() > 0) {
            count += 1 /* header */
                    + mReceiptDrugsData.getPrepCount();
        }

        return count;
    }

    /**
     * clear() is called on the previous object before the new one is stored, so callers should not
     * keep using or pass back in the instance they handed over before.
     */
    public void setReceiptDrugsData(ReceiptDrugsData receiptDrugsData) {
        if (mReceiptDrugsData != null) mReceiptDrugsData.clear();
        mReceiptDrugsData = receiptDrugsData;
        notifyDataSetChanged();
    }

    public void setReceiptData(ReceiptData receiptData) {
        mReceiptData = receiptData;
        notifyDataSetChanged();
    }

    /**
     * Turns a list position into an index into one flat drug sequence ordered ARV, HEPA, AUX, PrEP
     * by subtracting the receipt row and every header shown up to that block. left and right track
     * the running index range of the block being checked.
     */
    public ReceiptDrugData getItem(int pos) {
        int arvCount = mReceiptDrugsData.getArvCount();
        int auxCount;
        int hepaCount;
        int prepCount;
        int left;
        int right = 0;
        if (arvCount > 0) {
            left = 2 /* for header and data (at first) */;
            right = arvCount;
            int x = pos - left;
            if (x >= 0 && x <= arvCount) return mReceiptDrugsData.get(x);
        }
        hepaCount = mReceiptDrugsData.getHepaCount();
        if (hepaCount > 0) {
            left = 0 + arvCount;
            right += hepaCount;
            // Subtracts the receipt row, this header and the ARV header when shown; with ARV 2 and
            // HEPA 3, positions 5 to 7 give indices 2 to 4, inside left 2 and right 5.
            int x = pos - (1 /* data (at first) */ + 1 /* header */ + (arvCount > 0 ? 1 : 0) /* previous headers */);
            if (x >= left && x <= right) return mReceiptDrugsData.get(x);
        } else {
            left = 0;
        }
        auxCount = mReceiptDrugsData.getAuxCount();
        if (auxCount > 0) {
            left += hepaCount;
            right += auxCount;
            // Same scheme one block further: with ARV 2, HEPA 3 and AUX 1 the AUX item sits at
            // position 9, and 9 minus 4 gives index 5.
            int x = pos - (1 /* data (at first) */ + 1 /* header */ + (arvCount > 0 ? 1 : 0) + (hepaCount > 0 ? 1 : 0) /* previous headers */);
            if (x >= left && x <= right) return mReceiptDrugsData.get(x);
        }
        prepCount = mReceiptDrugsData.getPrepCount();
        if (prepCount > 0) {
            left += auxCount;
            right += prepCount;
            int x = pos - (1 /* data (at first) */ + 1 /* header */ + (arvCount > 0 ? 1 : 0) + (hepaCount > 0 ? 1 : 0) + (auxCount > 0 ? 1 : 0) /* previous headers */);
            if (x >= left && x <= right) return mReceiptDrugsData.get(x);
        }

        throw new RuntimeException("Wrong position");
    }

    private void bindItemHolder(ReceiptDrugsItemViewHolder itemHolder,
                                ReceiptDrugData data) {
        itemHolder.setReceiptDrug(data);
    }

    /**
     * The listener reaches holders only through onCreateViewHolder, so it must be set before the
     * adapter is attached.
     */
    public void setReceiptDrugClickListener(OnReceiptDrugClickListener listener) {
        mReceiptDrugClickListener = listener;
    }

    /**
     * Passed to each drug item holder at creation; when onReceiptDrugAddClicked fires is decided
     * inside that holder.
     */
    public interface OnReceiptDrugClickListener {
        void onReceiptDrugAddClicked(String drugName, int daysDiff);
    }

}
