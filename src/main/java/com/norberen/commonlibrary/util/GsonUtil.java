/*
 * Wraps one shared Gson instance for three conversions: JSON to object, JSON array to list, and
 * object to JSON. Parse errors are logged and returned as null.
 */
package com.norberen.commonlibrary.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson helpers. A text that does not parse gives null.
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    public static <T> T gsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtil.e("gsonToBean: " + e.getMessage());
            return null;
        }
    }

    public static <T> ArrayList<T> gsonToList(String json, Class<T> cls) {
        try {
            ArrayList<T> list = new ArrayList<>();
            // The array is parsed first and each element is converted with cls, which keeps the
            // element type that a plain fromJson into a List would lose to erasure. getAsJsonArray
            // throws IllegalStateException when the top level is not an array, which is why that
            // exception is also caught.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.e("gsonToList: " + e.getMessage());
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
