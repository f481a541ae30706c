/*
 * Shows the signed-in user's work tasks in a pull-to-refresh list. Request 1031 fills the list
 * page by page, 20 rows at a time, and after each first-page load the works stored on the device,
 * observed through DBManager LiveData, are appended as extra rows. When the top row reports
 * isNotGenerating(), a Timer asks for page 1 again every 60 seconds until that row comes back
 * otherwise, then puts the fresh row into position 0. The page field is shared by refresh,
 * load-more, the RxBus handler and the request callbacks, which roll it back when a later page
 * fails or is empty. Row menus rename (1037) or delete (1038) a work and update the adapter in
 * place.
 */
package com.bl.twd.aiui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.VideoWorkActivity;
import com.bl.twd.aiui.adapter.recyclerview.WorkTaskAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.db.DBManager;
import com.bl.twd.network.bean.BaseDataResultBean2;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import logging.core.util.AppLogger;

public class WorkFragment extends BaseFragment {
    @BindView(R.id.work_title)
    ImageView mWorkTitle;
    @BindView(R.id.tv_tip)
    TextView mTipTv;
    @BindView(R.id.work_rv)
    RecyclerView mWorkRv;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Holds the server rows first and the locally stored works after them.
     */
    private WorkTaskAdapter adapter;

    /**
     * Non-null only while polling runs: startPolling checks it to avoid a second timer, and the
     * polling branch of loadWorkList and onDestroy cancel and clear it.
     */
    private Timer timer;

    /**
     * The current database query and its observer, kept so the next first-page load can detach the
     * old observer before attaching a new one; the recent-works pair below does the same for
     * onStart.
     */
    private LiveData<List<DBWorkInfo>> workListData;
    private Observer<List<DBWorkInfo>> workListObserver;
    private LiveData<List<DBWorkInfo>> recentWorksData;
    private Observer<List<DBWorkInfo>> recentWorksObserver;

    /**
     * Last page requested, starting at 1; load-more raises it before the request is sent.
     */
    private int page = 1;

    // 轮询参数常量
    private static final int POLL_INTERVAL_MS = 60_000; // 轮询间隔：60秒
    /**
     * Tick 60 cancels the timer, so ticks 1 to 59 each request page 1, the first at once and the
     * last about 58 minutes later.
     */
    private final int maxRefreshCount = 60; // 最大轮询次数
    /**
     * Counts ticks of the current timer and is reset whenever a new timer starts.
     */
    private int refreshCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_work, null);
        ButterKnife.bind(this, root);
        // Registered here and unregistered in onDestroy, so onRefresh receives "refresh" events
        // only while the fragment exists.
        RxBus.get().register(this);
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        release();
        // 停止轮询，避免页面销毁后继续请求
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initData() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new WorkTaskAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Uses the fragment's adapter field, because the parameter of the same name
                // shadows it.
                WorkTaskBean3 item = WorkFragment.this.adapter.getItem(position);
                // 打印点击的 item json
                AppLogger.i(GsonUtils.beanToJson(item));
                // Rows that report isNotGenerating() are not opened. Errored rows show their
                // message with the id appended, so message "timeout" and id 12 give "timeout;12".
                // All other rows open VideoWorkActivity.
                if (item.isNotGenerating()) {
                    showToast("生成中，请耐心等待");
                } else if (item.isError()) {
                    if (StringUtil.isEmpty(item.getMessage())) {
                        showToast("生成失败");
                    } else {
                        showErrorMessage(item.getMessage() + ";" + item.getId());
                    }
                } else {
                    VideoWorkActivity.start(requireContext(), item);
                }
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        adapter.setUseEmpty(true);
        // Shown in place of the list when the adapter has no rows; setUseEmpty above turns this
        // on.
        View emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null);
        adapter.setEmptyView(emptyView);
        mWorkRv.setAdapter(adapter);
        mWorkRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        mWorkRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 10 dp gap below every row, including the last one.
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10.0F));
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            onPullRefresh(refreshLayout);
        });
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        // Fires onPullRefresh, so the first page loads as soon as the list is set up.
        mSmartRefreshLayout.autoRefresh();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_more) {// 更多操作
            showMoreDialog(position);
        }
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        // A pull goes back to page 1, so the result replaces the list instead of being appended.
        page = 1;
        loadWorkList(page, false);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request. An empty result or a failure undoes it in
        // loadWorkList.
        loadWorkList(++page, false);
    }

    /**
     * The page parameter is the page asked for, while this.page is the shared counter that the
     * callbacks may roll back. With isPolling only row 0 may change, and the refresh indicators
     * are left alone.
     */
    private void loadWorkList(int page, boolean isPolling) {
        // Without a login no request is sent. The counter goes back to 1, and both spinners are
        // closed as successful one second later.
        if (!UserManager.getInstance().isLogin()) {// 未登录
            this.page = 1;
            postDelayed(this::enableRefresh, 1000);
            return;
        }
        // Keeps the counter from staying below 1 after rollbacks.
        if (this.page < 1) {
            this.page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", 20);
        HttpClient.request(requireActivity(), "1031", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean<BaseDataResultBean2<WorkTaskBean3>> netBean = GsonUtils.buildGson().fromJson(result,
                        new TypeToken<BaseNetBean<BaseDataResultBean2<WorkTaskBean3>>>() {
                        }.getType());
                // A response that parses to nothing closes both spinners as failed.
                if (netBean == null) {// 失败
                    showToast("获取作品列表失败");
                    if (!isDetachedOrDestroyed() && mSmartRefreshLayout != null) {
                        mSmartRefreshLayout.finishRefresh(false);
                        mSmartRefreshLayout.finishLoadMore(false);
                    }
                } else {// 成功
                    if (page == 1) {// 第一页
                        // Once the first record no longer reports isNotGenerating(), the timer
                        // stops and that record replaces row 0. While it still reports true,
                        // nothing changes and the next tick asks again.
                        if (isPolling) {
                            List<WorkTaskBean3> polled = netBean.getData().getRecords();
                            WorkTaskBean3 item = polled == null || polled.isEmpty() ? null : polled.get(0);
                            if (item != null && !item.isNotGenerating()) {
                                // The row is replaced only when a timer still exists, so a late
                                // response that arrives after the timer was cleared leaves the
                                // list as it is.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                    adapter.setData(0, item);
                                    adapter.notifyItemChanged(0);
                                }
                            }
                        } else {
                            List<WorkTaskBean3> records = netBean.getData().getRecords();
                            // The server rows replace the list. After that, every emission of the
                            // local query appends its works as extra rows behind them.
                            adapter.setNewData(records);
                            observeWorkListByUser(0, works -> adapter.addData(toRows(works)));
                            mSmartRefreshLayout.finishRefresh(true);
                            // Polling starts only when the first server record reports
                            // isNotGenerating(); startPolling ignores the call if a timer is
                            // already running.
                            if (records != null && !records.isEmpty() && records.get(0).isNotGenerating()) {
                                startPolling();
                            }
                        }
                    } else {
                        // An empty later page marks the end of the list and takes the counter
                        // back. Asking for page 4 with nothing left leaves page at 3, so the next
                        // load-more asks for 4 again.
                        if (netBean.getData().getRecords() == null || netBean.getData().getRecords().isEmpty()) {// 无数据
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                            --WorkFragment.this.page;
                        } else {// 有数据
                            adapter.addData(netBean.getData().getRecords());
                            mSmartRefreshLayout.finishLoadMore(true);
                        }
                    }
                    // The loading dialog closes a second later, but only while the fragment is
                    // still attached.
                    if (getActivity() != null && !isDetached() && mSmartRefreshLayout != null) {
                        postDelayed(() -> dismissLoading(), 1000);
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // The counter is taken back only while it still equals the failed page, so a
                // pull-to-refresh that set it to 1 in the meantime is kept. A failed load-more to
                // page 3 leaves page at 2.
                if (page > 1 && WorkFragment.this.page == page) {
                    --WorkFragment.this.page;
                }
                if (getActivity() != null && !isDetachedOrDestroyed() && mSmartRefreshLayout != null) {
                    dismissLoading();
                    mSmartRefreshLayout.finishRefresh(false);
                    mSmartRefreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // This variant also shows the server's message before doing the same rollback and
                // cleanup.
                showToast(message);
                if (page > 1 && WorkFragment.this.page == page) {
                    --WorkFragment.this.page;
                }
                if (getActivity() != null && !isDetachedOrDestroyed() && mSmartRefreshLayout != null) {
                    dismissLoading();
                    mSmartRefreshLayout.finishRefresh(false);
                    mSmartRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Closes both indicators as successful. It is used when nobody is logged in, so the spinner
     * started by autoRefresh does not stay open.
     */
    private void enableRefresh() {
        mSmartRefreshLayout.finishRefresh(true);
        mSmartRefreshLayout.finishLoadMore(true);
    }

    /**
     * REFRESH_LIST redraws one row, only if its position lies within the adapter's item count.
     * REFRESH_WORK_LIST reloads from page 1. Other types are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        if ("REFRESH_LIST".equals(type)) {
            if (adapter != null) {
                if (refreshEvent.position >= 0 && refreshEvent.position < adapter.getItemCount()) {
                    adapter.notifyItemChanged(refreshEvent.position);
                }
            }
        } else if ("REFRESH_WORK_LIST".equals(type)) {
            page = 1;
            loadWorkList(page, false);
        }
    }

    /**
     * The works the creating screens keep on the device: the oldest one not yet made goes on to
     * VideoGenerator, which ignores it while another is being made.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, and observeRecentWorks detaches the previous observer first, so
        // only one stays attached. The scan starts at the end of the list: for entries [A, B, C]
        // where A and C report isNotGenerating(), C is passed on.
        observeRecentWorks(works -> {
            for (int i = works.size() - 1; i >= 0; i--) {
                if (works.get(i).isNotGenerating()) {
                    VideoGenerator.getInstance().setWorkInfo(works.get(i));
                    return;
                }
            }
        });
    }

    /**
     * Wraps each stored work in a row object so it can share the adapter with the server rows.
     */
    private static List<WorkTaskBean3> toRows(List<DBWorkInfo> works) {
        List<WorkTaskBean3> rows = new ArrayList<>();
        for (DBWorkInfo work : works) {
            rows.add(new WorkTaskBean3(work));
        }
        return rows;
    }

    /**
     * The LiveData is observed with the activity as its lifecycle owner, so it stays attached
     * until it is removed here or the activity is destroyed.
     */
    private void observeWorkListByUser(long recordId, Observer<List<DBWorkInfo>> observer) {
        if (workListData != null) {
            workListData.removeObserver(workListObserver);
        }
        workListData = DBManager.getInstance().queryWorkListByUser(recordId, 4L);
        workListObserver = observer;
        workListData.observe(requireActivity(), observer);
    }

    private void observeRecentWorks(Observer<List<DBWorkInfo>> observer) {
        if (recentWorksData != null) {
            recentWorksData.removeObserver(recentWorksObserver);
        }
        recentWorksData = DBManager.getInstance().queryRecentWorks(10L);
        recentWorksObserver = observer;
        recentWorksData.observe(requireActivity(), observer);
    }

    /**
     * The item and position are captured when the menu opens, and the rename and delete actions
     * act on that row.
     */
    private void showMoreDialog(int position) {
        WorkTaskBean3 item = adapter.getItem(position);
        // 如果是生成中，则不显示
        if (item.isNotGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(requireActivity());
        builder.setLayout(R.layout.dialog_more)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.rename_tv, (dialog, view) -> {
                    onRenameClick(item, position, dialog, view);
                })
                .setOnClickListener(R.id.del_tv, (dialog, view) -> {
                    onDeleteClick(item, dialog, view);
                });
        builder.show();
    }

    private void onRenameClick(WorkTaskBean3 item, int position, CommonDialog dialog, View view) {
        if (item.isNotGenerating()) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(position);
        // The menu closes only after the rename dialog has opened; a refused rename leaves the
        // menu open.
        dialog.dismiss();
    }

    private void onDeleteClick(WorkTaskBean3 item, CommonDialog dialog, View view) {
        if (item.isNotGenerating()) {
            showToast("未结束的任务无法删除");
        } else {
            deleteWork(item);
        }
        // Unlike rename, the menu closes whether or not a delete was sent.
        dialog.dismiss();
    }

    private void showRenameDialog(int position) {
        WorkTaskBean3 item = adapter.getItem(position);
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(requireActivity());
        builder.setLayout(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        // The field is looked up before the dialog is shown, so it can be filled with the current
        // task name and read again on submit.
        EditText input_et = (EditText) builder.findViewById(R.id.rename_et);
        input_et.setText(item.getTaskName());
        builder.setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.submit_tv, (dialog, view) -> {
                    submitRename(input_et, item, position, dialog, view);
                });
        builder.show();
    }

    private void submitRename(EditText etName, WorkTaskBean3 item, int position, CommonDialog dialog, View view) {
        String newName = etName.getText().toString();
        // An empty name keeps the dialog open with a prompt. Otherwise the request is sent and the
        // dialog closes at once, before the result arrives.
        if (StringUtil.isEmpty(newName)) {
            ToastUtil.show(requireActivity(), "请输入名称");
        } else {
            renameWork(item, newName, position);
            dialog.dismiss();
        }
    }

    /**
     * On success the item is renamed in place and the row that still holds it is redrawn, without
     * reloading the list.
     */
    private void renameWork(WorkTaskBean3 item, String newName, int position) {
        showLoading("重命名中...");
        Map<String, Object> params = new HashMap<>();
        params.put("id", item.getId());
        params.put("taskName", newName);
        HttpClient.request(requireActivity(), "1037", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                showToast("重命名成功!");
                item.setTaskName(newName);
                // The row is looked up in the current data instead of using the passed position,
                // because rows may have moved since the menu opened. If the item is gone, nothing
                // is redrawn.
                int index = adapter.getData().indexOf(item);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                dismissLoading();
            }

            @Override
            public void onFailed(String errorMessage) {
                // On failure the item keeps its old name.
                showToast("重命名失败!");
                dismissLoading();
            }
        });
    }

    private void deleteWork(WorkTaskBean3 item) {
        showLoading("删除中...");
        Map<String, Object> params = new HashMap<>();
        params.put("id", item.getId());
        params.put("taskName", item.getTaskName());
        HttpClient.request(requireActivity(), "1038", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                showToast("删除成功!");
                dismissLoading();
                // The row is removed only after the server confirms; a failure leaves it in the
                // list.
                adapter.remove(item);
            }

            @Override
            public void onFailed(String errorMessage) {
                showToast("删除失败!");
                dismissLoading();
            }
        });
    }

    /**
     * 启动轮询
     */
    private void startPolling() {
        // Only one timer runs at a time, so a call while one exists does nothing.
        if (timer == null) {
            // Kept in a local so the task cancels and clears its own timer even if the field has
            // been replaced.
            final Timer pollTimer = new Timer();
            timer = pollTimer;
            refreshCount = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, first at once and then every 60
                    // seconds.
                    refreshCount++;
                    if (refreshCount >= maxRefreshCount) {
                        pollTimer.cancel();
                        // The field is cleared through postDelayed, and only if it still points at
                        // this timer, so a timer started later is not lost.
                        postDelayed(() -> {
                            if (timer == pollTimer) {
                                timer = null;
                            }
                        }, 0);
                        return;
                    }
                    // Each remaining tick asks for page 1 in polling mode; loadWorkList stops the
                    // timer once the record is finished.
                    loadWorkList(1, true);
                }
            }, 0, POLL_INTERVAL_MS);
        }
    }
}
