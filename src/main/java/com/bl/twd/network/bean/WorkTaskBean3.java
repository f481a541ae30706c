package com.bl.twd.network.bean;

import java.io.Serializable;

/**
 * A cloud work of the works list (1031): status 1 done, 2 generating, 0 failed, 3 queued; result is
 * the video's URL (a path for a work composed on the device). The 1069 preview reply also comes in this shape, with the picture in serverPath.
 */
public class WorkTaskBean3 implements Serializable {
    private String id;
    private String taskName;
    private int status;
    private String coverUrl;
    private String createTime;
    private String message;
    private String result;
    private String serverPath;

    public WorkTaskBean3() {
    }

    /**
     * A work kept on the device as a row of the works list: "9" done, "8" failed, others being
     * made; result is the composed video's path.
     */
    public WorkTaskBean3(DBWorkInfo work) {
        id = String.valueOf(work.localId);
        taskName = work.getTitle() != null ? work.getTitle() : work.mainIdea;
        status = "9".equals(work.status) ? 1 : "8".equals(work.status) ? 0 : 2;
        coverUrl = work.getCoverUrl();
        message = work.error;
        result = "9".equals(work.status) ? work.mp4CachePath : null;
    }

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getServerPath() {
        return serverPath;
    }

    /** Still being made: generating or queued. */
    public boolean isNotGenerating() {
        return status == 2 || status == 3;
    }

    public boolean isError() {
        return status == 0;
    }
}
