/*
 * Lazily created singleton around a fixed thread pool sized max(2, available processors): 1 core
 * gives 2 threads, 8 cores give 8; tasks beyond that wait in the pool's queue.
 */
package com.bl.twd.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片裁剪任务的线程池，线程数与处理器核数相同。
 */
public class CropExecutor {

    private static volatile CropExecutor instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    private CropExecutor() {
    }

    public static CropExecutor getInstance() {
        if (instance == null) {
            synchronized (CropExecutor.class) {
                if (instance == null) {
                    instance = new CropExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
