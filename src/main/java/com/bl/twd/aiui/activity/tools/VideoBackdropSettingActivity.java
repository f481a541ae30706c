/*
 * Lets the user choose a video backdrop from a server list and saves the choice as the app's
 * background video. initView sets up a preview player from the work stored under "video_preview",
 * then loadBackdropList fetches the list, builds the adapter and preselects a row, with
 * selectBackdrop marking the row and showing its image. saveBackdrop stores the chosen bean as
 * JSON under "BACKGROUND_VIDEO" and posts a "refresh" event, downloading the file first when it is
 * not on disk. The adapter field stays null until the list request succeeds, so saving before then
 * only shows a prompt.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.binding.VideoBackdropSettingBinding;
import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.aiui.adapter.recyclerview.VideoBackdropRVAdapter;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.DownloadCallbacks;
import com.bl.twd.manager.Downloader;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.video.SampleCoverVideo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import logging.core.util.AppLogger;

import java.lang.reflect.Type;
import java.util.HashMap;

public class VideoBackdropSettingActivity extends GSYBaseBVActivityDetail<SampleCoverVideo, VideoBackdropSettingBinding> {
    SampleCoverVideo videoPlayer;
    VideoBackdropRVAdapter adapter;
    private ImageView coverImageView;
    /**
     * Parsed from the "video_preview" preference in initView; getVideoBuilder dereferences it, so
     * the player is configured only when this parsed to a non-null bean.
     */
    private DBWorkInfo workInfo;
    private LinearLayoutManager layoutManager;

    @Override
    public boolean isOrientationEnabled() {
        return false;
    }

    @Override
    public void onFullscreenClicked() {

    }


    /**
     * Both null cases, no list loaded yet or no row selected, show the same prompt. When the file
     * at getUniqueNoAndNameExtensionPath exists it is reused with no network call; otherwise it is
     * downloaded into the background-video cache folder under the extension-less name, and
     * onSuccess repeats the same save steps.
     */
    private void saveBackdrop(View view) {
        if (adapter != null) {
            if (adapter.getSelectedItem() != null) {
                VideoBackdropBean bean = adapter.getSelectedItem();
                if (FileUtil.isExist(bean.getUniqueNoAndNameExtensionPath())) {
                    bean.setLocalPath(bean.getUniqueNoAndNameExtensionPath());
                    // The preference is written before the "refresh" event is posted, so a
                    // receiver that reads BACKGROUND_VIDEO when handling the event gets the new
                    // bean.
                    SPUtils.put("BACKGROUND_VIDEO", GsonUtils.beanToJson(bean));
                    RxBus.get().post("refresh", new RefreshEvent("VIDEO_BACKDROP"));
                    dismissLoading();
                    showToast("设置成功");
                    finish();
                } else {
                    showLoading("请稍后...");
                    Downloader.getInstance().download(bean.getUrl(), CommonConfig.getCacheTempImageBackgroundVideoPath(), bean.getUniqueNoAndNameNoExtension(), new DownloadCallbacks.DownloadResultCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            // A failed download leaves the screen open with the selection intact,
                            // so the user can press save again.
                            dismissLoading();
                            showToast("设置失败");
                        }

                        @Override
                        public void onSuccess(String result) {
                            bean.setLocalPath(bean.getUniqueNoAndNameExtensionPath());
                            SPUtils.put("BACKGROUND_VIDEO", GsonUtils.beanToJson(bean));
                            RxBus.get().post("refresh", new RefreshEvent("VIDEO_BACKDROP"));
                            dismissLoading();
                            showToast("设置成功");
                            finish();
                        }
                    });
                }
            } else {
                showToast("请选择背景");
            }
        } else {
            showToast("请选择背景");
        }

    }

    private void setClickListeners() {
        getBinding().saveButton.setOnClickListener(this::saveBackdrop);
    }

    private void initPlaceholder() {

    }

    /**
     * Asks for page 1 with a page size of 999 so the whole list comes back in one response; no
     * further pages are ever requested.
     */
    private void loadBackdropList() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNo", 1);
        param.put("pageSize", 999);
        HttpClient.request(this, "1076", param, new ApiCallback() {

            @Override
            public void onSuccess(String json) {
                // The reply can arrive after the screen has closed; these checks keep it from
                // touching views then.
                if (getBinding()!=null&&!isFinishing()) {
                    Type type = new TypeToken<BaseNetListBean<VideoBackdropBean>>() {}.getType();
                    BaseNetListBean<VideoBackdropBean> response = GsonUtils.buildGson().fromJson(json, type);
                    // Any other code, or a null parse, leaves adapter null, so saveBackdrop keeps
                    // showing the prompt.
                    if (response != null && response.getCode() == 200) {
                        // A new adapter is built on each successful reply, replacing any earlier
                        // one and its selection.
                        adapter = new VideoBackdropRVAdapter();
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> adapter, @androidx.annotation.NonNull View view, int position) {
                                selectBackdrop(position);
                            }
                        });
                        adapter.setList(response.getData().getRecord());
                        getBinding().recyclerView.setAdapter(adapter);
                        layoutManager = new LinearLayoutManager(VideoBackdropSettingActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        getBinding().recyclerView.setLayoutManager(layoutManager);
                        // The stored backdrop is selected and scrolled into view when found.
                        // Otherwise the first item, if any, is selected.
                        VideoBackdropBean videoBackdropBean = GsonUtils.jsonToBean(SPUtils.get("BACKGROUND_VIDEO", "{}"), VideoBackdropBean.class);
                        int position = adapter.getItemPosition(videoBackdropBean);
                        if (position != -1) {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                            selectBackdrop(position);
                        } else if (!adapter.getData().isEmpty()) {
                            selectBackdrop(0);
                        }

                    }
                }

            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoBackdropSettingActivity.class));
    }


    /**
     * The position must be inside the adapter's data; callers pass a clicked position, a position
     * found by getItemPosition, or 0 only on a non-empty list. The preview shows a still loaded
     * from the backdrop URL, not playback.
     */
    private void selectBackdrop(int position) {
        VideoBackdropBean bean = adapter.getItem(position);
        adapter.setSelectedPosition(position);
        Glide.with(this)
                .load(bean.getUrl())
                .into(getBinding().previewImageView);
    }

    /**
     * Plays the stored work from its cache path on a loop, with the work's cover as the thumbnail;
     * initView calls initVideoBuilderMode only after workInfo parsed to non-null.
     */
    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        String cacheUrl = workInfo.getWorksCachePath();
        String proxyUrl = cacheUrl;

        AppLogger.log("proxyUrl = " + proxyUrl);
        // 3. 加载背景封面
        Glide.with(this).load(workInfo.getCoverUrl()).placeholder(android.R.color.darker_gray).into(coverImageView);

        // 4. 配置播放器
        return new GSYVideoOptionBuilder()
                .setThumbImageView(coverImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(workInfo.getTitle())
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
    protected void initView() {
        applyImmersionBar(getBinding().titleBarLayout.titleBar);
        getBinding().titleBarLayout.titleText.setText("视频背景");
        videoPlayer = getBinding().videoPlayer;

        // 1. 初始化 GSYVideoPlayer
        coverImageView = new ImageView(this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The show type is a global GSYVideoType setting, so onDestroy puts it back to
        // SCREEN_TYPE_DEFAULT to keep it from carrying over to other players.
        GSYVideoType.setShowType(4);
        // When this parses to null the preview player is left unconfigured, but the backdrop list
        // still loads.
        workInfo = GsonUtils.jsonToBean(SPUtils.get("video_preview", ""), DBWorkInfo.class);
        if (workInfo != null) {
            initVideoBuilderMode();
        }

        // Listeners are attached before the list arrives; saveBackdrop copes with the still-null
        // adapter.
        setClickListeners();
        loadBackdropList();
        initPlaceholder();


    }

    @Override
    public void initVideoBuilderMode() {
        super.initVideoBuilderMode();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }


    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }
}
