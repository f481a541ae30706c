/*
 * Supplies option lists and remotely loaded catalogs to the rest of the app. Most getters build
 * fixed lists of TextBean entries, such as labels, ids, icons, aspect ratios and colours, for
 * menus and pickers. The rest send a JSON body through HttpClient.request with an endpoint code,
 * parse the reply with Gson into BaseNetBean or BaseNetListBean2 wrappers, and hand the data to a
 * ResultCallback, in some cases through post. Several menu lists and loaded results are kept in
 * fields of the one instance from getInstance, so later calls return the same objects without
 * rebuilding or refetching them. Material, material-type and example data come from
 * CopySampleManager instead of being built here.
 */
package com.bl.twd.manager;

import android.util.Log;

import com.bl.twd.BaseApplication;
import com.bl.twd.base.AppEventCallback;
import com.bl.twd.R;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.BaseNetListBean2;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.Example;
import com.bl.twd.network.bean.ExampleInfo;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.network.bean.HomeExampleResult;
import com.bl.twd.network.bean.MaterialTypeBean;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.bl.twd.network.bean.VideoVfxTypeBeans;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import logging.core.util.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AppEventCallback, which is where the unqualified post(...) calls come from, since
 * this class defines no post method of its own.
 */
public class DataManager implements AppEventCallback {
    public static String TAG = "DataManager";
    /**
     * Lazily created by getInstance; every cache field below lives on this one object.
     */
    private static DataManager instance;
    /**
     * Lazily filled menu caches. Each getter fills its list only while it is empty and then
     * returns the same mutable list, so a caller that edits it changes what later callers see, and
     * clearing it makes the next call refill it.
     */
    private List<TextBean> homeMenuList = new ArrayList<>();
    private List<TextBean> hotTopicList = new ArrayList<>();
    private List<TextBean> textPolishingList = new ArrayList<>();
    private List<TextBean> coverList = new ArrayList<>();
    private List<TextBean> videoAssistantList = new ArrayList<>();
    private List<TextBean> audioAssistantList = new ArrayList<>();
    private List<TextBean> aiToolsList = new ArrayList<>();
    private List<TextBean> characterList = new ArrayList<>();
    /**
     * Styles kept by loadPaintingStyles; replaced by reply data only when that data is non-null.
     */
    private List<PaintingStyleBean> paintingStyleList = new ArrayList<>();

    /**
     * Cache for getDefaultHomeExamples; package-private, unlike the other fields.
     */
    List<HomeExampleResult> homeExampleResults = new ArrayList<>();
    /**
     * Stays null until getResolutions first runs, then holds the two-entry list it builds.
     */
    private List<TextBean> aspectRatioList;
    private List<VideoTextExampleBean> videoTextExamples = new ArrayList<>();
    /**
     * Reply kept by getCopyWritingStyleScale; null means not loaded, so a reply with null data
     * makes the next call request again.
     */
    private AICopyWritingStyleScaleExample copyWritingStyleScale;
    /**
     * Reply kept by getVideoVfxTypes, with the same null-means-not-loaded rule.
     */
    private VideoVfxTypeBeans videoVfxTypes;

    /**
     * Reads from CopySampleManager on every call; nothing is cached here.
     */
    public List<DBMaterialBean> getDbMaterials() {
        return CopySampleManager.getInstance().getMaterials();
    }

    /**
     * Builds a new list of six format names on every call, so callers may change it freely.
     */
    public List<TextBean> getAudioFormats() {
        List<TextBean> result = new ArrayList<TextBean>();
        result.add(new TextBean("mp3"));
        result.add(new TextBean("aac"));
        result.add(new TextBean("mov"));
        result.add(new TextBean("flac"));
        result.add(new TextBean("m4a"));
        result.add(new TextBean("wma"));

        return result;
    }

    /**
     * Keeps beans whose getType() exactly equals materialType, case-sensitively; a null or empty
     * type skips filtering and returns what getDbMaterials returns. For example, with types A, B,
     * A and materialType "A", the result holds the first and third beans in their original order.
     */
    public List<DBMaterialBean> getMaterialsByType(String materialType) {
        List<DBMaterialBean> materials = getDbMaterials();
        if (StringUtil.isEmpty(materialType))
            return materials;
        List<DBMaterialBean> newList = new ArrayList<>();
        for (DBMaterialBean bean : materials) {
            if (bean.getType().equals(materialType)) {
                newList.add(bean);
            }
        }
        return newList;
    }


    /**
     * Private, so getInstance is the only way to obtain a DataManager and its caches are never
     * split across copies.
     */
    private DataManager() {
    }

    /**
     * Double-checked locking. The unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Three entries built new on each call. Each float equals width over height of its size
     * string: 720/1280 = 0.5625, 720/720 = 1 and 768/1024 = 0.75.
     */
    public List<TextBean> getAspectRatios() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 0.5625f, "720x1280"));
        list.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
        list.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 0.75f, "768x1024"));

        return list;
    }

    /**
     * Returns cached styles at once when present. Otherwise it posts appid and content to endpoint
     * 1197 and parses the reply as a BaseNetBean of a list. Calls made before the first reply
     * lands each send their own request.
     */
    public void loadPaintingStyles(ResultCallback<List<PaintingStyleBean>> callback) {
        if (paintingStyleList.isEmpty()) {

            Map<String, String> map = new HashMap<>();
            map.put("appid", "ycsp");
            map.put("content", "tuiWenImgStyle");
            String bodyJson = GsonUtils.beanToJson(map);
            HttpClient.request(BaseApplication.getInstance(), "1197", bodyJson, new ApiCallback() {
                @Override
                public void onFailed(String result) {
                    Log.e("ddd", "1018 onFailed result= " + result);
                    if (callback != null) {
                        callback.onError(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson can
                    // build the nested list of PaintingStyleBean.
                    Type type = new TypeToken<BaseNetBean<List<PaintingStyleBean>>>() {
                    }.getType();
                    BaseNetBean<List<PaintingStyleBean>> netBean = GsonUtils.buildGson().fromJson(result, type);
                    if (callback != null) {
                        // The cache is written only inside the callback check, so a call with a
                        // null callback leaves it empty and the next call fetches again. Null data
                        // leaves any earlier cache in place, but the callback still receives null.
                        if (netBean.getData() != null) {
                            paintingStyleList = netBean.getData();
                        }
                        callback.onSuccess(netBean.getData());
                    }
                }
            });

        } else {
            // On the cached path the callback runs synchronously, before loadPaintingStyles
            // returns.
            if (callback != null) {
                callback.onSuccess(paintingStyleList);
            }
        }
    }

    /**
     * Looks up a size string such as "1280x720" in getResolutions and returns the matching entry.
     * Null, empty or unknown input falls back to the first entry, the 9:16 one; for example
     * "720x720" is not in that two-entry list, so it also yields 9:16.
     */
    public TextBean findResolution(String resolution) {
        if (StringUtil.isEmpty(resolution)) {
            return getInstance().getResolutions().get(0);
        }
        List<TextBean> resolutions = getInstance().getResolutions();
        for (TextBean bean : resolutions) {
            // Calling equals on the argument, which is known to be non-null here, means an entry
            // with a null resolution field is simply passed over.
            if (resolution.equals(bean.resolution)) {
                return bean;
            }
        }
        return resolutions.get(0);
    }

    /**
     * Builds the list once and returns that same object afterwards; if a caller empties it, the
     * next call rebuilds it.
     */
    public List<TextBean> getResolutions() {
        if (aspectRatioList != null && !aspectRatioList.isEmpty()) {
            return aspectRatioList;
        }
        aspectRatioList = new ArrayList<>();
        aspectRatioList.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 0.5625f, "720x1280"));
        // 1.77777777 approximates 1280/720, following the same width-over-height rule as 0.5625 =
        // 720/1280.
        aspectRatioList.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 1.77777777f, "1280x720"));
        return aspectRatioList;
    }


    /**
     * Creation menu entries: title, subtitle, an int code and an icon. The codes are not in list
     * order (0, 5, 1, 2, 7, 8), so an entry's index and its code differ.
     */
    public List<TextBean> getCreationMenus() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("图文成片", "图片快速生成视频", 0, R.mipmap.ic_vip_menu_1));
        list.add(new TextBean("小说漫画推文", "小说一键转视频", 5, R.mipmap.ic_vip_menu_4));

        list.add(new TextBean("视频生成", "高品质视频生成", 1, R.mipmap.ic_vip_menu_2));
        list.add(new TextBean("图片生成", "AI智能创意绘画", 2, R.mipmap.ic_vip_menu_3));
        list.add(new TextBean("视频导出", "便捷下载分享", 7, R.mipmap.ic_vip_menu_5));
        list.add(new TextBean("推文工具", "推文视频创作利器", 8, R.mipmap.ic_vip_menu_6));


        return list;
    }

    /**
     * Six script categories with ids 1 to 6 matching their icon suffixes; a new list on each call.
     */
    public List<TextBean> getScriptCategories() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "影视解说", R.mipmap.icon_ai_script1));
        list.add(new TextBean(2, "情感语录", R.mipmap.icon_ai_script2));
        list.add(new TextBean(3, "励志鸡汤", R.mipmap.icon_ai_script3));
        list.add(new TextBean(4, "带货文案", R.mipmap.icon_ai_script4));
        list.add(new TextBean(5, "讲解文案", R.mipmap.icon_ai_script5));
        list.add(new TextBean(6, "恋爱指导", R.mipmap.icon_ai_script6));
        return list;
    }

    // 获取示例列表
    public void getHomeExamplesByCategory(String catId, ResultCallback<List<HomeExampleResult>> callback) {
        // Sends type v2 and the given cat_id to endpoint 1184 on every call, with no caching. The
        // reply is parsed as BaseNetListBean2 and its data is delivered through post rather than
        // by calling the callback here.
        Map<String, String> map = new HashMap<>();
        map.put("type", "v2");
        map.put("cat_id", catId);
        String bodyJson = GsonUtils.beanToJson(map);
        HttpClient.request(BaseApplication.getInstance(), "1184", bodyJson, new ApiCallback() {
            @Override
            public void onFailed(String result) {
                if (callback != null) {
                    callback.onError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                // With a null callback the reply is not even parsed.
                if (callback != null) {
                    // Logs only the reply length, not its content.
                    AppLogger.log("result.length()::" + result.length());
                    Type type = new TypeToken<BaseNetListBean2<HomeExampleResult>>() {
                    }.getType();
                    BaseNetListBean2<HomeExampleResult> netBean2 = GsonUtils.buildGson().fromJson(result, type);
                    // Each callback gets the list of its own reply, even when another lands first.
                    List<HomeExampleResult> results = netBean2.getData();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(results);
                        }
                    });
                }
            }
        });
    }

    // 获取封面模板
    public List<TextBean> getCoverTemplates() {

        // Puts the single cover entry into the shared coverList on first use and returns that same
        // list afterwards.
        if (coverList.isEmpty()) {
            coverList.add(new TextBean(1, "三联封面", R.mipmap.ic_tools_slfm));
        }
        return coverList;
    }

    /**
     * Two edit modes whose name and second text are the same string.
     */
    public List<TextBean> getEditModes() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "加装饰", "加装饰"));
        list.add(new TextBean(2, "加文字", "加文字"));
        return list;
    }

    // 系统视频文字风格
    public void getVideoTextExamples(String category, final ResultCallback<List<VideoTextExampleBean>> callback) {
        // Requests the text styles of one category from endpoint 1187, uncached. Only onSuccess is
        // overridden, so nothing here calls callback.onError when the request fails.
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", category);
        String bodyJson = GsonUtils.beanToJson(map);
        HttpClient.request(BaseApplication.getInstance(), "1187", bodyJson, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<BaseNetListBean2<VideoTextExampleBean>>() {
                }.getType();
                BaseNetListBean2<VideoTextExampleBean> netBean2 = GsonUtils.buildGson().fromJson(result, type);
                // Parsing happens before the null check, so a reply is parsed even when no
                // callback was given.
                if (callback != null) {
                    callback.onSuccess(netBean2.getData());
                }
            }
        });
    }


    /**
     * Layout option ids skip 2: they are 1, 3 and 4.
     */
    public List<TextBean> getLayoutOptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "颜色"));
        list.add(new TextBean(3, "排列"));
        list.add(new TextBean(4, "边距"));
        return list;
    }

    /**
     * Each storyboard row calls getPersonaDescriptions itself, so the five rows hold five separate
     * persona lists rather than one shared list.
     */
    public List<TextBean> getStoryboardExamples() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "画面", "台词", "提示词", getPersonaDescriptions()));
        list.add(new TextBean(2, "画面", "我用五年的时间", "傅思安", getPersonaDescriptions()));
        list.add(new TextBean(3, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子", "傅思安，婚姻问题", getPersonaDescriptions()));
        list.add(new TextBean(4, "画面", "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。", "傅思安，婚姻问题，情感纠葛", getPersonaDescriptions()));
        list.add(new TextBean(5, "画面", "台词", "提示词", getPersonaDescriptions()));
        return list;
    }

    // 素材分类列表
    public List<MaterialTypeBean> getMaterialTypes() {
        // Delegates to CopySampleManager with no filtering or caching here.
        return CopySampleManager.getInstance().getMaterialTypes();
    }

    /**
     * 获取示例列表
     */
    @Deprecated
    public void getDefaultHomeExamples(ResultCallback<List<HomeExampleResult>> callback) {
        // Requests category 8 from endpoint 1184 only while the cache is empty, and afterwards
        // answers from homeExampleResults. The network path delivers through post, while the
        // cached path calls the callback directly and synchronously. With no onFailed override, a
        // failed request reaches no callback here.
        if (homeExampleResults.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "v2");
            map.put("cat_id", "8");
            String bodyJson = GsonUtils.beanToJson(map);
            HttpClient.request(BaseApplication.getInstance(), "1184", bodyJson, new ApiCallback() {
                @Override
                public void onSuccess(String result) {
                    AppLogger.log("result.length()::" + result.length());
                    Type type = new TypeToken<BaseNetListBean2<HomeExampleResult>>() {
                    }.getType();
                    BaseNetListBean2<HomeExampleResult> netBean2 = GsonUtils.buildGson().fromJson(result, type);
                    // The cache is written before the callback check, so it fills even when no
                    // callback was given.
                    homeExampleResults = netBean2.getData();

                    if (callback != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(homeExampleResults);
                            }
                        });
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(homeExampleResults);
            }
        }
    }

    /**
     * Eight video tools with ids 0 to 7, added only while the shared list is empty.
     */
    public List<TextBean> getVideoAssistantTools() {
        if (videoAssistantList.isEmpty()) {
            videoAssistantList.add(new TextBean(0, "视频去字幕", R.mipmap.ic_video_assistant_qzm));
            videoAssistantList.add(new TextBean(1, "视频裁剪", R.mipmap.ic_video_assistant_00));
            videoAssistantList.add(new TextBean(2, "视频拼接", R.mipmap.ic_video_assistant_01));
            videoAssistantList.add(new TextBean(3, "视频去音频", R.mipmap.ic_video_assistant_02));
            videoAssistantList.add(new TextBean(4, "视频变速", R.mipmap.ic_video_assistant_03));
            videoAssistantList.add(new TextBean(5, "视频剪辑", R.mipmap.ic_video_assistant_04));
            videoAssistantList.add(new TextBean(6, "视频格式转换", R.mipmap.ic_video_assistant_05));
            videoAssistantList.add(new TextBean(7, "视频背景", R.mipmap.ic_video_assistant_06));
        }

        return videoAssistantList;
    }

    /**
     * Six copywriting categories with ids 0 to 5 matching their icon suffixes; a new list on each
     * call.
     */
    public List<TextBean> getCopyWritingCategories() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(0, "情感关系", R.mipmap.ic_ai_copy_writing_00));
        list.add(new TextBean(1, "电影解说", R.mipmap.ic_ai_copy_writing_01));
        list.add(new TextBean(2, "恋爱指南", R.mipmap.ic_ai_copy_writing_02));
        list.add(new TextBean(3, "带货文案", R.mipmap.ic_ai_copy_writing_03));
        list.add(new TextBean(4, "社会热点", R.mipmap.ic_ai_copy_writing_04));
        list.add(new TextBean(5, "生活小记", R.mipmap.ic_ai_copy_writing_05));
        return list;
    }

    /**
     * Places the bundled preview image at saveImagePath + "/0.jpg". It deletes any old file there
     * first, copies the resource in, and returns that one path in a new list; for a save path of
     * /a/b the result is [/a/b/0.jpg].
     */
    public List<String> copyPreviewImage(DBWorkInfo workInfo) {
        String desPath = workInfo.getSaveImagePath() + "/0.jpg";
        FileUtil.delFile(desPath);
        FileUtil.copyResourceToPath(BaseApplication.getInstance(), R.mipmap.bg_preview, desPath);
        List<String> list = new ArrayList<>();
        list.add(desPath);
        return list;
    }

    /**
     * Export formats with ids 1 to 5, built new on each call.
     */
    public List<TextBean> getVideoFormats() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "MP4"));
        list.add(new TextBean(2, "AVI"));
        list.add(new TextBean(3, "FLV"));
        list.add(new TextBean(4, "MOV"));
        list.add(new TextBean(5, "MPEG"));
        return list;
    }


    /**
     * Five sample paragraphs with ids 1 to 5, each with an empty second text.
     */
    public List<TextBean> getCopyWritingSamples() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(1,
                "我用五年的时间，从傅思安的女朋友变成了他的妻子，可是他不爱我。",
                ""));
        list.add(new TextBean(2,
                "我心存侥幸，以为自己总能感动他，却没料到，他的变心比真心来得更快。公开、明目张胆的偏心……我没能拥有的一切，都被傅思安给了那个女孩，他甚至允许，那个女孩在所有人面前欺辱我。但他不知道，攻略失败的我，就快死了。",
                ""));
        list.add(new TextBean(3,
                "傅思安像往常一样没有回来，我躺在床上，睁着眼，看着黑漆漆的夜像雾一样笼罩着这座华丽但空荡的别墅。五年了，我还是没能让他爱上我。",
                ""));
        list.add(new TextBean(4,
                "一股剧烈的疼痛笼罩了我，我捂住嘴角，腥甜的液体从我的手指缝里渗了出来。",
                ""));
        list.add(new TextBean(5,
                "我没有多余的时间了，如果这个月我还不能攻略下傅思安，我就会被系统制裁，得胃癌死去。然而，手机那边迟迟不回的消息，许久没有动过的枕头，所有的所有都在提醒我，我好像注定要失败了。",
                ""));
        return list;
    }

    /**
     * Posts an empty JSON object to endpoint 1198 on every call and hands the parsed list to the
     * callback. getHomeExamples uses this as its first step.
     */
    public void getHomeExampleBeans(ResultCallback<List<HomeExampleBean>> callback) {
        Map<String, String> map = new HashMap<>();
        String bodyJson = GsonUtils.beanToJson(map);
        HttpClient.request(BaseApplication.getInstance(), "1198", bodyJson, new ApiCallback() {
            @Override
            public void onFailed(String result) {
                if (callback != null) {
                    callback.onError(result);
                }
            }

            @Override
            public void onSuccess(String result) {
                // With no callback the reply is not parsed.
                if (callback != null) {
                    Type type = new TypeToken<BaseNetBean<List<HomeExampleBean>>>() {
                    }.getType();
                    BaseNetBean<List<HomeExampleBean>> netBean = GsonUtils.buildGson().fromJson(result, type);
                    callback.onSuccess(netBean.getData());
                }
            }
        });
    }

    /**
     * Cached after the first reply. The request sends content twToImgStyle to endpoint 1197, the
     * code loadPaintingStyles and getVideoVfxTypes also use with other content values. With no
     * onFailed override, failures reach no callback here.
     */
    public void getCopyWritingStyleScale(ResultCallback<AICopyWritingStyleScaleExample> callback) {
        if (copyWritingStyleScale == null) {
            Map<String, String> map = new HashMap<>();
            map.put("content", "twToImgStyle");
            HttpClient.request(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(map), new ApiCallback() {

                @Override
                public void onSuccess(String result) {
                    Type type = new TypeToken<BaseNetBean<AICopyWritingStyleScaleExample>>() {
                    }.getType();
                    BaseNetBean<AICopyWritingStyleScaleExample> netBean = GsonUtils.buildGson().fromJson(result, type);
                    // Stored even when no callback is given; a null data field keeps the cache
                    // null, so the next call asks again.
                    copyWritingStyleScale = netBean.getData();
                    if (callback != null) {
                        callback.onSuccess(copyWritingStyleScale);
                    }
                }
            });
        } else {
            // The cached path answers synchronously, before this method returns.
            if (callback != null) {
                callback.onSuccess(copyWritingStyleScale);
            }
        }

    }

    /**
     * Ten preset entries with ids 1 to 10 that share one name and description, filled once into
     * the shared characterList.
     */
    public List<TextBean> getCharacterPresets() {
        if (characterList.isEmpty()) {
            characterList.add(new TextBean(1, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(2, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(3, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(4, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(5, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(6, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(7, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(8, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(9, "艾琪", "四川女生，泼辣热情"));
            characterList.add(new TextBean(10, "艾琪", "四川女生，泼辣热情"));
        }
        return characterList;
    }

    /**
     * Three material sources built new on each call; the boolean is true only for the first.
     */
    public List<TextBean> getMaterialSources() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("视频素材", 1, true));
        list.add(new TextBean("相册视频", 2, false));
        list.add(new TextBean("相册图片", 3, false));
        return list;
    }

    /**
     * Two audio tools with ids 0 and 1, filled once into the shared list.
     */
    public List<TextBean> getAudioAssistantTools() {
        if (audioAssistantList.isEmpty()) {
            audioAssistantList.add(new TextBean(0, "音频提取", R.mipmap.ic_audio_assistant_00));
            audioAssistantList.add(new TextBean(1, "音频格式转换", R.mipmap.ic_audio_assistant_01));
        }
        return audioAssistantList;
    }

    /**
     * Audience ids run from 1 to 5. The last entry uses -999, the same id getEmotionStyles gives
     * its last entry.
     */
    public List<TextBean> getAudienceTypes() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "上班族", ""));
        list.add(new TextBean(2, "大众", ""));
        list.add(new TextBean(3, "宝妈", ""));
        list.add(new TextBean(4, "贵妇", ""));
        list.add(new TextBean(5, "学生", ""));
        list.add(new TextBean(-999, "其他群体", ""));
        return list;
    }

    /**
     * Each duration choice pairs a length label with a word-count label; id 1 uses the same text
     * for both.
     */
    public List<TextBean> getDurationOptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "不限", "不限"));
        list.add(new TextBean(2, "1分钟左右", "300字左右"));
        list.add(new TextBean(3, "2分钟左右", "600字左右"));
        list.add(new TextBean(4, "3分钟以上", "900字以上"));
        return list;
    }

    // 首页菜单
    public List<TextBean> getHomeMenus() {
        // Four home menu entries with ids 0 to 3, added only while the shared list is empty.
        if (homeMenuList.isEmpty()) {
            homeMenuList.add(new TextBean(0, "素材混剪", R.mipmap.ic_home_menu_0));
            homeMenuList.add(new TextBean(1, "图文成片", R.mipmap.ic_home_menu_1));
            homeMenuList.add(new TextBean(2, "AI绘画", R.mipmap.ic_home_menu_2));
            homeMenuList.add(new TextBean(3, "文案提取", R.mipmap.ic_home_menu_3));
        }
        return homeMenuList;
    }

    public List<TextBean> getHotTopics() {
        // Nine hot topics with ids 0 to 8 matching icon suffixes 00 to 08, filled once.
        if (hotTopicList.isEmpty()) {
            hotTopicList.add(new TextBean(0, "都市恋曲", R.mipmap.ic_home_hot_00));
            hotTopicList.add(new TextBean(1, "古风宫斗", R.mipmap.ic_home_hot_01));
            hotTopicList.add(new TextBean(2, "霸总甜宠", R.mipmap.ic_home_hot_02));
            hotTopicList.add(new TextBean(3, "乡野逸闻", R.mipmap.ic_home_hot_03));
            hotTopicList.add(new TextBean(4, "烧脑谜局", R.mipmap.ic_home_hot_04));
            hotTopicList.add(new TextBean(5, "恐怖惊悚", R.mipmap.ic_home_hot_05));
            hotTopicList.add(new TextBean(6, "童趣绘本", R.mipmap.ic_home_hot_06));
            hotTopicList.add(new TextBean(7, "知识百科", R.mipmap.ic_home_hot_07));
            hotTopicList.add(new TextBean(8, "名胜古迹", R.mipmap.ic_home_hot_08));
        }

        return hotTopicList;
    }

    /**
     * Eleven entries with empty names. Ids -1 and 1 both use bg_setting_1, and ids 2 to 10 match
     * their resource suffix.
     */
    public List<TextBean> getBackgroundSettings() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(-1, "", R.mipmap.bg_setting_1));
        list.add(new TextBean(1, "", R.mipmap.bg_setting_1));
        list.add(new TextBean(2, "", R.mipmap.bg_setting_2));
        list.add(new TextBean(3, "", R.mipmap.bg_setting_3));
        list.add(new TextBean(4, "", R.mipmap.bg_setting_4));
        list.add(new TextBean(5, "", R.mipmap.bg_setting_5));
        list.add(new TextBean(6, "", R.mipmap.bg_setting_6));
        list.add(new TextBean(7, "", R.mipmap.bg_setting_7));
        list.add(new TextBean(8, "", R.mipmap.bg_setting_8));
        list.add(new TextBean(9, "", R.mipmap.bg_setting_9));
        list.add(new TextBean(10, "", R.mipmap.bg_setting_10));
        return list;
    }

    /**
     * Four text polishing tools with ids 0 to 3, filled once into the shared list.
     */
    public List<TextBean> getTextPolishingTools() {
        if (textPolishingList.isEmpty()) {
            textPolishingList.add(new TextBean(0, "AI伪原创", R.mipmap.ic_text_polishing_00));
            textPolishingList.add(new TextBean(1, "AI润色", R.mipmap.ic_text_polishing_01));
            textPolishingList.add(new TextBean(2, "AI扩写", R.mipmap.ic_text_polishing_02));
            textPolishingList.add(new TextBean(3, "AI缩写", R.mipmap.ic_text_polishing_03));
        }

        return textPolishingList;
    }

    /**
     * Covers every ratio from getAspectRatios and getResolutions, led by a custom entry with ratio
     * -1 and size "*x*". The ratios again equal width over height, for example 1024/768 ≈
     * 1.33333333. The list order (0, 1, 4, 2, 3, 5) differs from the id order.
     */
    public List<TextBean> getVideoRatios() {
        List<TextBean> list = new ArrayList<>();

        list.add(new TextBean(0, "自定义", R.mipmap.shape_video_radio, -1f, "*x*"));
        list.add(new TextBean(1, "9:16", R.drawable.shape_video_radio1, 0.5625f, "720x1280"));
        list.add(new TextBean(4, "16:9", R.drawable.shape_video_radio2, 1.77777777f, "1280x720"));
        list.add(new TextBean(2, "1:1", R.drawable.shape_video_radio3, 1f, "720x720"));
        list.add(new TextBean(3, "3:4", R.drawable.shape_video_radio4, 0.75f, "768x1024"));
        list.add(new TextBean(5, "4:3", R.drawable.shape_video_radio5, 1.33333333f, "1024x768"));

        return list;
    }

    /**
     * Four source options with ids 1 to 4; only the last starts selected.
     */
    public List<TextBean> getMaterialSourceOptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "使用相册图片", "选择相册中图片，支持多选", R.mipmap.icon_album_photo));
        list.add(new TextBean(2, "使用相册视频", "选择相册中视频，仅单选", R.mipmap.icon_album_video));

        list.add(new TextBean(3, "使用素材库视频", "选择素材库中视频，仅单选", R.mipmap.icon_floder2));


        // Unlike the other three entries, the last one is marked selected and given an empty
        // nested TextBean in mTextBean.
        TextBean textBean = new TextBean(4, "智能绘制素材", "系统自动根据文案生成画面", R.mipmap.icon_ai_camera2);
        textBean.selected = true;
        textBean.mTextBean = new TextBean();
        list.add(textBean);
        return list;
    }

    /**
     * The same last three entries as getMaterialSources, preceded by an AI painting entry with
     * code 0; the boolean is true for the first two.
     */
    public List<TextBean> getPaintingSources() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("AI绘画", 0, true));
        list.add(new TextBean("视频素材", 1, true));
        list.add(new TextBean("相册视频", 2, false));
        list.add(new TextBean("相册图片", 3, false));
        return list;
    }

    /**
     * Sixteen novel cover styles with consecutive ids 11329 to 11344, each id repeated in its icon
     * name. The second drawable is one of a few stroke shapes reused across entries.
     */
    public List<TextBean> getNovelCoverStyles() {
        List<TextBean> enhancedStyles = new ArrayList<>();
        enhancedStyles.add(new TextBean(11329, "民间故事", R.mipmap.ic_ai_11329,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        enhancedStyles.add(new TextBean(11330, "都市传奇", R.mipmap.ic_ai_11330,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        enhancedStyles.add(new TextBean(11331, "江湖武侠", R.mipmap.ic_ai_11331,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        enhancedStyles.add(new TextBean(11332, "仙侠玄幻", R.mipmap.ic_ai_11332,
                R.drawable.stoke_ai_copy_cc2bdec_cf6f8ff_r10));
        enhancedStyles.add(new TextBean(11333, "霸道总裁", R.mipmap.ic_ai_11333,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        enhancedStyles.add(new TextBean(11334, "浪漫纯爱", R.mipmap.ic_ai_11334,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        enhancedStyles.add(new TextBean(11335, "宫斗撕逼", R.mipmap.ic_ai_11335,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        enhancedStyles.add(new TextBean(11336, "穿越重生", R.mipmap.ic_ai_11336,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));

        enhancedStyles.add(new TextBean(11337, "惊悚恐怖", R.mipmap.ic_ai_11337,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        enhancedStyles.add(new TextBean(11338, "推理悬疑", R.mipmap.ic_ai_11338,
                R.drawable.stoke_ai_copy_cbcc4e2_cf6f8ff_r10));
        enhancedStyles.add(new TextBean(11339, "科幻未来", R.mipmap.ic_ai_11339,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        enhancedStyles.add(new TextBean(11340, "古风历史", R.mipmap.ic_ai_11340,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        enhancedStyles.add(new TextBean(11341, "知识教育", R.mipmap.ic_ai_11341,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6fbff_r10));
        enhancedStyles.add(new TextBean(11342, "历史人文", R.mipmap.ic_ai_11342,
                R.drawable.stoke_ai_copy_cb7d1e6_cf6f8ff_r10));
        enhancedStyles.add(new TextBean(11343, "儿童故事", R.mipmap.ic_ai_11343,
                R.drawable.stoke_ai_copy_ce9bec3_cfff6f7_r10));
        enhancedStyles.add(new TextBean(11344, "风景名胜", R.mipmap.ic_ai_11344,
                R.drawable.stoke_ai_copy_cc2bdec_cf7f6ff_r10));
        return enhancedStyles;
    }

    /**
     * Four AI tool entries with ids 0 to 3, filled once into the shared list.
     */
    public List<TextBean> getAiToolMenus() {
        if (aiToolsList.isEmpty()) {
            aiToolsList.add(new TextBean(0, "AI文案", R.mipmap.ic_ai_tools_00));
            aiToolsList.add(new TextBean(1, "文案提取", R.mipmap.ic_ai_tools_01));
            aiToolsList.add(new TextBean(2, "去水印", R.mipmap.ic_ai_tools_02));
            aiToolsList.add(new TextBean(3, "敏感词检测", R.mipmap.ic_ai_tools_03));
        }
        return aiToolsList;
    }

    /**
     * Four persona entries with ids 1 to 4, numbered names and one shared description; built new
     * on every call.
     */
    public List<TextBean> getPersonaDescriptions() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "傅思安1", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        list.add(new TextBean(2, "傅思安2", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        list.add(new TextBean(3, "傅思安3", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        list.add(new TextBean(4, "傅思安4", "一位年轻的男人，中等身材，短发黑色，带着眼镜，穿着白色衬衫和蓝色牛仔裤"));
        return list;
    }

    /**
     * Scans CopySampleManager's example infos in order and returns the data of the first whose id
     * equals the argument, so later duplicates are never reached. It returns a new empty list when
     * none matches.
     */
    public List<Example> getExamplesById(int id) {
        List<ExampleInfo> exampleInfos = CopySampleManager.getInstance().getExampleInfos();
        for (ExampleInfo info : exampleInfos) {
            if (info.getId() == id) {
                return info.getData();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Follows the same cache-or-request flow as getCopyWritingStyleScale with content
     * videoVfxType, but this one also forwards failures to callback.onError.
     */
    public void getVideoVfxTypes(ResultCallback<VideoVfxTypeBeans> callback) {
        if (videoVfxTypes == null) {
            Map<String, String> map = new HashMap<>();
            map.put("content", "videoVfxType");
            HttpClient.request(BaseApplication.getInstance(), "1197", GsonUtils.beanToJson(map), new ApiCallback() {

                @Override
                public void onFailed(String result) {
                    if (callback != null) {
                        callback.onError(result);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    Type type = new TypeToken<BaseNetBean<VideoVfxTypeBeans>>() {
                    }.getType();
                    BaseNetBean<VideoVfxTypeBeans> netBean = GsonUtils.buildGson().fromJson(result, type);
                    // Stored before the callback check; a null data field keeps the field null, so
                    // the next call requests again.
                    videoVfxTypes = netBean.getData();
                    if (callback != null) {
                        callback.onSuccess(videoVfxTypes);
                    }
                }
            });
        } else {
            // The cached path answers synchronously, before this method returns.
            if (callback != null) {
                callback.onSuccess(videoVfxTypes);
            }
        }

    }

    /**
     * Returns 120 colour strings in ten groups of twelve, the first group running from #ffffff to
     * #000000; the list is built new on each call.
     */
    public List<TextBean> getColorPalette() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean("#ffffff"));
        list.add(new TextBean("#EBEBEB"));
        list.add(new TextBean("#D6D6D6"));
        list.add(new TextBean("#C2C2C2"));
        list.add(new TextBean("#ADADAD"));
        list.add(new TextBean("#989898"));
        list.add(new TextBean("#858585"));
        list.add(new TextBean("#5C5C5C"));
        list.add(new TextBean("#474747"));
        list.add(new TextBean("#3D3D3D"));
        list.add(new TextBean("#333333"));
        list.add(new TextBean("#000000"));

        list.add(new TextBean("#153649"));
        list.add(new TextBean("#081C4F"));
        list.add(new TextBean("#160A4A"));
        list.add(new TextBean("#290837"));
        list.add(new TextBean("#34091A"));
        list.add(new TextBean("#541108"));
        list.add(new TextBean("#532108"));
        list.add(new TextBean("#52350D"));
        list.add(new TextBean("#533E0F"));
        list.add(new TextBean("#646019"));
        list.add(new TextBean("#505618"));
        list.add(new TextBean("#2B3D17"));

        list.add(new TextBean("#1E4B60"));
        list.add(new TextBean("#122E77"));
        list.add(new TextBean("#160A4A"));
        list.add(new TextBean("#3B1351"));
        list.add(new TextBean("#4D1629"));
        list.add(new TextBean("#771E0C"));
        list.add(new TextBean("#6E2E0E"));
        list.add(new TextBean("#724C1D"));
        list.add(new TextBean("#725919"));
        list.add(new TextBean("#8A8529"));
        list.add(new TextBean("#717626"));
        list.add(new TextBean("#3E5624"));

        list.add(new TextBean("#2F6C8B"));
        list.add(new TextBean("#1941A3"));
        list.add(new TextBean("#270B72"));
        list.add(new TextBean("#591D75"));
        list.add(new TextBean("#6C223D"));
        list.add(new TextBean("#A62C15"));
        list.add(new TextBean("#9F431A"));
        list.add(new TextBean("#A06B25"));
        list.add(new TextBean("#9E7B27"));
        list.add(new TextBean("#C0BD3C"));
        list.add(new TextBean("#9AA338"));
        list.add(new TextBean("#597A33"));

        list.add(new TextBean("#3E89B0"));
        list.add(new TextBean("#2351CB"));
        list.add(new TextBean("#331B8B"));
        list.add(new TextBean("#702896"));
        list.add(new TextBean("#8A2F4E"));
        list.add(new TextBean("#CF3920"));
        list.add(new TextBean("#C95A25"));
        list.add(new TextBean("#C6842E"));
        list.add(new TextBean("#C99E35"));
        list.add(new TextBean("#F2EC4E"));
        list.add(new TextBean("#C2CE46"));
        list.add(new TextBean("#749A45"));

        list.add(new TextBean("#489BD1"));
        list.add(new TextBean("#295FF3"));
        list.add(new TextBean("#4824AC"));
        list.add(new TextBean("#8635AF"));
        list.add(new TextBean("#AC3A5C"));
        list.add(new TextBean("#EB512F"));
        list.add(new TextBean("#ED7330"));
        list.add(new TextBean("#F0AD3C"));
        list.add(new TextBean("#F4C946"));
        list.add(new TextBean("#FDFB68"));
        list.add(new TextBean("#DCEB5E"));
        list.add(new TextBean("#86BA55"));

        list.add(new TextBean("#5AC4F4"));
        list.add(new TextBean("#5084F4"));
        list.add(new TextBean("#5833E2"));
        list.add(new TextBean("#AB44E8"));
        list.add(new TextBean("#D54A7B"));
        list.add(new TextBean("#EB6A57"));
        list.add(new TextBean("#EE8D58"));
        list.add(new TextBean("#F2B857"));
        list.add(new TextBean("#F5CB5B"));
        list.add(new TextBean("#FDF77F"));
        list.add(new TextBean("#E5EC78"));
        list.add(new TextBean("#A3D16F"));

        list.add(new TextBean("#78D2F5"));
        list.add(new TextBean("#7FA3F9"));
        list.add(new TextBean("#7E4FF3"));
        list.add(new TextBean("#C35FF3"));
        list.add(new TextBean("#DE789D"));
        list.add(new TextBean("#EE9088"));
        list.add(new TextBean("#F2A885"));
        list.add(new TextBean("#F8C985"));
        list.add(new TextBean("#F9DA87"));
        list.add(new TextBean("#FEFA9F"));
        list.add(new TextBean("#ECF09C"));
        list.add(new TextBean("#B6DA90"));

        list.add(new TextBean("#A3DFF9"));
        list.add(new TextBean("#ADC4FA"));
        list.add(new TextBean("#AC8DF4"));
        list.add(new TextBean("#D593F7"));
        list.add(new TextBean("#E8A7BF"));
        list.add(new TextBean("#F4B8B0"));
        list.add(new TextBean("#F5C7B0"));
        list.add(new TextBean("#F8DBAF"));
        list.add(new TextBean("#F8E3AE"));
        list.add(new TextBean("#FEFCC1"));
        list.add(new TextBean("#F1F4BD"));
        list.add(new TextBean("#D2E8BA"));

        list.add(new TextBean("#D2EDFE"));
        list.add(new TextBean("#D5E0FC"));
        list.add(new TextBean("#D5C7FA"));
        list.add(new TextBean("#EBCBFC"));
        list.add(new TextBean("#F3D5DF"));
        list.add(new TextBean("#F9DCD8"));
        list.add(new TextBean("#FAE4D7"));
        list.add(new TextBean("#FBECD5"));
        list.add(new TextBean("#FCF2D7"));
        list.add(new TextBean("#FCFDDE"));
        list.add(new TextBean("#F5F8DB"));
        list.add(new TextBean("#DFEDD6"));

        return list;
    }

    /**
     * Seven emotion styles; the last uses -999, like the last audience type.
     */
    public List<TextBean> getEmotionStyles() {
        List<TextBean> list = new ArrayList<>();
        list.add(new TextBean(1, "幽默"));
        list.add(new TextBean(2, "惊悚"));
        list.add(new TextBean(3, "写实"));
        list.add(new TextBean(4, "离奇"));
        list.add(new TextBean(5, "激情"));
        list.add(new TextBean(6, "平实"));
        list.add(new TextBean(-999, "自定义"));
        return list;
    }

    /**
     * Chains two requests. getHomeExampleBeans supplies the categories, the first category's id
     * becomes the cat_id for getHomeExamplesByCategory, and the callback receives the list of each
     * result whose cat_id equals that id. Errors from either step reach callback.onError.
     */
    public void getHomeExamples(ResultCallback<List<HomeExampleBean>> callback) {
        getHomeExampleBeans(new ResultCallback<List<HomeExampleBean>>() {
            @Override
            public void onSuccess(List<HomeExampleBean> result) {
                // Expects at least one category; get(0) on an empty list throws
                // IndexOutOfBoundsException.
                String id = result.get(0).getId();
                getHomeExamplesByCategory(id, new ResultCallback<List<HomeExampleResult>>() {
                    @Override
                    public void onSuccess(List<HomeExampleResult> list) {
                        // The callback runs once per matching result, so it may run several times
                        // or not at all.
                        for (HomeExampleResult e : list) {
                            if (id.equals(e.getCat_id())) {
                                // The raw ResultCallback cast means the compiler does not check
                                // e.getList() against List<HomeExampleBean>.
                                if (callback != null) {
                                    ((ResultCallback) callback).onSuccess(e.getList());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String result) {
                        if (callback != null) {
                            callback.onError(result);
                        }
                    }
                });
            }

            @Override
            public void onError(String result) {
                if (callback != null) {
                    callback.onError(result);
                }
            }
        });

    }

    /**
     * Returns a new empty list on each call, so callers never share it.
     */
    public List<TextBean> createEmptyList() {
        return new ArrayList<>();
    }
}
