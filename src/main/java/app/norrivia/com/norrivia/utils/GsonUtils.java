/*
 * Shares one Gson instance for parsing and reads single top-level values from a JSON object
 * string.
 */
package app.norrivia.com.norrivia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Gson工具
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    /**
     * json对象第一层key的值：字符串不带引号，数字照原样（"3"不会变成"3.0"），对象和数组为其json文本；
     * 没有这个key或值为null时返回null
     */
    public static Object getJsonValue(String json, String key) {
        // Throws if the text is not valid JSON or not an object; e.g. {"a":3,"b":{"c":1}} gives
        // "3" for a and {"c":1} for b.
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        return value.toString();
    }
}
