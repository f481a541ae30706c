/*
 * Hosts one text-to-image fragment under a title bar. initView reuses a fragment already
 * registered under a fixed tag or creates a new one with a null argument, then places it in the
 * container. The back button finishes the activity.
 */
package com.bl.twd.aiui.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.fragment.AiDrawTextToImageFragment;

public class AIDrawActivity extends BaseActivity {

    @BindView(R.id.ai_draw_title)
    ConstraintLayout aiDrawTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw;
    }

    @Override
    protected void initView() {
        applyImmersionBar(aiDrawTitle, false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking the fragment up by tag reuses one the FragmentManager restored after recreation
        // instead of adding a duplicate.
        Fragment fragment = fragmentManager.findFragmentByTag("AiDrawTextToImageFragment");
        if (fragment == null) {
            fragment = AiDrawTextToImageFragment.newInstance(null);
        }
        // The same tag is used here so that the lookup above finds this fragment next time.
        transaction.replace(R.id.ai_draw_container, fragment, "AiDrawTextToImageFragment");
        // commit is asynchronous, so the fragment is attached some time after initView returns.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.ai_draw_back)
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ai_draw_back) {
            finish();
        }
    }
}
