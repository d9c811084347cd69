/*
 * Parses JSON strings with one shared Gson instance.
 */
package com.privorix.common.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String jsonString, Type type) {
        return create().fromJson(jsonString, type);
    }

    /**
     * Holder class: the Gson is created when create first touches this class, then reused for
     * every call.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }
}
