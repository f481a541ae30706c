package com.bl.twd.network.bean;

/**
 * A "video second creation" job (1031): status 1 done, 2 generating, 0 failed, 3 queued; result
 * is the video's URL.
 */
public class RecordsVideoSecondCreationBean {
    private String id;
    private String taskName;
    private int status;
    private String coverUrl;
    private String createTime;
    private String result;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public boolean isError() {
        return status == 0;
    }

    /** Still being made: generating or queued. */
    public boolean isNotGenerating() {
        return status == 2 || status == 3;
    }
}
