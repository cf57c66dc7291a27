/*
 * Turns a list of receipts into rows that each show a name, a doctor, a date and a new flag, with
 * fallback captions for missing values. Rows are created with the click listener and bound through
 * getItem. setReceiptsData replaces the whole list and redraws every row.
 */
package com.peldalia.ui.fragments.personal.preps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptData;
import com.peldalia.ui.fragments.personal.preps.adapters.holders.PrepReceiptItemViewHolder;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.DateUtils;

import java.util.List;

import org.joda.time.DateTime;

public class PrepReceiptsAdapter extends RecyclerView.Adapter<PrepReceiptItemViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ReceiptData> mReceiptsData;
    private OnReceiptItemClickListener mItemClickListener;

    private Context mContext;
    private AppLanguage mLanguage;

    public PrepReceiptsAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        // The language is read once here, so doctor names keep this language's formatting for the
        // adapter's lifetime.
        mLanguage = PreferencesManager.getAppLanguage(context);

        mContext = context;
    }

    @Override public PrepReceiptItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.receipt_item_layout, parent, false);
        // Each holder captures the listener, so setItemClickListener must be called before rows
        // are first created.
        return new PrepReceiptItemViewHolder(view, mItemClickListener);
    }

    public ReceiptData getItem(int position) {
        return mReceiptsData.get(position);
    }

    @Override public void onBindViewHolder(PrepReceiptItemViewHolder holder, int position) {
        ReceiptData receipt = getItem(position);

        // Name
        String receiptName = receipt.getName();
        // A null name falls back to the generic receipt caption; an empty name is shown as it is.
        holder.setName(receiptName == null ?
                mContext.getResources().getString(R.string.receipt_caption) : receiptName);

        // Doctor name
        String firstName = receipt.getDoctorFirstName();
        String middleName = receipt.getDoctorMiddleName();
        String lastName = receipt.getDoctorLastName();
        // The fallback caption is used only when all three name parts are null. If any one of them
        // is present, UiUtils formats them.
        holder.setDoctorName(firstName == null && middleName == null && lastName == null ?
                mContext.getString(R.string.undefined_doctor_caption) :
                UiUtils.getDoctorName(mLanguage, firstName, middleName, lastName));

        // Date
        DateTime date = receipt.getDate();
        // A receipt dated today shows the today caption instead of a formatted date.
        holder.setDate(DateUtils.isToday(date) ? mContext.getString(R.string.today_caption) :
                DateUtils.toReceiptDateString(mContext, date));

        holder.setIsNew(receipt.isNew());
        holder.setReceiptId(receipt.getServerId());
    }

    @Override public int getItemCount() {
        // Zero rows until the first list arrives.
        return mReceiptsData != null ? mReceiptsData.size() : 0;
    }

    public void setItemClickListener(OnReceiptItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setReceiptsData(List<ReceiptData> receiptsData) {
        // Clears the previous list before switching to the new one, so a list the caller passed
        // earlier is emptied. Passing the same list again empties it before it is shown.
        if (mReceiptsData != null) {
            mReceiptsData.clear();
        }
        mReceiptsData = receiptsData;
        notifyDataSetChanged();
    }

    public interface OnReceiptItemClickListener {
        void onReceiptItemClicked(String receiptId, boolean isNotViewed);
    }

}
