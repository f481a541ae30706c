/*
 * Collects story text, a painting style and video settings, then sends the text as request "1034"
 * and, on success, opens StoryboardActivity with the text, the returned storyboard list and the
 * selected style. initView sets everything up once. It registers with RxBus, fills the input from
 * the "key2" extra and registers the launcher that takes text back from AICopyGenerationActivity.
 * It also loads the styles into a horizontal list in the background and fills the summary labels.
 * Later "refresh" events are routed by type to the matching label or input update, and onDestroy
 * unregisters from the bus.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.binding.ActivityCartoonTweetBinding;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonTweetActivity extends BaseVBActivity<ActivityCartoonTweetBinding> {
    VideoTextExampleBean exampleBean;
    private ActivityResultLauncher<Intent> activityLauncher;
    CartoonTweetStyleAdapter styleAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Read once when the activity is constructed; the same value caps the EditText and is the
     * denominator of the "n/max" counter.
     */
    private int maxLength = AppConfig.getInstance().getMaxTextLength();
    /**
     * Passed to every analytics call in generateStoryboard, so success, failure and sensitive-word
     * outcomes share one event name.
     */
    public static final String UMENG_EVENT_NAME = "小说漫画视频-分镜";

    private String extraKey = null;
    private String extraText = null;

    /**
     * Called once at the end of initView; both dubbing rows open the same selection screen.
     */
    private void bindClickListeners() {
        getBinding().pasteText.setOnClickListener((view -> fillRandomText(view)));
        getBinding().delText.setOnClickListener((this::clearInputText));
        getBinding().aiGenerateText.setOnClickListener(this::openCopyGeneration);
        getBinding().dubbingSettingsLayout.setOnClickListener(this::openDubbingList);
        getBinding().dubbingPaceLayout.setOnClickListener(this::openDubbingSelect);
        getBinding().audioLayout.setOnClickListener(this::openBgmSelect);
        getBinding().videoLayout.setOnClickListener(this::openVideoSettings);
        getBinding().applyText.setOnClickListener(this::onGenerateClick);
    }

    private void openDubbingSelect(View view) {
        startActivity(new Intent(this, SelectDubbingActivity.class));
    }

    /**
     * Falls back to the placeholder when no name is stored or background music is switched off, so
     * a stored name is not shown while music is disabled.
     */
    private void updateBgmName() {
        String backgroundMusicName = CommonSetting.instance().getBackgroundMusicName();
        if (StringUtil.isEmpty(backgroundMusicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            backgroundMusicName = "无";
        }
        getBinding().audioText.setText(backgroundMusicName);
    }

    private void generateStoryboard(String text) {
        // The task check runs before the loading dialog and the request, so a refused call leaves
        // nothing to dismiss.
        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }
        showLoading("分镜中...");
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("text", text);
        HttpClient.request(this, "1034", params, new ApiCallback() {
            @Override
            public void onFailed(String message) {
                dismissLoading();
                showToast(message);
                UmengUtil.useEventMapUserUse("-1", UserManager.userId, message, UMENG_EVENT_NAME);
            }

            // Overload for rejected text: shows the first flagged word and passes the whole list
            // and the current input to Utils.illegalMessageCode. The try block keeps an empty list
            // from crashing the callback, and the loading dialog is dismissed before it.
            @Override
            public void onFailed(String code, List<String> illegalMsg) {
                dismissLoading();
                try {
                    showToast("敏感词：" + illegalMsg.get(0));
                    Utils.illegalMessageCode(illegalMsg, getBinding().inputEdit, getBinding().inputEdit.getText().toString());
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + illegalMsg.get(0), UMENG_EVENT_NAME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson can build a
                // BaseNetListBean2 of StoryboardBean and not a raw list.
                Type type = new TypeToken<BaseNetListBean2<StoryboardBean>>() {
                }.getType();
                BaseNetListBean2<StoryboardBean> bean = GsonUtils.buildGson().fromJson(json, type);
                // styleAdapter is still null if the styles have not loaded or their load failed;
                // in that case a null style is passed on.
                StoryboardActivity.start(CartoonTweetActivity.this, text,
                        bean.getData(), styleAdapter == null ? null : styleAdapter.getSelectedItem(), "小说漫画-制作");
                UmengUtil.useEventMapUserUse(UserManager.userId, "成功", UMENG_EVENT_NAME);
            }
        });

    }

    private void openDubbingList(View view) {
        startActivity(new Intent(this, SelectDubbingActivity.class));
    }

    private void openBgmSelect(View view) {
        startActivity(new Intent(this, SelectBgmActivity.class));
    }


    /**
     * Uses activityLauncher instead of startActivity so the result callback registered in initView
     * can put the returned text into the input.
     */
    private void openCopyGeneration(View view) {
        Intent showTips = new Intent(this, AICopyGenerationActivity.class);
        activityLauncher.launch(showTips);
    }

    private void clearInputText(View view) {
        getBinding().inputEdit.setText("");
    }


    /**
     * Returns early unless both the adapter and exampleBean are set; selectById marks the item and
     * returns its position for the scroll.
     */
    private void scrollToSelectedStyle() {
        if (styleAdapter == null || exampleBean == null) {
            return;
        }
        int position = styleAdapter.selectById(exampleBean.getStyle_id());
        // Posting defers the measurement until after layout, when the list and its first child
        // have real widths.
        getBinding().styleList.post(new Runnable() {
            @Override
            public void run() {
                // 获取RecyclerView的宽度
                int recyclerViewWidth = getBinding().styleList.getMeasuredWidth();
                // 获取第一个child的宽度
                int childWidth = 0;
                if (getBinding().styleList.getChildCount() > 0) {
                    childWidth = getBinding().styleList.getChildAt(0).getWidth();
                }
                // Example: list width 1080 and child width 200 give (540 - 200) / 2 = 170 px from
                // the list's left edge.
                int offset = (recyclerViewWidth / 2 - childWidth) / 2;
                // 使用LinearLayoutManager的scrollToPositionWithOffset方法
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
        });
    }


    private void openVideoSettings(View view) {
        startActivity(new Intent(this, VideoSettingActivity.class));
    }

    private void updateBackdropName() {
        // The backdrop is stored as JSON under "BACKGROUND_VIDEO"; when nothing is stored, the
        // label keeps its current text.
        String backdrop = SPUtils.get("BACKGROUND_VIDEO", "");
        if (StringUtil.isNotEmpty(backdrop)) {
            VideoBackdropBean bean = GsonUtils.jsonToBean(backdrop, VideoBackdropBean.class);
            getBinding().paceText.setText(bean.getNameNoExtension());
        }
    }

    private void updateCharCount() {
        // Returns early when the binding is not available, because the text watcher calls this
        // method.
        if (getBinding() == null) {
            return;
        }
        // Counts Java chars, so a two-character Chinese text with maxLength 500 shows "2/500".
        int charCount = getBinding().inputEdit.getText().toString().length();
        getBinding().textNumText.setText(charCount + "/" + maxLength);
    }


    @SuppressLint("SetTextI18n")
    private void updateAnchorName() {
        // Takes the current anchor's name, looks the anchor up again by that name and shows that
        // anchor's name; if the current anchor or its nested data is missing, the label is left as
        // it is.
        AnchorInfo currentAnchor = AnchorManager.getInstance().getCurrentAnchor();
        if (currentAnchor != null) {
            if (currentAnchor.getData() != null && currentAnchor.getData().getAnchor() != null) {
                String name = currentAnchor.getData().getAnchor().getName();
                AnchorInfo anchorByName = AnchorManager.getInstance().findAnchorByName(name);
                getBinding().paceText.setText(anchorByName.getData().getAnchor().getName());
            }
        }
    }

    private void updateTitle() {
        // The stored radio position indexes the resolution list, and that entry's title becomes
        // the video label.
        String title = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).title;
        getBinding().videoText.setText(title);
    }


    /**
     * When the input can scroll vertically, the parent is asked not to intercept touches so the
     * drag scrolls the text, and interception is allowed again on ACTION_UP. Returning false lets
     * the EditText still handle the event itself.
     */
    private boolean onRecyclerTouch(View view, MotionEvent event) {
        if (Utils.canVerticalScroll(getBinding().inputEdit)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private void fillRandomText(View view) {
        // Replaces the input with the current clipboard text.
        getBinding().inputEdit.setText(ClipboardHelper.getInstance().getClipText());
    }

    private void setInputText(String text) {
        getBinding().inputEdit.setText(text);
    }

    private void onGenerateClick(View view) {
        String text = getBinding().inputEdit.getText().toString();
        // Empty input stops here with a toast, before the task check or any request.
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }
        generateStoryboard(text);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        setupImmersionBar(getBinding().includeTitle.titleBarLayout, false);
        getBinding().includeTitle.titleText.setText("小说漫画视频");

        // Paired with the unregister call in onDestroy; onRefresh receives events only while
        // registered.
        RxBus.get().register(this);


        getBinding().textNumText.setText("0/" + maxLength);
        getBinding().inputEdit.setMaxLength(maxLength);

        Intent intent = getIntent();
        extraKey = intent.getStringExtra("key");
        extraText = intent.getStringExtra("key2");
        // A missing "key" extra defaults to "0".
        if (StringUtil.isEmpty(extraKey)) {
            extraKey = "0";
        }
        if (StringUtil.isNotEmpty(extraText)) {
            getBinding().inputEdit.setText(extraText);
            // Called directly because the text watcher that normally updates the counter is only
            // attached further down.
            updateCharCount();
        }

        // Registered here, before any click handler can reach openCopyGeneration, which launches
        // through it.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                // Only RESULT_OK replaces the input, with the result's "key" extra; other result
                // codes leave the text unchanged.
                if (o.getResultCode() == RESULT_OK) {
                    String key = o.getData().getStringExtra("key");
                    getBinding().inputEdit.setText(key);
                }
            }
        });

        getBinding().inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCharCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getBinding().inputEdit.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));

        // Styles load in the background. The adapter and layout manager are created only on
        // success, so after an error the list stays empty and styleAdapter stays null.
        DataManager.getInstance().loadPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> data) {
                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setList(data);
                getBinding().styleList.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
                layoutManager = new LinearLayoutManager(CartoonTweetActivity.this, RecyclerView.HORIZONTAL, false);
                getBinding().styleList.setLayoutManager(layoutManager);
                // Runs after the layout manager is set, because scrollToSelectedStyle scrolls
                // through it.
                scrollToSelectedStyle();
            }

            @Override
            public void onError(String error) {

            }

            // The selection is kept in the adapter and read back through getSelectedItem when a
            // storyboard is generated.
            private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                styleAdapter.setSelectedPosition(position);
            }
        });

        bindClickListeners();
        // Labels are filled once here; later changes arrive through onRefresh.
        updateAnchorName();
        updateTitle();
        updateBgmName();
        updateBackdropName();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Delivered on the main thread so the handlers can touch views; a null type is ignored and
     * unknown types fall through to the empty default.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String message = event.type;
        if (message == null) {
            return;
        }
        switch (message) {
            case "anchor":
                updateAnchorName();
                break;
            case "music":
                updateBgmName();
                break;
            case "srt":
                updateTitle();
                break;
            case "textChange":
                // A "textChange" event replaces the whole input with the event content, and the
                // text watcher then updates the counter.
                setInputText(event.getContent());
                break;
            case "VIDEO_BACKDROP":
                updateBackdropName();
                break;
            default:
        }

    }
}
