/*
 * Takes user text and submits it for storyboard generation in one of two modes, chosen by the
 * "key" intent extra: 0 is novel mode, which shows the painting settings row, and any other value
 * is emoji mode. The summary rows for dubbing, music, resolution with subtitles, and painting
 * settings are filled from shared settings singletons at start. They are refreshed when an RxBus
 * "refresh" event names one of them, and the same event can also replace the input text. Menu rows
 * open other settings screens. The next button posts the text to endpoint "1034" unless the video
 * generator already has a task, then opens the storyboard screen for the mode and logs the outcome
 * through UmengUtil. The activity registers with RxBus in initView and unregisters in onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.PaintingSettingActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.extract.ExtractCopyActivity;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.widget.ChineseNumberEditText;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.util.AppLogger;

@Deprecated
public class NovelFilmActivity extends BaseActivity {
    /**
     * Event titles passed to the analytics calls, so that success and failure are recorded
     * separately for each mode.
     */
    private final String novelStoryboardTitle = "小说推文-分镜";
    private final String emojiStoryboardTitle = "表情包-分镜";

    /**
     * 0 selects novel mode and any other value selects emoji mode; it is read once in initView,
     * then checked again in submitInput and in every network callback.
     */
    private int mode = 0;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.tv_input_text)
    TextView mInputTextTv;
    @BindView(R.id.tv_ai_text)
    TextView mAiTextTv;
    @BindView(R.id.et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.tv_text_num)
    TextView mTextNumTv;
    @BindView(R.id.tv_one_click)
    TextView mOneClickTv;
    @BindView(R.id.tv_edit)
    TextView mEditTv;
    @BindView(R.id.rl_intput_menu)
    RelativeLayout mInputMenuRl;

    @BindView(R.id.ll_menu)
    LinearLayout mMenuLl;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.paint_settings_ll)
    LinearLayout mPaintSettingsLl;
    @BindView(R.id.select_dubbing_ll)
    LinearLayout mSelectDubbingLl;
    @BindView(R.id.audio_settings_ll)
    LinearLayout mAudioSettingsLl;
    @BindView(R.id.bgm_ll)
    LinearLayout mBgmLl;
    @BindView(R.id.dubbing_tv)
    TextView mDubbingTv;
    @BindView(R.id.music_tv)
    TextView mMusicTv;
    @BindView(R.id.srt_tv)
    TextView mSrtTv;
    @BindView(R.id.paint_settings_tv)
    TextView mPaintSettingsTv;

    private void updateSrtText(){
        String isOpen = CommonSetting.instance().getIsSrt() ? "开" : "关";
        // The resolution title is picked by the stored position index, so get throws
        // IndexOutOfBoundsException if that stored position lies outside the resolutions list.
        String videoRadioTitle = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).title;
        // A title X with subtitles on produces "X | 字幕：开"; with subtitles off the last part is
        // "关".
        mSrtTv.setText(String.format("%s | 字幕：%s",videoRadioTitle,isOpen));
    }

    @Override
    protected void initView() {
        // Registering here lets events posted while the settings screens are open reach this
        // activity; it is paired with the unregister in onDestroy.
        RxBus.get().register(this);
        setStatusBarPadding(mRootLl);
        mode = getIntent().getIntExtra("key", 0);
        if (mode == 0) {
            mTitleTv.setText("小说推文");
            mPaintSettingsLl.setVisibility(View.VISIBLE);
        } else {
            mPaintSettingsLl.setVisibility(View.GONE);
            mTitleTv.setText("表情包推文");
        }
        mMenuLl.setVisibility(View.GONE);
        mInputMenuRl.setVisibility(View.VISIBLE);
        mInputEt.setHint(getString(R.string.string_input_hint));
        // The same AppConfig limit is used as the denominator of the character counter below.
        mInputEt.setMaxLength(AppConfig.getInstance().getMaxInputLength());

        mOneClickTv.setVisibility(View.GONE);
        mEditTv.setText("下一步");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void afterTextChanged(Editable s) {
                // For example, 120 characters against a limit of 5000 shows "120/5000"; the
                // counter changes only after an edit.
                mTextNumTv.setText(String.format("%d/%d",
                        mInputEt.getText().toString().length(),
                        AppConfig.getInstance().getMaxInputLength()));
            }
        });


        // The summary rows are filled once here; after this, only refresh events update them.
        updateDubbingText();
        updateMusicText();
        updateSrtText();
        updatePaintSettingsText();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view updates below run on the UI thread; an event type
     * not listed here is logged and otherwise ignored.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String msg = event.type;
        AppLogger.d("onRefresh: " + msg);
        if (msg.equals("anchor")) {
            updateDubbingText();
        } else if (msg.equals("music")) {
            updateMusicText();
        } else if (msg.equals("srt")) {
            updateSrtText();
        } else if (msg.equals("textChange")) {
            setInputText(event.getContent());
        } else if(msg.equals("PaintingSettings")) {
            updatePaintSettingsText();
        }
    }

    private void updatePaintSettingsText(){
        if (CommonSetting.instance().getIsPaintingSettingsLocal()) {
            mPaintSettingsTv.setText("本地上传");
        } else {
            mPaintSettingsTv.setText("通用｜AI绘画");
        }
    }

    private void updateDubbingText() {
        AnchorInfo currentAnchorInfo = AnchorManager.getInstance().getCurrentAnchor();
        // Each link of the anchor chain is checked for null; if any is missing, the dubbing row
        // keeps its previous text. Otherwise, the current anchor's name is used to look up an
        // entry by name, and the row shows that entry's name with the stored speed.
        if (currentAnchorInfo != null && currentAnchorInfo.getAnchorData() != null && currentAnchorInfo.getAnchorData().getAnchor() != null) {
            String anchor_id = AnchorManager.getInstance().getCurrentAnchor().getAnchorData().getAnchor().getName();
            AnchorInfo info = AnchorManager.getInstance().findAnchorByName(anchor_id);
            mDubbingTv.setText(String.format("%s | 语速：%s", info.getAnchorData().getAnchor().getName(), AnchorManager.getInstance().getAnchorSpeed()));
        }
    }

    @OnClick({R.id.tv_edit, R.id.select_dubbing_ll, R.id.tv_link_drop, R.id.tv_audio_drop, R.id.bgm_ll, R.id.audio_settings_ll, R.id.paint_settings_ll})
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onViewClicked(View view) {
        // Each clickable id opens a settings screen, an extraction page or the submit path; ids
        // not listed in @OnClick never reach this switch.
        switch (view.getId()) {
            case R.id.audio_settings_ll:
                VideoSettingActivity.start(this);
                break;
            case R.id.tv_link_drop:
                // The tapped row decides the "key" extra passed to ExtractCopyActivity: 0 from
                // tv_link_drop and 1 from tv_audio_drop.
                openExtractPage(0);
                break;
            case R.id.tv_audio_drop:
                openExtractPage(1);
                break;
            case R.id.tv_edit:
                submitInput();
                break;
            case R.id.select_dubbing_ll:
                SelectDubbingActivity.start(this);
                break;
            case R.id.bgm_ll:
                SelectBgmActivity.start(this,0);
                break;
            case R.id.paint_settings_ll:
                PaintingSettingActivity.start(this);
                break;
        }
    }

    private void openExtractPage(int key) {
        Intent intent = new Intent(NovelFilmActivity.this, ExtractCopyActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    private void setInputText(String text) {

        mInputEt.setText(text);
    }

    private void updateMusicText() {
        String name = CommonSetting.instance().getBackgroundMusicName();
        // Shows "无" when no music name is stored or background music is switched off; the volume
        // is shown in either case.
        if (StringUtil.isEmpty(name) || !CommonSetting.instance().getIsBackgroundMusic()) {
            name = "无";
        }
        mMusicTv.setText(String.format("%s | 音量：%s", name, CommonSetting.instance().getBackgroundMusicVolume()));
    }

    private void submitInput() {
        String text = mInputEt.getText().toString();
        // Both modes reject empty text with their own toast and then call the same
        // generateStoryboard; here the mode changes only the message.
        if (mode == 0) {
            if (StringUtil.isEmpty(text)) {
                showToast("请输入小说内容");
                return;
            }
            generateStoryboard(text);
        } else {
            if (StringUtil.isEmpty(text)) {
                showToast("请输入被分镜内容");
                return;
            }
            generateStoryboard(text);
        }
    }

    private void generateStoryboard(String text) {
        // Only one generation task runs at a time: if VideoGenerator reports a current task, a
        // toast is shown and no request is sent.
        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
        } else {
            showLoading("分镜中...");
            Map<String, String> map = new HashMap<>();
            // The request body is the same in both modes: type "1" plus the raw text.
            map.put("type", "1");
            map.put("text", text);
            HttpClient.postMap(this, "1034",
                    map, new ApiCallback() {
                        @Override
                        public void onFailed(String msg) {
                            dismissLoading();
                            showToast(msg);
                            // Failure events carry "-1" as the first argument together with the
                            // server message, under the title for the current mode.
                            if (mode == 0) {
                                UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, novelStoryboardTitle);
                            }else{
                                UmengUtil.useEventMapUserUse("-1", UserManager.userId, msg, emojiStoryboardTitle);
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            dismissLoading();
                            // Both branches open a storyboard screen with the parsed list. Novel
                            // mode also passes the original text and two null arguments, while
                            // emoji mode passes only the list.
                            BaseNetListBean2<StoryboardBean> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetListBean2<StoryboardBean>>() {
                            }.getType());
                            if (mode == 0) {
                                StoryboardActivity.start(NovelFilmActivity.this, text, baseNetBean.getData(), null, null);
                                UmengUtil.useEventMapUserUse(UserManager.userId, "成功", novelStoryboardTitle);
                            } else {
                                EmojiStoryBoardActivity.start(NovelFilmActivity.this, baseNetBean.getData());
                                UmengUtil.useEventMapUserUse(UserManager.userId, "成功", emojiStoryboardTitle);
                            }
                        }

                        // Overload for sensitive-word rejection. Only the first word is shown and
                        // logged; if the list is empty, get throws, the exception is caught and
                        // printed, and neither the toast nor the analytics event happens.
                        @Override
                        public void onFailed(String title, List<String> words) {
                            dismissLoading();
                            try {
                                showToast("敏感词：" + words.get(0));
                                if (mode == 0) {
                                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + words.get(0), novelStoryboardTitle);
                                }else{
                                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + words.get(0), emojiStoryboardTitle);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout supplying the views bound through @BindView above.
        return R.layout.activity_novel_film;
    }
}
