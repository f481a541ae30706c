/*
 * Lets the user pick one video from the device, preview it, choose a target format from a
 * three-column grid and convert it with ffmpeg into the works folder. The flow runs from initView,
 * which wires the player, registers the picker launcher, fills the format list and opens the
 * picker at once, to onPickResult, which keeps the first picked Media and rebuilds the player from
 * it. Next comes onConvertClick, which needs a selection, converts inside the Utils.userTools
 * callback and saves the result to the media store. RxBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bl.baseutils.util.DateUtils;
import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.aiui.adapter.recyclerview.TextSelectAdapter3;
import com.bl.twd.binding.ActivityVideoFormatBinding;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.video.SampleCoverVideo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import logging.core.util.AppLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频格式转换
 */
public class VideoFormatActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, ActivityVideoFormatBinding> {
    /**
     * Assigned in initView before the first launchPicker call, which uses it, so that order must
     * be kept.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Stays null until the picker returns a non-empty list. onConvertClick refuses to run while it
     * is null, and getVideoBuilder reads its path and name without a check.
     */
    private Media selectedMedia;
    SampleCoverVideo videoPlayer;
    private ImageView thumbView;
    TextSelectAdapter3 adapter;

    @Override
    protected void initView() {
        setupImmersionBar(getBinding().titleLayout.titleBar,false);
        setTitleText(toolTitle);
        RxBus.get().register(this);
        videoPlayer = getBinding().videoPlayer;
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // This must come before launchPicker at the end of initView, or the launcher would still
        // be null when launched.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);

        adapter = new TextSelectAdapter3();
        // Each item's tag is later appended directly to the output file name, so the tag decides
        // the converted format.
        adapter.setList(DataManager.getInstance().getVideoFormats());
        adapter.setOnItemClickListener(this::onItemClick);
        getBinding().formatList.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().formatList.setAdapter(adapter);

        // The picker opens as soon as the screen appears. If storage permission is missing, the
        // permission screen is shown instead and no picker opens in this call.
        launchPicker();

        getBinding().selectVideo.setOnClickListener(this::onSelectClick);
        getBinding().startConvert.setOnClickListener(this::onConvertClick);

    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    private void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
        // This only records the position. The selected tag is read when conversion starts, not
        // here.
        adapter.setSelectedPosition(i);
    }

    private void onPickResult(ActivityResult result) {
        // Any other result code leaves the current selection and player untouched.
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            ArrayList<Media> mMedia = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (mMedia != null) {
                // An empty result closes the whole screen, while a null list is ignored and the
                // screen stays open.
                if(!mMedia.isEmpty()) {
                    // The current playback is released before selectedMedia changes, so the player
                    // is not left on the old source.
                    videoPlayer.release();
                    // MAX_SELECT_COUNT is 1, so only the first item is used.
                    selectedMedia = mMedia.get(0);
                    initVideoBuilderMode();
                } else {
                    finish();
                }
            }
        }
    }

    private void onSelectClick(View view) {
        launchPicker();
    }

    private void launchPicker() {
        // Without the permission, the explanation text and the permission list go to
        // Utils.goPermission, and the method returns without launching the picker.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> instructions = new ArrayList<>();
            instructions.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, instructions, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        pickerLauncher.launch(intent);
    }

    private void onConvertClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        // Everything below runs only once the onUserReady callback fires. A click with a selection
        // does nothing further until then.
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserReady() {
                showLoading("正在转换中...");
                // The timestamp and tag are joined with no separator, so the tag must carry its
                // own dot. For example, works path "/w/", timestamp "123" and tag ".mp4" give
                // "/w/123.mp4".
                String outFile = CommonConfig.getWorksPath() + DateUtils.getTimestamp() + adapter.getSelectedTag();
                // The returned task is kept in the inherited ffmpegTask field.
                ffmpegTask = FfmpegConverter.convertFormat(selectedMedia.path, outFile, new ConvertCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        // Failures are reported with code "-1" and the ffmpeg message before the
                        // loading dialog closes.
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, msg, toolTitle);
                        dismissLoading();
                        toast("视频格式转换失败");
                    }

                    @Override
                    public void onSuccess(int code, String outputFile) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", toolTitle);
                        dismissLoading();
                        toast("视频格式转换成功:" + outputFile);
                        // This saves the locally built outFile path, not the outputFile argument.
                        FileUtil.saveToMediaStore(new File(outFile), VideoFormatActivity.this);
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });
    }

    /**
     * Although it is declared after the methods, this field is initialised at construction, so
     * initView can already use it as the title.
     */
    private final String toolTitle = "视频格式转换";

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Plays the local file path directly and loads the thumbnail from the same path with a grey
     * placeholder. Auto-rotation and orientation handling are off, matching isOrientationEnabled
     * returning false.
     */
    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // initVideoBuilderMode is only called here after selectedMedia has been set.
        String proxyUrl = selectedMedia.path;
        AppLogger.debug("proxyUrl = " + proxyUrl);

        Glide.with(this).load(selectedMedia.path).placeholder(android.R.color.darker_gray).into(thumbView);

        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);
    }

    @Override
    public void onFullscreenClicked() {

    }
    @Override
    public boolean isOrientationEnabled() {
        return false;
    }
}
