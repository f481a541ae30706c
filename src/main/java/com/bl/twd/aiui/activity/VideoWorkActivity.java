/*
 * Shows one finished cloud work that is passed in through the intent, and lets the user play it or
 * save it. start stores the WorkTaskBean3 under "key". initView reads it back, finishes at once if
 * it is absent, and fills in the title, name, time and cover. play swaps the cover for the
 * VideoView and streams the result address. save requires membership, downloads that same address
 * into the works folder and adds the file to the media store. onDestroy stops any playback that is
 * still running.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bl.twd.R;
import com.bl.twd.manager.DownloadCallbacks;
import com.bl.twd.manager.Downloader;
import com.bl.twd.manager.VipManager;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 已生成的云端作品：显示封面、名称和时间，可播放视频（result），或下载后保存到相册。
 */
public class VideoWorkActivity extends BaseActivity {

    private WorkTaskBean3 workTask;
    private ImageView mCoverIv;
    private VideoView mVideoVv;

    public static void start(Context context, WorkTaskBean3 workTask) {
        Intent intent = new Intent(context, VideoWorkActivity.class);
        intent.putExtra("key", workTask);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_work;
    }

    @Override
    protected void initView() {
        // The key "key" must match the one used in start. Returning right after finish keeps the
        // rest of initView from using a null workTask.
        workTask = (WorkTaskBean3) getIntent().getSerializableExtra("key");
        if (workTask == null) {
            toast("数据异常");
            finish();
            return;
        }
        setTitleText(workTask.getTaskName());
        mCoverIv = findViewById(R.id.m_cover_iv);
        mVideoVv = findViewById(R.id.m_video_vv);
        ((TextView) findViewById(R.id.m_name_tv)).setText(workTask.getTaskName());
        ((TextView) findViewById(R.id.m_time_tv)).setText(workTask.getCreateTime());
        // Without a cover URL the ImageView keeps whatever the layout gives it.
        if (StringUtil.isNotEmpty(workTask.getCoverUrl())) {
            Glide.with(this).load(workTask.getCoverUrl()).into(mCoverIv);
        }
        findViewById(R.id.m_play_tv).setOnClickListener(v -> play());
        findViewById(R.id.m_save_tv).setOnClickListener(v -> save());
    }

    private void play() {
        // The same empty-result check guards both play and save, so neither hands an empty address
        // to the player or the downloader.
        if (StringUtil.isEmpty(workTask.getResult())) {
            toast("视频地址为空");
            return;
        }
        mCoverIv.setVisibility(View.GONE);
        mVideoVv.setVisibility(View.VISIBLE);
        mVideoVv.setMediaController(new MediaController(this));
        mVideoVv.setVideoPath(workTask.getResult());
        mVideoVv.start();
    }

    private void save() {
        // 导出作品需要会员，与视频工具的作品导出相同
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            return;
        }
        if (StringUtil.isEmpty(workTask.getResult())) {
            toast("视频地址为空");
            return;
        }
        showLoading("下载中...");
        // The file name depends only on the task id. For example, id 42 gives "work_42.mp4", so
        // saving the same work again targets the same file name in the works folder.
        String name = "work_" + workTask.getId() + ".mp4";
        Downloader.getInstance().download(workTask.getResult(), CommonConfig.getWorksPath(), name, new DownloadCallbacks.DownloadResultCallback() {
            @Override
            public void onSuccess(String path) {
                // Both callbacks dismiss the loading dialog first, so it does not stay up after
                // either outcome.
                dismissLoading();
                FileUtil.saveToMediaStore(new File(path), VideoWorkActivity.this);
                toast("已保存到相册");
            }

            @Override
            public void onError(String info) {
                dismissLoading();
                toast("下载失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mVideoVv is still null if initView finished early because the task data was missing.
        if (mVideoVv != null) {
            mVideoVv.stopPlayback();
        }
        super.onDestroy();
    }
}
