/*
 * Wraps one inflated layout whose root is a LinearLayout and exposes that root and one TextView as
 * fields. Either inflate overload inflates the layout and hands the root to bind. bind looks the
 * child up by ID and builds the immutable holder, failing at once if the child is absent.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class AltTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView tvText;

    private AltTextBinding(@NonNull LinearLayout view, @NonNull TextView tvText) {
        this.rootLayout = view;
        this.tvText = tvText;
    }

    @NonNull
    public static AltTextBinding bind(@NonNull View view) {
        // findViewById searches the given view and all its descendants; a null result means the
        // layout lacks the required child.
        TextView tvText = (TextView) view.findViewById(R.id.tv_text_menvaw);
        if (tvText != null) {
            return new AltTextBinding((LinearLayout) view, tvText);
        }
        String resourceName = view.getResources().getResourceName(R.id.tv_text_menvaw);
        // The message carries the full resource name from getResourceName, so the missing ID can
        // be read in a crash log.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static AltTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static AltTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.twd_com_qj_ycsp_maselt19_activity_jvvdzc2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
