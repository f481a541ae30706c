/*
 * Holds the account in memory and mirrors it to SPUtils. The constructor loads every stored field
 * on the first getInstance; setUserInfo merges server data and clear empties the account, and both
 * end in initialize, which writes all fields back and recomputes the derived ones. userToken,
 * avatarUrl and loggedIn are never stored; refreshState derives them from token, avatar, userId
 * and token. userId is static, so it can be read without getInstance, but it is filled only once
 * the instance exists.
 */
package com.bl.twd.manager;

import com.alibaba.fastjson.JSONObject;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;

/**
 * 本地账号的登录状态：用户 id、token、昵称等，保存在 SharedPreferences 中。
 * 登录（1002）或刷新用户信息（1003）后用 setUserInfo 写入，退出登录用 clear。
 */
public class UserManager {

    /** 友盟事件名 */
    public static final String EVENT_KEY = "video_tools";
    public static final String UMENG_EVENT_KEY = "year_end_video";
    public static final String eventTag = "gallery_film";
    public static final String EVENT_STORYBOARD = "storyboard";
    public static final String EVENT_USE = "copy_extract";
    public static final String EVENT_ID = "picture_tools";

    /** MemberPromptManager 提示类型 */
    public final String PROMPT_DRAW_LIMIT = "draw_limit";
    /**
     * These prompt tags are instance fields, so callers such as MemberPromptManager go through
     * getInstance to compare a tag against them.
     */
    public final String sensitiveTip = "sensitive";
    public final String vipPromptTag = "vip";
    public final String currentUser = "member";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_NICKNAME = "user_nickname";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ACCOUNT = "user_account";
    private static final String KEY_AVATAR = "user_avatar";
    private static final String KEY_PHONE = "user_phone";
    private static final String KEY_SUMMARY = "user_summary";
    private static final String KEY_SDK_DEVICE_ID = "sdk_device_id";
    private static final String KEY_COINS = "user_coins";
    private static final String KEY_COUPON = "coupon_enabled";

    private static volatile UserManager instance;

    /** 当前用户 id，未登录时为空 */
    public static String userId = "";

    /**
     * Together with userId, a non-empty token is what makes loggedIn true.
     */
    public String token = "";
    public String userToken = "";
    public String nickname = "";
    public String userName = "";
    public String account = "";
    public String avatar = "";
    public String avatarUrl = "";
    public String phone = "";
    public String summary = "";
    public String sid = "";
    public String sdkDeviceId = "";
    /**
     * Derived, not stored; only refreshState sets it.
     */
    public boolean loggedIn;

    /**
     * Kept as a string; it is "0" when nothing is stored and after clear.
     */
    private String coins = "0";
    private boolean couponEnabled;

    private UserManager() {
        load();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private void load() {
        // Writes the static field, so every reader sees the stored id once the instance is
        // created.
        userId = SPUtils.get(KEY_USER_ID, "");
        token = SPUtils.get(KEY_TOKEN, "");
        nickname = SPUtils.get(KEY_NICKNAME, "");
        userName = SPUtils.get(KEY_USER_NAME, "");
        account = SPUtils.get(KEY_ACCOUNT, "");
        avatar = SPUtils.get(KEY_AVATAR, "");
        phone = SPUtils.get(KEY_PHONE, "");
        summary = SPUtils.get(KEY_SUMMARY, "");
        sdkDeviceId = SPUtils.get(KEY_SDK_DEVICE_ID, "");
        coins = SPUtils.get(KEY_COINS, "0");
        couponEnabled = SPUtils.get(KEY_COUPON, false);
        refreshState();
    }

    private void refreshState() {
        userToken = token;
        avatarUrl = avatar;
        // Both userId and token must be non-empty; a stored id without a token reads as logged
        // out.
        loggedIn = StringUtil.isNotEmpty(userId) && StringUtil.isNotEmpty(token);
    }

    /**
     * 保存当前字段并重新计算登录状态。
     */
    public void initialize() {
        // Nulls are written as "" (coins as "0") so the next load gets defined values.
        SPUtils.put(KEY_USER_ID, userId == null ? "" : userId);
        SPUtils.put(KEY_TOKEN, token == null ? "" : token);
        SPUtils.put(KEY_NICKNAME, nickname == null ? "" : nickname);
        SPUtils.put(KEY_USER_NAME, userName == null ? "" : userName);
        SPUtils.put(KEY_ACCOUNT, account == null ? "" : account);
        SPUtils.put(KEY_AVATAR, avatar == null ? "" : avatar);
        SPUtils.put(KEY_PHONE, phone == null ? "" : phone);
        SPUtils.put(KEY_SUMMARY, summary == null ? "" : summary);
        SPUtils.put(KEY_SDK_DEVICE_ID, sdkDeviceId == null ? "" : sdkDeviceId);
        SPUtils.put(KEY_COINS, coins == null ? "0" : coins);
        SPUtils.put(KEY_COUPON, couponEnabled);
        refreshState();
    }

    /**
     * 用服务器的账号数据（1002 / 1003 回复的 data）更新并保存。token 为空时保留原来的。
     */
    public void setUserInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        // valueOf keeps the current value when a key is absent or empty, so {"nickname":""} leaves
        // the old nickname; a field can be emptied only through clear.
        userId = valueOf(data, "userId", userId);
        token = valueOf(data, "token", token);
        nickname = valueOf(data, "nickname", nickname);
        userName = valueOf(data, "userName", userName);
        account = valueOf(data, "account", account);
        avatar = valueOf(data, "avatar", avatar);
        phone = valueOf(data, "phone", phone);
        summary = valueOf(data, "summary", summary);
        sdkDeviceId = valueOf(data, "deviceId", sdkDeviceId);
        coins = valueOf(data, "coins", coins);
        // Unlike the string fields, couponEnabled changes only when its key is present, and may
        // then become false.
        if (data.containsKey("couponEnabled")) {
            couponEnabled = data.getBooleanValue("couponEnabled");
        }
        // Persists the merged state and recalculates loggedIn, so a response that carries a token
        // makes isLogin true at once.
        initialize();
    }

    /**
     * 退出登录：清空账号字段。
     */
    public void clear() {
        // sdkDeviceId is left as it is, so it survives logout and is written back by initialize.
        userId = "";
        token = "";
        nickname = "";
        userName = "";
        account = "";
        avatar = "";
        phone = "";
        summary = "";
        coins = "0";
        couponEnabled = false;
        initialize();
    }

    /**
     * Empty is judged by StringUtil.isEmpty; in that case the old value is returned.
     */
    private static String valueOf(JSONObject data, String key, String old) {
        String value = data.getString(key);
        return StringUtil.isEmpty(value) ? old : value;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getCoins() {
        return coins;
    }

    public boolean hasSdkDeviceId() {
        return StringUtil.isNotEmpty(sdkDeviceId);
    }

    public boolean isCouponEnabled() {
        return couponEnabled;
    }
}
