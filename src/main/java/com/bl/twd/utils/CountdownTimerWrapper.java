/*
 * Runs a CountDownTimer with a fixed duration and tick interval, forwarding ticks and the end to a
 * listener; starting again cancels the running timer first, so only one counts at a time.
 */
package com.bl.twd.utils;

import android.os.CountDownTimer;

/**
 * 倒计时。再次开始时先取消上一次。
 */
public class CountdownTimerWrapper {

    private final long millisInFuture;
    private final long countDownInterval;
    private CountDownTimer timer;

    public CountdownTimerWrapper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * @param tag 本次倒计时的名字
     */
    public void startTimer(CountdownListener listener, String tag) {
        if (timer != null) {
            timer.cancel();
        }
        // Callbacks arrive on the looper of the thread that calls startTimer, so it must be called
        // from a Looper thread such as the main thread.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onCountdownEnd();
            }
        };
        timer.start();
    }

    public interface CountdownListener {

        void onProgress(long millisUntilFinished);

        void onCountdownEnd();
    }
}
