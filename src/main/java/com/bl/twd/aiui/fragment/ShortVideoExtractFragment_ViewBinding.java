/*
 * Finds the fragment's link box and extract button by id and wires the extract, paste and delete
 * views to onViewClicked; ButterKnife.bind uses it for this fragment. The views are kept in fields
 * so that unbind can detach their listeners and clear the fragment's references.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

public class ShortVideoExtractFragment_ViewBinding implements Unbinder {
    private ShortVideoExtractFragment target;
    private View extractView;
    private View pasteView;
    private View delView;

    @UiThread
    public ShortVideoExtractFragment_ViewBinding(final ShortVideoExtractFragment fragment, View source) {
        target = fragment;
        // findRequiredView throws if the id is missing from the layout, so each of these views
        // must exist.
        fragment.editText = Utils.findRequiredViewAsType(source, R.id.m_link_et, "field 'editText'", EditText.class);

        View view = Utils.findRequiredView(source, R.id.m_extract_tv, "field 'extractTxtBtn' and method 'onViewClicked'");
        fragment.extractTxtBtn = Utils.castView(view, R.id.m_extract_tv, "field 'extractTxtBtn'", GradientView.class);
        extractView = view;
        // DebouncingOnClickListener ignores clicks that come too close together, so a burst of
        // taps reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                fragment.onViewClicked(clicked);
            }

        });
        pasteView = Utils.findRequiredView(source, R.id.paste_tv, "method 'onViewClicked'");
        pasteView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                fragment.onViewClicked(clicked);
            }

        });
        delView = Utils.findRequiredView(source, R.id.del_tv, "method 'onViewClicked'");
        delView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                fragment.onViewClicked(clicked);
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShortVideoExtractFragment fragment = target;
        // A second unbind throws, because the first call clears target.
        if (fragment == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;
        fragment.editText = null;
        fragment.extractTxtBtn = null;

        // Listeners are removed before the references are cleared, so the views keep no link back
        // to the fragment.
        extractView.setOnClickListener(null);
        extractView = null;
        pasteView.setOnClickListener(null);
        pasteView = null;
        delView.setOnClickListener(null);
        delView = null;
    }
}
