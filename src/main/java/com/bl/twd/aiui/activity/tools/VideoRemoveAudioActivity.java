/*
 * Lets the user pick one video, preview it on a loop and strip its audio track with ffmpeg into
 * the works folder. initView wires the player and launcher and opens the picker at once.
 * onPickResult keeps the first picked Media and rebuilds the player from it. onConvertClick needs
 * a selection and runs removeAudio inside the Utils.userTools callback, then saves the output to
 * the media store on success. percentToRatio is a standalone clamp-and-map helper that the shown
 * methods do not call.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.binding.ActivityVideoRemoveAudioBinding;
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
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import logging.core.util.AppLogger;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频去音频
 */
public class VideoRemoveAudioActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, ActivityVideoRemoveAudioBinding> {

    /**
     * Assigned in initView before the first launchPicker call, which uses it.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;
    /**
     * Stays null until a non-empty pick result arrives. onConvertClick checks it, but
     * getVideoBuilder reads it without a check.
     */
    private Media selectedMedia;
    private ImageView thumbView;
    SampleCoverVideo videoPlayer;
    private int pendingCount;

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
        // This must precede launchPicker below, or the launcher would be null.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);

        // If storage permission is missing, the permission screen opens instead and the picker
        // does not open in this call.
        launchPicker();

        getBinding().selectVideo.setOnClickListener(this::onVideoClick);
        getBinding().startRemove.setOnClickListener(this::onConvertClick);

    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    private void onVideoClick(View view) {
        launchPicker();
    }

    private void onPickResult(ActivityResult result) {
        // Any other result code leaves the current selection and player untouched.
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            ArrayList<Media> mMedia = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (mMedia != null) {
                // An empty result closes the screen, while a null list is ignored.
                if(!mMedia.isEmpty()) {
                    // The old playback is released before the source changes. MAX_SELECT_COUNT is
                    // 1, so only the first item matters.
                    videoPlayer.release();
                    selectedMedia = mMedia.get(0);
                    initVideoBuilderMode();
                } else {
                    finish();
                }
            }
        }
    }

    private void onConvertClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        // Conversion happens only inside onUserReady, so a click does nothing further until that
        // callback fires.
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserReady() {
                showLoading("请稍后...");
                String name = FileUtil.extractFileNameByPath(selectedMedia.path);
                String ext = FileUtil.getExtensionName(selectedMedia.path);
                // The name and extension come from the input path. If the helpers give "clip" and
                // "mp4", the output is works path plus "clipRemoveAudio.mp4", the same target
                // every time that file is processed.
                String outFile = CommonConfig.getWorksPath() + name + "RemoveAudio." + ext;
                // The returned task is kept in the inherited ffmpegTask field.
                ffmpegTask = FfmpegConverter.removeAudio(selectedMedia.path, outFile, new ConvertCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        dismissLoading();
                        toast("视频去音频失败");
                        // Failures report code "-1" with the ffmpeg message, after the loading
                        // dialog has closed.
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, msg, toolTitle);
                    }

                    @Override
                    public void onSuccess(int code, String outputFile) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", toolTitle);
                        dismissLoading();
                        // This saves the locally built outFile, not the outputFile argument, and
                        // unlike the format screen no success toast is shown.
                        FileUtil.saveToMediaStore(new File(outFile), VideoRemoveAudioActivity.this);
                        Utils.toolUsedSuccessfully();
                    }
                });
            }
        });

    }

    private void launchPicker() {
        // Without the permission, the explanation and permission list go to Utils.goPermission,
        // and the method returns before building the picker intent.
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

    /**
     * It is initialised at construction, so initView can use it as the title despite being
     * declared further down.
     */
    private final String toolTitle = "视频去音频";

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Same options as the format screen except setLooping, which replays the preview continuously.
     */
    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // initVideoBuilderMode is only called here after selectedMedia has been set. The preview loops.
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
                .setLooping(true)
                .setSeekRatio(1);
    }

    @Override
    public void onFullscreenClicked() {

    }

    @Override
    public boolean isOrientationEnabled() {
        return false;
    }

    /**
     * Clamps x to 0..100 and maps it linearly onto 0.5..2.0. For example, 0 gives 0.5, 50 gives
     * 1.25, 100 gives 2.0, -10 gives 0.5 and 150 gives 2.0.
     */
    public double percentToRatio(int x) {
        if (x<0) x = 0;
        if (x> 100) x=100;
        return x * 1.5 / 100.0 + 0.5;
    }

}
