/*
 * Keeps one start time per stage name plus one shared start for the whole task. Each finished
 * stage's cost goes to AppLogger and the debug log, and closing the total stage resets everything.
 * Both methods are synchronized, so calls from different threads are serialized on the map and
 * firstStart.
 */
package com.bl.twd.manager;

import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import logging.core.util.AppLogger;

/**
 * 视频生成各阶段的计时：start 记下开始时间，finish 记录耗时和结果（空结果表示成功）到日志。
 * "任务总耗时" 从任务的第一个阶段开始计。
 */
public class TaskTracker {

    private static final String TOTAL = "任务总耗时";

    private static volatile TaskTracker instance;

    private final Map<String, Long> startTimes = new HashMap<>();
    private long firstStart;

    private TaskTracker() {
    }

    public static TaskTracker getInstance() {
        if (instance == null) {
            synchronized (TaskTracker.class) {
                if (instance == null) {
                    instance = new TaskTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void start(String stage, String desc) {
        long now = System.currentTimeMillis();
        // 0 means no stage has started since the last total, so only the first start after a reset
        // sets it.
        if (firstStart == 0) {
            firstStart = now;
        }
        // Starting a stage again before finishing it overwrites its earlier start time.
        startTimes.put(stage, now);
        AppLogger.d("开始 " + stage + (desc == null || desc.isEmpty() ? "" : " " + desc));
    }

    public synchronized void finish(String stage, String result, DBWorkInfo workInfo) {
        long now = System.currentTimeMillis();
        Long start;
        if (TOTAL.equals(stage)) {
            // With no start since the last reset, the total costs 0; closing it also drops every
            // unfinished stage.
            start = firstStart == 0 ? now : firstStart;
            firstStart = 0;
            startTimes.clear();
        } else {
            start = startTimes.remove(stage);
        }
        // A stage finished without a matching start logs 0ms; one started at 1000 and finished at
        // 1450 logs "450ms".
        long cost = start == null ? 0 : now - start;
        String text = stage + " 耗时 " + cost + "ms " + (result == null || result.isEmpty() ? "成功" : result)
                + (workInfo == null ? "" : " 作品 " + workInfo.getTitle());
        AppLogger.d(text);
        LogUtils.saveDebugLog(text);
    }
}
