/*
 * Turns the year_end_video_script layout into a typed holder of its views. Both inflate overloads
 * end in bind, which finds seven views by ID, wraps the title_bar view with TitleBarBinding.bind,
 * and passes the results to the private constructor. Every field is final and set once, so the
 * binding keeps referring to the views under the root it was given.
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
 * Holds the views of year_end_video_script. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class YearEndVideoScriptBinding implements ViewBinding {

    /**
     * Returned by getRoot as a LinearLayout, the type bind casts the root to.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Built by TitleBarBinding.bind from the title_bar view; an exception from that call
     * propagates out of bind unchanged.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final RecyclerView styleRecyclerView;

    /**
     * Declared as ChineseNumberEditText, so the view at input_edit must be that class or a
     * subclass.
     */
    @NonNull
    public final ChineseNumberEditText inputEdit;

    @NonNull
    public final TextView counterText;

    @NonNull
    public final TextView btnClear;

    @NonNull
    public final RecyclerView durationRecyclerView;

    @NonNull
    public final TextView btnGenerate;

    /**
     * Private, so only bind creates instances, and only after all seven lookups returned non-null
     * views.
     */
    private YearEndVideoScriptBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull RecyclerView styleRecyclerView,
            @NonNull ChineseNumberEditText inputEdit,
            @NonNull TextView counterText,
            @NonNull TextView btnClear,
            @NonNull RecyclerView durationRecyclerView,
            @NonNull TextView btnGenerate) {
        // Argument order must match bind's call; two RecyclerView and three TextView parameters
        // can be swapped there without a compile error.
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.styleRecyclerView = styleRecyclerView;
        this.inputEdit = inputEdit;
        this.counterText = counterText;
        this.btnClear = btnClear;
        this.durationRecyclerView = durationRecyclerView;
        this.btnGenerate = btnGenerate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YearEndVideoScriptBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the inflated root without LayoutParams from its layout_ attributes,
        // so a container adding it later supplies its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YearEndVideoScriptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.year_end_video_script, parent, false);
        if (attachToParent) {
            // Appends root as the last child of parent, with LayoutParams the inflater built
            // against parent.
            parent.addView(root);
        }
        // bind runs after the attach, so if a view is missing, root stays in parent when the
        // exception is thrown.
        return bind(root);
    }

    @NonNull
    public static YearEndVideoScriptBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            // IDs are checked top to bottom and the first null stops the search; if counter_text
            // and btn_generate are both absent, only counter_text is reported.
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.style_recycler_view;
            RecyclerView styleRecyclerView = rootView.findViewById(id);
            if (styleRecyclerView == null) {
                break missingId;
            }

            id = R.id.input_edit;
            // findViewById casts to the declared type, so a view at input_edit of another class
            // throws ClassCastException instead of the missing-view error.
            ChineseNumberEditText inputEdit = rootView.findViewById(id);
            if (inputEdit == null) {
                break missingId;
            }

            id = R.id.counter_text;
            TextView counterText = rootView.findViewById(id);
            if (counterText == null) {
                break missingId;
            }

            id = R.id.btn_clear;
            TextView btnClear = rootView.findViewById(id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.duration_recycler_view;
            RecyclerView durationRecyclerView = rootView.findViewById(id);
            if (durationRecyclerView == null) {
                break missingId;
            }

            id = R.id.btn_generate;
            TextView btnGenerate = rootView.findViewById(id);
            if (btnGenerate == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new YearEndVideoScriptBinding((LinearLayout) rootView, titleBar,
                    styleRecyclerView, inputEdit, counterText, btnClear, durationRecyclerView,
                    btnGenerate);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name, for example "Missing required view with ID:
        // com.bl.twd:id/btn_clear" when btn_clear is the first missing ID.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
