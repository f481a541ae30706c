/*
 * Shows one entry of the personal-information list as plain text. initView reads "type", maps any
 * out-of-range value to 0, and uses the result to pick both the title from TITLES and the body
 * from content. Each body starts with a purpose line, followed by current values: stored user
 * fields, login state, permission grants, or the device id and build information.
 */
package com.bl.twd.aiui.activity.personal;

import android.Manifest;
import android.os.Build;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.UserManager;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;

/**
 * 个人信息收集清单的一项：按 "type" 显示收集的内容。0 用户基本信息，1 使用记录，2 设备内容读取，
 * 3 设备属性信息（与 PersonalActivity 的列表顺序一致）。
 */
public class Personal2Activity extends BaseActivity {

    /**
     * The array index is the type value, so the order here must match the "type" numbers that
     * callers send.
     */
    private static final String[] TITLES = {
            "用户基本信息", "使用记录", "设备内容读取", "设备属性信息"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal2;
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra("type", 0);
        // For example, type 7 or -1 falls back to 0 and shows the basic user information.
        if (type < 0 || type >= TITLES.length) {
            type = 0;
        }
        setTitleText(TITLES[type]);
        ((TextView) findViewById(R.id.m_content_tv)).setText(content(type));
    }

    private String content(int type) {
        StringBuilder sb = new StringBuilder();
        // No default branch is needed because initView has already limited type to 0 through 3.
        switch (type) {
            case 0: {
                UserManager user = UserManager.getInstance();
                sb.append("收集目的：账号登录、会员服务\n\n");
                sb.append("用户ID：").append(valueOf(UserManager.userId)).append("\n");
                sb.append("昵称：").append(valueOf(user.nickname)).append("\n");
                sb.append("手机号：").append(valueOf(user.phone)).append("\n");
                break;
            }
            case 1:
                sb.append("收集目的：统计功能使用次数、免费次数\n\n");
                sb.append("登录状态：").append(UserManager.getInstance().isLoggedIn() ? "已登录" : "未登录").append("\n");
                break;
            case 2:
                sb.append("收集目的：选择本地图片、音视频素材，保存作品\n\n");
                // Reports MANAGE_EXTERNAL_STORAGE, the same permission that BaseMediaPickActivity
                // checks before opening its picker.
                sb.append("存储权限：").append(PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ? "已授权" : "未授权").append("\n");
                sb.append("录音权限：").append(PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO) ? "已授权" : "未授权").append("\n");
                break;
            case 3:
                sb.append("收集目的：设备识别、适配\n\n");
                sb.append("设备标识：").append(valueOf(Utils.getDeviceId(this))).append("\n");
                sb.append("设备型号：").append(Build.MODEL).append("\n");
                sb.append("设备品牌：").append(Build.BRAND).append("\n");
                sb.append("系统版本：Android ").append(Build.VERSION.RELEASE).append("\n");
                break;
        }
        return sb.toString();
    }

    private static String valueOf(String value) {
        // Any value that StringUtil.isEmpty treats as empty is shown as "无" instead of a blank.
        return StringUtil.isEmpty(value) ? "无" : value;
    }
}
