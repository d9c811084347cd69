// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Request parameters: plain values, files (multipart) and values that always go in the query. */
public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<String>> queryParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        add(urlParamsMap, key, value, isReplace);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file, boolean... isReplace) {
        add(fileParamsMap, key, file, isReplace);
    }

    public void putUrlParams(String key, List<String> values) {
        if (values == null) return;
        for (String value : values) {
            add(queryParamsMap, key, value, false);
        }
    }

    private static <V> void add(LinkedHashMap<String, List<V>> map, String key, V value, boolean... isReplace) {
        if (key == null || value == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<V> values = map.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }
}
