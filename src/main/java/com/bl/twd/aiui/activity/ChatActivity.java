/*
 * Hosts a ChatFragment built from the launching intent's TITLE, KEY and TEXT extras, and sends an
 * image picked under request code 66 to CropActivity. initView reuses a fragment already
 * registered under the tag "ChatFragment" before creating a new one, then places it in the content
 * container. Unlike CameraActivity2, this screen stays open after it starts the crop screen.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.bl.twd.R;
import com.bl.twd.aiui.fragment.ChatFragment;
import com.bl.twd.network.bean.ToolsBean;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    private ChatFragment chatFragment;
    ArrayList<Media> selectedMedia;
    String imagePath;

    @Override
    protected void initView() {
        // 沉浸式状态栏设置
        ImmersionBar.with(this)
                .titleBar(mRootLl)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .navigationBarDarkIcon(true)
                .keyboardMode(16)
                .init();

        Intent intent = getIntent();
        String title = intent.getStringExtra("TITLE");
        String key = intent.getStringExtra("KEY");
        // TEXT carries a Parcelable ToolsBean, not a string; it is passed unchanged to
        // ChatFragment.newInstance.
        ToolsBean byePhoto = intent.getParcelableExtra("TEXT");

        bindBackButton();
        setTitleText(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up by tag reuses an instance the FragmentManager has restored, for
        // example after recreation, instead of building a second one.
        chatFragment = (ChatFragment) fragmentManager.findFragmentByTag("ChatFragment");
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(title, key, byePhoto);
        }


        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace with the same tag keeps exactly one ChatFragment in content_fl, so the lookup
        // above finds it the next time.
        fragmentTransaction.replace(R.id.content_fl, chatFragment,"ChatFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code and extra as CameraActivity2's picker: the first selected path is sent
        // to CropActivity, and null data shows a toast.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath",imagePath);
                    startActivity(intent);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }
}
