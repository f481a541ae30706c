/*
 * Holds an inflated item layout whose root is a LinearLayout, plus a TextView with ID title_tv.
 * bind finds the TextView and fails with its resource name if it is absent. inflate supplies bind
 * with the freshly inflated root.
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

public final class RightInfoItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView titleTv;

    private RightInfoItemBinding(@NonNull LinearLayout view, @NonNull TextView titleTv) {
        this.rootLayout = view;
        this.titleTv = titleTv;
    }

    @NonNull
    public static RightInfoItemBinding bind(@NonNull View view) {
        // Searching from the root covers the root itself and every descendant, so the TextView may
        // sit at any depth.
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        if (titleTv != null) {
            return new RightInfoItemBinding((LinearLayout) view, titleTv);
        }
        String resourceName = view.getResources().getResourceName(R.id.title_tv);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static RightInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static RightInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null in the one-argument overload; it is passed here only to size the
        // root's layout parameters, never to attach.
        View view = inflater.inflate(R.layout.item_ai_curses_right_info, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
