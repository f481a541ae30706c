/*
 * Singleton that loads, caches and queries the list of anchors and their category tags. The
 * constructor starts initAnchors on a background executor. initAnchors reads tags and anchor
 * details from local cache files when the stored data version is at least the version in
 * AppConfig; otherwise it requests them over HTTP. When a request fails or a file yields nothing,
 * it falls back to the bundled asset files. Anchor details are cached one Base64DES-encrypted JSON
 * object per line. Only entries whose valid flag is "1" reach anchorList, which the lookup,
 * search, type-filter and pricing methods read, while the loading and loaded flags track that
 * work.
 */
package com.bl.twd.anchor;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bl.twd.BaseApplication;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.AnchorDetail;
import com.bl.twd.network.bean.AnchorDetails;
import com.bl.twd.network.bean.AnchorTypes;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.google.gson.Gson;

import logging.core.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AnchorManager {
    /**
     * Base64DES key for every line of the anchor cache file; loadLocalAnchors and
     * requestAnchorDetails encrypt with it and parseAnchorDetails decrypts with it, so all three
     * must share it or cached files stop parsing.
     */
    private static final String ENCRYPT_KEY = "YOUR_DES_KEY";
    private static final String TAG = "o8\u30070\u3007";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile AnchorManager instance = null;
    /**
     * Lazily filled by getCurrentAnchor from preferences or fallbacks; setCurrentAnchor writes it
     * and persists it.
     */
    private AnchorInfo currentAnchor;
    /**
     * Follows the valid flag of the "al_sijia" entry whenever a list is built; getAnchorName uses
     * it to choose its fallback anchor.
     */
    public boolean sijiaValid = true;
    private volatile boolean loaded = false;
    /**
     * True while initAnchors is running; getAnchorsByType checks it so a null list does not start
     * a second load.
     */
    private volatile boolean loading = false;
    /**
     * Only changed through setReady; nothing in this class sets it itself.
     */
    private volatile boolean ready = false;
    /**
     * Zero means not yet read; getAnchorSpeed then loads the stored value.
     */
    private int anchorSpeed = 0;
    /**
     * 所有主播信息列表
     */
    private volatile List<AnchorInfo> anchorList;
    /**
     * Shared tag cache, replaced by downloadAnchorTypes and parseAnchorTypes and read by
     * fetchTypes.
     */
    private AnchorTypes anchorTypes;
    private final Application app;

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static AnchorManager getInstance() {
        if (instance == null) {
            synchronized (AnchorManager.class) {
                if (instance == null) {
                    instance = new AnchorManager();
                }
            }
        }
        return instance;
    }

    private AnchorManager() {
        app = BaseApplication.getInstance();
        loaded = false;
        // Set before the background task starts, so a getAnchorsByType call made before
        // initAnchors runs does not start a second load.
        loading = true;
        //初始化主播列表
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initAnchors();
            }
        });
    }

    /**
     * Chooses where the tag data comes from; the result reaches the caller only through the
     * callback, possibly after an HTTP round trip.
     */
    private void loadTypes(final TypesCallback<AnchorTypes> callback) {
        // 加载主播分类标签
        final String anchorTypeFilePath = CommonConfig.getAnchorsTypesFilePath();
        File anchorTypeFile = new File(anchorTypeFilePath);
        // The cache counts as current only when its stored version is at least the app config
        // version; an older version deletes the file and downloads again. A cached file that fails
        // to open or parse is downloaded again too.
        if (CommonSetting.instance().getAnchorTypeDetailVersion() >= AppConfig.instance().getVersion()) {
            try {
                if (anchorTypeFile.exists()) {
                    parseAnchorTypes(new FileInputStream(anchorTypeFile), callback);
                } else {
                    downloadAnchorTypes(anchorTypeFilePath, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 文件读取失败, 重新下载
                downloadAnchorTypes(anchorTypeFilePath, callback);
            }
        } else {
            // 本地主播信息版本过期，重新下载
            anchorTypeFile.delete();
            downloadAnchorTypes(anchorTypeFilePath, callback);
        }
    }

    /**
     * Posts request "1179" with an empty body.
     */
    private void downloadAnchorTypes(final String anchorTypeFilePath, final TypesCallback<AnchorTypes> callback) {
        HttpClient.post(BaseApplication.getInstance(), "1179", "", new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("################", "1179 result==" + result);
                Gson gson = new Gson();
                // The parsed tags become the shared cache before the file is written, so
                // fetchTypes sees them even if saving fails.
                anchorTypes = gson.fromJson(result, AnchorTypes.class);
                // Saved as one JSON line, the same form parseAnchorTypes reads back.
                FileUtil.saveFile(anchorTypeFilePath, JSON.toJSONString(anchorTypes), false);
                if (callback != null) {
                    callback.success(anchorTypes);
                    callback.complete();
                }
                // The version is stored only after a successful response, so a failed download
                // leaves the next loadTypes call trying again.
                CommonSetting.instance().setAnchorTypeDetailVersion(AppConfig.instance().getVersion());
            }

            @Override
            public void onFailed(String error) {
                try {
                    // 请求失败，读取内置的分类数据
                    parseAnchorTypes(app.getAssets().open("type.data"), callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) callback.fail();
                }
            }
        });
    }

    /**
     * Reads one JSON object per line into AnchorDetail objects, decrypting each line first when
     * encrypted is true. Lines that parse to null are skipped. The callback gets success only when
     * at least one detail was read.
     */
    private void parseAnchorDetails(DetailsCallback callback, InputStream inputStream, boolean encrypted) {
        ArrayList<AnchorDetail> details = new ArrayList<>();
        try {
            AppLogger.d("time " + System.currentTimeMillis());
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line that fails to decrypt or parse throws and drops into the catch below,
                    // which fails the whole load.
                    line = encrypted ? Base64DES.decrypt(line, ENCRYPT_KEY) : line;
                    AnchorDetail anchor = new Gson().fromJson(line, AnchorDetail.class);
                    if (anchor != null) {
                        details.add(anchor);
                    }
                }
                inputStream.close();
                AppLogger.d("details.size() = " + details.size());
                // An empty result falls back once to the bundled plain-text "anchors.data" asset;
                // that nested call does its own success or fail.
                if (details.size() > 0) callback.success(details);
                else
                    parseAnchorDetails(callback, app.getAssets().open("anchors.data"), false);
            }
            AppLogger.i("time " + System.currentTimeMillis());
        } catch (Exception e) {
            Log.e(TAG, "Read anchor file error: " + e.getMessage());
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
            if (callback != null) callback.fail();
            // Resetting both flags lets a later getAnchorsByType call start initAnchors again.
            loaded = false;
            loading = false;
        }
    }

    /**
     * Parses tag JSON where the last line of the stream wins. It returns true only when empty data
     * made it delete the cache and call loadTypes again; the callers here ignore the result.
     */
    private boolean parseAnchorTypes(InputStream inputStream, TypesCallback<AnchorTypes> callback) {
        if (inputStream != null) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    anchorTypes = new Gson().fromJson(line, AnchorTypes.class);
                }
                inputStream.close();
                // A null, itemless or empty result counts as bad data: the cache file is removed
                // and loadTypes picks the source again, which, with the file gone, means a
                // download.
                if (anchorTypes == null || anchorTypes.getItems() == null || anchorTypes.getItems().size() == 0) {
                    FileUtil.delFile(CommonConfig.getAnchorsTypesFilePath());
                    loadTypes(callback);
                    return true;
                }
                if (callback != null) {
                    callback.success(anchorTypes);
                    callback.complete();
                }
            } catch (Exception e) {
                Log.e(TAG, "Read anchor file error: " + e.getMessage());
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                if (callback != null) callback.fail();
            }
        }
        return false;
    }

    /**
     * Removes the cached anchor file first, then downloads a new one from the AppConfig anchors
     * URL into the anchors directory under the same name.
     */
    private void downloadAnchorDetails(final int version, final DetailsCallback callback) {
        FileUtil.delFile(CommonConfig.getAnchorsFilePath());
        // 下载主播数据
        AppLogger.i("开始下载 " + CommonConfig.getAnchorsFilePath());
        String ConfigDownloadUrl = AppConfig.instance().getAnchorsUrl();
        try {
            DownloadUtil.get().download(new URL(ConfigDownloadUrl), CommonConfig.getAnchorsDir(), "anchors.data", new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {

                    AppLogger.i("下载成功 " + CommonConfig.getAnchorsFilePath());
                    AppLogger.i("下载成功 " + FileUtil.isExist(CommonConfig.getAnchorsFilePath()));
                    // The version is recorded before parsing, so the next loadAnchorDetails trusts
                    // this file even if parsing it fails.
                    CommonSetting.instance().setAnchorDetailVersion(version);
                    try {
                        // The downloaded file is parsed as encrypted lines, the same format the
                        // cache uses.
                        parseAnchorDetails(callback, new FileInputStream(file), true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    AppLogger.i("onDownloadFailed = " + e.getMessage());
                    AppLogger.i("onDownloadFailed = " + e.getMessage());
                    try {
                        // On download failure the bundled asset is parsed as plain text instead.
                        parseAnchorDetails(callback, app.getAssets().open("anchors.data"), false);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onDownloading(int progress) {
                    AppLogger.i("progress = " + progress);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds anchorList synchronously from the bundled plain-text asset. Each entry is also
     * appended to the cache file in encrypted form, so callers delete that file first, as
     * getAnchorsOrReload does. Unlike initAnchors it does not change the loaded or loading flags.
     */
    public void loadLocalAnchors() {
        ArrayList<AnchorDetail> details = new ArrayList<>();
        try {
            AssetManager.AssetInputStream inputStream = (AssetManager.AssetInputStream) app.getAssets().open("anchors.data");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    AnchorDetail anchor = new Gson().fromJson(line, AnchorDetail.class);
                    if (anchor != null) {
                        details.add(anchor);
                    }
                }
                inputStream.close();
                List<AnchorInfo> list = new ArrayList<AnchorInfo>();
                for (AnchorDetail anchor : details) {
                    if (anchor.getAnchor().getId().equals("al_sijia")) {
                        sijiaValid = "1".equals(anchor.getAnchor().getVaild());
                    }
                    // Appends rather than overwrites, and writes every entry, not only the valid
                    // ones, so the cache mirrors the asset.
                    FileUtil.saveFile(CommonConfig.getAnchorsFilePath(), Base64DES.encrypt(new Gson().toJson(anchor), ENCRYPT_KEY) + "\n", true);
                    if ("1".equals(anchor.getAnchor().getVaild())) {
                        AnchorInfo anchorInfo = new AnchorInfo(anchor);
                        list.add(anchorInfo);
                    }
                }
                // The list is swapped in whole through the volatile field, so readers see either
                // the old list or the complete new one.
                anchorList = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAnchorVolume() {
        // Stored volume, 50 when nothing was saved yet.
        return SPUtils.get("AnchorVolume", 50);
    }

    /**
     * Posts request "1178" with an empty JSON object. A good response is rewritten to the cache
     * file and handed on. A null response or missing anchor array falls back to the bundled asset
     * through onFailed.
     */
    public void requestAnchorDetails(final DetailsCallback callback) {
        AppLogger.i("开始请求 " + CommonConfig.getAnchorsFilePath());
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.post(BaseApplication.getInstance(), "1178", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                String filePath = CommonConfig.getAnchorsFilePath();
                AnchorDetails anchorDetails = GsonUtils.jsonToBean(result, AnchorDetails.class);
                if (anchorDetails == null || anchorDetails.getAnchors() == null) {
                    onFailed(result);
                    return;
                }
                // The old cache is removed because the loop below appends one line per anchor.
                FileUtil.delFile(filePath);
                ArrayList<AnchorDetail> details = new ArrayList<>();
                Gson gson = new Gson();

                for (AnchorDetails.AnchorsBean anchorsBean : anchorDetails.getAnchors()) {
                    String json = gson.toJson(anchorsBean);
                    AppLogger.i(json);
                    // Each bean is converted to AnchorDetail through a JSON round trip, and that
                    // same JSON text is what gets encrypted into the cache.
                    AnchorDetail anchor = gson.fromJson(json, AnchorDetail.class);
                    details.add(anchor);
                    FileUtil.saveFile(filePath, Base64DES.encrypt(json, ENCRYPT_KEY) + "\n", true);
                }

                // Stores the current app config version so the next loadAnchorDetails reads the
                // file instead of the network.
                CommonSetting.instance().setAnchorDetailVersion(AppConfig.instance().getVersion());
                callback.success(details);
            }

            @Override
            public void onFailed(String error) {
                Log.d(TAG, "Anchor details download error");
                try {
                    parseAnchorDetails(callback, app.getAssets().open("anchors.data"), false);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.fail();
                }
            }
        });
    }

    /**
     * Answers from the tag cache when it has items. Otherwise it loads them, and only that path
     * also calls complete.
     */
    public void fetchTypes(final TypesCallback<AnchorTypes> callback) {
        if (anchorTypes == null || anchorTypes.getItems() == null || anchorTypes.getItems().isEmpty())
            loadTypes(callback);
        else callback.success(anchorTypes);
    }

    /**
     * Loads tags without a callback, only to fill the tag cache, then loads anchor details. The
     * success path builds the list of valid anchors and marks the load finished; fail only clears
     * the flags.
     */
    public void initAnchors() {
        loading = true;
        loadTypes(null);

        //加载
        loadAnchorDetails(new DetailsCallback() {
            @Override
            public void success(List<AnchorDetail> details) {
                List<AnchorInfo> list = new ArrayList<AnchorInfo>();
                for (AnchorDetail anchor : details) {
                    if (anchor.getAnchor().getId().equals("al_sijia")) {
                        sijiaValid = "1".equals(anchor.getAnchor().getVaild());
                    }
                    // Only entries whose valid flag is exactly "1" are kept; anything else,
                    // including null, is dropped.
                    if ("1".equals(anchor.getAnchor().getVaild())) {
                        AnchorInfo anchorInfo = new AnchorInfo(anchor);
                        list.add(anchorInfo);
                    }
                }
                anchorList = list;
                loaded = true;
                loading = false;

            }

            @Override
            public void fail() {
                loaded = false;
                loading = false;
            }
        });
    }

    /**
     * Returns 0 both for a match at position 0 and when the id is absent or the list is null, so
     * callers cannot tell these apart.
     */
    public int indexOfAnchor(String id) {
        if (anchorList != null) {
            for (int k = 0; k < anchorList.size(); k++) {
                AnchorInfo anchorInfo = anchorList.get(k);
                if (anchorInfo.getDetail().getAnchor().getId().equals(id)) {
                    return k;
                }
            }
        }
        return 0;
    }

    /**
     * Keeps the value in memory and persists it through SPUtils.
     */
    public void setAnchorSpeed(int anchorSpeed) {
        this.anchorSpeed = anchorSpeed;
        SPUtils.putAnchorSpeed(anchorSpeed);
    }

    /**
     * One-item fallback tag list whose type "-1" is the value getAnchorsByType treats as all
     * anchors.
     */
    public AnchorTypes defaultAnchorTypes() {
        Gson gson = new Gson();
        String str = "{\n" +
                "  \"status\": \"0\",\n" +
                "  \"descinfo\": \"success\",\n" +
                "  \"items\": [\n" +
                "    {\n" +
                "      \"id\": \"9999\",\n" +
                "      \"name\": \"全部\",\n" +
                "      \"type\": \"-1\",\n" +
                "      \"tag\": null\n" +
                "    }\n" +
                "  ]\n" +
                "}";
        return gson.fromJson(str, AnchorTypes.class);
    }

    /**
     * Ids starting with "yzs" are compared with every "yzs" replaced by "xzs". Running the rewrite
     * inside the loop has no further effect after the first pass. Returns null when nothing
     * matches or the list is null.
     */
    public AnchorInfo findAnchorById(String anchorId) {
        if (anchorList != null)
            for (int i = 0; i < anchorList.size(); i++) {
                if (anchorId.startsWith("yzs")) {
                    anchorId = anchorId.replace("yzs", "xzs");
                }
                AnchorInfo anchorInfo = anchorList.get(i);
                if (anchorInfo.getDetail().getAnchor().getId().equals(anchorId)) {
                    return anchorInfo;
                }
            }
        return null;
    }

    /**
     * Exact, case-sensitive name match; returns null when no anchor has that name.
     */
    public AnchorInfo findAnchorByName(String anchorName) {
        if (anchorList != null) {
            for (int i = 0; i < anchorList.size(); i++) {
                AnchorInfo anchorInfo = anchorList.get(i);
                if (anchorInfo.getDetail().getAnchor().getName().equals(anchorName))
                    return anchorInfo;
            }
        }
        return null;
    }

    /**
     * Keeps the anchor in memory and stores it as JSON so getCurrentAnchor can restore it after a
     * restart.
     */
    public void setCurrentAnchor(AnchorInfo anchorInfo) {
        this.currentAnchor = anchorInfo;
        SPUtils.putCurrentAnchor(GsonUtils.beanToJson(anchorInfo));
    }

    /**
     * Returns {price, tier duration}. The price string lists "duration,price" pairs split by "|",
     * and each tier covers durations above the previous entry's duration up to its own. With the
     * default string, 30 falls in (20,50] and yields {80,50}, while 25000 exceeds every tier and
     * yields the longest one, {1040,20000}. An unknown label, or a duration of 0 or less, keeps
     * {defaultPrice,1}.
     */
    public int[] matchPriceTier(String label, int totalDuration) {
        int defaultPrice = AppConfig.instance().getDefaultPrice();
        int[] matchDuration = new int[]{defaultPrice, 1};
        // The label is looked up by anchor name, not by id.
        AnchorInfo anchorInfo = findAnchorByName(label);
        String priceStr = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
        if (anchorInfo != null) {
            if (anchorInfo.getDetail().getAnchor() != null) {
                priceStr = anchorInfo.getDetail().getAnchor().getPrice();
            } else if (anchorList.size() > 0) {
                anchorInfo = anchorList.get(0);
                if (anchorInfo.getDetail().getAnchor() != null) {
                    priceStr = anchorInfo.getDetail().getAnchor().getPrice();
                }
            }
            String[] priceTier = priceStr.split("\\|");

            //如果输入的时长超过最大时长，则使用最大时长档位的价格
            int maxDuration = 0;
            int minPrice = 0;
            String tmpDuration = "0";
            for (String item : priceTier) {
                //根据分钟数取出对应的价格
                String[] priceItem = item.split(",");
                //最大时长
                String duration = priceItem[0];
                //该条目是否匹配时长范围
                if (totalDuration > Integer.parseInt(tmpDuration) && totalDuration <= Integer.parseInt(duration)) {
                    matchDuration[0] = Integer.parseInt(priceItem[1]);
                    matchDuration[1] = Integer.parseInt(duration);
                    return matchDuration;
                } else {
                    // Tracks the longest tier and its price for durations past every range.
                    if (Integer.parseInt(duration) > maxDuration) {
                        maxDuration = Integer.parseInt(duration);
                        minPrice = Integer.parseInt(priceItem[1]);
                    }
                }
                tmpDuration = duration;
            }

            if (totalDuration > maxDuration) {
                matchDuration[0] = minPrice;
                matchDuration[1] = maxDuration;
            }
        }
        return matchDuration;
    }

    /**
     * 获取有效的主播信息，如果为空则重新实例化
     */
    public List<AnchorInfo> getAnchorsOrReload(String type) {
        // Runs on the caller's thread: when the type yields nothing, it deletes the cache file,
        // reloads the bundled asset through loadLocalAnchors and filters again.
        List<AnchorInfo> anchorInfos = getAnchorsByType(type);
        if (anchorInfos.size() == 0) {
            new File(CommonConfig.getAnchorsFilePath()).delete();
            loadLocalAnchors();
            anchorInfos = getAnchorsByType(type);
        }
        return anchorInfos;
    }

    /**
     * Backslashes are removed, then the rest is compiled as a regular expression and matched with
     * find, so it hits any name containing a match; "si" matches every name holding "si", and
     * other metacharacters such as "." still act as regex syntax.
     */
    public List<AnchorInfo> searchAnchors(String pattern) {
        String newPattern = pattern;
        if (!StringUtil.isEmpty(newPattern)) {
            newPattern = newPattern.replaceAll("\\\\", "");
        }
        List<AnchorInfo> anchorInfos = new ArrayList<>();
        Pattern r = Pattern.compile(newPattern);
        for (int i = 0; i < anchorList.size(); i++) {
            if (r.matcher(anchorList.get(i).getDetail().getAnchor().getName()).find()) {
                anchorInfos.add(anchorList.get(i));
            }
        }
        return anchorInfos;
    }

    /**
     * Returns the live shared list itself, or null before the first load finishes.
     */
    public List<AnchorInfo> getAnchorList() {
        if (anchorList != null) {
            return anchorList;
        }
        return null;
    }

    /**
     * Same source choice as loadTypes, for anchor details. A current version with an existing file
     * reads it as encrypted lines; a missing file or a stale version falls through to the network
     * request. The callback may fire on the HTTP callback path rather than on this thread.
     */
    public void loadAnchorDetails(final DetailsCallback callback) {
        // 加载主播数据
        final String anchorFilePath = CommonConfig.getAnchorsFilePath();
        File anchorFile = new File(anchorFilePath);
        if (CommonSetting.instance().getAnchorDetailVersion() >= AppConfig.instance().getVersion()) {
            try {
                // 直接读取文件
                if (anchorFile.exists()) {
                    parseAnchorDetails(callback, new FileInputStream(anchorFile), true);
                } else {
                    requestAnchorDetails(callback);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Reached when opening the cache file throws; the flags are cleared so a later
                // call can retry.
                if (callback != null) callback.fail();
                loaded = false;
                loading = false;
            }
        } else {

            // 本地主播信息版本过期，重新下载
            anchorFile.delete();
            requestAnchorDetails(callback);
        }
    }

    /**
     * Reports the flag last set through setReady.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * While anchorList is null this starts initAnchors on the caller's thread, unless a load is
     * already running, and returns an empty list. Type "-1" returns the shared list itself.
     * Otherwise an anchor matches when any item of its comma-separated type field equals the
     * argument exactly; type "3,12" matches "12" but not "1".
     */
    public List<AnchorInfo> getAnchorsByType(String type) {
        List<AnchorInfo> temp = new ArrayList<AnchorInfo>();
        if (anchorList == null) {
            if (!loading) initAnchors();
        } else {
            if ("-1".equals(type)) {
                return anchorList;
            }
            for (AnchorInfo anchorInfo : anchorList) {
                String[] types = anchorInfo.getDetail().getAnchor().getType().split(",");
                for (String anchorType : types) {
                    if (anchorType.equals(type)) {
                        temp.add(anchorInfo);
                        break;
                    }
                }
            }
        }
        return temp;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getAnchorSpeed() {
        // A stored speed of 0 is indistinguishable from unset, so each call rereads the
        // preferences until a non-zero value exists.
        if (anchorSpeed == 0) {
            anchorSpeed = SPUtils.getAnchorSpeed();
        }
        return anchorSpeed;
    }

    /**
     * Tries, in order, the in-memory anchor, the persisted JSON, the "al_siyue" entry, the
     * "al_sijia" entry and the first listed anchor. Any candidate without detail data is skipped.
     * Null is returned only when every step fails.
     */
    public AnchorInfo getCurrentAnchor() {
        if (currentAnchor == null) {
            String beanJson = SPUtils.getCurrentAnchor();
            currentAnchor = GsonUtils.jsonToBean(beanJson, AnchorInfo.class);
        }
        if (currentAnchor == null || currentAnchor.getDetail() == null) {
            currentAnchor = findAnchorById("al_siyue");
        }

        if (currentAnchor == null || currentAnchor.getDetail() == null) {
            currentAnchor = findAnchorById("al_sijia");
        }

        if ((currentAnchor == null || currentAnchor.getDetail() == null) && getAnchorList() != null && !getAnchorList().isEmpty())
            currentAnchor = getAnchorList().get(0);
        return currentAnchor;
    }

    /**
     * Looks the id up with the same "yzs" to "xzs" rewrite as findAnchorById. When nothing
     * matches, it resets the voice person id in CommonSetting as a side effect and returns the
     * fallback anchor's name.
     */
    public String getAnchorName(String anchorId) {

        if (anchorList != null && anchorList.size() > 0) {
            for (AnchorInfo anchorInfo : anchorList) {
                if (anchorId.startsWith("yzs")) {
                    anchorId = anchorId.replace("yzs", "xzs");
                }
                if (anchorInfo.getDetail().getAnchor().getId().equals(anchorId)) {
                    return anchorInfo.getDetail().getAnchor().getName();
                }
            }
        }
        // The fallback is the fixed "al_sijia" entry while its valid flag held; otherwise it is
        // the first anchor in the list.
        if (sijiaValid) {
            CommonSetting.instance().setVoicePersonId("al_sijia");
            return "思佳";
        } else {
            CommonSetting.instance().setVoicePersonId(anchorList.get(0).getDetail().getAnchor().getId());
            return anchorList.get(0).getDetail().getAnchor().getName();
        }
    }

    public void setAnchorVolume(int anchorVolume) {
        // Persists under the same key that getAnchorVolume reads.
        SPUtils.put("AnchorVolume", anchorVolume);
    }

    /**
     * 数据解析接口回调
     */
    interface DetailsCallback {
        /**
         * Both methods default to no-ops, so a caller implements only what it needs.
         */
        default void success(List<AnchorDetail> details) {
        }

        default void fail() {
        }
    }

    /**
     * 主播标签回调
     */
    public interface TypesCallback<T> {
        /**
         * All three methods default to no-ops. On the paths here complete follows success; fail is
         * called without complete.
         */
        default void success(T t) {
        }

        default void fail() {
        }

        default void complete() {
        }
    }
}
