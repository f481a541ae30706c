/*
 * Connects MainActivity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each view id under the given root and assigns it to the matching field. It
 * keeps the four tab containers and routes their clicks through debouncing listeners to
 * onViewClicked. unbind reverses this, and it may run only once per binding.
 */
package com.bl.twd.aiui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.NoSlideViewPager;
import com.bl.twd.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View homeView;

  private View worksView;

  private View mineView;

  private View toolsView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so layout
    // changes fail here rather than later with a null field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoSlideViewPager.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mToolsIv = Utils.findRequiredViewAsType(source, R.id.tools_iv, "field 'mToolsIv'", ImageView.class);
    target.mToolsTv = Utils.findRequiredViewAsType(source, R.id.tools_tv, "field 'mToolsTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onViewClicked'");
    homeView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one, so a double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.works_ll, "method 'onViewClicked'");
    worksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onViewClicked'");
    mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tools_ll, "method 'onViewClicked'");
    toolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws if called a second time, because target is cleared first. The fields and listeners are
   * nulled so the bound views no longer reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mHomeIv = null;
    target.mHomeTv = null;
    target.mWorkIv = null;
    target.mWorkTv = null;
    target.mToolsIv = null;
    target.mToolsTv = null;
    target.mMineIv = null;
    target.mMineTv = null;

    homeView.setOnClickListener(null);
    homeView = null;
    worksView.setOnClickListener(null);
    worksView = null;
    mineView.setOnClickListener(null);
    mineView = null;
    toolsView.setOnClickListener(null);
    toolsView = null;
  }
}
