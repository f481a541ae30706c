package com.bl.twd.core;

import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.manager.bean.ChargeInfo;

import java.util.List;

/**
 * 会员商品列表的缓存（旧会员页使用），存到 VipManager；以及优惠券是否隐藏。
 */
public class ChargeCache {

    private static volatile ChargeCache instance;

    private ChargeCache() {
    }

    public static ChargeCache getInstance() {
        if (instance == null) {
            synchronized (ChargeCache.class) {
                if (instance == null) {
                    instance = new ChargeCache();
                }
            }
        }
        return instance;
    }

    public void saveChargeList(List<ChargeInfo> chargeList) {
        VipManager.getInstance().setChargeList(chargeList);
    }

    /**
     * 当前账号没有优惠券资格时隐藏优惠券。
     */
    public boolean isCouponHidden() {
        return !UserManager.getInstance().isCouponEnabled();
    }
}
