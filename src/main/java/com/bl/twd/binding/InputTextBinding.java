/*
 * Gives typed access to an inflated layout whose root is a LinearLayout holding one EditText with
 * ID et. inflate produces the root view, and bind checks that the EditText exists before building
 * the holder, so a returned instance never has a null field.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class InputTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final EditText text;

    private InputTextBinding(@NonNull LinearLayout view, @NonNull EditText text) {
        this.rootLayout = view;
        this.text = text;
    }

    @NonNull
    public static InputTextBinding bind(@NonNull View view) {
        // A null here means neither the root nor any descendant carries the ID, and the method
        // falls through to the exception below.
        EditText text = (EditText) view.findViewById(R.id.et);
        if (text != null) {
            return new InputTextBinding((LinearLayout) view, text);
        }
        String resourceName = view.getResources().getResourceName(R.id.et);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static InputTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static InputTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_input_text, parent, false);
        // attachToParent true needs a non-null parent, since parent.addView is called directly.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
