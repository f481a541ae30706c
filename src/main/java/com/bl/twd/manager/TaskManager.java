/*
 * Reports whether local video generation is busy by reading VideoGenerator's state.
 */
package com.bl.twd.manager;

/**
 * 本地视频生成任务的状态。
 */
public class TaskManager {

    private static volatile TaskManager instance;

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否有正在生成的任务。
     */
    public boolean hasRunningTask() {
        // Needs both the static running flag and a current task; either one alone reads as idle.
        return VideoGenerator.running && VideoGenerator.getInstance().hasCurrentTask();
    }
}
