/*
 * Wraps the scrolling_tweets layout in a typed holder. inflate creates the tree and delegates to
 * bind, and bind can also take a root inflated elsewhere. bind resolves eleven IDs in order,
 * starting with title_bar, whose subtree is bound separately by TitleBarBinding.bind and stored as
 * a nested binding. The constructor is reached only after every lookup returns non-null, so
 * callers get a complete set of views or an exception; nothing is cached between calls.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Holds the views of scrolling_tweets. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ScrollingTweetsBinding implements ViewBinding {

    /**
     * The same object bind was given, cast to LinearLayout; getRoot returns it with the narrower
     * type.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding, not a View; its children live in its own fields and its root is
     * titleBar.getRoot().
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final FrameLayout previewLayout;

    @NonNull
    public final ImageView bgView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final FrameLayout editFrame;

    @NonNull
    public final TextView editButton;

    @NonNull
    public final TextView textSettingButton;

    @NonNull
    public final TextView backgroundButton;

    @NonNull
    public final TextView frameRateButton;

    /**
     * Reached only from bind once all lookups succeed; the references are kept as passed.
     */
    private ScrollingTweetsBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull FrameLayout previewLayout,
            @NonNull ImageView bgView,
            @NonNull LinearLayout contentLayout,
            @NonNull TextView contentText,
            @NonNull LinearLayout emptyLayout,
            @NonNull FrameLayout editFrame,
            @NonNull TextView editButton,
            @NonNull TextView textSettingButton,
            @NonNull TextView backgroundButton,
            @NonNull TextView frameRateButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.previewLayout = previewLayout;
        this.bgView = bgView;
        this.contentLayout = contentLayout;
        this.contentText = contentText;
        this.emptyLayout = emptyLayout;
        this.editFrame = editFrame;
        this.editButton = editButton;
        this.textSettingButton = textSettingButton;
        this.backgroundButton = backgroundButton;
        this.frameRateButton = frameRateButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With parent null the root gets no LayoutParams, so its layout_width and layout_height from
     * the XML are not applied.
     */
    @NonNull
    public static ScrollingTweetsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollingTweetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.scrolling_tweets, parent, false);
        // addView runs before bind, so a bind failure leaves the root already attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollingTweetsBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        // Lookups go in declaration order and stop at the first miss. If bg_view and
        // frame_rate_button are both absent, only bg_view is reported; fixing it and binding again
        // surfaces frame_rate_button.
        missingId:
        {
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            // Any exception from TitleBarBinding.bind passes straight through: a
            // NullPointerException naming an ID inside the title bar, or a ClassCastException if
            // its root is not a LinearLayout.
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.preview_layout;
            // findViewById searches rootView and everything below it, the title bar subtree
            // included; the cast on assignment throws ClassCastException if the view found is not
            // a FrameLayout.
            FrameLayout previewLayout = rootView.findViewById(id);
            if (previewLayout == null) {
                break missingId;
            }

            id = R.id.bg_view;
            ImageView bgView = rootView.findViewById(id);
            if (bgView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.content_text;
            TextView contentText = rootView.findViewById(id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.empty_layout;
            LinearLayout emptyLayout = rootView.findViewById(id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.edit_frame;
            FrameLayout editFrame = rootView.findViewById(id);
            if (editFrame == null) {
                break missingId;
            }

            id = R.id.edit_button;
            TextView editButton = rootView.findViewById(id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.text_setting_button;
            TextView textSettingButton = rootView.findViewById(id);
            if (textSettingButton == null) {
                break missingId;
            }

            id = R.id.background_button;
            TextView backgroundButton = rootView.findViewById(id);
            if (backgroundButton == null) {
                break missingId;
            }

            id = R.id.frame_rate_button;
            TextView frameRateButton = rootView.findViewById(id);
            if (frameRateButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ScrollingTweetsBinding((LinearLayout) rootView, titleBar, previewLayout,
                    bgView, contentLayout, contentText, emptyLayout, editFrame, editButton,
                    textSettingButton, backgroundButton, frameRateButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName returns package:id/name for the ID left in id, and would throw
        // Resources.NotFoundException for an unknown ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
