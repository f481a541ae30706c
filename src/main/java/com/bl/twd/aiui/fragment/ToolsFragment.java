/*
 * Shows a tool picker: a horizontal left list of categories and a vertical right list of the tools
 * in the chosen category, where tapping a tool opens a chat screen. On view creation it binds
 * views, registers with RxBus until onDestroyView, and sends two requests: one for the category
 * list and one for a map of tools keyed by category id. Each response is cached in SPUtils with
 * the app version, and is drawn only while the fragment is visible. setupLeftList and
 * setupRightList create the adapters that the click handlers and the all-categories dialog rely
 * on; showTools does nothing until the right adapter exists.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.ChatActivity;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.rv.LeftToolsAdapter;
import com.bl.twd.aiui.adapter.rv.SortTypeAdapter;
import com.bl.twd.aiui.adapter.rv.SearchToolsAdapter;
import com.bl.twd.aiui.dialog.BottomDialog;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.network.bean.ToolsTypeBean;
import com.bl.twd.app.VersionProvider;
import com.bl.twd.http.ApiClient;
import com.bl.twd.http.callback.HttpCallback;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.util.AppLogger;

public class ToolsFragment extends BaseFragment {

    /**
     * Used only as the first page number handed to loadSecondCategory; the layouts take their row
     * counts from spanMode instead.
     */
    private static final int SPAN_COUNT = 3;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.left_rv)
    RecyclerView mLeftRv;

    @BindView(R.id.right_rv)
    RecyclerView mRightRv;

    /**
     * Decremented only in the failure callback and never reset, so the retry budget is spent once
     * per fragment instance.
     */
    private int currentPage = SPAN_COUNT;

    /**
     * The single list given to the right-hand adapter the first time that adapter has no data;
     * showTools clears and refills it on every category change.
     */
    private final List<ToolsBean> currentBeans = new ArrayList<>();

    /**
     * The first seven categories plus a trailing More entry; its beans are the same objects as the
     * first seven in typeList.
     */
    List<ToolsTypeBean> leftTypeList = new ArrayList<>();

    private ToolsBean selectedBean = null;

    private SearchToolsAdapter searchAdapter;

    private LeftToolsAdapter leftAdapter;

    /**
     * Full category list from the first request; the all-categories dialog shows all of it.
     */
    List<ToolsTypeBean> typeList;

    /**
     * Tools per category, keyed by the category id as a decimal string, e.g. id 12 is stored under
     * "12".
     */
    HashMap<String, List<ToolsBean>> toolsByType;

    /**
     * Rows of the left staggered grid: 1 or 2. onConfigurationChanged compares against it to skip
     * rebuilding when the mode is unchanged.
     */
    int spanMode = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tools, null);
        ButterKnife.bind(this, root);
        RxBus.get().register(this);
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * The two requests run independently and may answer in either order, which is why showTools
     * returns until setupRightList has built searchAdapter.
     */
    private void initData() {
        loadFirstCategory();
        loadSecondCategory(currentPage);
    }

    RecyclerView.LayoutManager layoutManager;

    private void onSearchItemClick(RecyclerView parent, View view, int position) {
        // The tapped bean is changed in place to carry a fixed opening prompt before it goes to
        // ChatActivity under TEXT, with its name as TITLE.
        ToolsBean item = searchAdapter.getItem(position);
        item.secondContent = "好的请开始你的提问";
        Intent intent = new Intent(requireActivity(), ChatActivity.class);
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("TEXT", item);
        startActivity(intent);
    }

    private void onLeftItemClick(RecyclerView parent, View view, int position) {
        AppLogger.log("position = " + position);
        // The last entry (index 7) is the "more" item that opens the full category dialog
        if (position == 7) {
            showAllSortDialog(requireActivity());
        } else {
            leftAdapter.select(position);
            showTools(leftAdapter.getItem(position).id);
        }
    }

    private void loadFirstCategory() {
        Map<String, Object> params = new HashMap<>();
        final String TAG = "1018";
        final String TOOLS_LEFT_PAGE_DATA_KEY = "TOOLS_LEFT_PAGE_DATA_KEY";
        final String TOOLS_LEFT_PAGE_DATA_VERSION = "TOOLS_LEFT_PAGE_DATA_VERSION3";
        params.put("content", "firstCategoryXzya");
        ApiClient.request(requireActivity(), TAG,
                GsonUtils.beanToJson(params), 0,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // If the fragment is hidden or its view is gone, the list is not drawn,
                        // but the result is still cached below.
                        if (isVisible()) {
                            setupLeftList(result);
                        }
                        SPUtils.put(TOOLS_LEFT_PAGE_DATA_VERSION, VersionProvider.getInstance().getVersion());
                        SPUtils.put(TOOLS_LEFT_PAGE_DATA_KEY, result);
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showTools(int toolsTypeId) {
        // Returning here also guarantees that toolsByType is set, since setupRightList assigns it
        // before creating searchAdapter.
        if (searchAdapter == null) {
            return;
        }
        currentBeans.clear();
        // Keys are strings, so the int id is concatenated: showTools(5) looks up "5". A missing or
        // empty entry leaves currentBeans empty.
        List<ToolsBean> toolsBeans = toolsByType.get("" + toolsTypeId);
        if (toolsBeans != null && !toolsBeans.isEmpty()) {
            currentBeans.addAll(toolsBeans);
        }
        // setData runs only while the adapter is empty, so later categories just refill
        // currentBeans and rely on notifyDataSetChanged.
        if (searchAdapter.getData() == null || searchAdapter.getData().isEmpty()) {
            searchAdapter.setData(currentBeans);
        }
        // setupRightList passes -1 for the first display; in that case the first tool becomes
        // selectedBean unless one was already chosen.
        if (toolsTypeId == -1) {
            if (selectedBean == null) {
                selectedBean = currentBeans.get(0);
                AppLogger.log(GsonUtils.beanToJson(selectedBean));
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    private void loadSecondCategory(int requestPage) {
        Map<String, Object> params = new HashMap<>();
        final String TAG = "1018";
        final String TOOLS_RIGHT_PAGE_DATA_KEY = "TOOLS_RIGHT_PAGE_DATA_KEY";
        final String TOOLS_RIGHT_PAGE_DATA_VERSION = "TOOLS_RIGHT_PAGE_DATA_VERSION3";
        params.put("content", "secondCategoryXzya");

        ApiClient.request(requireActivity(), TAG, GsonUtils.beanToJson(params), 0, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (isVisible()) {
                            setupRightList(result);
                        }
                        SPUtils.put(TOOLS_RIGHT_PAGE_DATA_VERSION, VersionProvider.getInstance().getVersion());
                        SPUtils.put(TOOLS_RIGHT_PAGE_DATA_KEY, result);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // Retry while the requested page is still positive and the fragment attached
                        if (requestPage <= 0 || !isAdded()) {
                            return;
                        }
                        // Sharing currentPage means retries ask for 2, then 1, then 0, and the
                        // failure of the 0 request stops retrying. initData passes currentPage, so
                        // its own failure is retried.
                        int newRequestPage = --currentPage;
                        loadSecondCategory(newRequestPage);
                    }
                }
        );
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both must exist, meaning the view is bound and setupLeftList has run; until then
        // setupLeftList picks the row count itself.
        if (mLeftRv != null && leftAdapter != null) {
            // Large screens get one row and others two; the adapter is set again after each new
            // layout manager.
            if (ScreenUtils.isLargeScreen(newConfig.screenWidthDp, newConfig.screenHeightDp)) {
                if (spanMode != 1) {
                    AppLogger.reset();
                    spanMode = 1;
                    layoutManager = new StaggeredGridLayoutManager(spanMode, RecyclerView.HORIZONTAL);
                    mLeftRv.setLayoutManager(layoutManager);
                    mLeftRv.setAdapter(leftAdapter);
                }
            } else {
                if (spanMode != 2) {
                    AppLogger.reset();
                    spanMode = 2;
                    layoutManager = new StaggeredGridLayoutManager(spanMode, RecyclerView.HORIZONTAL);
                    mLeftRv.setLayoutManager(layoutManager);
                    mLeftRv.setAdapter(leftAdapter);
                }
            }
        }
    }

    public void setupRightList(String jsonStr) {
        // Parses a JSON object into lists by id string, e.g. {"3":[...]} makes
        // toolsByType.get("3") that list.
        toolsByType = GsonUtils.buildGson().fromJson(jsonStr, new TypeToken<HashMap<String, List<ToolsBean>>>() {
        }.getType());
        // A new adapter is built on every response, so showTools will call setData once for it.
        searchAdapter = new SearchToolsAdapter(requireContext(), R.layout.item_tools_search);

        searchAdapter.setOnItemClickListener((parent, view, position) -> {
            onSearchItemClick(parent, view, position);
        });
        mRightRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRightRv.setAdapter(searchAdapter);
        showTools(-1);
    }

    public void showAllSortDialog(Activity context) {
        BottomDialog.Builder builder = new BottomDialog.Builder(context);
        builder.setContentView(R.layout.dialog_tools_all_sort)
                .setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setOnClickListener(R.id.close_iv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });

        // The recycler view is looked up in the dialog's content layout before show and is laid
        // out in four columns.
        RecyclerView recyclerView = (RecyclerView) builder.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        SortTypeAdapter adapter = new SortTypeAdapter(requireContext());

        adapter.setData(typeList);
        // A pick updates the right list, closes the dialog and redraws the left list, whose first
        // seven beans are the same objects as in typeList.
        adapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                adapter.select(position);

                showTools(adapter.getItem(position).id);
                builder.dismiss();
                leftAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        builder.show();
    }

    public void setupLeftList(String jsonStr) {
        typeList = GsonUtils.jsonToList(jsonStr, ToolsTypeBean.class);
        // An empty response returns before any adapter is built, leaving the left list as it was.
        if (typeList.isEmpty()) {
            return;
        }
        typeList.get(0).selected = true;
        leftTypeList.clear();
        // subList(0, 7) needs at least seven categories. The More entry then sits at index 7, the
        // position onLeftItemClick treats as opening the dialog.
        leftTypeList.addAll(typeList.subList(0, 7));
        final ToolsTypeBean more = new ToolsTypeBean();
        more.setName("更多");
        leftTypeList.add(more);
        leftAdapter = new LeftToolsAdapter(requireContext());
        leftAdapter.setData(leftTypeList);
        leftAdapter.setOnItemClickListener((parent, view, position) -> {
            onLeftItemClick(parent, view, position);
        });
        // The initial row count comes from the device type, while onConfigurationChanged later
        // uses screen size; both give 1 or 2 rows.
        if (ScreenUtils.isTablet(requireActivity())) {
            spanMode = 1;
        } else {
            spanMode = 2;
        }
        layoutManager = new StaggeredGridLayoutManager(spanMode, RecyclerView.HORIZONTAL);
        mLeftRv.setLayoutManager(layoutManager);
        mLeftRv.setAdapter(leftAdapter);
    }
}
