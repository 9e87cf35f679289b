package com.torsatro.qcfx.common.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {

    /**
     * The value of the top-level key of a JSON object as text, or null when the key is absent or
     * null.
     */
    public static String getValue(String json, String key) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
