/*
 * Binds the activity_year_end_topic layout: one nested title-bar binding and seven ImageView
 * references, looked up once in bind and held in final fields. The inflate overloads inflate that
 * layout and pass its root to bind. bind walks the ids in a fixed order and quits at the first one
 * that is absent, throwing with its resource name. Otherwise it builds the instance through the
 * private constructor.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ActivityYearEndTopicBinding implements ViewBinding {
    /**
     * The rootView passed to bind, cast to ConstraintLayout and returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Filled from the view whose id is include_title, not an id matching this field's name, after
     * TitleBarBinding.bind wraps it.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final ImageView yearEndCytxIv;

    @NonNull
    public final ImageView yearEndNdhgIv;

    @NonNull
    public final ImageView yearEndSpjbIv;

    @NonNull
    public final ImageView yearEndXnbz;

    @NonNull
    public final ImageView yearEndXnzfIv;

    @NonNull
    public final ImageView yearEndXnzjIv;

    @NonNull
    public final ImageView yearEndZfhbIv;

    private ActivityYearEndTopicBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TitleBarBinding titleBar, @NonNull ImageView yearEndCytxIv,
            @NonNull ImageView yearEndNdhgIv, @NonNull ImageView yearEndSpjbIv,
            @NonNull ImageView yearEndXnbz, @NonNull ImageView yearEndXnzfIv,
            @NonNull ImageView yearEndXnzjIv, @NonNull ImageView yearEndZfhbIv) {
        this.rootLayout = rootLayout;
        this.titleBar = titleBar;
        this.yearEndCytxIv = yearEndCytxIv;
        this.yearEndNdhgIv = yearEndNdhgIv;
        this.yearEndSpjbIv = yearEndSpjbIv;
        this.yearEndXnbz = yearEndXnbz;
        this.yearEndXnzfIv = yearEndXnzfIv;
        this.yearEndXnzjIv = yearEndXnzjIv;
        this.yearEndZfhbIv = yearEndZfhbIv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityYearEndTopicBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the inflater ignores the root's layout_ attributes until the view is
        // placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityYearEndTopicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while leaving attachment off yields layout params for that parent without
        // adding the view; addView below does the attaching, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_year_end_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityYearEndTopicBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The title bar is looked up and bound first, so an exception from
            // TitleBarBinding.bind comes before any image id is checked.
            id = R.id.include_title;
            View titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            // Each image lookup is cast to ImageView; a view found under that id with another type
            // gives ClassCastException instead of the missing-view error.
            id = R.id.year_end_cytx_iv;
            ImageView yearEndCytxIv = (ImageView) rootView.findViewById(id);
            if (yearEndCytxIv == null) {
                break missingId;
            }

            id = R.id.year_end_ndhg_iv;
            ImageView yearEndNdhgIv = (ImageView) rootView.findViewById(id);
            if (yearEndNdhgIv == null) {
                break missingId;
            }

            id = R.id.year_end_spjb_iv;
            ImageView yearEndSpjbIv = (ImageView) rootView.findViewById(id);
            if (yearEndSpjbIv == null) {
                break missingId;
            }

            id = R.id.year_end_xnbz;
            ImageView yearEndXnbz = (ImageView) rootView.findViewById(id);
            if (yearEndXnbz == null) {
                break missingId;
            }

            id = R.id.year_end_xnzf_iv;
            ImageView yearEndXnzfIv = (ImageView) rootView.findViewById(id);
            if (yearEndXnzfIv == null) {
                break missingId;
            }

            id = R.id.year_end_xnzj_iv;
            ImageView yearEndXnzjIv = (ImageView) rootView.findViewById(id);
            if (yearEndXnzjIv == null) {
                break missingId;
            }

            id = R.id.year_end_zfhb_iv;
            ImageView yearEndZfhbIv = (ImageView) rootView.findViewById(id);
            if (yearEndZfhbIv == null) {
                break missingId;
            }

            // Only reached when none of the eight lookups broke out of the block.
            return new ActivityYearEndTopicBinding((ConstraintLayout) rootView, binding_titleBar,
                    yearEndCytxIv, yearEndNdhgIv, yearEndSpjbIv, yearEndXnbz, yearEndXnzfIv,
                    yearEndXnzjIv, yearEndZfhbIv);
        }
        // Example: with year_end_ndhg_iv absent, id was last set to that value before its null
        // check, so the message names it even if later ids are also missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
