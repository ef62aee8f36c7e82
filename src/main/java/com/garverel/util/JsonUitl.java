/*
 * Wraps one shared Gson instance that turns JSON text into objects or typed lists, and objects
 * back into JSON.
 */
package com.garverel.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonUitl {
    private static Gson gson = new Gson();

    public static Object stringToObject(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> stringToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds ArrayList<cls> at run time, so Gson fills the list
        // with cls items rather than generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }
}
