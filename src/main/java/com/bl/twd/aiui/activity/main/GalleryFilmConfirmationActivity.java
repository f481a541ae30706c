/*
 * Streams AI-generated copy into an editable text view and then passes the finished text on.
 * `initView` reads the function key, request parameters and content type from the launching
 * Intent, wires the length counter, buttons and scroll tracking, then calls `regenerate`.
 * `regenerate` clears the editor and starts one of four `AiChatApi` stream requests, all sharing
 * the callback built by `getChatCallback`. Stream events are posted to the UI thread, parsed, and
 * typed into the `StreamEditText`. Once typing finishes, the confirm and copy buttons are marked
 * selected, and confirming routes the text by content type.
 */
package com.bl.twd.aiui.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.BaseApplication;
import com.bl.twd.net.callback.ChatResponseCallback;
import com.bl.twd.net.AiChatApi;
import com.bl.twd.binding.ActivityGalleryFilmConfirmationBinding;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.tools.ExtractInnovationActivity;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.StreamChatErrInfo;
import com.bl.twd.network.bean.StreamChatStrInfo;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.VipManager;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.StreamEditText;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import logging.core.util.AppLogger;

import java.util.List;

import org.json.JSONObject;

import okhttp3.sse.EventSource;

public class GalleryFilmConfirmationActivity extends BaseVBActivity<ActivityGalleryFilmConfirmationBinding> {
    /**
     * Possible values of the "key_type" extra; `initView` and `confirmContent` compare
     * `contentType` against them, sometimes through identical string literals instead of the
     * constants.
     */
    public static final String TYPE_MARKETING_TWEET = "营销推文-AI写文案", TYPE_AI_COPY = "AI写文案-AI写文案",
            TYPE_VIDEO_SCRIPT = "视频脚本"
            , TYPE_NEW_YEAR = "新年专题",
            TYPE_NOVEL_COMIC = "小说漫画-AI写文案"
            ;
    /**
     * A further content type that `confirmContent` treats like the marketing, novel and new-year
     * types, returning the text to the caller.
     */
    private final String galleryFilmType = "图文成片-AI写文案";
    private StringBuilder contentBuilder = new StringBuilder();

    private StreamEditText contentEdit;
    NestedScrollView scrollView;
    LottieAnimationView loadingView;
    /**
     * Starts true so the first streamed text scrolls into view; `onScrollChanged` keeps it current
     * and `autoScroll` reads it.
     */
    private boolean isAtBottom = true;
    private boolean 七星赋能版 = false;

    private ParamsInfos paramsInfos;
    private String functionKey;
    private String contentType;
    private String extraText;

    /**
     * Built lazily once and reused by every regeneration; its handlers read `contentEdit` and
     * `getBinding()` at event time, not at creation.
     */
    private ChatResponseCallback chatCallback;

    /**
     * Every call shows the loading animation and resets the editor's typing state, even when the
     * cached callback is returned, so it must be called exactly once per request, as `regenerate`
     * does when passing it to the API.
     */
    private ChatResponseCallback getChatCallback() {
        postShowLoading();
        contentEdit.resetTyping();
        contentEdit.setSend(true);
        if (chatCallback == null) {
            chatCallback = new ChatResponseCallback() {
                @Override
                public void onClosed() {
                    postHideLoading();
                    // Events can arrive after the activity started finishing; the guard keeps them
                    // from touching a dying view.
                    if (contentEdit == null || isFinishing()) {
                        return;
                    }
                    // Button selection hangs on the editor's stream-end notification and is
                    // attached only while the editor is still typing out text; `setSend(false)`
                    // first marks that no more chunks are expected.
                    if (contentEdit.isTyping()) {
                        contentEdit.setSend(false);
                        contentEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {
                            @Override
                            public void onStreamEnd() {
                                boolean isClickUnlockCount = 七星赋能版;
                                // Non-VIP users have their account info refreshed after each
                                // completed generation.
                                if (!VipManager.getInstance().isVip()) {
                                    AccountManager.getInstance(BaseApplication.getInstance()).refreshUserInfo("", null);
                                }
                                if (getBinding() != null && !isFinishing()) {
                                    getBinding().confirmButton.setSelected(true);
                                    getBinding().copyButton.setSelected(true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onIllegalMessage(String s, List<String> words, String message) {
                    postHideLoading();
                    if (contentEdit == null || isFinishing()) {
                        return;
                    }
                    contentEdit.setSend(false);
                    contentEdit.setTypingText(message);
                    if (words != null)
                        for (String s1 : words) {
                            contentEdit.setTypingText(s1);
                        }
                    contentEdit.setOnStreamListener(new StreamEditText.OnStreamListener() {

                        @Override
                        public void onStreamEnd() {
                            Utils.illegalMessageCode(words, contentEdit, contentEdit.getText().toString());
                            if (getBinding() != null && !isFinishing()) {
                                getBinding().confirmButton.setSelected(true);
                                getBinding().copyButton.setSelected(true);
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // A transport failure only stops the send state; the buttons stay unselected,
                    // so confirm and copy remain in their cleared state.
                    postHideLoading();
                    if (contentEdit == null || isFinishing()) {
                        return;
                    }
                    contentEdit.setSend(false);
                }

                @Override
                public void onEvent(EventSource source, String s, String s1, String data) {
                    // All parsing and view work is posted so it runs on the UI thread rather than
                    // the stream's callback thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            postHideLoading();
                            if (contentEdit == null || isFinishing()) return;

                            try {
                                // `getString` also accepts a numeric code, so 406 sent as a number
                                // or a string both match; a missing "code" field throws and takes
                                // the catch path below.
                                String code = new JSONObject(data).getString("code");
                                if ("406".equals(code)) {
                                    source.cancel();
                                    return;
                                }
                                final StreamChatStrInfo info = GsonUtils.jsonToBean(data,
                                        StreamChatStrInfo.class);
                                // Code 200 carries a text chunk, which is typed into the editor
                                // after a 50 ms delay.
                                if (info != null && info.code == 200) {
                                    postDelayed(() -> {
                                        showChatInfo(info);
                                    }, 50);
                                } else if (info.code == 400) {
                                    source.cancel();
                                    if (StringUtil.isEmpty(info.message)) {
                                        info.message = "服务器错误，请修改后重试!";
                                    }
                                    postDelayed(() -> {
                                        showMessage(info);
                                    }, 50);
                                    if ("次数已用完".equals(info.message)) {
                                        if (!VipManager.getInstance().isVip()) {
                                            ToastUtil.show(GalleryFilmConfirmationActivity.this, R.string.trial_procedure);
                                            Utils.goVipCenter(GalleryFilmConfirmationActivity.this, 0);
                                        }
                                    }
                                } else if ("用户id不存在".equals(info.message)) {
                                    source.cancel();
                                    Utils.goLogin(GalleryFilmConfirmationActivity.this);
                                } else {
                                    showToast(info.message);
                                }
                            } catch (Exception e) {
                                AppLogger.d(e.getMessage());
                                source.cancel();
                                StreamChatErrInfo errInfo = GsonUtils.jsonToBean(data,
                                        StreamChatErrInfo.class);
                                if (errInfo != null && errInfo.getCode() == 200) {
                                    try {
                                        String text = errInfo.getData().getResults().get(0);
                                        contentEdit.setTypingText(text);
                                    } catch (Exception ig) {
                                        contentEdit.setTypingText(errInfo.getMessage());
                                    }
                                }
                            }
                        }

                        private void showMessage(StreamChatStrInfo info) {
                            contentEdit.setTypingText(info.message);
                        }


                        private void showChatInfo(StreamChatStrInfo info) {
                            contentEdit.setTypingText(info.getChatInfo());
                        }
                    });
                }
            };
        }
        return chatCallback;
    }


    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.titleLayout);

        setTitleText("确认文案");

        // Registration here must be matched by the unregister in `onDestroy`.
        RxBus.get().register(this);

        Intent intent = getIntent();
        // The "key" extra must be present, because `regenerate` switches on it and a switch on a
        // null String throws `NullPointerException`.
        functionKey = intent.getStringExtra("key");
        paramsInfos = (ParamsInfos) intent.getSerializableExtra("key_index");
        contentType = intent.getStringExtra("key_type");
        loadingView = getBinding().loadingView;
        scrollView = getBinding().scrollView;
        contentEdit = getBinding().contentEdit;

        // Caps the editor at the configured length. The counter shows current/maximum, for example
        // "35/500" for 35 characters with a limit of 500.
        final int maxLength = AppConfig.getInstance().getMaxInputLength();
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isDestroyed() || isFinishing() || contentEdit == null || getBinding() == null)
                    return;
                int length = contentEdit.getText().toString().length();
                getBinding().countText.setText(length + "/" + maxLength);

                // Auto-scrolling happens only while text is streaming or thinking, so the user's
                // own edits don't move the view.
                if (contentEdit.isTyping() || contentEdit.isThinking()) {
                    autoScroll();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the counter once before any text change fires the watcher.
        getBinding().countText.setText(getBinding().contentEdit.getText().length() + "/" + maxLength);

        getBinding().copyButton.setOnClickListener(view -> onCopyClick(view));
        getBinding().confirmButton.setOnClickListener(view -> onConfirmClick(view));
        getBinding().regenerateButton.setOnClickListener(view -> onRegenerateClick(view));
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));

        // This literal equals `TYPE_AI_COPY`; for that type the confirm button copies the text
        // instead of returning it.
        if ("AI写文案-AI写文案".equals(contentType)) {
            getBinding().confirmButton.setText("全文复制");
        } else if (TYPE_VIDEO_SCRIPT.equals(contentType)) {
            getBinding().copyButton.setVisibility(View.VISIBLE);
        }
        // Generation starts as soon as the screen opens, with no user action.
        regenerate();
    }

    private void onCopyClick(View view) {
        // Copying is refused while the editor is still thinking, so partial output isn't copied.
        if (contentEdit.isThinking()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        ClipboardHelper.getInstance().copyText(this, contentEdit.getText().toString());
    }

    private void onConfirmClick(View view) {
        confirmContent();
    }

    private void confirmContent() {
        if (contentEdit.isThinking()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        // Empty text is rejected before any routing.
        if (StringUtil.isEmpty(contentEdit.getText().toString())) {
            showToast("请先输入文案!");
            return;
        }

        // These four types return the text to the calling activity under "key" and close. The
        // AI-copy type copies to the clipboard and stays. The video-script type opens
        // `GalleryFilmActivity` and stays. The "爆款复刻-输入文案" type opens `ExtractInnovationActivity`
        // under "content" and closes. Any other type does nothing.
        if (TYPE_MARKETING_TWEET.equals(contentType) || TYPE_NOVEL_COMIC.equals(contentType) || TYPE_NEW_YEAR.equals(contentType) ||
                galleryFilmType.equals(contentType)) {
            Intent intent = new Intent();
            intent.putExtra("key", contentEdit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if ("AI写文案-AI写文案".equals(contentType)) {//全文复制
            ClipboardHelper.getInstance().copyText(this, contentEdit.getText().toString());
        } else if ("视频脚本".equals(contentType)) {
            Intent intent = new Intent(this, GalleryFilmActivity.class);
            intent.putExtra("key", contentEdit.getText().toString());
            startActivity(intent);
        } else if ("爆款复刻-输入文案".equals(contentType)) {
            Intent intent = new Intent(this, ExtractInnovationActivity.class);
            intent.putExtra("content", contentEdit.getText().toString());
            startActivity(intent);
            finish();
        }
    }

    private void onRegenerateClick(View view) {//重新生成
        if (contentEdit.isThinking()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        regenerate();
    }

    /**
     * Clears the text and deselects both buttons before the new request, so stale output can't be
     * confirmed. For an unrecognised key no request is made, and `getChatCallback` isn't reached,
     * so no loading animation appears.
     */
    private void regenerate() {
        contentEdit.setText("");

        getBinding().confirmButton.setSelected(false);
        getBinding().copyButton.setSelected(false);

        switch (functionKey) {
            case "1038":
                AiChatApi.getInstance().streamChat1038(paramsInfos, null, getChatCallback());
                break;
            case "1012":
                AiChatApi.getInstance().streamChat1012(paramsInfos, getChatCallback());
                break;
            case "1019":
                AiChatApi.getInstance().streamChat1019(paramsInfos, getChatCallback());
                break;
            case "1020":
                AiChatApi.getInstance().streamChat1020(paramsInfos, getChatCallback());

                break;
        }
    }

    /**
     * Follows new text only if the user was at the bottom; otherwise the editor just loses focus
     * and the view stays where the user scrolled.
     */
    public void autoScroll() {
        if (isAtBottom)
            scrollToBottom();
        else {
            if (contentEdit != null && scrollView != null) {
                contentEdit.clearFocus();
            }
        }
    }

    /**
     * The post wrappers let the callback toggle loading from any thread; the actual view changes
     * run in `hideLoading` and `showLoading`.
     */
    private void postHideLoading() {//取消loading图
        post(() -> hideLoading());
    }

    private void hideLoading() {//取消loading图
        if (loadingView != null) {
            // The animation is cancelled only when running; the view is hidden either way.
            if (loadingView.isAnimating()) {
                AppLogger.d("currentThread = " + Thread.currentThread().getName());
                loadingView.cancelAnimation();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    private void postShowLoading() {//开启loading图
        post(() -> showLoading());
    }

    private void showLoading() {//开启loading图
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // Restarts from frame 0 only when idle, so repeated show calls during a request don't
            // restart the animation.
            if (!loadingView.isAnimating()) {
                loadingView.setProgress(0);
                loadingView.playAnimation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        releaseResources();
        // Releases the shared `AiChatApi` instance after this screen's own resources.
        AiChatApi.getInstance().release();
    }

    @Subscribe(tags = {
            @Tag("refresh"),
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String s = event.type;
    }

    // 距底部不超过 100 视为停留在底部
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Measures the distance left to scroll. With content 3000 px tall, a 1000 px viewport and
        // scrollY 1950, the distance is 50, which counts as bottom; at scrollY 1800 it is 200,
        // which does not.
        boolean currentIsBottom = v.getChildAt(0).getHeight() - v.getHeight() - scrollY <= 100;
        isAtBottom = currentIsBottom;
    }

    private void scrollDown() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    private void scrollToBottom() {
        if (contentEdit != null && scrollView != null) {
            // The scroll is posted so it runs after the new text has been laid out and the content
            // height has grown. The caret is moved to the end so the editor doesn't pull the view
            // back up.
            scrollView.post(() -> scrollDown());
            int length = contentEdit.getText().toString().length();
            contentEdit.setSelection(length);
        }
    }
}
