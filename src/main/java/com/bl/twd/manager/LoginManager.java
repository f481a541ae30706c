/*
 * Copies account fields from UserManager on each getInstance call, so a held reference shows
 * values only as fresh as its last getInstance. isLogin, by contrast, is read live from
 * UserManager.
 */
package com.bl.twd.manager;

/**
 * 登录信息的只读视图：字段取自 UserManager，在 getInstance() 时同步。
 */
public class LoginManager {

    private static volatile LoginManager instance;

    /**
     * Static like UserManager.userId and overwritten on every sync.
     */
    public static String userId = "";

    public String nickname = "";
    public String loginName = "";
    public String phone = "";
    public String avatarUrl = "";
    public String headImageUrl = "";

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        instance.sync();
        return instance;
    }

    private void sync() {
        UserManager user = UserManager.getInstance();
        userId = UserManager.userId;
        nickname = user.nickname;
        loginName = user.userName;
        phone = user.phone;
        avatarUrl = user.avatar;
        // avatarUrl and headImageUrl both hold the same avatar value.
        headImageUrl = user.avatar;
    }

    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }
}
