/* Stand-in for EasyWindow by getActivity (com.hjq.window, not served by any registry here): a small
 * floating window over an activity, added with the activity's WindowManager. */
package com.hjq.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hjq.window.draggable.BaseDraggable;

public class EasyWindow<X extends EasyWindow<?>> {

    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWindowParams;
    private final WindowLayout mDecorView;
    private BaseDraggable mDraggable;
    private boolean mShowing;

    public static EasyWindow<?> with(Activity activity) {
        return new EasyWindow<>(activity);
    }

    /**
     * The real library ties the window to the activity's lifecycle and recycles it when the
     * activity is destroyed. Nothing here listens to the activity, so callers must cancel or
     * recycle the window themselves.
     */
    @SuppressWarnings("rawtypes")
    public EasyWindow(Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        mDecorView = new WindowLayout(activity);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mWindowParams.gravity = Gravity.CENTER;
        mWindowParams.token = activity.getWindow().getDecorView().getWindowToken();
    }

    @SuppressWarnings("unchecked")
    private X self() {
        return (X) this;
    }

    public X setContentView(int id) {
        View view = LayoutInflater.from(mActivity).inflate(id, mDecorView, false);
        return setContentView(view);
    }

    public X setContentView(View view) {
        mDecorView.removeAllViews();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            mWindowParams.width = lp.width;
            mWindowParams.height = lp.height;
        }
        mDecorView.addView(view);
        update();
        return self();
    }

    public View getContentView() {
        return mDecorView.getChildCount() == 0 ? null : mDecorView.getChildAt(0);
    }

    public View getDecorView() {
        return mDecorView;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    public Context getContext() {
        return mActivity;
    }

    public X setDraggable(BaseDraggable draggable) {
        mDraggable = draggable;
        if (draggable != null) {
            draggable.start(this);
        }
        return self();
    }

    public X setAnimStyle(int id) {
        mWindowParams.windowAnimations = id;
        update();
        return self();
    }

    public X setGravity(int gravity) {
        mWindowParams.gravity = gravity;
        update();
        return self();
    }

    public X setXOffset(int px) {
        mWindowParams.x = px;
        update();
        return self();
    }

    public X setYOffset(int px) {
        mWindowParams.y = px;
        update();
        return self();
    }

    public <V extends View> V findViewById(int id) {
        return mDecorView.findViewById(id);
    }

    public X setImageDrawable(int viewId, int drawableId) {
        ImageView imageView = findViewById(viewId);
        imageView.setImageResource(drawableId);
        return self();
    }

    public <V extends View> X setOnClickListener(int id, final OnClickListener<V> listener) {
        final V view = findViewById(id);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(EasyWindow.this, view);
            }
        });
        return self();
    }

    public boolean isShowing() {
        return mShowing;
    }

    public X show() {
        if (mDecorView.getChildCount() == 0) {
            throw new IllegalArgumentException("WindowParams and view cannot be empty");
        }
        if (mShowing) {
            update();
            return self();
        }
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return self();
        }
        if (mWindowParams.token == null) {
            mWindowParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        }
        if (mWindowParams.token == null) {
            // 窗口令牌还没有，等Activity的窗口附着后再显示
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!mShowing && mActivity.getWindow().getDecorView().getWindowToken() != null) {
                        show();
                    }
                }
            });
            return self();
        }
        mWindowManager.addView(mDecorView, mWindowParams);
        mShowing = true;
        return self();
    }

    public void cancel() {
        if (!mShowing) {
            return;
        }
        mWindowManager.removeViewImmediate(mDecorView);
        mShowing = false;
    }

    public void update() {
        if (mShowing) {
            mWindowManager.updateViewLayout(mDecorView, mWindowParams);
        }
    }

    public void recycle() {
        cancel();
        mDraggable = null;
    }

    public interface OnClickListener<V extends View> {

        void onClick(EasyWindow<?> easyWindow, V view);
    }

    /** 窗口的根布局：拖动开始后由拖拽处理器接管触摸事件 */
    private static final class WindowLayout extends FrameLayout {

        private View.OnTouchListener mOnTouchListener;

        WindowLayout(Context context) {
            super(context);
        }

        @Override
        public void setOnTouchListener(View.OnTouchListener listener) {
            mOnTouchListener = listener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mOnTouchListener != null && mOnTouchListener.onTouch(this, ev)) {
                return true;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mOnTouchListener != null && mOnTouchListener.onTouch(this, event)) {
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
