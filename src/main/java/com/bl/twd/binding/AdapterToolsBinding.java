/*
 * Binds the adapter_tools layout, a ConstraintLayout holding an ImageView and a TextView, to typed
 * fields. inflate builds the tree and calls bind. bind looks up both ids and either constructs the
 * binding or throws, naming the first id not found.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class AdapterToolsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView toolsHead;

    @NonNull
    public final TextView toolsName;

    /**
     * Private: instances come only from bind, after both views are confirmed present.
     */
    private AdapterToolsBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView toolsHead,
            @NonNull TextView toolsName) {
        this.rootLayout = rootLayout;
        this.toolsHead = toolsHead;
        this.toolsName = toolsName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static AdapterToolsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterToolsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; addView below does, so a null parent together with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.adapter_tools, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterToolsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // tools_head is checked before tools_name, so if both are missing the error names
            // tools_head.
            id = R.id.tools_head;
            ImageView toolsHead = (ImageView) rootView.findViewById(id);
            if (toolsHead == null) {
                break missingId;
            }

            id = R.id.tools_name;
            TextView toolsName = (TextView) rootView.findViewById(id);
            if (toolsName == null) {
                break missingId;
            }

            // The root cast succeeds only if the layout's top element is a ConstraintLayout.
            return new AdapterToolsBinding((ConstraintLayout) rootView, toolsHead, toolsName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
