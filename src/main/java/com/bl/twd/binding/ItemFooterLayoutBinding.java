/*
 * Gives typed access to the footer item layout: an input field of type ChineseNumberEditText and a
 * size label. inflate builds the layout without attaching it, optionally adds it to a parent, and
 * passes the root to bind. bind fetches both children by id and requires the root to be a
 * ConstraintLayout.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.widget.ChineseNumberEditText;

public final class ItemFooterLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final ChineseNumberEditText inputEditText;
    @NonNull
    public final TextView sizeText;

    private ItemFooterLayoutBinding(@NonNull ConstraintLayout rootLayout,
                                    @NonNull ChineseNumberEditText inputEditText,
                                    @NonNull TextView sizeText) {
        this.rootLayout = rootLayout;
        this.inputEditText = inputEditText;
        this.sizeText = sizeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemFooterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root is not attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching by hand after inflating keeps bind working on the layout root rather than the
        // parent. A true attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.item_footer_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFooterLayoutBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            // id records each view before its lookup, so if footer_size_tv is missing the message
            // names footer_size_tv.
            id = R.id.footer_input_et;
            ChineseNumberEditText inputEditText = rootView.findViewById(id);
            if (inputEditText == null) {
                break missingId;
            }

            id = R.id.footer_size_tv;
            TextView sizeText = rootView.findViewById(id);
            if (sizeText == null) {
                break missingId;
            }

            // Runs only when both views were found. The cast fails if the root is not a
            // ConstraintLayout.
            return new ItemFooterLayoutBinding((ConstraintLayout) rootView, inputEditText,
                    sizeText);
        }
        // The resource name, not the raw integer, goes into the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
