/*
 * Shows the VIP purchase screen. It loads the product list through ChargeListRequest, falling back
 * to a bundled encrypted file, sorts it by price, shows it in a grid and then applies a stored or
 * fetched coupon to the first product. The price fields originPrice, payPrice and couponPrice,
 * plus productId, selectedIndex and couponSelected, are rewritten by list loading, coupon handling
 * and row selection, and are read when a payment starts. Paying needs login and agreement, then a
 * pay-type choice; the "xiaomi2" channel creates an order through ApiClient and hands it to
 * MiCommplatform, while other channels call WxPayHelper or AliPayHelper. SDK results, order
 * polling and RxBus "refresh" events feed back through the activity's Handler.
 */
package com.bl.twd.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.util.TimeUtils;
import com.bl.baseutils.widget.CircleImageView;
import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.ChargeAdapter;
import com.bl.twd.aiui.dialog.EquityDialog;
import com.bl.twd.aiui.dialog.ShowVipXieyiDialog;
import com.bl.twd.aiui.dialog.ConsumerRightsDialog;
import com.bl.twd.aiui.dialog.CouponDialog;
import com.bl.twd.aiui.dialog.PayTypeDialog;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.network.bean.UserPolicyInfo;
import com.bl.twd.event.EventMessage;
import com.bl.twd.manager.LoginManager;
import com.bl.twd.core.AnalyticsManager;
import com.bl.twd.core.ChargeCache;
import com.bl.twd.core.PaySuccessHelper;
import com.bl.twd.api.pay.AliPayHelper;
import com.bl.twd.core.pay.WxPayHelper;
import com.bl.twd.net.CouponRequest;
import com.bl.twd.http.ApiClient;
import com.bl.twd.net.ChargeListRequest;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.http.callback.HttpCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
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
import java.util.Map;

import logging.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class VipCenterActivity3 extends BaseActivity implements OnPayProcessListener {

    @BindView(R.id.charge_title_layout)
    ViewGroup mRootLl;

    @BindView(R.id.m_vip_gv)
    GridViewForScrollView mVipGv;

    @BindView(R.id.charge_name)
    TextView userName;

    @BindView(R.id.charge_head_profile)
    CircleImageView headProfile;

    @BindView(R.id.charge_vip_status)
    TextView vipStatus;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.charge_userid)
    TextView mChargeUserID;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_coupon_name_tv)
    TextView mCouponNameTv;
    @BindView(R.id.m_coupon_price_tv)
    TextView mCouponPriceTv;
    @BindView(R.id.m_pay_tv)
    GradientView mPayTv;
    @BindView(R.id.m_get_coupon_ll)
    LinearLayout mCouponLl;
    @BindView(R.id.video_time_tv)
    TextView mVideoTimeTv;
    @BindView(R.id.image_frequency_tv)
    TextView mImageFrequencyTv;
    @BindView(R.id.m_agree_iv)
    ImageView mChoiceIv;
    private EquityDialog equityDialog;
    @BindView(R.id.membership_agreement_tv)
    TextView mXieyiTv;

    /**
     * Prices are kept as strings and parsed only when needed. originPrice is the undiscounted
     * price of the chosen product, and payPrice is what is charged, with the coupon taken off when
     * row 0 is chosen.
     */
    String originPrice;
    String couponPrice;
    String payPrice;


    /**
     * Active coupon, from the "vip_coupon" preference or from fetchCouponFromServer. It stays null
     * when neither gives one, and updateCouponCountdown and showCouponDialog depend on that.
     */
    CouponInfos couponInfos;


    ChargeAdapter chargeAdapter;
    /**
     * Becomes true through the agreement checkbox or by confirming ShowVipXieyiDialog. Both pay
     * paths check it before showing the pay-type dialog.
     */
    boolean agreed = false;


    /**
     * Replaced wholesale by loadChargeList on both success and fallback, so other code must read
     * it only after message 1000 has been handled.
     */
    private List<ChargeInfo> chargeInfos = new ArrayList<>();


    String productId;


    /**
     * Order number returned by request "1127". It is passed to MiBuyInfo as the CP order id and
     * reused by queryOrderStatus when polling.
     */
    String outTradeNo;

    boolean hasCoupon = false;
    /**
     * Grid position of the selected product. It starts at 0 so that a coupon which arrives before
     * any tap applies to the first, most expensive row.
     */
    int selectedIndex = 0;
    /**
     * True when payPrice includes the coupon discount. requestPayOrder then appends ".coupon" to
     * the product code, but only while the coupon row is visible.
     */
    boolean couponSelected = false;
    /**
     * Guards against starting a second SDK order while one is pending. It is set in
     * requestPayOrder and cleared on request failure or in finishPayProcess.
     */
    boolean paying = false;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so these messages run on the main looper. Network callbacks use it to reach the views from
     * whatever thread they run on.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages and late network results can arrive after finish(); returning here
            // keeps them from touching views that are going away.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Sent when the product list is ready. The order matters: showChargeList sets
                // payPrice from row 0, and only then does loadCoupon overwrite it with the
                // discounted price. In the reverse order the discount would be lost.
                case 1000:
                    sortByPriceDesc(chargeInfos);
                    showChargeList();
                    loadCoupon();
                    break;
                case 2:
                    MiBuyInfo miBuyInfo = (MiBuyInfo) msg.obj;
                    startMiPay(miBuyInfo, "ALIPAY");
                    break;
                case 3:
                    MiBuyInfo buyInfo = (MiBuyInfo) msg.obj;
                    startMiPay(buyInfo, "WXWAP");
                    break;
                // Scheduled one second after the SDK reports the -4006 result, or after a poll
                // response fails to parse.
                case MSG_QUERY_ORDER:
                    queryOrderStatus();
                    break;
                // Sent together with MSG_LOAD_USER on a "userinfo" event; it also makes sure the
                // app directory exists before refreshing.
                case MSG_REFRESH_POLICY:
                    Utils.createDirectory();
                    refreshUserInfo();
                    break;
                case MSG_LOAD_USER:
                    refreshUserInfo();
                    break;
            }
        }
    };

    /**
     * Pay type 1 maps to MSG_WXWAP_PAY and any other type to MSG_ALIPAY_PAY (see requestPayOrder);
     * handleMessage switches on the same literal values 2 and 3.
     */
    private static final int MSG_WXWAP_PAY = 3;
    private static final int MSG_REFRESH_POLICY = 5;
    private static final int MSG_ALIPAY_PAY = 2;
    private static final int MSG_QUERY_ORDER = 4;
    private static final int MSG_LOAD_USER = 6;


    /**
     * Inline spans are attached to ranges of the tip text in initView; each opens its document or
     * dialog when tapped, via LinkMovementMethod.
     */
    ClickableSpan equitySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            Dialog dialog = new EquityDialog(VipCenterActivity3.this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(VipCenterActivity3.this, "用户服务条款", Utils.getUserStatementUrl());
        }
    };

    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(VipCenterActivity3.this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        }
    };

    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.start(VipCenterActivity3.this, "会员协议", "www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=Example&c=ExampleCorp&type=tw");
        }
    };


    /**
     * Shows a fixed excerpt of consumer-protection law about the seven-day return right and its
     * exceptions for digital goods; the link to it sits in the tip text's no-refund line.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            ConsumerRightsDialog dialog = new ConsumerRightsDialog(VipCenterActivity3.this);
            dialog.setTitle("消费者权益保护法");
            String content = "第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。";
            dialog.setContent(content);
            dialog.setConfirmButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
        }
    };

    /**
     * Starts the MiCommplatform unified payment with this activity as the listener, so the result
     * arrives in finishPayProcess. payMethod is "ALIPAY" or "WXWAP", depending on which handler
     * message called it.
     */
    private void startMiPay(MiBuyInfo miBuyInfo, String payMethod) {
        try {
            MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this, payMethod, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from LoginManager. When logged in it also shows the VIP status and calls
     * loadUserPolicy; when logged out it resets every field to placeholders.
     */
    private void refreshUserInfo() {
        LoginManager manager = LoginManager.getInstance();
        if (manager.isLogin()) {
            String avatar = manager.avatarUrl;
            // The literal text "null" is skipped as well, since an avatar URL stored as that
            // string would otherwise be passed to the image loader.
            if (avatar != null && !avatar.isEmpty() && !avatar.equals("null")) {
                ImageLoader.with(VipCenterActivity3.this).asBitmap().load(avatar).into(headProfile);
            }

            // Display name falls back in order: nickname, then loginName, then phone; when all are
            // empty the text is left unchanged.
            if (StringUtil.isNotEmpty(LoginManager.getInstance().nickname) && !LoginManager.getInstance().nickname.equals("null")) {
                userName.setText(LoginManager.getInstance().nickname);
            } else {
                if (StringUtil.isNotEmpty(LoginManager.getInstance().loginName)) {
                    userName.setText(LoginManager.getInstance().loginName);
                } else if (StringUtil.isNotEmpty(LoginManager.getInstance().phone)) {
                    userName.setText(LoginManager.getInstance().phone);
                }
            }
            mChargeUserID.setVisibility(View.VISIBLE);
            mChargeUserID.setText(String.format("ID：%s", LoginManager.getInstance().userId));
            // VIP status "1" means active, and any other non-empty value shows the upsell text. An
            // end time shorter than 10 characters leaves the status text untouched.
            String status = CommonSetting.instance().getVipStatus();
            vipStatus.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(status)) {
                vipStatus.setText("开通会员尊享高级特权");
            } else {
                if (status.equals("1")) {
                    String endTime = CommonSetting.instance().getVipEndTime();
                    if (!StringUtil.isEmpty(endTime) && endTime.length() > 9) {
                        int year = Integer.parseInt(TimeUtils.format("" + System.currentTimeMillis() / 1000, "yyyy"));
                        int endYear = Integer.parseInt(endTime.substring(0, 4));
                        // An end year more than 30 years past the current year is shown as
                        // lifetime membership; otherwise the first 10 characters of the end time
                        // are shown as the expiry.
                        if (endYear - year > 30) {
                            vipStatus.setText("终身会员");
                        } else {
                            vipStatus.setText("会员到期时间:" + endTime.substring(0, 10));
                        }
                    }
                } else {
                    vipStatus.setText("开通会员尊享高级特权");
                }
            }
            loadUserPolicy();
        } else {
            userName.setText("未登录");
            mChargeUserID.setVisibility(View.GONE);
            vipStatus.setVisibility(View.GONE);
            headProfile.setImageResource(R.mipmap.icon_head_gray);
            mVideoTimeTv.setText("***");
            mImageFrequencyTv.setText("***");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge3;
    }

    @Override
    protected void initData() {

    }


    /**
     * Polls request "1128" for the order in outTradeNo. Only "TRADE_SUCCESS" closes the querying
     * tip and posts "pay_vip_success", which onRefresh turns into the success screen using
     * payPrice.
     */
    private void queryOrderStatus() {
        // The user id saved under "xiaomi_uid" goes with the order number; it is empty when
        // nothing was saved.
        String xiaomiUid = (String) SPUtils.get("xiaomi_uid", "");
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", xiaomiUid);

        ApiClient.request(this, "1128", new Gson().toJson(params), new HttpCallback() {
            @Override
            public void onFailed(String ex) {
                dismissQueryingTip();
                showToast("查询失败，请联系客服!");
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject result = object.getJSONObject("result");
                    String orderStatus = result.getString("orderStatus");
                    if ("TRADE_SUCCESS".equals(orderStatus)) {
                        dismissQueryingTip();
                        // Resets the usage counter kept in CommonSetting after a successful
                        // purchase, before other pages hear of it through the event.
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new EventMessage("pay_vip_success"));
                        AnalyticsManager.getInstance(VipCenterActivity3.this).trackEvent("payVip", null);
                        showToast("支付成功!");
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is retried after one second through the
                    // handler; a parsed status other than success schedules nothing further.
                    handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, 1000);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Selects row 0 by default. Its promotion price becomes both payPrice and originPrice, and its
     * product id becomes productId. With an empty list these keep their earlier values and the
     * grid is still set up.
     */
    private void showChargeList() {
        if (chargeInfos.size() > 0) {
            payPrice = chargeInfos.get(0).getPromotionPrice();
            mPayTv.setText("确认协议并支付￥" + payPrice);
            originPrice = payPrice;
            productId = chargeInfos.get(0).getProductId();
        }
        chargeAdapter = new ChargeAdapter(this);
        chargeAdapter.setData(chargeInfos);
        mVipGv.setAdapter(chargeAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChargeSelected(position);
            }
        });

    }

    /**
     * Both outcomes end in message 1000, so the list display and coupon loading follow the same
     * path whether the data came from the network or from the local file.
     */
    private void loadChargeList() {
        new ChargeListRequest(this).load(new ChargeListRequest.Listener() {
            @Override
            public void onFailed(String msg) {
                // Fallback data is the asset read by FileUtil.readJson under "charge.data",
                // decrypted with Base64DES before being parsed as a ChargeInfo list.
                String chargeData = Base64DES.decrypt(FileUtil.readJson(VipCenterActivity3.this, "charge.data"), "charge");
                Gson gson = new Gson();
                chargeInfos = gson.fromJson(chargeData, new TypeToken<List<ChargeInfo>>() {
                }.getType());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onSuccess(List<ChargeInfo> chargeInfo) {
                chargeInfos = chargeInfo;
                // Stores the fresh list in ChargeCache; the local fallback list is not cached.
                ChargeCache.getInstance().saveChargeList(chargeInfos);
                handler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * Reads the coupon saved under "vip_coupon". A missing, unparsable or expired coupon is
     * removed and a new one is requested. A valid one sets hasCoupon and starts the countdown,
     * which also applies the discount.
     */
    private void loadCoupon() {
        String json = (String) SPUtils.get("vip_coupon", "");
        if (StringUtil.isEmpty(json)) {
            hasCoupon = false;
            fetchCouponFromServer();
        } else {
            Gson gson = new Gson();
            couponInfos = gson.fromJson(json, CouponInfos.class);
            if (couponInfos == null) {
                hasCoupon = false;
                SPUtils.remove("vip_coupon");
                fetchCouponFromServer();
                return;
            }
            // An empty end_time becomes "0", so it always counts as expired and triggers a refetch
            // instead of failing in Long.parseLong.
            if (StringUtil.isEmpty(couponInfos.end_time)) {
                couponInfos.end_time = "0";
            }
            // end_time is in epoch seconds, so the current time is divided by 1000. For example,
            // an end time 600 seconds from now gives time = 600, and the coupon is kept.
            long time = Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000;
            if (time < 0) {
                hasCoupon = false;
                SPUtils.remove("vip_coupon");
                fetchCouponFromServer();

            } else {
                hasCoupon = true;
                updateCouponCountdown();
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Creates the equity dialog once and reuses it on later calls.
     */
    private void showEquityDialog() {
        if (equityDialog == null) {
            equityDialog = new EquityDialog(this);
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }

    /**
     * Result callback from MiCommplatform. It always clears paying so that another order can be
     * made. Codes not listed here only clear the flag.
     */
    @Override
    public void finishPayProcess(int i, @Nullable String s) {
        paying = false;
        switch (i) {
            case -4000:
                showToast("支付失败!");
                break;
            case -4005:
                showToast("支付取消!");
                break;
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            case -4002:
                showToast("参数错误!");
                break;
            // For this code the outcome must be confirmed on the server: a waiting tip is shown
            // and queryOrderStatus runs one second later.
            case -4006:
                showQueryingTip("查询支付结果中，请稍等");
                handler.sendEmptyMessageDelayed(MSG_QUERY_ORDER, 1000);
                break;
        }
    }

    /**
     * Offers the coupon for product 0. With no coupon the activity finishes. Using the coupon
     * applies the discount to row 0, selects that row, and then goes through the same agreement
     * check as the pay button.
     */
    private void showCouponDialog() {
        if (couponInfos == null) {
            finish();
            return;
        }
        SPUtils.put("ShowCoupou", true);
        CouponDialog couponDialog = new CouponDialog(this);
        couponDialog.setCouponInfos(couponInfos);
        couponDialog.setChargeInfo(chargeInfos.get(0));
        couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        couponDialog.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int type) {
                originPrice = chargeInfos.get(0).promotionPrice;
                // Float arithmetic followed by string concatenation; for example "68" minus coupon
                // "10" gives payPrice "58.0".
                payPrice = (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(couponInfos.price)) + "";
                mPayTv.setText("确认协议并支付￥" + payPrice);
                chargeAdapter.selectedPosition = 0;
                chargeAdapter.notifyDataSetChanged();
                if (!agreed) {
                    ShowVipXieyiDialog xieyiDialog = new ShowVipXieyiDialog(VipCenterActivity3.this);
                    xieyiDialog.setCallback(new UserToolCallback() {
                        @Override
                        public void onConfirm() {
                            mChoiceIv.setImageResource(R.mipmap.icon_choose);
                            agreed = true;
                            showPayTypeDialog();
                        }
                    });
                    xieyiDialog.show();

                } else {
                    showPayTypeDialog();
                }
            }
        });
        couponDialog.show();
    }

    /**
     * payType comes from PayTypeDialog. Both paths wait for Utils.showPayTip to report type 1
     * before paying.
     */
    private void startPay(int payType) {
        // The "xiaomi2" channel pays through a server-created order and the MiCommplatform SDK;
        // any other channel passes the product and prices straight to the WeChat or Alipay helper.
        if ("xiaomi2".equals(AppConfig.channel)) {
            Utils.showPayTip(this, payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int type) {
                    if (type == 1) {
                        // A second confirmation while an order is pending is refused. A missing
                        // MiCommplatform login info stops the payment with a re-login message.
                        if (paying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        //请求服务端接口生成支付订单
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            requestPayOrder(payType, payPrice, couponSelected);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(this, payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int type) {
                    if (type == 1) {
                        // payType 1 selects WxPayHelper and any other value AliPayHelper. The
                        // second argument ("1" or "2") is passed along with the parsed payPrice
                        // and originPrice.
                        if (payType == 1) {
                            WxPayHelper.create(VipCenterActivity3.this).pay(productId,
                                    "1", Double.parseDouble(payPrice), Double.parseDouble(originPrice), 1, VipCenterActivity3.this);
                        } else {
                            AliPayHelper.create(VipCenterActivity3.this).pay(productId,
                                    "2", Double.parseDouble(payPrice), Double.parseDouble(originPrice), 1, VipCenterActivity3.this);
                        }
                    }
                }
            });
        }



    }

    /**
     * Keeps only the first coupon from the response's coupo list and stores it in couponInfos. The
     * countdown is not updated here; that happens when a "coupon_get" event reaches onRefresh.
     */
    private void fetchCouponFromServer() {
        new CouponRequest(this).request(new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                CouponInfos couponInfos1 = gson.fromJson(t, CouponInfos.class);
                List<CouponInfos> list = couponInfos1.coupo;
                if (list != null && list.size() > 0) {
                    couponInfos = couponInfos1.coupo.get(0);
                }

            }

            @Override
            public void onFailed(String ex) {

            }
        });
    }

    /**
     * Shows the coupon price and starts the countdown. When row 0 is selected it also rewrites
     * payPrice with the discount. ChargeCache's hidden flag stops everything before any price
     * change.
     */
    private void updateCouponCountdown() {
        if (ChargeCache.getInstance().isCouponHidden()) {
            mCouponLl.setVisibility(View.GONE);
            return;
        }
        mCouponLl.setVisibility(View.GONE);
        mCouponPriceTv.setText("" + Utils.setFormat("#.##", couponInfos.price));
        if (StringUtil.isEmpty(couponInfos.end_time)) {
            couponInfos.end_time = "0";
        }
        // Remaining validity in seconds, computed the same way as in loadCoupon; a negative value
        // leaves the prices unchanged.
        long time = Long.parseLong(couponInfos.end_time) - System.currentTimeMillis() / 1000;
        if (time < 0) {
            mCouponLl.setVisibility(View.GONE);
        } else {
            couponPrice = couponInfos.price;
            // The discount applies only to the first product. Any other selection keeps its own
            // price and clears couponSelected.
            if (selectedIndex == 0) {
                originPrice = chargeInfos.get(0).promotionPrice;
                payPrice = (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(couponPrice)) + "";
                couponSelected = true;
                mPayTv.setText("确认协议并支付￥" + payPrice);
            } else {
                couponSelected = false;
            }
            // Length of the whole coupon window (end minus start, in seconds), not the time left.
            // Windows of at least 86400 seconds also show days.
            long timeout = (Long.parseLong(couponInfos.end_time) - Long.parseLong(couponInfos.start_time));
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            if (timeout < 3600) {
                //连结束时间不到一个小时
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else if (timeout < 3600 * 24) {
                //一天以下
                builder.setShowDay(false).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            } else {
                builder.setShowDay(true).setShowHour(true).setShowMinute(true).setShowSecond(true).setShowMillisecond(false);
            }
            DynamicConfig dynamicConfig = builder.build();
            mCouponTimeTv.dynamicShow(dynamicConfig);
            // The view counts down in milliseconds, so 600 seconds left starts it at 600000.
            mCouponTimeTv.start(time * 1000);
            mCouponTimeTv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Announces the expiry on the "refresh" tag, which the pages subscribed to
                    // that tag receive.
                    RxBus.get().post("refresh", new EventMessage("coupon_over"));
                }
            });
        }
    }

    private void exitPage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages such as order polls. The RxBus unregister pairs with the
        // register in initView.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);


    }

    /**
     * Runs on the main thread for "refresh" events. The message's tag selects the action; tags not
     * listed here are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(EventMessage message) {
        if (message.tag.equals("coupon_get")) {
            updateCouponCountdown();
        } else if (message.tag.equals("pay_vip_success")) {
            if (StringUtil.isEmpty(AppConfig.channel)) {
                AppConfig.channel = Utils.getAppChannel();
            }
            PaySuccessHelper.getInstance().showPaySuccess(VipCenterActivity3.this, payPrice);
        } else if (message.tag.equals("userinfo")) {
            // After a "userinfo" event, both reloads are delayed by one second, and the policy
            // message also re-runs refreshUserInfo.
            handler.sendEmptyMessageDelayed(MSG_LOAD_USER, 1000);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_POLICY, 1000);
        } else if (message.tag.equals("login_complete")) {
            handler.sendEmptyMessageDelayed(MSG_LOAD_USER, 1000);
        }
    }

    /**
     * Registers for RxBus before loading, so events posted while the list loads are not missed. It
     * also builds the tip text with tappable spans and fills the user header.
     */
    @Override
    protected void initView() {
        RxBus.get().register(this);
        setupTitleBar(mRootLl);
        // Starts at "0" so that onChargeSelected can parse it for row 0 before any coupon has been
        // applied.
        couponPrice = "0";
        loadChargeList();

        AnalyticsManager.getInstance(this).trackEvent("", null);
        SpannableStringBuilder builder = new SpannableStringBuilder("1、若开通会员后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》。\n" +
                "3、开通会员则默认您已同意《用户协议》、《隐私协议》及《会员协议》。\n" +
                "如有其他疑问，请前往意见反馈");
        // Span offsets are character indices into the text above. Editing that text without
        // updating them moves the colour, bold and tap targets onto other characters.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 51, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 83, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(consumerRightsSpan, 83, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4854FF")), 83, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new StyleSpan(Typeface.BOLD), 108, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(userAgreementSpan, 108, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4854FF")), 108, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new StyleSpan(Typeface.BOLD), 115, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, 115, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4854FF")), 115, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 122, 128, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(memberAgreementSpan, 122, 128, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4854FF")), 122, 128, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(builder);

        String text = "开通前请阅读<font color='#4854FF'>《会员协议》</font>";
        mXieyiTv.setText(Html.fromHtml(text));

        refreshUserInfo();
    }

    @OnClick({R.id.charge_back, R.id.charge_setting,
            R.id.m_agree_iv, R.id.m_pay_tv, R.id.membership_agreement_tv})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.charge_back:
                exitPage();
                break;
            case R.id.charge_setting:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            // Toggles agreement and swaps the checkbox icon to match.
            case R.id.m_agree_iv:
                if (agreed) {
                    agreed = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    mChoiceIv.setImageResource(R.mipmap.icon_choose);
                    agreed = true;
                }
                break;
            // A logged-out user is sent to login. Without agreement, the agreement dialog is
            // shown, and confirming it both marks the box and continues to the pay-type dialog.
            case R.id.m_pay_tv:
                if (LoginManager.getInstance().isLogin()) {
                    if (!agreed) {
                        ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(this);
                        dialog.setCallback(new UserToolCallback() {
                            @Override
                            public void onConfirm() {
                                mChoiceIv.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                showPayTypeDialog();
                            }
                        });
                        dialog.show();
                        return;
                    }
                    showPayTypeDialog();
                } else {
                    Utils.goLogin(this);
                }

                break;
            case R.id.membership_agreement_tv:
                HelpActivity.start(this, "会员协议", "www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=Example&c=ExampleCorp&type=tw");
                break;
            default:
                break;
        }
    }

    private void showPayTypeDialog() {

        PayTypeDialog dialog = new PayTypeDialog(this);
        // The pay type chosen in the dialog is passed straight to startPay.
        dialog.setOnPayTypeSelectedListener(this::startPay);
        dialog.show();
    }

    /**
     * Sorts the list in place with a bubble sort, highest getPrice() first; the handler ignores
     * the returned list and relies on the change in place. For example, prices 30, 68, 12 become
     * 68, 30, 12. A null list is left unchanged and a new empty list is returned.
     */
    private static List<ChargeInfo> sortByPriceDesc(List<ChargeInfo> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = 1; j < list.size() - i; j++) {
                Double price1 = Double.parseDouble(list.get(j - 1).getPrice());
                Double price2 = Double.parseDouble(list.get(j).getPrice());
                if (price1.compareTo(price2) < 0) {
                    ChargeInfo temp = list.get(j - 1);
                    list.set(j - 1, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        return list;
    }

    /**
     * Tapping the row that is already selected does nothing. Otherwise this recomputes productId
     * and the prices, and row 0 also gets the couponPrice discount, which is "0" when no coupon
     * applies.
     */
    private void onChargeSelected(int position) {
        if (chargeAdapter.selectedPosition != position) {
            selectedIndex = position;
            payPrice = chargeInfos.get(position).getPromotionPrice();
            originPrice = payPrice;
            productId = chargeInfos.get(position).getProductId();
            if (position == 0) {
                originPrice = chargeInfos.get(0).promotionPrice;
                payPrice = (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(couponPrice)) + "";
                couponSelected = true;
            } else {
                couponSelected = false;
            }
            mPayTv.setText("确认协议并支付￥" + payPrice);
            chargeAdapter.selectedPosition = position;
            chargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a server order with request "1127", sending fee and originPrice formatted with
     * "#.##" and productId as productName. The returned out_trade_no is posted to the handler,
     * which starts the SDK payment on the main thread.
     */
    private void requestPayOrder(int payType, String fee, boolean selectedCoupon) {
        // Set before the request is sent, so a second tap during the network call is refused in
        // startPay.
        paying = true;
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("fee", Utils.setFormat("#.##", "" + fee));
        params.put("originPrice", Utils.setFormat("#.##", originPrice + ""));
        params.put("neednotifyadd", "1");
        params.put("productName", productId);

        ApiClient.request(this, "1127", new Gson().toJson(params), new HttpCallback() {
            @Override
            public void onFailed(String ex) {
                // allow the user to start the payment again
                paying = false;
            }

            @Override
            public void onSuccess(String json) {
                try {
                    AppLogger.log("dddd=" + Thread.currentThread().getName());
                    JSONObject object = new JSONObject(json);
                    outTradeNo = object.getString("out_trade_no");
                    Message message = new Message();
                    if (payType == 1) {
                        message.what = MSG_WXWAP_PAY;
                    } else {
                        message.what = MSG_ALIPAY_PAY;
                    }
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    // The ".coupon" product code is used only when the coupon row is visible and
                    // the coupon was chosen. Otherwise the plain productId is used even if
                    // payPrice was discounted.
                    if (mCouponLl.getVisibility() == View.VISIBLE && selectedCoupon) {
                        miBuyInfo.setProductCode(productId + ".coupon");
                    } else {
                        miBuyInfo.setProductCode(productId);
                    }
                    miBuyInfo.setQuantity(1);
                    miBuyInfo.setCpOrderId(outTradeNo);
                    message.obj = miBuyInfo;
                    // The message's what value chooses between "WXWAP" and "ALIPAY" when the
                    // handler calls startMiPay.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests "1180" with an empty parameter map and fills the remaining video time and the
     * remaining AI image count; a failure leaves the current text unchanged.
     */
    private void loadUserPolicy() {
        Map<String, String> params = new HashMap<>();
        ApiClient.request(this, "1180", GsonUtils.beanToJson(params), new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                BaseNetBean<UserPolicyInfo> bean = GsonUtils.buildGson().fromJson(json, new TypeToken<BaseNetBean<UserPolicyInfo>>() {
                }.getType());
                mVideoTimeTv.setText(bean.getData().getRemainVideoDurationStr());
                mImageFrequencyTv.setText(String.format("%s张", bean.getData().getRemainAiImgNum()));
            }

            @Override
            public void onFailed(String ex) {


            }
        });
    }
}
