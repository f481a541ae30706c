/* Stand-in for iwgang's CountdownView (cn.iwgang.countdownview, not served by any registry here): a text
 * view counting down to zero, shown as dd:hh:mm:ss (the parts chosen by dynamicShow), telling its
 * OnCountdownEndListener when it reaches zero. */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * The time is shown as plain TextView text, with a colon between two-digit parts; the library's
 * CountdownView extends View and draws the time and its suffixes itself, so TextView calls work on
 * this stub but not on the library class.
 */
public class CountdownView extends TextView {

    private boolean isShowDay;
    private boolean isShowHour = true;
    private boolean isShowMinute = true;
    private boolean isShowSecond = true;
    private boolean isShowMillisecond;

    private CountDownTimer mCountDownTimer;
    private long mRemainTime;
    private OnCountdownEndListener mOnCountdownEndListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    /**
     * The library's XML attributes such as isShowDay are not read here, so the show flags start
     * from the field defaults (hour, minute and second on), whereas the library takes them from
     * the layout.
     */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        updateShow(0);
    }

    /**
     * 启动倒计时
     *
     * @param millisecond 毫秒数
     */
    public void start(long millisecond) {
        if (millisecond <= 0) {
            return;
        }
        stop();
        long countDownInterval = isShowMillisecond ? 10 : 1000;
        updateShow(millisecond);
        mCountDownTimer = new CountDownTimer(millisecond, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mCountDownTimer = null;
                updateShow(0);
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    /**
     * 动态设置显示的时间单位
     */
    public void dynamicShow(DynamicConfig dynamicConfig) {
        if (dynamicConfig == null) {
            return;
        }
        if (dynamicConfig.isShowDay() != null) {
            isShowDay = dynamicConfig.isShowDay();
        }
        if (dynamicConfig.isShowHour() != null) {
            isShowHour = dynamicConfig.isShowHour();
        }
        if (dynamicConfig.isShowMinute() != null) {
            isShowMinute = dynamicConfig.isShowMinute();
        }
        if (dynamicConfig.isShowSecond() != null) {
            isShowSecond = dynamicConfig.isShowSecond();
        }
        if (dynamicConfig.isShowMillisecond() != null) {
            isShowMillisecond = dynamicConfig.isShowMillisecond();
        }
        updateShow(mRemainTime);
    }

    /**
     * 刷新显示的剩余时间
     */
    public void updateShow(long ms) {
        mRemainTime = ms;
        long day = ms / (1000 * 60 * 60 * 24);
        long hour = isShowDay ? (ms % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60) : ms / (1000 * 60 * 60);
        long minute = (ms % (1000 * 60 * 60)) / (1000 * 60);
        long second = (ms % (1000 * 60)) / 1000;
        long millisecond = ms % 1000;
        StringBuilder sb = new StringBuilder();
        if (isShowDay) {
            append(sb, day);
        }
        if (isShowHour) {
            append(sb, hour);
        }
        if (isShowMinute) {
            append(sb, minute);
        }
        if (isShowSecond) {
            append(sb, second);
        }
        if (isShowMillisecond) {
            append(sb, millisecond / 10);
        }
        setText(sb.toString());
    }

    private static void append(StringBuilder sb, long value) {
        if (sb.length() > 0) {
            sb.append(':');
        }
        sb.append(String.format(Locale.US, "%02d", value));
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        mOnCountdownEndListener = onCountdownEndListener;
    }

    public interface OnCountdownEndListener {

        void onEnd(CountdownView cv);
    }
}
