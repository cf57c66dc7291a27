/*
 * Lays out one receipt's details as a flat list. Position 0 shows the receipt itself. After it
 * comes a section for each of the PREP, ARV, HEPA and AUX groups, in that order, that has at least
 * one drug, made of a header row and one row per drug. getItemCount, getItemViewType and getItem
 * all derive positions from the four group counts of ReceiptDrugsData, so they must agree on this
 * order. Drug rows are fetched by treating the drugs as one sequence in the same group order.
 */
package com.peldalia.ui.fragments.personal.preps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.ReceiptDrugsData;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;
import com.peldalia.ui.fragments.personal.preps.adapters.holders.PrepReceiptDataItemViewHolder;
import com.peldalia.ui.fragments.personal.preps.adapters.holders.PrepReceiptDrugsHeaderViewHolder;
import com.peldalia.ui.fragments.personal.preps.adapters.holders.PrepReceiptDrugsItemViewHolder;

public class PrepReceiptDrugsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. Header types pick the header layout plus a group; item types pick the drug
     * row layout.
     */
    private final static int RECEIPT_HEADER_TYPE = 0;
    private final static int PREP_HEADER_TYPE = 1;
    private final static int PREP_ITEM_TYPE = 2;
    private final static int ARV_HEADER_TYPE = 3;
    private final static int ARV_ITEM_TYPE = 4;
    private final static int AUX_HEADER_TYPE = 5;
    private final static int AUX_ITEM_TYPE = 6;
    private final static int HEPA_HEADER_TYPE = 7;
    private final static int HEPA_ITEM_TYPE = 8;

    private LayoutInflater mInflater;

    private ReceiptData mReceiptData;
    private ReceiptDrugsData mReceiptDrugsData;
    /**
     * Handed to each drug row holder when it is created, so it must be set before the list first
     * creates holders. Holders created earlier keep the listener they got.
     */
    private OnReceiptDrugClickListener mReceiptDrugClickListener;

    private final String mTradeNameOtherCaption;

    public PrepReceiptDrugsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mTradeNameOtherCaption = context.getString(R.string.is_other_tradename_key);
    }

    /**
     * The four header types share one layout and differ only in the group given to the holder; the
     * four item types share another and differ only in whether the drug is PREP.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case RECEIPT_HEADER_TYPE:
                view = mInflater.inflate(R.layout.prep_receipt_data_item_layout, parent, false);
                return new PrepReceiptDataItemViewHolder(view);

            case PREP_HEADER_TYPE:
                view = mInflater.inflate(R.layout.prep_receipt_header_item_layout, parent, false);
                return new PrepReceiptDrugsHeaderViewHolder(view, DrugName.Group.PREP);

            case ARV_HEADER_TYPE:
                view = mInflater.inflate(R.layout.prep_receipt_header_item_layout, parent, false);
                return new PrepReceiptDrugsHeaderViewHolder(view, DrugName.Group.ARV);

            case HEPA_HEADER_TYPE:
                view = mInflater.inflate(R.layout.prep_receipt_header_item_layout, parent, false);
                return new PrepReceiptDrugsHeaderViewHolder(view, DrugName.Group.HEPA);

            case AUX_HEADER_TYPE:
                view = mInflater.inflate(R.layout.prep_receipt_header_item_layout, parent, false);
                return new PrepReceiptDrugsHeaderViewHolder(view, DrugName.Group.AUX);

            case PREP_ITEM_TYPE:
            case ARV_ITEM_TYPE:
            case AUX_ITEM_TYPE:
            case HEPA_ITEM_TYPE:
                boolean isPrepDrug = viewType == PREP_ITEM_TYPE;
                view = mInflater.inflate(R.layout.receipt_drugs_item_layout, parent, false);
                return new PrepReceiptDrugsItemViewHolder(view, isPrepDrug, mReceiptDrugClickListener);

            default: throw new RuntimeException("Undefined type");
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows get nothing bound here because their group is fixed when the holder is
        // created. Drug rows get their drug from getItem, and the receipt row gets the current
        // receipt data.
        if (holder instanceof PrepReceiptDrugsItemViewHolder) {
            PrepReceiptDrugsItemViewHolder itemViewHolder = (PrepReceiptDrugsItemViewHolder) holder;
            bindItemHolder(itemViewHolder, getItem(position));
        } else if (holder instanceof PrepReceiptDataItemViewHolder) {
            PrepReceiptDataItemViewHolder receiptDataItemViewHolder = (PrepReceiptDataItemViewHolder) holder;
            receiptDataItemViewHolder.setReceiptData(mReceiptData);
        }
    }

    @Override public int getItemViewType(int position) {
        // Position 0 is always the receipt row, so the group counts are only read for later
        // positions.
        if (position == 0) {
            return RECEIPT_HEADER_TYPE;
        }

        // lastHeaderNum is the last position taken by the sections above
        int headerNum, lastHeaderNum = 0;

        // Example with PREP 2, ARV 0, HEPA 1, AUX 3: PREP header at 1 and drugs at 2 to 3; ARV
        // skipped; HEPA header at 4 and drug at 5; AUX header at 6 and drugs at 7 to 9. A group
        // with count 0 adds no rows and leaves lastHeaderNum unchanged.
        int prepCount = mReceiptDrugsData.getPrepCount();
        if (prepCount > 0) {
            headerNum = 1 + lastHeaderNum;
            lastHeaderNum = headerNum + prepCount;
            if (position == headerNum) {
                return PREP_HEADER_TYPE;
            } else if (position > headerNum && position <= lastHeaderNum) {
                return PREP_ITEM_TYPE;
            }
        }

        int arvCount = mReceiptDrugsData.getArvCount();
        if (arvCount > 0) {
            headerNum = 1 + lastHeaderNum;
            lastHeaderNum = headerNum + arvCount;
            if (position == headerNum) {
                return ARV_HEADER_TYPE;
            } else if (position > headerNum && position <= lastHeaderNum) {
                return ARV_ITEM_TYPE;
            }
        }

        int hepaCount = mReceiptDrugsData.getHepaCount();
        if (hepaCount > 0) {
            headerNum = 1 + lastHeaderNum;
            lastHeaderNum = headerNum + hepaCount;
            if (position == headerNum) {
                return HEPA_HEADER_TYPE;
            } else if (position > headerNum && position <= lastHeaderNum) {
                return HEPA_ITEM_TYPE;
            }
        }

        int auxCount = mReceiptDrugsData.getAuxCount();
        if (auxCount > 0) {
            headerNum = 1 + lastHeaderNum;
            lastHeaderNum = headerNum + auxCount;
            if (position == headerNum) {
                return AUX_HEADER_TYPE;
            } else if (position > headerNum && position <= lastHeaderNum) {
                return AUX_ITEM_TYPE;
            }
        }

        // Reached for positions past the last section, that is at or beyond getItemCount.
        throw new RuntimeException("Undefined type");
    }

    @Override public int getItemCount() {
        // With no drug data the list is empty, without even the receipt row. This also keeps
        // getItemViewType and getItem, which read the counts, from being called.
        if (mReceiptDrugsData == null) {
            return 0;
        }

        // The 1 counts the receipt row, and each non-empty group adds its header plus its drugs.
        // For PREP 2, ARV 0, HEPA 1, AUX 3 this gives 4 + 2 + 4 = 10, matching positions 0 to 9.
        int itemCount = mReceiptDrugsData.getPrepCount() > 0 ?
                1 + mReceiptDrugsData.getPrepCount() + 1 : 1;
        if (mReceiptDrugsData.getArvCount() > 0) {
            itemCount += 1 + mReceiptDrugsData.getArvCount();
        }
        if (mReceiptDrugsData.getHepaCount() > 0) {
            itemCount += 1 + mReceiptDrugsData.getHepaCount();
        }
        if (mReceiptDrugsData.getAuxCount() > 0) {
            itemCount += 1 + mReceiptDrugsData.getAuxCount();
        }

        return itemCount;
    }

    public void setReceiptDrugsData(ReceiptDrugsData receiptDrugsData) {
        // Clears the previously held data object before taking the new one, so the caller's
        // earlier instance is emptied too; every row is then redrawn.
        if (mReceiptDrugsData != null) {
            mReceiptDrugsData.clear();
        }
        mReceiptDrugsData = receiptDrugsData;
        notifyDataSetChanged();
    }

    public void setReceiptData(ReceiptData receiptData) {
        // Redraws the whole list even though only the row at position 0 uses this data.
        mReceiptData = receiptData;
        notifyDataSetChanged();
    }

    // The drug index is the position minus the receipt header and the section headers above it
    public ReceiptDrugData getItem(int position) {
        // With PREP 2, ARV 0, HEPA 1, AUX 3: position 3 gives 3 - 2 = 1, the second PREP drug.
        // Position 5 fails the PREP check (index 3) and gives 5 - 3 = 2 for HEPA. Position 7 fails
        // both earlier checks and gives 7 - 4 = 3, the first AUX drug.
        int prepCount = mReceiptDrugsData.getPrepCount();
        int lastIndex;
        if (prepCount > 0) {
            int index = position - 2;
            if (index >= 0 && index <= prepCount) {
                return mReceiptDrugsData.get(index);
            }
            lastIndex = prepCount;
        } else {
            lastIndex = 0;
        }

        int arvCount = mReceiptDrugsData.getArvCount();
        int firstIndex;
        if (arvCount > 0) {
            firstIndex = prepCount;
            lastIndex += arvCount;
            // Subtracts the receipt row, a PREP header if one exists and the ARV header.
            // firstIndex and lastIndex bound the accepted index range.
            int index = position - ((prepCount > 0 ? 1 : 0) + 1 + 1);
            if (index >= firstIndex && index <= lastIndex) {
                return mReceiptDrugsData.get(index);
            }
        } else {
            firstIndex = 0;
        }

        int hepaCount = mReceiptDrugsData.getHepaCount();
        if (hepaCount > 0) {
            firstIndex += arvCount;
            lastIndex += hepaCount;
            int index = position - ((prepCount > 0 ? 1 : 0) + (arvCount > 0 ? 1 : 0) + 1 + 1);
            if (index >= firstIndex && index <= lastIndex) {
                return mReceiptDrugsData.get(index);
            }
        }

        int auxCount = mReceiptDrugsData.getAuxCount();
        if (auxCount > 0) {
            int index = position - ((prepCount > 0 ? 1 : 0) + (arvCount > 0 ? 1 : 0)
                    + (hepaCount > 0 ? 1 : 0) + 1 + 1);
            // The lower bound starts after the HEPA drugs, and the upper bound adds the AUX count
            // to what the earlier groups accumulated.
            if (index >= firstIndex + hepaCount && index <= lastIndex + auxCount) {
                return mReceiptDrugsData.get(index);
            }
        }

        // Only reached when no group accepts the computed index.
        throw new RuntimeException("Wrong position");
    }

    private void bindItemHolder(PrepReceiptDrugsItemViewHolder holder, ReceiptDrugData receiptDrug) {
        holder.setReceiptDrug(receiptDrug);
    }

    public void setReceiptDrugClickListener(OnReceiptDrugClickListener listener) {
        mReceiptDrugClickListener = listener;
    }

    public interface OnReceiptDrugClickListener {
        void onReceiptDrugAddClicked(String tradename);
    }
}
