/*
 * Binds the eight views of activity_gallery_film_confirmation, among them a nested
 * TitleBarBinding, a LottieAnimationView and a StreamEditText, into final public fields. Both
 * inflate overloads hand the inflated root to bind, which resolves each ID in turn and stops at
 * the first absent one, so no partly filled instance can exist. The fields never change after
 * construction, and getRoot returns the LinearLayout within whose hierarchy the other views were
 * found.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bl.twd.R;
import com.bl.twd.widget.StreamEditText;

/**
 * Holds the views of activity_gallery_film_confirmation. titleBar is a nested binding of the
 * included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityGalleryFilmConfirmationBinding implements ViewBinding {

    /**
     * Exposed only through getRoot; bind casts the passed root to LinearLayout before storing it
     * here.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Unlike the IncludeTitleBinding used for the edit-text screen, this title is wrapped by
     * TitleBarBinding, whose bind receives the view under R.id.title_bar.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    /**
     * scrollView and contentEdit are each found by ID from the root; bind does not check that one
     * sits inside the other.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final StreamEditText contentEdit;

    /**
     * Typed as the Lottie library's view class, so the layout must declare that class under
     * R.id.loading_view or the lookup's cast fails.
     */
    @NonNull
    public final LottieAnimationView loadingView;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView copyButton;

    @NonNull
    public final TextView regenerateButton;

    @NonNull
    public final TextView confirmButton;

    /**
     * Only stores references that bind has already resolved; it does no lookup or validation of
     * its own.
     */
    private ActivityGalleryFilmConfirmationBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull NestedScrollView scrollView,
            @NonNull StreamEditText contentEdit,
            @NonNull LottieAnimationView loadingView,
            @NonNull TextView countText,
            @NonNull TextView copyButton,
            @NonNull TextView regenerateButton,
            @NonNull TextView confirmButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.scrollView = scrollView;
        this.contentEdit = contentEdit;
        this.loadingView = loadingView;
        this.countText = countText;
        this.copyButton = copyButton;
        this.regenerateButton = regenerateButton;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGalleryFilmConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the root comes back detached, and the
        // caller decides where to put it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGalleryFilmConfirmationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_gallery_film_confirmation, parent, false);
        // addView runs before bind, so if bind throws, the inflated root is already a child of
        // parent even though no binding is returned.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGalleryFilmConfirmationBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        // Each lookup below assigns id first, so whichever check breaks leaves the failing ID in
        // place for the message after the block.
        missingId:
        {
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            // Runs before scroll_view is looked up, so an exception from the nested bind surfaces
            // before any later ID is checked.
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.scroll_view;
            // The lookups follow field order, which decides which view is reported when several
            // are missing at once.
            NestedScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.content_edit;
            StreamEditText contentEdit = rootView.findViewById(id);
            if (contentEdit == null) {
                break missingId;
            }

            id = R.id.loading_view;
            LottieAnimationView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.copy_button;
            TextView copyButton = rootView.findViewById(id);
            if (copyButton == null) {
                break missingId;
            }

            id = R.id.regenerate_button;
            TextView regenerateButton = rootView.findViewById(id);
            if (regenerateButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            TextView confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityGalleryFilmConfirmationBinding((LinearLayout) rootView, titleBar,
                    scrollView, contentEdit, loadingView, countText, copyButton, regenerateButton,
                    confirmButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: with every view present except regenerate_button, the break leaves id at
        // R.id.regenerate_button and the message names it; confirm_button is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
