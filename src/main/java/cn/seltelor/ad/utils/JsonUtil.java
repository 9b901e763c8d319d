/*
 * Parses JSON into the given class through one shared Gson instance.
 */
package cn.seltelor.ad.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
