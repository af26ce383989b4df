package com.zendavo.basemodule.network.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * JSON keys map to field names as they are; throws JsonSyntaxException on malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return sGson.fromJson(json, cls);
    }
}
