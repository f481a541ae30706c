/*
 * Binds a layout rooted in a LinearLayout to its single TextView with ID tv_text_kdznvg. Either
 * inflate overload yields the root view, which bind searches for that TextView. The resulting
 * holder stores both views in final fields, so they stay fixed for its lifetime.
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

public final class TextActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView tvText;

    private TextActivityBinding(@NonNull LinearLayout view, @NonNull TextView tvText) {
        this.rootLayout = view;
        this.tvText = tvText;
    }

    @NonNull
    public static TextActivityBinding bind(@NonNull View view) {
        // When the TextView is absent, control skips the constructor and reaches the exception, so
        // no binding is returned with a null field.
        TextView tvText = (TextView) view.findViewById(R.id.tv_text_kdznvg);
        if (tvText != null) {
            return new TextActivityBinding((LinearLayout) view, tvText);
        }
        String resourceName = view.getResources().getResourceName(R.id.tv_text_kdznvg);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TextActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static TextActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.twd_com_qj_ycsp_doebofb31_activity_fcpxpb1, parent, false);
        // The view is attached only after inflation, so bind receives the inflated root rather
        // than the parent.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
