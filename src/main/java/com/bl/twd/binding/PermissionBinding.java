/*
 * Wraps an inflated layout whose root is a LinearLayout containing a ListView with ID
 * m_permission_lv. bind looks up the list and builds the holder. The inflate overloads inflate the
 * layout without attaching and then pass its root to bind.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class PermissionBinding implements ViewBinding {
    /**
     * Same object as rootLayout, because bind passes the root view for both.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ListView permissionList;

    private PermissionBinding(@NonNull LinearLayout view, @NonNull LinearLayout container, @NonNull ListView permissionList) {
        this.rootLayout = view;
        this.container = container;
        this.permissionList = permissionList;
    }

    @NonNull
    public static PermissionBinding bind(@NonNull View view) {
        // The cast happens before the lookup, so a root that is not a LinearLayout throws
        // ClassCastException even when the list exists.
        LinearLayout container = (LinearLayout) view;
        ListView permissionList = (ListView) view.findViewById(R.id.m_permission_lv);
        if (permissionList != null) {
            return new PermissionBinding(container, container, permissionList);
        }
        String resourceName = view.getResources().getResourceName(R.id.m_permission_lv);
        // The exception is thrown only when the ListView is missing, and the caller gets no partly
        // built binding.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static PermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_permission, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
