/*
 * Hosts the app's four-tab main screen (home, tools, work, mine) on a ViewPager whose pages cannot
 * be swiped, with icon buttons below it. initView runs once to build the pages and pick the
 * starting tab. It also runs a one-time activation, a daily reset of limits, a retention check and
 * setup of directories and accounts. Tab changes from taps, page selection, new intents and
 * "refresh" bus events all go through showView, so icons and the page stay in step. onResume
 * checks the version on every return to the foreground.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.baseutils.util.DateUtils;
import com.bl.baseutils.widget.NoSlideViewPager;
import com.bl.twd.AppConstants;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.ConfirmCallback;
import com.bl.twd.aiui.fragment.HomeJaneFragment;
import com.bl.twd.aiui.fragment.MineFragment;
import com.bl.twd.aiui.fragment.ToolsFragment2;
import com.bl.twd.aiui.fragment.WorkFragment;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.PayManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VersionChecker;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnAlertListener;
import com.xiaomi.gamecenter.appjoint.OnInitProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;
import logging.core.util.AppLogger;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements OnAlertListener {
    @BindView(R.id.viewpager)
    NoSlideViewPager mViewPager;
    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.tools_iv)
    ImageView mToolsIv;
    @BindView(R.id.tools_tv)
    TextView mToolsTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;

    ArrayList<Fragment> fragments = new ArrayList<>();
    private int currentIndex = 0;
    FragmentTabAdapter pagerAdapter;
    private long lastBackPressTime = 0;
    Handler handler = new Handler();
    /**
     * Index 0..3 must match the order in which initView adds fragments. Each icon shows its
     * checked image only when its index equals the argument, so exactly one icon is checked for
     * 0..3. The page switch is immediate, with no animation.
     */
    private void showView(int index) {
        LogUtils.saveDebugLog("showView:: " + index);
        this.currentIndex = index;
        mHomeIv.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        mToolsIv.setImageResource(index == 1 ? R.mipmap.icon_tools_checked : R.mipmap.icon_tools_unchecked);
        mWorkIv.setImageResource(index == 2 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);
        mMineIv.setImageResource(index == 3 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
        mViewPager.setCurrentItem(index, false);
    }

    VersionChecker versionChecker;

    /**
     * The cache directory is always created, but the external directory only when
     * MANAGE_EXTERNAL_STORAGE is granted. The "init_sdcard" event re-runs this so the external
     * directory can be made later. The getInstance calls set up the user and anchor singletons
     * before the account load runs.
     */
    private void initDirectories() {
        Utils.createCacheDirectory();
        if (PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            Utils.createDirectory();
        }
        UserManager.getInstance();
        AnchorManager.getInstance();
        AccountManager.getInstance(this).load("", null);
    }

    /**
     * Returns at once unless the channel is exactly "xiaomi2". setApplication is called before
     * Init. Any result code other than -2001 is logged as a failure. Default toasts and dialogs
     * are turned off, so SDK alerts reach only onAlert.
     */
    private void initMiSdk(){
        if (!"xiaomi2".equals(AppConstants.appChannel)){
            return;
        }
        MiCommplatform.setApplication(BaseApplication.getInstance());
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_XIAOMI_APP_ID");//设置appid
        appInfo.setAppKey("YOUR_XIAOMI_APP_KEY");//设置appkey

        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(int ret, @Nullable String msg) {
                if (ret != -2001) {
                    AppLogger.log("初始化失败(请检查是否已配计费):" + msg);
                } else {
                    AppLogger.log("初始化成功");
                }
            }
        });
        //禁止弹出默认的toast
        MiCommplatform.getInstance().setToastDisplay(false);
        //禁止弹出默认的对话框
        MiCommplatform.getInstance().setAlertDialogDisplay(false);
        //注册提示回调
        MiCommplatform.getInstance().setOnAlertListener(this);
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        initMiSdk();
        currentIndex = getIntent().getIntExtra("key", 0);
        LogUtils.saveDebugLog("initView:: " + currentIndex);
        fragments.add(new HomeJaneFragment());
        fragments.add(new ToolsFragment2());
        fragments.add(new WorkFragment());
        fragments.add(new MineFragment());
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (4) keeps every fragment alive, so switching tabs never
        // recreates one.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The first tab is shown before the listener is attached, so a swipe or a programmatic
        // change afterwards also updates the icons through onPageSelected.
        showView(currentIndex);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                showView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Activation runs only when the config folder is missing and the "active" flag is false.
        // The flag is saved before activate is called, so activate is not retried on later
        // launches, whatever its outcome.
        if (!FileUtil.isExistFolder(CommonConfig.getConfPath())) {
            boolean active = (boolean) SPUtils.get("active", false);
            if (!active) {
                SPUtils.put("active", true);
                PayManager.getInstance().activate(this);
            }
        }
        String isTodayFirst = CommonSetting.instance().getIsTodayFirst();
        // Seconds since the epoch are formatted as yyyy-MM-dd. The stored day is compared with
        // this date, so the reset below runs the first time the app opens on each new date.
        String today = DateUtils.format(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        if (!today.equals(isTodayFirst)) {
            SPUtils.put("ShowCoupou", false);
            SPUtils.put("vip_coupon", "");
            SPUtils.put("RemoveWatermark", 0);
            SPUtils.put("RemoveCopyExtraction", 0);
            SPUtils.put("TOOLS_RESTRICT", 0);
            CommonSetting.instance().setIsTodayFirst(today);
        }
        // A stored value of "0" only records today without calling handleRetain. Any other date
        // that is not today fills in the channel, if empty, before handleRetain, since that call
        // may depend on it.
        String retainTime = CommonSetting.instance().getIsRetainFirst();
        if (!today.equals(retainTime)) {
            if (!retainTime.equals("0")) {
                if (StringUtil.isEmpty(AppConstants.appChannel)) {
                    AppConstants.appChannel = Utils.getAppChannel();
                }
                PayManager.getInstance().handleRetain(this, today);
            } else {
                CommonSetting.instance().setIsRetainFirst(today);
            }
        }
        initDirectories();
        Utils.initAccessToken();
    }

    @Override
    public void onAlert(int ret, @Nullable String msg, @Nullable String extra) {
        AppLogger.log("返回代码:" + ret + "\n返回信息:" + msg + (TextUtils.isEmpty(extra) ? "" : ("|" + extra)));
    }

    /**
     * A first press, or one more than 2000 ms after the last, only shows a toast and records the
     * time. For example, presses at 1000 and 2500 ms are 1500 ms apart, so the activity finishes;
     * at 1000 and 3500 ms a second toast shows instead.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (lastBackPressTime == 0 || currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            ToastUtil.show(this, "再按一次退出程序");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the "index" extra, defaulting to tab 0, when an already running instance receives
        // a new intent.
        currentIndex = intent.getIntExtra("index", 0);
        showView(currentIndex);
        mViewPager.setCurrentItem(currentIndex, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Receives "refresh" bus events on the main thread. The "login" branch acts only if the user
     * is logged in, and it fills in the channel before PayManager.login. "HOME_INDEX" switches to
     * event.index.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent event) {
        String tag = event.tag;
        if (tag.equals("init_sdcard")) {
            initDirectories();
        } else if (tag.equals("login")) {
            if (UserManager.getInstance().loggedIn) {
                if (StringUtil.isEmpty(AppConstants.appChannel)) {
                    AppConstants.appChannel = Utils.getAppChannel();
                }
                PayManager.getInstance().login(this);
            }
        }
        else if (tag.equals("HOME_INDEX")) {
            showView(event.index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The version is checked on every resume. If it is invalid, the dialog's confirm button
        // ends the whole process and cancel does nothing. check(1) runs whether or not the dialog
        // was shown.
        versionChecker = new VersionChecker(this);
        if (!versionChecker.isVersionValid()) {
            ConfirmDialog.show(this, new ConfirmCallback.DialogCallback() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            }, getString(R.string.invalid_version));
        }
        versionChecker.check(1);
    }

    @OnClick({R.id.m_home_ll, R.id.works_ll, R.id.m_mine_ll, R.id.tools_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_home_ll:
                showView(0);
                onHomeClicked();
                break;
            case R.id.tools_ll:
                showView(1);
                break;
            case R.id.works_ll:
                showView(2);
                break;
            case R.id.m_mine_ll:
                showView(3);
                break;
        }
    }

    private void onHomeClicked() {
    }
}
