// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.model;

import okhttp3.Headers;

/** What a callback receives: the converted body, the reply headers (null if none) and the failure (null on success). */
public class Response<T> {
    private final T body;
    private final Headers headers;
    private final Throwable exception;

    public Response(T body, Headers headers, Throwable exception) {
        this.body = body;
        this.headers = headers;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Headers headers() {
        return headers;
    }

    public Throwable getException() {
        return exception;
    }
}
