/*
 * Keeps the three endpoint URLs built from EnvConfig.baseUrl. They match a new baseUrl only after
 * update runs, which EnvConfig.setBaseUrl does.
 */
package com.bl.twd.net;

import com.bl.twd.net.config.EnvConfig;

/**
 * 由 EnvConfig.baseUrl 派生的接口地址
 */
public class ApiUrls {

    /**
     * 流式对话（SSE），后接 "c=1013&v=4&a=ycsp"
     */
    public static String chatStreamUrl;

    /**
     * 编号接口，后接请求码
     */
    public static String apiUrl;

    /**
     * 文件上传
     */
    public static String uploadUrl;

    static {
        update();
    }

    public static void update() {
        chatStreamUrl = EnvConfig.baseUrl + "/chat/stream3/";
        apiUrl = EnvConfig.baseUrl + "/chat/api3/";
        uploadUrl = EnvConfig.baseUrl + "/upload";
    }

    /**
     * For code 1006 this yields apiUrl followed by "c=1006&v=4&a=ycsp".
     */
    public static String api(String code) {
        return apiUrl + "c=" + code + "&v=4&a=ycsp";
    }
}
