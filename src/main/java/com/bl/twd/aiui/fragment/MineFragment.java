/*
 * Shows the "mine" tab: the user's name, ID, avatar, VIP expiry, ban label, coupon icon, remaining
 * video time and image quota, plus a fixed function menu. onCreateView binds the views, registers
 * for RxBus events and builds the menu, and onResume redraws the user block through
 * refreshUserInfo. RxBus "refresh" events are turned into handler messages that run one second
 * later, which show or hide a login dialog and redraw the user block. Server data comes from the
 * ban-status query and request "1180". Its results land in shared managers, SharedPreferences and
 * the static remainVideoDuration.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.baseutils.util.DateUtils;
import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.AppConstants;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.MemberPromptManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.BanStatusApi;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.ContactCustomerServiceActivity;
import com.bl.twd.aiui.activity.mine.FeedBackActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.mine.UserInfoActivity;
import com.bl.twd.aiui.adapter.recyclerview.MineFunctionsAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.manager.bean.BanInfo;
import com.bl.twd.network.bean.BanBean;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.MovieTextSampleResult;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.UserPolicyInfo;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.CountdownTimerWrapper;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.common.CommonSdk;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment implements OnLoginProcessListener {

    /**
     * Message codes handled by the handler. onRefresh posts each one with a one-second delay, and
     * onDestroy removes them all.
     */
    private static final int MSG_REFRESH_USER = 5;
    private static final int MSG_CREATE_DIRECTORY = 2;
    private static final int MSG_SHOW_LOGINING = 4;
    private static final int MSG_HIDE_LOGINING = 6;

    /**
     * Seconds-or-units value parsed from the "1180" response's able_remain_video_duration. It is
     * static and public, so other classes can read the last fetched value. It stays 0 until the
     * first successful response.
     */
    public static int remainVideoDuration = 0;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_ban_iv)
    TextView mBanTv;
    @BindView(R.id.video_time_tv)
    TextView mVideoTimeTv;
    @BindView(R.id.image_frequency_tv)
    TextView mImageFrequencyTv;
    @BindView(R.id.m_viptime_tv)
    TextView mVipTimeTv;

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.m_head_iv)
    CircleImageView mHeadIv;
    @BindView(R.id.iv_coupon)
    ImageView mIvCoupon;
    @BindView(R.id.refresh_vip_tv)
    TextView mRefreshVipTv;

    /**
     * Built once in setupRecyclerView over menuItems. The click listener reads items back through
     * this field rather than through its own adapter parameter.
     */
    private MineFunctionsAdapter adapter;
    /**
     * Filled once by initMenuItems. The id of each TextBean is what the click listener switches
     * on.
     */
    List<TextBean> menuItems = new ArrayList<>(); // 菜单列表
    /**
     * Created lazily on the first refresh click and reused by later clicks. The "refresh_vip" key
     * is passed to every startTimer call.
     */
    CountdownTimerWrapper refreshTimer;
    String vipStatus;
    /**
     * Set when the login dialog is shown and cleared when it is dismissed. Nothing else in this
     * class reads it.
     */
    private boolean isLoggingIn = false;
    /**
     * Exists only between MSG_SHOW_LOGINING and a later hide or refresh message. It is nulled on
     * dismissal, so the next show builds a new dialog.
     */
    LoadingDialog3 loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_USER: {
                    // A finished login also closes the "logging in" dialog before the user block
                    // is redrawn. The dialog is only touched if it is currently showing.
                    if (loadingDialog != null && loadingDialog.isShowing()) { // 正在显示中
                        loadingDialog.dismiss();
                        isLoggingIn = false;
                        loadingDialog = null;
                    }
                    refreshUserInfo();
                    break;
                }
                case MSG_CREATE_DIRECTORY: {
                    // For a "userinfo" event this arrives together with MSG_REFRESH_USER, so
                    // refreshUserInfo runs twice for that one event.
                    Utils.createDirectory();
                    refreshUserInfo();
                    break;
                }
                case MSG_SHOW_LOGINING: {
                    isLoggingIn = true;
                    // A fresh dialog is built only when none exists, and it cannot be dismissed by
                    // touching outside it. Repeated "logining" events call showLoading on the same
                    // dialog.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog3(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showLoading();
                    break;
                }
                case MSG_HIDE_LOGINING: {
                    if (loadingDialog != null && loadingDialog.isShowing()) { // 正在显示中
                        loadingDialog.dismiss();
                        isLoggingIn = false;
                        loadingDialog = null;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only ever hides the coupon icon; nothing here makes it visible. It is hidden when the user
     * is a VIP or is logged out. For a logged-in non-VIP it is hidden when the stored coupon has
     * expired. If the stored JSON is empty or parses to null, the icon is left as it is.
     */
    private void updateCouponVisibility() {
        // 无会员时
        if (!VipManager.getInstance().isVip() && UserManager.getInstance().isLoggedIn()) {
            String couponJson = (String) SPUtils.get("vip_coupon", "");
            if (StringUtil.isNotEmpty(couponJson)) {
                CouponInfos couponInfos = new Gson().fromJson(couponJson, CouponInfos.class);
                if (couponInfos == null) {
                    return;
                } else {
                    // A missing end time is treated as 0, which is always in the past, so such a
                    // coupon hides the icon.
                    if (StringUtil.isEmpty(couponInfos.end_time)) {
                        couponInfos.end_time = "0";
                    }
                    Long time = Long.parseLong(couponInfos.end_time);
                    // end_time is compared in seconds: current millis are divided by 1000 first.
                    // For example, end_time 1000 with a current time of 1100 s gives t = -100, so
                    // the icon is hidden.
                    Long t = time - (System.currentTimeMillis() / 1000);
                    if (t <= 0) {
                        mIvCoupon.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mIvCoupon.setVisibility(View.GONE);
        }
    }

    // 查询封禁状态
    private void fetchBanStatus() {
        // The server is asked only when member prompts are enabled. Otherwise the locally stored
        // ban record is left untouched.
        if (MemberPromptManager.getInstance().isEnabled()) {
            // 从服务器加载最新状态
            new BanStatusApi().queryBanStatus(new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    BanBean banBean = GsonUtils.jsonToBean(result, BanBean.class);
                    // Only the first user in the response is examined. An empty list leaves the
                    // local ban record as it is.
                    if (banBean.getUsers().isEmpty()) {
                        return;
                    }
                    BanBean.UsersDTO userBean = banBean.getUsers().get(0);
                    if ("0".equals(userBean.getStatus())) { // 状态正常
                        // A status of "0" removes the local ban entry for the current user ID.
                        // Other statuses do not add or change any entry here.
                        MemberPromptManager.getInstance().removeBan(UserManager.userId);
                    }
                }
            });
        }
    }

    private void initMenuItems() {
        // The fourth argument is the item id used by the click listener's switch. A new item needs
        // a matching case there, or a click on it does nothing.
        menuItems.add(new TextBean("会员充值", null, 0, R.mipmap.icon_mine_service_00));
        menuItems.add(new TextBean("消费记录", null, 1, R.mipmap.icon_mine_service_01));
        menuItems.add(new TextBean("联系客服", null, 2, R.mipmap.icon_mine_service_02));
        menuItems.add(new TextBean("关于我们", null, 3, R.mipmap.icon_mine_service_03));
        menuItems.add(new TextBean("我要投诉", null, 4, R.mipmap.icon_mine_service_04));
        menuItems.add(new TextBean("账户设置", null, 5, R.mipmap.icon_mine_service_05));
    }

    // 初始化菜单选项
    private void setupRecyclerView() {
        adapter = new MineFunctionsAdapter();
        adapter.setList(menuItems);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent();
                TextBean item = MineFragment.this.adapter.getItem(position);
                // Dispatches on the item's own id, not on its list position, so reordering
                // menuItems keeps each action tied to its label.
                switch (item.id) {
                    case 0: // 会员中心
                        Utils.goVipCenter(getActivity(), 0);
                        break;
                    case 1: // 消费记录
                        intent.setClass(getActivity(), BillsActivity.class);
                        startActivity(intent);
                        break;
                    case 2: { // 联系客服
                        // Customer service has three routes, checked in order. An enabled service
                        // link wins. Otherwise a logged-in user gets the contact screen, and a
                        // logged-out user is sent to login.
                        if (AppConfig.getInstance().isServiceLinkEnabled()) {
                            Utils.goService(0, requireActivity());
                        } else if (UserManager.getInstance().isLoggedIn()) {
                            Intent intent1 = new Intent(requireActivity(), ContactCustomerServiceActivity.class);
                            startActivity(intent1);
                        } else {
                            Utils.goLogin(requireActivity());
                        }
                        break;
                    }
                    case 3: // 关于我们
                        intent.setClass(getActivity(), AboutActivity.class);
                        startActivity(intent);
                        break;
                    case 4: // 我要投诉
                        intent.setClass(getActivity(), FeedBackActivity.class);
                        startActivity(intent);
                        break;
                    case 5: // 设置
                        intent.setClass(getActivity(), SetActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Called only from onCreateView after ButterKnife binding, because setupRecyclerView needs mRv
     * to be bound.
     */
    private void initData() {
        initMenuItems();
        setupRecyclerView();

        // 查询封禁状态
        fetchBanStatus();
    }

    @SuppressLint("SetTextI18n")
    private void refreshUserInfo() {
        updateCouponVisibility();
        // The current user ID and token are pushed into CommonSdk on every redraw. A failure there
        // is logged and does not stop the UI update.
        try {
            CommonSdk.getInstance().getUserConfig().setUserId(UserManager.getInstance().userId);
            CommonSdk.getInstance().getUserConfig().setUserToken(UserManager.getInstance().userToken);
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
        if (UserManager.getInstance().isLoggedIn()) {
            mRefreshVipTv.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(UserManager.getInstance().summary)) {
                // The summary falls back to the device ID when the user has none, the same value
                // used when logged out.
                BaseApplication.setSummary(Utils.getDeviceId(getActivity()));
            } else {
                BaseApplication.setSummary(UserManager.getInstance().summary);
            }
            // xiaomi2渠道登录
            if ("xiaomi2".equals(AppConstants.appChannel) && MiCommplatform.getInstance().getLoginInfo() == null) {
                try {
                    String userId = UserManager.getInstance().userId;
                    MiCommplatform.getInstance().miLogin(getActivity(), this, 0, "app", userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The display name is the first usable value of nickname, userName or account. A
            // nickname equal to the literal "null" is skipped. If all three are empty, mNameTv
            // keeps its previous text.
            if (StringUtil.isNotEmpty(UserManager.getInstance().nickname) && !UserManager.getInstance().nickname.equals("null")) {
                mNameTv.setText(UserManager.getInstance().nickname);
            } else if (StringUtil.isNotEmpty(UserManager.getInstance().userName)) {
                mNameTv.setText(UserManager.getInstance().userName);
            } else if (StringUtil.isNotEmpty(UserManager.getInstance().account)) {
                mNameTv.setText(UserManager.getInstance().account);
            }
            mUserinfoTv.setVisibility(View.VISIBLE);
            mUserinfoTv.setText(String.format("ID：%s", UserManager.getInstance().userId));
            // 显示封禁标签
            if (MemberPromptManager.getInstance().isEnabled()) {
                // A state of "1" shows the ban label and sets AppConstants.sdkReady to true. Any
                // other state, or no record at all, hides the label and sets it to false. When
                // prompts are disabled, neither is changed.
                BanInfo banInfo = MemberPromptManager.getInstance().getBanInfo(UserManager.getInstance().userId);
                if (banInfo != null) {
                    if (banInfo.state.equals("1")) {
                        AppConstants.sdkReady = true;
                        mBanTv.setVisibility(View.VISIBLE);
                    } else { // 正常
                        AppConstants.sdkReady = false;
                        mBanTv.setVisibility(View.GONE);
                    }
                } else {
                    AppConstants.sdkReady = false;
                    mBanTv.setVisibility(View.GONE);
                }
            }
            mVipTimeTv.setVisibility(View.VISIBLE);
            String headUrl = UserManager.getInstance().avatar;

            // The avatar is loaded only for a non-empty URL that is not the literal "null".
            // Otherwise the previously shown image stays.
            if (headUrl != null && !headUrl.isEmpty() && !headUrl.equals("null")) {
                ImageLoader.with(getActivity()).asBitmap().load(headUrl).into(mHeadIv);
            }
            vipStatus = CommonSetting.instance().getVipStatus();
            if (StringUtil.isEmpty(vipStatus)) {
                mVipTimeTv.setText("开通会员尊享高级特权");
            } else {
                if (vipStatus.equals("1")) {
                    String vipEndTime = CommonSetting.instance().getVipEndTime();
                    // The expiry text is updated only when the end time has at least 10
                    // characters. The first 4 characters are read as the year, and the first 10
                    // are displayed. A shorter value leaves the old text in place.
                    if (!StringUtil.isEmpty(vipEndTime) && vipEndTime.length() > 9) {
                        int year = Integer.parseInt(vipEndTime.substring(0, 4));
                        int currentYear = Integer.parseInt(DateUtils.formatSeconds(System.currentTimeMillis() / 1000 + "", "yyyy"));
                        // If the end year is more than 30 years past the current year, the
                        // lifetime label is shown instead of a date. A difference of 31 shows the
                        // lifetime label, and 30 shows the date.
                        if (year - currentYear > 30) {
                            mVipTimeTv.setText("终身会员");
                        } else {
                            mVipTimeTv.setText("会员到期时间:" + vipEndTime.substring(0, 10));
                        }
                    }
                } else {
                    mVipTimeTv.setText("开通会员尊享高级特权");
                }
            }
            fetchUserPolicy();
        } else { // 未登录
            mNameTv.setText("请登录");
            mUserinfoTv.setVisibility(View.GONE);
            mVipTimeTv.setVisibility(View.GONE);
            mBanTv.setVisibility(View.GONE);
            mRefreshVipTv.setVisibility(View.GONE);
            BaseApplication.setSummary(Utils.getDeviceId(getActivity()));
            mHeadIv.setImageResource(R.mipmap.icon_head_gray);
            mVideoTimeTv.setText("***");
            mImageFrequencyTv.setText("***");
        }
    }

    /**
     * 1180 获取用户政策信息
     */
    private void fetchUserPolicy() {
        // Request "1180" is sent with an empty parameter map serialised to JSON. Its response
        // fills the remaining video duration and image count.
        Map<String, String> param = new HashMap<>();

        HttpClient.request(requireActivity(), "1180", GsonUtils.beanToJson(param), new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                // The callback can arrive after the fragment's views are gone. With no bound
                // views, the response is dropped.
                if (mVideoTimeTv == null || mImageFrequencyTv == null)
                    return;
                BaseNetBean<UserPolicyInfo> baseNetBean = GsonUtils.buildGson().fromJson(body, new TypeToken<BaseNetBean<UserPolicyInfo>>() {
                }.getType());
                // The duration string is parsed to an int and kept in the static field. The text
                // shown comes separately from getRemainVideoDurationStr.
                remainVideoDuration = Integer.parseInt(baseNetBean.getData().getAble_remain_video_duration());
                mVideoTimeTv.setText(baseNetBean.getData().getRemainVideoDurationStr());
                // The remaining AI image count is shown with the "张" suffix, e.g. 3 becomes "3张".
                mImageFrequencyTv.setText(String.format("%s张", baseNetBean.getData().getRemainAiImgNum()));
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * 1132 获取影视文本示例列表
     */
    private void fetchMovieTextSample() {
        Map<String, String> param = new HashMap<>();
        param.put("title", "英");
        param.put("page", "1");

        HttpClient.request(requireActivity(), "1132", GsonUtils.beanToJson(param), new ApiCallback() {
            @Override
            public void onSuccess(String body) {
                MovieTextSampleResult result = GsonUtils.jsonToBean(body, MovieTextSampleResult.class);
            }
        });
    }

    @Override
    public void finishLoginProcess(int code, @Nullable MiAccountInfo miAccountInfo) {
        // Result of the Mi login started in refreshUserInfo. Code -3007 stores the Mi UID under
        // "xiaomi_uid" unless the activity is finishing. -4002 and every other code are only
        // logged.
        switch (code) {
            case -3007:
                if (!getActivity().isFinishing()) {
                    SPUtils.put("xiaomi_uid", miAccountInfo.getUid());
                }
                break;
            case -4002:
                AppLogger.log("参数错误");
                break;
            default:
                AppLogger.log("返回码:" + code);
                break;
        }
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. Views are then bound, and the bus is registered
        // before initData, so refresh events are received from creation onward.
        View v = inflater.inflate(R.layout.fragment_mine, null);
        ButterKnife.bind(this, v);
        RxBus.get().register(this);
        initData();
        return v;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreateView. Clearing all handler
        // messages stops delayed refreshes from touching views after destruction.
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives "refresh" bus events on the main thread. Each event type is turned into a handler
     * message posted one second later, and unknown types are ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("userinfo")) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000L); // 1秒后刷新
            handler.sendEmptyMessageDelayed(MSG_CREATE_DIRECTORY, 1000L);
        } else if (type.equals("logining")) { // 显示登录中
            handler.sendEmptyMessageDelayed(MSG_SHOW_LOGINING, 1000L);
        } else if (type.equals("login_complete")) { // 登录完成
            handler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000L);
        } else if (type.equals("hide_logining")) { // 隐藏登录中
            handler.sendEmptyMessageDelayed(MSG_HIDE_LOGINING, 1000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment redraws the user block, which also repeats the "1180"
        // request for logged-in users.
        refreshUserInfo();
    }

    @OnClick({
            R.id.m_charge_iv,
            R.id.refresh_vip_tv,
            R.id.iv_coupon,
            R.id.m_userinfo_ll
    })
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // The charge icon and the coupon icon both open the VIP center with argument 0, the same
        // as the first menu item.
        switch (view.getId()) {
            case R.id.m_charge_iv: // 开通会员
            case R.id.iv_coupon: // 优惠券
                Utils.goVipCenter(getActivity(), 0);
                break;
            case R.id.m_userinfo_ll: // 用户信息
                if (UserManager.getInstance().isLoggedIn()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case R.id.refresh_vip_tv: // 刷新会员
                // The button is disabled and a 10-second countdown ticking each second is started.
                // The label shows the seconds left (e.g. 10000 ms gives "(10s)"), and the button
                // is re-enabled only when the countdown ends.
                mRefreshVipTv.setClickable(false);
                if (refreshTimer == null) {
                    refreshTimer = new CountdownTimerWrapper(10 * 1000L, 1000L);
                }
                refreshTimer.startTimer(new CountdownTimerWrapper.CountdownListener() {
                    @Override
                    public void onProgress(long millisUntilFinished) {
                        mRefreshVipTv.setText("已刷新" + "(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onCountdownEnd() {
                        mRefreshVipTv.setText("刷新会员");
                        mRefreshVipTv.setClickable(true);
                    }
                }, "refresh_vip");

                // While the countdown runs, the ban status, the account and the user policy are
                // all re-fetched. The coin count is then logged.
                fetchBanStatus();
                AccountManager.getInstance(requireActivity()).refresh("", null);
                fetchUserPolicy();
                AppLogger.log("coins = " + UserManager.getInstance().getCoins());
                break;
        }
    }
}
