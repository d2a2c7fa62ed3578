/*
 * Converts between JSON text and objects through one shared Gson instance, which Gson allows to be
 * used from several threads.
 */
package com.dorravik.libs.utils;

import com.google.gson.Gson;

/**
 * JSON to and from objects, with Gson.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
