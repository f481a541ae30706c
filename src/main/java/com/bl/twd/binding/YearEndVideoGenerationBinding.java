/*
 * Turns the year_end_video_generation layout into a typed holder of seventeen looked-up views plus
 * the root. inflate(inflater) delegates to inflate(inflater, null, false), which inflates,
 * attaches only when asked, and calls bind. bind checks each ID in a fixed order, wraps the
 * title_bar view with IncludeTitleBinding.bind, and passes all results positionally to the private
 * constructor. Instances hold no shared state, and all fields are final, so the views a binding
 * refers to never change after construction.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

/**
 * Holds the views of year_end_video_generation. titleBar is a nested binding of the included title
 * bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class YearEndVideoGenerationBinding implements ViewBinding {

    /**
     * Exposed only through getRoot, whose return type is narrowed to LinearLayout to match the
     * cast done in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Its type is IncludeTitleBinding even though the view ID is title_bar, so the included layout
     * at title_bar must be the one IncludeTitleBinding.bind expects.
     */
    @NonNull
    public final IncludeTitleBinding titleBar;

    /**
     * Declared as EditText, so the view at title_input must be an EditText or a subclass, or the
     * lookup throws ClassCastException.
     */
    @NonNull
    public final EditText titleInput;

    /**
     * Declared as ChineseNumberEditText, so the view at content_input must be exactly that class
     * or a subclass of it.
     */
    @NonNull
    public final ChineseNumberEditText contentInput;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView clearTextButton;

    @NonNull
    public final RecyclerView exampleRecyclerView;

    @NonNull
    public final RecyclerView materialRecyclerView;

    /**
     * durationRecyclerView3 and durationRecyclerView4 come from the separate IDs
     * duration_recycler_view3 and duration_recycler_view4, and both are required.
     */
    @NonNull
    public final RecyclerView durationRecyclerView3;

    @NonNull
    public final RecyclerView durationRecyclerView4;

    @NonNull
    public final TextView selectDubbingButton;

    @NonNull
    public final TextView anchorNameText;

    @NonNull
    public final TextView speedText;

    @NonNull
    public final TextView bgmButton;

    @NonNull
    public final TextView bgmNameText;

    @NonNull
    public final TextView videoSettingButton;

    @NonNull
    public final TextView ratioText;

    @NonNull
    public final TextView generateButton;

    /**
     * Takes eighteen arguments by position; many share the types TextView or RecyclerView, so a
     * reordering in bind's call compiles yet binds fields to the wrong views.
     */
    private YearEndVideoGenerationBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding titleBar,
            @NonNull EditText titleInput,
            @NonNull ChineseNumberEditText contentInput,
            @NonNull TextView countText,
            @NonNull TextView clearTextButton,
            @NonNull RecyclerView exampleRecyclerView,
            @NonNull RecyclerView materialRecyclerView,
            @NonNull RecyclerView durationRecyclerView3,
            @NonNull RecyclerView durationRecyclerView4,
            @NonNull TextView selectDubbingButton,
            @NonNull TextView anchorNameText,
            @NonNull TextView speedText,
            @NonNull TextView bgmButton,
            @NonNull TextView bgmNameText,
            @NonNull TextView videoSettingButton,
            @NonNull TextView ratioText,
            @NonNull TextView generateButton) {
        // Each parameter is stored as-is with no checks, relying on bind to have rejected null
        // views before this point.
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleInput = titleInput;
        this.contentInput = contentInput;
        this.countText = countText;
        this.clearTextButton = clearTextButton;
        this.exampleRecyclerView = exampleRecyclerView;
        this.materialRecyclerView = materialRecyclerView;
        this.durationRecyclerView3 = durationRecyclerView3;
        this.durationRecyclerView4 = durationRecyclerView4;
        this.selectDubbingButton = selectDubbingButton;
        this.anchorNameText = anchorNameText;
        this.speedText = speedText;
        this.bgmButton = bgmButton;
        this.bgmNameText = bgmNameText;
        this.videoSettingButton = videoSettingButton;
        this.ratioText = ratioText;
        this.generateButton = generateButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Always the same object bind received as rootView, after the LinearLayout cast.
        return rootView;
    }

    @NonNull
    public static YearEndVideoGenerationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null as parent means the root gets no LayoutParams from the layout file's
        // layout_ attributes until some container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YearEndVideoGenerationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.year_end_video_generation, parent, false);
        if (attachToParent) {
            // addView appends root as the last child, using the LayoutParams the inflater built
            // against parent.
            parent.addView(root);
        }
        // Binding happens after attaching, so a missing view throws with root already left inside
        // parent.
        return bind(root);
    }

    @NonNull
    public static YearEndVideoGenerationBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            // Seventeen lookups run in this order and the first null ends them; if generate_button
            // alone is missing, all sixteen earlier lookups and the nested
            // IncludeTitleBinding.bind have already run before the throw.
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            // Called before any other lookup, so a failure inside the nested binding surfaces
            // ahead of a missing title_input or later ID.
            IncludeTitleBinding titleBar = IncludeTitleBinding.bind(titleBarView);

            id = R.id.title_input;
            EditText titleInput = rootView.findViewById(id);
            if (titleInput == null) {
                break missingId;
            }

            id = R.id.content_input;
            // The generic findViewById casts to ChineseNumberEditText; a plain view with this ID
            // throws ClassCastException rather than reaching the missing-view path.
            ChineseNumberEditText contentInput = rootView.findViewById(id);
            if (contentInput == null) {
                break missingId;
            }

            id = R.id.count_text;
            TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.clear_text_button;
            TextView clearTextButton = rootView.findViewById(id);
            if (clearTextButton == null) {
                break missingId;
            }

            id = R.id.example_recycler_view;
            RecyclerView exampleRecyclerView = rootView.findViewById(id);
            if (exampleRecyclerView == null) {
                break missingId;
            }

            id = R.id.material_recycler_view;
            RecyclerView materialRecyclerView = rootView.findViewById(id);
            if (materialRecyclerView == null) {
                break missingId;
            }

            id = R.id.duration_recycler_view3;
            RecyclerView durationRecyclerView3 = rootView.findViewById(id);
            if (durationRecyclerView3 == null) {
                break missingId;
            }

            // Checked after duration_recycler_view3, so if both are absent the message names only
            // duration_recycler_view3.
            id = R.id.duration_recycler_view4;
            RecyclerView durationRecyclerView4 = rootView.findViewById(id);
            if (durationRecyclerView4 == null) {
                break missingId;
            }

            id = R.id.select_dubbing_button;
            TextView selectDubbingButton = rootView.findViewById(id);
            if (selectDubbingButton == null) {
                break missingId;
            }

            id = R.id.anchor_name_text;
            TextView anchorNameText = rootView.findViewById(id);
            if (anchorNameText == null) {
                break missingId;
            }

            id = R.id.speed_text;
            TextView speedText = rootView.findViewById(id);
            if (speedText == null) {
                break missingId;
            }

            id = R.id.bgm_button;
            TextView bgmButton = rootView.findViewById(id);
            if (bgmButton == null) {
                break missingId;
            }

            id = R.id.bgm_name_text;
            TextView bgmNameText = rootView.findViewById(id);
            if (bgmNameText == null) {
                break missingId;
            }

            id = R.id.video_setting_button;
            TextView videoSettingButton = rootView.findViewById(id);
            if (videoSettingButton == null) {
                break missingId;
            }

            id = R.id.ratio_text;
            TextView ratioText = rootView.findViewById(id);
            if (ratioText == null) {
                break missingId;
            }

            id = R.id.generate_button;
            TextView generateButton = rootView.findViewById(id);
            if (generateButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new YearEndVideoGenerationBinding((LinearLayout) rootView, titleBar, titleInput,
                    contentInput, countText, clearTextButton, exampleRecyclerView,
                    materialRecyclerView, durationRecyclerView3, durationRecyclerView4,
                    selectDubbingButton, anchorNameText, speedText, bgmButton, bgmNameText,
                    videoSettingButton, ratioText, generateButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName yields a package:type/entry name, so a missing ratio_text produces
        // "Missing required view with ID: com.bl.twd:id/ratio_text".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
