/*
 * Holds an inflated layout whose root is a FrameLayout, together with a nested FrameLayout found
 * by ID. The inflate overloads produce the root view and pass it to bind, which checks for the
 * child and builds the holder that callers reach through getRoot and contentFrame.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ChatBinding implements ViewBinding {
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    private final FrameLayout rootLayout;

    private ChatBinding(@NonNull FrameLayout view, @NonNull FrameLayout contentFrame2) {
        this.rootLayout = view;
        this.contentFrame = contentFrame2;
    }

    @NonNull
    public static ChatBinding bind(@NonNull View view) {
        FrameLayout contentFrame2 = (FrameLayout) view.findViewById(R.id.content_fl);
        if (contentFrame2 != null) {
            // The root is cast without a check, so a root of any other type throws
            // ClassCastException here instead of the missing-view error.
            return new ChatBinding((FrameLayout) view, contentFrame2);
        }
        String resourceName = view.getResources().getResourceName(R.id.content_fl);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static ChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root. With true,
        // LayoutInflater would return the parent instead, and bind would search and cast the wrong
        // view.
        View view = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
