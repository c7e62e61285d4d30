// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.model;

/** One header, added to every request by OkGo.addCommonHeaders. */
public class HttpHeaders {
    public final String key;
    public final String value;

    public HttpHeaders(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
