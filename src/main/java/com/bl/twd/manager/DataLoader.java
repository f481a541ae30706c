/*
 * Starts the startup data loads: CopySampleManager.load sends its request, while AnchorManager and
 * UserManager are only reached through getInstance.
 */
package com.bl.twd.manager;

import com.bl.twd.anchor.AnchorManager;

/**
 * 启动时加载各页面要用的数据：文案目录和示例（CopySampleManager）、配音员列表（AnchorManager）。
 * 请求都是异步的，不阻塞主线程。
 */
public class DataLoader {

    private static volatile DataLoader instance;

    private DataLoader() {
    }

    public static DataLoader getInstance() {
        if (instance == null) {
            synchronized (DataLoader.class) {
                if (instance == null) {
                    instance = new DataLoader();
                }
            }
        }
        return instance;
    }

    public void loadAll() {
        CopySampleManager.getInstance().load();
        // Return values are dropped; these calls only make sure the singletons are created.
        AnchorManager.getInstance();
        UserManager.getInstance();
    }
}
