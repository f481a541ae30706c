/*
 * Holds one music download's data and state; DownloadManager keys tasks by url, writes the file to
 * path, and moves status from Waiting through Downloading to Finished or Error.
 */
package com.bl.twd.download;

/**
 * 一个音乐下载任务
 */
public class DownloadTask {

    public enum Status {
        Waiting, Downloading, Finished, Error
    }

    public enum SourceType {
        Net, Raw
    }

    public String id;
    public String name;
    public String url;
    /** 保存到本地的路径 */
    public String path;
    public int score;
    public String size;
    public int code;
    public SourceType sourceType = SourceType.Net;
    public Status status = Status.Waiting;
}
