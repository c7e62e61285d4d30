// Stand-in for OkGo 3 (not served by any registry): only the members this project calls; requests run on OkHttp.
// Setting: system property okgo.redirect (e.g. http://127.0.0.1:PORT), read at each execute, replaces every request URL's scheme+host+port (path and query kept).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Global settings (client, common headers, retry count) and the entry points for requests. */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();
    private int retryCount;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels the queued and running calls of client whose OkHttp request tag equals tag (nothing for a null tag). */
    public static void cancelTag(OkHttpClient client, Object tag) {
        if (tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /** The application given to init (its cache dir holds the request cache). */
    public Application getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers.key, headers.value);
        return this;
    }

    /** Headers sent with every request; a request's own header of the same name replaces one of these. */
    public Map<String, String> getCommonHeaders() {
        return commonHeaders;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** How many more times a request that failed with an IOException is tried, unless it sets its own count. */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
