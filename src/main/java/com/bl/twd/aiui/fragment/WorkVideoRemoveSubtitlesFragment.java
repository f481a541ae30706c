/*
 * Shows a paged list of the user's subtitle-removal video works fetched from the server, and lets
 * the user open, export, rename or delete each one. onCreateView binds the views and calls
 * initData, which sets up the list and a floating refresh button. Pull-to-refresh, load-more and
 * the floating button all go through loadWorks and share the currentPage counter. Each row's more
 * icon opens a bottom sheet whose actions lead to exportVideo, onRenameClick then renameWork, or
 * confirmDelete. Rename and delete replies update the adapter by finding the same bean object, not
 * by its old position.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.bl.twd.aiui.adapter.recyclerview.WorkVideoAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.ConfirmCallback;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.WorkVideoRemoveSubtitlesBean;
import com.bl.twd.manager.VipManager;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.reflect.TypeToken;
import com.hjq.window.EasyWindow;
import com.hjq.window.draggable.SpringBackDraggable;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import logging.core.util.AppLogger;

/**
 * 作品列表
 */
public class WorkVideoRemoveSubtitlesFragment extends BaseFragment {
    /**
     * Download progress dialog shared by every export; it is closed together with the base loading
     * dialog in the overridden dismissLoading.
     */
    LoadingDialog3 progressDialog;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.tv_tip)
    TextView mTipTv;
    @BindView(R.id.work_rv)
    RecyclerView mWorkRv;
    private WorkVideoAdapter adapter;
    /**
     * Last page requested. onRefresh and refresh set it to 1, loadMore raises it before asking,
     * and a failed load-more rolls it back.
     */
    int currentPage = 1;
    /**
     * Row count sent with every list request; it is fixed for both the first page and later pages.
     */
    final int pageSize = 20;

    /**
     * The sheet is closed first, so it also goes away when the export stops early. Non-VIP users
     * are sent to the VIP center, and any status other than 3 is refused with a toast.
     */
    private void exportVideo(WorkVideoRemoveSubtitlesBean bean, CommonDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(requireActivity(), 0);
            return;
        }
        if (bean.getStatus() != 3) {
            showToast("未完成的作品无法下载");
            return;
        }
        try {
            // The progress dialog is created once and then reused by later exports, each from 0%.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog3(requireActivity());
            }
            progressDialog.setMessage("下载中:0%");
            // The current time in milliseconds names the temp file, so one export does not
            // overwrite the previous one in the temp folder.
            String fileName = System.currentTimeMillis() + ".mp4";
            // new URL throws MalformedURLException for a bad result URL. The catch below only logs
            // it, and the user sees no toast.
            DownloadUtil.get().download(new URL(bean.getResultUrl()), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // Saving is posted through post, so the save to the media store and the dialog
                    // dismissal happen after the download callback has returned.
                    post(() -> saveDownloadedFile(file, fileName));
                }

                private void saveDownloadedFile(File file, String fileName) {
                    // The path is rebuilt from the temp folder and the same fileName that was
                    // given to the download, which points at the file that was just written.
                    FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + fileName), requireActivity());
                    dismissLoading();
                }

                @Override
                public void onDownloading(final int progress) {
                    post(new Runnable() {
                        @Override
                        @SuppressLint("DefaultLocale")
                        public void run() {
                            // Progress can arrive after the screen has closed. The check skips
                            // updating a dialog whose activity is gone or finishing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.setMessage("下载中:" + progress + "%");
                                }
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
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

    /**
     * position is the index taken when the sheet opened. After the server confirms, the row that
     * still holds the bean is removed.
     */
    private void confirmDelete(WorkVideoRemoveSubtitlesBean bean, int position, CommonDialog dialog, View v) {
        // The bottom sheet is dismissed before the confirm dialog opens, so only one dialog is on
        // screen.
        dialog.dismiss();
        //提示删除
        ConfirmDialog.show(requireActivity(), "温馨提示", "是否要删除作品（" + bean.getTaskName() + "）？", "删除", "取消", new ConfirmCallback.DialogCallback() {
            @Override
            public void onConfirm() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", bean.getId());
                HttpClient.post(requireActivity(), "1068", map, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // indexOf finds the row by the bean object. If a refresh has replaced the
                        // list since the sheet opened, the result is -1 and nothing is removed,
                        // but the success toast still shows.
                        int index = adapter.getData().indexOf(bean);
                        if (index >= 0) {
                            adapter.removeAt(index);
                        }
                        showToast("删除成功!");
                    }

                    @Override
                    public void onFailed(String message) {
                        showToast("删除失败!");
                    }
                });


            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens a centered dialog with the current name filled in. Cancel only dismisses it, and
     * submit hands the text to renameWork, which decides whether the dialog closes.
     */
    private void showRenameDialog(int position) {
        WorkVideoRemoveSubtitlesBean bean = adapter.getItem(position);
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder<>(requireActivity());
        builder.setContentView(R.layout.dialog_rename)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        final EditText renameEt = (EditText) builder.findViewById(R.id.rename_et);
        renameEt.setText(bean.getTaskName());
        builder.setOnClickListener(R.id.cancel_tv, (dialog, v1) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }).setOnClickListener(R.id.submit_tv, (dialog, v1) -> {
            renameWork(renameEt, bean, position, dialog, v1);
        });
        builder.show();
    }


    /**
     * Moves currentPage forward before asking for it. With currentPage at 2, this requests page 3.
     * If that request fails, loadWorks puts the counter back to 2.
     */
    private void loadMore(RefreshLayout refreshLayout) {
        currentPage++;
        loadWorks(currentPage, false);
    }

    /**
     * The rename dialog is built and shown before the sheet is dismissed. A bean with any status
     * other than 3 leaves the sheet open and shows a toast.
     */
    private void onRenameClick(WorkVideoRemoveSubtitlesBean bean, int position, CommonDialog dialog, View v) {
        if (bean.getStatus() != 3) {
            showToast("未完成的作品无法重命名");
            return;
        }
        showRenameDialog(position);
        dialog.dismiss();
    }

    /**
     * Builds the adapter, its click handlers and the empty view, attaches it with a vertical
     * layout manager, then hooks up refresh and load-more. autoRefresh at the end starts the first
     * page load through onRefresh.
     */
    private void initRecyclerView() {
        adapter = new WorkVideoAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //我的作品点击跳转
                WorkVideoRemoveSubtitlesBean bean = WorkVideoRemoveSubtitlesFragment.this.adapter.getItem(position);
                AppLogger.log(GsonUtils.beanToJson(bean));
                // Rows that report isNotGenerating or isError stop here with a toast. Only the
                // remaining rows open the select screen with their result URL.
                if (bean.isNotGenerating()) {
                    showToast("生成中，请耐心等待");
                    return;
                }
                if (bean.isError()) {
                    showToast("生成失败");
                    return;
                }

                VideoRemoveSubtitlesSelectActivity.start(requireActivity(), bean.getResultUrl(), "视频去字幕");
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WorkVideoRemoveSubtitlesBean bean = WorkVideoRemoveSubtitlesFragment.this.adapter.getItem(position);
                //提示删除
                ConfirmDialog.show(requireActivity(), "温馨提示", "是否要删除作品（" + bean.getTaskName() + "）？", "删除", "取消", new ConfirmCallback.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        showToast("删除成功!");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Returning false means the long press is not marked as consumed.
                return false;
            }
        });
        // The child click listener only routes the more icon. Other child views fall through
        // onItemChildClick without any action.
        adapter.setOnItemChildClickListener((quickAdapter, view, i) -> onItemChildClick(quickAdapter, view, i));
        adapter.setUseEmpty(true);
        adapter.setEmptyView(LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null));
        mWorkRv.setAdapter(adapter);
        mWorkRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        mWorkRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap below every row and no other offset.
                outRect.set(0, 0, 0, Utils.dip2px(requireContext(), 10.0F));
            }


        });

        //刷新与加载
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore(refreshLayout));
        // Runs after both listeners are set, so the automatic refresh reaches onRefresh and loads
        // page 1 without the blocking dialog.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * The floating button does a blocking refresh with the loading dialog, unlike the silent
     * pull-to-refresh.
     */
    private void onRefreshButtonClick(EasyWindow easyWindow, ImageView view) {
        refresh();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        currentPage = 1;
        loadWorks(currentPage, false);
    }

    /**
     * Sends currentPage and pageSize as JSON. The page number decides the outcome: page 1 replaces
     * the whole list and ends the refresh, and higher pages append and end the load-more.
     * showProgress controls both the loading dialog shown here and its dismissal in the callbacks.
     */
    private void loadWorks(int page, boolean showProgress) {
        if (showProgress) {
            showLoading("请稍后");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", page);
        map.put("pageSize", pageSize);
        HttpClient.postJson(requireActivity(), "1066", GsonUtils.beanToJson(map), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetListBean2<WorkVideoRemoveSubtitlesBean> bean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<WorkVideoRemoveSubtitlesBean>>() {
                }.getType());
                if (page > 1) {
                    adapter.addData(bean.getData());
                    // An empty or missing page means the server has run out of rows, so load-more
                    // is marked as having no more data instead of ending normally.
                    if (bean.getData() == null || bean.getData().isEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mSmartRefreshLayout.finishLoadMore(true);
                    }
                } else {
                    adapter.setList(bean.getData());
                    mSmartRefreshLayout.finishRefresh(true);
                }
                if (showProgress) {
                    dismissLoading();
                }
            }

            @Override
            public void onFailed(String message) {
                // The rollback only happens if no newer request has moved the counter. With
                // currentPage at 3 and page 3 failing, it goes back to 2, and the next load-more
                // asks for 3 again. If a refresh has reset it to 1 in the meantime, it is left
                // alone.
                if (page > 1 && currentPage == page) {
                    currentPage--;
                }
                // Both finish calls run because the caller may have been either a refresh or a
                // load-more, and finishing the one that is not running is harmless.
                mSmartRefreshLayout.finishRefresh(false);
                mSmartRefreshLayout.finishLoadMore(false);
                if (showProgress) {
                    dismissLoading();
                }
            }
        });

    }

    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
        if (view.getId() == R.id.iv_more) {
            showMoreDialog(i);
        }
    }

    /**
     * Checks run in order: rows that report isNotGenerating get a toast. Without
     * MANAGE_EXTERNAL_STORAGE, the user is sent to the permission screen and the sheet does not
     * open. Each action in the sheet then uses the bean captured here, not a fresh lookup.
     */
    private void showMoreDialog(int position) {
        WorkVideoRemoveSubtitlesBean bean = adapter.getItem(position);
        if (bean.isNotGenerating()) {
            showToast("生成中，请耐心等待");
            return;
        }
        if (!PermissionUtils.checkPermission(requireActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> allPermissionName = new ArrayList<>();
            allPermissionName.add("存储权限用于选择视频素材");
            ArrayList<String> allPermission = new ArrayList<>();
            allPermission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(requireActivity(), allPermissionName, allPermission);
            return;
        }
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder<>(requireActivity());
        builder.setContentView(R.layout.dialog_more2)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.cancel_tv, (dialog, view) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.export_tv, (dialog, v) -> {
                    exportVideo(bean, dialog, v);
                })
                .setOnClickListener(R.id.rename_tv, (dialog, v) -> {
                    onRenameClick(bean, position, dialog, v);
                })
                //删除
                .setOnClickListener(R.id.del_tv, (dialog, v) -> {
                    confirmDelete(bean, position, dialog, v);
                });
        builder.show();
    }


    /**
     * Both steps need the views bound by ButterKnife, which is why onCreateView calls this only
     * after bind.
     */
    private void initData() {
        //加载数据
        initRecyclerView();
        showEasyWindow();
    }

    /**
     * Empty input shows a toast and returns before dismiss, so the dialog stays open for another
     * try. The local name changes only after the server accepts it.
     */
    private void renameWork(EditText renameEt, WorkVideoRemoveSubtitlesBean bean, int position, CommonDialog dialog, View v) {
        String val = renameEt.getText().toString();
        if (StringUtil.isEmpty(val)) {
            ToastUtil.show(requireActivity(), "请输入名称");
            return;
        }
        dialog.dismiss();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("taskName", val);
        HttpClient.post(requireActivity(), "1067", map, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // The bean is updated in place, and the row that still holds it is redrawn.
                bean.setTaskName(val);
                int index = adapter.getData().indexOf(bean);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
                showToast("重命名成功!");
            }

            @Override
            public void onFailed(String message) {
                showToast("重命名失败!");
            }
        });
    }

    /**
     * Unlike onRefresh, this shows the blocking loading dialog. loadWorks closes it on both
     * success and failure.
     */
    public void refresh() {
        currentPage = 1;
        loadWorks(currentPage, true);
    }

    /**
     * Shows a draggable floating button anchored to the bottom-right corner, 60 px above the
     * default position, that springs back after dragging. Tapping it triggers
     * onRefreshButtonClick.
     */
    protected void showEasyWindow() {
        EasyWindow.with(requireActivity())
                .setContentView(R.layout.layout_easy_window)
                .setDraggable(new SpringBackDraggable())
                .setAnimStyle(android.R.style.Animation_Translucent)
                .setGravity(Gravity.END | Gravity.BOTTOM)
                .setXOffset(0)
                .setYOffset(-60)
                .setImageDrawable(R.id.refresh_iv, R.mipmap.bg_refresh_work)
                .setOnClickListener(R.id.refresh_iv, (easyWindow, view) -> onRefreshButtonClick(easyWindow, (ImageView) view))
                .show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no container layout params apply to it.
        View view = inflater.inflate(R.layout.fragment_work_list, null);
        ButterKnife.bind(this, view);
        // The RxBus registration is paired with the unregister in onDestroyView, so every view
        // creation adds exactly one registration.
        RxBus.get().register(this);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * Closes the base loading dialog and also the export progress dialog. The progress dialog is
     * only touched while the activity is present and not finishing, and while it exists.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }
}
