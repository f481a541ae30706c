package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

/**
 * 音频提取：选一个视频，把其中的声音提取为 mp3，保存到系统音乐目录。
 */
public class VideoAudioExtractionActivity extends BaseActivity {

    private final String title = "音频提取";

    private ActivityResultLauncher<Intent> pickerLauncher;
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
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        findViewById(R.id.m_select_tv).setOnClickListener(v -> launchPicker());
        findViewById(R.id.m_start_extract_tv).setOnClickListener(this::onExtractClick);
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
                mVideoNameTv.setText(selectedMedia.name);
                Glide.with(this).load(selectedMedia.path).into(mCoverIv);
                mResultTv.setText("");
            }
        }
    }

    private void onExtractClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserReady() {
                showLoading("请稍后...");
                String name = FileUtil.extractFileNameByPath(selectedMedia.path);
                String outFile = CommonConfig.getWorksPath() + name + DateUtils.getDateString() + ".mp3";
                FfmpegConverter.convertToMp3(selectedMedia.path, outFile, new ConvertCallback() {
                    @Override
                    public void onSuccess(int action, String outputPath) {
                        dismissLoading();
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", title);
                        FileUtil.saveToMediaStore(VideoAudioExtractionActivity.this, outputPath, "audio/mpeg");
                        Utils.toolUsedSuccessfully();
                        mResultTv.setText("音频已保存：" + outputPath);
                        toast("音频提取成功");
                    }

                    @Override
                    public void onError(int action, String error) {
                        dismissLoading();
                        toast("音频提取失败");
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, error, title);
                    }
                });
            }
        });
    }
}
