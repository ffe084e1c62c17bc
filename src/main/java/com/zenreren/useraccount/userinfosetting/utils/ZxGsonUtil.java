/*
 * Wraps one Gson to map JSON text onto a class or, element by element, onto a list of that class.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ZxGsonUtil {
    private final Gson gson = new Gson();

    public <T> T jsonToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // The text must be a top-level array; anything else makes getAsJsonArray throw.
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(e, cls));
        }
        return list;
    }
}
