/*
 * Binds MineFragment's layout views to its fields by id and wires four views to its onViewClicked
 * handler through debouncing listeners. The constructor does all lookups up front, and each
 * required view must exist with the expected type. unbind reverses this by nulling every bound
 * field and removing each listener. The clickable views are kept in their own fields for that
 * purpose, and a second unbind call throws.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /**
     * References kept only so unbind can detach the click listeners; the charge and user-info
     * views have no fragment field at all.
     */
    private View viewRefreshVipTv;
    private View viewIvCoupon;
    private View viewChargeIv;
    private View viewUserinfoLl;

    @UiThread
    public MineFragment_ViewBinding(
            final MineFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails immediately with the quoted field name if the id is missing
        // from the layout or the view has the wrong type.
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
        target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
        target.mBanTv = Utils.findRequiredViewAsType(source, R.id.m_ban_iv, "field 'mBanTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.refresh_vip_tv, "field 'mRefreshVipTv' and method 'onViewClicked'");
        target.mRefreshVipTv = Utils.castView(view, R.id.refresh_vip_tv, "field 'mRefreshVipTv'", TextView.class);
        viewRefreshVipTv = view;
        // The debouncing listener ignores a repeat tap that arrives before the first one has been
        // handled, so rapid taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mVideoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'mVideoTimeTv'", TextView.class);
        target.mImageFrequencyTv = Utils.findRequiredViewAsType(source, R.id.image_frequency_tv, "field 'mImageFrequencyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_coupon, "field 'mIvCoupon' and method 'onViewClicked'");
        target.mIvCoupon = Utils.castView(view, R.id.iv_coupon, "field 'mIvCoupon'", ImageView.class);
        viewIvCoupon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Click-only binding: the view is looked up and given a listener but is not assigned to
        // any fragment field.
        view = Utils.findRequiredView(source, R.id.m_charge_iv, "method 'onViewClicked'");
        viewChargeIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
        viewUserinfoLl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Binding twice-cleared is treated as a programming error rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so even a partially finished unbind makes later
        // calls fail fast.
        this.target = null;

        target.mHeadIv = null;
        target.mNameTv = null;
        target.mUserinfoTv = null;
        target.mVipTimeTv = null;
        target.mBanTv = null;
        target.mRefreshVipTv = null;
        target.mRv = null;
        target.mVideoTimeTv = null;
        target.mImageFrequencyTv = null;
        target.mIvCoupon = null;

        // The anonymous listeners capture target, so removing them stops these views from keeping
        // the fragment reachable.
        viewRefreshVipTv.setOnClickListener(null);
        viewRefreshVipTv = null;
        viewIvCoupon.setOnClickListener(null);
        viewIvCoupon = null;
        viewChargeIv.setOnClickListener(null);
        viewChargeIv = null;
        viewUserinfoLl.setOnClickListener(null);
        viewUserinfoLl = null;
    }
}
