/* Stand-in for Android-ConvenientBanner by saiwu-bigkoo (com.bigkoo.convenientbanner, not served by any registry here):
 * makes the holder for each page from the page layout. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
