/*
 * Shows the content of one stored clip record and copies it to the clipboard on request. The
 * record id comes from an int extra under HISTORY_RECORD_KEY. The record is observed through
 * DBManager for as long as this activity is alive.
 */
package com.bl.twd.aiui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.db.DBManager;
import com.bl.twd.db.entity.ClipRecord;
import com.bl.twd.manager.ClipboardHelper;
import com.gyf.immersionbar.ImmersionBar;

public class ShowHistoryRecordsActivity extends BaseActivity implements ActionCallback {
    /**
     * Intent key for the record id, read as an int with -1 meaning absent.
     */
    public static final String HISTORY_RECORD_KEY = "KEY_SHOW_HISTORY_RECORD";

    @BindView(R.id.show_history_records_text)
    TextView showHistoryRecordsText;
    @BindView(R.id.show_history_records_btn)
    Button showHistoryRecordsBtn;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitle;

    @Override
    protected void initView() {
        mTitle.setText("历史记录");
        ImmersionBar.with(this)
                .titleBar(mRootLl)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .navigationBarDarkIcon(true)
                .keyboardMode(16)
                .init();
        // Read as an int and widened to long. A missing extra gives -1, which skips loading and
        // leaves the layout's default text.
        long id = getIntent().getIntExtra(HISTORY_RECORD_KEY, -1);
        if (id != -1) {
            // The observer is tied to this activity's lifecycle, so updates stop after it is
            // destroyed; a null record leaves the text unchanged.
            DBManager.getInstance().getRecordById(id).observe(this, new Observer<ClipRecord>() {
                @Override
                public void onChanged(ClipRecord record) {
                    if (record != null) {
                        showHistoryRecordsText.setText(record.content);
                    }
                }

            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_history_records;
    }

    @OnClick({R.id.m_back_iv, R.id.show_history_records_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.show_history_records_btn:
                // Copies whatever text is shown at the moment of the tap, so it is the layout
                // default if the record has not loaded yet.
                ClipboardHelper.getInstance().copyText(this, showHistoryRecordsText.getText().toString());
                break;

        }
    }
}
