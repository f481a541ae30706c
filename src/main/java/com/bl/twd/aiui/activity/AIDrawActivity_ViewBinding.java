/*
 * Wires AIDrawActivity to its layout. The constructor assigns the title field and puts a debounced
 * click listener on the back view that forwards to onViewClicked. unbind clears the field and
 * listener and allows only one call.
 */
package com.bl.twd.aiui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class AIDrawActivity_ViewBinding implements Unbinder {
  private AIDrawActivity target;

  private View aiDrawBackView;

  @UiThread
  public AIDrawActivity_ViewBinding(AIDrawActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIDrawActivity_ViewBinding(final AIDrawActivity target, View source) {
    this.target = target;

    View view;
    target.aiDrawTitle = Utils.findRequiredViewAsType(source, R.id.ai_draw_title, "field 'aiDrawTitle'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ai_draw_back, "method 'onViewClicked'");
    aiDrawBackView = view;
    // Repeated rapid taps are filtered before onViewClicked runs.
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
    AIDrawActivity target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aiDrawTitle = null;

    // Detaching the listener drops the view's reference to the activity.
    aiDrawBackView.setOnClickListener(null);
    aiDrawBackView = null;
  }
}
