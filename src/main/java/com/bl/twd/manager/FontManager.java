/*
 * Fetches the subtitle font list through ConfigListRequest and hands the parsed list, or an error
 * message, to a ResultCallback. It downloads a chosen font file into CommonConfig.getFontPath()
 * through the shared Downloader and keeps the selection in SPUtils. The setters store null as an
 * empty string, so the name getters return "" rather than null before anything is chosen, and
 * every name getter reads the same stored font name.
 */
package com.bl.twd.manager;

import android.app.Activity;

import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 字幕字体：字体列表（1197，content "fontList"，回复 data{prefixUrl, record[]}）、下载字体文件，
 * 以及保存选中的字体（字体文件名、编码、名称）。
 */
public class FontManager {

    /**
     * Content key passed to ConfigListRequest to select the font list.
     */
    private static final String CONTENT = "fontList";

    private static final String KEY_SELECTED_FONT = "selected_font";
    private static final String KEY_FONT_CODE = "font_code";
    private static final String KEY_FONT_NAME = "font_name";

    private static volatile FontManager instance;

    private FontManager() {
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only parse failures reach onError with the exception's message; a request failure passes its
     * msg through unchanged.
     */
    public void requestFontList(Activity activity, final ResultCallback<BaseNetListBean<FontBean>> callback) {
        ConfigListRequest.request(activity, CONTENT, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                BaseNetListBean<FontBean> result;
                try {
                    result = new Gson().fromJson(response, new TypeToken<BaseNetListBean<FontBean>>() {
                    }.getType());
                } catch (Exception e) {
                    callback.onError(e.getMessage());
                    return;
                }
                // Called outside the try block, so an exception thrown inside the caller's
                // onSuccess is not turned into an onError call.
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Runs the same request as requestFontList.
     */
    public void fetchFonts(Activity activity, ResultCallback<BaseNetListBean<FontBean>> callback) {
        requestFontList(activity, callback);
    }

    /**
     * 把字体文件下载到字体目录，文件名取地址的最后一段。
     */
    public void downloadFont(String url, String code, DownloadCallbacks.DownloadResultCallback callback) {
        // The name is everything after the last '/', so "fonts/a.ttf" gives "a.ttf"; with no '/',
        // lastIndexOf is -1 and the whole url becomes the name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        Downloader.getInstance().download(url, CommonConfig.getFontPath(), name, callback);
    }

    public void setSelectedFont(String fontFileName) {
        // null is stored as "" so a later read never yields null.
        SPUtils.put(KEY_SELECTED_FONT, fontFileName == null ? "" : fontFileName);
    }

    public void setFontCode(String code) {
        SPUtils.put(KEY_FONT_CODE, code == null ? "" : code);
    }

    public void setFontName(String name) {
        SPUtils.put(KEY_FONT_NAME, name == null ? "" : name);
    }

    /**
     * 选中的字体名称，没选过时为空。
     */
    public String getFontName() {
        return SPUtils.get(KEY_FONT_NAME, "");
    }

    /**
     * This getter and the three below all return the stored font name from getFontName.
     */
    public String getDefaultFontName() {
        return getFontName();
    }

    public String getCurrentFont() {
        return getFontName();
    }

    public String getSubtitle() {
        return getFontName();
    }

    public String getSubtitleText() {
        return getFontName();
    }
}
