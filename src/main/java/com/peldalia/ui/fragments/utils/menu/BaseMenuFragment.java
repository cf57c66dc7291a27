/*
 * Base screen that shows a vertical list of menu items. onCreateView inflates the layout, gives
 * the RecyclerView a linear layout manager and the subclass's adapter, and registers this fragment
 * as the item click listener. It then calls the subclass's loadData, and item clicks arrive
 * through onItemClick with the adapter position.
 */
package com.peldalia.ui.fragments.utils.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuAdapter;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuViewHolder;

public abstract class BaseMenuFragment extends SubFragment implements BaseMenuViewHolder.OnItemClickListener {

    private BaseMenuAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        configFragment(true);

        View root = inflater.inflate(R.layout.fragment_base_menu, container, false);

        RecyclerView rv = (RecyclerView) root.findViewById(R.id.rvMenu);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));

        adapter = getMenuAdapter();
        // Must be set before the list creates any view holders, because each holder captures the
        // listener when it is created.
        adapter.setClickListener(this);

        rv.setAdapter(adapter);

        // Called last, once the adapter is attached, so the subclass can fill it with data.
        loadData();

        return root;
    }

    /**
     * Called on every view creation, and the new adapter replaces the one stored in the field.
     */
    public abstract BaseMenuAdapter getMenuAdapter();

    public abstract void loadData();
}
