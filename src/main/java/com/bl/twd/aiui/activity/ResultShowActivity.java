/*
 * A screen that shows generated text and lets the user edit and copy it. Either the text arrives
 * ready-made in the intent, or initView starts one of four AiChatApi streaming calls. chatCallback
 * then moves each event onto the main thread and appends the pieces to the edit box. It can also
 * stop the stream for errors, login or quota, or mark refused words. onDestroy releases the stream
 * only when this screen started one.
 */
package com.bl.twd.aiui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bl.twd.R;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.AiChatApi;
import com.bl.twd.net.callback.ChatResponseCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.StreamChatStrInfo;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;

import org.json.JSONObject;

import java.util.List;

import okhttp3.sse.EventSource;

/**
 * 创作结果：标题为 "from"。有 "result" 时直接显示这段文字；否则按 "key"（流式请求号 1038 / 1012 /
 * 1019 / 1020）发送 "key_index" 中的 ParamsInfos，把返回的文字逐段显示出来。结果可修改和复制。
 */
public class ResultShowActivity extends BaseActivity {

    /**
     * Holds both streamed and ready-made text; the user may edit it before copying.
     */
    private EditText mResultEt;
    /**
     * 本页发起了流式请求
     */
    private boolean streaming;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result_show;
    }

    @Override
    protected void initView() {
        String from = getIntent().getStringExtra("from");
        // Without a "from" extra, the title falls back to a generic label.
        setTitleText(StringUtil.isEmpty(from) ? "创作结果" : from);
        mResultEt = findViewById(R.id.m_result_et);
        findViewById(R.id.m_copy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mResultEt.getText().toString();
                // The current text is checked, edits included, so a blank box gives a toast
                // instead of an empty copy.
                if (StringUtil.isEmpty(text)) {
                    showToast("内容为空");
                    return;
                }
                ClipboardHelper.getInstance().copy(ResultShowActivity.this, text);
            }
        });
        String result = getIntent().getStringExtra("result");
        // Any non-null "result" string, even an empty one, is shown as is, and no request is made.
        if (result != null) {
            mResultEt.setText(result);
            return;
        }
        ParamsInfos paramsInfos = (ParamsInfos) getIntent().getSerializableExtra("key_index");
        String key = getIntent().getStringExtra("key");
        // Both the parameters and the request key are needed; if either is missing the box stays
        // empty.
        if (paramsInfos == null || key == null) {
            return;
        }
        showLoading("创作中...");
        // Set before the call, so onDestroy releases the stream even if no event ever arrives.
        streaming = true;
        switch (key) {
            case "1038":
                AiChatApi.getInstance().streamChat1038(paramsInfos, null, chatCallback);
                break;
            case "1012":
                AiChatApi.getInstance().streamChat1012(paramsInfos, chatCallback);
                break;
            case "1019":
                AiChatApi.getInstance().streamChat1019(paramsInfos, chatCallback);
                break;
            case "1020":
                AiChatApi.getInstance().streamChat1020(paramsInfos, chatCallback);
                break;
            // An unknown key sends no request, so the loading dialog is closed again here.
            default:
                dismissLoading();
                break;
        }
    }

    /**
     * Field initializers run when the object is built, before onCreate calls initView, so this
     * callback is ready when it is passed to the API.
     */
    private final ChatResponseCallback chatCallback = new ChatResponseCallback() {
        @Override
        public void onEvent(EventSource source, String content, String id, String data) {
            // Events may arrive off the main thread, so handling is posted; BaseActivity.onDestroy
            // clears this handler, dropping events still queued.
            post(new Runnable() {
                @Override
                public void run() {
                    // The first event closes the "creating" dialog; later calls do nothing more.
                    dismissLoading();
                    if (isActivityDestroyed()) {
                        source.cancel();
                        return;
                    }
                    // The raw JSON is checked first; data that cannot be parsed or has no "code"
                    // field also stops the stream.
                    try {
                        // 406 为违规内容，直接结束
                        if ("406".equals(new JSONObject(data).getString("code"))) {
                            source.cancel();
                            return;
                        }
                    } catch (Exception e) {
                        source.cancel();
                        return;
                    }
                    // If the data cannot be turned into the bean, the event is skipped but the
                    // stream keeps going.
                    StreamChatStrInfo info = GsonUtils.jsonToBean(data, StreamChatStrInfo.class);
                    if (info == null) {
                        return;
                    }
                    if (info.code == 200) {
                        // Each code-200 event adds its piece to the end, so the text builds up as
                        // the stream runs.
                        mResultEt.append(info.getChatInfo());
                    } else if ("用户id不存在".equals(info.message)) {
                        // This message stops the stream and sends the user to log in.
                        source.cancel();
                        Utils.goLogin(ResultShowActivity.this);
                    } else if (info.code == 400) {
                        source.cancel();
                        // A 400 replaces the text with the server message, or with a default when
                        // the message is empty.
                        mResultEt.setText(StringUtil.isEmpty(info.message) ? "服务器错误，请修改后重试!" : info.message);
                        // Only the quota-used message, for a user who is not VIP, adds the trial
                        // toast and opens the VIP centre at tab 0.
                        if ("次数已用完".equals(info.message) && !VipManager.getInstance().isVip()) {
                            showToast(R.string.trial_procedure);
                            Utils.goVipCenter(ResultShowActivity.this, 0);
                        }
                    } else {
                        // Other codes only show the message as a toast; the stream is not
                        // cancelled.
                        showToast(info.message);
                    }
                }
            });
        }

        @Override
        public void onIllegalMessage(String code, List<String> words, String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    // the message, then the refused words, which are marked
                    String text = (StringUtil.isEmpty(message) ? "" : message) + "：" + TextUtils.join("、", words);
                    Utils.illegalMessageCode(words, mResultEt, text);
                }
            });
        }

        @Override
        public void onComplete() {
            // Called directly; dismissLoading itself switches to the UI thread.
            dismissLoading();
        }

        @Override
        public void onFailure() {
            dismissLoading();
            // showToast also switches to the UI thread, so this is safe to call from a network
            // thread.
            showToast("创作失败，请重试");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Screens that only showed a ready-made result never started a stream, so there is nothing
        // to release.
        if (streaming) {
            AiChatApi.getInstance().release();
        }
    }
}
