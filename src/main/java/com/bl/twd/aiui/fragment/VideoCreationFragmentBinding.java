/*
 * Looks up and holds the three required views of fragment_video_creation, so callers reach them as
 * typed fields instead of repeated findViewById calls. Both inflate overloads inflate the layout
 * detached and pass its root to bind. bind looks each ID up in turn and either builds the holder
 * or, at the first missing view, throws NullPointerException naming that ID's resource. The
 * constructor is private and called only after all three lookups succeed, so no instance has a
 * null field.
 */
package com.bl.twd.aiui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Views of R.layout.fragment_video_creation: the title, and the list of works inside its refresh
 * layout.
 */
public final class VideoCreationFragmentBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private VideoCreationFragmentBinding(@NonNull View rootView, @NonNull TextView titleView,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCreationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes have no container to be applied
        // against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoCreationFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the returned view is the layout root that
        // bind expects; with attachToParent true, a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.fragment_video_creation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCreationFragmentBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block is left on the first null lookup, with id still set to that view's ID
        // for the error message.
        missingId: {
            id = R.id.title_view;
            TextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            // Lookups run in field order, so if both title_view and recycler_view are missing, the
            // message names title_view.
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new VideoCreationFragmentBinding(rootView, titleView, recyclerView, refreshLayout);
        }
        // getResourceName turns the ID into a package:id/entry name, such as one ending in
        // id/refresh_layout; an ID unknown to these resources throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
