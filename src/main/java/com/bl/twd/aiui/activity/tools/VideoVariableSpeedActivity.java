/*
 * The speed bar's position maps linearly to a playback rate, which a label shows after every
 * change. The rate is read once when the button is pressed and captured for the job, so moving the
 * bar afterwards does not change a running conversion. Picking a video shows its name and cover,
 * and pressing the button before a pick only shows a toast. The job calls
 * FfmpegConverter.changeSpeed through the base class's runFfmpegTool.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;

import java.util.Locale;

/**
 * 视频变速：选一个视频，拖动选择 0.5 到 2.0 倍速，画面和声音一起变速后保存到相册。
 */
public class VideoVariableSpeedActivity extends BaseMediaPickActivity {

    private final String title = "视频变速";

    private Media selectedMedia;

    private ImageView mCoverIv;
    private TextView mVideoNameTv;
    private TextView mSpeedTv;
    private SeekBar mSpeedSb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_variable_speed;
    }

    @Override
    protected void initView() {
        setTitleText(title);
        mCoverIv = findViewById(R.id.m_cover_iv);
        mVideoNameTv = findViewById(R.id.m_video_name_tv);
        mSpeedTv = findViewById(R.id.m_speed_tv);
        mSpeedSb = findViewById(R.id.m_speed_sb);
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showSpeed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 默认 1.0 倍
        mSpeedSb.setProgress(50);
        initPicker(SELECT_VIDEO, "存储权限用于选择视频素材");
        findViewById(R.id.m_start_speed_tv).setOnClickListener(this::onSpeedClick);
        // showSpeed is also called directly here, because setProgress(50) does not reach the
        // listener when the bar is already at 50.
        showSpeed();
        launchPicker();
    }

    @Override
    protected void onMediaPicked(Media media) {
        selectedMedia = media;
        mVideoNameTv.setText(selectedMedia.name);
        Glide.with(this).load(selectedMedia.path).into(mCoverIv);
    }

    /**
     * 进度 0..150 对应 0.5..2.0 倍速，例如 50 为 1.0 倍。
     */
    private float speed() {
        // For example, progress 150 gives 0.5 + 1.5 = 2.0, and progress 0 gives 0.5.
        return 0.5f + mSpeedSb.getProgress() / 100f;
    }

    private void showSpeed() {
        // Locale.US keeps a dot as the decimal separator, so a rate of 1.0 shows as "1.00x".
        mSpeedTv.setText(String.format(Locale.US, "倍速：%.2fx", speed()));
    }

    private void onSpeedClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        // Captured before the job is created, so later bar moves do not change the speed the job
        // uses.
        final float speed = speed();
        runFfmpegTool(title, "变速成功，已保存到相册", "视频变速失败", new FfmpegJob(selectedMedia.path, "Speed", ".mp4") {
            @Override
            protected void start(String inPath, String outFile, ConvertCallback callback) {
                FfmpegConverter.changeSpeed(inPath, speed, outFile, callback);
            }
        });
    }
}
