/*
 * Wraps one static cached thread pool; the singleton holds no state of its own, so getExecutor and
 * execute reach the same pool.
 */
package com.bl.twd.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的线程池。
 */
public class BackgroundExecutor {

    private static volatile BackgroundExecutor instance;

    /**
     * Cached pool: threads are created as needed with no upper bound and idle ones are reused, so
     * a burst of tasks runs in parallel instead of queuing.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
