/*
 * Holds the server base URL, read once when the class loads, and rewrites external URLs into paths
 * under it. Change it through setBaseUrl rather than by assigning the field, since only setBaseUrl
 * makes ApiUrls rebuild its derived fields.
 */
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

    /**
     * 代码中写明的外部地址在本机的对应地址：scheme://host/path?query#fragment 变为
     * baseUrl + "/web/host/path?query#fragment"。已在 baseUrl 下的地址原样返回。
     */
    public static String local(String url) {
        int start = url == null ? -1 : url.indexOf("://");
        if (start < 0 || url.startsWith(baseUrl + "/")) {
            return url;
        }
        int end = start + 3;
        // The host runs until the first '/', '?' or '#', or to the end of the text.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String path = url.substring(end);
        return baseUrl + "/web/" + url.substring(start + 3, end) + (path.startsWith("/") ? path : "/" + path);
    }
}
