/*
 * Shows a tip dialog chosen by a tag string, which is compared against the prompt constants on
 * UserManager. It also keeps a per-user ban record as JSON in SPUtils under "ban_info_" plus the
 * user id: showPrompt writes the record, getBanInfo reads it back and removeBan deletes it.
 */
package com.bl.twd.manager;

import android.app.Activity;

import com.bl.twd.manager.bean.BanInfo;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;

/**
 * 会员提示：服务器回复 406（次数用完、仅会员可用、内容违规）时弹出的提示框，
 * 以及内容违规后记下的封禁标记（按用户 id 保存，服务器查询为正常时移除）。
 */
public class MemberPromptManager {

    private static final String KEY_BAN = "ban_info_";

    private static volatile MemberPromptManager instance;

    private MemberPromptManager() {
    }

    public static MemberPromptManager getInstance() {
        if (instance == null) {
            synchronized (MemberPromptManager.class) {
                if (instance == null) {
                    instance = new MemberPromptManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns true.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * 按类型提示：违规内容只提示并记下封禁标记，其他类型提示开通会员。
     */
    public void showPrompt(final Activity activity, String tag) {
        // Only the sensitive tag writes a ban; a null tag matches neither constant and gets the
        // members-only message.
        if (UserManager.getInstance().sensitiveTip.equals(tag)) {
            BanInfo banInfo = new BanInfo();
            banInfo.state = "1";
            // Keyed by the user logged in now, so getBanInfo must be given that same id to see the
            // record.
            SPUtils.put(KEY_BAN + UserManager.userId, GsonUtils.beanToJson(banInfo));
            Utils.showTip(activity, "内容包含违规信息，请修改后重试", "取消", "确定", null);
            return;
        }
        String message = UserManager.getInstance().PROMPT_DRAW_LIMIT.equals(tag)
                ? "今日绘画次数已用完，开通会员继续使用"
                : "该功能为会员专享，开通会员继续使用";
        Utils.showTip(activity, message, "取消", "开通", new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Only position 1 opens the VIP center, with argument 0; other positions do
                // nothing here.
                if (position == 1) {
                    Utils.goVipCenter(activity, 0);
                }
            }
        });
    }

    public void showMemberDialog(Activity activity, String tag) {
        showPrompt(activity, tag);
    }

    public BanInfo getBanInfo(String userId) {
        String json = SPUtils.get(KEY_BAN + userId, "");
        // No stored record gives null rather than an empty BanInfo.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        return GsonUtils.jsonToBean(json, BanInfo.class);
    }

    public void removeBan(String userId) {
        SPUtils.remove(KEY_BAN + userId);
    }
}
