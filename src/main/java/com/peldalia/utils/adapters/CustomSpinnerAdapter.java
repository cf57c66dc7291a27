/*
 * Base for spinner adapters whose subclasses only supply each item's label. Both the closed
 * spinner view and every drop-down row come from ArrayAdapter's inflation and are then relabelled
 * through getItemText.
 */
package com.peldalia.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldalia.R;

import java.util.List;

/**
 * Spinner adapter over a list of items; each row (R.layout.spinner_item_layout, text in
 * R.id.tvText) shows getItemText(item).
 */
public abstract class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

    public CustomSpinnerAdapter(Context context, List<T> items) {
        // ArrayAdapter inflates this layout and fills R.id.tvText with the item's toString();
        // setText then overwrites that text.
        super(context, R.layout.spinner_item_layout, R.id.tvText, items);
    }

    public abstract String getItemText(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        setText(view, position);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        setText(view, position);
        return view;
    }

    private void setText(View view, int position) {
        TextView tvText = view.findViewById(R.id.tvText);
        T item = getItem(position);
        // A null item shows no text instead of passing null to getItemText.
        tvText.setText(item != null ? getItemText(item) : null);
    }
}
