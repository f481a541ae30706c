/*
 * Shows a two-column staggered list of luxury-car items for one type code, paged ten at a time
 * through request "1059". The type code comes from the arguments set by newInstance.
 * setupListOnce, run from onResume, wires the refresh layout, adapter and spacing, then makes the
 * first refresh. Pull-to-refresh resets to page 1 and replaces the data; load-more advances the
 * page, appends results and steps the page back on failure. Tapping an item's create button opens
 * LuxuryCarDubActivity with that item.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.HttpClient;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.LuxuryCarDubActivity;
import com.bl.twd.aiui.adapter.recyclerview.LuxuryCarAdapter;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.LuxuryCar;
import com.bl.twd.network.bean.LuxuryCarList;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;
import java.util.List;

public class LuxuryCarFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read in setupListOnce.
     */
    public static final String TYPE_CODE_KEY = "KEY_TYPE_CODE";
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.luxury_car_list)
    RecyclerView luxuryCarList;
    @BindView(R.id.luxury_car_refresh)
    SmartRefreshLayout luxuryCarRefresh;

    private String typeCode;
    /**
     * 1-based page counter. Refresh resets it to 1; load-more raises it before the request and
     * lowers it again when the request yields nothing.
     */
    private int pageNo = 1;
    /**
     * Reset in onDestroyView so a recreated view is wired again on the next resume.
     */
    private boolean initialized = false;

    /**
     * Kept across view recreation; setupListOnce reattaches it to each new RecyclerView.
     */
    private final LuxuryCarAdapter luxuryCarAdapter = new LuxuryCarAdapter();

    public static LuxuryCarFragment newInstance(String typeCode) {
        LuxuryCarFragment fragment = new LuxuryCarFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_CODE_KEY, typeCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Incremented before the request, so from page 1 this asks for page 2.
            pageNo++;
            loadNextPage();
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            refreshData();
        }
    };

    private void loadNextPage() {
        requestPage(pageNo, PAGE_SIZE, typeCode, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // On code 200 the data and its record list are read without a null check.
                BaseNetBean<LuxuryCarList> baseBean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetBean<LuxuryCarList>>() {}.getType());
                if (baseBean.getCode() == 200) {
                    List<LuxuryCar> records = baseBean.getData().getRecordList();
                    // An empty page ends load-more and steps the counter back. A later load-more
                    // then asks for the same page again.
                    if (records.isEmpty()) {
                        luxuryCarRefresh.finishLoadMore();
                        // Step back so that load-more after the end does not skip a page.
                        pageNo--;
                    } else {
                        luxuryCarAdapter.addData(records);
                        luxuryCarRefresh.finishLoadMore(true);
                    }
                } else {
                    // A non-200 code shows the server message and undoes the increment, for
                    // example 3 back to 2.
                    showToast(baseBean.getMessage());
                    luxuryCarRefresh.finishLoadMore();
                    pageNo--;
                }
            }

            @Override
            public void onFailed(String code, String desc) { pageNo--; luxuryCarRefresh.finishLoadMore(); }

            @Override
            public void onFailed(String code, List<String> descArr) { pageNo--; luxuryCarRefresh.finishLoadMore(); }

            @Override
            public void onFailed(String msg) { pageNo--; luxuryCarRefresh.finishLoadMore(); }
        });
    }

    private void refreshData() {
        // Reset before the request, so a later load-more asks for page 2 even if this refresh
        // fails.
        pageNo = 1;
        requestPage(pageNo, PAGE_SIZE, typeCode, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                BaseNetBean<LuxuryCarList> baseBean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetBean<LuxuryCarList>>() {}.getType());
                if (baseBean.getCode() == 200) {
                    List<LuxuryCar> records = baseBean.getData().getRecordList();
                    // Replaces the whole list rather than appending.
                    luxuryCarAdapter.setNewInstance(records);
                } else {
                    showToast(baseBean.getMessage());
                }
                // Finished as successful even for a non-200 code; only the failure callbacks pass
                // false.
                luxuryCarRefresh.finishRefresh(true);
            }

            @Override
            public void onFailed(String code, String desc) { luxuryCarRefresh.finishRefresh(false); }

            @Override
            public void onFailed(String code, List<String> descArr) { luxuryCarRefresh.finishRefresh(false); }

            @Override
            public void onFailed(String msg) { luxuryCarRefresh.finishRefresh(false); }
        });
    }

    private void requestPage(int pageNo, int pageSize, String typeCode, ApiCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", typeCode);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // requireContext throws if the fragment is detached when a request starts.
        HttpClient.request(requireContext(), "1059", GsonUtils.beanToJson(params), callback);
    }

    private final OnItemChildClickListener itemClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            if (view.getId() == R.id.luxury_car_create) {
                // The adapter holds LuxuryCar items, so the cast matches the position tapped.
                LuxuryCar luxCar = ((LuxuryCar) adapter.getItem(position));
                Intent intent = new Intent(requireContext(), LuxuryCarDubActivity.class);
                intent.putExtra("KEY_LUXURY_CAR_VIDEO", luxCar);
                startActivity(intent);
            }
        }
    };

    /**
     * Called from every onResume. The flag ensures listeners, the adapter, the item decoration and
     * the first load are set up once per view, not again on each resume.
     */
    private void setupListOnce() {
        // isAdded keeps setup from running when the fragment is not attached.
        if (!initialized && isAdded()) {
            initialized = true;

            luxuryCarRefresh.setEnableLoadMore(true);
            luxuryCarRefresh.setOnRefreshLoadMoreListener(refreshListener);
            luxuryCarAdapter.setOnItemChildClickListener(itemClickListener);
            luxuryCarList.setAdapter(luxuryCarAdapter);
            // Without an item animator, appended pages appear without change animations.
            luxuryCarList.setItemAnimator(null);
            luxuryCarList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            luxuryCarList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each item gets only an 11 dp bottom gap; the other sides stay at 0.
                    int space = Utils.dip2px(requireContext(), 11);
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    outRect.set(0, 0, 0, space);
                }
            });

            Bundle bundle = getArguments();
            // Without arguments the type code stays unset and no first load is made.
            if (bundle != null) {
                typeCode = bundle.getString(TYPE_CODE_KEY, "");
                refreshData();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_luxury_car, null);
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView has bound the views, which setupListOnce needs.
        setupListOnce();
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
        // Cleared after the view is gone, so the next view runs the full setup again.
        initialized = false;
    }

}
