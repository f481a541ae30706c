/*
 * Shows a paged, two-column staggered grid of drawing items for one type id, fetched with request
 * code "1195". onResume marks the fragment prepared and calls lazyLoad, and onLazyLoad then runs
 * initView. initView reads the type id, builds the adapter, and calls autoRefresh, which reaches
 * refreshListener and loads page 1. pageNo is shared by the listener and the response handler:
 * load-more raises it before the request, and the handler lowers it again when a later page comes
 * back empty or unparsable. Tapping an item opens AIDrawInfoActivity with that item.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bl.twd.aiui.activity.AIDrawInfoActivity;
import com.bl.twd.aiui.adapter.recyclerview.AiDrawListAdapter;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.binding.DrawListBinding;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.Map;

import logging.core.util.AppLogger;

public class AiDrawListFragment extends BaseBindingFragment<DrawListBinding> {

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private String typeId;
    /**
     * 1-based number of the last page requested.
     */
    private int pageNo = 1;

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        initView();
    }

    private AiDrawListAdapter adapter;

    private final OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {//加载更多
            // Raised before the request, so a failed or empty page must undo it in loadPage.
            pageNo++;
            loadPage(pageNo);
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Refresh restarts at page 1, which loadPage treats as replacing the whole list.
            pageNo = 1;
            loadPage(pageNo);
        }
    };
    /**
     * Sends type_id, page and a fixed pageSize of 10 as a JSON object. The page argument, not
     * pageNo, decides whether items are replaced or appended.
     */
    private void loadPage(int page) {
        final Map<String, String> map = new HashMap<>();
        map.put("type_id", typeId);
        map.put("page", page + "");
        map.put("pageSize", "10");
        HttpClient.request(requireContext(), "1195", GsonUtils.beanToJson(map), new ApiCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String data) {
                // A TypeToken keeps the generic element type, so the list holds AiDrawInfo2
                // objects.
                BaseNetListBean<AiDrawInfo2> baseBean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetListBean<AiDrawInfo2>>() {
                }.getType());
                if (baseBean != null && baseBean.getData() != null) {
                    // Example: pageNo is 3 and a load-more raises it to 4. If page 4 returns an
                    // empty list, pageNo drops back to 3 and "no more data" is shown, so the next
                    // load-more asks for page 4 again.
                    if (page == 1) {
                        adapter.setItems(baseBean.getData().getList());
                        refreshLayout.finishRefresh();
                    } else {
                        if (!baseBean.getData().getList().isEmpty()) {
                            adapter.addItems(baseBean.getData().getList());
                            refreshLayout.finishLoadMore();
                        } else {
                            pageNo--;
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // A missing body is treated like an empty page: later pages roll back, and
                    // page 1 just ends the refresh.
                    if (page != 1) {//减一页
                        pageNo--;
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                }
            }
        });
    }

    /**
     * The type id travels under argument "key" and is read back in initView.
     */
    public static AiDrawListFragment newInstance(String typeId) {
        Bundle bundle = new Bundle();
        bundle.putString("key", typeId);
        AiDrawListFragment fragment = new AiDrawListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from onLazyLoad. It reads the arguments first, so typeId is set before autoRefresh
     * issues the first request.
     */
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getString("key");
        }
        AppLogger.log("initView:: " + typeId + ";getUserVisibleHint() = " + getUserVisibleHint());
        recyclerView = binding.recyclerView;
        refreshLayout = binding.refreshLayout;
        refreshLayout.setEnableLoadMore(true);
        adapter = new AiDrawListAdapter(requireContext());
        adapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                //点击事件
                AiDrawInfo2 drawInfo = adapter.getItems().get(position);
                // position indexes the adapter's current items. The item goes out as extra "key",
                // which needs AiDrawInfo2 to be Serializable or Parcelable.
                Intent intent = new Intent(requireActivity(), AIDrawInfoActivity.class);
                intent.putExtra("key", drawInfo);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, items added or replaced appear without animation.
        recyclerView.setItemAnimator(null);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives each item a 14dp right gap and an 11dp bottom gap, with none on the left
                // or top.
                outRect.set(0, 0, Utils.dip2px(requireContext(), 14), Utils.dip2px(requireContext(), 11));
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
        // Shows the refresh header and fires onRefresh, which loads page 1.
        refreshLayout.autoRefresh();//触发加载数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is marked ready before lazyLoad is asked to run.
        this.isPrepared = true;
        lazyLoad();
    }

}
