/*
 * Shows a grid of VIP products and charges the chosen one, with an optional time-limited coupon
 * that discounts only the first product. setupViews reads the product list from the arguments,
 * fills the grid and binds the clicks; showCoupon, called from outside, can later reprice the
 * first item and start a countdown. The fields payPrice, originPrice, productId and
 * firstItemDiscounted are shared state: selection and coupon code write them, and the payment code
 * reads them. On the xiaomi2 channel a server order is created and paid through
 * MiCommplatform.miUniPay, whose result arrives in finishPayProcess and may trigger a server
 * query; other channels go through WxPayManager or AliPayHelper with the host activity.
 */
package com.bl.twd.aiui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.AppConstants;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.adapter.ChargeAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog2;
import com.bl.twd.aiui.dialog.EquityDialog;
import com.bl.twd.aiui.dialog.PayDialog;
import com.bl.twd.aiui.dialog.ShowVipXieyiDialog;
import com.bl.twd.binding.FragmentPayVipBinding;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.ChargeInfo;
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
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayVipFragment extends BaseBindingFragment<FragmentPayVipBinding> implements OnPayProcessListener
{


    GridViewForScrollView productGrid;
    LinearLayout couponLayout;
    CountdownView countdownView;
    TextView couponPriceText;
    TextView titleText;
    TextView agreementText;
    GradientView payButton;
    ImageView agreeCheckBox;
    TextView protocolHintText;
    /**
     * Filled from the "key" argument in setupViews; index 0 is the only item that receives the
     * coupon discount.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();
    private EquityDialog equityDialog;
    /**
     * Price before the coupon deduction, sent as originPrice when an order is created and passed
     * to the WeChat and Alipay helpers.
     */
    String originPrice;
    /**
     * Amount actually charged and shown on the pay button; it is a string and is parsed again
     * wherever a number is needed.
     */
    String payPrice;
    /**
     * Set to "0" in setupViews, so selecting item 0 subtracts nothing until showCoupon stores the
     * real coupon price.
     */
    String couponPrice;
    String productId;
    /**
     * Order number returned by the create-order request; queryPayResult sends it to look up the
     * order status.
     */
    String outTradeNo;
    CouponInfos coupon;
    boolean agreed = false;
    boolean isDiscounted = false;
    int selectedIndex = 0;
    /**
     * True only while item 0 is selected; createOrder receives it as isCouponPrice.
     */
    boolean firstItemDiscounted = false;
    ChargeAdapter productAdapter;
    /**
     * Blocks a second xiaomi2 payment while one is running. createOrder sets it; a failed order
     * request or any finishPayProcess result clears it.
     */
    boolean isPaying = false;

    private void onEquityClick(View v)
    {
        showEquityDialog();
    }

    /**
     * Requires a logged-in user. The first time, the user must confirm the agreement dialog, which
     * also ticks the checkbox and then opens the channel dialog. After that, the channel dialog
     * opens directly.
     */
    private void onPayClick(View v)
    {
        if (UserManager.getInstance().isLoggedIn()) {
            if (!agreed) {
                ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(requireContext());
                dialog.setCallback(new UserToolCallback()
                {
                    @Override
                    public void onConfirm() {
                        agreeCheckBox.setImageResource(R.mipmap.icon_choose);
                        agreed = true;
                        showPaymentChannelDialog();
                    }
                });
                dialog.show();
            } else {
                showPaymentChannelDialog();
            }
        } else {
            Utils.goLogin(requireActivity());
        }
    }

    /**
     * Toggles the agreed flag and the checkbox icon together, so the icon always reflects the flag
     * that onPayClick checks.
     */
    private void onAgreeClick(View v)
    {
        if (agreed) {
            agreed = false;
            agreeCheckBox.setImageResource(R.mipmap.icon_un_choose);
        } else {
            agreeCheckBox.setImageResource(R.mipmap.icon_choose);
            agreed = true;
        }
    }

    private void setupChargeList()
    {
        // Preselects item 0 without any coupon, so originPrice equals payPrice. An empty or null
        // list leaves both prices unset, and only the adapter is attached.
        if (chargeList != null && !chargeList.isEmpty()) {
            payPrice = chargeList.get(0).getPromotionPrice();
            payButton.setText("确认协议并支付￥" + payPrice);
            originPrice = payPrice;
            productId = chargeList.get(0).getProductId();

        }
        productAdapter = new ChargeAdapter(requireContext());
        productAdapter.setData(chargeList);
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCharge(position);
            }
        });
    }

    /**
     * Passes this fragment as the listener, so the SDK reports the outcome to finishPayProcess.
     * Any exception thrown while launching is printed and otherwise ignored.
     */
    private void payWithMi(MiBuyInfo miBuyInfo, String payChannel)
    {
        try {
            MiCommplatform.getInstance().miUniPay(requireActivity(), miBuyInfo, this, payChannel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares against the adapter's own selectedPosition, so tapping the item that is already
     * selected recomputes nothing. Example for item 0: promotionPrice "30" and couponPrice "5"
     * give payPrice "25.0", because the float difference is turned into a string. Any other item
     * charges its promotionPrice unchanged.
     */
    private void selectCharge(int position)
    {
        if (productAdapter.selectedPosition != position) {
            selectedIndex = position;
            payPrice = chargeList.get(position).getPromotionPrice();
            originPrice = payPrice;
            productId = chargeList.get(position).getProductId();
            // The coupon price is deducted from the first product only
            if (position == 0) {
                originPrice = chargeList.get(0).promotionPrice;
                payPrice = "" + (Float.parseFloat(chargeList.get(0).getPromotionPrice()) - Float.parseFloat(couponPrice));
                firstItemDiscounted = true;
            } else {
                firstItemDiscounted = false;
            }
            payButton.setText("确认协议并支付￥" + payPrice);
            productAdapter.selectedPosition = position;
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the pay button, equity area, agreement hint and checkbox to the handlers above; it
     * runs from setupViews only after the binding views exist.
     */
    private void bindClickListeners()
    {
        getBinding().payButton.setOnClickListener(this::onPayClick);
        getBinding().equityLayout.setOnClickListener(this::onEquityClick);
        getBinding().protocolHintText.setOnClickListener(this::onMemberAgreementClick);
        getBinding().agreeCheckBox.setOnClickListener(this::onAgreeClick);

    }

    private void onMemberAgreementClick(View v)
    {
        HelpActivity.open(requireActivity(), "会员协议", "https://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例&c=示例企业&type=tw");
    }

    /**
     * Each searched literal occurs in protocolText, so indexOf never returns -1 here. Each span
     * end adds the searched literal's length: 5 for the refund phrase, 10 for the consumer-law
     * title and 6 for each agreement title.
     */
    private void showAgreementText()
    {
        String protocolText = new String("1、若开通会员后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n2、开通会员后不支持退款，请试用满意后再购买。(虚拟产品不支持退款，详情请查看《消费者权益保护法》。\n3、开通会员则默认您已同意《用户协议》、《隐私协议》及《会员协议》。\n如有其他疑问，请前往意见反馈");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocolText);
        int index = protocolText.indexOf("不支持退款");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA894")), index, index + 5, 33);
        int index6 = protocolText.indexOf("《消费者权益保护法》");
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index6, index6 + 10, 33);
        spannableStringBuilder.setSpan(consumerRightsSpan, index6, index6 + 10, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BACCFF")), index6, index6 + 10, 33);
        int index2 = protocolText.indexOf("《用户协议》");
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index2, index2 + 6, 33);
        spannableStringBuilder.setSpan(userAgreementSpan, index2, index2 + 6, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BACCFF")), index2, index2 + 6, 33);
        int index3 = protocolText.indexOf("《隐私协议》");
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index3, index3 + 6, 33);
        spannableStringBuilder.setSpan(privacyPolicySpan, index3, index3 + 6, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BACCFF")), index3, index3 + 6, 33);
        int index4 = protocolText.indexOf("《会员协议》");
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index4, index4 + 6, 33);
        spannableStringBuilder.setSpan(memberAgreementSpan, index4, index4 + 6, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#BACCFF")), index4, index4 + 6, 33);
        // LinkMovementMethod is needed for the ClickableSpan fields to receive taps inside
        // agreementText.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableStringBuilder);
        protocolHintText.setText(Html.fromHtml("开通前请阅读<font color='#BACCFF'>《会员协议》</font>"));
    }

    /**
     * The span fields are created with the fragment instance; requireActivity is called only when
     * a span is tapped, so building them needs no attached activity.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan()
    {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.open(requireActivity(), "用户服务条款", Utils.getUserStatementUrl());
        }
    };

    ClickableSpan privacyPolicySpan = new ClickableSpan()
    {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.open(requireActivity(), getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        }
    };

    ClickableSpan memberAgreementSpan = new ClickableSpan()
    {
        @Override
        public void onClick(@NonNull View widget) {
            HelpActivity.open(requireActivity(), "会员协议", "https://www.agreements.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例&c=示例企业&type=tw");
        }
    };

    /**
     * Shows the quoted consumer-law article in a dialog instead of opening a page; the positive
     * button is given a null listener.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan()
    {
        @Override
        public void onClick(View widget) {
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(requireActivity());
            confirmDialog.setTitleText("消费者权益保护法");
            confirmDialog.setMessage("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            confirmDialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, null);
            confirmDialog.show();
        }
    };

    /**
     * The list is cast to Serializable for the Bundle, so the runtime list type must implement it
     * (ArrayList does); setupViews reads it back under the same "key".
     */
    public static PayVipFragment newInstance(List<ChargeInfo> chargeInfos)
    {
        Bundle args = new Bundle();
        args.putSerializable("key", (Serializable) chargeInfos);
        PayVipFragment fragment = new PayVipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The uid comes from SPUtils key "xiaomi_uid", defaulting to an empty string. Only an
     * orderStatus of "TRADE_SUCCESS" dismisses loading, resets the consume count to 0, posts the
     * "pay_vip_success" refresh event, tracks "payVip" and shows a toast.
     */
    private void queryPayResult()
    {
        String uid = (String) SPUtils.get("xiaomi_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        params.put("uid", uid);
        HttpClient.post(requireContext(), "1128", new Gson().toJson(params), new ApiCallback()
        {
            @Override
            public void onFailed(String errorMessage) {
                dismissLoading();
                showToast("查询失败，请联系客服!");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    String orderStatus = result.getString("orderStatus");
                    if ("TRADE_SUCCESS".equals(orderStatus)) {
                        dismissLoading();
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                        AccountManager.getInstance(requireActivity()).trackEvent("payVip", null);
                        showToast("支付成功!");

                    }
                } catch (JSONException e) {
                    // Query again later if the response could not be parsed
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, 3000L);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The PayDialog reports the chosen pay type to startPayment.
     */
    private void showPaymentChannelDialog()
    {
        PayDialog payDialog = new PayDialog(requireContext());
        payDialog.setListener(this::startPayment);
        payDialog.show();
    }

    /**
     * Created once and reused, so later taps show the same dialog instance.
     */
    private void showEquityDialog()
    {
        if (equityDialog == null) {
            equityDialog = new EquityDialog(requireContext());
            equityDialog.setCanceledOnTouchOutside(true);
        }
        equityDialog.show();
    }

    /**
     * Posts the amounts under request code "1127". On success it reads out_trade_no, passes it to
     * PayManager and to the MiBuyInfo order id, and launches miUniPay. payWay 1 uses channel
     * "WXWAP"; any other value uses "ALIPAY".
     */
    private void createOrder(int payWay, final String fee, final boolean isCouponPrice, String str)
    {
        isPaying = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "1");
        hashMap.put("fee", Utils.setFormat("#.##", fee + ""));
        hashMap.put("originPrice", Utils.setFormat("#.##", originPrice + ""));
        hashMap.put("neednotifyadd", "1");
        hashMap.put("productName", str);
        HttpClient.post(requireActivity(), "1127", new Gson().toJson(hashMap), new ApiCallback()
        {
            @Override
            public void onSuccess(String response) {
                try {
                    AppLogger.log("dddd=" + Thread.currentThread().getName());
                    JSONObject jSONObject = new JSONObject(response);
                    outTradeNo = jSONObject.getString("out_trade_no");
                    PayManager.getInstance().startPay(requireActivity(), fee, outTradeNo, str);
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    // The ".coupon" product code is used only when the coupon panel is visible and
                    // item 0 is selected; otherwise the plain productId is sent.
                    if (couponLayout.getVisibility() == View.VISIBLE && isCouponPrice) {
                        miBuyInfo.setProductCode(str + ".coupon");
                    } else {
                        miBuyInfo.setProductCode(str);
                    }
                    miBuyInfo.setQuantity(1);
                    miBuyInfo.setCpOrderId(outTradeNo);
                    if (payWay == 1) {
                        payWithMi(miBuyInfo, "WXWAP");
                    } else {
                        payWithMi(miBuyInfo, "ALIPAY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s) {
                isPaying = false;
            }
        });
    }

    /**
     * On the xiaomi2 channel, option 1 of the tip creates a server order, but only if no payment
     * is running and the SDK still has login info. Other channels require the host to be
     * VipCenterActivity2, because it is cast and receives the price before the option is checked.
     */
    private void startPayment(final int payType)
    {
        if ("xiaomi2".equals(AppConstants.appChannel)) {
            Utils.showPayTip(requireActivity(), payType, new ItemClickListener()
            {
                @Override
                public void onItemsClick(int i) {
                    if (i == 1) {
                        if (isPaying) {
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            createOrder(payType, payPrice, firstItemDiscounted, productId);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }
                }
            });
        } else {
            Utils.showPayTip(requireActivity(), payType, new ItemClickListener()
            {
                @Override
                public void onItemsClick(int i) {
                    VipCenterActivity2 activity = (VipCenterActivity2) requireActivity();
                    activity.setPrice(payPrice);
                    if (i == 1) {
                        if (payType == 1) {
                            WxPayManager.getInstance(requireActivity()).pay(productId, "1", Double.parseDouble(payPrice), Double.parseDouble(originPrice), 1, activity);
                        } else {
                            AliPayHelper.getInstance(requireActivity()).pay(productId, "2", Double.parseDouble(payPrice), Double.parseDouble(originPrice), 1, activity);
                        }
                    }
                }
            });
        }
    }


    /**
     * Requires setupViews to have run, because it uses productAdapter and chargeList.get(0). VIP
     * users never see the coupon. An empty end_time is treated as "0", which makes the remaining
     * time negative and hides the panel.
     */
    public void showCoupon(CouponInfos couponInfos)
    {
        if (VipManager.getInstance().isVip()) {
            couponLayout.setVisibility(View.GONE);
            return;
        }
        coupon = couponInfos;
        couponLayout.setVisibility(View.VISIBLE);
        couponPriceText.setText(""+ Utils.setFormat("#.##", coupon.price));
        if (StringUtil.isEmpty(coupon.end_time)) {
            coupon.end_time = "0";
        }
        // Despite its name, millis holds remaining seconds: end_time is in seconds and the current
        // time is divided by 1000. Example: an end_time 1000 s ahead gives 1000, and the countdown
        // later starts with 1000000 ms.
        long millis = (Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000L);
        if (millis < 0) {
            couponLayout.setVisibility(View.GONE);
        } else {
            // Forces item 0 to be selected so the coupon applies immediately, with the same
            // subtraction as selectCharge; selectedIndex is 0 at this point, so the else branch is
            // not reached from here.
            selectedIndex = 0;
            productAdapter.selectedPosition = 0;
            productAdapter.notifyDataSetChanged();
            couponPrice = coupon.price;
            if (selectedIndex == 0) {
                originPrice = chargeList.get(0).promotionPrice;
                payPrice = "" + (Float.parseFloat(chargeList.get(0).getPromotionPrice()) - Float.parseFloat(couponPrice));
                productId = chargeList.get(0).getProductId();
                firstItemDiscounted = true;
                payButton.setText("确认协议并支付￥" + payPrice);
            } else {
                firstItemDiscounted = false;
            }
            long endTimeSeconds = Long.parseLong(coupon.end_time);
            // start_time gets no empty-string default, so a null or non-numeric value makes
            // Long.parseLong throw here.
            long startTimeSeconds = Long.parseLong(coupon.start_time);
            long durationSeconds = endTimeSeconds - startTimeSeconds;

            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            // The coupon's full lifetime, not the remaining time, chooses the layout. Example:
            // start 0 and end 7200 give 7200 s, which takes the middle branch. Only a lifetime of
            // at least 86400 s shows days.
            if (durationSeconds < 3600) {
                builder.setShowDay(false)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false);
            } else if (durationSeconds < 86400) {
                builder.setShowDay(false)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false);
            } else {
                builder.setShowDay(true)
                        .setShowHour(true)
                        .setShowMinute(true)
                        .setShowSecond(true)
                        .setShowMillisecond(false);
            }
            DynamicConfig dynamicConfig = builder.build();

            countdownView.dynamicShow(dynamicConfig);
            countdownView.start(millis * 1000L);
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener()
            {
                @Override
                public void onEnd(CountdownView cv) {
                    // When the countdown ends, it posts a "coupon_over" refresh event on the
                    // "refresh" tag.
                    RxBus.get().post("refresh", new RefreshEvent("coupon_over"));
                }
            });
        }
    }

    /**
     * Each result clears isPaying first, so a new payment can be started. -4006 shows a loading
     * message and queries the server for the order status. The other listed codes show a toast,
     * and unlisted codes do nothing more.
     */
    @Override
    public void finishPayProcess(int i, @Nullable String str)
    {
        isPaying = false;
        switch (i) {
            case -4006:
                showLoading("查询支付结果中，请稍等");
                queryPayResult();
                return;
            case -4005:
                showToast("支付取消!");
                return;
            case -4002:
                showToast("参数错误!");
                return;
            case -4000:
                showToast("支付失败!");
                return;
            case -1001:
                showToast("点太快了,请休息一下!");
        }
    }

    @Override
    protected void setupViews()
    {
        productGrid = getBinding().productGrid;
        couponLayout = getBinding().couponLayout;
        countdownView = getBinding().countdownView;
        couponPriceText = getBinding().couponPriceText;
        titleText = getBinding().titleText;
        agreementText = getBinding().agreementText;
        payButton = getBinding().payButton;
        agreeCheckBox = getBinding().agreeCheckBox;
        protocolHintText = getBinding().protocolHintText;

        // A missing argument or a bad cast lands in the catch and shows a toast, leaving the grid
        // and click bindings unset. couponPrice is set before setupChargeList, so later selections
        // always have a number to subtract.
        try {
            chargeList = (List<ChargeInfo>) getArguments().getSerializable("key");
            couponPrice = "0";
            setupChargeList();
            bindClickListeners();
        } catch (Exception e) {
            showToast("数据异常");
        }
        // Runs outside the try, so the agreement text is shown even when reading the product list
        // fails.
        showAgreementText();
    }
}
