/*
 * Runs the About screen: it shows the app version and routes each tapped row to a web help page,
 * another screen, or a toast. Three quick taps on the logo toast the distribution channel. The tap
 * detector keeps its rolling timestamps in mHints across clicks. A separate set of helpers picks
 * an installed app store, by channel and then by a fixed fallback order, and opens this app's
 * listing there. Every store choice is made through isPackageInstalled and carried out by
 * launchMarketDetail.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.AppConstants;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.LogActivity;
import com.bl.twd.aiui.activity.personal.PersonalActivity;
import com.bl.twd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_version_ll)
    LinearLayout mVersionLl;
    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;
    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;

    final int tapCount = 3;//次数
    /**
     * Times of the last three logo taps from SystemClock.uptimeMillis, oldest first; a zero slot
     * means there has been no tap yet or the array was just reset.
     */
    long[] mHints = new long[3];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Sets the title, applies the status bar setup to the root layout and shows the version from
     * Utils.getVersionName; the log row is made visible here.
     */
    @Override
    protected void initView() {
        mTitleTv.setText("关于");
        Utils.setStatusBar(AboutActivity.this, mRootLl);
        mVersionNumTv.setText("版本号：" + Utils.getVersionName());
        mLogLl.setVisibility(View.VISIBLE);
    }

    /**
     * ButterKnife routes clicks on every listed view id to this method, which dispatches on the
     * id; an id missing from the annotation never reaches the switch.
     */
    @OnClick({R.id.m_back_iv, R.id.m_share_sdk_ll, R.id.m_user_statement_ll,
            R.id.m_personal_ll, R.id.m_eva_ll, R.id.m_privacy_ll,
            R.id.m_publicity_ll, R.id.m_contact_ll, R.id.m_version_ll, R.id.icp_tv, R.id.m_log_ll,
            R.id.logo})
    public void onViewClicked(View view) {
        int count = 3;//次数
        long duration = 1000;//毫秒值 一秒之内完成count次连续点击
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_share_sdk_ll:
                HelpActivity.start(this, "第三方SDK共享清单", "https://www.dubbing-app.example/app/default/privacy/sdk_shareinfo.html");
                break;
            case R.id.m_user_statement_ll:
                HelpActivity.start(AboutActivity.this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.m_personal_ll:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.m_eva_ll:
                startActivity(new Intent(this, EvaActivity.class));
                break;
            case R.id.m_privacy_ll:
                HelpActivity.start(AboutActivity.this, getString(R.string.app_name)+"隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.m_publicity_ll:
                startActivity(new Intent(this, PublicityActivity.class));
                break;
            case R.id.m_contact_ll:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.m_version_ll:
                // No update check is made; this branch only shows a fixed message.
                ToastUtil.show(this, "已是最新版!");
               break;
            case R.id.icp_tv:
               HelpActivity.start(AboutActivity.this, "ICP备案", "https://beian.miit.gov.cn/#");
               break;
            case R.id.m_log_ll:
               startActivity(new Intent(this, LogActivity.class));
               break;
            // Each logo tap is one sample for the rapid-tap detector; the toast appears only once
            // three taps fall within one second.
            case R.id.logo:
                handleRapidTaps(count, duration);
                break;
        }
    }

    /**
     * Picks a store package from AppConstants.appChannel, which must be non-null because equals is
     * called on it. For a known channel it opens that channel's store if installed, otherwise it
     * defers to openFallbackMarket. For any other channel it tries four general stores in order
     * and then the fallback.
     */
    private void openAppMarket() {
        if (AppConstants.appChannel.equals("baidu")) {
            //百度
            if (isPackageInstalled(this, "com.baidu.appsearch")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.baidu.appsearch");
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.appChannel.equals("huawei")) {
            // 华为手机打开华为商店
            if (isPackageInstalled(this, "com.huawei.appmarket")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.huawei.appmarket");
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.appChannel.equals("oppo")) {
            //oppo手机打开oppo商店
            if (isPackageInstalled(this, "com.oppo.market")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.oppo.market");
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.appChannel.equals("vivo")) {
            //vivo手机打开vivo商店
            if (isPackageInstalled(this, "com.bbk.appstore")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.bbk.appstore");
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.appChannel.equals("xiaomi")) {
            //小米手机打开小米商店
            if (isPackageInstalled(this, "com.xiaomi.market")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.xiaomi.market");
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.appChannel.equals("sanxing")) {
            //三星手机打开三星商店
            if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.sec.android.app.samsungapps");
            } else {
                openFallbackMarket();
            }
        } else if (AppConstants.appChannel.equals("s360")) {
            //360手机打开360商店
            if (isPackageInstalled(this, "com.qihoo.appstore")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.qihoo.appstore");
            } else {
                openFallbackMarket();
            }
        }else if (AppConstants.appChannel.equals("yingyongbao")) {
            //腾讯应用宝
            if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.tencent.android.qqdownloader");
            } else {
                openFallbackMarket();
            }
        }else{
            // Unknown channel: the first installed store in this order wins, so several installed
            // stores still give exactly one launch.
            if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
                // 豌豆荚
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.wandoujia.phoenix2");
            } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
                // 淘宝手机助手
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.taobao.appcenter");
            } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {
                // 安卓市场
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.hiapk.marketpho");
            } else if (isPackageInstalled(this, "cn.goapk.market")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "cn.goapk.market");
            } else {
                openFallbackMarket();
            }
        }

    }
    public static void launchMarketDetail(Context context, String packageName, String marketPackage) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries stores in a fixed priority order and launches only the first one installed; if none of
     * the listed packages is present, nothing happens and no message is shown. Each check re-reads
     * the full installed-package list.
     */
    private void openFallbackMarket() {
        if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
            // 应用宝
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.tencent.android.qqdownloader");
        } else if (isPackageInstalled(this, "com.huawei.appmarket")) {
            // 华为手机打开华为商店
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.huawei.appmarket");
        } else if (isPackageInstalled(this, "com.bbk.appstore")) {
            // vivo手机打开vivo商店
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.bbk.appstore");
        } else if (isPackageInstalled(this, "com.oppo.market")) {
            // oppo手机打开oppo商店
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.oppo.market");
        } else if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
            // 三星手机打开三星商店
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.sec.android.app.samsungapps");
        } else if (isPackageInstalled(this, "com.xiaomi.market")) {
            //小米手机打开小米商店
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.xiaomi.market");
        } else if (isPackageInstalled(this, "com.qihoo.appstore")) {
            //360手机打开360商店
            launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.qihoo.appstore");
        } else  {
            // Last resort: general stores, then the remaining store package at the very end.
            if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
                // 豌豆荚
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.wandoujia.phoenix2");
            } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
                // 淘宝手机助手
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.taobao.appcenter");
            } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {
                // 安卓市场
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.hiapk.marketpho");
            } else if (isPackageInstalled(this, "cn.goapk.market")) {
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "cn.goapk.market");
            }else if (isPackageInstalled(this, "com.baidu.appsearch")) {
                // 百度
                launchMarketDetail(AboutActivity.this, "com.bl.twd", "com.baidu.appsearch");
            }
        }
    }

    /**
     * Rolling window of mHints.length taps. Each call shifts the array left one slot and stores
     * the current time in the last slot. It fires when the oldest stored tap is no older than
     * duration. Example with duration 1000: taps at 5000, 5400 and 5900 give [5000, 5400, 5900],
     * and 5000 >= 5900 - 1000, so it fires. Taps at 5000, 5400 and 6100 fail, because 5000 < 5100.
     */
    private void handleRapidTaps(int count, long duration) {
        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
        // A zero slot only passes while uptime is below duration, so in practice fewer than three
        // recorded taps never trigger.
        if (mHints[0] >= SystemClock.uptimeMillis() - duration) {
            // Clearing to zeros forces three fresh taps before the next trigger; a fourth quick
            // tap cannot fire again at once. The new length is count, so count sets the window
            // size from here on.
            mHints = new long[count];// 重新初始化
            // 处理连续点击事件。。
            Toast.makeText(this, Utils.getAppChannel(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断手机是否安装了某个应用
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 返回判断结果
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // 1.获取手机内安装的app
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic PackageInfo only; the match is an exact, case-sensitive package
        // name.
        List<PackageInfo> installed = packageManager.getInstalledPackages(0);
        List<String> name = new ArrayList<String>();
        // A null list leaves name empty, so the method returns false rather than throwing.
        if (installed != null) {
            for (int i = 0; i < installed.size(); i++) {
                name.add(installed.get(i).packageName);
            }
        }
        // 2.判断app是否安装
        return name.contains(packageName);
    }

}
