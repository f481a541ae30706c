/*
 * Lists the user's video re-creation records page by page, with pull-to-refresh, load-more, and a
 * per-row menu for export, rename and delete. Paging state lives in currentPage: refresh resets
 * it, load-more increments it before requesting, and a failed request rolls it back. Rename and
 * delete call HttpClient.send with request codes "1037" and "1038" and patch the adapter in place
 * rather than reloading. Export downloads the record's result URL to a temp file and then saves it
 * to the media store. A draggable floating button calls refreshData, which reloads page one behind
 * a loading dialog.
 */
package com.bl.twd.aiui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.HttpClient;
import com.bl.twd.aiui.fragment.VideoCreationFragmentBinding;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.bl.twd.aiui.adapter.recyclerview.RecordsVideoAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.ConfirmCallback;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.network.bean.BaseDataResultBean2;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.RecordsVideoSecondCreationBean;
import com.bl.twd.manager.VipManager;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.window.EasyWindow;
import com.hjq.window.draggable.SpringBackDraggable;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logging.core.util.AppLogger;

public class VideoCreationFragment extends BaseBindingFragment<VideoCreationFragmentBinding> {
    TextView titleView;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private RecordsVideoAdapter adapter;
    /**
     * One-based number of the most recently requested page; onLoadMore, onRefresh, refreshData and
     * the failure rollback in loadRecords all change it.
     */
    int currentPage = 1;
    final int pageSize = 20;
    /**
     * Created on the first export and reused; the dismissLoading override closes it along with the
     * base dialog.
     */
    LoadingDialog3 progressDialog;

    @Override
    protected void setupViews() {
        titleView = getBinding().titleView;
        recyclerView = getBinding().recyclerView;
        refreshLayout = getBinding().refreshLayout;
        // initRecyclerView ends with autoRefresh, which starts the first page load before the
        // floating window is added.
        initRecyclerView();
        initEasyWindow();
    }

    @Override
    public void dismissLoading() {
        // The base dialog is handled first; the download dialog is closed only while the activity
        // is still alive.
        super.dismissLoading();
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    public void refreshData() {
        currentPage = 1;
        // Passing true shows the blocking "请稍后" dialog; pull-to-refresh passes false and relies on
        // the refresh header instead.
        loadRecords(1, true);
    }

    private void initRecyclerView() {
        adapter = new RecordsVideoAdapter();
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // The empty view appears whenever the list has no items, including after setList(null)
        // when page one returns no data.
        adapter.setUseEmpty(true);
        View emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap below every row and no other offsets.
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10));
            }
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // autoRefresh fires onRefresh, so the initial load is loadRecords(1, false).
        refreshLayout.autoRefresh();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request, e.g. from 2 to 3; if page 3 fails, loadRecords rolls it
        // back to 2.
        currentPage++;
        loadRecords(currentPage, false);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        loadRecords(currentPage, false);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        RecordsVideoSecondCreationBean bean = adapter.getItem(i);
        AppLogger.log(GsonUtils.beanToJson(bean));
        // A record for which isNotGenerating() is true only shows the waiting toast. A failed
        // record shows the failure toast. Otherwise getResult is passed to the select activity.
        if (bean.isNotGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }

        if (bean.isError()) {
            showToast("生成失败");
            return;
        }
        VideoRemoveSubtitlesSelectActivity.start(requireActivity(), bean.getResult(), "视频二创");
    }

    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        int id = view.getId();
        if (id == R.id.iv_more) {
            showMoreMenu(i);
        }
    }

    private void showMoreMenu(int position) {
        RecordsVideoSecondCreationBean recordsVideoSecondCreationBean = adapter.getItem(position);

        if (recordsVideoSecondCreationBean.isNotGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }

        // The menu needs MANAGE_EXTERNAL_STORAGE; without it the user is sent to the permission
        // flow with one tip and the menu is not shown.
        boolean b = PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        if (!b) {
            ArrayList<String> tips = new ArrayList<>();
            tips.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireActivity(), tips, permissions);
            return;
        }

        // Bottom sheet whose action lambdas capture the record and its position as they were when
        // the menu opened.
        CommonDialog.CommonDialogBuilder<?> builder = new CommonDialog.CommonDialogBuilder<>(requireActivity());
        builder.setContentView(R.layout.dialog_more2)
                .setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.export_tv, (dialog, view) -> onExportClick(recordsVideoSecondCreationBean, dialog, view))
                .setOnClickListener(R.id.rename_tv, (dialog, view) -> onRenameClick(recordsVideoSecondCreationBean, position, dialog, view))
                .setOnClickListener(R.id.del_tv, (dialog, view) -> onDeleteClick(recordsVideoSecondCreationBean, position, dialog, view));
        builder.show();
    }

    private void onDeleteClick(RecordsVideoSecondCreationBean recordsVideoSecondCreationBean, int position, CommonDialog dialog, View view) {
        // The menu closes first, so the confirm dialog is the only one on screen.
        dialog.dismiss();

        // 掉用删除接口
        ConfirmDialog.show(requireActivity(),
                "温馨提示", "是否要删除作品（" + recordsVideoSecondCreationBean.getTaskName() + "）？",
                "删除", "取消", new ConfirmCallback.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        HashMap<String, Object> params = new HashMap<>();
                        // Delete sends only the record id under request code "1038".
                        params.put("id", recordsVideoSecondCreationBean.getId());
                        HttpClient.send(requireActivity(), "1038", params, new ApiCallback() {
                            @Override
                            public void onFailed(String t) {
                                showToast("删除失败!");
                            }

                            @Override
                            public void onSuccess(String t) {
                                // Removes the row that holds the record, wherever it sits by now.
                                int index = adapter.getData().indexOf(recordsVideoSecondCreationBean);
                                if (index >= 0) {
                                    adapter.removeAt(index);
                                }
                                showToast("删除成功!");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

    /**
     * 导出
     */
    private void onExportClick(RecordsVideoSecondCreationBean recordsVideoSecondCreationBean, CommonDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Non-VIP users go to the VIP center before the completion check runs.
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(requireActivity(), 0);
            return;
        }
        // Only records whose isSuccess() is true have a result URL worth downloading.
        if (!recordsVideoSecondCreationBean.isSuccess()) {
            showToast("未完成的作品无法下载");
            return;
        }
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog3(requireActivity());
            }
            progressDialog.setMessage("下载中:0%");
            // The millisecond timestamp gives each export its own temp file name in the tmp
            // directory.
            String tmpName = System.currentTimeMillis() + ".mp4";
            // getResult is parsed as a URL; a malformed value throws here and is only logged by
            // the catch below, with no toast.
            DownloadUtil.get().download(new URL(recordsVideoSecondCreationBean.getResult()), CommonConfig.getTmpPath(), tmpName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // The success callback hands off through post, which then saves the file and
                    // closes the dialogs.
                    post(() -> {
                        saveVideo(file, tmpName);
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    post(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {
                            // Progress updates are dropped once the activity is gone or finishing.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (progressDialog != null) {
                                progressDialog.setMessage("下载中:" + progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Closes both the base loading dialog and the download dialog through the
                    // dismissLoading override.
                    dismissLoading();
                    showToast("下载失败");
                    AppLogger.logError(e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.log(e.getMessage());
        }
    }

    private void saveVideo(File file, String name) {
        // Rebuilds the path from the same tmp directory and name that were given to the download,
        // instead of using the file argument.
        FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + name), requireActivity());
        dismissLoading();
    }

    /**
     * 重命名
     */
    private void onRenameClick(RecordsVideoSecondCreationBean recordsVideoSecondCreationBean, int position, CommonDialog dialog, View view) {
        // A rejected rename leaves the menu open; on success the rename dialog is shown before the
        // menu is dismissed.
        if (!recordsVideoSecondCreationBean.isSuccess()) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(position);
        dialog.dismiss();
    }

    private void showRenameDialog(int position) {
        // Looks the record up by position again and pre-fills the input with its current task
        // name.
        RecordsVideoSecondCreationBean recordsVideoSecondCreationBean = adapter.getItem(position);
        CommonDialog.CommonDialogBuilder<?> builder = new CommonDialog.CommonDialogBuilder<>(requireActivity());
        builder.setContentView(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER).setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true).setCanceledOnTouchOutside(true);
        EditText renameEt = builder.findViewById(R.id.rename_et);
        renameEt.setText(recordsVideoSecondCreationBean.getTaskName());
        builder.setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }).setOnClickListener(R.id.submit_tv, (dialog, view) -> submitRename(renameEt, recordsVideoSecondCreationBean, position, dialog, view));
        builder.show();
    }

    private void submitRename(EditText renameEt, RecordsVideoSecondCreationBean bean, int position, CommonDialog dialog, View view) {
        String name = renameEt.getText().toString();
        // An empty name keeps the rename dialog open and only shows a toast.
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(requireActivity(), "请输入名称");
            return;
        }
        dialog.dismiss();

        HashMap<String, Object> params = new HashMap<>();
        // Rename sends the id and the new taskName under request code "1037".
        params.put("id", bean.getId());
        params.put("taskName", name);
        HttpClient.send(requireActivity(), "1037", params, new ApiCallback() {
            @Override
            public void onFailed(String t) {
                showToast("重命名失败!");
            }

            @Override
            public void onSuccess(String t) {
                // Updates the record's row locally once the server accepts the new name, instead
                // of reloading the list.
                bean.setTaskName(name);
                int index = adapter.getData().indexOf(bean);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                showToast("重命名成功!");
            }
        });
    }

    private void loadRecords(int page, boolean isLoading) {
        // Only refreshData passes true; gesture-driven loads show no dialog.
        if (isLoading) {
            showLoading("请稍后");
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("currentPage", page);
        params.put("pageSize", pageSize);

        HttpClient.request(requireActivity(),
                "1031",
                GsonUtils.beanToJson(params),
                new ApiCallback() {
                    @Override
                    public void onSuccess(String t) {
                        BaseNetBean<BaseDataResultBean2<RecordsVideoSecondCreationBean>> bean = GsonUtils.buildGson().fromJson(t,
                                new TypeToken<BaseNetBean<BaseDataResultBean2<RecordsVideoSecondCreationBean>>>() {
                                }.getType());
                        // Pages after the first append. Null data or an empty record list marks no
                        // more data; otherwise the rows are added and load-more finishes.
                        if (page > 1) {
                            if (bean.getData() == null || bean.getData().getRecords().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addData(bean.getData().getRecords());
                                refreshLayout.finishLoadMore(true);
                            }
                        } else {
                            // Page one replaces the whole list; null data clears it and leaves the
                            // empty view showing.
                            adapter.setList(bean.getData() == null ? null : bean.getData().getRecords());
                            refreshLayout.finishRefresh(true);
                        }
                        if (isLoading) {
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        // Both finish calls are made because the failure does not record whether a
                        // refresh or a load-more started it.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Rolls back only if no newer request has moved currentPage. For example,
                        // a failed page 3 with currentPage still 3 drops it to 2. If a refresh has
                        // meanwhile reset it to 1, it is left alone.
                        if (page > 1 && currentPage == page) {
                            currentPage--;
                        }
                        if (isLoading) {
                            dismissLoading();
                        }
                    }
                });
    }


    protected void initEasyWindow() {
        // Floating button anchored at the bottom end, 60 units up, that springs back to an edge
        // after dragging.
        EasyWindow<?> easyWindow = EasyWindow.with(requireActivity())
                .setContentView(R.layout.layout_easy_window)
                .setDraggable(new SpringBackDraggable())
                .setGravity(Gravity.END | Gravity.BOTTOM)
                .setXOffset(0).setYOffset(-60);
        easyWindow.setImageDrawable(R.id.refresh_iv, R.mipmap.bg_refresh_work);

        // Tapping the floating refresh icon reloads page one with the loading dialog via
        // refreshData.
        easyWindow.setOnClickListener(R.id.refresh_iv, this::onRefreshWindowClick).show();
    }

    private void onRefreshWindowClick(EasyWindow<?> easyWindow, ImageView imageView) {
        refreshData();
    }
}
