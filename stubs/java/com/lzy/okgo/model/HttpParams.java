// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Request parameters in insertion order; a key put again keeps its place and takes the new value. */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
