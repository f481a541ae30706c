/*
 * Requests the common-materials list through ConfigListRequest, checks the envelope's code, and
 * converts the "data" array into DBMaterialBean objects with GsonUtils. The three public load
 * methods all run the same request, and every result or error goes to the ResultCallback.
 */
package com.bl.twd.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.utils.GsonUtils;

import java.util.List;

/**
 * 素材库中的常用素材（1197，content "commonMaterials"），本地还没有常用素材时使用。
 */
public class MaterialRepository {

    private static final String CONTENT = "commonMaterials";

    private static volatile MaterialRepository instance;

    private MaterialRepository() {
    }

    public static MaterialRepository getInstance() {
        if (instance == null) {
            synchronized (MaterialRepository.class) {
                if (instance == null) {
                    instance = new MaterialRepository();
                }
            }
        }
        return instance;
    }

    public void loadCommonlyUsedMaterials(Activity activity, final ResultCallback<List<DBMaterialBean>> callback) {
        ConfigListRequest.request(activity, CONTENT, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSON.parseObject(response);
                // A non-200 code reports the server's "message"; a response that parses to null
                // reports "数据错误" instead.
                if (json == null || json.getIntValue("code") != 200) {
                    callback.onError(json == null ? "数据错误" : json.getString("message"));
                    return;
                }
                JSONArray data = json.getJSONArray("data");
                // A missing "data" array is replaced by "[]", so the caller gets an empty list
                // rather than an error.
                List<DBMaterialBean> list = GsonUtils.jsonToList(data == null ? "[]" : data.toJSONString(), DBMaterialBean.class);
                callback.onSuccess(list);
            }

            @Override
            public void onFailed(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Runs the same request as loadCommonlyUsedMaterials, as does loadMaterials below.
     */
    public void fetchCommonMaterials(Activity activity, ResultCallback<List<DBMaterialBean>> callback) {
        loadCommonlyUsedMaterials(activity, callback);
    }

    public void loadMaterials(Activity activity, ResultCallback<List<DBMaterialBean>> callback) {
        loadCommonlyUsedMaterials(activity, callback);
    }
}
