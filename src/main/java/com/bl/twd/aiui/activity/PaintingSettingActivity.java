package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.utils.CommonSetting;
import com.hwangjr.rxbus.RxBus;

/**
 * Lets the user choose between AI drawing and uploading for painting. The choice is saved in
 * CommonSetting and announced to other screens on the "refresh" bus with the tag
 * "PaintingSettings".
 */
public class PaintingSettingActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tv_upload)
    TextView mUploadTv;
    @BindView(R.id.ai_draw_tv)
    TextView mAiDrawTv;
    @BindView(R.id.painting_style_ll)
    LinearLayout mPaintingStyleLl;

    /**
     * true selects the upload tab and hides the painting style section; false selects AI drawing
     * and shows it. The event is posted on every call, including the one from initView, so
     * subscribers are notified each time the screen opens, even with no change.
     */
    private void updateTabs(boolean isLocal) {
        if (isLocal) {
            mAiDrawTv.setBackgroundResource(R.color.transparent);
            mUploadTv.setBackgroundResource(R.drawable.rect_white_7);
            mPaintingStyleLl.setVisibility(View.GONE);
        } else {
            mAiDrawTv.setBackgroundResource(R.drawable.rect_white_7);
            mUploadTv.setBackgroundResource(R.color.transparent);
            mPaintingStyleLl.setVisibility(View.VISIBLE);
        }
        CommonSetting.instance().setIsPaintingSettingsLocal(isLocal);
        RefreshEvent refreshEvent = new RefreshEvent("PaintingSettings");
        RxBus.get().post("refresh", refreshEvent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PaintingSettingActivity.class));
    }


    @Override
    protected void initView() {
        applyImmersionBarDefault(mRootLl);
        mTitleTv.setText("绘画设置");
        // Restores the saved choice so the tabs open as the user last left them.
        boolean isLocal = CommonSetting.instance().getIsPaintingSettingsLocal();
        updateTabs(isLocal);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_painting_setting;
    }

    @OnClick({R.id.m_back_iv, R.id.ai_draw_tv, R.id.tv_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.ai_draw_tv:
                updateTabs(false);
                break;
            case R.id.tv_upload:
                updateTabs(true);
                break;
        }
    }
}
