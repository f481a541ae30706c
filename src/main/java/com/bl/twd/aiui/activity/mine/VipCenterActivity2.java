/*
 * Drives the membership purchase screen: initView requests the charge items, falling back to an
 * encrypted local file on failure, then posts message 1000 to the main-thread handler. The handler
 * splits the items into membership and type "7" lists, builds one or two pager pages and checks a
 * cached or fetched coupon. Payment starts from a pay-method dialog; on the "xiaomi2" channel a
 * server order is created, passed back through the handler and launched with MiCommplatform, whose
 * finishPayProcess result may start a delayed order-status poll. The payPrice, originalPrice and
 * productId fields are shared state written by the coupon dialog or setPrice and read by startPay
 * and createOrder.
 */
package com.bl.twd.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bl.twd.AppConstants;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.TitleNavigatorAdapter;
import com.bl.twd.aiui.adapter.VipTabNavigatorAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog2;
import com.bl.twd.aiui.dialog.CouponDialog;
import com.bl.twd.aiui.dialog.EquityDialog;
import com.bl.twd.aiui.dialog.PayDialog;
import com.bl.twd.aiui.dialog.ShowVipXieyiDialog;
import com.bl.twd.aiui.fragment.PayVipFragment;
import com.bl.twd.aiui.fragment.VipRefuelPayFragment;
import com.bl.twd.binding.ActivityVipCenter2Binding;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.net.ChargeListRequest;
import com.bl.twd.net.CouponRequest;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.PayManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.api.pay.AliPayHelper;
import com.bl.twd.api.pay.WxPayManager;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.MyCommonNavigator;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import logging.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPayProcessListener so that the MiCommplatform SDK reports each payment result to
 * finishPayProcess.
 */
public class VipCenterActivity2 extends BaseVBActivity<ActivityVipCenter2Binding> implements OnPayProcessListener {
    LinearLayout rootLayout;
    String originalPrice;
    ViewPager viewPager;
    PayVipFragment vipFragment;
    TextView titleText;
    ConvenientBanner banner;
    /**
     * Builds a new EquityDialog on every click, unlike showEquityDialog, which reuses one cached
     * instance.
     */
    ClickableSpan equitySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            Dialog dialog = new EquityDialog(VipCenterActivity2.this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            // Opens HelpActivity with a fixed title and the terms URL supplied by Utils.
            HelpActivity.start(VipCenterActivity2.this, "用户服务条款", Utils.getUserStatementUrl());
        }
    };
    MagicIndicator magicIndicator;
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            // The title is built from the app_name string resource plus a fixed suffix, so it
            // follows the app name.
            HelpActivity.start(VipCenterActivity2.this,
                    VipCenterActivity2.this.getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        }
    };
    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            // Unlike the other agreement spans, this one passes a fixed address instead of asking
            // Utils for it.
            HelpActivity.start(VipCenterActivity2.this, "会员协议",
                    "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例公司&c=示例信息科技有限公司&type=tw");
        }
    };
    CouponInfos coupon;
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            // Shows a fixed legal text; the confirm button is given a null listener, so tapping it
            // only closes the dialog.
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(VipCenterActivity2.this);
            confirmDialog.setTitleText("消费者权益保护法");
            confirmDialog.setContentText("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            confirmDialog.setConfirmButton("知道了", R.drawable.bg_tip, R.color.white, null);
            confirmDialog.show();
        }
    };
    /**
     * Becomes true after the agreement dialog is confirmed once, so later coupon confirmations go
     * straight to showPayMethodDialog. It is kept only in memory and starts false in each new
     * activity instance.
     */
    boolean agreementAccepted = false;
    private EquityDialog equityDialog;
    /**
     * Written by createOrder from the server's out_trade_no and read by queryOrderStatus when it
     * polls.
     */
    String orderNo;
    String orderType;
    FragmentTabAdapter pagerAdapter;
    String productId;
    /**
     * Replaced as a whole by either loadChargeList callback before message 1000 is posted.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();
    /**
     * These two final lists are cleared and refilled by splitChargeList and handed to the page
     * fragments in setupPages.
     */
    private final List<ChargeInfo> vipChargeInfos = new ArrayList<>();
    private final List<ChargeInfo> boostChargeInfos = new ArrayList<>();
    /**
     * True when a cached coupon has not expired. handleExit also sets it to true on the first back
     * press, so a second press always finishes.
     */
    boolean couponValid = false;
    int initialPage = 0;
    private final int alipayWhat = 2;
    private final int wxPayWhat = 3;
    String payPrice;
    private final int queryWhat = 4;
    /**
     * paying blocks a second order while one is in progress: createOrder sets it and
     * finishPayProcess clears it.
     */
    boolean needNotify = false, paying = false;
    ArrayList<Fragment> fragments = new ArrayList<>();
    VipRefuelPayFragment boostFragment;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops any message that arrives while the activity is finishing, so no pages or
            // dialogs are built on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    // The order matters: the split fills the lists the fragments are built from,
                    // and setupPages must create vipFragment before checkCoupon can show a coupon
                    // on it.
                    splitChargeList(chargeList);
                    setupPages();
                    checkCoupon();
                    break;
                case alipayWhat:
                    // msg.obj is the MiBuyInfo that createOrder built; only the pay type string
                    // differs between this case and the next.
                    MiBuyInfo alipayInfo = (MiBuyInfo) msg.obj;
                    launchMiPay(alipayInfo, "ALIPAY");
                    break;
                case wxPayWhat:
                    MiBuyInfo wxayInfo = (MiBuyInfo) msg.obj;
                    launchMiPay(wxayInfo, "WXWAP");
                    break;
                case queryWhat:
                    // Scheduled by finishPayProcess, and scheduled again when a poll reply can't
                    // be parsed.
                    queryOrderStatus();
                    break;
            }
        }
    };

    /**
     * Page 0 is always the membership page. Page 1 exists only when refuel is enabled, which keeps
     * the pages in line with the titles in setupIndicator.
     */
    private void setupPages() {
        fragments.add(vipFragment = PayVipFragment.newInstance(vipChargeInfos));
        if (VipManager.getInstance().isRefuelEnabled())
            fragments.add(boostFragment = VipRefuelPayFragment.newInstance(boostChargeInfos));
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        // Sets the offscreen limit to the page count so that no page is destroyed while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(initialPage);
    }


    /**
     * payMethod is the PayDialog position: 1 means WeChat and any other value means Alipay. Only a
     * tip-dialog choice of position 1 goes on to pay. payPrice and originalPrice must already hold
     * numeric strings, because they are parsed here.
     */
    private void startPay(int payMethod) {
        if ("xiaomi2".equals(AppConstants.appChannel)) {
            Utils.showPayTip(this, payMethod, new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        // The channel SDK's login info must exist before an order is created;
                        // otherwise the user is only asked to log in again.
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            createOrder(payMethod, payPrice, needNotify, productId);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(this, payMethod, new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        if (payMethod == 1) {
                            WxPayManager.getInstance(VipCenterActivity2.this).pay(productId, "1", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), 1, VipCenterActivity2.this);//微信支付
                        } else {
                            AliPayHelper.getInstance(VipCenterActivity2.this).pay(productId, "2", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), 1, VipCenterActivity2.this);//支付宝支付
                        }
                    }
                }
            });

        }
    }


    private void checkCoupon() {
        // The cached coupon is JSON stored under "vip_coupon"; a missing entry, an unparsable one
        // or an expired one leads to a fresh loadCoupon.
        String json = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(json)) {
            couponValid = false;
            loadCoupon();
        } else {
            Gson gson = new Gson();
            coupon = gson.fromJson(json, CouponInfos.class);
            if (coupon == null) {
                couponValid = false;
                SPUtils.remove("vip_coupon");
                loadCoupon();
                return;
            }
            if (StringUtil.isEmpty(coupon.end_time)) {
                coupon.end_time = "0";
            }
            // Both values are in seconds. For example, end_time 5000 at current second 4000 leaves
            // 1000, so the coupon is valid. An empty end_time becomes "0", which always gives a
            // negative value and counts as expired.
            long end_time = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
            if (end_time < 0) {
                couponValid = false;
                SPUtils.remove("vip_coupon");
                loadCoupon();
            } else {
                couponValid = true;
                refreshCoupon();
            }
        }
    }


    private void loadChargeList() {
        ChargeListRequest chargeRequest = new ChargeListRequest(this);
        chargeRequest.load(new ChargeListRequest.Callback() {

            @Override
            public void onSuccess(List<ChargeInfo> data) {
                chargeList = data;
                // Publishes the fresh list to VipManager as well as keeping it on this activity.
                VipManager.getInstance().setChargeList(chargeList);
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String msg) {
                // 网络失败时使用本地加密的价格数据
                String jsonData = FileUtil.readJson(VipCenterActivity2.this, "charge.data");
                // The fallback file is decrypted with Base64DES before it is parsed into the same
                // list type the request returns.
                jsonData = Base64DES.decrypt(jsonData, "charge");
                Gson gson = new Gson();
                chargeList = gson.fromJson(jsonData, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                // Both paths post message 1000, so the pages are built either way. If parsing
                // yields null, splitChargeList leaves both lists as they were.
                handler.sendEmptyMessage(1000);
            }
        });
    }

    private void loadCoupon() {
        CouponRequest coupoRequest = new CouponRequest(VipCenterActivity2.this);
        coupoRequest.load(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                // Keeps only the first entry of coupo. If that list is empty or the request fails,
                // coupon keeps its previous value, possibly null, in which case showCouponDialog
                // just finishes.
                CouponInfos couponInfos = new Gson().fromJson(data, CouponInfos.class);
                if (couponInfos.coupo != null && couponInfos.coupo.size() > 0) {
                    coupon = couponInfos.coupo.get(0);
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    // 首次退出时，满足条件则弹出优惠券弹窗，否则直接关闭
    private void handleExit() {
        // Trace: on the first press with no valid coupon, the flag becomes true. The screen closes
        // at once when refuel is enabled. Otherwise the coupon dialog appears if coupons are
        // enabled and the membership tab is shown, and the next press finishes.
        if (couponValid) {
            finish();
        } else {
            couponValid = true;
            if (VipManager.getInstance().isRefuelEnabled()) {
                finish();
                return;
            }
            if (UserManager.getInstance().isCouponEnabled() && viewPager.getCurrentItem() == 0) {
                showCouponDialog();
                return;
            }
            finish();
        }
    }

    private void showCouponDialog() {
        // With no coupon there is nothing to offer, so the exit goes ahead.
        if (coupon == null) {
            finish();
            return;
        }
        // Records under "ShowCoupou" that the coupon dialog has been shown.
        SPUtils.put("ShowCoupou", true);
        CouponDialog couponDialog = new CouponDialog(this);
        couponDialog.setCoupon(coupon);
        // Needs at least one membership item; the first one is the product the coupon applies to.
        couponDialog.setChargeInfo(vipChargeInfos.get(0));
        couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        couponDialog.setOnConfirmListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                originalPrice = vipChargeInfos.get(0).promotionPrice;
                // Example: promotion price "30" and coupon price "5" give 30.0f - 5.0f, so
                // payPrice becomes "25.0"; originalPrice keeps "30".
                payPrice = (Float.parseFloat(vipChargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                productId = vipChargeInfos.get(0).getProductId();
                Log.e("###################", "coupon_price -------------");
                // Tells "refresh" subscribers that the coupon price is now set; this activity's
                // onRefresh has no branch for "coupon_price".
                RxBus.get().post("refresh", new RefreshEvent("coupon_price"));
                if (!agreementAccepted) {
                    ShowVipXieyiDialog showVipXieyiDialog = new ShowVipXieyiDialog(VipCenterActivity2.this);
                    showVipXieyiDialog.setCallback(new UserToolCallback() {
                        @Override
                        public void onConfirm() {
                            agreementAccepted = true;

                            showPayMethodDialog();
                        }
                    });
                    showVipXieyiDialog.show();
                } else {
                    showPayMethodDialog();
                }
            }
        });
        couponDialog.show();
    }


    private void setupIndicator() {
        // The titles must match the pages that setupPages adds, which uses the same
        // isRefuelEnabled check.
        String[] titles = VipManager.getInstance().isRefuelEnabled() ? new String[]{"会员选择", "加油包"} : new String[]{"会员选择"};
        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);
        TitleNavigatorAdapter simplePagerTitleView = new VipTabNavigatorAdapter();
        simplePagerTitleView.setViewPager(viewPager);
        simplePagerTitleView.setTitles(titles);
        commonNavigator.setAdapter(simplePagerTitleView);
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so page swipes and tab taps stay in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initBanner() {
        // Runs before setPages so that the dot container is repositioned first.
        adjustPageIndicator();
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.mipmap.ic_vip_banner);
        // A single local image is shown, with looping enabled and centred dots that use the two
        // indicator drawables.
        banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Holder createHolder(View itemView) {
                        return new BannerHolder(itemView);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.item_banner;
                    }
                }, localImages).setPageIndicator(new int[]{R.drawable.shape_page_indicator, R.drawable.shape_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(true);
    }

    private void launchMiPay(MiBuyInfo miBuyInfo, String payType) {
        try {
            // Any exception thrown by the SDK call is only printed, and no result callback follows
            // it here.
            MiCommplatform.getInstance().miUniPay(this,
                    miBuyInfo, VipCenterActivity2.this, payType, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 按商品类型拆分：类型 "7" 为加油包，其余为会员
    private List<ChargeInfo> splitChargeList(List<ChargeInfo> list) {
        // A null list returns at once and leaves both lists with their previous contents.
        if (list == null) return new ArrayList<>();
        // Clearing before the refill keeps a repeated load from duplicating items.
        boostChargeInfos.clear();
        vipChargeInfos.clear();
        ChargeInfo chargeInfo;
        for (int i = 0; i < list.size(); i++) {
            chargeInfo = list.get(i);
            if ("7".equals(chargeInfo.getProductType())) {
                boostChargeInfos.add(chargeInfo);
            } else {
                vipChargeInfos.add(chargeInfo);
            }
        }
        return list;
    }

    private void bindClickListeners() {
        ((ActivityVipCenter2Binding) getBinding()).titleBar.ivBack.setOnClickListener(this::onBackClick4);
    }

    private void onBackClick4(View view) {
        handleExit();
    }

    private void refreshCoupon() {
        // Does nothing until setupPages has created vipFragment.
        if (vipFragment!=null)
        vipFragment.showCoupon(coupon);
    }

    private void showPayMethodDialog() {
        PayDialog payDialog = new PayDialog(VipCenterActivity2.this);
        // The dialog position is passed straight through as startPay's payMethod.
        payDialog.setListener(position -> startPay(position));
        payDialog.show();
    }

    private void showEquityDialog() {
        // Built once on first use, and the same instance is shown on later calls.
        if (equityDialog == null) {
            equityDialog = new EquityDialog(VipCenterActivity2.this);
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }

    /**
     * Sends the order request to endpoint "1127". On success it stores out_trade_no, notifies
     * PayManager and builds a MiBuyInfo whose product code is productName plus ".coupon". It then
     * posts that info to the handler with the WeChat code for type 1 and the Alipay code
     * otherwise. The failure callback does nothing.
     */
    private void createOrder(int type, final String fee, boolean needNotify, final String productName) {
        paying = true;
        HashMap requestData = new HashMap<>();
        requestData.put("type", "1");
        // Both prices go through the "#.##" pattern before they are sent.
        requestData.put("fee", Utils.setFormat("#.##", fee + ""));
        requestData.put("originPrice", Utils.setFormat("#.##", originalPrice + ""));
        requestData.put("neednotifyadd", "1");
        requestData.put("productName", productName);
        HttpClient.post(VipCenterActivity2.this, "1127", new Gson().toJson(requestData), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    AppLogger.print("dddd=" + Thread.currentThread().getName());
                    JSONObject result = new JSONObject(data);
                    orderNo = result.getString("out_trade_no");
                    PayManager.getInstance().onOrderCreated(VipCenterActivity2.this, fee, orderNo, productName);
                    Message message = new Message();
                    if (type == 1) {//微信支付
                        message.what = wxPayWhat;
                    } else {//支付宝
                        message.what = alipayWhat;
                    }
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    miBuyInfo.setProductCode(productName + ".coupon");
                    miBuyInfo.setQuantity(1);
                    miBuyInfo.setCpOrderId(orderNo);
                    message.obj = miBuyInfo;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    @Override
    protected void bindBackButton() {

    }

    @Override
    protected void initView() {
        // Views are bound before loadChargeList, because its callbacks lead to setupPages, which
        // uses viewPager.
        rootLayout = ((ActivityVipCenter2Binding) getBinding()).titleBar.titleLayout;
        titleText = ((ActivityVipCenter2Binding) getBinding()).titleBar.tvTitle;
        banner = ((ActivityVipCenter2Binding) getBinding()).banner;
        viewPager = ((ActivityVipCenter2Binding) getBinding()).viewPager;
        magicIndicator = ((ActivityVipCenter2Binding) getBinding()).magicIndicator;
        // Registered here and unregistered in onDestroy, so the "refresh" events reach onRefresh
        // only while the activity is alive.
        RxBus.get().register(this);
        setupStatusBarImmersion(rootLayout, false, false);
        // The caller picks the starting tab through the "key" extra, which defaults to 0.
        initialPage = getIntent().getIntExtra("key", 0);
        orderType = "0";
        loadChargeList();
        AccountManager.getInstance(this).reportEvent("", null);
        initBanner();
        setupIndicator();
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages, including a delayed status poll, so none runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    public void setPrice(String price) {
        // Lets code outside this class set the price that startPay and createOrder will charge.
        this.payPrice = price;
    }

    @Override
    public void finishPayProcess(int result, @Nullable String msg) {
        // Cleared for every result code, so a new payment can start after any outcome.
        paying = false;
        switch (result) {
            case -4006:
                showLoading("查询支付结果中，请稍等");
                // For this code the result is not final, so a loading message is shown and the
                // server is polled after one second. Codes not listed here end silently.
                handler.sendEmptyMessageDelayed(queryWhat, 1000);
                break;
            case -4005:
                showToast("支付取消!");
                break;
            case -4002:
                showToast("参数错误!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
        }
    }

    /**
     * 调整指示器位置：水平居中并设置底部间距
     */
    private void adjustPageIndicator() {
        // Scans only the banner's direct children for the id loPageTurningPoint.
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child.getId() == R.id.loPageTurningPoint) {
                View indicatorView = child;
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Centres the dots horizontally and lifts them 73 dp, converted to pixels, from
                // the bottom.
                layoutParams.setMargins(0, 0, 0, Utils.dip2px(this, 73f));
                indicatorView.setLayoutParams(layoutParams);
            }
        }
    }

    private void queryOrderStatus() {

        // Sends the order number from createOrder together with the user id stored under
        // "xiaomi_uid" to endpoint "1128".
        String uid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap requestData = new HashMap();
        requestData.put("out_trade_no", orderNo);
        requestData.put("uid", uid);
        HttpClient.post(VipCenterActivity2.this, "1128", new Gson().toJson(requestData), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject result = new JSONObject(data).getJSONObject("result");
                    String orderStatus = result.getString("orderStatus");
                    // Only TRADE_SUCCESS is handled. Any other status leaves the loading message
                    // up and schedules no further poll.
                    if ("TRADE_SUCCESS".equals(orderStatus)) {
                        dismissLoading();
                        // Resets the consume count to 0 and posts "pay_vip_success", which this
                        // activity's own onRefresh also receives.
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                        AccountManager.getInstance(VipCenterActivity2.this).reportEvent("payVip", null);
                        showToast("支付成功!");
                    }
                } catch (JSONException e) {
                    // A reply that can't be parsed makes the poll retry every second, with no
                    // limit on attempts.
                    handler.sendEmptyMessageDelayed(queryWhat, 1000);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed request ends the wait and points the user to support.
                dismissLoading();
                showToast("查询失败，请联系客服!");
            }
        });
    }

    public String getPrice() {
        return payPrice;
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        if (action.equals("coupon_get")) {
            refreshCoupon();
        } else if (action.equals("pay_vip_success")) {
            if (StringUtil.isEmpty(AppConstants.appChannel))
                AppConstants.appChannel = Utils.getAppChannel();
            PayManager.getInstance().onPaySuccess(this, payPrice);
            if (boostFragment!=null)
                boostFragment.loadOilPolicy();
        } else if (action.equals("userinfo")) {

        }
    }

    /**
     * Binds each drawable resource id to the iv_banner image through Glide, stretched with FIT_XY.
     */
    public class BannerHolder extends Holder<Integer> {
        private ImageView bannerImage;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void updateUI(Integer data) {
            Glide.with(VipCenterActivity2.this).load(data).into(bannerImage);
        }
    }

}
