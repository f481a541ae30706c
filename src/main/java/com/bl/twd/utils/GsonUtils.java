package com.bl.twd.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 序列化工具。
 */
public class GsonUtils {

    private static final Gson gson = buildGson();

    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public static String beanToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 解析 JSON 对象；不是该对象的 JSON（例如一段普通文字）时为 null。
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 解析 JSON 数组，返回 ArrayList。
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        // Unlike jsonToBean, this does not catch JsonSyntaxException, so it reaches the caller.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }
}
