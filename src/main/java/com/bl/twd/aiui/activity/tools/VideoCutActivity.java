/*
 * Lets the user pick one video, previews it looping under a crop overlay, and writes the framed
 * region to a new file through ffmpeg. initView registers the picker, fills the aspect-ratio list,
 * wires the buttons and opens the picker at once. A pick stores selectedMedia and rebuilds the
 * player via initVideoBuilderMode, whose getVideoBuilder loads the cover and schedules
 * loadVideoSize to fit the crop view and player to the video's shape. Cutting maps the crop
 * rectangle from view pixels to video pixels, so it relies on videoWidth and videoHeight having
 * been filled by loadVideoSize first.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.util.DateUtils;
import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.aiui.adapter.recyclerview.VideoRatioAdapter;
import com.bl.twd.binding.VideoCutBinding;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import com.bl.twd.video.SampleCoverVideo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

public class VideoCutActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoCutBinding> {

    SampleCoverVideo videoPlayer;
    private ImageView coverImageView;

    private ActivityResultLauncher<Intent> pickerLauncher;

    private List<TextBean> textBeans = new ArrayList<>();
    private VideoRatioAdapter adapter;
    /**
     * Pixel size of the selected video, read in loadVideoSize; both stay zero until then, which
     * would make every crop offset and size computed in onCutClick zero.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * -1 marks the value as unset; it is captured once from the crop view's first measured
     * rectangle so later picks scale against the original free area rather than the view already
     * shrunk for a previous video.
     */
    private double initialRectWidth = -1;
    private double initialRectHeight = -1;
    private Media selectedMedia;

    /**
     * Only the picker's own result code is handled; a null list leaves the screen unchanged, while
     * an empty list closes the activity.
     */
    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent data = result.getData();
            ArrayList<Media> mediaList = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (mediaList == null) return;
            if (mediaList.isEmpty()) {
                finish();
                return;
            }
            // The running player is released before the media is swapped so the old clip stops
            // before the new builder starts.
            videoPlayer.release();
            // Only the first item is used, matching the MAX_SELECT_COUNT of 1 sent in selectVideo.
            selectedMedia = mediaList.get(0);
            initVideoBuilderMode();
        }
    }

    private void onSelectVideoClick(View view) {
        selectVideo();
    }

    private void selectVideo() {
        // Without the storage permission the picker is not launched; the permission screen is
        // opened instead with the reason text and permission name as parallel lists.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("存储权限用于选择视频素材");
            ArrayList<String> list2 = new ArrayList<>();
            list2.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, list, list2);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
            intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);  // 最大选择数量为1
            pickerLauncher.launch(intent);
        }
    }

    private void onCutClick(View view) {
        if (selectedMedia == null) {
            showToast("请选择视频");
            return;
        }
        // Logged-out users are sent to login and nothing is cropped.
        if (UserManager.getInstance().isLogin()) {
            float[] cutArr = getBinding().cropView.getCutArr();
            AppLogger.debug("cutArr:: " + GsonUtils.beanToJson(cutArr));
            AppLogger.debug("cutArr:: getRectWidth = " + getBinding().cropView.getRectWidth() + ";getRectHeight = " + getBinding().cropView.getRectHeight());

            // cutArr is treated as left, top, right, bottom in crop-view pixels and scaled per
            // axis to video pixels; e.g. rect width 540, video width 1080, cutArr[0]=100 and
            // cutArr[2]=370 give left=200 and width=540.
            float left = cutArr[0] / getBinding().cropView.getRectWidth() * videoWidth;
            float top = cutArr[1] / getBinding().cropView.getRectHeight() * videoHeight;
            float width = (cutArr[2] - cutArr[0]) / getBinding().cropView.getRectWidth() * videoWidth;
            float height = (cutArr[3] - cutArr[1]) / getBinding().cropView.getRectHeight() * videoHeight;
            AppLogger.debug( "cutArr:: width = " + width + ";height = " + height);

            // The crop runs only inside onAllowed; the four values computed above are captured by
            // the callback.
            Utils.userTools(this, new UserToolCallback() {
                @Override
                public void onAllowed() {
                    showLoading("正在裁剪中...");
                    // 提取文件名和扩展名
                    String fileNameAndEx = FileUtil.extractFileNameAndExByPath(selectedMedia.path);
                    // The timestamp prefix keeps repeated cuts of the same source from overwriting
                    // each other in the works folder.
                    String cropPath = CommonConfig.getWorksPath() + DateUtils.getTimeStamp() + fileNameAndEx;
                    ffmpegTask = FfmpegConverter.cropVideo(selectedMedia.path, width, height, left, top, cropPath, new ConvertCallback() {

                        @Override
                        public void onError(int i, String error) {
                            dismissLoading();
                            showToast("裁剪失败");
                        }

                        @Override
                        public void onSuccess(int i, String mp3Path) {
                            dismissLoading();
                            FileUtil.saveToMediaStore(new File(cropPath), VideoCutActivity.this);
                            Utils.toolUsedSuccessfully();
                        }
                    });
                }
            });
        } else {
            Utils.goLogin(this);
        }
    }

    /**
     * Resetting the rectangle after changing the aspect keeps the old rectangle from breaking the
     * new ratio.
     */
    private void onAspectSelected(BaseQuickAdapter adapter, View view, int position) {
        this.adapter.setSelectedIndex(position);
        getBinding().cropView.setAspect(this.adapter.getSelectedItem().radio);
        getBinding().cropView.resetCropRect();
    }

    private void loadVideoSize() {
        // Posted to the crop view so it runs after layout, when getRectWidth and getRectHeight
        // hold measured sizes; the guard skips work if the activity is closing.
        getBinding().cropView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || getBinding() == null) {
                    return;
                }
                int[] widthAndHeight = Utils.getVideoWidthHeight(selectedMedia.path);
                videoWidth = widthAndHeight[0];
                videoHeight = widthAndHeight[1];
                AppLogger.debug("mVideoWidth = " + videoWidth);
                AppLogger.debug("mVideoHeight = " + videoHeight);

                // 确保初始矩形宽高已初始化
                if (initialRectWidth < 0) {
                    initialRectWidth = getBinding().cropView.getRectWidth();
                }
                if (initialRectHeight < 0) {
                    initialRectHeight = getBinding().cropView.getRectHeight();
                }

                double scaleX = initialRectWidth / videoWidth;
                double scaleY = initialRectHeight / videoHeight;
                // The smaller scale fits the whole video inside the initial area; e.g. area
                // 1000x800 and video 1920x1080 give scaleX 0.521, scaleY 0.741, so scale 0.521 and
                // a 1000x562 view.
                double scale = Math.min(scaleX, scaleY);

                // 根据比例计算新的宽高
                float cutWidth = (int) (videoWidth * scale);
                float cutHeight = (int) (videoHeight * scale);

                AppLogger.debug("getRectHeight() = " + getBinding().cropView.getRectHeight());

                AppLogger.debug("cutWidth = " + cutWidth + ";cutHeight = " + cutHeight);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getBinding().cropView.getLayoutParams();
                params.width = (int) cutWidth;
                params.height = (int) cutHeight;
                getBinding().cropView.setLayoutParams(params);
                // The crop rectangle is reset because the view's size has just changed.
                getBinding().cropView.resetCropRect();

                // The player gets the same size as the crop view so the overlay lines up with the
                // video frame.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                videoPlayer.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Reads selectedMedia without a null check, so this must only run after a pick has set it;
        // the local file path is used directly as the play URL.
        String proxyUrl = selectedMedia.path;
        AppLogger.debug("proxyUrl = " + proxyUrl);
        Glide.with(this).load(selectedMedia.path).placeholder(android.R.color.darker_gray).into(coverImageView);

        // Resizing is scheduled from here so each newly built video refits the views.
        loadVideoSize();
        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(selectedMedia.name)
                .setAutoFullWithSize(false)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setLooping(true)
                .setSeekRatio(1);
    }

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected void initView() {
        setupImmersionBar(getBinding().titleBar.statusBar, false);
        setTitleText("视频裁剪");
        RxBus.get().register(this);
        videoPlayer = getBinding().videoPlayer;
        coverImageView = new ImageView(this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        // Registered during initView, before the activity starts, as the Activity Result API
        // requires; the result is forwarded to onPickResult.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onPickResult(result);
        });

        textBeans = DataManager.getInstance().getVideoRatios();
        adapter = new VideoRatioAdapter();
        adapter.setList(textBeans);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onAspectSelected(adapter, view, position);
        });
        getBinding().ratioList.setAdapter(adapter);
        getBinding().ratioList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        getBinding().ratioList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 8dp of space to the right of every ratio item.
                outRect.set(0, 0, Utils.dip2px(VideoCutActivity.this, 8), 0);
            }
        });
        // The crop view starts with the adapter's default ratio before any video is chosen.
        getBinding().cropView.setAspect(adapter.getSelectedItem().radio);
        // The picker opens immediately on entry; the button below lets the user pick again.
        selectVideo();

        getBinding().selectVideoButton.setOnClickListener(view -> {
            onSelectVideoClick(view);
        });
        getBinding().cutButton.setOnClickListener(view -> {
            onCutClick(view);
        });
    }

    @Override
    public void initVideoBuilderMode() {
        // Playback starts right after the base class applies the builder, so each new pick plays
        // without a tap.
        super.initVideoBuilderMode();
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onBackPressed() {
        // A back press first leaves window fullscreen if it is showing, and only otherwise closes
        // the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the RxBus register call in initView; all player instances are released after the
        // base teardown.
        RxBus.get().unregister(this);
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public boolean isOrientationEnabled() {
        // Returns false to switch off orientation handling for this screen.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the shared player with the activity; onResume below resumes it.
        GSYVideoManager.onPause();
    }

    /**
     * Fullscreen clicks are deliberately ignored here.
     */
    @Override
    public void onFullscreenClicked() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }
}
