package com.bl.twd.base;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.bl.twd.contract.ActionCallback;

/**
 * A part of the UI that has a Context, and reads colors and resources through it.
 */
public interface ContextAware extends ActionCallback {

    Context getContext();

    default Resources getResources() {
        return getContext().getResources();
    }

    default int getColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}
