/*
 * Walks from MainActivity's Mine tab into VipCenterActivity2 and drives its plans, the refuel-pack
 * page, the agreement and pay-way dialogs, and the WeChat pay-result screen. The StandInServer
 * returned by AppRun.signedOut is kept in server. After a sign-in, its account for
 * UserManager.userId is where payOrders, orders and the vip flag are checked against VipManager's
 * own view. Each pay button first leads to the login, so tests press, sign in, then press again.
 * Dialogs are read through ShadowDialog's latest dialog, so the order of clicks decides which one
 * is found.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.server.StandInServer;
import com.bl.twd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import java.util.ArrayList;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A12 / A14: the VIP center (J67 membership, J68 refuel pack) and the dialogs on its way, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.signedOut();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    @Test
    public void buyingAMembershipMakesAnOrderThatStaysUnpaid() throws Exception {
        VipCenterActivity2 vip = openVipCenter();
        GridView plans = vip.findViewById(R.id.product_grid);
        // Three plans are offered; the pay button shows the default one's price of ￥38, which the
        // order's fee must match below.
        assertEquals(3, plans.getAdapter().getCount());
        TextView payButton = vip.findViewById(R.id.pay_button);
        assertEquals("确认协议并支付￥38", payButton.getText().toString());

        // paying needs an account: the sign-in screen first
        payButton.performClick();
        signIn(vip);

        payButton.performClick();
        // Each click opens the next dialog, so getLatestDialog returns the agreement, then the
        // pay-way choice, then the AlertDialog tip, in that order.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.m_sure_tv).performClick();
        Dialog payWays = ShadowDialog.getLatestDialog();
        payWays.findViewById(R.id.m_alipay_ll).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The payment never completes; the test waits up to 10 s for the failure toast.
        AppRun.waitFor(() -> "支付失败!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        StandInServer.Account account = server.account(UserManager.userId);
        // Exactly one pay order is made on the server, for vip_month with fee "38" as a string and
        // left at WAIT_BUYER_PAY. The account gains neither the vip flag nor an entry in orders,
        // and VipManager agrees.
        assertEquals(1, account.payOrders.size());
        Map<String, Object> order = account.payOrders.values().iterator().next();
        assertEquals("vip_month", order.get("productId"));
        assertEquals("38", order.get("fee"));
        assertEquals("WAIT_BUYER_PAY", order.get("orderStatus"));
        assertFalse(account.vip);
        assertFalse(VipManager.getInstance().isVip());
        assertTrue(account.orders.isEmpty());
    }

    @Test
    public void refuelPackIsOnlyForMembers() throws Exception {
        VipCenterActivity2 vip = openVipCenter();
        ViewPager pager = vip.findViewById(R.id.view_pager);
        // The pager has two pages and exactly one tab labelled 加油包. setCurrentItem(1) plus idling
        // the main looper shows the packages page, which lists two packs.
        assertEquals(2, pager.getAdapter().getCount());
        ArrayList<View> tab = new ArrayList<>();
        vip.findViewById(R.id.magic_indicator).findViewsWithText(tab, "加油包", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tab.size());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packs = vip.findViewById(R.id.rv_packages);
        assertEquals(2, packs.getAdapter().getItemCount());

        // After signing in, the agreement check is ticked before the second press. The refusal
        // therefore comes from not being a member, and no pay order is created.
        vip.findViewById(R.id.btn_pay).performClick();
        signIn(vip);
        vip.findViewById(R.id.iv_agree_check).performClick();
        vip.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast());
        assertTrue(server.account(UserManager.userId).payOrders.isEmpty());
    }

    @Test
    public void consumerRightsLinkShowsTheLawAndCancellingTheAgreementPaysNothing() throws Exception {
        VipCenterActivity2 vip = openVipCenter();
        TextView agreementText = vip.findViewById(R.id.agreement_text);
        Spanned text = (Spanned) agreementText.getText();
        // The link is found by the first character of the law's title: getSpans over [at, at + 1)
        // returns the spans covering it, and exactly one must be clickable.
        int at = text.toString().indexOf("《消费者权益保护法》");
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        // onClick is called on the span directly and must show a dialog whose texts, gathered by
        // textOf, include 第二十五条.
        spans[0].onClick(agreementText);
        Dialog law = ShadowDialog.getLatestDialog();
        assertTrue(law.isShowing());
        assertTrue(textOf(law).contains("第二十五条"));

        vip.findViewById(R.id.pay_button).performClick();
        signIn(vip);
        vip.findViewById(R.id.pay_button).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Closing the agreement with m_cancle_iv and idling dismisses it, with no pay order
        // reaching the server.
        agreement.findViewById(R.id.m_cancle_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agreement.isShowing());
        assertTrue(server.account(UserManager.userId).payOrders.isEmpty());
    }

    @Test
    public void weChatsPayResultLeavesVipToTheServer() throws Exception {
        VipCenterActivity2 vip = openVipCenter();
        vip.findViewById(R.id.pay_button).performClick();
        // Signing in first gives UserManager.userId an account that the server checks below can
        // read.
        signIn(vip);

        // WeChat says the payment went through: the app asks the server, which has seen no payment
        WXPayEntryActivity paid = AppRun.start(WXPayEntryActivity.class, weChatResult(BaseResp.ErrCode.ERR_OK)).get();
        // An ERR_OK result finishes the screen at once. One second later, neither the client nor
        // the server shows VIP, since the server recorded no payment.
        assertTrue(paid.isFinishing());
        AppRun.settle(1000);
        assertFalse(VipManager.getInstance().isVip());
        assertFalse(server.account(UserManager.userId).vip);

        WXPayEntryActivity failed = AppRun.start(WXPayEntryActivity.class, weChatResult(BaseResp.ErrCode.ERR_COMM)).get();
        // ERR_COMM keeps the screen open with the code, -1, in its title until the OK button
        // finishes it.
        assertFalse(failed.isFinishing());
        assertEquals("微信支付结果：-1", ((TextView) failed.findViewById(R.id.wxpay_result_title)).getText().toString());
        failed.findViewById(R.id.wxpay_result_ok).performClick();
        assertTrue(failed.isFinishing());

        WXPayEntryActivity cancelled = AppRun.start(WXPayEntryActivity.class,
                weChatResult(BaseResp.ErrCode.ERR_USER_CANCEL)).get();
        // A cancelled payment finishes the screen straight away, as ERR_OK does.
        assertTrue(cancelled.isFinishing());
    }

    /** The intent WeChat opens the app's pay-result screen with (the WeChat SDK's message format). */
    private static Intent weChatResult(int errCode) {
        // PayResp.toBundle writes errCode and prepayId into extras under the SDK's keys; the
        // message fields are then added to the same intent.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return intent;
    }

    /** MainActivity -> Mine tab -> 开通会员: the VIP center, once its plans (1006) are shown. */
    private VipCenterActivity2 openVipCenter() throws Exception {
        // Tapping the Mine tab and idling the main looper lets the tab show before m_charge_iv is
        // tapped.
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        main.findViewById(R.id.m_mine_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.m_charge_iv).performClick();
        Activity vip = AppRun.follow(main, 5000);
        // The center counts as open once its plan grid exists, has an adapter and holds at least
        // one plan, within 10 s. The cast below fails if a different screen was followed.
        AppRun.waitFor(() -> {
            GridView plans = vip.findViewById(R.id.product_grid);
            return plans != null && plans.getAdapter() != null && plans.getAdapter().getCount() > 0;
        }, 10000);
        return (VipCenterActivity2) vip;
    }

    private void signIn(Activity from) throws Exception {
        // Signing in must leave an account on the server for the new UserManager.userId, which the
        // tests' later account reads rely on.
        AppRun.signInFrom(from);
        assertNotNull(server.account(UserManager.userId));
    }

    private static String textOf(Dialog dialog) {
        // Gathers the text of each TextView in the dialog's window, one per line: a title and a
        // message give "title\nmessage\n".
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // TextView subclasses such as Button and EditText count too. Groups are walked depth-first
        // in child order, and views that are neither add nothing.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), all);
            }
        }
    }
}
