/*
 * Terms screen that SplashActivity opens when the user has not yet agreed for this version. It
 * colours and links the privacy policy and user agreement titles inside two texts, each link
 * opening HelpActivity with the matching URL. Agree, cancel and back all post a RefreshEvent on
 * the "refresh" tag and then finish, leaving SplashActivity's onRefresh to save consent or show
 * its refusal dialog.
 */
package com.bl.twd.aiui.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;

public class StatementActivity extends BaseActivity implements View.OnClickListener{
    TextView nameTv;
    TextView xieyiTv, cancelTv, sureTv, contentTv;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_statement;
    }

    @Override
    protected void initView() {
        nameTv = (TextView) findViewById(R.id.m_name_tv);
        xieyiTv = (TextView) findViewById(R.id.m_xieyi_tv);
        cancelTv = (TextView) findViewById(R.id.m_cancle_tv);
        sureTv = (TextView) findViewById(R.id.m_sure_tv);
        contentTv = (TextView) findViewById(R.id.m_content_tv);

        nameTv.setText("感谢您使用" + getString(R.string.app_name));
        //部分内容添加点击事件
        String text = "您可通过阅读完整的《隐私政策》及《用户协议》了解详情。";
        // Spans use fixed character offsets into this text: 9–15 covers "《隐私政策》" and 16–22 covers
        // "《用户协议》", so any change to the wording needs new offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //点击字符串颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));

        //前面跳转页
        builder.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置被点击前的前的颜色
        builder.setSpan(colorSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //后面跳转页
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The colour span sits on the same range as the click span, so the link keeps this colour
        // instead of the default link colour.
        builder.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置被点击前的前的颜色
        builder.setSpan(colorSpan2, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkLinkMovementMethod the ClickableSpans would not receive taps.
        xieyiTv.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiTv.setText(builder);


        //部分内容添加点击事件
        String text2 = "     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/ICCID）、设备序列号（MEID）、产品序列号（SN码）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。";
        SpannableStringBuilder builder2 = new SpannableStringBuilder(text2);
        //点击字符串颜色
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Offsets count back from the end: the text ends in "隐私政策详情。", so length-7 to length-3
        // covers exactly "隐私政策". The same privacySpan object is also attached in the first
        // builder.
        builder2.setSpan(privacySpan, text2.length() - 7, text2.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(colorSpan3, text2.length() - 7, text2.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(builder2);

        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    /**
     * Opens the user agreement page in HelpActivity under a fixed title.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.start(StatementActivity.this, "用户服务条款", Utils.getUserStatementUrl());
        }
    };
    /**
     * Opens the privacy policy page titled with the app name.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this, getString(R.string.app_name)+"隐私政策", Utils.getPricacyUrl());
        }
    };

    @Override
    public void onBackPressed() {
        // Back counts as refusal, so SplashActivity records it and shows its consent dialog.
        RxBus.get().post("refresh", new com.bl.twd.event.RefreshEvent("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Cancel posts "refuse_xieyi" and agree posts "agree_xieyi"; both then close this screen.
        if (viewId == R.id.m_cancle_tv) {
            RxBus.get().post("refresh", new com.bl.twd.event.RefreshEvent("refuse_xieyi"));
            finish();
        }else if (viewId == R.id.m_sure_tv) {
            RxBus.get().post("refresh", new com.bl.twd.event.RefreshEvent("agree_xieyi"));
            finish();
        }
    }
}
