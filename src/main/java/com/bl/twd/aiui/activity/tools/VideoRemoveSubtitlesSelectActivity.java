/*
 * Screen for removing hard-burned subtitles from a video. The user picks one local video, or the
 * screen is opened with a remote URL and only plays and downloads it. In picking mode the chosen
 * video plays in a looping GSY player, and an overlay rectangle (cutView) is sized to the video's
 * on-screen area. On submit, that rectangle is scaled to the video's pixel size and checked
 * against file size and duration limits. After a check of the latest work item, the file is
 * uploaded to OSS and the region, uploaded URL and selected route are posted to the server. The
 * fields selectedMedia, videoWidth/videoHeight, routeAdapter and progressDialog are shared between
 * these steps.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.aiui.adapter.recyclerview.RouteStatusAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.binding.ActivityVideoRemoveSubtitlesSelectBinding;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.RouteStatusesBean;
import com.bl.twd.network.bean.WorkVideoRemoveSubtitlesBean;
import com.bl.twd.oss.OssShanghaiUploader;
import com.bl.twd.oss.UploadCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.video.SampleCoverVideo;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import logging.core.util.AppLogger;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Activity driving both modes; the base class builds the player from getVideoBuilder() and
 * getGSYVideoPlayer().
 */
public class VideoRemoveSubtitlesSelectActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, ActivityVideoRemoveSubtitlesSelectBinding> {
    SampleCoverVideo videoPlayer;
    private ImageView thumbImageView;
    /**
     * Current video; set by the picker result or wrapped around sourceUrl in initView, and read by
     * getVideoBuilder, adjustVideoLayout and onCutClick.
     */
    private Media selectedMedia;
    /**
     * Pixel size of the selected video, filled in by adjustVideoLayout and used by onCutClick to
     * map the overlay rectangle to video pixels; both stay 0 until that posted layout pass runs.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Must be registered in initView before pickVideo launches it, because
     * registerForActivityResult has to run before the activity is started.
     */
    private ActivityResultLauncher<Intent> pickMediaLauncher;
    /**
     * Created lazily by the download or submit flow and reused afterwards; it is never set back to
     * null here, so later flows reuse the same instance.
     */
    LoadingDialog3 progressDialog;
    /**
     * Remote video URL from the "key" extra; when it is non-empty the screen is download-only.
     */
    private String sourceUrl;
    /**
     * Null until loadRoutes succeeds, so a submit before then is rejected in onCutClick.
     */
    RouteStatusAdapter routeAdapter;

    /**
     * Opens the media picker for exactly one video, or sends the user to the permission flow and
     * returns without picking.
     */
    private void pickVideo() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> tipList = new ArrayList<>();
            tipList.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, tipList, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        // Size hints and the configured maximum file size are passed to the picker so it can
        // filter its choices.
        intent.putExtra("max_width", 1080);
        intent.putExtra("max_height", 1920);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, AppConfig.getInstance().getMaxFileSize());
        pickMediaLauncher.launch(intent);
    }

    /**
     * Handles the picker result; any result code other than PickerConfig.RESULT_CODE is ignored
     * and leaves the current video unchanged.
     */
    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            ArrayList<Media> selectList = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (selectList != null) {
                // An empty selection closes the screen, while a null list does nothing.
                if (selectList.isEmpty()) {
                    finish();
                } else {
                    // The old playback is released before the new media is set, and
                    // initVideoBuilderMode then rebuilds and starts the player for it.
                    videoPlayer.release();
                    selectedMedia = selectList.get(0);
                    initVideoBuilderMode();
                }
            }
        }
    }

    @Override
    public boolean isOrientationEnabled() {
        return false;
    }

    /**
     * Starts the screen; a non-empty url selects download-only mode, and an empty title falls back
     * to the default title in initView.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoRemoveSubtitlesSelectActivity.class);
        intent.putExtra("key", url);
        intent.putExtra("key2", title);
        context.startActivity(intent);
    }

    /**
     * Downloads sourceUrl into the temp directory and copies it into the media store, after a VIP
     * check and a storage permission check.
     */
    private void downloadVideo(View view) {
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            return;
        }
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> tipList = new ArrayList<>();
            tipList.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, tipList, permissions);
            return;
        }
        // Playback is stopped before the download begins.
        videoPlayer.release();
        try {
            // The starting message is set only when the dialog is first created; a reused dialog
            // keeps its old text until the first progress update.
            if (progressDialog == null) {
                progressDialog = new LoadingDialog3(this);
                progressDialog.showMessage("下载中:0%");
            }
            // The file name uses the current millisecond time, so repeated downloads get different
            // names.
            String fileName = System.currentTimeMillis() + ".mp4";
            // new URL throws MalformedURLException for a bad sourceUrl; the catch below only logs
            // it, so no dialog update or toast follows.
            DownloadUtil.get().download(new URL(sourceUrl), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    runOnUiThread(() -> saveToMediaStore(file, fileName));
                }

                @Override
                public void onDownloading(final int progress) {
                    runOnUiThread(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {
                            // Progress comes from the downloader's thread, so the dialog is
                            // updated on the UI thread and skipped once the activity is finishing.
                            if (!isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.showMessage("下载中:" + progress + "%");
                                }
                            }
                        }
                    });

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    dismissLoading();
                    showToast("下载失败");
                    AppLogger.e(e.getMessage());
                }

                // Rebuilds the path from the temp directory and fileName, which gives the same
                // file the downloader was told to write, then hides the dialog.
                private void saveToMediaStore(File file, String fileName) {
                    FileUtil.saveToMediaStore(new File(CommonConfig.getTmpPath() + fileName), VideoRemoveSubtitlesSelectActivity.this);
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            AppLogger.d(e.getMessage());
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // While a finger is on the crop overlay, the parent is told not to intercept touches, so
        // dragging the rectangle does not scroll the page; interception is allowed again on
        // ACTION_UP.
        getBinding().cutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.cut_view) { //存在就是防止滑动，导致手势和默认手势的冲突问题
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the overlay's own touch handling.
                return false;
            }
        });
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(long progress, long secProgress, long currentPosition, long duration) {
                // The seek bar and time label follow the player only while it is playing, so a
                // seek by the user is not overwritten by a paused player.
                if (videoPlayer.getCurrentState() == SampleCoverVideo.CURRENT_STATE_PLAYING) {
                    getBinding().seekBar.setProgress((int) progress);
                    getBinding().currentTimeTv.setText(videoPlayer.getCurrentTimeTextView().getText());
                }
            }
        });
        // The custom seek bar forwards every event to the player, which does the actual seeking.
        getBinding().seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                videoPlayer.onProgressChanged(seekBar, i, b);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                videoPlayer.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoPlayer.onStopTrackingTouch(seekBar);
            }
        });
        videoPlayer.setGSYStateUiListener(new GSYStateUiListener() {
            @Override
            public void onStateChanged(int state) {
                if (!isFinishing()) {
                    if (getBinding() != null) {
                        // The play button shows its selected state whenever the player is not in
                        // the playing state.
                        getBinding().playBtn.setSelected(state != SampleCoverVideo.CURRENT_STATE_PLAYING);
                    }
                }
            }
        });
        getBinding().selectVideoBtn.setOnClickListener(this::onPickClick);
        getBinding().submitBtn.setOnClickListener(this::onCutClick);
        getBinding().playBtn.setOnClickListener(this::onPlayClick);
        getBinding().downloadBtn.setOnClickListener(this::downloadVideo);
    }

    private void onPickClick(View view) {
        pickVideo();
    }

    @Override
    public void onFullscreenClicked() {

    }

    /**
     * Posts request "1081" with an empty JSON body and fills the route list from the route
     * statuses in the response; a null body, data or list leaves routeAdapter null.
     */
    private void loadRoutes() {
        Map<String, Object> params = new HashMap<>();
        HttpClient.postJson(this, "1081", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                BaseNetBean<RouteStatusesBean> netBean = GsonUtils.buildGson().fromJson(json, new TypeToken<BaseNetBean<RouteStatusesBean>>() {
                }.getType());
                if (netBean == null || netBean.getData() == null || netBean.getData().getRouteStatuses() == null) {
                    return;
                }
                routeAdapter = new RouteStatusAdapter();
                routeAdapter.setList(netBean.getData().getRouteStatuses());
                // Tapping a row only marks it selected; submitSubtitleRemoval later reads
                // getSelectedItem() for the route value.
                routeAdapter.setOnItemClickListener((adapter, view, position) -> {
                    routeAdapter.setSelectedPosition(position);
                });
                getBinding().routeRv.setLayoutManager(new LinearLayoutManager(VideoRemoveSubtitlesSelectActivity.this));
                getBinding().routeRv.setAdapter(routeAdapter);
            }
        });
    }

    /**
     * Confirm handler of the tip dialog: it always opens the work list, and closes this screen
     * with RESULT_OK only when a video URL was shown.
     */
    private void onWorkListConfirm(String videoUrl, CommonDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        startActivity(new Intent(VideoRemoveSubtitlesSelectActivity.this, WorkListActivity.class));
        if (StringUtil.isNotEmpty(videoUrl)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void onPlayClick(View v) {
        videoPlayer.togglePlay();
    }

    /**
     * Fits the player and crop overlay to the video's aspect ratio inside the player's current
     * bounds; it is posted so the views already have their measured size.
     */
    private void adjustVideoLayout() {
        getBinding().cutView.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (getBinding() != null) {
                        // 原始尺寸
                        int[] widthHeight = Utils.getVideoWidthHeight(selectedMedia.path);
                        videoWidth = widthHeight[0];
                        videoHeight = widthHeight[1];
                        AppLogger.d("mVideoWidth = " + videoWidth);
                        AppLogger.d("mVideoHeight = " + videoHeight);
                        // The smaller ratio keeps the whole video visible. For example, a 1080x600
                        // player showing 1920x1080 video gives min(0.5625, 0.5556) = 0.5556, so
                        // the display size is 1066x600.
                        double scale = Math.min((double) videoPlayer.getWidth() / videoWidth, (double) videoPlayer.getHeight() / videoHeight);
                        float displayWidth = (int) (videoWidth * scale);
                        float displayHeight = (int) (videoHeight * scale);
                        // The cast needs the player to be a direct ConstraintLayout child; the
                        // same params object is then given to both views, so they share size and
                        // constraints.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                        params.width = (int) displayWidth;
                        params.height = (int) displayHeight;
                        getBinding().cutView.setLayoutParams(params);
                        // The overlay rebuilds its rectangle for the new size; the rectangle
                        // values read in onCutClick are relative to this size.
                        getBinding().cutView.refreshRect();
                        videoPlayer.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * Also hides this screen's own progress dialog on top of whatever the base class dismisses.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
        }
    }

    /**
     * Maps the overlay rectangle from view coordinates to video pixels and, if the tool check
     * allows it, submits the job.
     */
    private void onCutClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        AppLogger.d(Thread.currentThread().getName());
        //裁剪区域矩形位置获得
        float[] cutArr = getBinding().cutView.getCutArr();
        AppLogger.d("cutArr:: " + GsonUtils.beanToJson(cutArr));
        AppLogger.d("cutArr:: getRectWidth = " + getBinding().cutView.getRectWidth() + ";getRectHeight = " + getBinding().cutView.getRectHeight());
        // Each coordinate is its share of the overlay size times the video size. For example, with
        // a 1000x560 overlay, cutArr [100, 400, 900, 500] and 1920x1080 video, x = 192, y ≈ 771.4,
        // w = 1536 and h ≈ 192.9.
        float x = cutArr[0] / (getBinding().cutView.getRectWidth()) * videoWidth;
        float y = cutArr[1] / (getBinding().cutView.getRectHeight()) * videoHeight;
        float w = (cutArr[2] - cutArr[0]) / (getBinding().cutView.getRectWidth()) * videoWidth;
        float h = (cutArr[3] - cutArr[1]) / (getBinding().cutView.getRectHeight()) * videoHeight;
        AppLogger.d("cutArr:: width = " + w + ";height = " + h);
        AppLogger.d("cutArr:: mVideoWidth = " + videoWidth + ";mVideoHeight = " + videoHeight);
        AppLogger.d("cutArr:: x = " + x + ";y = " + y);
        // The route check runs inside the callback, so it uses whatever routes have loaded by the
        // time access is allowed.
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onAllowed() {
                if (routeAdapter == null || routeAdapter.getSelectedItem() == null) {
                    showToast("线路异常");
                    return;
                }
                submitSubtitleRemoval(selectedMedia.path, w, h, x, y);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    /**
     * Unregisters from RxBus to match the register in initView, then releases this player and any
     * others still held by the manager.
     */
    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
        videoPlayer.release();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // If the player is in window fullscreen, back leaves that mode and the activity stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Called by the base class's initVideoBuilderMode, so selectedMedia must already be set; the
     * local path is used both as the playback URL and as the thumbnail source.
     */
    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        String coverUrl = selectedMedia.path;
        AppLogger.d("proxyUrl = " + coverUrl);
        Glide.with(this).load(selectedMedia.path).placeholder(android.R.color.darker_gray).into(thumbImageView);
        // Playback loops and is cached while it plays; auto-rotation and orientation utilities are
        // turned off, in line with isOrientationEnabled returning false.
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(coverUrl)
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
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        applyImmersionBar(getBinding().titleLayout.statusBar);
        RxBus.get().register(this);
        // The extras are read before initListeners and the mode branch, since both modes depend on
        // sourceUrl.
        sourceUrl = getIntent().getStringExtra("key");
        String title = getIntent().getStringExtra("key2");
        if (StringUtil.isEmpty(title)) {
            setTitleText("视频去字幕");
        } else {
            setTitleText(title);
        }
        videoPlayer = getBinding().videoPlayer;
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Registration happens here, before any pickVideo call in this method, so the launcher is
        // ready when the picker is started.
        pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        initListeners();
        if (StringUtil.isNotEmpty(sourceUrl)) {
            // 传入视频地址时只提供下载
            getBinding().cutView.setVisibility(View.INVISIBLE);
            getBinding().cutHintView.setVisibility(View.GONE);
            getBinding().routeLabelView.setVisibility(View.GONE);
            getBinding().routeRv.setVisibility(View.GONE);
            getBinding().downloadBtn.setVisibility(View.VISIBLE);
            getBinding().submitLayout.setVisibility(View.GONE);
            // Wraps the remote URL so getVideoBuilder and adjustVideoLayout can use it like a
            // picked file.
            selectedMedia = new Media(sourceUrl);
            // Player setup is delayed by 600 ms instead of running at once in initView.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVideoBuilderMode();
                }
            }, 600);
        } else {
            // Picking mode opens the picker at once and loads the routes at the same time.
            pickVideo();
            loadRoutes();
        }

    }

    @Override
    public void initVideoBuilderMode() {
        // adjustVideoLayout only posts its work, so the resize runs after super.initVideoBuilderMode and
        // startPlayLogic have been called.
        adjustVideoLayout();
        super.initVideoBuilderMode();
        videoPlayer.startPlayLogic();
    }

    /**
     * 提交硬字幕消除
     */
    public void submitSubtitleRemoval(String url, float width, float high, float xAxis, float yAxis) {
        // Checks size and duration limits, makes sure the latest work item allows a new job,
        // uploads the file and posts the subtitle region; width, high, xAxis and yAxis are in
        // video pixels.
        AppLogger.d(Thread.currentThread().getName());
        long fileSize = FileUtil.getFileSize(this, url);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long dur = 0;
        long maxDurTime = 0;
        try {
            // Index 0 holds the limit for videos at most 720 px wide and index 1 the limit for
            // wider ones, in seconds, since dur is compared to it.
            Long[] maxDurArr = AppConfig.getInstance().getMaxDurations();
            retriever.setDataSource(url);
            // 获取视频时长（单位为毫秒），转换为秒
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division drops the fraction, so "65432" ms becomes 65 s.
            dur = Long.parseLong(duration) / 1000;
            String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // 检查视频分辨率
            if (videoHeight != null && videoWidth != null) {
                int videoHeightInt = Integer.parseInt(videoHeight);
                int videoWidthInt = Integer.parseInt(videoWidth);
                // A null rotation makes parseInt throw; the catch below then leaves maxDurTime at
                // 0.
                int videoRotationInt = Integer.parseInt(videoRotation);
                // At 90 or 270 degrees the stored size is swapped to the displayed size. For
                // example, 1280x720 rotated 90 becomes 720 wide and takes maxDurArr[0].
                if (videoRotationInt == 90 || videoRotationInt == 270) {
                    int temp = videoWidthInt;
                    videoWidthInt = videoHeightInt;
                    videoHeightInt = temp;
                }
                // 检查显示宽度是否不超过720
                if (videoWidthInt <= 720) {
                    AppLogger.d("The video is 720p");
                    maxDurTime = maxDurArr[0];
                } else {
                    AppLogger.d("The video resolution is neither 720p");
                    maxDurTime = maxDurArr[1];
                }
            } else {
                AppLogger.e("Failed to retrieve video dimensions");
            }
        } catch (Exception e) {
            AppLogger.d(e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // A failure in release is rethrown unchecked, so it ends this method before any
                // limit check.
                throw new RuntimeException(e);
            }
        }
        // The size check runs after metadata reading and uses the same maximum as the picker.
        if (fileSize > AppConfig.getInstance().getMaxFileSize()) {
            showToast("视频文件过大，请重新选择");
            return;
        }

        // When dimensions or rotation could not be read, maxDurTime stays 0, so any video of one
        // second or more is rejected here.
        if (dur > maxDurTime) {
            AppLogger.d("dur = " + dur + ";maxDurTime = " + maxDurTime);
            showToast("视频时长过长，请重新选择");
            return;
        }

        // The dialog is created with the upload text only on first use.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog3(this);
            progressDialog.showMessage("上传中:0%");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("pageSize", "1");
        // Posts request "1066" for one work item before uploading; a failure only hides the
        // dialog.
        HttpClient.postJson(this, "1066", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onFailed(String s) {
                dismissLoading();
            }

            @Override
            public void onSuccess(String json) {
                BaseNetListBean2<WorkVideoRemoveSubtitlesBean> workBean =
                        GsonUtils.buildGson().fromJson(json,
                                new TypeToken<BaseNetListBean2<WorkVideoRemoveSubtitlesBean>>() {
                                }.getType());
                // No data or an empty list skips the check and goes straight to the upload.
                if (workBean.getData() != null && !workBean.getData().isEmpty()) {
                    // When isNotGenerating() is true for the first item, the user is told to wait
                    // and nothing is uploaded.
                    if (workBean.getData().get(0).isNotGenerating()) {
                        showTipDialog("请等待上次任务完成");
                        dismissLoading();
                        return;
                    }
                }
                // A random UUID gives the object a unique name under the "remove_subtitle" prefix,
                // so uploads do not overwrite each other.
                UUID randomUUID = UUID.randomUUID();
                OssShanghaiUploader.getInstance().uploadFile(url, "remove_subtitle", randomUUID.toString(), "mp4", null, new UploadCallback() {

                    @Override
                    public void onProgress(float progress) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (progressDialog != null) {
                                        // Progress is a fraction that gets truncated to a whole
                                        // percent; 0.457 shows as 45%.
                                        progressDialog.showMessage("上传中:" + (int) (progress * 100) + "%");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish(boolean success, String object, String realUrl) {
                        // Nothing happens if the screen is closing or no dialog exists, so a late
                        // callback does not touch a finishing activity.
                        if (isFinishing() || progressDialog == null) {
                            return;
                        }

                        if (!success) {
                            showToast("上传失败，请重试");
                            dismissLoading();
                            return;
                        }
                        AppLogger.d(Thread.currentThread().getName());
                        // The region values go in a nested map under "subtitlesParam"; the route
                        // is read from the adapter at upload time, which needs routeAdapter and a
                        // selected item.
                        HashMap<String, Object> params = new HashMap<>();
                        Map<String, Object> paramsSub = new HashMap<>();
                        paramsSub.put("high", high);
                        paramsSub.put("width", width);
                        paramsSub.put("xAxis", xAxis);
                        paramsSub.put("yAxis", yAxis);
                        params.put("subtitlesParam", paramsSub);
                        params.put("videoUrl", realUrl);
                        params.put("route", routeAdapter.getSelectedItem().getRoute());
                        if (!isFinishing()) {
                            if (progressDialog != null) {
                                progressDialog.showMessage("请稍后");
                            }
                        }
                        // Posts request "1062" as a map; on failure the server message is shown,
                        // and on success the tip dialog opens with no URL.
                        HttpClient.postMap(VideoRemoveSubtitlesSelectActivity.this, "1062", params, new ApiCallback() {
                            @Override
                            public void onFailed(String msg) {
                                showToast(msg);
                                dismissLoading();
                            }

                            @Override
                            public void onSuccess(String json) {
                                if (!isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismissDialog();
                                    }
                                }
                                showTipDialog(null);

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows a non-cancelable OK dialog whose button leads to onWorkListConfirm; the content text
     * is replaced only when videoUrl is non-empty, otherwise the layout's own text stays.
     */
    private void showTipDialog(String videoUrl) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        builder.setLayout(R.layout.dialog_ok)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(R.id.ok_tv, (dialog1, v) -> {
                    onWorkListConfirm(videoUrl, dialog1, v);
                });
        if (StringUtil.isNotEmpty(videoUrl)) {
            TextView tvTitle = (TextView) builder.findViewById(R.id.content_tv);
            tvTitle.setText(videoUrl);
        }
        builder.show();
    }


    /**
     * Gives the base class the player taken from the binding in initView; it is null before
     * initView runs.
     */
    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

}
