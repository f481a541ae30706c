/*
 * Displays the app name and version name, and opens the national ICP filing lookup site in
 * HelpActivity when that entry is tapped.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.utils.Utils;

/**
 * 信息公示：应用名称、版本和 ICP 备案查询入口。
 */
public class PublicityActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publicity;
    }

    @Override
    protected void initView() {
        setTitleText("信息公示");
        ((TextView) findViewById(R.id.m_app_name_tv)).setText("应用名称：" + getString(R.string.app_name));
        ((TextView) findViewById(R.id.m_version_tv)).setText("版本：" + Utils.getVersionName());
        findViewById(R.id.m_icp_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(PublicityActivity.this, "ICP备案", "https://beian.miit.gov.cn/#");
            }
        });
    }
}
