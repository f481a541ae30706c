/*
 * Lazily created singleton holding seven lists from the server's "copySamples" config list. load
 * sends one 1197 request, and on a code 200 response with a data object it replaces all seven
 * lists, each from its own key; getters return whichever list is current. Until a load succeeds
 * every list is empty, and a failed or rejected response leaves the previous lists in place.
 */
package com.bl.twd.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.BaseApplication;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.ExampleInfo;
import com.bl.twd.network.bean.MaterialTypeBean;
import com.bl.twd.network.bean.SortInfo;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.bl.twd.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

/**
 * 文案工具目录和各种示例：文案分类工具（SortInfo）、AI 助手、文案示例、素材分类和素材。
 * 由 DataLoader 在启动时向服务器加载（1197，content "copySamples"），加载前各列表为空。
 */
public class CopySampleManager {

    private static final String CONTENT = "copySamples";

    private static volatile CopySampleManager instance;

    /**
     * This class never edits a list, it only swaps references, so a reader holding a list keeps a
     * stable one while load installs new lists.
     */
    private volatile List<SortInfo> sortList = new ArrayList<>();
    private volatile List<ToolsBean> tools = new ArrayList<>();
    private volatile List<VideoTextExampleBean> examples = new ArrayList<>();
    private volatile List<VideoTextExampleBean> samples = new ArrayList<>();
    private volatile List<ExampleInfo> exampleInfos = new ArrayList<>();
    private volatile List<MaterialTypeBean> materialTypes = new ArrayList<>();
    private volatile List<DBMaterialBean> materials = new ArrayList<>();

    private CopySampleManager() {
    }

    public static CopySampleManager getInstance() {
        if (instance == null) {
            synchronized (CopySampleManager.class) {
                if (instance == null) {
                    instance = new CopySampleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 向服务器加载全部目录和示例，回调在主线程，不阻塞调用方。
     */
    public void load() {
        ConfigListRequest.request(BaseApplication.getInstance(), CONTENT, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                // Each of these cases returns before touching the lists, so a bad response keeps
                // the current data.
                if (json == null || json.getIntValue("code") != 200 || json.getJSONObject("data") == null) {
                    AppLogger.d("copySamples: " + response);
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // Each key is read on its own; a missing key resets only that list to empty.
                sortList = list(data, "sortList", SortInfo.class);
                tools = list(data, "tools", ToolsBean.class);
                examples = list(data, "examples", VideoTextExampleBean.class);
                samples = list(data, "samples", VideoTextExampleBean.class);
                exampleInfos = list(data, "exampleInfos", ExampleInfo.class);
                materialTypes = list(data, "materialTypes", MaterialTypeBean.class);
                materials = list(data, "materials", DBMaterialBean.class);
            }

            @Override
            public void onFailed(String msg) {
                AppLogger.d("copySamples failed: " + msg);
            }
        });
    }

    /**
     * Turns the fastjson array into typed objects through Gson by way of a JSON string. A missing
     * key or a null conversion result yields a new empty list, so the getters never return null.
     */
    private static <T> List<T> list(JSONObject data, String key, Class<T> clazz) {
        JSONArray array = data.getJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        List<T> list = GsonUtils.jsonToList(array.toJSONString(), clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    public List<SortInfo> getSortList() {
        return sortList;
    }

    public List<SortInfo> getSortInfos() {
        return sortList;
    }

    /**
     * promptId 对应的文案工具，没有时为 null。
     */
    public SortInfo getSortInfoByPromptId(String promptId) {
        // Linear scan returning the first match; entries with a null promptId are skipped, and a
        // null argument finds nothing because equals(null) is false.
        for (SortInfo info : sortList) {
            if (info.promptId != null && info.promptId.equals(promptId)) {
                return info;
            }
        }
        return null;
    }

    public SortInfo getSortInfo(String promptId) {
        return getSortInfoByPromptId(promptId);
    }

    public List<ToolsBean> getAllTools() {
        return tools;
    }

    public List<VideoTextExampleBean> getExamples() {
        return examples;
    }

    public List<VideoTextExampleBean> getSamples() {
        return samples;
    }

    public List<ExampleInfo> getExampleInfos() {
        return exampleInfos;
    }

    public List<MaterialTypeBean> getMaterialTypes() {
        return materialTypes;
    }

    public List<DBMaterialBean> getMaterials() {
        return materials;
    }
}
