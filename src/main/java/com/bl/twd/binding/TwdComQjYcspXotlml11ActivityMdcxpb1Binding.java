/*
 * Binds the twd_com_qj_ycsp_xotlml11_activity_mdcxpb1 layout, whose LinearLayout root holds a
 * single TextView exposed as textView. inflate builds the tree and calls bind, which throws a
 * NullPointerException naming the id if the view is absent.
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

public final class TwdComQjYcspXotlml11ActivityMdcxpb1Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Looked up under the id tv_text_jrsycn, whose name differs from this field's.
     */
    @NonNull
    public final TextView textView;

    private TwdComQjYcspXotlml11ActivityMdcxpb1Binding(@NonNull LinearLayout rootLayout,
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
    public static TwdComQjYcspXotlml11ActivityMdcxpb1Binding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflater drops the root's layout_ attributes until the view joins
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwdComQjYcspXotlml11ActivityMdcxpb1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView below does, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.twd_com_qj_ycsp_xotlml11_activity_mdcxpb1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwdComQjYcspXotlml11ActivityMdcxpb1Binding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.tv_text_jrsycn;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // The cast to LinearLayout fails with ClassCastException if the layout's root element
            // is of another type.
            return new TwdComQjYcspXotlml11ActivityMdcxpb1Binding((LinearLayout) rootView, textView);
        }
        // Reports the full resource name, in package:id/tv_text_jrsycn form, instead of the bare
        // integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
