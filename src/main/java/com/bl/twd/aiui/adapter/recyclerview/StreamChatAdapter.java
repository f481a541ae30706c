/*
 * A chat list with user messages on the right, assistant messages on the left, and an animated
 * placeholder for any other role, which types assistant replies one character at a time.
 * appendMessage queues text segments; when idle it posts ScrollToPositionTask, which scrolls and
 * then posts TypingStarter, which calls startTyping with the row's TextView. The typing Runnable
 * re-posts itself every CHAR_DELAY_MS, adds one character, copies the text into the row's
 * StreamInfo, and moves through the queued segments until none remain, then calls finishListener
 * and typingListener.onStop. reset, which is also reached through onReset, clears the queue and
 * bumps typingRun so that any Runnable still posted ends on its next tick. typingListener must be
 * set before typing starts, because it is called without a null check.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.base.AppEventCallback;
import com.bl.twd.R;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ChatResponseCallback;
import com.bl.twd.network.bean.StreamInfo;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.TextColorSizeHelper;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.hwangjr.rxbus.RxBus;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class StreamChatAdapter extends BaseListAdapter<StreamInfo> implements AppEventCallback, ActionCallback {
    public static final long CHAR_DELAY_MS = 50; // 每个字符打印间隔时间（50毫秒）
    private static final int TYPE_ASSISTANT = 0;
    private static final int TYPE_USER = 1;
    /**
     * Used as the view type for any role other than user or assistant, which onCreateViewHolder
     * maps to LeftAnimViewHolder.
     */
    private static final int NO_POSITION = -1;
    private ChatResponseCallback finishListener;
    /**
     * appendMessage adds to this while a run may still be reading it, and reset empties it.
     */
    private List<String> messages = new ArrayList<>(); // 待逐字打印的文本段
    private volatile int currentIndex = 0; // 当前正在打印的条目索引
    /**
     * True from startTyping until the last segment ends. It stops a second run from starting and
     * keeps the assistant row's menu hidden.
     */
    private volatile boolean typing = false;
    /**
     * reset sets this to true. appendMessage and LeftChatViewHolder read it, and callers can also
     * set it through setFinished.
     */
    private volatile boolean finished = false;
    /**
     * Holds the last segment typed to the end, so that an identical segment arriving next is
     * skipped instead of being typed twice.
     */
    private String lastTypedText = null;
    private volatile int typingRun = 0; // 每次 reset 递增，旧的打印任务据此停止

    public interface TypingListener {
        void onStart();

        void onStop();
    }

    TypingListener typingListener;

    public StreamChatAdapter(@NonNull Context context) {
        super(context);
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public boolean isTyping() {
        return typing;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFinishListener(ChatResponseCallback finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 通知列表滚动到底部
     */
    private void notifyScrollBottom() {
        RxBus.get().post("refresh", new RefreshEvent("SCROLL_BOTTOM"));
    }

    /**
     * Synchronized with appendMessage, so that queueing a segment and checking typing cannot
     * interleave with a run starting. A segment must already be queued at currentIndex.
     */
    final synchronized void startTyping(int position, TextView contentView) {
        if (typing) return;
        typing = true;
        typingListener.onStart();
        String currentText = messages.get(currentIndex);
        // The run number is captured so the Runnable can tell, at each tick, whether reset has
        // been called since it started.
        final int run = typingRun;
        postDelayed(new Runnable() {
            int charIndex = 0;
            String text = currentText;

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // After reset, typingRun no longer matches. The Runnable returns without
                // re-posting, which ends the chain.
                if (run != typingRun) return;
                if (StringUtil.isEmpty(text) || text.equals(lastTypedText)) {
                    // 跳过空内容或重复内容
                    advanceOrFinish();
                } else if (charIndex < text.length()) {
                    // Each tick builds on what the TextView already shows, so a segment is
                    // appended after the text bound earlier and after the segments typed before
                    // it.
                    String typedText = contentView.getText().toString();
                    typedText += text.charAt(charIndex);

                    // 处理 ``` 之间的内容，将其显示为可点击复制的样式
                    int startIndex = typedText.indexOf("```");
                    // The span keeps its backticks here. With only one fence so far it runs to
                    // the end: in "ab```cd" start and end are both 2, so end becomes 7 and the
                    // span is "```cd".
                    if (startIndex >= 0) {
                        int endIndex = typedText.lastIndexOf("```");
                        if (startIndex == endIndex) {
                            endIndex = typedText.length();
                        }
                        List<TextColorSizeHelper.SpanInfo> list = new ArrayList();
                        String codeContent = typedText.substring(startIndex, endIndex);
                        // The code part is drawn at 16dp in its own colour, and tapping it copies
                        // that part to the clipboard.
                        list.add(new TextColorSizeHelper.SpanInfo(codeContent, ScreenUtils.dp2px(getContext(), 16), Color.parseColor("#43B478"), new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                // 复制 codeContent 到剪贴板
                                ClipboardHelper.getInstance().copyText(getContext(), codeContent);
                                showMessage("复制成功");

                            }
                        }, false, false));

                        CharSequence textSpan = TextColorSizeHelper.getTextSpan(getContext(), typedText, list);

                        contentView.setText(textSpan);
                    } else {
                        contentView.setText(typedText);
                    }
                    // 更新列表中内容
                    getItem(position).setContent(contentView.getText().toString());
                    // With one character every 50 ms, a 20-character segment takes about 20 × 50 =
                    // 1000 ms.
                    charIndex++;
                    postDelayed(this, CHAR_DELAY_MS);

                } else {
                    // 当前文本段打印结束
                    lastTypedText = text;
                    advanceOrFinish();
                }
                // Runs on every tick, including skip and finish ticks, so the list follows the
                // growing text.
                notifyScrollBottom();
            }

            // Because the queue is checked against its current size, segments appended during
            // typing are picked up. For example, with 3 queued segments, index 1 moves to 2 and
            // typing continues, while at index 2 the run ends.
            private void advanceOrFinish() {
                if (currentIndex < messages.size() - 1) {
                    currentIndex++;
                    text = messages.get(currentIndex);
                    charIndex = 0;
                    postDelayed(this, CHAR_DELAY_MS);
                } else {
                    typing = false;
                    // Guards against the list having shrunk while typing. toString() keeps the
                    // plain text without spans, and bindView rebuilds the spans from it.
                    if (position < getItemCount()) {
                        getItem(position).setContent(contentView.getText().toString());
                    }
                    if (finishListener != null) finishListener.onFinished();
                    typingListener.onStop();
                }
            }
        }, CHAR_DELAY_MS);
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    /**
     * Any role other than user or assistant, including null, gets NO_POSITION.
     */
    @Override
    public int getItemViewType(int position) {
        StreamInfo info = getItem(position);
        if ("user".equals(info.getRole())) {
            return TYPE_USER;
        } else if ("assistant".equals(info.getRole())) {
            return TYPE_ASSISTANT;
        } else {
            return NO_POSITION;
        }
    }

    public void reset() {
        // typing is captured before it is cleared so the listeners below can be told whether a run
        // was cut short.
        boolean wasTyping = typing;
        // Incremented first, so a Runnable that is already posted sees the mismatch and stops.
        typingRun++;
        messages.clear();
        currentIndex = 0;
        typing = false;
        finished = true;
        lastTypedText = null;
        // A stopped run ends as a finished one would: both listeners are told.
        if (wasTyping) {
            if (finishListener != null) finishListener.onFinished();
            typingListener.onStop();
        }
    }

    @Override
    @NonNull
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ASSISTANT:
                return new LeftChatViewHolder();
            case TYPE_USER:
                return new RightChatViewHolder();
            default:
                return new LeftAnimViewHolder();
        }

    }

    /**
     * When a run is active, the new segment is reached later through advanceOrFinish. Otherwise a
     * run is started only when nothing has been typed since reset (index 0) or finished is set,
     * and an attached RecyclerView is required.
     */
    public synchronized void appendMessage(String msg, int position) {
        messages.add(msg);
        if (typing) return;
        if (currentIndex == 0 || finished) {
            getRecyclerView().post(new ScrollToPositionTask(this, position));
        }
    }

    @Override
    public void onReset() {
        AppEventCallback.super.onReset();
        reset();
    }

    /**
     * contentView is package-visible so TypingStarter can pass it to startTyping.
     */
    final class LeftChatViewHolder extends ClickViewHolder {
        final TextView contentView = findViewById(R.id.content_tv);
        private final LinearLayout menuView = findViewById(R.id.menu_ll);

        private LeftChatViewHolder() {
            super(R.layout.item_chat_letf);
        }

        @Override
        public void bindView(int position) {
            StreamInfo streamInfo = getItem(position);

            // 处理 ``` 之间的内容，将其显示为可点击复制的样式
            int startIndex = streamInfo.getContent().indexOf("```");
            if (startIndex >= 0) {
                int endIndex = streamInfo.getContent().lastIndexOf("```");
                if (startIndex == endIndex) {
                    endIndex = streamInfo.getContent().length();
                }
                List<TextColorSizeHelper.SpanInfo> list = new ArrayList();
                // Unlike the typing path, the backticks are stripped here, both from the span text
                // and from the shown text. For "ab```cd```", start is 2 and end is 7, the
                // substring "```cd" becomes "cd", and the row shows "abcd".
                String codeContent = streamInfo.getContent().substring(startIndex, endIndex).replaceAll("```", "");
                list.add(new TextColorSizeHelper.SpanInfo(codeContent, ScreenUtils.dp2px(getContext(), 16), Color.parseColor("#43B478"), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        AppLogger.log("dddd");
                        // 复制 codeContent 到剪贴板
                        ClipboardHelper.getInstance().copyText(getContext(), codeContent);
                        showMessage("复制成功");
                    }
                }, false, false));

                CharSequence textSpan = TextColorSizeHelper.getTextSpan(getContext(), streamInfo.getContent().replaceAll("```", ""), list);
                contentView.setText(textSpan);
                // 设置TextView可点击
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setText(streamInfo.getContent());
            }

            // The copy menu is shown only when neither flag is set.
            if (finished || typing) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
            }
            AppLogger.log(streamInfo.getContent());
        }
    }

    final class LeftAnimViewHolder extends ClickViewHolder {
        private final ImageView animView = findViewById(R.id.anim_iv);
        /**
         * The anim_iv drawable in this layout must be an AnimationDrawable, or this cast fails
         * when the holder is built.
         */
        private final AnimationDrawable animDrawable = (AnimationDrawable) animView.getDrawable();

        private LeftAnimViewHolder() {
            super(R.layout.item_chat_letf_anim);
        }

        @Override
        public void bindView(int position) {
            // Stopping and rewinding to frame 0 before starting makes a recycled holder play its
            // animation from the first frame.
            animDrawable.stop();
            animDrawable.selectDrawable(0);
            animDrawable.start();
        }
    }

    final class RightChatViewHolder extends ClickViewHolder {
        private final TextView contentView = findViewById(R.id.content_tv);
        private final ImageView headView = findViewById(R.id.head_iv);

        private RightChatViewHolder() {
            super(R.layout.item_chat_right);
        }

        @Override
        public void bindView(int position) {
            StreamInfo streamInfo = getItem(position);
            // The avatar is reloaded on every bind from UserManager, with a grey placeholder shown
            // while it loads.
            contentView.setText(streamInfo.getContent());

            // 加载头像
            ImageLoader.with(getContext())
                    .placeholder(R.mipmap.icon_head_gray)
                    .load(UserManager.getInstance().avatarUrl)
                    .into(headView);
        }
    }
}
