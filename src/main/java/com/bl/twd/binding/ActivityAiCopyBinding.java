/*
 * Holds the views of activity_ai_copy: the included title bar as its own binding plus seven typed
 * views, among them the custom input field and two lists. inflate builds the layout detached and
 * passes its root to bind. bind resolves the title bar first, then checks each remaining ID in a
 * fixed order. A missing ID stops the lookup and throws NullPointerException with that ID's
 * resource name, so instances only exist with all views present.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

/**
 * Holds the views of activity_ai_copy. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityAiCopyBinding implements ViewBinding {

    /**
     * Typed as LinearLayout, so getRoot callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final TextView titleText;

    /**
     * Custom edit text from com.bl.twd.widget; bind checks only that a view with this ID exists
     * and has this type.
     */
    @NonNull
    public final ChineseNumberEditText inputEditText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final RecyclerView durationRecycler;

    @NonNull
    public final RecyclerView copySampleRecycler;

    @NonNull
    public final TextView generateButton;

    /**
     * Private, so bind is the only way to build an instance, and bind calls this only after every
     * lookup has succeeded.
     */
    private ActivityAiCopyBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull TextView titleText,
            @NonNull ChineseNumberEditText inputEditText,
            @NonNull TextView countText,
            @NonNull TextView clearButton,
            @NonNull RecyclerView durationRecycler,
            @NonNull RecyclerView copySampleRecycler,
            @NonNull TextView generateButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleText = titleText;
        this.inputEditText = inputEditText;
        this.countText = countText;
        this.clearButton = clearButton;
        this.durationRecycler = durationRecycler;
        this.copySampleRecycler = copySampleRecycler;
        this.generateButton = generateButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAiCopyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes have no container to be applied
        // against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAiCopyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_ai_copy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAiCopyBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            // The title bar's inner views are resolved by TitleBarBinding.bind from the include
            // root before any later ID here is looked up.
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.input_edit_text;
            // The generic findViewById result is cast at this assignment, so a view with this ID
            // of another class throws ClassCastException here.
            ChineseNumberEditText inputEditText = rootView.findViewById(id);
            if (inputEditText == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.clear_button;
            TextView clearButton = rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.duration_recycler;
            // The two lists, duration_recycler and copy_sample_recycler, are found separately, and
            // either one missing stops the bind.
            RecyclerView durationRecycler = rootView.findViewById(id);
            if (durationRecycler == null) {
                break missingId;
            }

            id = R.id.copy_sample_recycler;
            RecyclerView copySampleRecycler = rootView.findViewById(id);
            if (copySampleRecycler == null) {
                break missingId;
            }

            id = R.id.generate_button;
            // The last lookup: reaching the return below means all eight views were found.
            TextView generateButton = rootView.findViewById(id);
            if (generateButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityAiCopyBinding((LinearLayout) rootView, titleBar, titleText,
                    inputEditText, countText, clearButton, durationRecycler, copySampleRecycler,
                    generateButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // A message naming an ID, such as one ending in id/generate_button, points to the layout
        // lacking that required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
