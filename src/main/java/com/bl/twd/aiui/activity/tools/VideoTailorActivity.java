/*
 * Two seek bars share one listener, which keeps the start point below the end point and refreshes
 * both time labels. Bar positions are turned into milliseconds by scaling duration, which is read
 * when a video is picked. Picking also resets the range to the whole video. Cutting needs a picked
 * video and at least one second between the points, and then runs FfmpegConverter.cutVideo through
 * the base class's runFfmpegTool, passing the start as a seconds string and the length in seconds.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.manager.bean.LocalMusic;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;

import java.util.Locale;

/**
 * 视频剪辑：选一个视频，拖动起点和终点，截取中间一段保存到相册。
 */
public class VideoTailorActivity extends BaseMediaPickActivity {

    private final String title = "视频剪辑";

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
                    // Whichever bar moved is pushed back one step. Moving start onto an end at 40
                    // sets start to 39, and moving end onto a start at 40 sets end to 41, capped
                    // at the bar's max. These setProgress calls reach the listener with fromUser
                    // false, so the check does not run again.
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
        initPicker(SELECT_VIDEO, "存储权限用于选择视频素材");
        findViewById(R.id.m_start_tailor_tv).setOnClickListener(this::onTailorClick);
        // Before any video is picked, duration is 0, so both labels show a time of 0 ms.
        showRange();
        launchPicker();
    }

    @Override
    protected void onMediaPicked(Media media) {
        selectedMedia = media;
        // duration is read before the bars are reset and before showRange below, because both
        // times are derived from it.
        duration = FfmpegConverter.getDuration(selectedMedia.path);
        mVideoNameTv.setText(selectedMedia.name);
        Glide.with(this).load(selectedMedia.path).into(mCoverIv);
        mStartSb.setProgress(0);
        mEndSb.setProgress(mEndSb.getMax());
        showRange();
    }

    private long startMs() {
        // The multiplication happens before the division, in long arithmetic, so precision is
        // kept. For example, with a max of 100, a duration of 90000 ms and a progress of 25 give
        // 22500 ms.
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
        // The length is checked in milliseconds, so a range of 999 ms is rejected.
        if (end - start < 1000) {
            toast("剪辑时长不能少于1秒");
            return;
        }
        runFfmpegTool(title, "剪辑成功，已保存到相册", "视频剪辑失败", new FfmpegJob(selectedMedia.path, "Tailor", ".mp4") {
            @Override
            protected void start(String inPath, String outFile, ConvertCallback callback) {
                // Locale.US keeps a dot as the decimal separator. For example, a start of 22500 ms
                // becomes "22.500", and a 60000 ms range is passed as a length of 60.0.
                FfmpegConverter.cutVideo(inPath, String.format(Locale.US, "%.3f", start / 1000f),
                        (end - start) / 1000f, outFile, callback);
            }
        });
    }
}
