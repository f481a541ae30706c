package com.bl.twd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An editor that types streamed text out one character at a time. setSend(true) marks a request
 * as sent: until the first character arrives the editor is "thinking". Each setTypingText queues
 * more text behind what is still being typed. Once the request is over (setSend(false)) and the
 * queue is empty, the stream listener hears onStreamEnd.
 */
public class StreamEditText extends AppCompatEditText {

    private static final long TYPING_INTERVAL = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder pending = new StringBuilder();
    private boolean send;
    private boolean received;
    private OnStreamListener onStreamListener;

    private final Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            if (pending.length() == 0) {
                checkStreamEnd();
                return;
            }
            char c = pending.charAt(0);
            pending.deleteCharAt(0);
            append(String.valueOf(c));
            handler.postDelayed(this, TYPING_INTERVAL);
        }
    };

    public StreamEditText(Context context) {
        super(context);
    }

    public StreamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the editor and drops any text still queued.
     */
    public void resetTyping() {
        handler.removeCallbacks(typingRunnable);
        pending.setLength(0);
        received = false;
        setText("");
    }

    public void setSend(boolean send) {
        this.send = send;
        if (!send && !isTyping()) {
            checkStreamEnd();
        }
    }

    public void setTypingText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        received = true;
        boolean idle = pending.length() == 0;
        pending.append(text);
        if (idle) {
            handler.removeCallbacks(typingRunnable);
            handler.post(typingRunnable);
        }
    }

    /**
     * True while queued text is still being typed out.
     */
    public boolean isTyping() {
        return pending.length() > 0;
    }

    /**
     * True after a request is sent and before its first text arrives.
     */
    public boolean isThinking() {
        return send && !received;
    }

    public void setOnStreamListener(OnStreamListener onStreamListener) {
        this.onStreamListener = onStreamListener;
    }

    private void checkStreamEnd() {
        if (!send && onStreamListener != null) {
            OnStreamListener listener = onStreamListener;
            onStreamListener = null;
            listener.onStreamEnd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(typingRunnable);
    }

    public interface OnStreamListener {

        void onStreamEnd();
    }
}
