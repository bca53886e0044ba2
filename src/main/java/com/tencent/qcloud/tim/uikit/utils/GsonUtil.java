/*
 * Wraps one shared Gson instance to read a single field, to map JSON to and from objects, and to
 * turn a JSON array into a list. The reading methods never throw: a failure becomes "", null or
 * the elements parsed so far.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json 解析工具
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    /**
     * 取 json 中某个字段的文本：字段不存在或为 null 时返回 ""，
     * 基本类型按原样（"0" 不会变成 "0.0"），对象与数组返回 json 文本
     */
    public static String getFieldValue(String json, String key) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                // A top-level array or primitive has no fields, so it yields "" just like a
                // missing key.
                return "";
            }
            JsonElement value = element.getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            if (value.isJsonPrimitive()) {
                return value.getAsString();
            }
            // For example, {"a":{"b":1}} with key "a" gives the text {"b":1}.
            return value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String parseBeanToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                // An element that fails to convert stops the loop and leaves the elements already
                // added in the list, while input that is not an array gives an empty list.
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String parseListToJson(List<?> list) {
        return gson.toJson(list);
    }
}
