/*
 * Builds the New Year topic screen, where each of seven buttons opens a creation screen and logs
 * an analytics event under the topic category, labelled by that button. The three video buttons go
 * through openVideoGeneration. It starts the generation screen only after Utils.userTools calls
 * back onAccept. The poster and wallpaper buttons open AIDrawSoleActivity with sample prompts
 * parsed from embedded JSON, and the wallpaper button also passes two size presets.
 */
package com.bl.twd.aiui.activity.year;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.binding.YearEndTopicBinding;
import com.bl.twd.aiui.activity.AIDrawSoleActivity;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YearEndTopicActivity extends BaseVBActivity<YearEndTopicBinding> {
    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.btnBack);
        getBinding().titleBar.titleText.setText("新年专题");

        // The buttons do nothing until this runs, because the handlers are attached only here.
        bindClickListeners();
    }

    // 点击事件处理方法
    private void onBlessingClick(View view) {
        // The three video entries differ only in the label and prompt id they forward, and the
        // label is also the analytics event name.
        openVideoGeneration("新年祝福", "11393");
    }

    private void onYearReviewClick(View view) {
        openVideoGeneration("年度回顾", "11394");
    }

    private void onSummaryClick(View view) {
        openVideoGeneration("新年总结", "11395");
    }

    private void onCreativeAvatarClick(View view) {
        Intent intent = new Intent(YearEndTopicActivity.this, CreativeAvatarActivity.class);
        startActivity(intent);
        // The event is logged right after startActivity with no gate, unlike the video entries,
        // which log only once the tool check accepts.
        UmengUtil.exportEvent("新年专题", "创意头像");

    }

    private void onPosterClick(View view) {
        Intent intent = new Intent(this, AIDrawSoleActivity.class);
        intent.putExtra("KEY_TITLE", "祝福海报");
        // Both draw entries send the same value 2 under "key" and differ in the title and the
        // sample and size extras.
        intent.putExtra("key", 2);
        // The JSON is parsed again on every click into sample beans, each built from a desc and a
        // name field.
        List<AICopyWritingStyleScaleExample.TextSamplesBean> listInfos = GsonUtils.jsonToList("[{\"desc\":\"立体3D风格，超可爱的风格，盲盒，春节气氛，小女孩举着饼干质感的的文字“新春快乐”\",\"name\":\"新春快乐\"},{\"desc\":\"一幅以北京故宫为背景的大雪节气海报。画面展现了故宫在冬季的壮丽景象，金色的屋檐上覆盖着厚厚的白雪，天空飘着片片雪花，体现出冬季的宁静与恢宏。背景以冷蓝色和白色为主，突出冬天的清冷氛围。画面顶部用中国传统书法风格写着“元旦快乐”两个字，字的正下方标注日期“2025/1/1”，字体古朴而典雅，采用简洁清晰的字体。与整体设计和谐统一。除此之外不要再出现其他任何字符。\",\"name\":\"元旦快乐\"},{\"desc\":\"创建一个3D卡通风格的传统财神爷形象，面带微笑，穿着传统红色绣金纹样的长袍。财神爷手持金元宝碗，碗内装满闪亮的金元宝。头戴华丽的官帽，帽子上有'财'字装饰和红色装饰球。背景为喜庆的大红色，点缀金色光斑和光晕效果，写着“恭喜发财”。整体画面要突出喜庆、富贵、吉祥的节日氛围。画面上方可以添加金色毛笔字'财神护体'。要求画面细节精致，色彩鲜艳明亮，特别是红色和金色的对比要突出。\",\"name\":\"恭喜发财\"}]",
                AICopyWritingStyleScaleExample.TextSamplesBean.class);

        // This cast works only if jsonToList returns an ArrayList whose elements are Parcelable,
        // because Intent list extras must carry Parcelable items.
        intent.putParcelableArrayListExtra("key3", (ArrayList<? extends Parcelable>) listInfos);

        startActivity(intent);
        UmengUtil.exportEvent("新年专题", "祝福海报");

    }

    private void onVideoScriptClick(View view) {
        Intent intent = new Intent(YearEndTopicActivity.this, YearEndVideoScriptActivity.class);
        startActivity(intent);
        UmengUtil.exportEvent("新年专题", "视频脚本");

    }

    private void onWallpaperClick(View view) {
        Intent intent = new Intent(this, AIDrawSoleActivity.class);
        intent.putExtra("KEY_TITLE", "新年壁纸");
        intent.putExtra("key", 2);
        List<AICopyWritingStyleScaleExample.TextSamplesBean> listInfos = GsonUtils.jsonToList("[{\"desc\":\"金色福字, 红色灯笼群, 飘扬的红绸, 绽放的梅花, 祥云缭绕, 盘旋的金龙, 喜庆烟花, 古典宫灯, 满月当空\",\"name\":\"金福迎春\"},{\"desc\":\"艺术海报设计，剪纸画，剪贴画，一条Q版的小蛇，IP设计，特写高清；海报画面左侧写草书字体”蛇年大吉“，海报画面右下角竖着用很小的字体写”迎新春 启新篇“，最下方写”2025“；版式高级，精准构图，大气，高级，特别，红白配色，留白艺术，对比，文字清晰，极简主义，充满创意的版式，中式审美，极致构图。\",\"name\":\"蛇年大吉\"},{\"desc\":\"水墨梅花枝头, 飞鸟掠过, 远山朦胧, 松针摇曳, 中国结装饰, 山水意境, 题字祝福\",\"name\":\"水墨新春\"}]",
                AICopyWritingStyleScaleExample.TextSamplesBean.class);
        // Two size presets, both unselected: one 576 wide by 1024 high, the other 1024 wide by 576
        // high. The cast again relies on jsonToList returning an ArrayList.
        ArrayList<AICopyWritingStyleScaleExample.ResolutionsBean> listResolutions = (ArrayList<AICopyWritingStyleScaleExample.ResolutionsBean>) GsonUtils.jsonToList("[{\"id\":\"8\",\"pixelH\":\"1024\",\"pixelW\":\"576\",\"resolution\":\"手机壁纸\",\"selected\":false,\"url\":\"ic_mobile_phone_wallpaper\"},{\"id\":\"2\",\"pixelH\":\"576\",\"pixelW\":\"1024\",\"resolution\":\"电脑壁纸\",\"selected\":false,\"url\":\"ic_computer_wallpaper\"}]",
                AICopyWritingStyleScaleExample.ResolutionsBean.class);

        intent.putParcelableArrayListExtra("key3", (ArrayList<? extends Parcelable>) listInfos);
        // Only the wallpaper entry sends key4; the poster entry sends no size presets.
        intent.putParcelableArrayListExtra("key4", listResolutions);

        startActivity(intent);
        UmengUtil.exportEvent("新年专题", "新年壁纸");

    }

    /**
     * Forwards the label as "key" and the prompt id as "key2" to the video generation screen.
     */
    private void openVideoGeneration(String Type, String id) {
        // Everything inside onAccept, the launch and the event log alike, runs only if userTools
        // calls it, so a declined check opens nothing and logs nothing.
        Utils.userTools(YearEndTopicActivity.this, new UserToolCallback() {
            @Override
            public void onAccept() {
                Intent intent = new Intent(YearEndTopicActivity.this, YearEndVideoGenerationActivity.class);
                intent.putExtra("key", Type);
                intent.putExtra("key2", id);
                startActivity(intent);
                UmengUtil.exportEvent("新年专题", Type);
            }
        });
    }

    // 设置所有点击事件绑定
    private void bindClickListeners() {
        // Each button is mapped to one handler by method reference, and the View argument goes
        // unused in every handler.
        getBinding().btnBlessing.setOnClickListener(this::onBlessingClick);
        getBinding().btnYearReview.setOnClickListener(this::onYearReviewClick);
        getBinding().btnSummary.setOnClickListener(this::onSummaryClick);
        getBinding().btnCreativeAvatar.setOnClickListener(this::onCreativeAvatarClick);
        getBinding().btnPoster.setOnClickListener(this::onPosterClick);
        getBinding().btnVideoScript.setOnClickListener(this::onVideoScriptClick);
        getBinding().btnWallpaper.setOnClickListener(this::onWallpaperClick);
    }
}
