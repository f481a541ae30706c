/*
 * Binds a layout rooted in a LinearLayout to a close ImageButton, a scan Button and a step2
 * TextView. bind looks the three children up one by one and stops at the first that is absent,
 * throwing with that child's resource name. The inflate overloads only produce the root for bind.
 * bottomLayout and getRoot refer to the same root object.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class ExportStorageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final Button scanButton;

    @NonNull
    public final TextView step2Text;

    private ExportStorageBinding(@NonNull LinearLayout view, @NonNull ImageButton closeButton2, @NonNull LinearLayout bottomLayout2, @NonNull Button scanButton2, @NonNull TextView step2Text2) {
        this.rootLayout = view;
        this.closeButton = closeButton2;
        this.bottomLayout = bottomLayout2;
        this.scanButton = scanButton2;
        this.step2Text = step2Text2;
    }

    @NonNull
    public static ExportStorageBinding bind(@NonNull View view) {
        // id always holds the ID looked up most recently, so after any failed lookup it names the
        // first missing child. For example, if close is found but scan is not, id is R.id.scan and
        // step2 is never searched.
        int id = R.id.close;
        ImageButton closeButton2 = (ImageButton) view.findViewById(R.id.close);
        if (closeButton2 != null) {
            // The root itself serves as bottomLayout, so the constructor receives this one view
            // twice.
            LinearLayout bottomLayout2 = (LinearLayout) view;
            id = R.id.scan;
            Button scanButton2 = (Button) view.findViewById(R.id.scan);
            if (scanButton2 != null) {
                id = R.id.step2;
                TextView step2Text2 = (TextView) view.findViewById(R.id.step2);
                if (step2Text2 != null) {
                    return new ExportStorageBinding(bottomLayout2, closeButton2, bottomLayout2, scanButton2, step2Text2);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ExportStorageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static ExportStorageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters; attaching happens afterwards with
        // addView, so bind still receives the inflated root.
        View view = inflater.inflate(R.layout.activity_export_u_storage, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
