/*
 * Parses a JSON map of role lists keyed by category and shows one category's roles in the
 * right-hand list; tapping a role opens the chat screen with it. The host must call loadRoles
 * after the view is created, because loadRoles uses the bound mRightRv. loadRoles builds the
 * adapter and then calls showTools(-1); showTools does nothing until that adapter exists.
 * showTools refills selectedTools and gives it to the adapter only while the adapter has no items.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.ChatActivity;
import com.bl.twd.aiui.adapter.recyclerview.ToolsAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ToolsTypeAdapter;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.network.bean.ToolsTypeBean;
import com.bl.twd.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.core.util.AppLogger;

public class RoleChatFragment extends BaseFragment {
    // 左侧角色分类列表
    List<ToolsTypeBean> typeList;
    //typeBeans->角色分类名称的实例
    List<ToolsTypeBean> typeBeans = new ArrayList<>();
    // 角色分类和对应的角色列表
    HashMap<String, List<ToolsBean>> toolsByType;
    /**
     * Reused across showTools calls; it is cleared and refilled, never replaced.
     */
    private final List<ToolsBean> selectedTools = new ArrayList<>();
    private ToolsAdapter searchAdapter;

    // 左侧角色分类适配器
    private ToolsTypeAdapter leftAdapter;

    // 右侧角色列表
    @BindView(R.id.right_rv)
    RecyclerView mRightRv;

    // 默认选中的角色
    private ToolsBean selectedTool = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_role_chat, null);
        ButterKnife.bind(this, root);
        RxBus.get().register(this);
        initListeners();

        return root;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @OnClick({
            R.id.add_role_iv
    })
    public void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.add_role_iv) {
            showToast("新增");
        }
    }

    /* 只负责“行点击进聊天页”。
     */
    private void onItemClick(RecyclerView recyclerView,View view, int position) {
        // Sets secondContent on the tapped bean itself, then passes that bean as "TEXT" and its
        // name as "TITLE".
        ToolsBean toolsBean = searchAdapter.getItem(position);
        toolsBean.secondContent = "好的请开始你的提问";
        Intent it = new Intent(requireActivity(), ChatActivity.class);
        it.putExtra("TITLE", toolsBean.getName());
        it.putExtra("TEXT", toolsBean);
        startActivity(it);
    }

    private void initListeners() {
    }

    /**
     * 切换/刷新分类
     * <p>
     * 当 type == -1 且尚未选中角色，则默认选中第一条。
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showTools(int type) {
        // Before loadRoles runs there is no adapter, so nothing is shown or selected.
        if (searchAdapter == null) {
            return;
        }
        selectedTools.clear();
        // Map keys are strings, so the type is turned into its decimal text; for example, -1 looks
        // up "-1". A missing or empty entry leaves selectedTools empty.
        List<ToolsBean> listByType = toolsByType.get("" + type);
        if (listByType != null && !listByType.isEmpty()) {
            selectedTools.addAll(listByType);
        }


        // After the first fill, later calls depend on the in-place refill of selectedTools plus
        // notifyDataSetChanged below.
        if (searchAdapter.getItems() == null || searchAdapter.getItems().isEmpty()) {
            searchAdapter.setItems(selectedTools);
        }

        // For type -1 the first role is selected only when the "-1" entry is present and non-empty.
        if (type == -1 && selectedTool == null && !selectedTools.isEmpty()) {
            selectedTool = selectedTools.get(0);
            AppLogger.log(GsonUtils.beanToJson(selectedTool));
        }

        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 解析按分类分组的角色数据并显示右侧列表
     */
    public void loadRoles(String json) {
        // The TypeToken keeps the generic map type, so each value parses as a list of ToolsBean.
        toolsByType = GsonUtils.buildGson()
                .fromJson(json, new TypeToken<HashMap<String, List<ToolsBean>>>() {}.getType());
        // Each call builds and attaches a new adapter. On a repeat call the new adapter receives
        // selectedTools again, but selectedTool keeps its first value.
        searchAdapter = new ToolsAdapter(requireContext(), R.layout.item_tools_search);
        searchAdapter.setOnItemClickListener((parent, view, position) -> onItemClick(parent, view, position));
        mRightRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRightRv.setAdapter(searchAdapter);
        showTools(-1);
    }

}
