/*
 * Connects the fragment's four view fields to views found by id in the given layout, and sets them
 * back to null on unbind.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bl.twd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WorkFragment_ViewBinding implements Unbinder {
  private WorkFragment target;

  @UiThread
  public WorkFragment_ViewBinding(WorkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.mWorkTitle = Utils.findRequiredViewAsType(source, R.id.work_title, "field 'mWorkTitle'", ImageView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTipTv'", TextView.class);
    target.mWorkRv = Utils.findRequiredViewAsType(source, R.id.work_rv, "field 'mWorkRv'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorkTitle = null;
    target.mTipTv = null;
    target.mWorkRv = null;
    target.mSmartRefreshLayout = null;
  }
}
