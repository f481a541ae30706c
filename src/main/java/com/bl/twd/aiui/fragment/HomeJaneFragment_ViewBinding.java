/*
 * Connects HomeJaneFragment to its inflated layout: the constructor looks up each required view in
 * source, stores it in the fragment's fields and routes clicks on six views to the fragment's
 * onViewClicked. The click targets are kept in private fields so unbind can detach their listeners
 * and clear every reference, and a second unbind fails.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class HomeJaneFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private HomeJaneFragment target;

  /**
   * Kept so unbind can remove the listener; ic_home_vip is also stored in the fragment as homeVip.
   */
  private View homeVipView;

  private View explosiveCopyView;

  private View declarationDialogView;

  private View homeTitleView;

  private View cartoonTweetView;

  private View exampleSeeMoreView;

  @UiThread
  public HomeJaneFragment_ViewBinding(final HomeJaneFragment target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is missing from source or has
    // the wrong type, putting the quoted description in the message, so a layout change fails at
    // bind time.
    target.mTitleView = Utils.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
    target.mMenuRv = Utils.findRequiredViewAsType(source, R.id.menu_rv, "field 'mMenuRv'", RecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", ImageView.class);
    target.creativeVideoPager = Utils.findRequiredViewAsType(source, R.id.creative_video_pager, "field 'creativeVideoPager'", RecyclerView.class);
    target.homeHotColumn = Utils.findRequiredViewAsType(source, R.id.home_hot_column, "field 'homeHotColumn'", RecyclerView.class);
    View view;
    // ic_home_vip is looked up once and used twice: cast to ImageView for homeVip and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.ic_home_vip, "field 'homeVip' and method 'onViewClicked'");
    target.homeVip = Utils.castView(view, R.id.ic_home_vip, "field 'homeVip'", ImageView.class);
    homeVipView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.explosive_copy_iv, "method 'onViewClicked'");
    explosiveCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.declaration_dialog_iv, "method 'onViewClicked'");
    declarationDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_title_iv, "method 'onViewClicked'");
    homeTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cartoon_tweet_iv, "method 'onViewClicked'");
    cartoonTweetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.example_see_more, "method 'onViewClicked'");
    exampleSeeMoreView = view;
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
    HomeJaneFragment target = this.target;
    // A second call finds target null and throws IllegalStateException instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops it from holding views after they are unbound.
    target.mTitleView = null;
    target.mMenuRv = null;
    target.bannerView = null;
    target.creativeVideoPager = null;
    target.homeHotColumn = null;
    target.homeVip = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    homeVipView.setOnClickListener(null);
    homeVipView = null;
    explosiveCopyView.setOnClickListener(null);
    explosiveCopyView = null;
    declarationDialogView.setOnClickListener(null);
    declarationDialogView = null;
    homeTitleView.setOnClickListener(null);
    homeTitleView = null;
    cartoonTweetView.setOnClickListener(null);
    cartoonTweetView = null;
    exampleSeeMoreView.setOnClickListener(null);
    exampleSeeMoreView = null;
  }
}
