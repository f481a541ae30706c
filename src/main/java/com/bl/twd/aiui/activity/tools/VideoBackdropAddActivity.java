/*
 * Lets the user place their picked video over a backdrop chosen from a server list, composes both
 * with ffmpeg, and exports the result to the gallery. initView reads the media and an eight-value
 * float array from the intent, fetches the backdrops, lays out a 9:16 preview and starts looping
 * playback after a delay. The apply button then runs downloadSelectedBackdrop, composeVideo and
 * exportVideo in that order. updateLayout stores layout params in fields that composeVideo later
 * reads. processedVideoPath and selectedPosition remember the last composition so that the same
 * backdrop is not composed twice.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.PreviewActionCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.binding.ActivityVideoBackdropAddBinding;
import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.aiui.adapter.recyclerview.VideoBackdropRVAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.DownloadCallbacks.DownloadResultCallback;
import com.bl.twd.manager.Downloader;
import com.bl.twd.manager.VipManager;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.video.TransparentSampleCoverVideo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoBackdropAddActivity extends GSYBaseBVActivityDetail<TransparentSampleCoverVideo, ActivityVideoBackdropAddBinding> {

    /**
     * Created only when the backdrop list request succeeds, so it stays null until then;
     * downloadSelectedBackdrop checks for that.
     */
    VideoBackdropRVAdapter videoBackdropAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the backdrop used for the last successful composition; -1 until one has
     * succeeded.
     */
    private int selectedPosition = -1;
    /**
     * Set to the string passed to the composition's success callback. A non-empty value only means
     * the current backdrop is already composed and is not read as a path; exportVideo always uses
     * the fixed temp file.
     */
    private String processedVideoPath;

    private ImageView thumbImageView;
    TransparentSampleCoverVideo videoPlayer;

    private Media media;

    /**
     * These four are filled by updateLayout and read by composeVideo for its ratios, so the
     * preview has to be laid out before a composition starts.
     */
    private ConstraintLayout.LayoutParams bgLayoutParams;
    private ConstraintLayout.LayoutParams videoLayoutParams;
    private ConstraintLayout.LayoutParams bgVideoLayoutParams;
    private ConstraintLayout.LayoutParams spareLayoutParams;

    /**
     * Comes from the "key2" intent extra and is indexed up to 7: 0 and 1 are the video margins, 2
     * and 3 the inner backdrop view size, 4 and 5 the video view size, and 6 and 7 are passed
     * straight to ffmpeg.
     */
    float[] cropRect;
    /**
     * Read from the media file in updateLayout and only written to the log in this class.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Shows the composed temp file in a confirm dialog. On save, the user must pass three gates in
     * order: storage permission, then login, then VIP. Only then is the file copied into the works
     * folder under a millisecond timestamp name, for example 1700000000000.mp4.
     */
    private void exportVideo() {
        ConfirmDialog.show(this, CommonConfig.getCacheTempImageBackgroundVideoFilePath(), new PreviewActionCallback() {
            @Override
            public void onSaveClick() {
                // If the permission is missing, the user is sent to the permission screen with a
                // description of why it is needed, and the save stops; they have to tap save again
                // afterwards.
                if (!PermissionUtils.checkPermission(VideoBackdropAddActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> desList = new ArrayList<>();
                    desList.add("存储权限用于保存混音后的视频!");

                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                    Utils.goPermission(VideoBackdropAddActivity.this, desList, permissionList);
                    return;
                }

                if (!UserManager.getInstance().isLogin()) {
                    Utils.goLogin(VideoBackdropAddActivity.this);

                } else {
                    if (VipManager.getInstance().isVip()){
                        // 导出
                        showLoading("导出中");

                        // Copying keeps the temp file in place, so the same composition can be
                        // exported again without recomposing.
                        FileUtil.copyFile(CommonConfig.getCacheTempImageBackgroundVideoFilePath(),
                                CommonConfig.getWorksPath() + System.currentTimeMillis() + ".mp4",
                                new ApiCallback() {
                                    @Override
                                    public void onFailed(String extra) {
                                        // Both results are posted back through post() because the
                                        // loading dialog and the toast have to be touched from the
                                        // UI thread.
                                        post(() -> handleCopyFailure());
                                    }

                                    @Override
                                    public void onSuccess(String dstFile) {
                                        post(() -> handleCopySuccess(dstFile));
                                    }

                                    private void handleCopyFailure() {
                                        dismissLoading();
                                        showToast("导出失败");
                                    }

                                    private void handleCopySuccess(String filePath) {
                                        // Registering the copy with the media store is what makes
                                        // it appear in the gallery; the file in the works folder
                                        // alone would not show up there.
                                        FileUtil.saveToMediaStore(VideoBackdropAddActivity.this, filePath, "video/mp4");
                                        dismissLoading();
                                         showToast("成功导出到相册");
                                    }
                                }
                        );

                    }else {
                        // Taps less than 500 ms apart are ignored, so repeated taps do not stack
                        // tip dialogs.
                        if (Utils.isFastDoubleClick(500)) return;
                        Utils.showTip(VideoBackdropAddActivity.this, "使用此功能需要开通VIP会员!","取消","开通",new ItemClickListener(){
                            @Override
                            public void onItemsClick(int position) {
                                // Index 1 is the second button ("开通"); the cancel button at index
                                // 0 just closes the tip.
                                if(position == 1){
                                    Utils.goVipCenter(VideoBackdropAddActivity.this,0);
                                }
                            }
                        });
                    }



                }
            }
        });
    }


    /**
     * Sizes the preview views. Each nested post waits until that view has been laid out, so
     * getHeight() returns a measured value and not 0. Returns at once without media, because the
     * video size is read from media.path.
     */
    private void updateLayout() {
        if (media == null) return;
        getBinding().bgIv.post(new Runnable() {
            @Override
            public void run() {
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        getBinding().bgVideoIv.post(new Runnable() {
                            @Override
                            public void run() {
                                // 调整背景图
                                bgLayoutParams = (ConstraintLayout.LayoutParams) getBinding().bgIv.getLayoutParams();
                                // Forces a 9:16 portrait frame from the measured height; for
                                // example a height of 1280 gives a width of 720.
                                bgLayoutParams.width = (int) ((getBinding().bgIv.getHeight() * (9f / 16f)));
                                bgLayoutParams.height = getBinding().bgIv.getHeight();
                                getBinding().bgIv.setLayoutParams(bgLayoutParams);
                                logging.core.util.AppLogger.d("bgIvLayoutParams.width = " + bgLayoutParams.width + ";bgIvLayoutParams.height = " + bgLayoutParams.height);
                                int[] size = Utils.getVideoWidthHeight(media.path);
                                videoWidth = size[0];
                                videoHeight = size[1];
                                logging.core.util.AppLogger.d("mVideoWidth = " + videoWidth + ";mVideoHeight = " + videoHeight);

                                // 调整背景视频的宽高
                                logging.core.util.AppLogger.d("bgIvLayoutParams.width = " + bgLayoutParams.width + ";bgIvLayoutParams.height = " + bgLayoutParams.height);
                                bgVideoLayoutParams = (ConstraintLayout.LayoutParams) getBinding().bgVideoIv.getLayoutParams();
                                // The inner backdrop view and the video view take their pixel
                                // sizes straight from the crop array.
                                bgVideoLayoutParams.width = (int) cropRect[2];
                                bgVideoLayoutParams.height = (int) cropRect[3];
                                logging.core.util.AppLogger.d("bgVideoIvLayoutParams.width = " + bgVideoLayoutParams.width + ";bgVideoIvLayoutParams.height = " + bgVideoLayoutParams.height);
                                getBinding().bgVideoIv.setLayoutParams(bgVideoLayoutParams);


                                // 调整视频
                                // 左top、width、height
                                float left = cropRect[4];
                                float top = cropRect[5];
                                videoLayoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                                videoLayoutParams.width = (int) left;
                                videoLayoutParams.height = (int) top;
                                // The margins place the video's top-left corner inside the
                                // constraint layout at cropRect[0] and cropRect[1].
                                if (cropRect != null && cropRect.length >= 4) {
                                    logging.core.util.AppLogger.d(GsonUtils.beanToJson(cropRect));
                                    int x = (int) cropRect[0];
                                    int y = (int) cropRect[1];
                                    logging.core.util.AppLogger.d("x = " + x + ";y = " + y);
                                    videoLayoutParams.setMargins(x, y, 0, 0);
                                }
                                videoPlayer.setLayoutParams(videoLayoutParams);
                            }
                        });

                    }
                });

            }
        });


    }

    /**
     * Asks for page 1 with a page size of 999 so the whole backdrop list arrives in one response.
     * A null body or a code other than 200 leaves the list empty and the adapter null.
     */
    private void loadBackdrops() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 999);
        HttpClient.request(this, "1076", params, new ApiCallback() {

            @Override
            public void onSuccess(String extra) {
                // The response can arrive after the screen has closed, so the view binding must
                // not be touched then.
                if (getBinding() == null) return;
                if (isFinishing()) return;
                Type type = new TypeToken<BaseNetListBean<VideoBackdropBean>>() {
                }.getType();
                BaseNetListBean<VideoBackdropBean> baseBean = GsonUtils.buildGson().fromJson(extra, type);
                if (baseBean != null) {
                    if (baseBean.getCode() == 200) {
                        videoBackdropAdapter = new VideoBackdropRVAdapter();
                        videoBackdropAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> adapter, @androidx.annotation.NonNull View view, int position) {
                                selectBackdrop(position);

                            }
                        });
                        videoBackdropAdapter.setList(baseBean.getData().getRecord()); //设置数据
                        getBinding().recyclerView.setAdapter(videoBackdropAdapter);
                        layoutManager = new LinearLayoutManager(VideoBackdropAddActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        getBinding().recyclerView.setLayoutManager(layoutManager);

                        // Brings back the backdrop stored under "BACKGROUND_VIDEO"; the default
                        // "{}" parses to a bean that is not expected to match any item. If there
                        // is no match, the first item is selected, as long as the list is not
                        // empty.
                        String localJson = SPUtils.get("BACKGROUND_VIDEO", "{}");
                        VideoBackdropBean bean = GsonUtils.jsonToBean(localJson, VideoBackdropBean.class);
                        int postion = videoBackdropAdapter.getItemPosition(bean);
                        if (postion != -1) {
                            layoutManager.scrollToPositionWithOffset(postion, 0);
                            selectBackdrop(postion);
                        } else if (!videoBackdropAdapter.getData().isEmpty()) {
                            selectBackdrop(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs when the apply button is tapped; the view argument is not used. It makes sure the
     * chosen backdrop file is on disk, downloading it into the temp background folder if needed,
     * and then hands it to composeVideo.
     */
    private void downloadSelectedBackdrop(View view) {

        if (videoBackdropAdapter == null || videoBackdropAdapter.getSelectedItem() == null) {
            showToast("请选择背景");
            return;
        }

        // 当选择背景改变后，要重新生成视频
        if (selectedPosition != videoBackdropAdapter.getSelectedPosition()) {
            processedVideoPath = "";
        }
        // 0.选择背景
        final VideoBackdropBean backdrop = videoBackdropAdapter.getSelectedItem();
        // 1.确认是否下载，没有下载就下载。
        if (FileUtil.isExist(backdrop.getUniqueNoAndNameExtensionPath())) {
            // 2.制作
            composeVideo(backdrop);
        } else {
            showLoading("请稍后...");
            Downloader.getInstance().download(backdrop.getUrl(), CommonConfig.getCacheTempImageBackgroundVideoPath(), backdrop.getUniqueNoAndNameNoExtension(),
                    new DownloadResultCallback() {
                        @Override
                        public void onError(String error) {
                            dismissLoading();
                            showToast("创建失败");
                        }

                        @Override
                        public void onSuccess(String path) {
                            // The file is saved under the name without extension, but the local
                            // path is set to the path with extension, which is also what the
                            // existence check above and composeVideo use.
                            backdrop.setLocalPath(backdrop.getUniqueNoAndNameExtensionPath());
                            // 2.制作
                            composeVideo(backdrop);
                        }
                    }
            );
        }

    }

    /**
     * Starts the screen without extras, so media is null and initView moves straight on to the
     * next step.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, VideoBackdropAddActivity.class);
        context.startActivity(starter);
    }

    @Override
    public boolean isOrientationEnabled() {
        return false;
    }

    /**
     * 制作
     */
    private void composeVideo(VideoBackdropBean backdrop) {

        // Utils.userTools decides whether the tool may be used now. Composition runs only in
        // onCanUse, and is skipped in favour of a direct export when processedVideoPath already
        // holds a value.
        Utils.userTools(this,new UserToolCallback() {
            @Override
            public void onCanUse() {
                if (StringUtil.isNotEmpty(processedVideoPath)) {
                    exportVideo();
                } else {
                    showLoading("请稍后...");

                    // Turns preview pixels into fractions of the background. For example, with a
                    // background width of 540, an inner width of 400 and cropRect[0]=20:
                    // x=(540-400)/2+20=90 and cutX=90/540≈0.167.
                    float x = ((bgLayoutParams.width - bgVideoLayoutParams.width) / 2f) + cropRect[0];
                    float y = ((bgLayoutParams.height - bgVideoLayoutParams.height) / 2f) + cropRect[1];
                    float cutX = x / bgLayoutParams.width;
                    float cutY = y / bgLayoutParams.height;
                    float cutWidth = cropRect[0] / bgVideoLayoutParams.width;
                    float cutHeight = cropRect[1] / bgVideoLayoutParams.height;
                    // scaleY is derived from scaleX and the video view's own aspect ratio. For
                    // example, a 270x480 view on a 540-wide background with cropRect[6]=1 gives
                    // scaleX=0.5 and scaleY=0.5/270*480≈0.889.
                    float scaleX = (videoLayoutParams.width * 1.0f / bgLayoutParams.width) * cropRect[6];
                    float scaleY = (scaleX / videoLayoutParams.width) * videoLayoutParams.height;

                    // ffmpegTask is kept in a field declared outside this class, and the output
                    // always overwrites the same temp file that exportVideo reads.
                    ffmpegTask = FfmpegConverter.composeBackground(
                            media.path,
                            backdrop.getUniqueNoAndNameExtensionPath(),
                            CommonConfig.getCacheTempImageBackgroundVideoFilePath(),
                            cutX,
                            cutY,
                            cutWidth,
                            cutHeight,
                            scaleX,
                            scaleY,
                            cropRect[6],
                            cropRect[7],
                            1, new ConvertCallback() {
                                @Override
                                public void onError(int action, String error) {
                                    dismissLoading();
                                    showToast("制作失败");
                                }

                                @Override
                                public void onSuccess(int action, String command) {
                                    dismissLoading();
                                    exportVideo();
                                    // These are recorded after exportVideo has shown its dialog. A
                                    // later tap with the same selection then goes straight to
                                    // export instead of composing again.
                                    processedVideoPath = command;
                                    selectedPosition = videoBackdropAdapter.getSelectedPosition(); // 记录当前选择的索引
                                    Utils.toolUsedSuccessfully();
                                }
                            });
                }
            }
        });




    }

    /**
     * Finishing here removes this screen from the back stack, so going back does not return to it.
     */
    private void goToNextStep() {
        Intent intent = new Intent(this, VideoCutNextActivity.class);

        startActivity(intent);
        finish();
    }


    @Override
    public void onFullscreenClicked() {
    }

    /**
     * Marks the item as selected in the adapter and shows its URL in the background image view.
     * Glide loads it, so the preview is a still image and not the backdrop video.
     */
    private void selectBackdrop(int postion) {
        VideoBackdropBean bean = videoBackdropAdapter.getItem(postion);
        videoBackdropAdapter.setSelectedPosition(postion);
        Glide.with(this).load(bean.getUrl()).into(getBinding().bgIv);
    }

    private void bindClickListeners() {
        getBinding().selectTv.setOnClickListener(view -> onNextClick(view));
        getBinding().applyTv.setOnClickListener(view -> downloadSelectedBackdrop(view));
    }

    private void onNextClick(View view) {
        goToNextStep();
    }

    /**
     * Uses the local media path as the URL, with looping on and orientation handling off. It also
     * calls updateLayout again, so the preview is sized whenever the player is configured.
     */
    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        String proxyUrl = media.path;
        logging.core.util.AppLogger.d("proxyUrl = " + proxyUrl);
        Glide.with(this).load(media.path).placeholder(android.R.color.darker_gray).into(thumbImageView);
        updateLayout();
        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setVideoTitle(media.name)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)
                .setLooping(true) // 循环
                .setSeekRatio(1);
    }

    @Override
    protected void initView() {

        setupImmersionBar(getBinding().includeTitle.statusBarView, false);
        // 标题
        getBinding().includeTitle.titleTv.setText("视频背景");

        // Both extras are read without checks. A missing "key" sends the user to the next step,
        // but a missing "key2" would leave cropRect null for updateLayout.
        media = getIntent().getParcelableExtra("key");
        cropRect = getIntent().getFloatArrayExtra("key2");
        videoPlayer = getBinding().videoPlayer;

        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);

        bindClickListeners();
        loadBackdrops();

        updateLayout();
        if (media == null) {
            goToNextStep();
        } else {
            // Playback starts 1.5 s later, and only if the screen is still alive by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getBinding() == null) return;
                    if (isFinishing()) return;
                    initVideoBuilderMode();
                }
            }, 1500);
        }

    }


    @Override
    public void initVideoBuilderMode() {
        super.initVideoBuilderMode();
        if (videoPlayer != null) {
            videoPlayer.startPlayLogic();
        }
    }


    /**
     * Releases every GSY player and puts the show type back to default, because setShowType is a
     * static setting that would otherwise carry over to other screens.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
    }

    @Override
    public TransparentSampleCoverVideo getGSYVideoPlayer() {
        return videoPlayer;
    }

}
