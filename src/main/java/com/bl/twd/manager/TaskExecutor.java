/*
 * Static shortcut that hands a Runnable to the shared BackgroundExecutor.
 */
package com.bl.twd.manager;

/**
 * 在后台线程执行任务。
 */
public class TaskExecutor {

    public static void execute(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }
}
