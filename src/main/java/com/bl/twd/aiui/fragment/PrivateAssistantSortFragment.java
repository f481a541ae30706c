/*
 * Shows one category of locally stored assistants in a list and opens a chat screen for the tapped
 * one. newInstance puts the category in the arguments. onCreateView binds the views and calls
 * initView, which reads that category, fills tools through loadTools and attaches the adapter with
 * a layout manager chosen by device type. onConfigurationChanged later switches between a
 * two-column grid and a single list as the screen size changes, keeping the same adapter.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.ChatActivity;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ToolSearchAdapter;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

public class PrivateAssistantSortFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * The manager currently attached to mRecyclerView; onConfigurationChanged checks its class to
     * decide whether to swap.
     */
    RecyclerView.LayoutManager layoutManager;

    private ToolSearchAdapter adapter;
    /**
     * Backing list given to the adapter; loadTools clears and refills it in place rather than
     * assigning a new list.
     */
    private List<ToolsBean> tools = new ArrayList<>();
    /**
     * Category filter taken from the "index" argument; it stays 0, which keeps every entry, when
     * no arguments were set.
     */
    int categoryType;

    // 读取本地助手列表，按分类过滤（0 表示全部）
    private void loadTools() {
        tools.clear();
        // A missing or empty file leaves tools empty, so the list shows no rows.
        String json = FileUtil.readJson(requireActivity(), "sort_assistant.data");
        if (!StringUtil.isEmpty(json)) {
            List<ToolsBean> tempList = GsonUtils.jsonToList(json, ToolsBean.class);
            // For the "jlad" channel the first entry titled 医疗顾问 is removed before filtering; the
            // break stops after one removal, so a second entry with that title would stay.
            if ("jlad".equals(Utils.getAppChannel())) {
                for (int i = 0; i < tempList.size(); i++) {
                    if (tempList.get(i).title.equals("医疗顾问")) {
                        tempList.remove(i);
                        break;
                    }
                }
            }
            // Category 0 keeps every entry. Any other value keeps only entries whose type matches,
            // in file order. Entries are appended to tools, which is cleared at the start of loadTools.
            if (categoryType == 0) {
                tools.addAll(tempList);
            } else {
                for (int i = 0; i < tempList.size(); i++) {
                    if (categoryType == tempList.get(i).type) {
                        tools.add(tempList.get(i));
                    }
                }
            }
        }

    }

    /**
     * Stores the category under "index" for initView to read. For example, newInstance(3) shows
     * only entries whose type is 3, and newInstance(0) shows all entries.
     */
    public static PrivateAssistantSortFragment newInstance(int index) {

        PrivateAssistantSortFragment fragment = new PrivateAssistantSortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_assistant_sort, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so the registration lasts as long as
        // the view.
        RxBus.get().register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        if (getArguments() != null) {//获取分类参数
            categoryType = getArguments().getInt("index");
        }
        loadTools();

        adapter = new ToolSearchAdapter(requireContext());
        adapter.setItems(tools);

        // Opens ChatActivity with the tapped bean as "TEXT" and its title as "TITLE", then reports
        // the title under the 私人助理 event.
        adapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                TextBean bean = adapter.getItem(position);
                Intent it = new Intent(requireActivity(), ChatActivity.class);
                it.putExtra("TITLE", bean.title);
                it.putExtra("TEXT", bean);
                startActivity(it);
                UmengUtil.exportEvent("私人助理", bean.title);
            }
        });
        adapter.setOnItemLongClickListener(new BaseClickAdapter.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // The first layout comes from the tablet check. Later changes in onConfigurationChanged
        // use the width and height in dp from the new configuration.
        if (ScreenUtils.isTablet(requireActivity())) {
            layoutManager = new GridLayoutManager(requireContext(), 2);
        } else {
            layoutManager = new LinearLayoutManager(requireContext());
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRecyclerView != null) {
            if (ScreenUtils.isLargeScreen(newConfig.screenWidthDp, newConfig.screenHeightDp)) {
                // GridLayoutManager extends LinearLayoutManager, so this test also passes when a
                // grid is already attached, and each large-screen change builds a new two-column
                // grid.
                if (layoutManager instanceof LinearLayoutManager) {
                    AppLogger.trace();
                    layoutManager = new GridLayoutManager(requireContext(), 2);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(adapter);
                }

            } else {
                // Only a grid is replaced here, so a list that is already attached stays as it is
                // on a small screen.
                if (layoutManager instanceof GridLayoutManager) {
                    AppLogger.trace();
                    layoutManager = new LinearLayoutManager(requireContext());
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(adapter);
                }
            }
        }
    }
}
