package com.bl.twd.network.bean;

/**
 * A subtitle-removal job (1066): status 3 done, 2 failed, anything else still running; createTime
 * in milliseconds.
 */
public class WorkVideoRemoveSubtitlesBean {
    private String id;
    private String taskName;
    private int status;
    private String resultUrl;
    private String coverUrl;
    private long createTime;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getStatus() {
        return status;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Still running: neither done nor failed. */
    public boolean isNotGenerating() {
        return status != 3 && status != 2;
    }

    public boolean isError() {
        return status == 2;
    }
}
