/*
 * Fills the profile screen once from UserManager: the avatar through Glide with a placeholder when
 * a URL is present, the nickname, the static userId, and the phone number or "未绑定" when it is
 * empty. The copy button puts the same static userId on the clipboard through ClipboardHelper. The
 * values are not refreshed while the page stays open.
 */
package com.bl.twd.aiui.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.UserManager;
import com.bl.twd.utils.StringUtil;
import com.bumptech.glide.Glide;

/**
 * 用户信息：头像、昵称、用户 ID、手机号，可复制用户 ID。
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        setTitleText("用户信息");
        final UserManager user = UserManager.getInstance();
        // Without an avatar URL the image view keeps whatever the layout gives it.
        if (StringUtil.isNotEmpty(user.avatar)) {
            Glide.with(this).load(user.avatar).placeholder(R.drawable.ic_placeholder).into((ImageView) findViewById(R.id.m_avatar_iv));
        }
        ((TextView) findViewById(R.id.m_nickname_tv)).setText("昵称：" + user.nickname);
        ((TextView) findViewById(R.id.m_user_id_tv)).setText("用户ID：" + UserManager.userId);
        ((TextView) findViewById(R.id.m_phone_tv)).setText("手机号：" + (StringUtil.isEmpty(user.phone) ? "未绑定" : user.phone));
        findViewById(R.id.m_copy_id_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardHelper.getInstance().copy(UserInfoActivity.this, UserManager.userId);
            }
        });
    }
}
