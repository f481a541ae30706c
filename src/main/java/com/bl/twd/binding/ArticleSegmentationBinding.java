package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

/**
 * Holds the views of article_segmentation. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ArticleSegmentationBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final ChineseNumberEditText inputEditText;

    @NonNull
    public final TextView countTextView;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final EditText lengthEditText;

    @NonNull
    public final TextView segmentButton;

    private ArticleSegmentationBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull ChineseNumberEditText inputEditText,
            @NonNull TextView countTextView,
            @NonNull TextView clearButton,
            @NonNull EditText lengthEditText,
            @NonNull TextView segmentButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.inputEditText = inputEditText;
        this.countTextView = countTextView;
        this.clearButton = clearButton;
        this.lengthEditText = lengthEditText;
        this.segmentButton = segmentButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleSegmentationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleSegmentationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.article_segmentation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleSegmentationBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.input_edit_text;
            ChineseNumberEditText inputEditText = rootView.findViewById(id);
            if (inputEditText == null) {
                break missingId;
            }

            id = R.id.count_text_view;
            TextView countTextView = rootView.findViewById(id);
            if (countTextView == null) {
                break missingId;
            }

            id = R.id.clear_button;
            TextView clearButton = rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.length_edit_text;
            EditText lengthEditText = rootView.findViewById(id);
            if (lengthEditText == null) {
                break missingId;
            }

            id = R.id.segment_button;
            TextView segmentButton = rootView.findViewById(id);
            if (segmentButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ArticleSegmentationBinding((LinearLayout) rootView, titleBar, inputEditText,
                    countTextView, clearButton, lengthEditText, segmentButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
