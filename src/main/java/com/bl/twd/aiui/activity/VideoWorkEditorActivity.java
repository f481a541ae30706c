/*
 * Lets the user redraw single storyboard frames of an existing video work and then submit the
 * edited storyboard to be made into a new video. initView reads the work task and the edit data
 * from the intent extras written by start, fills a horizontal storyboard list, and sets up the
 * video player with a cover thumbnail. The redraw button sends the prompt and the selected frame
 * to request "1080" and swaps in the returned picture. The video button works only after the
 * latest redraw succeeded, and it sends the whole list to request "1074". The latest request is
 * kept in pendingRequest and is cancelled whenever loading is dismissed or the screen is
 * destroyed.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.Call;
import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.StoryboardAdapter;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.UmengEvents;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.network.bean.VideoEditBean;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.video.SampleCoverVideo;
import com.bl.twd.widget.ChineseNumberEditText;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品参数修改（视频）
 */
public class VideoWorkEditorActivity extends GSYBaseActivityDetail<SampleCoverVideo> {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.video_player)
    SampleCoverVideo mVideoPlayer;
    @BindView(R.id.input_et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.img_rv)
    RecyclerView mImgRv;
    @BindView(R.id.tv_video)
    TextView mTvVideo;

    /**
     * Thumbnail view handed to the player builder; it first shows the task cover and is later
     * replaced by a picked media item.
     */
    private ImageView coverImageView;
    /**
     * First item returned by the media picker; it stays null until a non-empty pick arrives.
     */
    private Media selectedMedia;
    /**
     * Storyboard list taken from videoEdit and given to the adapter; the adapter's data is what
     * redraws change and what submitVideoEdit sends.
     */
    ArrayList<StoryboardBean> storyboards;
    StoryboardAdapter storyboardAdapter;
    /**
     * Only the most recent call is kept: each new request overwrites it, and dismissLoading and
     * onDestroy cancel it.
     */
    Call pendingRequest;
    private WorkTaskBean3 workTask;
    VideoEditBean videoEdit;
    private ActivityResultLauncher<Intent> mediaPickLauncher;
    private final String umengEventName = "修改视频-制作";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work_editor;
    }

    /**
     * Gates the video button: false at first and at the start of every redraw, true only after a
     * redraw response that carries data.
     */
    private boolean storyboardGenerated = false;



    /**
     * Expects index to be a valid adapter position, which onViewClicked ensures by rejecting -1.
     * Role, size and style are sent as null, so only the prompt text and the frame's screen words
     * vary.
     */
    private void regenerateStoryboard(int index) {
        StoryboardBean bean = storyboardAdapter.getData().get(index);
        // Cleared before the request, so a failed or unfinished redraw also blocks submitting
        // until a later redraw succeeds.
        storyboardGenerated=false;
        showLoading("正在生成");
        Map<String, Object> map = new HashMap<>();
        map.put("screenPrompt", mInputEt.getText().toString());
        map.put("screenWords", bean.getScreenWords());
        map.put("roleDesc", null);
        map.put("roleDesclist", null);
        map.put("size", null);
        map.put("style",null);
        pendingRequest = HttpClient.request(this, "1080", map, new ApiCallback() {
            @Override
            public void onFailed(String s, List<String> relatedWords) {
                dismissLoading();
                // On a sensitive-word rejection, only the first reported word is shown to the user
                // and logged.
                showToast("注意敏感词：" + relatedWords.get(0));
                UmengUtil.useEventMapUserUse("-1", UmengEvents.VIDEO_EDIT, "敏感词"+relatedWords.get(0), umengEventName);
            }

            @Override
            public void onSuccess(String data) {
                UmengUtil.useEventMapUserUse(UmengEvents.VIDEO_EDIT, "成功", umengEventName);
                Gson gson = GsonUtils.buildGson();
                // The TypeToken keeps the generic type, so the envelope's data is parsed as a
                // StoryboardBean rather than a map.
                BaseNetBean<StoryboardBean> response = gson.fromJson(data, new TypeToken<BaseNetBean<StoryboardBean>>() {
                }.getType());
                if (response != null && response.getData() != null) {
                    // The bean was taken from the adapter list before the request, so setting its
                    // URL in place also updates the list that is later submitted.
                    bean.setPicUrl(response.getData().getPicUrl());
                    storyboardAdapter.notifyItemChanged(index);
                    storyboardGenerated=true;
                    mTvVideo.setSelected(true);
                } else {
                    showToast("生成失败");
                }
                dismissLoading();
            }

            @Override
            public void onFailed(String errMsg) {
                dismissLoading();
                showToast(errMsg);
                UmengUtil.useEventMapUserUse("-1", UmengEvents.VIDEO_EDIT, errMsg, umengEventName);
            }
        });
    }


    /**
     * Only records the selection in the adapter; onViewClicked reads it back through
     * getSelectedIndex.
     */
    private void onStoryboardItemClick(BaseQuickAdapter adapter, View view, int position) {
        storyboardAdapter.selectItem(position);
    }

    /**
     * The extra keys "key" and "key2" must match what initView reads: the task as a Serializable
     * and the edit data as a Parcelable.
     */
    public static void start(Context c, WorkTaskBean3 workTask, VideoEditBean data) {
        Intent intent = new Intent(c, VideoWorkEditorActivity.class);
        intent.putExtra("key", workTask);
        intent.putExtra("key2", data);
        c.startActivity(intent);
    }

    /**
     * Sends the adapter's current frames, including any redrawn picture URLs, together with the
     * task id and the subtitle, font, ratio, voice and work path settings copied unchanged from
     * videoEdit.
     */
    private void submitVideoEdit(){
        showLoading("正在生成");
        Map<String, Object> map = new HashMap<>();
        map.put("list", storyboardAdapter.getData());
        map.put("taskId", workTask.getId());
        map.put("enableSrt", videoEdit.isEnableSrt());
        map.put("fontParam", videoEdit.getFontParam());
        map.put("ratio", videoEdit.getRatio());
        map.put("voicePath", videoEdit.getVoicePath());
        map.put("workPath", videoEdit.getWorkPath());
        pendingRequest = HttpClient.request(this, "1074", map, new ApiCallback() {

            @Override
            public void onFailed(String s, List<String> relatedWords) {
                dismissLoading();
                showToast("注意敏感词：" + relatedWords.get(0));
                UmengUtil.useEventMapUserUse("-1", UmengEvents.VIDEO_EDIT, "敏感词"+relatedWords.get(0), umengEventName);
            }

            @Override
            public void onSuccess(String data) {
                UmengUtil.useEventMapUserUse(UmengEvents.VIDEO_EDIT, "成功", umengEventName);
                // Lets subscribers to the "refresh" tag reload the work list before MainActivity
                // is opened.
                RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
                dismissLoading();
                Intent intent = new Intent(VideoWorkEditorActivity.this, MainActivity.class);
                // MainActivity is opened with index 2; this screen is not finished here.
                intent.putExtra("index",2);
                startActivity(intent);
            }

            @Override
            public void onFailed(String errMsg) {
                dismissLoading();
                showToast(errMsg);
                UmengUtil.useEventMapUserUse("-1", UmengEvents.VIDEO_EDIT, errMsg, umengEventName);
            }
        });
    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // The task result is used as the playback URL, with caching while playing.
        String proxyUrl = workTask.getResult();
        AppLogger.debug("proxyUrl = " + proxyUrl);
        return (new GSYVideoOptionBuilder())
                .setThumbImageView(coverImageView)
                .setUrl(proxyUrl).setCacheWithPlay(true)
                .setVideoTitle(workTask.getTaskName())
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setSeekRatio(1);//手动改变进度的比例
    }

    @Override
    public boolean isAutoRotateEnabled() {
        return false;
    }

    @Override
    public void onFullscreenClicked() {
    }

    @Override
    public SampleCoverVideo getGSYVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Every request callback ends by calling this, so hiding the dialog and cancelling
     * pendingRequest always happen together.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        HttpClient.cancel(pendingRequest);
    }


    @Override
    protected void initView() {
        setupImmersionBar(mRootLl, true, true);
        // Only videoEdit is checked; if it is missing, the screen closes before any view is set
        // up.
        workTask = (WorkTaskBean3) getIntent().getSerializableExtra("key");
        videoEdit = getIntent().getParcelableExtra("key2");
        if (videoEdit == null) {
            showToast("数据异常");
            finish();
            return;
        }
        storyboards = videoEdit.getList();
        AppLogger.debug(GsonUtils.beanToJson(videoEdit));

        mTitleTv.setText("编辑视频");

        // getVideoBuilder passes this view to the player as its thumbnail, so it is created and
        // given the cover image before initVideoBuilderMode runs.
        coverImageView = new ImageView(this);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The player's own title and back button are hidden, since this screen shows its own
        // title.
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);

        ImageLoader.with(this).placeholder(R.drawable.default_image).load(workTask.getCoverUrl()).into(coverImageView);
        initVideoBuilderMode();

        // The launcher is registered during setup, because the Activity Result API requires
        // registration before the activity is started.
        mediaPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Other result codes are ignored. Only the first picked item is used, and the
                // player is released so the thumbnail shows that pick.
                if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                    Intent intent = result.getData();
                    final ArrayList<Media> resultList = intent.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    if (resultList != null) {
                        AppLogger.debug(GsonUtils.beanToJson(resultList));
                        boolean b = !resultList.isEmpty();
                        if (b) {
                            mVideoPlayer.release();
                            selectedMedia = resultList.get(0);
                            Glide.with(VideoWorkEditorActivity.this).load(selectedMedia.path)
                                    .placeholder(android.R.color.darker_gray).into(coverImageView);
                        }
                    }
                }
            }
        });


        // Limits the prompt sent with each redraw to 200 characters.
        mInputEt.setMaxLength(200);

        storyboardAdapter = new StoryboardAdapter();
        storyboardAdapter.setList(storyboards);
        storyboardAdapter.setOnItemClickListener((adapter, view, position) -> {
            onStoryboardItemClick(adapter, view, position);
        });
        mImgRv.setAdapter(storyboardAdapter);
        // Frames scroll horizontally in the order they appear in videoEdit's list.
        mImgRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request so its callback does not touch a destroyed screen, then
        // releases every player.
        HttpClient.cancel(pendingRequest);
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Redraw checks run in order: another generation in progress, an empty prompt, then no frame
     * selected. The video button is silently ignored until storyboardGenerated is true, and only
     * then checks for another generation in progress.
     */
    @OnClick({R.id.redraw_tv, R.id.tv_video})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.redraw_tv) {
            if (VideoGenerator.getInstance().hasCurrentTask()) {
                showToast("已有作品正在生成");
                return;
            }

            if (StringUtil.isEmpty(mInputEt.getText().toString())) {
                showToast("请输入提示词");
                return;
            }

            int index = storyboardAdapter.getSelectedIndex();
            if (index == -1) {
                showToast("请选择需要调整的分镜");
                return;
            }
            regenerateStoryboard(index);
        }else if (id == R.id.tv_video) {
            if(!storyboardGenerated){
                return;
            }

            if (VideoGenerator.getInstance().hasCurrentTask()) {
                showToast("已有作品正在生成");
                return;
            }
            submitVideoEdit();
        }
    }


}
