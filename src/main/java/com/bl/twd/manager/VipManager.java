/*
 * Holds the membership flag and the charge list in memory. The flag starts false in each new
 * process and changes only through setVip.
 */
package com.bl.twd.manager;

import com.bl.twd.manager.bean.ChargeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员状态：只有服务器的账号数据（1003 的 isVip）说是会员时才为会员。
 */
public class VipManager {

    private static volatile VipManager instance;

    /**
     * volatile, so a write from one thread is visible to isVip on another.
     */
    private volatile boolean vip;

    private List<ChargeInfo> chargeList = new ArrayList<>();

    private VipManager() {
    }

    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * 由 AccountManager 按服务器回复设置。
     */
    void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * 是否出售加油包：启动时的配置（1001 的 refuelEnabled），打开会员页时已经知道。
     */
    public boolean isRefuelEnabled() {
        return AppConfig.getInstance().isRefuelEnabled();
    }

    public void setChargeList(List<ChargeInfo> chargeList) {
        // null becomes an empty list; a non-null list is kept by reference, not copied.
        this.chargeList = chargeList == null ? new ArrayList<ChargeInfo>() : chargeList;
    }
}
