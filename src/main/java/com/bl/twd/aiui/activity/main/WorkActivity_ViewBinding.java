/*
 * Connects WorkActivity to its layout: it finds work_title and stores it in the activity's
 * workTitle field, and puts a debouncing click listener on work_vip_tag that forwards taps to
 * onViewClicked. unbind undoes both and works only once, because the target field also serves as
 * the flag for whether the bindings are still live.
 */
package com.bl.twd.aiui.activity.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.bl.twd.R;

public class WorkActivity_ViewBinding implements Unbinder {
  private WorkActivity target;

  private View vipTagView;

  @UiThread
  public WorkActivity_ViewBinding(WorkActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkActivity_ViewBinding(final WorkActivity target, View source) {
    this.target = target;

    target.workTitle = Utils.findRequiredViewAsType(source, R.id.work_title, "field 'workTitle'", ViewGroup.class);
    View view;
    // The tag view has no field on the activity, so it is kept only here, which lets unbind remove
    // its listener later.
    view = Utils.findRequiredView(source, R.id.work_vip_tag, "method 'onViewClicked'");
    vipTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkActivity target = this.target;
    // A second unbind call throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workTitle = null;

    // Clearing the listener drops the anonymous listener's reference to the activity, so the view
    // no longer keeps it alive.
    vipTagView.setOnClickListener(null);
    vipTagView = null;
  }
}
