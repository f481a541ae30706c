/* Stand-in for Android-ConvenientBanner by saiwu-bigkoo (com.bigkoo.convenientbanner, not served by any registry here):
 * holds one page's view and shows one data item in it. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {

    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
