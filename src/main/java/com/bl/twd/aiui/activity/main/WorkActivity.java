/*
 * Screen that shows a WorkFragment under a title bar and sends taps on the work_vip_tag view
 * either to VipCenterActivity3, when LoginManager reports a logged-in user, or to the login flow
 * through Utils.goLogin.
 */
package com.bl.twd.aiui.activity.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity3;
import com.bl.twd.aiui.fragment.WorkFragment;
import com.bl.twd.manager.LoginManager;
import com.bl.twd.utils.Utils;

public class WorkActivity extends BaseActivity {
    @BindView(R.id.work_title)
    ViewGroup workTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work;
    }

    @Override
    protected void initView() {
        initTitleBar(workTitle);
        // replace, not add, so running this again swaps whatever fragment sits in work_layout
        // instead of stacking a second WorkFragment on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.work_layout,new WorkFragment()).commit();
    }

    @OnClick(R.id.work_vip_tag)
    public void onViewClicked(View view) {
        // The binding routes only work_vip_tag here, so this check matters only if more ids are
        // bound to this method later.
        if(view.getId() == R.id.work_vip_tag){
            if (LoginManager.getInstance().isLogin()){
                startActivity(new Intent(this, VipCenterActivity3.class));
            }else {
                Utils.goLogin(this);
            }
        }
    }

}
