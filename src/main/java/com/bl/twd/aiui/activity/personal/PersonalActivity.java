/*
 * Lists the kinds of personal data the app collects in three sections: user info, usage and
 * device. Each row opens Personal2Activity with one "type" extra that numbers every row across all
 * three lists, from 0 for the personal list through 3 for the device list.
 */
package com.bl.twd.aiui.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.PersonalAdapter;
import com.bl.twd.utils.Utils;

public class PersonalActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_personal_lv)
    ListView mPersonalLv;
    @BindView(R.id.m_use_lv)
    ListView mUseLv;
    @BindView(R.id.m_device_lv)
    ListView mDeviceLv;

    PersonalAdapter personalAdapter;
    PersonalAdapter useAdapter;
    PersonalAdapter deviceAdapter;

    /**
     * The order of these arrays sets the type numbers that openDetail sends, so reordering or
     * inserting rows changes which detail page each row opens.
     */
    String[] personalItems = {
            "用户基本信息"
    };
    String[] useItems = {
            "使用记录","设备内容读取"
    };
    String[] deviceItems = {
            "设备属性信息"
    };



    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this,mRootLl);
        mTitleTv.setText("个人信息收集清单");
        personalAdapter = new PersonalAdapter(this);
        personalAdapter.setData(personalItems);
        personalAdapter.setLayoutType(1);
        mPersonalLv.setAdapter(personalAdapter);

        useAdapter = new PersonalAdapter(this);
        useAdapter.setData(useItems);
        useAdapter.setLayoutType(1);
        mUseLv.setAdapter(useAdapter);

        deviceAdapter = new PersonalAdapter(this);
        deviceAdapter.setData(deviceItems);
        deviceAdapter.setLayoutType(1);
        mDeviceLv.setAdapter(deviceAdapter);
    }

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        if(view.getId() == R.id.m_back_iv){
            finish();
        }
    }


    @OnItemClick(R.id.m_personal_lv)
    public void OnPersonalItemClick(int position) {
        openDetail(0);
    }


    /**
     * Both the personal and device lists have one row, and the use list has two, so the four rows
     * map to types 0 to 3 with no gaps or overlap.
     */
    private void openDetail(int type){
        Intent intent = new Intent(this,Personal2Activity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    @OnItemClick(R.id.m_use_lv)
    public void OnUseItemClick(int position){
        // The use rows follow the personal row's type 0, so position 0 sends 1 and position 1
        // sends 2.
        openDetail(position+1);
    }

    @OnItemClick(R.id.m_device_lv)
    public void OnDeviceItemClick(int position){
        // The device offset of 3 starts just after the two use rows, so its only row sends 3;
        // adding a use row would need this offset raised to keep types distinct.
        openDetail(position+3);
    }

}
