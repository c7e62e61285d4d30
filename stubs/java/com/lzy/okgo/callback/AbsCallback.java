// Stand-in for OkGo 3 (not served by any registry): only the members this project calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callback. convertResponse runs on the OkHttp thread; every other method on the main thread,
 * in the order onStart, then onSuccess / onCacheSuccess / onError, then onFinish.
 */
public abstract class AbsCallback<T> {
    /** Turns the OkHttp reply into T; a throw makes the request fail. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** The request failed and an unexpired cached body was converted instead (REQUEST_FAILED_READ_CACHE). */
    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) e.printStackTrace();
    }

    public void onFinish() {
    }
}
