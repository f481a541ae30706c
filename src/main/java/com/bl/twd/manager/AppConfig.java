/*
 * Holds the server-sent app configuration as a lazily created singleton whose constructor starts
 * the 1001 request at once. Every field starts with a built-in default, and apply overwrites only
 * the keys present in the response data, so a failed or partial response leaves defaults in place.
 * Each outcome of the request, a thrown exception included, ends in onLoaded, which marks the
 * config loaded and fires the pending InitCallback. setInitCallback and onLoaded share the loaded
 * flag and the pending callback under the instance lock, so a callback set before or after loading
 * runs once.
 */
package com.bl.twd.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.BaseApplication;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.network.bean.AnchorDetail;

import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

/**
 * 服务器下发的配置（1001）：各种地址、功能开关和限制。创建时开始加载，加载完成（或失败，
 * 此时使用默认值）后通知 setInitCallback 设置的回调。
 */
public class AppConfig {

    /**
     * Request code passed to HttpClient.request for this config; the body sent is an empty JSON
     * object.
     */
    private static final String CODE_CONFIG = "1001";

    /** 当前渠道 */
    public static String channel = "";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile AppConfig instance;

    /**
     * Set only by onLoaded and read by setInitCallback, both under the instance lock; never reset
     * to false.
     */
    private boolean loaded;
    /**
     * At most one pending callback: a second setInitCallback before loading replaces the first,
     * and onLoaded clears it after taking it.
     */
    private InitCallback initCallback;

    private int version = 1;
    private int dataVersion = 1;
    /**
     * Default built from EnvConfig.baseUrl; replaced only when the response carries a non-null
     * string for the key.
     */
    private String serverUrl = EnvConfig.baseUrl + "/event";
    private String anchorsUrl = EnvConfig.baseUrl + "/files/anchors.data";
    private String posterUrl = "";
    private String link = "";
    private String serviceUrl = "";
    private String email = "";
    private String phone = "";
    /**
     * Replaced as a whole when a channels array is present; getChannels returns this same list
     * object.
     */
    private List<String> channels = new ArrayList<>();
    private boolean makeMoneyEnabled = false;
    private boolean serviceLinkEnabled = false;
    private boolean wxPayEnabled = true;
    private boolean refuelEnabled = false;
    private boolean requestInResultPage = true;
    private int maxTextLength = 2000;
    private int maxTextLimit = 2000;
    private int maxInputLength = 500;
    /**
     * 200 MiB, that is 200 × 1024 × 1024 = 209,715,200 bytes.
     */
    private long maxFileSize = 200L * 1024 * 1024;
    /** 毫秒 */
    private long maxDuration = 30L * 60 * 1000;
    /** 去字幕视频的最长时长（秒）：[0] 720p 及以下，[1] 更高分辨率 */
    private Long[] maxDurations = new Long[]{300L, 180L};
    /**
     * 50 MiB, that is 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private long maxAudioSize = 50L * 1024 * 1024;
    private int maxImageCount = 20;
    private int maxSelectCount = 9;
    private int maxHistoryCount = 50;
    private int maxLinkHistory = 20;
    private int linkCacheSize = 20;
    private int chatTweetDuration = 3;
    private int defaultPrice = 20;
    private int freeLimit = 2;

    public interface InitCallback {
        void finish();
    }

    /**
     * Loading starts on the first getInstance call, from inside its synchronized block; fields
     * keep their defaults until apply runs.
     */
    private AppConfig() {
        load();
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two racing threads from each building an instance and each sending a request.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public static AppConfig instance() {
        return getInstance();
    }

    private void load() {
        try {
            // Each path below ends in onLoaded: after onSuccess whatever the parse result, in
            // onFailed, or in the outer catch if request itself throws.
            HttpClient.request(BaseApplication.getInstance(), CODE_CONFIG, "{}", new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = JSON.parseObject(response);
                        // Only code 200 applies the data; any other code, or a body that parses to
                        // null, is logged and the defaults stay.
                        if (json != null && json.getIntValue("code") == 200) {
                            apply(json.getJSONObject("data"));
                        } else {
                            AppLogger.d("config: " + response);
                        }
                    } catch (Exception e) {
                        AppLogger.d("config: " + e.getMessage());
                    }
                    // Outside the try so a parse or apply exception still marks loading done and
                    // releases the waiting callback.
                    onLoaded();
                }

                @Override
                public void onFailed(String msg) {
                    AppLogger.d("config failed: " + msg);
                    onLoaded();
                }
            });
        } catch (Exception e) {
            AppLogger.d("config failed: " + e.getMessage());
            // Covers request throwing before any callback, so a caller waiting on setInitCallback
            // is still notified.
            onLoaded();
        }
    }

    /**
     * Every key is optional: the helpers return the current value when a key is absent, so the
     * response may carry any subset. A null data object changes nothing.
     */
    private void apply(JSONObject data) {
        if (data == null) {
            return;
        }
        version = integer(data, "version", version);
        dataVersion = integer(data, "dataVersion", dataVersion);
        serverUrl = str(data, "serverUrl", serverUrl);
        anchorsUrl = str(data, "anchorsUrl", anchorsUrl);
        posterUrl = str(data, "posterUrl", posterUrl);
        link = str(data, "link", link);
        serviceUrl = str(data, "serviceUrl", serviceUrl);
        email = str(data, "email", email);
        phone = str(data, "phone", phone);
        JSONArray channelArray = data.getJSONArray("channels");
        if (channelArray != null) {
            // An absent channels key keeps the old list, while an empty array replaces it with an
            // empty one.
            channels = channelArray.toJavaList(String.class);
        }
        makeMoneyEnabled = bool(data, "makeMoneyEnabled", makeMoneyEnabled);
        serviceLinkEnabled = bool(data, "serviceLinkEnabled", serviceLinkEnabled);
        wxPayEnabled = bool(data, "wxPayEnabled", wxPayEnabled);
        refuelEnabled = bool(data, "refuelEnabled", refuelEnabled);
        requestInResultPage = bool(data, "requestInResultPage", requestInResultPage);
        maxTextLength = integer(data, "maxTextLength", maxTextLength);
        maxTextLimit = integer(data, "maxTextLimit", maxTextLength);
        maxInputLength = integer(data, "maxInputLength", maxInputLength);
        maxFileSize = longValue(data, "maxFileSize", maxFileSize);
        maxDuration = longValue(data, "maxDuration", maxDuration);
        Object durations = data.get("maxDurations");
        // Two shapes are accepted: an array of at least two entries takes its first two, and a
        // single number sets both. Example: 240 gives {240, 240}; [300, 180, 60] gives {300, 180}.
        // Any other shape, a one-element array or a missing key included, keeps the current pair.
        if (durations instanceof JSONArray && ((JSONArray) durations).size() >= 2) {
            JSONArray array = (JSONArray) durations;
            maxDurations = new Long[]{array.getLong(0), array.getLong(1)};
        } else if (durations instanceof Number) {
            long value = ((Number) durations).longValue();
            maxDurations = new Long[]{value, value};
        }
        maxAudioSize = longValue(data, "maxAudioSize", maxAudioSize);
        maxImageCount = integer(data, "maxImageCount", maxImageCount);
        maxSelectCount = integer(data, "maxSelectCount", maxSelectCount);
        maxHistoryCount = integer(data, "maxHistoryCount", maxHistoryCount);
        maxLinkHistory = integer(data, "maxLinkHistory", maxLinkHistory);
        linkCacheSize = integer(data, "linkCacheSize", linkCacheSize);
        chatTweetDuration = integer(data, "chatTweetDuration", chatTweetDuration);
        defaultPrice = integer(data, "defaultPrice", defaultPrice);
        freeLimit = integer(data, "freeLimit", freeLimit);
    }

    /**
     * getString gives null for an absent key or a JSON null, and both keep the old value; an empty
     * string is applied as is.
     */
    private static String str(JSONObject data, String key, String old) {
        String value = data.getString(key);
        return value == null ? old : value;
    }

    /**
     * Presence is tested with containsKey, so a key present with a null value is applied as
     * getIntValue's default 0 instead of keeping the old value.
     */
    private static int integer(JSONObject data, String key, int old) {
        return data.containsKey(key) ? data.getIntValue(key) : old;
    }

    /**
     * Same rule as integer: a key present with a null value gives 0.
     */
    private static long longValue(JSONObject data, String key, long old) {
        return data.containsKey(key) ? data.getLongValue(key) : old;
    }

    /**
     * Same rule as integer: a key present with a null value gives false.
     */
    private static boolean bool(JSONObject data, String key, boolean old) {
        return data.containsKey(key) ? data.getBooleanValue(key) : old;
    }

    /**
     * Takes and clears the pending callback inside the lock, then calls it outside, so callback
     * code never runs holding the lock, and a callback set concurrently is either taken here or
     * called by setInitCallback, never both.
     */
    private void onLoaded() {
        InitCallback callback;
        synchronized (this) {
            loaded = true;
            callback = initCallback;
            initCallback = null;
        }
        if (callback != null) {
            callback.finish();
        }
    }

    /**
     * 配置已加载时立即回调，否则在加载结束时回调一次。
     */
    public void setInitCallback(InitCallback callback) {
        // Reads loaded and stores the callback in one locked step, the other half of the handshake
        // with onLoaded. A null callback before loading clears any pending one; after loading it
        // is ignored.
        boolean now;
        synchronized (this) {
            now = loaded;
            if (!now) {
                initCallback = callback;
            }
        }
        if (now && callback != null) {
            callback.finish();
        }
    }

    public int getVersion() {
        return version;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAnchorsUrl() {
        return anchorsUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getLink() {
        return link;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the live list, not a copy; a change by one caller is seen by every later caller.
     */
    public List<String> getChannels() {
        return channels;
    }

    public boolean isMakeMoneyEnabled() {
        return makeMoneyEnabled;
    }

    public boolean isServiceLinkEnabled() {
        return serviceLinkEnabled;
    }

    public boolean isWxPayEnabled() {
        return wxPayEnabled;
    }

    public boolean isRefuelEnabled() {
        return refuelEnabled;
    }

    public boolean isRequestInResultPage() {
        return requestInResultPage;
    }

    public int getMaxTextLength() {
        return maxTextLength;
    }

    public int MAX_TEXT_LIMIT() {
        return maxTextLimit;
    }

    public int getMaxInputLength() {
        return maxInputLength;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    /**
     * Returns the array itself; entries are Long and can be null when the server array held nulls.
     */
    public Long[] getMaxDurations() {
        return maxDurations;
    }

    public long getMaxAudioSize() {
        return maxAudioSize;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getMaxHistoryCount() {
        return maxHistoryCount;
    }

    public int getMaxLinkHistory() {
        return maxLinkHistory;
    }

    public int getLinkCacheSize() {
        return linkCacheSize;
    }

    public int getChatTweetDuration() {
        return chatTweetDuration;
    }

    public int getDefaultPrice() {
        return defaultPrice;
    }

    public int getFreeLimit() {
        return freeLimit;
    }

    /**
     * 当前配音员的数据。
     */
    public SpeakerData getSpeakerData() {
        // Returns a fresh wrapper on each call; it reads AnchorManager only when getCurrentSpeaker
        // is called, so it reflects the anchor current at that moment.
        return new SpeakerData();
    }

    /**
     * 当前配音语速。
     */
    public int getSpeed() {
        // Read live from AnchorManager, not from the server config.
        return AnchorManager.getInstance().getAnchorSpeed();
    }

    public static class SpeakerData {

        public AnchorDetail getCurrentSpeaker() {
            return AnchorManager.getInstance().getCurrentAnchor().getDetail();
        }
    }
}
