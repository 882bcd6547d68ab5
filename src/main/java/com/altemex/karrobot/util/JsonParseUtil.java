package com.altemex.karrobot.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonParseUtil {

    private static final Gson GSON = new Gson();

    /**
     * @return the object, or null when the json can't be parsed as one
     */
    public static <T> T json2Object(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }
}
