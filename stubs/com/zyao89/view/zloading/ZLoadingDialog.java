/* Stand-in for ZLoading by zyao89 (com.zyao89.view.zloading, not served by any registry here): a dialog
 * with a turning clock (the loading colour), a hint text under it and, when a cancel click listener is
 * set, a cancel text the user can tap. */
package com.zyao89.view.zloading;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ZLoadingDialog {

    private final WeakReference<Context> mContext;
    private Z_TYPE mLoadingBuilderType;
    private int mLoadingBuilderColor = Color.BLACK;
    private String mHintText;
    private float mHintTextSize = -1;
    private int mHintTextColor = -1;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private double mDurationTimePercent = 1.0f;
    private int mDialogBackgroundColor = -1;
    private View.OnClickListener mCancelClickListener;
    private Dialog mZLoadingDialog;
    private TextView mHintTextView;

    public ZLoadingDialog(Context context) {
        mContext = new WeakReference<>(context);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        mLoadingBuilderType = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        mLoadingBuilderColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        if (mHintTextView != null) {
            mHintTextView.setText(text);
            mHintTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public ZLoadingDialog setHintTextSize(float textSize) {
        mHintTextSize = textSize;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        if (mHintTextView != null) {
            mHintTextView.setTextColor(color);
        }
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mZLoadingDialog != null) {
            mZLoadingDialog.setCancelable(cancelable);
        }
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        if (mZLoadingDialog != null) {
            mZLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /** 动画时长的倍数，越小转得越快 */
    public ZLoadingDialog setDurationTime(double percent) {
        mDurationTimePercent = percent;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        mDialogBackgroundColor = color;
        return this;
    }

    public ZLoadingDialog setCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public Dialog show() {
        if (mZLoadingDialog == null) {
            mZLoadingDialog = create();
        }
        mZLoadingDialog.show();
        return mZLoadingDialog;
    }

    public Dialog create() {
        Context context = mContext.get();
        if (context == null) {
            throw new NullPointerException("Context is null...");
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(mDialogBackgroundColor == -1 ? Color.WHITE : mDialogBackgroundColor);
        root.setBackground(background);

        // The type given to setLoadingBuilder is never read here. Every Z_TYPE draws this same
        // circle with a turning hand, while the library draws a different animation for each type.
        ClockView clockView = new ClockView(context, mLoadingBuilderColor, (long) (1000 * mDurationTimePercent));
        int size = (int) (48 * density);
        root.addView(clockView, new LinearLayout.LayoutParams(size, size));

        mHintTextView = new TextView(context);
        mHintTextView.setGravity(Gravity.CENTER);
        mHintTextView.setPadding(0, pad / 2, 0, 0);
        if (mHintTextSize > 0) {
            mHintTextView.setTextSize(mHintTextSize);
        }
        mHintTextView.setTextColor(mHintTextColor == -1 ? mLoadingBuilderColor : mHintTextColor);
        mHintTextView.setText(mHintText);
        mHintTextView.setVisibility(mHintText == null ? View.GONE : View.VISIBLE);
        root.addView(mHintTextView);

        if (mCancelClickListener != null) {
            TextView cancelView = new TextView(context);
            cancelView.setText(android.R.string.cancel);
            cancelView.setGravity(Gravity.CENTER);
            cancelView.setPadding(pad, pad / 2, pad, 0);
            cancelView.setTextColor(mHintTextColor == -1 ? mLoadingBuilderColor : mHintTextColor);
            cancelView.setOnClickListener(mCancelClickListener);
            root.addView(cancelView);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    public void dismiss() {
        if (mZLoadingDialog != null) {
            mZLoadingDialog.dismiss();
        }
        mZLoadingDialog = null;
        mHintTextView = null;
    }

    public void cancel() {
        if (mZLoadingDialog != null) {
            mZLoadingDialog.cancel();
        }
        mZLoadingDialog = null;
        mHintTextView = null;
    }

    /** 一个表盘，指针一圈一圈地转 */
    private static final class ClockView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ValueAnimator animator;
        private float angle;

        ClockView(Context context, int color, long duration) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(Math.max(1, duration));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy) - paint.getStrokeWidth();
            canvas.drawCircle(cx, cy, r, paint);
            double rad = Math.toRadians(angle - 90);
            canvas.drawLine(cx, cy, (float) (cx + r * 0.7 * Math.cos(rad)), (float) (cy + r * 0.7 * Math.sin(rad)), paint);
        }
    }
}
