package com.bl.twd.widget.colorpicker;

import com.bl.twd.aiui.dialog.ColorPickerDialog;

/**
 * Events of a ColorPickerDialog. The dialog reports each under all of its names, so a listener
 * overrides only the forms it uses.
 */
public interface ColorPickListener {

    /**
     * The colour while the user is still moving the picker.
     */
    default void onColorChanging(ColorPickerDialog dialog, int color) {
    }

    default void onColorChanged(ColorPickerDialog dialog, int color) {
    }

    /**
     * The colour the user confirmed.
     */
    default void onColorPicked(ColorPickerDialog dialog, int color) {
    }

    default void onColorSelected(ColorPickerDialog dialog, int color) {
    }

    default void onColorCancel(ColorPickerDialog dialog) {
    }

    default void onCancel(ColorPickerDialog dialog) {
    }

    default void onDialogDismissed(ColorPickerDialog dialog) {
    }
}
