/*
 * Connects the VideoExampleActivity's annotated fields and its back-button handler to views in the
 * inflated layout. The constructor looks up each view by id and assigns it to the activity's
 * field, and it gives the back button a click listener that calls onViewClicked. unbind reverses
 * all of this and may run only once. Both must run on the UI thread.
 */
package com.bl.twd.aiui.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class VideoExampleActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private VideoExampleActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View backView;

  @UiThread
  public VideoExampleActivity_ViewBinding(VideoExampleActivity target) {
    // With no source view given, the window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoExampleActivity_ViewBinding(final VideoExampleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change fails here at once.
    target.exampleTitleLayout = Utils.findRequiredViewAsType(source, R.id.example_title_layout, "field 'exampleTitleLayout'", ViewGroup.class);
    target.exampleIndicator = Utils.findRequiredViewAsType(source, R.id.example_indicator, "field 'exampleIndicator'", MagicIndicator.class);
    target.exampleViewPager = Utils.findRequiredViewAsType(source, R.id.example_view_pager, "field 'exampleViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backView = view;
    // A debouncing listener drops a click that arrives before the previous click's debounce has
    // been reset.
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
    VideoExampleActivity target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exampleTitleLayout = null;
    target.exampleIndicator = null;
    target.exampleViewPager = null;

    // Removing the listener stops the back button from holding a reference to the old activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
