package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Holds the views of title_bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 * root, rootLayout, titleBarView, titleBarRoot, barLayout, titleBarLayout, toolbar are the root
 * view itself, under the names the screens use.
 * Names found by the same ID are the same view: statusBar = statusBarView; backIv = ivBack =
 * btnBack; titleText = titleTv = tvTitle; rightText = rightTv = saveButton = actionText.
 */
public final class TitleBarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout titleBarView;

    @NonNull
    public final LinearLayout titleBarRoot;

    @NonNull
    public final LinearLayout barLayout;

    @NonNull
    public final LinearLayout titleBarLayout;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final View statusBar;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final ImageView backIv;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView rightText;

    @NonNull
    public final TextView rightTv;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final TextView actionText;

    private TitleBarBinding(
            @NonNull LinearLayout rootView,
            @NonNull View statusBar,
            @NonNull LinearLayout titleLayout,
            @NonNull ImageView backIv,
            @NonNull TextView titleText,
            @NonNull TextView rightText) {
        this.rootView = rootView;
        this.root = rootView;
        this.rootLayout = rootView;
        this.titleBarView = rootView;
        this.titleBarRoot = rootView;
        this.barLayout = rootView;
        this.titleBarLayout = rootView;
        this.toolbar = rootView;
        this.statusBar = statusBar;
        this.statusBarView = statusBar;
        this.titleLayout = titleLayout;
        this.backIv = backIv;
        this.ivBack = backIv;
        this.btnBack = backIv;
        this.titleText = titleText;
        this.titleTv = titleText;
        this.tvTitle = titleText;
        this.rightText = rightText;
        this.rightTv = rightText;
        this.saveButton = rightText;
        this.actionText = rightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleBarBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.status_bar;
            View statusBar = rootView.findViewById(id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.title_bar_row;
            LinearLayout titleLayout = rootView.findViewById(id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.back_iv;
            ImageView backIv = rootView.findViewById(id);
            if (backIv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.right_tv;
            TextView rightText = rootView.findViewById(id);
            if (rightText == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new TitleBarBinding((LinearLayout) rootView, statusBar, titleLayout, backIv,
                    titleText, rightText);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
