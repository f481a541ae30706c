/*
 * Lets the user pick one video and one cover image, preview them together, and run an FFmpeg
 * conversion that writes a new video into the works folder and adds it to the media store.
 * initView registers a result launcher for each picker and then opens the video picker at once;
 * the cover picker opens from a button. The picker results fill videoMedia and coverMedia, which
 * the rest of the class shares. The player is rebuilt only when a cover arrives while a video is
 * already set, and conversion refuses to start until both are chosen.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.baseutils.util.DateUtils;
import com.bl.twd.binding.VideoCoverBinding;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import logging.core.util.AppLogger;

import java.util.ArrayList;

public class VideoCoverActivity extends GSYBaseBVActivityDetail<StandardGSYVideoPlayer, VideoCoverBinding> {
    StandardGSYVideoPlayer videoPlayer;
    FrameLayout playerContainer;
    private Media videoMedia, coverMedia;
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    private ActivityResultLauncher<Intent> coverPickerLauncher;

    private ImageView coverImage;

    @Override
    public boolean isOrientationEnabled() {
        return false;
    }

    @Override
    public void onFullscreenClicked() {

    }

    /**
     * Only a result carrying the picker's RESULT_CODE is handled. An empty selection closes the
     * screen, while a null list or any other code leaves it open unchanged. A new video releases
     * the old player and refreshes the thumbnail, but playback is set up again only after a cover
     * is picked.
     */
    private void onVideoPicked(ActivityResult result) {
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent data = result.getData();
            ArrayList<Media> images = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (images != null) {
                if (!images.isEmpty()) {
                    videoPlayer.release();
                    videoMedia = images.get(0);
                    Glide.with(this).load(videoMedia.path).placeholder(android.R.color.darker_gray).into(coverImage);
                } else {
                    finish();
                }
            }
        }
    }


    /**
     * Without MANAGE_EXTERNAL_STORAGE it passes a reason text and the permission to
     * Utils.goPermission and does not launch the picker in that call. With it, the picker opens in
     * video mode limited to one item.
     */
    private void pickVideo() {
        if (!PermissionUtils.checkPermission(VideoCoverActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> rejectList = new ArrayList<>();
            rejectList.add("存储权限用于选择视频素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, rejectList, permissionList);

        } else {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
            intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
            videoPickerLauncher.launch(intent);
        }
    }

    private void onPickCoverClick(View view) {
        pickCover();
    }


    /**
     * Each missing input stops with its own prompt; conversion starts only from Utils.userTools'
     * onConfirm callback.
     */
    private void onConvertClick(View view) {
        if (videoMedia == null) {
            showToast("请选择视频");
            return;
        }
        if (coverMedia == null) {
            showToast("请设置封面图片");
            return;
        }
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onConfirm() {
                showLoading("正在转换中...");
                // 执行转换
                String fileName = FileUtil.extractFileNameByPath(videoMedia.path) + "_" + DateUtils.getTimestamp() + "." + FileUtil.getExtensionNameFromUrl(videoMedia.path);
                if (fileName.length() > 18) {
                    fileName = DateUtils.getTimestamp() + "." + FileUtil.getExtensionNameFromUrl(videoMedia.path);
                }
                // The output goes straight into the works folder, so the name chosen above is the
                // final file name.
                FfmpegConverter.convert(videoMedia.path, coverMedia.path, CommonConfig.getWorksPath() + fileName, new ConvertCallback() {


                    @Override
                    public void onError(int taskId, String error) {
                        dismissLoading();
                        showToast("设置失败");
                    }

                    // The screen stays open after success, and the output is registered with the
                    // media store as video/mp4 whatever its extension.
                    @Override
                    public void onSuccess(int taskId, String outputPath) {
                        dismissLoading();
                        showToast("设置成功:" + outputPath);
                        Utils.toolUsedSuccessfully();
                        FileUtil.saveToMediaStore(VideoCoverActivity.this, outputPath, "video/mp4");
                    }
                });
            }
        });

    }

    private void pickCover() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> rejectList = new ArrayList<>();
            rejectList.add("存储权限用于选择图片素材");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, rejectList, permissionList);

        } else {


            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
            intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
            coverPickerLauncher.launch(intent);
        }
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {

        // Dereferences videoMedia, so it is valid only after a video was picked; the cover
        // callback checks this before calling initVideoBuilderMode.
        String proxyUrl = videoMedia.path;

        AppLogger.log("proxyUrl = " + proxyUrl);
        // 3. 加载背景封面
        Glide.with(this).load(videoMedia.path).placeholder(android.R.color.darker_gray).into(coverImage);

        // 4. 配置播放器
        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImage)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(videoMedia.name)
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
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBarLayout.titleBar);
        setTitleText("视频加封面");
        // Matches the unregister in onDestroy, which runs before super.onDestroy.
        RxBus.get().register(this);

        videoPlayer = getBinding().videoPlayer;
        playerContainer = getBinding().playerContainer;
        coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The thumbnail view is attached up front so later Glide loads into coverImage show on the
        // player before any builder runs.
        videoPlayer.setThumbImageView(coverImage);
        // Both launchers are registered before pickVideo launches one, as the Activity Result API
        // needs registration ahead of any launch.
        videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onVideoPicked);
        coverPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                    Intent data = result.getData();
                    ArrayList<Media> images = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    if (images != null) {
                        AppLogger.log(GsonUtils.beanToJson(images));
                        // Unlike the video picker, an empty cover selection keeps the screen open.
                        // A new cover rebuilds the player through initVideoBuilderMode once a video is set.
                        if (!images.isEmpty()) {
                            videoPlayer.release();
                            coverMedia = images.get(0);
                            if (videoMedia != null) {
                                initVideoBuilderMode();
                            }
                        }
                    }
                }
            }
        });

        // The video picker opens as soon as the screen is built, so the flow starts with choosing
        // a video.
        pickVideo();
        getBinding().pickCoverButton.setOnClickListener(this::onPickCoverClick);
        getBinding().convertButton.setOnClickListener(this::onConvertClick);

    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
