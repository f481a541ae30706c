/*
 * Counts free uses in SPUtils and works out the remaining quota from AppConfig's limit on every
 * read, so changing the limit changes the remaining count without touching the stored counter.
 */
package com.bl.twd.manager;

import com.bl.twd.utils.SPUtils;

/**
 * 非会员的免费次数：共 AppConfig.getFreeLimit() 次，每次成功使用记一次，用完为止，不会恢复。
 */
public class FreeDrawQuota {

    private static final String KEY_USED = "free_draw_used";

    private static volatile FreeDrawQuota instance;

    private FreeDrawQuota() {
    }

    public static FreeDrawQuota getInstance() {
        if (instance == null) {
            synchronized (FreeDrawQuota.class) {
                if (instance == null) {
                    instance = new FreeDrawQuota();
                }
            }
        }
        return instance;
    }

    public int getRemaining() {
        // Clamped at zero: a limit of 3 with 5 recorded uses gives max(0, -2) = 0.
        return Math.max(0, AppConfig.getInstance().getFreeLimit() - SPUtils.get(KEY_USED, 0));
    }

    public int getRemainingCount() {
        return getRemaining();
    }

    public int getFreeTimes() {
        return getRemaining();
    }

    public int getFreeCount() {
        return getRemaining();
    }

    /**
     * used 为 true 时记一次使用。
     */
    public void setUsed(boolean used) {
        // false is ignored, so the stored counter only ever grows.
        if (used) {
            SPUtils.put(KEY_USED, SPUtils.get(KEY_USED, 0) + 1);
        }
    }

    public void updateFreeCount(boolean used) {
        setUsed(used);
    }
}
