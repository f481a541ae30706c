/*
 * Collects story text for a hot column, sends it to the server as request "1034" and opens
 * StoryboardActivity with the returned storyboard data and the chosen painting style. The text can
 * come from typing, the clipboard, an example chip or the AI copy screen. initView reads the title
 * and column id from the intent and registers with RxBus, which onDestroy undoes. It also sets up
 * the character counter and example list and starts the asynchronous painting-style load.
 * "refresh" bus events from the settings screens then update the anchor, music and input views.
 * The style adapter and its layout manager exist only after that load succeeds, so code that reads
 * them checks the adapter for null first.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.binding.HotColumnBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.HotExampleAdapter;
import com.bl.twd.aiui.dialog.AudioSetDialog;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.Example;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HotColumnActivity extends BaseVBActivity<HotColumnBinding> {
    /**
     * A single instance; it is filled and attached only when the intent carries a column id other
     * than -1.
     */
    private final HotExampleAdapter exampleAdapter = new HotExampleAdapter();
    /**
     * Stays null until loadPaintingStyles succeeds; if the load fails it stays null for the life
     * of the page.
     */
    CartoonTweetStyleAdapter adapter;
    /**
     * Read once per instance and used both as the EditText cap and as the counter's denominator,
     * so with a configured 2000 the counter starts at "0/2000".
     */
    private int maxTextLength = AppConfig.getInstance().getMaxTextLength();
    /**
     * -1 means no column was passed; otherwise it selects the example texts and, as a string id,
     * the preselected painting style.
     */
    private int columnId = -1;

    /**
     * Created in initView before bindClicks wires aiGenerateTv, whose click launches it.
     */
    private ActivityResultLauncher<Intent> aiCopyLauncher;

    private void bindClicks() {
        getBinding().pasteTv.setOnClickListener(this::fillInputText);
        getBinding().delTv.setOnClickListener(this::clearInput);
        getBinding().aiGenerateTv.setOnClickListener(this::openAiCopyGeneration);
        getBinding().dubbingSettingsLl.setOnClickListener(this::showDialog);
        getBinding().dubbingPaceLl.setOnClickListener(this::openDubbingSelector);
        getBinding().audioLl.setOnClickListener(this::openBgmSelector);
        getBinding().videoLl.setOnClickListener(this::openVideoSettings);
        getBinding().tvApply.setOnClickListener(this::onGenerateClick);
    }

    // 打开配乐选择
    private void openBgmSelector(View v) {
        Intent intent = new Intent(this, SelectBgmActivity.class);
        startActivity(intent);
    }

    // 显示选中的配乐
    private void showBackgroundMusic() {
        String name = CommonSetting.instance().getBackgroundMusicName();
        // The label reads "无" when no name is stored or background music is switched off, so a
        // remembered track name is hidden while music is disabled.
        if (StringUtil.isEmpty(name) || !CommonSetting.instance().getIsBackgroundMusic()) {
            name = "无";
        }
        getBinding().audioTv.setText(name);
    }

    // 打开配音选择
    private void openDubbingSelector(View v) {
        Intent intent = new Intent(this, SelectDubbingActivity.class);
        startActivity(intent);
    }

    // 打开视频设置
    private void openVideoSettings(View v) {
        Intent intent = new Intent(this, VideoSettingActivity.class);
        startActivity(intent);
    }

    // 显示配音弹窗
    private void showDialog(View v) {
        new AudioSetDialog(this).show();
    }

    // 打开AI文案生成页面
    private void openAiCopyGeneration(View v) {
        Intent intent = new Intent(this, AICopyGenerationActivity.class);
        aiCopyLauncher.launch(intent);
    }

    /**
     * Only empty input is rejected here; any other text goes straight to generateStoryboard.
     */
    private void onGenerateClick(View v) {
        String text = getBinding().inputEt.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }
        generateStoryboard(text);
    }

    @SuppressLint("SetTextI18n")
    private void showAnchorName() {
        AnchorInfo anchorInfo = AnchorManager.getInstance().getCurrentAnchor();
        // If any link of the current anchor chain is missing, the label keeps its previous text.
        if (anchorInfo == null || anchorInfo.getData() == null || anchorInfo.getData().getAnchor() == null) {
            return;
        }
        String name = anchorInfo.getData().getAnchor().getName();
        // The shown name is re-read from the anchor that AnchorManager finds by the current
        // anchor's name, not taken from the current anchor itself.
        AnchorInfo anchor = AnchorManager.getInstance().findAnchorByName(name);
        getBinding().paceTv.setText(anchor.getData().getAnchor().getName());
    }

    private void setInputText(String text) {
        getBinding().inputEt.setText(text);
    }

    /**
     * Passed as the page label on every analytics event this screen sends.
     */
    public static final String pageTitle = "火爆栏目-分镜";

    private void generateStoryboard(final String text) {
        // 判断是否已有正在执行的任务
        VideoGenerator videoGenerator = VideoGenerator.getInstance();
        // Only one generation may run at a time, so no request is sent while VideoGenerator
        // reports a task in progress.
        if (videoGenerator.hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }

        showLoading("分镜中...");
        // The request body carries type "1" and the raw input text.
        HashMap<String, String> body = new HashMap<>();
        body.put("type", "1");
        body.put("text", text);
        HttpClient.request(this, "1034", body, new ApiCallback() {
            @Override
            public void onFailed(String info) {
                // Each callback hides the loading dialog before doing anything else, so the dialog
                // never outlives the request.
                dismissLoading();
                showToast(info);

                // Failures are logged with the code "-1" and the server's message.
                UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_STORYBOARD, info, pageTitle);
            }

            @Override
            public void onSuccess(String info) {
                dismissLoading();
                Type type = new TypeToken<BaseNetListBean2<StoryboardBean>>() {
                }.getType();
                // The response is parsed as a list envelope of StoryboardBean, and its data is
                // handed to StoryboardActivity unchanged.
                BaseNetListBean2 dataBean = GsonUtils.buildGson().fromJson(info, type);
                // The storyboard opens with the style currently selected in the style list, or
                // with none when the painting styles have not loaded.
                StoryboardActivity.start(HotColumnActivity.this, text, dataBean.getData(),
                        adapter == null ? null : adapter.getSelectedItem(), "小说漫画-制作");

                UmengUtil.useEventMapUserUse(UserManager.EVENT_STORYBOARD, "成功", pageTitle);
            }

            @Override
            public void onFailed(String info, List<String> SensitiveWordList) {
                dismissLoading();
                // An empty or null word list makes get(0) throw; the catch then only prints the
                // trace, so no toast or analytics event is sent for that response.
                try {
                    showToast("敏感词：" + SensitiveWordList.get(0));
                    Utils.illegalMessageCode(SensitiveWordList, getBinding().inputEt, getBinding().inputEt.getText().toString());

                    UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_STORYBOARD, "敏感词" + SensitiveWordList.get(0), pageTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void clearInput(View view) {
        getBinding().inputEt.setText("");
    }

    private void fillInputText(View v) {
        getBinding().inputEt.setText(ClipboardHelper.getInstance().getClipboardText());
    }

    private LinearLayoutManager layoutManager;

    /**
     * The scroll waits for post because item widths are known only after the RecyclerView has laid
     * out its children. It relies on layoutManager, which the style-load success path sets before
     * calling this.
     */
    private void scrollToSelectedStyle() {
        if (adapter != null) {
            int position = adapter.selectById(String.valueOf(columnId));
            getBinding().styleRv.post(new Runnable() {
                @Override
                public void run() {
                    int childWidth = 0;
                    // With no children laid out yet the width counts as 0, so the offset becomes a
                    // quarter of the list width.
                    if (getBinding().styleRv.getChildCount() > 0) {
                        childWidth = getBinding().styleRv.getChildAt(0).getWidth();
                    }
                    // For example, a list 1080 px wide with 200 px items gives (540 - 200) / 2 =
                    // 170 px from the left edge for the selected item.
                    int offset = getBinding().styleRv.getMeasuredWidth() / 2 - childWidth;
                    layoutManager.scrollToPositionWithOffset(position, offset / 2);
                }
            });
        }
    }

    /**
     * While the input can scroll vertically, the parent is told not to intercept touches, so
     * dragging scrolls the text instead of the page. The parent regains interception on ACTION_UP.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        // 文本框滑动事件
        // 滑动 下面滚动 重写 触摸滑动事件
        if (Utils.canVerticalScroll(getBinding().inputEt)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the EditText's own touch handling (cursor placement, scrolling)
        // in place.
        return false;
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        // 读取数据
        Intent intent = getIntent();
        String title = intent.getStringExtra("KEY_TITLE");
        columnId = intent.getIntExtra("key", -1);

        setupImmersionBar(getBinding().includeTitle.titleBar, false);
        getBinding().includeTitle.titleTv.setText(title);

        // 注册消息
        RxBus.get().register(this);

        getBinding().textNumTv.setText("0" + "/" + maxTextLength);
        getBinding().inputEt.setMaxLength(maxTextLength);
        aiCopyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any other result code leaves the input unchanged; on RESULT_OK the extra "key"
                // replaces the whole input text.
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    String key = intent.getStringExtra("key");
                    getBinding().inputEt.setText(key);
                }
            }
        });

        getBinding().inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter reads the full current text length on every edit, including text set
                // from code such as paste, examples or bus events.
                int length = getBinding().inputEt.getText().toString().length();
                getBinding().textNumTv.setText(length + "/" + maxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getBinding().inputEt.setOnTouchListener((v, event) -> onInputTouch(v, event));

        // Without a column id the example list is never given an adapter and stays empty.
        if (columnId != -1) {
            List<Example> examples = DataManager.getInstance().getExamplesById(columnId);
            exampleAdapter.setNewInstance(examples);
            getBinding().exampleRv.setAdapter(exampleAdapter);
            // This local manager is only for the example list; the field of the same name belongs
            // to styleRv.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            getBinding().exampleRv.setLayoutManager(layoutManager);
            getBinding().exampleRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    int position = parent.getChildAdapterPosition(view);
                    int spacing = Utils.dip2px(9);
                    // For example, with 3 examples positions 0 and 1 get a 9 dp right gap and
                    // position 2 gets none.
                    if (position == examples.size() - 1) {
                        // 如果是数组的最后一个item，距离右侧不留间隔
                        outRect.set(0, 0, 0, 0);
                    } else {
                        // 不是最后一个item，右侧留出间隔
                        outRect.set(0, 0, spacing, 0);
                    }
                }
            });

            // 点击事件
            exampleAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // The parameter named adapter shadows the style-adapter field; here it is the
                    // example adapter, and the chosen example's text replaces the input.
                    HotExampleAdapter exampleAdapter = (HotExampleAdapter) adapter;
                    Example example = exampleAdapter.getItem(position);
                    getBinding().inputEt.setText(example.getExample_text());
                }
            });
        }

        // The load is asynchronous, so generation started before it finishes passes a null style;
        // on error nothing is shown and the style list stays empty.
        DataManager.getInstance().loadPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                adapter = new CartoonTweetStyleAdapter();
                adapter.setNewInstance(data);
                getBinding().styleRv.setAdapter(adapter);
                adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                    // A click only changes the selection, and generateStoryboard reads that
                    // selection when the request succeeds.
                    adapter.setSelectedPosition(position);
                });
                layoutManager = new LinearLayoutManager(HotColumnActivity.this, LinearLayoutManager.HORIZONTAL, false);
                getBinding().styleRv.setLayoutManager(layoutManager);
                // Called after the layout manager is set because the scroll goes through it.
                scrollToSelectedStyle();
            }

            @Override
            public void onError(String error) {
            }
        });

        // Listeners and labels are set after the lists so the first display reflects the stored
        // anchor and music settings.
        bindClicks();
        showAnchorName();
        refreshSrt();
        showBackgroundMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        // Each event type refreshes one part of the page; types not listed here are ignored.
        if (type.equals("anchor")) {
            showAnchorName();
        } else if (type.equals("music")) {
            showBackgroundMusic();
        } else if (type.equals("srt")) {
            refreshSrt();
        } else if (type.equals("textChange")) {
            // Setting the text fires the TextWatcher, so the counter follows the new text.
            setInputText(event.getText());
        }
    }

    private void refreshSrt() {
    }
}
