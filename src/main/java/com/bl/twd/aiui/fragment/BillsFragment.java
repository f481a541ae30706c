package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.ExpendRecordsRVAdapter;
import com.bl.twd.network.bean.Bills;
import com.bl.twd.utils.GsonUtils;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of expense records from request "1182" with consume_type "2", 20 per page.
 */
public class BillsFragment extends BaseFragment {

    RecyclerView recyclerView;


    /**
     * The last requested page. onRefresh resets it to 1 and onLoadMore raises it before
     * requesting.
     */
    int page = 1;
    SmartRefreshLayout refreshLayout;
    /**
     * The adapter starts on this empty list. Loaded pages replace or extend its data through
     * setData and addData.
     */
    List<Bills.HistoryBean> records=new ArrayList<>();
    private ExpendRecordsRVAdapter billsAdapter;

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     *
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expend_records, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);

        billsAdapter = new ExpendRecordsRVAdapter();
        billsAdapter.setList(records);
        recyclerView.setAdapter(billsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.autoRefresh();
        // The first page is requested as soon as the views are set up.
        loadPage(1);
    }

    private void loadPage(int pageNumber) {
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("page", pageNumber);
        // page is sent as a number, while pageSize and consume_type are sent as strings.
        bodyParams.put("pageSize", "20");
        bodyParams.put("consume_type", "2");
        HttpClient.request(requireActivity(), "1182", GsonUtils.beanToJson(bodyParams), new ApiCallback() {

            @Override
            public void onSuccess(String result) {
                Bills bills = GsonUtils.jsonToBean(result, Bills.class);

                // Page 1 replaces the adapter data and later pages append. An empty or null later
                // page takes the other refresh-layout call.
                if (pageNumber > 1) {
                    billsAdapter.addData(bills.getData().getList());
                    if (bills.getData().getList() != null && !bills.getData().getList().isEmpty()) {
                        refreshLayout.finishLoadMore(true);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    billsAdapter.setList(bills.getData().getList());
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override
            public void onFailed(String message) {
                // Both refresh-layout calls get false. A failed later page rolls page back, so the
                // next load-more asks for the same page again.
                if (pageNumber > 1 && page == pageNumber) {
                    page = pageNumber - 1;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        // Pre-increment: starting from page 1, the first load-more requests page 2.
        loadPage(++page);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        loadPage(1);
    }

}
