/*
 * ButterKnife view binding for ToolsFragment: the constructor looks up three views in the given
 * root view and stores them into the fragment's fields, and unbind later nulls those fields. It
 * must run on the UI thread, and unbind may be called only once per binding.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class ToolsFragment_ViewBinding implements Unbinder {
    private ToolsFragment target;

    @UiThread
    public ToolsFragment_ViewBinding(ToolsFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a layout lacking one of these ids, or holding a view of
        // another type under it, fails here instead of leaving a null field.
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mLeftRv = Utils.findRequiredViewAsType(source, R.id.left_rv, "field 'mLeftRv'", RecyclerView.class);
        target.mRightRv = Utils.findRequiredViewAsType(source, R.id.right_rv, "field 'mRightRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolsFragment target = this.target;
        // A second unbind call throws, since the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so the binding holds no reference to
        // the fragment afterwards.
        this.target = null;

        target.mRootLl = null;
        target.mLeftRv = null;
        target.mRightRv = null;
    }
}
