/*
 * Connects ExtractCopyLinkFragment's annotated fields and click handler to an inflated layout. The
 * constructor looks up each required view by id, assigns it to the fragment, and routes clicks on
 * the extract, paste and delete views to target.onClick. unbind reverses this by clearing the
 * fragment fields and click listeners, and it can run only once per instance.
 */
package com.bl.twd.aiui.extract;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

public class ExtractCopyLinkFragment_ViewBinding implements Unbinder {
  private ExtractCopyLinkFragment target;

  private View extractView;

  private View pasteView;

  private View deleteView;

  @UiThread
  public ExtractCopyLinkFragment_ViewBinding(final ExtractCopyLinkFragment target, View source) {
    this.target = target;

    View view;
    // A required view that is missing or of the wrong type throws IllegalStateException naming the
    // field.
    target.mLinkEt = Utils.findRequiredViewAsType(source, R.id.m_link_et, "field 'mLinkEt'", EditText.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // One lookup serves both the mExtractTv field and its click listener.
    view = Utils.findRequiredView(source, R.id.m_extract_tv, "field 'mExtractTv' and method 'onClick'");
    target.mExtractTv = Utils.castView(view, R.id.m_extract_tv, "field 'mExtractTv'", GradientView.class);
    extractView = view;
    // DebouncingOnClickListener drops a click that comes before the previous click's reset has
    // run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.m_tip_ll, "field 'mTipLl'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.paste_tv, "method 'onClick'");
    pasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_tv, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractCopyLinkFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinkEt = null;
    target.mTipTv = null;
    target.mExtractTv = null;
    target.mTipLl = null;

    // Clearing the listeners removes each view's reference to the fragment through its click
    // handler.
    extractView.setOnClickListener(null);
    extractView = null;
    pasteView.setOnClickListener(null);
    pasteView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
