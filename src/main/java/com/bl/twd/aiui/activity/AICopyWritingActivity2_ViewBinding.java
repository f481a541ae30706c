/*
 * Wires AICopyWritingActivity2 to its layout. The constructor fills the title and list fields from
 * the root view and puts debounced click listeners on the back and banner views, both forwarding
 * to onViewClicked. unbind reverses this, so it keeps the target and both clickable views.
 */
package com.bl.twd.aiui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class AICopyWritingActivity2_ViewBinding implements Unbinder {
  private AICopyWritingActivity2 target;

  private View aiCopyWritingBackView;

  private View bannerCopyWritingView;

  @UiThread
  public AICopyWritingActivity2_ViewBinding(AICopyWritingActivity2 target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AICopyWritingActivity2_ViewBinding(final AICopyWritingActivity2 target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.aiDrawTitle = Utils.findRequiredViewAsType(source, R.id.ai_copy_writing_title, "field 'aiDrawTitle'", ConstraintLayout.class);
    target.copyWritingList = Utils.findRequiredViewAsType(source, R.id.copy_writing_list, "field 'copyWritingList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ai_copy_writing_back, "method 'onViewClicked'");
    aiCopyWritingBackView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.banner_copy_writing, "method 'onViewClicked'");
    bannerCopyWritingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AICopyWritingActivity2 target = this.target;
    // Clearing target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aiDrawTitle = null;
    target.copyWritingList = null;

    // Removing the listeners stops both views from holding references back to the activity.
    aiCopyWritingBackView.setOnClickListener(null);
    aiCopyWritingBackView = null;
    bannerCopyWritingView.setOnClickListener(null);
    bannerCopyWritingView = null;
  }
}
