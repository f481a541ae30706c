/*
 * Connects a VipCenterActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's fields and wires five clickable views to the activity's single
 * onViewClicked, and unbind reverses all of it. The five clickable views are also kept in this
 * object's own fields, because two of them (equity and back) have no field on the activity and
 * unbind needs every one of them to detach its listener. Construction needs the activity's layout
 * already in place, and unbind may run only once.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.R;

public class VipCenterActivity_ViewBinding implements Unbinder {
  private VipCenterActivity target;

  /**
   * Kept only so unbind can remove the pay view's listener; the same holds for the four view
   * fields below.
   */
  private View payTvView;

  private View agreeIvView;

  private View agreementTvView;

  private View equityTvView;

  private View backIvView;

  @UiThread
  public VipCenterActivity_ViewBinding(VipCenterActivity target) {
    // Searches from the window's decor view, so the content layout must already be set or the
    // first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipCenterActivity_ViewBinding(final VipCenterActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another class throws at once, and the
    // quoted text names which binding failed.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mVipGv = Utils.findRequiredViewAsType(source, R.id.m_vip_gv, "field 'mVipGv'", GridViewForScrollView.class);
    target.mCouponLl = Utils.findRequiredViewAsType(source, R.id.m_get_coupon_ll, "field 'mCouponLl'", LinearLayout.class);
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mCouponPriceTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_price_tv, "field 'mCouponPriceTv'", TextView.class);
    target.mCouponNameTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_name_tv, "field 'mCouponNameTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // The pay view is fetched untyped first and then cast, because the same object serves both the
    // typed field and the listener.
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onViewClicked'");
    target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", GradientView.class);
    payTvView = view;
    // All five listeners call the same onViewClicked, so the activity tells taps apart by the
    // passed view's id; the debouncing base class drops rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.m_agree_iv, "field 'mChoiceIv' and method 'onViewClicked'");
    target.mChoiceIv = Utils.castView(view, R.id.m_agree_iv, "field 'mChoiceIv'", ImageView.class);
    agreeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.membership_agreement_tv, "field 'mXieyiTv' and method 'onViewClicked'");
    target.mXieyiTv = Utils.castView(view, R.id.membership_agreement_tv, "field 'mXieyiTv'", TextView.class);
    agreementTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'mBannerView'", ConvenientBanner.class);
    // Equity and back are only clickable and have no activity field, so their sole reference is
    // held here.
    view = Utils.findRequiredView(source, R.id.equity_tv, "method 'onViewClicked'");
    equityTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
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
    VipCenterActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mVipGv = null;
    target.mCouponLl = null;
    target.mCouponTimeTv = null;
    target.mCouponPriceTv = null;
    target.mCouponNameTv = null;
    target.mTipTv = null;
    target.mPayTv = null;
    target.mRecyclerView = null;
    target.mChoiceIv = null;
    target.mXieyiTv = null;
    target.mBannerView = null;

    // Each listener captured the activity as target, so removing it stops the views from referring
    // back to the activity.
    payTvView.setOnClickListener(null);
    payTvView = null;
    agreeIvView.setOnClickListener(null);
    agreeIvView = null;
    agreementTvView.setOnClickListener(null);
    agreementTvView = null;
    equityTvView.setOnClickListener(null);
    equityTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
