/*
 * Keeps the colour as hue, saturation and brightness plus alpha, in fields shared by every slider,
 * and rebuilds the ARGB value from them each time a slider moves. The dialog is built in code on
 * the first show and then reused, so slider positions and hsv values persist between shows.
 * selectedColor starts as the initial colour and changes only when 确定 is tapped. getSelectedColor
 * and getColorHex read it.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bl.twd.R;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.colorpicker.ColorPickListener;

import java.util.Locale;

/**
 * Picks a colour with hue, saturation and brightness sliders (and opacity when withAlpha), over a
 * swatch of the result. While a slider moves the listener hears onColorChanging / onColorChanged;
 * 确定 reports onColorPicked / onColorSelected, 取消 onColorCancel / onCancel, and closing always
 * onDialogDismissed. build() and show() both show the dialog and return it.
 */
public class ColorPickerDialog {

    private final AppCompatActivity activity;
    private final boolean withAlpha;
    private final ColorPickListener listener;
    /**
     * Hue is in degrees 0–360, and saturation and brightness are in 0–1, as Color.colorToHSV and
     * HSVToColor use them.
     */
    private final float[] hsv = new float[3];
    private int alpha;
    private int selectedColor;
    private Dialog dialog;
    private View swatch;

    public ColorPickerDialog(AppCompatActivity activity, int initialColor, boolean withAlpha, ColorPickListener listener) {
        this.activity = activity;
        this.withAlpha = withAlpha;
        this.listener = listener;
        this.selectedColor = initialColor;
        Color.colorToHSV(initialColor, hsv);
        // Without opacity the alpha is fixed at 255, so every colour produced is opaque, whatever
        // the initial colour's alpha was.
        alpha = withAlpha ? Color.alpha(initialColor) : 255;
    }

    public ColorPickerDialog build() {
        return show();
    }

    public ColorPickerDialog show() {
        if (dialog == null) {
            dialog = create();
        }
        dialog.show();
        return this;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * "#RRGGBB", or "#AARRGGBB" when opacity is offered.
     */
    public String getColorHex() {
        if (withAlpha) {
            return String.format(Locale.US, "#%08X", selectedColor);
        }
        // The mask drops the alpha byte, so 0x80FF0000 gives "#FF0000". With opacity offered, the
        // same value gives "#80FF0000".
        return String.format(Locale.US, "#%06X", selectedColor & 0xFFFFFF);
    }

    private int currentColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private Dialog create() {
        final Dialog d = new Dialog(activity, R.style.DialogStyle);
        int pad = Utils.dip2px(activity, 16);
        LinearLayout root = CommonDialog.newPanel(activity, pad);

        // The swatch must exist before the sliders are added, because their listeners repaint it.
        swatch = new View(activity);
        swatch.setBackgroundColor(currentColor());
        root.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 48)));

        // Sliders move in whole steps, so a saturation of 0.456 starts the slider at 45. The
        // stored hsv values are replaced only once a slider moves.
        addSlider(root, "色相", 360, (int) hsv[0], 0);
        addSlider(root, "饱和度", 100, (int) (hsv[1] * 100), 1);
        addSlider(root, "亮度", 100, (int) (hsv[2] * 100), 2);
        if (withAlpha) {
            addSlider(root, "透明度", 255, alpha, 3);
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (listener != null) {
                    listener.onColorCancel(ColorPickerDialog.this);
                    listener.onCancel(ColorPickerDialog.this);
                }
            }
        });
        TextView ok = new TextView(activity);
        ok.setText("确定");
        ok.setTextColor(Color.BLACK);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour is taken from the sliders only here, so moving them and then
                // cancelling leaves selectedColor unchanged.
                selectedColor = currentColor();
                d.dismiss();
                if (listener != null) {
                    listener.onColorPicked(ColorPickerDialog.this, selectedColor);
                    listener.onColorSelected(ColorPickerDialog.this, selectedColor);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        d.setContentView(root);
        if (d.getWindow() != null) {
            // The width is the screen width less 40dp, which leaves 20dp on each side.
            d.getWindow().setLayout(Utils.getScreenW(activity) - Utils.dip2px(activity, 40),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fires for 确定, for 取消 and for any other way the dialog closes.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDialogDismissed(ColorPickerDialog.this);
                }
            }
        });
        return d;
    }

    private void addSlider(LinearLayout root, String name, int max, int value, final int part) {
        TextView label = new TextView(activity);
        label.setText(name);
        root.addView(label);
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(max);
        // Set before the listener is attached, so the starting value fires no change callback.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // part picks the value a slider drives: 0 is hue in degrees, 1 is saturation and 2
                // is brightness as a percent divided by 100 (60 gives 0.6), and anything else is
                // alpha.
                if (part == 0) {
                    hsv[0] = progress;
                } else if (part == 1) {
                    hsv[1] = progress / 100f;
                } else if (part == 2) {
                    hsv[2] = progress / 100f;
                } else {
                    alpha = progress;
                }
                // Each move repaints the swatch and tells the listener, but selectedColor waits
                // for 确定.
                int color = currentColor();
                swatch.setBackgroundColor(color);
                if (listener != null) {
                    listener.onColorChanging(ColorPickerDialog.this, color);
                    listener.onColorChanged(ColorPickerDialog.this, color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(seekBar);
    }
}
