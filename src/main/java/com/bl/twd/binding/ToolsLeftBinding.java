/*
 * Holds an inflated item layout whose root is a ConstraintLayout and exposes an ImageView line_iv
 * and a TextView title_tv. bind checks the two children in that order and throws on the first
 * missing one. The inflate overloads only create the root and pass it on.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ToolsLeftBinding implements ViewBinding {
    @NonNull
    public final ImageView lineIv;
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleTv;

    private ToolsLeftBinding(@NonNull ConstraintLayout view, @NonNull ImageView lineIv2, @NonNull TextView titleTv2) {
        this.rootLayout = view;
        this.lineIv = lineIv2;
        this.titleTv = titleTv2;
    }

    @NonNull
    public static ToolsLeftBinding bind(@NonNull View view) {
        // id follows the lookup in progress. If line_iv is missing, the error names line_iv and
        // title_tv is not searched; if only title_tv is missing, id has been advanced and the
        // error names title_tv.
        int id = R.id.line_iv;
        ImageView lineIv2 = (ImageView) view.findViewById(R.id.line_iv);
        if (lineIv2 != null) {
            id = R.id.title_tv;
            TextView titleTv2 = (TextView) view.findViewById(R.id.title_tv);
            if (titleTv2 != null) {
                // The root is cast to ConstraintLayout only after both children are found.
                return new ToolsLeftBinding((ConstraintLayout) view, lineIv2, titleTv2);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ToolsLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static ToolsLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A caller that sets attachToParent must also supply parent, which receives the root
        // through addView.
        View view = inflater.inflate(R.layout.item_tools_left, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
