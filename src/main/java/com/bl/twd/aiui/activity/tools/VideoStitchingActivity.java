/*
 * Lets the user pick up to two local videos, reorder or delete them in a list, and join them with
 * ffmpeg into one mp4 that is then saved to the media store. Picking, moving and deleting go
 * through the adapter, while the add button and the conversion read selectedMedia, the list the
 * adapter was built on. The picker opens only once storage permission is granted. Conversion
 * starts only after Utils.userTools reports agreement, and the order of the list at that moment is
 * the order in which the clips are joined. The GSY player manager is paused, resumed and released
 * along with the activity lifecycle.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBFfmpegActivity;
import com.bl.twd.aiui.adapter.recyclerview.VideoStitchingRVAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.binding.ActivityVideoStitchingBinding;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频拼接
 */

public class VideoStitchingActivity extends BaseVBFfmpegActivity<ActivityVideoStitchingBinding> {
    private final String toolTitle = "视频拼接";
    /**
     * The picker limit is derived from this value. updateAddButton hides the add button at the
     * same count of two.
     */
    private final int maxSelectCount = 2;

    VideoStitchingRVAdapter adapter;
    ArrayList<Media> selectedMedia = new ArrayList<>();
    /**
     * A value of -1 means no item is selected. onItemSelected is the hook through which this can
     * change.
     */
    protected int selectedPosition = -1;
    protected int pendingPosition = -1;

    private LinearLayoutManager layoutManager;

    private ActivityResultLauncher<Intent> selectLauncher;


    @Override
    protected void initView() {
        setupImmersionBar(getBinding().titleBar.statusBar, false);
        setTitleText("视频拼接");

        RxBus.get().register(this);

        initRecyclerView();

        selectLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPickResult
        );

        adapter = new VideoStitchingRVAdapter(selectedMedia);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        getBinding().recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        getBinding().recyclerView.setLayoutManager(layoutManager);

        getBinding().addButton.setOnClickListener(this::onAddClick);
        getBinding().convertButton.setOnClickListener(this::onConvertClick);
    }

    /**
     * Empty hook called during initView; protected so a subclass can add its own setup.
     */
    protected void initRecyclerView() {
    }

    /**
     * Empty by default; item clicks reach a subclass only through this method.
     */
    protected void onItemSelected(int position) {

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        onItemSelected(i);
    }

    private void onAddClick(View view) {
        pickVideos();
    }

    private void pickVideos() {
        // Without the permission, the user is sent to Utils.goPermission with a one-line reason,
        // and the method returns. The picker does not open, so the user has to tap add again
        // afterwards.
        if (!PermissionUtils.checkPermission(this, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> language = new ArrayList<>();
            language.add("存储权限用于选择视频素材");

            ArrayList<String> permission = new ArrayList<>();
            permission.add(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);

            Utils.goPermission(this, language, permission);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        // The picker may only return the remaining slots. For example, with one video already
        // listed it allows 2 - 1 = 1 more.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, maxSelectCount - selectedMedia.size());

        selectLauncher.launch(intent);
    }

    private void onPickResult(ActivityResult activityResult) {
        //选择页返回的成功结果码
        if (activityResult.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent intent = activityResult.getData();
            ArrayList<Media> mediaArrayList = intent.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (mediaArrayList != null) {
                adapter.addData(mediaArrayList);
            }
        }

        updateAddButton();
    }

    private void onConvertClick(View view) {
        // Only an empty list is rejected here; a single video goes through to the concatenation.
        if (selectedMedia.isEmpty()) {
            showToast("请先添加视频");
            return;
        }

        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onAgreed() {
                showLoading("正在转换中...");

                ArrayList<String> inputFiles = new ArrayList<>();

                // Paths are collected in list order, so moving items up or down decides the order
                // of the joined clips.
                for (int i = 0; i < selectedMedia.size(); i++) {
                    inputFiles.add(selectedMedia.get(i).path);
                }

                // The file name is the current time in milliseconds. It is appended directly to
                // getWorksPath(), so that path must already end with a separator.
                String outputFile = CommonConfig.getWorksPath() + System.currentTimeMillis() + ".mp4";

                // The running task is kept in the inherited convertTask field.
                convertTask = FfmpegConverter.concatVideos(inputFiles, outputFile, new ConvertCallback() {
                    @Override
                    public void onError(int code, String message) {
                        dismissLoading();
                        showToast("视频拼接转换失败");

                        // Failures are reported with "-1" and the ffmpeg message as event fields.
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, message, toolTitle);
                    }

                    @Override
                    public void onSuccess(int code, String message) {

                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", toolTitle);

                        dismissLoading();
                        // The output is copied into the media store only after ffmpeg reports
                        // success.
                        FileUtil.saveToMediaStore(new File(outputFile), VideoStitchingActivity.this);
                        showToast("视频拼接转换成功,已保存到相册");
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {

        // The item is read before the dialog opens, so the confirmation shows the name of the
        // video at the clicked position.
        Media item = (Media) baseAdapter.getItem(position);

        if (view.getId() == R.id.move_up_tv) {
            adapter.moveUp(position);
        } else if (view.getId() == R.id.move_down_tv) {
            adapter.moveDown(position);
        } else if (view.getId() == R.id.delete_tv) {
            ConfirmDialog.show(this, "温馨提示", "是否要删除视频（" + item.name + "）？", "删除", "取消", new TipDialog.ClickListener() {
                @Override
                public void onConfirm() {
                    // Removes by the position captured at click time, not by item identity.
                    adapter.removeAt(position);

                    int selected = selectedPosition;

                    showToast("删除成功");

                    // Releases every GSY player after a deletion, and then the add button is shown
                    // again if fewer than two videos remain.
                    GSYVideoManager.releaseAllVideos();
                    updateAddButton();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void updateAddButton() {
        if (selectedMedia.size() >= 2) {
            getBinding().addButton.setVisibility(View.GONE);
        } else {
            getBinding().addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // A player in window fullscreen takes the back press first, leaving fullscreen instead of
        // closing the activity.
        if (GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
        // Players are released after super.onDestroy, once the RxBus registration is already gone.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to GSYVideoManager; onResume below forwards the resume the same way.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }
}
