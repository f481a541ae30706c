/*
 * Hosts a single ExtractCopyLinkFragment, labelled for link-based watermark removal, in
 * content_fl, under a fixed title, and keeps the activity registered on RxBus from initView until
 * onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.bl.twd.R;
import com.bl.twd.aiui.extract.AudioBaseActivity;
import com.bl.twd.aiui.extract.ExtractCopyLinkFragment;
import com.hwangjr.rxbus.RxBus;

public class RemoveWatermarkFromLinkActivity extends AudioBaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    private ExtractCopyLinkFragment linkFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark_from_link;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);

        applyImmersionBarDefault(mRootLl);
        mTitleTv.setText("视频链接去水印");
        bindBackButton();

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager may already hold the fragment under
        // this tag; reusing it keeps its state rather than building a new one.
        linkFragment = (ExtractCopyLinkFragment) fm.findFragmentByTag("RemoveWatermarkExtractCopyLinkFragment");
        if (linkFragment == null) {
            linkFragment = ExtractCopyLinkFragment.newInstance("去水印-链接");
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The same tag is used here and in the lookup above, which is what lets a recreated
        // activity find the fragment.
        ft.replace(R.id.content_fl, linkFragment, "RemoveWatermarkExtractCopyLinkFragment");
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView; leaving it registered would keep the destroyed
        // activity referenced by the bus.
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
