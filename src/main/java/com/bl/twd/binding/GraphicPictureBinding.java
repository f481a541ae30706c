/*
 * Wraps the graphic_picture layout: inflate builds the tree and passes its root to bind, or
 * callers bind an existing root directly. bind looks up eleven children by ID in a fixed order.
 * The first, title_bar, is handed to TitleBarBinding.bind, which runs its own lookups inside that
 * subtree and yields a nested binding. The private constructor only ever receives the results of
 * completed lookups, so a caller gets either every view or an exception.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Holds the views of graphic_picture. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class GraphicPictureBinding implements ViewBinding {

    /**
     * Returned by getRoot; the same object bind received, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A binding over the included subtree, not a View; reach its root through titleBar.getRoot()
     * and its children through its own fields.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final FrameLayout previewView;

    @NonNull
    public final FrameLayout previewContainer;

    @NonNull
    public final RecyclerView textRecycler;

    @NonNull
    public final LinearLayout thumbnailLayout;

    @NonNull
    public final RecyclerView thumbnailRecycler;

    @NonNull
    public final TextView editTextButton;

    @NonNull
    public final TextView addTextButton;

    @NonNull
    public final TextView fontButton;

    @NonNull
    public final TextView textSettingButton;

    @NonNull
    public final TextView backgroundButton;

    /**
     * Only bind calls this, after every lookup has succeeded; the references are stored exactly as
     * given.
     */
    private GraphicPictureBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull FrameLayout previewView,
            @NonNull FrameLayout previewContainer,
            @NonNull RecyclerView textRecycler,
            @NonNull LinearLayout thumbnailLayout,
            @NonNull RecyclerView thumbnailRecycler,
            @NonNull TextView editTextButton,
            @NonNull TextView addTextButton,
            @NonNull TextView fontButton,
            @NonNull TextView textSettingButton,
            @NonNull TextView backgroundButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.previewView = previewView;
        this.previewContainer = previewContainer;
        this.textRecycler = textRecycler;
        this.thumbnailLayout = thumbnailLayout;
        this.thumbnailRecycler = thumbnailRecycler;
        this.editTextButton = editTextButton;
        this.addTextButton = addTextButton;
        this.fontButton = fontButton;
        this.textSettingButton = textSettingButton;
        this.backgroundButton = backgroundButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means no LayoutParams are generated for the root, so its layout_ attributes
     * from the XML are ignored.
     */
    @NonNull
    public static GraphicPictureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent even though attachment is deferred lets the inflater create LayoutParams of
     * the parent's type, which addView then uses.
     */
    @NonNull
    public static GraphicPictureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.graphic_picture, parent, false);
        // Attachment happens before bind, so a missing view throws after the root is already
        // inside parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GraphicPictureBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        // Order decides what is reported: if title_bar resolves but thumbnail_layout and
        // font_button are both absent, the exception names thumbnail_layout, and font_button only
        // shows up once that is fixed.
        missingId:
        {
            id = R.id.title_bar;
            // Fetched as a plain View because only TitleBarBinding.bind needs its concrete type.
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            // TitleBarBinding.bind can throw its own NullPointerException naming an ID inside the
            // title bar, such as status_bar. It also throws ClassCastException if that subtree's
            // root is not a LinearLayout. Nothing here catches either.
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.preview_view;
            // Searches rootView and all its descendants, the title bar subtree included; the
            // assignment casts the result, so a view of another class under this ID throws
            // ClassCastException.
            FrameLayout previewView = rootView.findViewById(id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.preview_container;
            FrameLayout previewContainer = rootView.findViewById(id);
            if (previewContainer == null) {
                break missingId;
            }

            id = R.id.text_recycler;
            RecyclerView textRecycler = rootView.findViewById(id);
            if (textRecycler == null) {
                break missingId;
            }

            id = R.id.thumbnail_layout;
            LinearLayout thumbnailLayout = rootView.findViewById(id);
            if (thumbnailLayout == null) {
                break missingId;
            }

            id = R.id.thumbnail_recycler;
            RecyclerView thumbnailRecycler = rootView.findViewById(id);
            if (thumbnailRecycler == null) {
                break missingId;
            }

            id = R.id.edit_text_button;
            TextView editTextButton = rootView.findViewById(id);
            if (editTextButton == null) {
                break missingId;
            }

            id = R.id.add_text_button;
            TextView addTextButton = rootView.findViewById(id);
            if (addTextButton == null) {
                break missingId;
            }

            id = R.id.font_button;
            TextView fontButton = rootView.findViewById(id);
            if (fontButton == null) {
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

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new GraphicPictureBinding((LinearLayout) rootView, titleBar, previewView,
                    previewContainer, textRecycler, thumbnailLayout, thumbnailRecycler,
                    editTextButton, addTextButton, fontButton, textSettingButton, backgroundButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full package:id/name form that getResourceName returns for the
        // ID left in id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
