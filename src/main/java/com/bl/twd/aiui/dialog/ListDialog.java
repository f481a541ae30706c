/*
 * Each call to show builds a new AlertDialog from the fields, so the setters must run before show.
 * In multiple mode the ticks are kept in a local array and joined only when the confirm button is
 * pressed. In single mode the tapped item is reported at once. Both paths report through select.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Picks one item, or several when multiple is set. The listener gets the choice as text, several
 * joined with "、"; an empty text means nothing was chosen.
 */
public class ListDialog {

    private final Activity activity;
    /**
     * Starts as an empty array, so a dialog shown before setItems lists no rows.
     */
    private String[] items = new String[0];
    private String titleText;
    private boolean multiple;
    private OnSelectListener onSelectListener;

    public ListDialog(Activity activity) {
        this.activity = activity;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleText);
        if (multiple) {
            // A new array on each show, so every item starts unticked and earlier choices are not
            // carried over. The click listener keeps it in step with the rows.
            final boolean[] checked = new boolean[items.length];
            builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringBuilder text = new StringBuilder();
                    // Joins in list order, not tap order: ticking C and then A in [A, B, C] gives
                    // "A、C". With nothing ticked the text is empty.
                    for (int i = 0; i < items.length; i++) {
                        if (checked[i]) {
                            if (text.length() > 0) {
                                text.append("、");
                            }
                            text.append(items[i]);
                        }
                    }
                    select(text.toString());
                }
            });
            // The cancel button has no listener, so the select listener is not called.
            builder.setNegativeButton("取消", null);
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the row index, so the listener gets that row's text.
                    select(items[which]);
                }
            });
        }
        builder.show();
    }

    /**
     * Single path to the listener; nothing happens while no listener is set.
     */
    private void select(String text) {
        if (onSelectListener != null) {
            onSelectListener.onSelect(text);
        }
    }

    public interface OnSelectListener {

        void onSelect(String text);
    }
}
