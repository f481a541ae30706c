/*
 * Shows the stored materials of one numeric type as a plain vertical list, then ends the host
 * activity with the tapped item as its result. newInstance puts the type into the fragment
 * arguments, and onCreateView reads it back. onCreateView then builds the list in code with no
 * layout file and fetches the materials for that type. Its click handler marks the item selected,
 * packs it into an Intent and finishes the activity.
 */
package com.bl.twd.aiui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.aiui.adapter.recyclerview.MaterialListRVAdapter;
import com.bl.twd.manager.DataManager;
import com.bl.twd.network.bean.DBMaterialBean;

/**
 * The local material library of one material type, for LocalMaterialActivity. Tapping a material
 * selects it and returns it to the caller as the Serializable extra "key" with RESULT_OK.
 */
public class MaterialFragment extends BaseFragment {
    /**
     * Argument key that newInstance writes and onCreateView reads back.
     */
    private static final String ARG_TYPE = "type";

    private MaterialListRVAdapter adapter;

    public static MaterialFragment newInstance(int type) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, as when the fragment is created other than through newInstance, the
        // type falls back to 0, so the list asks for type "0".
        int type = getArguments() != null ? getArguments().getInt(ARG_TYPE) : 0;
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The list is fetched each time the view is built, with the type passed as text, so type 3
        // asks getMaterialsByType for "3".
        adapter = new MaterialListRVAdapter(DataManager.getInstance().getMaterialsByType(String.valueOf(type)));
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // The selection is set before it is read back, so the bean sent is the one at the
            // tapped position.
            adapter.setSelectedIndex(position);
            DBMaterialBean bean = adapter.getSelectedItem();
            Intent data = new Intent();
            data.putExtra("key", bean);
            // The result is set before finish so it is delivered to the caller; requireActivity
            // throws IllegalStateException if the fragment is no longer attached.
            requireActivity().setResult(Activity.RESULT_OK, data);
            requireActivity().finish();
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
