/*
 * Lists saved receipts, one row per ReceiptData in the order given. For each row it fills in
 * display text, with a fallback caption when the name, the doctor or the date cannot be shown as
 * stored, and it passes the server id and new flag on to the holder. The click listener and the
 * app language are read only when holders or the adapter are created.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders.ReceiptItemViewHolder;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class ReceiptsAdapter extends RecyclerView.Adapter<ReceiptItemViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ReceiptData> mReceiptsData;
    private OnReceiptItemClickListener mItemClickListener;
    /**
     * Read once in the constructor, so a language change later is not picked up by an existing
     * adapter.
     */
    private AppLanguage mLanguage;
    private Context mContext;

    public ReceiptsAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mLanguage = PreferencesManager.getAppLanguage(context);
        mContext = context;
    }

    @NonNull
    @Override
    public ReceiptItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.receipt_item_layout, parent, false);
        // The listener is captured per holder, so setItemClickListener must be called before rows
        // are first created.
        return new ReceiptItemViewHolder(view, mItemClickListener);
    }

    public ReceiptData getItem(int pos) {
        return mReceiptsData.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiptItemViewHolder holder, int position) {
        ReceiptData data = getItem(position);

        String name = data.getName();
        // A missing name falls back to the generic receipt caption.
        holder.setName(name == null ? mContext.getResources().getString(R.string.receipt_caption) : name);

        String doctorFirstName = data.getDoctorFirstName();
        String doctorMiddleName = data.getDoctorMiddleName();
        String doctorLastName = data.getDoctorLastName();
        // The undefined-doctor caption is used only when all three name parts are null; if any
        // part is present, the parts go to UiUtils.getDoctorName with the stored language.
        String doctor = doctorFirstName == null && doctorMiddleName == null && doctorLastName == null
                ? mContext.getString(R.string.undefined_doctor_caption)
                : UiUtils.getDoctorName(
                mLanguage,
                doctorFirstName,
                doctorMiddleName,
                doctorLastName);
        holder.setDoctorName(doctor);

        DateTime date = data.getDate();
        // Today's receipts show the today caption instead of a formatted date.
        holder.setDate(DateUtils.isToday(date)
        ? mContext.getString(R.string.today_caption)
        : DateUtils.toReceiptDateString(mContext, date));
        holder.setIsNew(data.isNew());
        holder.setReceiptId(data.getServerId());
    }

    @Override
    public int getItemCount() {
        return mReceiptsData != null ? mReceiptsData.size() : 0;
    }

    public void setItemClickListener (OnReceiptItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setReceiptsData (List<ReceiptData> receiptsData) {
        // The old list is emptied before the new one is stored, so passing the same list object
        // again would leave the adapter with no rows.
        if (mReceiptsData != null) mReceiptsData.clear();
        mReceiptsData = receiptsData;
        notifyDataSetChanged();
    }

    /**
     * Receives the server id and new flag that were set on the clicked holder.
     */
    public interface OnReceiptItemClickListener {
        void onReceiptItemClicked(String receiptId, boolean isNew);
    }

}
