/*
 * Connects an AIConversationFragment to its inflated view: the constructor fills the three layout
 * fields and the search icon field and sends search icon taps to onViewClicked. unbind clears
 * those fields and detaches the listener, and it may run only once.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AIConversationFragment_ViewBinding implements Unbinder {
  private AIConversationFragment target;

  /**
   * Held so unbind can detach the search icon's listener.
   */
  private View searchIvView;

  @UiThread
  public AIConversationFragment_ViewBinding(final AIConversationFragment target, View source) {
    this.target = target;

    View view;
    target.mMagicIndicatorLl = Utils.findRequiredViewAsType(source, R.id.magic_indicator_ll, "field 'mMagicIndicatorLl'", LinearLayout.class);
    target.homeTabLayout = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'homeTabLayout'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // A missing search_iv, or one that is not an ImageView, throws with a message naming the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.search_iv, "field 'mSearchIv' and method 'onViewClicked'");
    target.mSearchIv = Utils.castView(view, R.id.search_iv, "field 'mSearchIv'", ImageView.class);
    searchIvView = view;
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
    AIConversationFragment target = this.target;
    // Guards against a second unbind; target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicatorLl = null;
    target.homeTabLayout = null;
    target.mViewPager = null;
    target.mSearchIv = null;

    // The listener captured the fragment, so removing it drops the view's reference to the
    // fragment.
    searchIvView.setOnClickListener(null);
    searchIvView = null;
  }
}
