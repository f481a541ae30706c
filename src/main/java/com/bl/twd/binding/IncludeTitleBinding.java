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

/**
 * Holds the views of include_title.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 * titleBar, titleBarLayout are the root view itself, under the names the screens use.
 * statusBarView is the empty view at the top that the immersive status bar sizes.
 * Names found by the same ID are the same view: titleText = titleTv.
 */
public final class IncludeTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout titleBar;

    @NonNull
    public final LinearLayout titleBarLayout;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView titleTv;

    private IncludeTitleBinding(
            @NonNull LinearLayout rootView,
            @NonNull View statusBarView,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleBar = rootView;
        this.titleBarLayout = rootView;
        this.statusBarView = statusBarView;
        this.titleText = titleText;
        this.titleTv = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.include_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeTitleBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.status_bar;
            View statusBarView = rootView.findViewById(id);
            if (statusBarView == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new IncludeTitleBinding((LinearLayout) rootView, statusBarView, titleText);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
