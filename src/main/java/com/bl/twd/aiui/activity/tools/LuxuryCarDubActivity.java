/*
 * Lets the user dub a luxury-car template video: the template plays muted while a microphone take
 * is recorded for the template's length, then the template file is reused from a per-template
 * folder or downloaded, and mixed with the take at a ratio set on a seek bar. The LuxuryCar passed
 * in the intent supplies the video URL, record length and cache location, so initView must read it
 * before the player builder is requested. A take ends either when the circular progress fills or
 * when it is tapped, and both paths switch to the result layout. The recorder's finish listener
 * stores the take path and starts download-and-mix. From the result layout the user can remix by
 * dragging the ratio, play the raw take, record again, or preview the mixed file and save it after
 * permission, login and VIP-or-quota checks.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.GSYBaseActivityDetail;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.manager.AudioPlayer;
import com.bl.twd.manager.DownloadCallbacks;
import com.bl.twd.manager.Downloader;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.PreviewActionCallback;
import com.bl.twd.network.bean.LuxuryCar;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import com.bl.twd.utils.VideoAudioMixTools;
import com.bl.twd.video.SampleCoverVideo;
import com.bl.twd.widget.CircleProgressView;
import com.mingyang.record.recorder.RecordFinishListener;
import com.mingyang.record.recorder.RecordManager;
import com.mingyang.record.recorder.RecordResultCallback;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.io.File;
import java.util.ArrayList;

public class LuxuryCarDubActivity extends GSYBaseActivityDetail<SampleCoverVideo> {

    /**
     * Intent extra key under which the caller puts a serializable LuxuryCar; initView casts it
     * back.
     */
    public static final String LUXURY_CAR_VIDEO_KEY = "KEY_LUXURY_CAR_VIDEO";

    @BindView(R.id.m_root_ll)
    ViewGroup mRootLl;
    @BindView(R.id.video_player)
    SampleCoverVideo mVideoPlayer;
    @BindView(R.id.recording_title)
    TextView recordingTitle;
    @BindView(R.id.recording_btn)
    ImageView recordingBtn;
    @BindView(R.id.recording_progress)
    CircleProgressView recordingProgress;
    @BindView(R.id.mixing_ratio_seek_bar)
    AppCompatSeekBar mixingSeekBar;
    @BindView(R.id.mixing_value)
    TextView mixingValue;
    @BindView(R.id.luxury_car_recording_layout)
    ConstraintLayout recordingLayout;
    @BindView(R.id.luxury_car_recording_result_layout)
    ConstraintLayout recordingResultLayout;

    private ImageView thumbImageView;

    /**
     * Output of the latest successful mix; preview opens only while this file exists on disk.
     */
    private File mixedVideoFile = null;
    /**
     * Per-template cache folder, which is also the output directory handed to the mixer.
     */
    private File audioMixDir = null;
    /**
     * Expected local path of the template video; the seek bar uses it to remix without going
     * through download again.
     */
    private File templateVideoFile = null;

    /**
     * Path of the last take, set by startRecording's wrapper before the caller's listener runs;
     * the try button does nothing while it is empty.
     */
    private String recordedPath = "";
    private LuxuryCar luxuryCar = null;
    /**
     * Mix ratio in percent, kept by updateVolume so that originalVolume and dubVolume always sum
     * to 100.
     */
    private int originalVolume;
    private int dubVolume;
    /**
     * Stops a second take from starting while one runs, and stops a tap on the ring from stopping
     * when nothing is recording.
     */
    private boolean isRecording = false;

    /**
     * Called as the circular progress advances; reaching the max means the template's length has
     * passed, so the take is stopped and the result layout shown, the same steps as a manual tap
     * on the ring.
     */
    private final CircleProgressView.ProgressChangeListener progressListener = (currentProgress, maxProgress) -> {
        if (currentProgress >= maxProgress) {
            RecordManager.stop();
            isRecording = false;
            if (recordingLayout != null) recordingLayout.setVisibility(View.GONE);
            if (recordingResultLayout != null) recordingResultLayout.setVisibility(View.VISIBLE);
        }
    };

    private final SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The ratio and label follow every move, but a remix only starts once the drag is
            // released.
            updateVolume(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // templateVideoFile and audioMixDir are set together in downloadAndMix, so before the
            // first take the release only changes the ratio. After that, the cached template is
            // remixed with the new ratio.
            if (templateVideoFile != null && templateVideoFile.exists()){
                showLoading("生成中...");
                mixAudio(templateVideoFile.getAbsolutePath(), audioMixDir.getAbsolutePath());
            }
        }
    };

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // Needs luxuryCar to be read from the intent first, which initView does before it calls
        // initVideoBuilderMode.
        String url = luxuryCar.getTemplateUrl();

        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView)
                .setUrl(url)
                .setCacheWithPlay(true)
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
    public SampleCoverVideo getGSYVideoPlayer() {
        return mVideoPlayer;
    }

    @Override
    public boolean isAutoRotateEnabled() {
        return false;
    }

    @Override
    public void onFullscreenClicked() {
    }

    @OnClick({R.id.m_back_iv, R.id.recording_btn,
            R.id.recording_progress, R.id.luxury_car_dub_preview, R.id.luxury_car_dub_restart, R.id.luxury_car_dub_try})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.recording_btn) {
            // Without microphone permission the tap only opens the permission request with its
            // explanation, and the user has to tap again after granting.
            if (!PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO)) {
                ArrayList<String> toast = new ArrayList<>();
                toast.add("录音权限用于工具录制声音");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.RECORD_AUDIO);
                Utils.goPermission(LuxuryCarDubActivity.this, toast, permissions);
            } else {
                if (!isRecording) {
                    // Moves the template back to its start so the take lines up with the picture;
                    // when the player reports state 5, resumeVideo is called first.
                    mVideoPlayer.seekTo(1);
                    int state = mVideoPlayer.getCurrentState();
                    if (state == 5) {
                        resumeVideo();
                    }
                    // The template plays muted during the take, so only the microphone is heard.
                    mVideoPlayer.getGSYVideoManager().getPlayer().setNeedMute(true);
                    // Runs after startRecording has stored the take path. If the activity is
                    // finishing it does nothing; otherwise it pauses the video and fetches the
                    // template for mixing, keyed by template number and by the template name
                    // without its extension.
                    startRecording(new RecordFinishListener() {
                        @Override
                        public void onRecordFinished(@NonNull String path) {
                            if (!isFinishing()) {
                                pauseVideo();
                                showLoading("生成中...");
                                downloadAndMix(luxuryCar.getTemplateUrl(), luxuryCar.getTemplateNo(), FileUtil.getFileNameNoEx(luxuryCar.getTemplateName()));
                            }
                        }
                    });

                    recordingTitle.setText("正在录音...");
                    recordingBtn.setVisibility(View.INVISIBLE);
                    recordingProgress.setVisibility(View.VISIBLE);
                    // getDuration is read as seconds, so a 15 s template gives 15000 ms for the
                    // ring to reach its max, at which point progressListener stops the take.
                    long duration = luxuryCar.getDuration() * 1000L;
                    recordingProgress.startProgress(recordingProgress.getMax(), duration);
                    isRecording = true;
                }
            }
        } else if (viewId == R.id.recording_progress) {
            // Tapping the ring ends the take early, using the same steps progressListener takes at
            // full length.
            if (isRecording) {
                RecordManager.stop();
                isRecording = false;
                recordingLayout.setVisibility(View.GONE);
                recordingResultLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.luxury_car_dub_preview) {
            if (mixedVideoFile != null && mixedVideoFile.exists()) {
                ConfirmDialog.show(this, mixedVideoFile.getAbsolutePath(),
                        new PreviewActionCallback() {
                            @Override
                            public void onConfirm() {
                                // Saving is gated in this order: storage permission, then login,
                                // then VIP status or a free quota above zero; each failed check
                                // opens the matching screen instead of saving.
                                if (!PermissionUtils.checkPermission(LuxuryCarDubActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                                    ArrayList<String> toast = new ArrayList<>();
                                    toast.add("存储权限用于保存混音后的视频!");
                                    ArrayList<String> permissions = new ArrayList<>();
                                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                                    Utils.goPermission(LuxuryCarDubActivity.this, toast, permissions);
                                } else {
                                    if (!UserManager.getInstance().isLogin()) {
                                        Utils.goLogin(LuxuryCarDubActivity.this);
                                    } else {
                                        if (VipManager.getInstance().isVip() || FreeDrawQuota.getInstance().getRemainingCount() > 0) {
                                            FileUtil.saveToMediaStore(mixedVideoFile, LuxuryCarDubActivity.this);
                                        } else {
                                            //非会员、且次数用尽前往购买会员
                                            if (!Utils.isFastDoubleClick(500)) {
                                                // The double-click guard stops taps within 500 ms
                                                // from stacking tips; position 1 is the second
                                                // button, labelled 开通, which opens the VIP center.
                                                Utils.showTip(LuxuryCarDubActivity.this, "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                                                    @Override
                                                    public void onItemsClick(int position) {
                                                        if (position == 1) {
                                                            //开通会员
                                                            Utils.goVipCenter(LuxuryCarDubActivity.this, 0);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        } else if (viewId == R.id.luxury_car_dub_restart) {
            // Resets only the layout and state flag; recordedPath and mixedVideoFile keep the
            // previous take until a new one replaces them.
            isRecording = false;
            recordingLayout.setVisibility(View.VISIBLE);
            recordingResultLayout.setVisibility(View.GONE);
            recordingTitle.setText("开始配音");
            recordingBtn.setVisibility(View.VISIBLE);
            recordingProgress.setVisibility(View.GONE);
        } else if (viewId == R.id.luxury_car_dub_try) {
            // Stops any current AudioPlayer playback before playing the take again, and stops the
            // player once the take completes.
            if (recordedPath != null && !recordedPath.isEmpty()) {
                AudioPlayer.stop();
                AudioPlayer.play(recordedPath, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                }, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AudioPlayer.stop();
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luxury_car_dub;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        // Must run before initVideoBuilderMode, since getVideoBuilder reads the template URL from
        // luxuryCar.
        luxuryCar = (LuxuryCar) getIntent().getSerializableExtra(LUXURY_CAR_VIDEO_KEY);
        recordingProgress.setOnChangeListener(progressListener);
        mixingSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
        // Sets the ratio and label from the seek bar's starting position before any drag happens.
        updateVolume(mixingSeekBar.getProgress());
        //增加封面
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //隐藏title
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        // Builds the player from getVideoBuilder and starts the template, so the user can watch it
        // before dubbing.
        initVideoBuilderMode();
        mVideoPlayer.startPlayLogic();
    }

    /**
     * videoPath is the template video file and is mixed with recordedPath. The seek bar values
     * become fractions, e.g. 70 gives 0.7 original and 0.3 dub. If either file is missing, nothing
     * is mixed.
     */
    private void mixAudio(String videoPath, String mixPath) {
        File video = new File(videoPath);
        File audio = new File(recordedPath);
        if (video.exists() && audio.exists()) {
            // The mixed file is written under mixPath, the template's cache folder, and the
            // reported outputPath becomes mixedVideoFile for preview.
            VideoAudioMixTools.audioMix(videoPath, recordedPath, originalVolume / 100f, dubVolume / 100f, mixPath, new VideoAudioMixTools.OnVideoAudioMixListener() {
                @Override
                public void onSuccess(int code, String message, String outputPath) {
                    mixedVideoFile = new File(outputPath);
                    dismissLoading();
                }
            });
        }
    }

    private void downloadAndMix(String url, String folder, String fileName) {
        // Keeps one folder per template number, so a template already on disk is reused across
        // takes and remixes.
        audioMixDir = new File(CommonConfig.getFilesAudioMixPath(), folder);
        if (!audioMixDir.exists()) {
            audioMixDir.mkdirs();
        }
        String format = FileUtil.getExtensionNameFromUrl(url);
        String videoPath = new File(audioMixDir, fileName).getAbsolutePath();
        // The cached file is the given name plus the URL's extension, and whether it exists
        // decides between mixing at once and downloading.
        templateVideoFile = new File(videoPath + "." + format);
        if (templateVideoFile.exists()) {
            mixAudio(templateVideoFile.getAbsolutePath(), audioMixDir.getAbsolutePath());
        } else {
            // The download target has no extension, so the mix uses whatever file path the
            // downloader reports. On error the loading dialog closes and a failure toast shows.
            Downloader.getInstance().download(url, videoPath, "", new DownloadCallbacks.DownloadResultCallback() {
                @Override
                public void onComplete(String url, String filepath) {
                    mixAudio(filepath, audioMixDir.getAbsolutePath());
                }

                @Override
                public void onError(String message) {
                    dismissLoading();
                    showToast("下载失败");
                }
            });
        }
    }

    /**
     * Wraps the caller's listener so recordedPath is set before it runs; takes are written to the
     * app's record folder.
     */
    private void startRecording(RecordResultCallback callback) {
        RecordManager.with(this)
                .setOutputDir(CommonConfig.getFilesRecordPath())
                .start(new RecordFinishListener() {
                    @Override
                    public void onRecordFinished(@NonNull String recordPath) {
                        recordedPath = recordPath;
                        callback.onRecordFinished(recordPath);
                    }
                });
    }

    /**
     * Clamps the original track to 1..100 so it never drops to zero: 0 gives 1/99, 70 gives 70/30,
     * and 100 gives 100/0.
     */
    private void updateVolume(int progress){
        originalVolume = progress;
        if (progress <= 0){
            originalVolume = 1;
        } else if (progress >= 100) {
            originalVolume = 100;
        }
        dubVolume = 100 - originalVolume;
        String value = String.format("原音%d / 配音%d", originalVolume, dubVolume);
        mixingValue.setText(value);
    }

    @Override
    protected void onDestroy() {
        // Releases the video player, any take playback and the recorder when the screen closes.
        super.onDestroy();
        if (mVideoPlayer != null) {
            mVideoPlayer.getCurrentPlayer().release();
        }
        AudioPlayer.stop();
        RecordManager.release();
    }
}
