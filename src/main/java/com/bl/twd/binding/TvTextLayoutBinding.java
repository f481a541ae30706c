/*
 * Wraps an inflated layout with a LinearLayout root and one TextView with ID tv_text_hnwsbm.
 * inflate creates the root, and bind looks up the TextView, building the holder or throwing with
 * the resource name when the TextView is absent.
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

public final class TvTextLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView tvText;

    private TvTextLayoutBinding(@NonNull LinearLayout view, @NonNull TextView tvText) {
        this.rootLayout = view;
        this.tvText = tvText;
    }

    @NonNull
    public static TvTextLayoutBinding bind(@NonNull View view) {
        // The TextView is found anywhere below the root, not only among its direct children.
        TextView tvText = (TextView) view.findViewById(R.id.tv_text_hnwsbm);
        if (tvText != null) {
            return new TvTextLayoutBinding((LinearLayout) view, tvText);
        }
        String resourceName = view.getResources().getResourceName(R.id.tv_text_hnwsbm);
        // getResourceName is called only on this failure path, so no resource name is looked up
        // for a successful bind.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static TvTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form passes no parent, so the root gets no parent layout parameters and
        // is not attached.
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static TvTextLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.twd_com_qj_ycsp_mnlpsj9_activity_ksujfc2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
