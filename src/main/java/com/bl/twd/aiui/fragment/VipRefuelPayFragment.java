/*
 * Lets a logged-in VIP pick a refuel package from the argument list, agree to the member terms and
 * pay for it. Selecting a package sets productId, payPrice and originPrice, and the pay dialogs
 * read these later. On the "xiaomi2" channel an order is created on the server and paid through
 * MiCommplatform, and a result code of -4006 in finishPayProcess starts a status query. Other
 * channels hand the prices and the hosting activity to the WeChat or Alipay helpers. payInProgress
 * stays set from order creation to the SDK result.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.AppConstants;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.adapter.recyclerview.VipCenterRefuelingBagRVAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog2;
import com.bl.twd.aiui.dialog.PayDialog;
import com.bl.twd.aiui.dialog.ShowVipXieyiDialog;
import com.bl.twd.binding.FragmentVipRefuelBinding;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.UserPolicyInfo;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.PayManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.api.pay.AliPayHelper;
import com.bl.twd.api.pay.WxPayManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnPayProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.util.AppLogger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to miUniPay as its OnPayProcessListener, so finishPayProcess receives the payment result
 * codes.
 */
public class VipRefuelPayFragment extends BaseBindingFragment<FragmentVipRefuelBinding> implements OnPayProcessListener {


    TextView protocolTextView;
    TextView agreementHintView;
    VipCenterRefuelingBagRVAdapter refuelingBagAdapter;
    ImageView agreeCheckImage;
    /**
     * Amount subtracted from the first package's promotion price. setupViews fixes it to "0", and
     * selectPackage parses it as a float, so it must hold a number before index 0 is selected.
     */
    String basePrice;
    /**
     * Order number returned by request "1127"; queryPayResult sends it back to check the order's
     * status.
     */
    String outTradeNo;
    /**
     * Amount actually charged; it differs from originPrice only when the first package is
     * selected.
     */
    String payPrice;
    GradientView payButton;
    String productId;
    RecyclerView packageRecyclerView;
    /**
     * Undiscounted price sent with payPrice to the order request and the pay helpers.
     */
    String originPrice;
    /**
     * Agreement tick state; while false, paying first asks for consent in a dialog.
     */
    boolean agreeChecked = false;
    private List<ChargeInfo> chargeList = new ArrayList<>();

    int selectedIndex = 0;
    /**
     * True while index 0 is selected; passed to createOrderApi as isFirst.
     */
    boolean firstPackageSelected = false;

    /**
     * Set when an order request starts, and cleared on request failure, on a response parse
     * failure or on any SDK result. While set, the Xiaomi pay confirmation refuses to start
     * another order.
     */
    boolean payInProgress = false;

    /**
     * The list is stored under "key" and cast back in setupViews. The cast to Serializable needs
     * the caller's list type to be serializable, as ArrayList is.
     */
    public static VipRefuelPayFragment newInstance(List<ChargeInfo> chargeList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key", (Serializable) chargeList);
        VipRefuelPayFragment fragment = new VipRefuelPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks run in order: login, then agreement, then VIP status inside showRechargeDialog. A
     * user who is not logged in is only sent to login.
     */
    private void onPayClicked(View view) {
        if (UserManager.getInstance().isLoggedIn()) {
            if (!agreeChecked) {
                ShowVipXieyiDialog dialog2 = new ShowVipXieyiDialog(requireContext());
                dialog2.setCallback(new UserToolCallback() {
                    @Override
                    public void onConfirm() {
                        // Consenting in the dialog also ticks the box, so a later tap skips the
                        // dialog.
                        agreeCheckImage.setImageResource(R.mipmap.icon_choose);
                        agreeChecked = true;
                        showRechargeDialog();
                    }
                });
                dialog2.show();
            } else {
                showRechargeDialog();
            }
        } else {
            Utils.goLogin(requireActivity());
        }
    }

    /**
     * Builds a fresh adapter over chargeList and preselects the last package. That selection
     * replaces the first-package prices initPrice seeded just before.
     */
    private void initRecyclerView() {
        refuelingBagAdapter = new VipCenterRefuelingBagRVAdapter();
        refuelingBagAdapter.setList(chargeList);
        refuelingBagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                selectPackage(position);
            }
        });
        packageRecyclerView.setAdapter(refuelingBagAdapter);
        packageRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With an empty list this passes -1, and chargeList.get(-1) throws if the adapter's
        // selection differs. setupViews catches that exception.
        selectPackage(refuelingBagAdapter.getItemCount() - 1);
    }

    /**
     * Flips agreeChecked and swaps the check icon to match.
     */
    private void toggleAgreement(View view) {
        if (agreeChecked) {
            agreeChecked = false;
            agreeCheckImage.setImageResource(R.mipmap.icon_un_choose);
        } else {
            agreeCheckImage.setImageResource(R.mipmap.icon_choose);
            agreeChecked = true;
        }
    }

    private void bindClickListeners() {
        getBinding().btnPay.setOnClickListener(view -> onPayClicked(view));
        getBinding().tvAgreementHint.setOnClickListener(view -> openMemberAgreement(view));
        getBinding().ivAgreeCheck.setOnClickListener(view -> toggleAgreement(view));
    }

    /**
     * payChannel is "WXWAP" or "ALIPAY", as chosen in createOrderApi.
     */
    private void startMiPay(MiBuyInfo info, String payChannel) {
        try {
            MiCommplatform.getInstance().miUniPay(requireActivity(), info, this, payChannel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting the current position again does nothing. Otherwise both prices start as the
     * package's promotion price. For index 0, payPrice is the promotion price minus basePrice as a
     * float, so promotion "30" with basePrice "0" gives payPrice "30.0" while originPrice stays
     * "30".
     */
    private void selectPackage(int index) {
        if (refuelingBagAdapter.getSelectedPosition() != index) {
            selectedIndex = index;
            originPrice = payPrice = chargeList.get(index).getPromotionPrice();
            productId = chargeList.get(index).getProductId();
            if (index == 0) {
                // The first package is charged at its promotion price minus the base price
                originPrice = chargeList.get(0).promotionPrice;
                payPrice = (Float.parseFloat(chargeList.get(0).getPromotionPrice()) - Float.parseFloat(basePrice)) + "";
                firstPackageSelected = true;
            } else {
                firstPackageSelected = false;
            }
            // The button label shows payPrice, which the pay dialogs read later.
            payButton.setText("确认协议并支付￥" + payPrice);
            refuelingBagAdapter.setSelectedPosition(index);
        }
    }

    /**
     * Opens the user service terms page in HelpActivity.
     */
    ClickableSpan userTermsSpan = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            HelpActivity.start(requireActivity(), "用户服务条款", Utils.getUserStatementUrl());
        }
    };

    /**
     * Opens the member agreement page in HelpActivity; memberAgreementSpan opens the same address.
     */
    private void openMemberAgreement(View view) {
        HelpActivity.start(requireActivity(), "会员协议", "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例&c=示例公司&type=tw");
    }

    /**
     * The page title is the app name followed by the privacy-policy suffix.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            HelpActivity.start(requireActivity(), getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
        }
    };

    ClickableSpan memberAgreementSpan = new ClickableSpan() {

        @Override
        public void onClick(@NonNull View view) {
            HelpActivity.start(requireActivity(), "会员协议", "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=示例&c=示例公司&type=tw");
        }
    };

    /**
     * Seeds the prices and product from the first package, starts the refuel-balance request, then
     * rebuilds the list. The list's preselection of the last package replaces the seeded values.
     */
    private void initPrice() {

        if (chargeList != null && !chargeList.isEmpty()) {
            payPrice = chargeList.get(0).getPromotionPrice();
            payButton.setText("确认协议并支付￥" + payPrice);
            originPrice = payPrice;
            productId = chargeList.get(0).getProductId();
        }

        loadOilPolicy();
        initRecyclerView();
    }

    @Override
    protected void setupViews() {
        // Views are cached first because selectPackage and showRefuelRules write to them.
        protocolTextView = getBinding().tvRules;
        payButton = getBinding().btnPay;
        packageRecyclerView = getBinding().rvPackages;
        agreeCheckImage = getBinding().ivAgreeCheck;
        agreementHintView = getBinding().tvAgreementHint;
        // Any exception here, such as missing arguments or a failing price parse, shows a toast
        // and skips the remaining setup steps. The rules text is still shown afterwards.
        try {
            chargeList = (List<ChargeInfo>) getArguments().getSerializable("key");
            // Must be set before the first selectPackage, which parses it when the list has only
            // one item.
            basePrice = "0";
            initRecyclerView();
            initPrice();
            bindClickListeners();
        } catch (Exception e) {
            showToast("数据异常");
        }

        showRefuelRules();
    }

    private void queryPayResult() {
        // Sent as the uid alongside outTradeNo; it is an empty string when nothing is stored.
        String xiaomi_uid = (String) SPUtils.get("xiaomi_uid", "");
        Map<String, String> data = new HashMap<>();
        data.put("out_trade_no", outTradeNo);
        data.put("uid", xiaomi_uid);
        HttpClient.request(requireContext(), "1128", new Gson().toJson(data), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject result = object.getJSONObject("result");
                    // Only the TRADE_SUCCESS status ends the loading state, resets the consume
                    // count, posts a pay_vip_success refresh event on RxBus and tracks the
                    // purchase. Any other parsed status leaves the loading dialog up.
                    if ("TRADE_SUCCESS".equals(result.getString("orderStatus"))) {
                        dismissLoading();
                        CommonSetting.instance().setConsumeNums(0);
                        RxBus.get().post("refresh", new RefreshEvent("pay_vip_success"));
                        AccountManager.getInstance(requireActivity()).trackEvent("payVip", null);
                        showToast("支付成功!");
                    }
                } catch (JSONException e) {
                    // Retry the order query after a short delay
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryPayResult();
                        }
                    }, 3000L);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // A request failure stops polling and hides the loading dialog.
                dismissLoading();
                showToast("查询失败，请联系客服!");
            }
        });
    }

    /**
     * Non-VIP users are stopped here; the pay type chosen in PayDialog goes on to
     * showPayMethodDialog.
     */
    private void showRechargeDialog() {
        if (!VipManager.getInstance().isVip()) {
            showToast("请先开通会员");
            return;
        }
        PayDialog dialog = new PayDialog(requireContext());
        dialog.setListener(i -> {
            showPayMethodDialog(i);
        });
        dialog.show();
    }

    /**
     * Marks payment in progress and posts order request "1127" with the formatted fee and
     * originPrice. On success it records the returned order number with PayManager and starts the
     * Mi SDK payment. payType 1 picks the "WXWAP" channel and any other value picks "ALIPAY".
     */
    private void createOrderApi(int payType, String fee, boolean isFirst) {
        payInProgress = true;
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        data.put("fee", Utils.setFormat("#.##", fee + ""));
        data.put("originPrice", Utils.setFormat("#.##", originPrice + ""));
        data.put("neednotifyadd", "1");
        data.put("productName", productId);
        HttpClient.request(requireActivity(), "1127", new Gson().toJson(data), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                try {
                    AppLogger.debug("dddd=" + Thread.currentThread().getName());
                    JSONObject parameter = new JSONObject(s);
                    outTradeNo = parameter.getString("out_trade_no");
                    PayManager.getInstance().recordOrder(requireActivity(), fee, outTradeNo, productId);
                    MiBuyInfo miBuyInfo = new MiBuyInfo();
                    miBuyInfo.setProductCode(productId);
                    miBuyInfo.setQuantity(1);
                    miBuyInfo.setCpOrderId(outTradeNo);
                    if (payType == 1) {
                        startMiPay(miBuyInfo, "WXWAP");
                    } else {
                        startMiPay(miBuyInfo, "ALIPAY");
                    }

                } catch (Exception e) {
                    // A missing out_trade_no or other failure before the SDK call releases the
                    // flag, since no SDK result will follow.
                    payInProgress = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // On failure no order was created, so the flag is cleared for a retry.
                payInProgress = false;
            }
        });
    }

    /**
     * Sets the fixed rules text and the agreement hint, whose HTML font tag colours the agreement
     * title.
     */
    private void showRefuelRules() {
        String rules = new String("1.只有开通 VIP 会员后，方可购买加油包\n" +
                "2.加油包仅在会员有效期内能够使用，一旦会员资格过期，加油包将无法继续使用，您未使用的加油包时长会被保留\n" +
                "3.加油包可重复进行购买，容量会相应叠加\n" +
                "4.优先消耗会员包，当会员包消耗完毕后，再消耗加油包\n" +
                "5.加油包购买后，AI原创视频会立即为您提供相应容量，购买后不支持退款\n");
        SpannableStringBuilder builder = new SpannableStringBuilder(rules);
        protocolTextView.setText(builder);
        String agreementHint = "开通前请阅读<font color='#BACCFF'>《会员协议》</font>";
        agreementHintView.setText(Html.fromHtml(agreementHint));
    }

    /**
     * Only choice 1 in the tip dialog goes on to payment.
     */
    private void showPayMethodDialog(int payType) {
        // The Xiaomi channel pays through the Mi SDK, other channels through WeChat or Alipay directly
        if ("xiaomi2".equals(AppConstants.appChannel)) {
            Utils.showPayTip(requireActivity(), payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int i) {
                    if (i == 1) {
                        // Refuses a second order while one is outstanding, then needs a Mi SDK
                        // login before the order request is sent.
                        if (payInProgress){
                            showToast("正在发起支付中,请稍等!");
                            return;
                        }
                        if (MiCommplatform.getInstance().getLoginInfo() != null) {
                            createOrderApi(payType, payPrice, firstPackageSelected);
                        } else {
                            showToast("长时间未登录，请重新登录");
                        }
                    }

                }
            });
        } else {
            Utils.showPayTip(requireActivity(), payType, new ItemClickListener() {
                @Override
                public void onItemsClick(int i) {
                    // The hosting activity must be a VipCenterActivity2. The price is stored on it
                    // even when the user does not pick choice 1.
                    VipCenterActivity2 activity = (VipCenterActivity2) requireActivity();
                    activity.setPrice(payPrice);
                    if (i == 1) {
                        if (payType == 1) {
                            // Both prices are parsed as doubles here, so they must be numeric
                            // strings.
                            WxPayManager.getInstance(requireActivity()).pay(productId, "7", Double.parseDouble(payPrice),
                                    Double.parseDouble(originPrice), 1, activity);
                        } else {
                            AliPayHelper.getInstance(requireActivity()).pay(productId, "7", Double.parseDouble(payPrice),
                                    Double.parseDouble(originPrice), 1, activity);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void finishPayProcess(int i, @Nullable String s) {
        // Every SDK result clears the flag, and codes without a case show no message.
        payInProgress = false;
        switch (i) {
            case -1001:
                showToast("点太快了,请休息一下!");
                break;
            case -4000:
                showToast("支付失败!");
                break;
            case -4002:
                showToast("参数错误!");
                break;
            case -4005:
                showToast("支付取消!");
                break;
            case -4006:
                // Payment finished on the SDK side; confirm the order status with the server
                showLoading("查询支付结果中，请稍等");
                queryPayResult();
                break;
        }
    }

    /**
     * Requests the remaining refuel balance via "1180" with an empty body. The balance panel is
     * shown only when hasOil is true, and a failure leaves the panel as it was.
     */
    public void loadOilPolicy() {
        Map<String, String> map = new HashMap<>();
        HttpClient.request(requireActivity(), "1180", GsonUtils.beanToJson(map), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                // The response can arrive after the view is gone, and in that case it is dropped.
                if (getBinding() == null || isDestroyed) return;
                BaseNetBean<UserPolicyInfo> netBean = GsonUtils.buildGson().fromJson(s, new TypeToken<BaseNetBean<UserPolicyInfo>>() {
                }.getType());

                if (netBean.getData().hasOil()) {
                    getBinding().layoutOilInfo.setVisibility(View.VISIBLE);
                    getBinding().tvOilVideoDuration.setText(netBean.getData().getRemainOilVideoDurationStr());
                    getBinding().tvOilImageNum.setText(String.format("%s张", netBean.getData().getRemain_oil_aiimg_num()));
                } else {
                    getBinding().layoutOilInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * Shows the consumer-protection article in a confirm dialog with a single dismiss button.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(requireActivity());
            confirmDialog.setTitleText("消费者权益保护法");
            confirmDialog.setMessage("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n（一）消费者定作的；\n（二）鲜活易腐的；\n（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n（四）交付的报纸、期刊。");
            confirmDialog.setPositiveButton("知道了", R.drawable.bg_tip, R.color.white, null);
            confirmDialog.show();
        }
    };
}
