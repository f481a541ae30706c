package com.bl.twd.aiui.activity;

import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.ClipboardHelper;

/**
 * Shows a screen with the PC version's link, read from AppConfig, and lets the user copy it to the
 * clipboard or go back.
 */
public class PCActivity extends BaseActivity {
    TextView linkTv;
    TextView pcNameTv, copyLinkTv;

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Copies the text currently shown, which is the link set in initView.
     */
    private void onCopyClicked(View view) {
        ClipboardHelper.getInstance().copy(PCActivity.this, linkTv.getText().toString());
    }

    @Override
    protected void initView() {
        applyImmersionBarDefault(findViewById(R.id.m_root_ll));
        findViewById(R.id.m_back_iv).setOnClickListener(view -> {
            onBackClicked(view);
        });
        TextView titleTv = findViewById(R.id.m_title_tv);
        titleTv.setText("电脑版");
        pcNameTv = findViewById(R.id.pc_name_tv);
        linkTv = findViewById(R.id.link_tv);
        linkTv.setText(AppConfig.getInstance().getLink());
        pcNameTv.setText("PC电脑端");
        copyLinkTv = findViewById(R.id.copy_link_tv);
        copyLinkTv.setOnClickListener(view -> onCopyClicked(view));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pc;
    }
}
