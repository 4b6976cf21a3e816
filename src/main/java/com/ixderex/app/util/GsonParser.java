/*
 * Turns JSON text into objects of a caller-given Type, either the whole document or one member of
 * its top-level object, and turns objects back into JSON, each call using a fresh Gson instance.
 * All three methods follow one failure rule: null input, or any exception while parsing or
 * writing, is logged through MyUtil.outLog and comes back to the caller as null, so callers check
 * for null instead of catching.
 */
package com.ixderex.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * TING APP
 * Gson解析工具
 * util.JsonParser is the dictation-result parser in this package, so Gson's JsonParser is named
 * in full below.
 */
public class GsonParser {

    /**
     * json转对象, 空或无法解析时返回null
     */
    public static Object gsonparser(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            MyUtil.outLog("gsonparser:" + e.toString());
            return null;
        }
    }

    /**
     * 取json顶层的key成员转对象, 如 "businesses"
     */
    public static Object gsonparser(String json, Type type, String key) {
        if (json == null) {
            return null;
        }
        try {
            // The root must be a JSON object, or getAsJsonObject throws and the method returns
            // null; a missing key gives a null element, which Gson turns into a null result rather
            // than an error.
            JsonElement element = com.google.gson.JsonParser.parseString(json)
                    .getAsJsonObject().get(key);
            return new Gson().fromJson(element, type);
        } catch (Exception e) {
            MyUtil.outLog("gsonparser:" + e.toString());
            return null;
        }
    }

    // 对象转json
    public static String gsonToJson(Object src, Type type) {
        if (src == null) {
            return null;
        }
        try {
            return new Gson().toJson(src, type);
        } catch (Exception e) {
            MyUtil.outLog("gsonToJson:" + e.toString());
            return null;
        }
    }
}
