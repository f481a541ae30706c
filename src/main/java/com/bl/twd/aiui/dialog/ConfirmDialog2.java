/*
 * Builds a confirm dialog step by step. The setters only store text, colours and listeners in
 * fields and return this for chaining. onCreate runs on the first show and reads those fields to
 * fill in views or hide them, so every setter, setGravity included, must be called before show().
 * Each button calls its listener, if there is one, and then dismisses the dialog.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bl.twd.R;
import com.bl.twd.utils.Utils;

public class ConfirmDialog2 extends Dialog {

    private Context context;
    private TextView messageTv, negativeBtn;
    private TextView titleTv;
    private TextView positiveBtn;
    private View divider;
    private RelativeLayout titleLayout;
    RelativeLayout msgLayout;

    private CharSequence messageText;
    private CharSequence titleText;
    private CharSequence negativeText;
    private CharSequence positiveText;

    /**
     * Records that a button setter was called. onCreate hides a button whose flag is false,
     * whatever else is set.
     */
    private boolean hasNegative;
    private boolean hasPositive;

    /**
     * Background drawable resource for the positive button; 0 clears the background.
     */
    int positiveBg;
    /**
     * Colour resource id for the positive text, resolved through ContextCompat; 0 falls back to
     * R.color.theme_color.
     */
    int positiveColor;
    /**
     * Applied to the message layout only when a message is shown; the default is CENTER.
     */
    int gravity = Gravity.CENTER;

    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public ConfirmDialog2(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Has effect only before the first show, since onCreate reads it once.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public ConfirmDialog2 setMessage(final CharSequence message) {
        messageText = message;
        return this;
    }

    public ConfirmDialog2 setContentText(CharSequence content) {
        return setMessage(content);
    }

    /**
     * The positive button under its other name; see setPositiveButton.
     */
    public ConfirmDialog2 setConfirmButton(CharSequence text, int btnBgRes, int textColor, View.OnClickListener onClickListener) {
        return setPositiveButton(text, btnBgRes, textColor, onClickListener);
    }

    public ConfirmDialog2 setNegativeButton(CharSequence negativeBtnText, View.OnClickListener onClickListener) {
        hasNegative = true;
        negativeText = negativeBtnText;
        negativeListener = onClickListener;
        return this;
    }

    public ConfirmDialog2 setTitleText(CharSequence title) {
        titleText = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Width is 30 less than Utils.getScreenW(context); height wraps the content.
        getWindow().setLayout(Utils.getScreenW(context) - 30, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleLayout = findViewById(R.id.titleLayout);
        msgLayout = findViewById(R.id.msgLayout);
        titleTv = (TextView) findViewById(R.id.title);
        if (titleText != null && !TextUtils.isEmpty(titleText.toString())) {
            titleTv.setText(titleText);
        } else {
            titleLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) msgLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = Utils.dip2px(context, 30);
            layoutParams.bottomMargin = Utils.dip2px(context, 30);
            msgLayout.setLayoutParams(layoutParams);
        }
        messageTv = (TextView) findViewById(R.id.message);
        if (messageText != null && !TextUtils.isEmpty(messageText.toString())) {
            msgLayout.setGravity(gravity);
            messageTv.setText(messageText);
        } else {
            msgLayout.setVisibility(View.GONE);
        }

        divider = findViewById(R.id.line);
        negativeBtn = (TextView) findViewById(R.id.negative);

        // Text decides visibility first, and the flag checks at the end can only hide more. For
        // example, setNegativeButton("", l) sets hasNegative, but the button still stays hidden.
        if (negativeText != null && !TextUtils.isEmpty(negativeText.toString())) {
            negativeBtn.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeText);
        } else {
            negativeBtn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and a null listener still dismisses.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
            }
        });

        positiveBtn = (TextView) findViewById(R.id.positive);
        positiveBtn.setBackgroundResource(positiveBg != 0 ? positiveBg : 0);
        // positiveColor must be a colour resource id, not a raw colour value, because it is looked
        // up as a resource.
        positiveBtn.setTextColor(ContextCompat.getColor(context, positiveColor != 0 ? positiveColor : R.color.theme_color));
        positiveBtn.setText(positiveText != null ? positiveText : "");

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });


        // The one divider is hidden whenever either button is missing, so it shows only between
        // two buttons.
        if (!hasPositive) {
            positiveBtn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (!hasNegative) {
            negativeBtn.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public ConfirmDialog2 setPositiveButton(CharSequence positiveBtnText, int btnBgRes, int positiveColor, View.OnClickListener onClickListener) {
        hasPositive = true;
        positiveText = positiveBtnText;
        positiveBg = btnBgRes;
        this.positiveColor = positiveColor;
        positiveListener = onClickListener;
        return this;
    }
}
