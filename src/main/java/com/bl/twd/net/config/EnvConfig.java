package com.bl.twd.net.config;

import com.bl.twd.net.ApiUrls;

/**
 * 服务器地址。默认指向本机的服务 http://127.0.0.1:18080，
 * 可用 Java 系统属性 twd.baseUrl 覆盖，测试中可用 setBaseUrl 改写。
 * 其他地址（流式接口、上传地址、配置地址）都由 baseUrl 派生。
 */
public class EnvConfig {

    public static final String BASE_URL_PROPERTY = "twd.baseUrl";

    public static final int DEFAULT_PORT = 18080;

    public static String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:" + DEFAULT_PORT);

    public static void setBaseUrl(String url) {
        baseUrl = url;
        ApiUrls.update();
    }
}
