/*
 * Controls background music settings and hosts an OnlineMusicFragment in content_fl. The on/off
 * switch and the volume slider are both loaded from CommonSetting and written back to it. The
 * fragment type passed to start under "key" is forwarded to the fragment. The activity registers
 * on RxBus in initView and unregisters in onDestroy, and a "refresh" event of type "music" closes
 * it.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.fragment.OnlineMusicFragment;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.utils.CommonSetting;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

public class SelectBgmActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_bgm_iv)
    ImageView mBgmIv;
    @BindView(R.id.m_bgm_rl)
    RelativeLayout mBgmRl;
    @BindView(R.id.sb_speed)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;

    private FragmentTabAdapter pagerAdapter;
    /**
     * Mirrors the slider while it is dragged; it is stored only when the drag ends.
     */
    private int volume;
    /**
     * Read from the "key" extra and passed to OnlineMusicFragment.newInstance. It defaults to 0
     * when the extra is absent.
     */
    private int fragmentType;

    /**
     * The type travels under the "key" extra, which initView reads back.
     */
    public static void start(Context context, int fragmentType) {
        Intent intent = new Intent(context, SelectBgmActivity.class);
        intent.putExtra("key", fragmentType);
        context.startActivity(intent);
    }

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean isMusic = true;
    OnlineMusicFragment onlineMusicFragment;
    @Override
    protected void initView() {

        applyImmersionBar(mRootLl, false);
        mTitleTv.setText("背景音乐");
        // Registration has to be paired with the unregister in onDestroy so the bus drops this
        // instance once it is destroyed.
        RxBus.get().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            fragmentType = intent.getIntExtra("key", 0);
        }
        // isMusic starts as the stored flag, and the switch icon follows isMusic.
        isMusic = CommonSetting.instance().getIsBackgroundMusic();
        mBgmIv.setImageResource(isMusic ? R.mipmap.switch_on : R.mipmap.switch_off);
        // The slider is restored before its listener is attached, so this setProgress fires no
        // callback, and the label and volume are set by hand below.
        mSpeedSb.setProgress(CommonSetting.instance().getBackgroundMusicVolume());
        // Read back from the slider rather than the setting, because setProgress clamps to the
        // bar's range.
        volume = mSpeedSb.getProgress();
        mSpeedTv.setText("" + CommonSetting.instance().getBackgroundMusicVolume());
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The label follows every change, whether from the user or from code.
                volume = progress;
                mSpeedTv.setText("" + volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves once per drag, when the finger lifts. For example, dragging from 30
                // through 31 to 45 stores only 45.
                CommonSetting.instance().setBackgroundMusicVolume(volume);
            }
        });

        // A fragment already registered under this tag, for example after the activity is
        // recreated, is reused instead of building a second one. A reused fragment keeps the type
        // it was created with.
        FragmentManager fragmentManager = getSupportFragmentManager();
        onlineMusicFragment = (OnlineMusicFragment) fragmentManager.findFragmentByTag("OnlineMusicFragment");
        if (onlineMusicFragment == null) {
            onlineMusicFragment = OnlineMusicFragment.newInstance(fragmentType);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace uses the same tag that the lookup above uses, so later lookups find this
        // fragment.
        transaction.replace(R.id.content_fl, onlineMusicFragment, "OnlineMusicFragment");
        transaction.commit();

    }


    /**
     * Delivered on the main thread for the "refresh" tag; only type "music" closes the screen, and
     * other types are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        if (refreshEvent.type.equals("music")) {
            finish();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_bgm_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_bgm_iv:
                // Each tap flips the flag, updates the icon and saves immediately, so the icon and
                // the stored setting stay in step.
                isMusic = !isMusic;
                mBgmIv.setImageResource(isMusic ? R.mipmap.switch_on : R.mipmap.switch_off);
                CommonSetting.instance().setIsBackgroundMusic(isMusic);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_bgm;
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no bus event arrives during destruction.
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
