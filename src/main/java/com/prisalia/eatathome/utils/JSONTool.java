package com.prisalia.eatathome.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JSONTool {

    /**
     * Parses a JSON array into a list of clazz. Malformed JSON throws Gson's JsonSyntaxException;
     * the text "null" gives null.
     */
    public static <T> List<T> getObjectArray(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
