/*
 * Looks up the seven views of the activity_edite_text layout, one of them through the nested
 * IncludeTitleBinding, and keeps them in final fields for typed access. Both inflate methods end
 * in bind, so bind is the only place an instance is built. bind checks each ID in the order the
 * fields are declared and throws at the first absent one. Apart from these references the class
 * holds no state, and nothing changes after construction.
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
import com.bl.twd.widget.ChineseNumberEditText;

/**
 * Holds the views of activity_edite_text. includeTitle is a nested binding of the included title
 * bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityEditeTextBinding implements ViewBinding {

    /**
     * Private, so callers reach the root only through getRoot, which returns it typed as
     * LinearLayout rather than plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds what IncludeTitleBinding.bind built from the view under R.id.include_title; the
     * title's own views live in that object, not here.
     */
    @NonNull
    public final IncludeTitleBinding includeTitle;

    @NonNull
    public final ChineseNumberEditText inputEdit;

    @NonNull
    public final TextView textNumText;

    @NonNull
    public final TextView delText;

    @NonNull
    public final TextView firstExtractButton;

    @NonNull
    public final TextView secondExtractButton;

    @NonNull
    public final TextView confirmText;

    /**
     * Private, so bind is the only caller and every argument has already passed its null check
     * there.
     */
    private ActivityEditeTextBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding includeTitle,
            @NonNull ChineseNumberEditText inputEdit,
            @NonNull TextView textNumText,
            @NonNull TextView delText,
            @NonNull TextView firstExtractButton,
            @NonNull TextView secondExtractButton,
            @NonNull TextView confirmText) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.inputEdit = inputEdit;
        this.textNumText = textNumText;
        this.delText = delText;
        this.firstExtractButton = firstExtractButton;
        this.secondExtractButton = secondExtractButton;
        this.confirmText = confirmText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attaching, so the root gets no layout
     * params generated from a parent.
     */
    @NonNull
    public static ActivityEditeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditeTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_edite_text, parent, false);
        // When false, the caller must add getRoot to a container itself; passing parent without
        // attaching still lets the inflater give the root layout params from that parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditeTextBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        // The labeled block stands in for seven separate throw statements: any break skips the
        // return and falls through to the single throw below.
        missingId:
        {
            id = R.id.include_title;
            View includeTitleView = rootView.findViewById(id);
            if (includeTitleView == null) {
                break missingId;
            }
            // Reached only after the null check, so IncludeTitleBinding.bind never receives null;
            // anything it throws leaves this method unchanged and no binding is built.
            IncludeTitleBinding includeTitle = IncludeTitleBinding.bind(includeTitleView);

            id = R.id.input_edit;
            // findViewById is generic, so a view of another class under this ID fails here with
            // ClassCastException instead of reaching the null check.
            ChineseNumberEditText inputEdit = rootView.findViewById(id);
            if (inputEdit == null) {
                break missingId;
            }

            id = R.id.text_num_text;
            TextView textNumText = rootView.findViewById(id);
            if (textNumText == null) {
                break missingId;
            }

            id = R.id.del_text;
            TextView delText = rootView.findViewById(id);
            if (delText == null) {
                break missingId;
            }

            id = R.id.first_extract_button;
            TextView firstExtractButton = rootView.findViewById(id);
            if (firstExtractButton == null) {
                break missingId;
            }

            id = R.id.second_extract_button;
            TextView secondExtractButton = rootView.findViewById(id);
            if (secondExtractButton == null) {
                break missingId;
            }

            id = R.id.confirm_text;
            TextView confirmText = rootView.findViewById(id);
            if (confirmText == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityEditeTextBinding((LinearLayout) rootView, includeTitle, inputEdit,
                    textNumText, delText, firstExtractButton, secondExtractButton, confirmText);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: if include_title is found but input_edit is not, id is R.id.input_edit and the
        // message names that resource; the five later IDs are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
