/*
 * Hosts one AI drawing screen chosen by the integer "key" extra. A key of 0, which is also the
 * default when the extra is absent, shows text-to-image with the "key2" AiDrawInfo2. A key of 1
 * shows image-to-image. Any other value shows the year-end text-to-image screen, built from the
 * "key3" and "key4" lists under the "KEY_TITLE" title. initView sets up the bar, reads the extras,
 * then commits one replace transaction into content_fl.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bl.twd.R;
import com.bl.twd.aiui.fragment.AiDrawImageToImageFragment;
import com.bl.twd.aiui.fragment.AiDrawTextToImageFragment;
import com.bl.twd.aiui.fragment.AiDrawTextToImageYearEndFragment;
import com.bl.twd.binding.AiDrawSoleBinding;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class AIDrawSoleActivity extends BaseVBActivity<AiDrawSoleBinding> {
    private Fragment fragment;

    @Override
    protected void initView() {
        ImmersionBar.with(this).
                titleBar(getBinding().titleBar.titleBarLayout).statusBarDarkFont(true)
                .keyboardEnable(true).navigationBarDarkIcon(true).keyboardMode(16)
                .init();
        Intent intent = getIntent();
        String type = intent.getStringExtra("KEY_TITLE");
        int key = intent.getIntExtra("key", 0);
        AiDrawInfo2 aiInfo = intent.getParcelableExtra("key2");
        ArrayList tags = intent.getParcelableArrayListExtra("key3");
        ArrayList styles = intent.getParcelableArrayListExtra("key4");
        bindBackButton();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (key == 0) {
            setTitleText("文生图");
            // Looking up by tag first reuses a fragment the manager restored after recreation
            // instead of building a second copy; replacing with the same tag keeps later lookups
            // finding it.
            fragment = fragmentManager.findFragmentByTag("AiDrawTextToImageFragment");
            if (fragment == null) {
                fragment = AiDrawTextToImageFragment.newInstance(aiInfo);
            }
            transaction.replace(R.id.content_fl, fragment, "AiDrawTextToImageFragment");
        } else if (key == 1) {
            setTitleText("图生图");
            fragment = fragmentManager.findFragmentByTag("AiDrawImageToImageFragment");
            if (fragment == null) {
                fragment = new AiDrawImageToImageFragment();
            }
            transaction.replace(R.id.content_fl, fragment, "AiDrawImageToImageFragment");
        } else {
            setTitleText(type);
            fragment = fragmentManager.findFragmentByTag("AiDrawTextToImageYearEndFragment");
            if (fragment == null) {
                // Tags and styles come from getParcelableArrayListExtra, which gives null when the
                // caller did not put them.
                fragment = AiDrawTextToImageYearEndFragment.newInstance(tags, styles);
            }
            transaction.replace(R.id.content_fl, fragment, "AiDrawTextToImageYearEndFragment");
        }
        transaction.commit();
    }
}
