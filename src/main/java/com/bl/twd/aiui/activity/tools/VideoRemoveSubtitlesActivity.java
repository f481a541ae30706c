/*
 * Shows two sample videos in inline players and offers two entry points, one opening a video
 * selection screen and one opening the work list. initView registers the result launcher, then
 * configures each player through setupPlayer. The fullscreen callbacks record which player is in
 * fullscreen in currentPlayKey, and onBackPressed hands that key to BackPressHelper so that back
 * can be handled for a fullscreen player before the activity closes. onDestroy unregisters from
 * RxBus and then releases BackPressHelper.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.binding.ActivityVideoRemoveSubtitlesBinding;
import com.bl.twd.manager.BackPressHelper;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.video.MultiSampleVideo;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 视频去字幕
 */

public class VideoRemoveSubtitlesActivity extends BaseVBActivity<ActivityVideoRemoveSubtitlesBinding> {

    private static final String TAG = "VideoRemoveSubtitlesAct";

    private ImageView coverImage;

    /**
     * The string "null" marks that no player is in fullscreen; onQuitFullscreen sets it back to
     * this value, and it is the key BackPressHelper receives in that state.
     */
    private String currentPlayKey = "null";

    private ActivityResultLauncher<Intent> selectLauncher;

    MultiSampleVideo firstVideoPlayer;
    MultiSampleVideo secondVideoPlayer;

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.statusBar);

        setTitleText("视频去字幕");

        RxBus.get().register(this);

        firstVideoPlayer   = getBinding().videoPlayer;
        secondVideoPlayer   = getBinding().videoPlayer2;

        coverImage = new ImageView(this);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        firstVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        firstVideoPlayer.getBackButton().setVisibility(View.GONE);

        // AndroidX requires the launcher to be registered before the activity reaches STARTED, so
        // it is created here and not inside the click handler.
        selectLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onSelectResult
        );


        // Both players share TAG but get distinct play positions (0 and 1), so the pair tag plus
        // position tells them apart. Each URL is passed through EnvConfig.local before use.
        setupPlayer(firstVideoPlayer, 0, "https://cdn.example/wxapp/sample2.mp4");
        setupPlayer(secondVideoPlayer, 1, "https://cdn.example/wxapp/sample1.mp4");

        getBinding().uploadVideoText.setOnClickListener(this::onSelectVideoClick);
        getBinding().myWorkText.setOnClickListener(this::onOpenWorkList);
    }

    private void onSelectResult(ActivityResult activityResult) {
        //选择页返回的成功结果码
        if (activityResult.getResultCode() == 19901026) {
            finish();
        }
    }

    private void onOpenWorkList(View view) {
        Intent intent = new Intent(this, WorkListActivity.class);
        startActivity(intent);
    }

    private void onSelectVideoClick(View view) {
        Intent intent = new Intent(this, VideoRemoveSubtitlesSelectActivity.class);
        selectLauncher.launch(intent);
    }

    private void setupPlayer(MultiSampleVideo player, int position, String url) {
        url = EnvConfig.local(url);

        player.setPlayTag(TAG);
        player.setPlayPosition(position);

        // A player that is already playing is not set up again, so a repeat setup does not reset
        // its playback.
        if (!player.getCurrentPlayer().isInPlayingState()) {
            player.setUpLazy(url, false, null, null, null);
        }

        //隐藏title和返回键
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFullscreen(player);
            }
        });

        //是否根据重力自动旋转
        player.setRotateViewAuto(true);

        //全屏时锁定横屏
        player.setLockLand(true);

        //音频焦点冲突时是否释放
        player.setReleaseWhenLossAudio(false);

        //全屏动画
        player.setShowFullAnimation(false);
        player.setIsTouchWiget(true);
        player.setNeedLockFull(true);
        player.setNeedOrientationUtils(false);

        // The cover is loaded from the same resolved URL, with default_image as the placeholder.
        player.loadCoverImage(url, R.drawable.default_image);

        player.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                // The title comes from the first callback argument cast to String, and it is set
                // on getCurrentPlayer(), the player now in use in fullscreen.
                player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                // Stores this player's key so that onBackPressed can pass it to BackPressHelper
                // while fullscreen is open.
                currentPlayKey = player.getKey();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                currentPlayKey = "null";
            }
        });
    }

    private void startFullscreen(StandardGSYVideoPlayer player) {
        player.startWindowFullscreen(this, false, true);
    }

    @Override
    public void onBackPressed() {
        // A true result means BackPressHelper consumed the press, so the activity stays open.
        if (BackPressHelper.handleBackPress(this, currentPlayKey)) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
        // Runs after super.onDestroy, once RxBus is already unregistered.
        BackPressHelper.releaseAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
