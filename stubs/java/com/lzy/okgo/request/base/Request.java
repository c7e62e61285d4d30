// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/** A request being built; execute hands it to OkHttp asynchronously. R is the concrete request type, for chaining. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private int retryCount = -1;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = Long.MAX_VALUE;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** The OkHttp request for url (already redirected) carrying params. */
    protected abstract okhttp3.Request.Builder newBuilder(HttpUrl url);

    /** Set as the OkHttp request tag, so OkGo.cancelTag finds the call. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /** A null value is left out of the request. */
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(HttpParams more) {
        params.urlParamsMap.putAll(more.urlParamsMap);
        return (R) this;
    }

    /** How many more times the call is tried after an IOException (default: OkGo's global count). */
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** How long, in ms, a cached body stays usable (default: forever). */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    /**
     * onStart here, on the calling thread; convertResponse on the OkHttp thread; then on the main thread
     * onSuccess, onCacheSuccess or onError (none of them if the call was cancelled) and onFinish last.
     */
    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        final OkGo okGo = OkGo.getInstance();
        HttpUrl target = HttpUrl.get(url);
        String redirect = System.getProperty("okgo.redirect");
        if (redirect != null && !redirect.isEmpty()) {
            HttpUrl to = HttpUrl.get(redirect);
            target = target.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        okhttp3.Request.Builder builder = newBuilder(target).tag(tag);
        for (Map.Entry<String, String> e : okGo.getCommonHeaders().entrySet()) builder.header(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        // This stub keeps each cached body as a text file under the app cache dir's "okgo" folder,
        // named by a name-based UUID of the method, URL and params text, and judges expiry by the
        // file's modification time, unlike OkGo 3, which keeps its cache entries in an SQLite
        // database.
        final File cacheFile = cacheMode != CacheMode.REQUEST_FAILED_READ_CACHE ? null
                : new File(new File(okGo.getContext().getCacheDir(), "okgo"), UUID.nameUUIDFromBytes(
                (method + url + params.urlParamsMap).getBytes(StandardCharsets.UTF_8)).toString());
        final Handler main = new Handler(Looper.getMainLooper());
        final int[] retriesLeft = {retryCount >= 0 ? retryCount : okGo.getRetryCount()};
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && retriesLeft[0]-- > 0) call.clone().enqueue(this);
                else deliver(call, null, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) throw new OkGoException("HTTP " + r.code() + " " + r.message());
                    String text = cacheFile == null ? null : r.body().string();
                    T body = callback.convertResponse(text == null ? r
                            : r.newBuilder().body(ResponseBody.create(r.body().contentType(), text)).build());
                    if (text != null) writeCache(cacheFile, text);
                    deliver(call, r.headers(), body, null);
                } catch (Throwable e) {
                    deliver(call, response.headers(), null, e);
                }
            }

            private void deliver(Call call, Headers h, T body, Throwable error) {
                final Response<T> result = new Response<>(body, h, error);
                final boolean cancelled = call.isCanceled();
                final Response<T> cached = error == null || cancelled ? null : readCache(call);
                main.post(() -> {
                    if (!cancelled) {
                        if (error == null) callback.onSuccess(result);
                        else if (cached != null) callback.onCacheSuccess(cached);
                        else callback.onError(result);
                    }
                    callback.onFinish();
                });
            }

            /** An unexpired cached body run through convertResponse, or null. */
            private Response<T> readCache(Call call) {
                if (cacheFile == null || System.currentTimeMillis() - cacheFile.lastModified() >= cacheTime) return null;
                try (BufferedSource in = Okio.buffer(Okio.source(cacheFile))) {
                    okhttp3.Response stored = new okhttp3.Response.Builder().request(call.request())
                            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, in.readUtf8())).build();
                    return new Response<>(callback.convertResponse(stored), null, null);
                } catch (Throwable e) {
                    return null;
                }
            }
        });
    }

    private static void writeCache(File file, String text) {
        file.getParentFile().mkdirs();
        try (BufferedSink out = Okio.buffer(Okio.sink(file))) {
            out.writeUtf8(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
