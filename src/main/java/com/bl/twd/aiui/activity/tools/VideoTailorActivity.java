package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.baseutils.util.DateUtils;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.bean.LocalMusic;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 视频剪辑：选一个视频，拖动起点和终点，截取中间一段保存到相册。
 */
public class VideoTailorActivity extends BaseActivity {

    private final String title = "视频剪辑";

    private ActivityResultLauncher<Intent> pickerLauncher;
    private Media selectedMedia;
    /**
     * 视频时长（毫秒）
     */
    private long duration;

    private ImageView mCoverIv;
    private TextView mVideoNameTv;
    private TextView mStartTv;
    private TextView mEndTv;
    private SeekBar mStartSb;
    private SeekBar mEndSb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_tailor;
    }

    @Override
    protected void initView() {
        setTitleText(title);
        mCoverIv = findViewById(R.id.m_cover_iv);
        mVideoNameTv = findViewById(R.id.m_video_name_tv);
        mStartTv = findViewById(R.id.m_start_tv);
        mEndTv = findViewById(R.id.m_end_tv);
        mStartSb = findViewById(R.id.m_start_sb);
        mEndSb = findViewById(R.id.m_end_sb);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 起点不能越过终点
                if (fromUser && mStartSb.getProgress() >= mEndSb.getProgress()) {
                    if (seekBar == mStartSb) {
                        mStartSb.setProgress(Math.max(0, mEndSb.getProgress() - 1));
                    } else {
                        mEndSb.setProgress(Math.min(mEndSb.getMax(), mStartSb.getProgress() + 1));
                    }
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mStartSb.setOnSeekBarChangeListener(listener);
        mEndSb.setOnSeekBarChangeListener(listener);
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        findViewById(R.id.m_select_tv).setOnClickListener(v -> launchPicker());
        findViewById(R.id.m_start_tailor_tv).setOnClickListener(this::onTailorClick);
        showRange();
        launchPicker();
    }

    private void launchPicker() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> instructions = new ArrayList<>();
            instructions.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, instructions, permissions);
            return;
        }
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == 19901026 && result.getData() != null) {
            ArrayList<Media> medias = result.getData().getParcelableArrayListExtra("select_result");
            if (medias != null && !medias.isEmpty()) {
                selectedMedia = medias.get(0);
                duration = FfmpegConverter.getDuration(selectedMedia.path);
                mVideoNameTv.setText(selectedMedia.name);
                Glide.with(this).load(selectedMedia.path).into(mCoverIv);
                mStartSb.setProgress(0);
                mEndSb.setProgress(mEndSb.getMax());
                showRange();
            }
        }
    }

    private long startMs() {
        return duration * mStartSb.getProgress() / mStartSb.getMax();
    }

    private long endMs() {
        return duration * mEndSb.getProgress() / mEndSb.getMax();
    }

    private void showRange() {
        mStartTv.setText("起点：" + LocalMusic.formatTime(startMs()));
        mEndTv.setText("终点：" + LocalMusic.formatTime(endMs()));
    }

    private void onTailorClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        final long start = startMs();
        final long end = endMs();
        if (end - start < 1000) {
            toast("剪辑时长不能少于1秒");
            return;
        }
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserReady() {
                showLoading("请稍后...");
                String name = FileUtil.extractFileNameByPath(selectedMedia.path);
                String outFile = CommonConfig.getWorksPath() + name + "Tailor" + DateUtils.getDateString() + ".mp4";
                FfmpegConverter.cutVideo(selectedMedia.path, String.format(Locale.US, "%.3f", start / 1000f),
                        (end - start) / 1000f, outFile, new ConvertCallback() {
                            @Override
                            public void onSuccess(int action, String outputPath) {
                                dismissLoading();
                                UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", title);
                                FileUtil.saveToMediaStore(new File(outputPath), VideoTailorActivity.this);
                                Utils.toolUsedSuccessfully();
                                toast("剪辑成功，已保存到相册");
                            }

                            @Override
                            public void onError(int action, String error) {
                                dismissLoading();
                                toast("视频剪辑失败");
                                UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, error, title);
                            }
                        });
            }
        });
    }
}
