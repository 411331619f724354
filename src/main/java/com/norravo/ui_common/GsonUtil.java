/*
 * Converts objects to JSON and back through one static Gson with default settings, so every caller
 * gets the same rules.
 */
package com.norravo.ui_common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to and from objects, with one shared Gson.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String gsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> gsonToList(String json, Class<T> cls) {
        // Builds the type List<cls> at run time, so Gson parses each element as cls instead of as
        // a generic map.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
