/*
 * Connects VipCenterActivity3 to its layout: sixteen view fields are found by id and cast to their
 * declared types. Five views (m_pay_tv, m_agree_iv, membership_agreement_tv, charge_back,
 * charge_setting) get debouncing click listeners that all forward to one onViewClicked, which must
 * tell them apart by view id. The five listener views are also kept here so that unbind, callable
 * only once, can detach them after clearing every field.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import cn.iwgang.countdownview.CountdownView;

import com.bl.baseutils.widget.CircleImageView;
import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.R;

public class VipCenterActivity3_ViewBinding implements Unbinder {
  private VipCenterActivity3 target;

  /**
   * Listener views are held separately from the activity's fields because charge_back and
   * charge_setting have no field there, yet their listeners still have to be removed in unbind.
   */
  private View payView;

  private View agreeView;

  private View agreementView;

  private View backView;

  private View settingView;

  @UiThread
  public VipCenterActivity3_ViewBinding(VipCenterActivity3 target) {
    // Searches from the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipCenterActivity3_ViewBinding(final VipCenterActivity3 target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, so a layout change surfaces at bind time rather than as a later null.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.charge_title_layout, "field 'mRootLl'", ViewGroup.class);
    target.mVipGv = Utils.findRequiredViewAsType(source, R.id.m_vip_gv, "field 'mVipGv'", GridViewForScrollView.class);
    target.mCouponLl = Utils.findRequiredViewAsType(source, R.id.m_get_coupon_ll, "field 'mCouponLl'", LinearLayout.class);
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mCouponPriceTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_price_tv, "field 'mCouponPriceTv'", TextView.class);
    target.mCouponNameTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_name_tv, "field 'mCouponNameTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    View view;
    // For views that are both a field and a click source, one lookup serves both: the view is
    // found once, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onViewClicked'");
    target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", GradientView.class);
    payView = view;
    // The debouncing listener ignores further taps on debounced views until the main thread's next
    // pass, so a quick double tap on m_pay_tv reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_agree_iv, "field 'mChoiceIv' and method 'onViewClicked'");
    target.mChoiceIv = Utils.castView(view, R.id.m_agree_iv, "field 'mChoiceIv'", ImageView.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.membership_agreement_tv, "field 'mXieyiTv' and method 'onViewClicked'");
    target.mXieyiTv = Utils.castView(view, R.id.membership_agreement_tv, "field 'mXieyiTv'", TextView.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.charge_name, "field 'userName'", TextView.class);
    target.vipStatus = Utils.findRequiredViewAsType(source, R.id.charge_vip_status, "field 'vipStatus'", TextView.class);
    target.headProfile = Utils.findRequiredViewAsType(source, R.id.charge_head_profile, "field 'headProfile'", CircleImageView.class);
    target.mVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'mVideoTimeTv'", TextView.class);
    target.mImageFrequencyTv = Utils.findRequiredViewAsType(source, R.id.image_frequency_tv, "field 'mImageFrequencyTv'", TextView.class);
    target.mChargeUserID = Utils.findRequiredViewAsType(source, R.id.charge_userid, "field 'mChargeUserID'", TextView.class);
    // charge_back and charge_setting are bound only for clicks; the activity holds no reference to
    // them.
    view = Utils.findRequiredView(source, R.id.charge_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge_setting, "method 'onViewClicked'");
    settingView = view;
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
    VipCenterActivity3 target = this.target;
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read null, so any code touching them after unbind must
    // expect that.
    target.mRootLl = null;
    target.mVipGv = null;
    target.mCouponLl = null;
    target.mCouponTimeTv = null;
    target.mCouponPriceTv = null;
    target.mCouponNameTv = null;
    target.mTipTv = null;
    target.mPayTv = null;
    target.mChoiceIv = null;
    target.mXieyiTv = null;
    target.userName = null;
    target.vipStatus = null;
    target.headProfile = null;
    target.mVideoTimeTv = null;
    target.mImageFrequencyTv = null;
    target.mChargeUserID = null;

    // Removing each listener breaks its reference to the activity; each view is then nulled so
    // this binding holds no views either.
    payView.setOnClickListener(null);
    payView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    backView.setOnClickListener(null);
    backView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
