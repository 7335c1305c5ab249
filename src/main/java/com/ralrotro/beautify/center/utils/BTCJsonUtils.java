/*
 * Wraps Gson to convert between JSON text and objects, and to look up a translated string in an
 * i18n JSON object keyed first by title, then by language. Each call creates its own Gson
 * instance. A null input to toJson or toObject yields null rather than an exception.
 */
package com.ralrotro.beautify.center.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json数据处理
 */
public class BTCJsonUtils {

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) throws Exception {
        List<T> lst = new ArrayList<T>();
        // The whole input must be a JSON array; an object or malformed text throws out to the
        // caller, which is why the method declares Exception.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            lst.add(new Gson().fromJson(elem, clazz));
        }
        return lst;
    }

    public static <T> String toJson(T data) {

        String dataStr = null;
        if (data != null) {
            Gson gson = new Gson();
            dataStr = gson.toJson(data);
        }
        return dataStr;
    }

    /**
     * Json to object
     */
    public static <T> Object toObject(String dataString, Class<T> clazz) {
        Object obj = null;
        if (dataString != null) {
            Gson gson = new Gson();
            // The result is typed Object, so callers cast it to clazz themselves.
            obj = gson.fromJson(dataString, clazz);
        }
        return obj;

    }

    public static String getTranslate(String i18nJsonString, String title, String language) {
        Gson gson = new Gson();
        // Given {"Hello":{"fr":"Bonjour"}}, title "Hello" with language "fr" gives Bonjour. If the
        // title or the language is missing, a get returns null, the chained call throws, and the
        // title is returned instead.
        JsonObject i18n = gson.fromJson(i18nJsonString, JsonObject.class);
        String i18nInfo = null;
        try {
            // getAsString gives the plain value, so the value "Hi" arrives as Hi. A JSON null
            // value throws and falls back to title.
            i18nInfo = i18n.get(title).getAsJsonObject().get(language).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            i18nInfo = title;
        }
        // An empty translation also falls back to the title.
        if (i18nInfo.equals("")) {
            i18nInfo = title;
        }

        return i18nInfo;
    }
}
