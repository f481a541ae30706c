/*
 * Lets the user pick a video, extracts its sound to an mp3 with FfmpegConverter.convertToMp3,
 * saves the output to the media store as audio/mpeg, and then shows the output path. Picking a
 * video keeps it in selectedMedia and clears the previous result text. Pressing extract before any
 * pick only shows a toast. The job goes to the base class's runFfmpegTool along with the title and
 * the success and failure messages, and its three overridden hooks supply the conversion, the save
 * and the display of the result.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.utils.FileUtil;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;

/**
 * 音频提取：选一个视频，把其中的声音提取为 mp3，保存到系统音乐目录。
 */
public class VideoAudioExtractionActivity extends BaseMediaPickActivity {

    /**
     * title is used both as the screen title and as the first argument to runFfmpegTool.
     */
    private final String title = "音频提取";

    private Media selectedMedia;

    private ImageView mCoverIv;
    private TextView mVideoNameTv;
    private TextView mResultTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_audio_extraction;
    }

    @Override
    protected void initView() {
        setTitleText(title);
        mCoverIv = findViewById(R.id.m_cover_iv);
        mVideoNameTv = findViewById(R.id.m_video_name_tv);
        mResultTv = findViewById(R.id.m_result_tv);
        initPicker(SELECT_VIDEO, "存储权限用于选择视频素材");
        findViewById(R.id.m_start_extract_tv).setOnClickListener(this::onExtractClick);
        launchPicker();
    }

    @Override
    protected void onMediaPicked(Media media) {
        selectedMedia = media;
        mVideoNameTv.setText(selectedMedia.name);
        Glide.with(this).load(selectedMedia.path).into(mCoverIv);
        // Clears the path from an earlier extraction so it does not appear next to a newly picked
        // video.
        mResultTv.setText("");
    }

    private void onExtractClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        // FfmpegJob receives the input path, an empty second argument and the .mp3 extension.
        runFfmpegTool(title, "音频提取成功", "音频提取失败", new FfmpegJob(selectedMedia.path, "", ".mp3") {
            @Override
            protected void start(String inPath, String outFile, ConvertCallback callback) {
                FfmpegConverter.convertToMp3(inPath, outFile, callback);
            }

            @Override
            protected void save(String outputPath) {
                FileUtil.saveToMediaStore(VideoAudioExtractionActivity.this, outputPath, "audio/mpeg");
            }

            @Override
            protected void onSaved(String outputPath) {
                mResultTv.setText("音频已保存：" + outputPath);
            }
        });
    }
}
