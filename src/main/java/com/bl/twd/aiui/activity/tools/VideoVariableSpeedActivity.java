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
 * 视频变速：选一个视频，拖动选择 0.5 到 2.0 倍速，画面和声音一起变速后保存到相册。
 */
public class VideoVariableSpeedActivity extends BaseActivity {

    private final String title = "视频变速";

    private ActivityResultLauncher<Intent> pickerLauncher;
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
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        findViewById(R.id.m_select_tv).setOnClickListener(v -> launchPicker());
        findViewById(R.id.m_start_speed_tv).setOnClickListener(this::onSpeedClick);
        showSpeed();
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
            }
        }
    }

    /**
     * 进度 0..150 对应 0.5..2.0 倍速，例如 50 为 1.0 倍。
     */
    private float speed() {
        return 0.5f + mSpeedSb.getProgress() / 100f;
    }

    private void showSpeed() {
        mSpeedTv.setText(String.format(Locale.US, "倍速：%.2fx", speed()));
    }

    private void onSpeedClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        final float speed = speed();
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserReady() {
                showLoading("请稍后...");
                String name = FileUtil.extractFileNameByPath(selectedMedia.path);
                String outFile = CommonConfig.getWorksPath() + name + "Speed" + DateUtils.getDateString() + ".mp4";
                FfmpegConverter.changeSpeed(selectedMedia.path, speed, outFile, new ConvertCallback() {
                    @Override
                    public void onSuccess(int action, String outputPath) {
                        dismissLoading();
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", title);
                        FileUtil.saveToMediaStore(new File(outputPath), VideoVariableSpeedActivity.this);
                        Utils.toolUsedSuccessfully();
                        toast("变速成功，已保存到相册");
                    }

                    @Override
                    public void onError(int action, String error) {
                        dismissLoading();
                        toast("视频变速失败");
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, error, title);
                    }
                });
            }
        });
    }
}
