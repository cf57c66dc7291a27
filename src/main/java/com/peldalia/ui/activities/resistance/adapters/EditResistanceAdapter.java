/*
 * Backs the resistance list. Each row shows a resistance name and is checked when its drugNameId
 * is in mSelected. All rows report toggles through one shared listener that adds or removes ids in
 * mSelected, so the selection changes without a rebind. The activity supplies the full list and
 * the saved selection in separate calls. Rows bind as unchecked until the selection is set.
 */
package com.peldalia.ui.activities.resistance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.resistance.ResistanceData;
import com.peldalia.ui.activities.resistance.adapters.holders.EditResistanceViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EditResistanceAdapter extends RecyclerView.Adapter<EditResistanceViewHolder> {
    private List<ResistanceData> mResistances;
    private List<String> mSelected;

    private LayoutInflater mInflater;

    public EditResistanceAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * One listener instance is shared by every holder. A toggle edits mSelected directly and
     * triggers no notify call.
     */
    private EditResistanceViewHolder.OnResistanceChangeListener mResistanceChangeListener =
            new EditResistanceViewHolder.OnResistanceChangeListener() {
                @Override
                public void onResistanceCheckedChanged(String drugNameId, boolean isChecked) {
                    if (isChecked) {
                        add(drugNameId);
                    } else {
                        remove(drugNameId);
                    }
                }
            };

    @Override
    public EditResistanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.select_drug_item_layout, parent, false);
        return new EditResistanceViewHolder(view, mResistanceChangeListener);
    }

    @Override
    public void onBindViewHolder(EditResistanceViewHolder holder, int position) {
        // Binding reads the checked state fresh from mSelected each time, so a recycled holder
        // never keeps the checked state of the row it showed before.
        ResistanceData resistanceData = getItem(position);
        holder.setName(resistanceData.getName());

        String drugNameId = resistanceData.getDrugNameId();
        holder.setDrugNameId(drugNameId);

        holder.setChecked(checkChecked(drugNameId));
    }

    public ResistanceData getItem(int position) {
        return mResistances.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setResistances supplies a list, so onBindViewHolder is not
        // called while mResistances is null.
        return mResistances != null ? mResistances.size() : 0;
    }

    /**
     * The list is created lazily so a toggle made before any selection exists is still recorded.
     * The contains check keeps each id at most once.
     */
    public void add(String drugNameId) {
        if (mSelected == null) {
            mSelected = new ArrayList<>();
        }

        if (!mSelected.contains(drugNameId)) {
            mSelected.add(drugNameId);
        }
    }

    /**
     * With no list there is nothing to remove. List.remove drops only the first matching id, which
     * is enough because add never stores duplicates.
     */
    public void remove(String drugNameId) {
        if (mSelected == null) {
            return;
        }

        mSelected.remove(drugNameId);
    }

    private boolean checkChecked(String drugNameId) {
        return mSelected != null && mSelected.contains(drugNameId);
    }

    /**
     * The old list is emptied before being replaced. That also empties any list a caller got
     * earlier from getSelected, and drops toggles made before this call. The new list is kept by
     * reference and changed in place by later add and remove calls.
     */
    public void setSelected(List<String> selected) {
        if (mSelected != null) {
            mSelected.clear();
        }

        mSelected = selected;
        notifyDataSetChanged();
    }

    public List<String> getSelected() {
        return mSelected;
    }

    /**
     * As with setSelected, the previous list object is cleared and the new one is kept by
     * reference. notifyDataSetChanged then rebinds every row.
     */
    public void setResistances(List<ResistanceData> resistances) {
        if (mResistances != null) {
            mResistances.clear();
        }

        mResistances = resistances;
        notifyDataSetChanged();
    }
}
