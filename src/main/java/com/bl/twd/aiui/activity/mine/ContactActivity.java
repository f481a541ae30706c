/*
 * Shows a contact screen whose phone and email lines are filled from AppConfig when the view is
 * set up. Its only action is the back icon, which closes the screen.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.utils.Utils;

public class ContactActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.mail_tv)
    TextView mMailTv;
    @BindView(R.id.phone_tv)
    TextView mPhoneTv;

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("联系我们");
        // Both texts come from the AppConfig singleton, so they show whatever it holds when
        // initView runs.
        mPhoneTv.setText(AppConfig.getInstance().getPhone());
        mMailTv.setText(AppConfig.getInstance().getEmail());
    }


    /**
     * Only the back icon is bound, and it finishes the activity.
     */
    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }
}
