/*
 * Binds the twd_com_qj_ycsp_pnvmnf5_activity_dmhbua0 layout, a LinearLayout root with one
 * TextView, and exposes that TextView as textView. inflate builds the tree and calls bind, which
 * throws a NullPointerException naming the id if the view is absent.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

public final class TwdComQjYcspPnvmnf5ActivityDmhbua0Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Found through the id tv_text_waapld; the field name does not follow that id.
     */
    @NonNull
    public final TextView textView;

    private TwdComQjYcspPnvmnf5ActivityDmhbua0Binding(@NonNull LinearLayout rootLayout,
            @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TwdComQjYcspPnvmnf5ActivityDmhbua0Binding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout_ attributes on the root are not applied at inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwdComQjYcspPnvmnf5ActivityDmhbua0Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, because addView below does the
        // attaching, not the inflater.
        View root = inflater.inflate(R.layout.twd_com_qj_ycsp_pnvmnf5_activity_dmhbua0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwdComQjYcspPnvmnf5ActivityDmhbua0Binding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.tv_text_waapld;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException if the layout's root is
            // another type.
            return new TwdComQjYcspPnvmnf5ActivityDmhbua0Binding((LinearLayout) rootView, textView);
        }
        // Turns the id into its full resource name, so the message reads as
        // package:id/tv_text_waapld rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
