package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;

/**
 * A Dialog made by its builder. The builder inflates the layout at once, so callers can find and
 * fill its views before show(); show() creates the dialog the first time and reuses it after.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    /**
     * A white vertical panel with pad on every side, for dialog content built in code.
     */
    public static LinearLayout newPanel(Context context, int pad) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.WHITE);
        return panel;
    }

    /**
     * A click on one view of the dialog, told which dialog it belongs to.
     */
    public interface OnClickListener<V extends View> {

        void onClick(CommonDialog dialog, V view);
    }

    @SuppressWarnings("unchecked")
    public static class CommonDialogBuilder<B extends CommonDialogBuilder<?>> {

        private final Context context;
        private CommonDialog dialog;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public B setContentView(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, new android.widget.FrameLayout(context), false);
            return (B) this;
        }

        /**
         * A content view built in code, for dialogs without a layout file.
         */
        public B setContentView(View view) {
            contentView = view;
            return (B) this;
        }

        /**
         * Adds a sheet's title, 16sp black text, to panel.
         */
        protected void addTitle(LinearLayout panel, String text) {
            TextView title = new TextView(context);
            title.setText(text);
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);
            panel.addView(title);
        }

        /**
         * Makes the view built in code the content of a sheet at the bottom, with the bottom
         * animation.
         */
        protected void setBottomSheet(View view) {
            setContentView(view);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(R.style.BottomAnimStyle);
        }

        public B setLayout(int layoutId) {
            return setContentView(layoutId);
        }

        public B setLayoutId(int layoutId) {
            return setContentView(layoutId);
        }

        public B setLayoutRes(int layoutId) {
            return setContentView(layoutId);
        }

        public View getContentView() {
            return contentView;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            return (B) this;
        }

        /**
         * The listener is given the dialog when the view is clicked; before the first show() that
         * is null.
         */
        public <V extends View> B setOnClickListener(int id, final OnClickListener<V> listener) {
            final V view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, view);
                        }
                    }
                });
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            if (contentView == null) {
                return null;
            }
            return (V) contentView.findViewById(id);
        }

        public CommonDialog getDialog() {
            return dialog;
        }

        public CommonDialog create() {
            if (dialog == null) {
                dialog = new CommonDialog(context);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                if (window != null) {
                    // Sheets at the top or bottom span the width; other dialogs wrap their
                    // content.
                    int width = (gravity == Gravity.BOTTOM || gravity == Gravity.TOP)
                            ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(gravity);
                    if (animStyle != 0) {
                        window.setWindowAnimations(animStyle);
                    }
                }
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public void show() {
            create().show();
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The same builder under its other names: setAnimation for setAnimStyle and
     * setOnViewClickListener for setOnClickListener.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends CommonDialogBuilder<B> {

        public Builder(Context context) {
            super(context);
        }

        // Overridden only so that a raw Builder chain keeps the Builder type up to setAnimation
        // and setOnViewClickListener.
        @Override
        public B setContentView(int layoutId) {
            return super.setContentView(layoutId);
        }

        @Override
        public B setGravity(int gravity) {
            return super.setGravity(gravity);
        }

        @Override
        public B setAnimStyle(int animStyle) {
            return super.setAnimStyle(animStyle);
        }

        @Override
        public B setCancelable(boolean cancelable) {
            return super.setCancelable(cancelable);
        }

        @Override
        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            return super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

        public B setAnimation(int animStyle) {
            return setAnimStyle(animStyle);
        }

        public <V extends View> B setOnViewClickListener(int id, OnClickListener<V> listener) {
            return setOnClickListener(id, listener);
        }
    }
}
