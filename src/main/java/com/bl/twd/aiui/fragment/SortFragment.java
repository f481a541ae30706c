/*
 * Shows a list of creation categories for one tab and opens the matching creation screen when an
 * entry is tapped. The tab index comes from the fragment arguments that newInstance sets. initList
 * then fills the list from one of two sources: the user's collected entries, persisted as JSON
 * under the "COLLECT_DATA" preference key, or the entries from CopySampleManager, optionally
 * filtered by type. Tapping an entry's collect icon toggles it in that persisted list and posts a
 * "refresh" RxBus event, which onRefresh receives in every registered instance so the collection
 * tab can reload. Each instance is registered on the bus from onCreate until onDestroy.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.AIDrawActivity;
import com.bl.twd.aiui.activity.tools.SpecialCreateActivity;
import com.bl.twd.aiui.activity.tools.RemoveWatermarkActivity;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.SortAdapter;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.SortInfo;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.UmengUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortFragment extends Fragment {


    @BindView(R.id.rv_create_sort)
    RecyclerView mRvCreateSort;
    @BindView(R.id.empty_ll)
    LinearLayout mEmptyLl;
    /**
     * Tab index that makes initList and onRefresh read the persisted collection instead of
     * CopySampleManager's entries.
     */
    public static final int COLLECT_INDEX = 99;
    /**
     * Read from the "index" argument in initList; it stays 0, meaning all entries, when the
     * fragment has no arguments.
     */
    int tabIndex;
    SortAdapter adapter;
    /**
     * Items handed to adapter. The collection tab refills this list in place, which onRefresh
     * relies on so that notifyDataSetChanged shows the new entries; tab 0 swaps in a fresh list
     * instead.
     */
    List<SortInfo> sortList = new ArrayList<>();

    /**
     * Ids "-1" and "-2" open fixed screens. Every other entry opens SpecialCreateActivity with its
     * title, prompt id, creaters and, only when non-null, its examples, so the "examples" extra
     * may be absent.
     */
    private void onItemClick(RecyclerView recyclerView, View view, int position) {
        Intent intent = new Intent();
        SortInfo info = sortList.get(position);
        if ("-1".equals(info.promptId)) {//AI绘画
            intent.setClass(getActivity(), AIDrawActivity.class);
            UmengUtil.exportEvent("创作", "AI绘画");
        } else if ("-2".equals(info.promptId)) { //视频去水印
            intent.setClass(getActivity(), RemoveWatermarkActivity.class);
            UmengUtil.exportEvent("创作", "视频去水印");
        } else {
            intent.setClass(getActivity(), SpecialCreateActivity.class);
            intent.putExtra("title", info.title);
            intent.putExtra("promptId", info.promptId);
            intent.putExtra("creaters", (Serializable) info.creaters);
            List<ExampleBean> example = info.example;
            if (example != null) {
                intent.putExtra("examples", (Serializable) example);
            }
            UmengUtil.exportEvent("创作", info.title);
        }

        startActivity(intent);
    }


    /**
     * Stores the tab index in the arguments Bundle rather than a field, so initList can read it
     * back and it survives the framework recreating the fragment.
     */
    public static SortFragment newInstance(int index) {
        SortFragment fragment = new SortFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initList() {
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("index");
        }
        // Cleared first so that a repeated call does not append duplicates to the same list.
        sortList.clear();
        if (tabIndex == COLLECT_INDEX) {//收藏
            // Falls back to "[]" when nothing has been collected yet, which yields an empty list.
            List<SortInfo> list = GsonUtils.jsonToList(SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
            sortList.addAll(list);
        } else {//分类
            // Copied into a new list, so neither the filter nor later clears touch the list
            // returned by CopySampleManager.
            List<SortInfo> list = new ArrayList<>();
            list.addAll(CopySampleManager.getInstance().getSortList());
            if (tabIndex == 0) {//全部
                sortList = list;
            } else {
                // Keeps entries whose type equals the tab index in their original order; for
                // example, tab 2 keeps only entries with type 2.
                for (int i = 0; i < list.size(); i++) {
                    if (tabIndex == list.get(i).type) {
                        sortList.add(list.get(i));
                    }
                }
            }
        }
        // An empty result shows the empty placeholder instead of a blank list.
        if (sortList == null || sortList.isEmpty()) {
            mEmptyLl.setVisibility(View.VISIBLE);
        } else {
            mEmptyLl.setVisibility(View.GONE);
        }
        adapter = new SortAdapter(requireContext());
        adapter.setItems(sortList);
        // Toggles collection for the tapped entry. It reads the persisted list fresh, removes the
        // entry if SortInfo's equals finds it or appends it otherwise, saves the list back and
        // posts the refresh event. Only additions are reported through UmengUtil.
        adapter.setOnChildClickListener(R.id.collect_iv, new BaseClickAdapter.ChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                SortInfo info = adapter.getItem(position);
                List<SortInfo> list = GsonUtils.jsonToList(SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
                if (list.contains(info)) {
                    list.remove(info);
                } else {
                    list.add(info);
                    UmengUtil.exportEvent("收藏", info.title);
                }
                adapter.notifyDataSetChanged();
                SPUtils.put("COLLECT_DATA", GsonUtils.beanToJson(list));
                // Every registered SortFragment, including this one, receives this on the main
                // thread, but only the collection tab reloads its items.
                RxBus.get().post("refresh", new RefreshEvent("COLLECT_DATA"));
            }
        });
        adapter.setOnItemClickListener((recyclerView, view, position) -> {
            onItemClick(recyclerView, view, position);
        });
        mRvCreateSort.setAdapter(adapter);
        mRvCreateSort.setLayoutManager(new LinearLayoutManager(requireContext()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the instance receives refresh events
        // for its whole lifetime and not only while its view exists.
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, null);
        // Binding must come before initList, which uses mEmptyLl and mRvCreateSort.
        ButterKnife.bind(this, view);
        initList();
        return view;
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * 刷新数据
     */
    @Subscribe(
            tags = {
                    @Tag("refresh")
            }
            , thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        // Other refresh types are ignored. The collection tab reloads its items from preferences
        // in place, while other tabs only redraw and update the placeholder.
        if (event.type.equals("COLLECT_DATA")) {//刷新最新
            if (tabIndex == COLLECT_INDEX) {//收藏
                sortList.clear();
                List<SortInfo> list = GsonUtils.jsonToList(SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
                sortList.addAll(list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (sortList == null || sortList.isEmpty()) {
                mEmptyLl.setVisibility(View.VISIBLE);
            } else {
                mEmptyLl.setVisibility(View.GONE);
            }

        }
    }
}
