/*
 * Turns an OkGo HTTP response into a typed result and hands it to the subclass through two
 * abstract callbacks. On a worker thread, convertResponse reads the JSON body and picks the status
 * from "code" or "status", then either parses the whole body into the subclass's type argument or
 * throws. OkGo then calls onSuccess or onError on the UI thread. onSuccess saves any Authorization
 * header to the SDK preferences before passing the data on, and onError turns the exception into a
 * message and a numeric code. Subclasses must fix T to a concrete class, because the constructor
 * reads it by reflection.
 */
package com.alvinex.overseasdk.http.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.OkGoException;
import com.alvinex.overseasdk.OverseaSdk;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 网络请求回调处理
 */
public abstract class JsonCallBack<T> extends AbsCallback<T> {
    private Class<T> clazz;

    public JsonCallBack() {
        // Reads T from the direct subclass's declared superclass, so new
        // JsonCallBack<UserInfo>(){} gives UserInfo.class. A raw subclass fails the
        // ParameterizedType cast, and a type argument such as List<X> fails the Class cast.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        clazz = (Class<T>) params[0];
    }

    /**
     * 该方法是子线程处理
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        // string() reads the entire body, and a response body can only be consumed once.
        String msgContent = body.string();
        JSONObject object = new JSONObject(msgContent);
        /** 状态码字段可能是code，也可能是status */
        int code = -1111;
        if (object.has("code")) code =  object.getInt("code");
        else if (object.has("status")) code = object.getInt("status");
        String msg = null;
        if (object.has("message")) msg = object.getString("message");
        // For example, {"code":0} parses the full body into T, and {"message":"x"} with no status
        // key throws OkGoException("x"). {"status":3,"message":"y"} throws CallBackException("y",
        // 3), and a body with neither status nor message throws CallBackException(null, -1111).
        if (code == 0) {
            T data = null;
            Gson gson = new Gson();
            if (clazz != null) data = gson.fromJson(msgContent, clazz);
            return data;
        } else if (code==-1111&&msg!=null){
            //没有状态码时抛出OkGoException异常
            throw new OkGoException(msg);
        }else {
            //这里抛出自定义CallBackException异常才是可以显示错误并且可以进行错误码处理的
            throw new CallBackException(msg, code);
        }
    }

    /**
     * 该方法是UI线程
     */
    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
        T data = response.body();
        Headers headers = response.headers();
        if (headers != null) {
            // The header is stored before onCallBackSuccess runs, so the saved value is already
            // updated when the subclass receives the data.
            String msg = headers.get("Authorization");
            if (msg != null) {
                OverseaSdk.INSTANCE.getPreferences().setUserAuth(msg);
            }
        }
        // A null result, such as the one convertResponse returns for a missing body, is dropped
        // without calling either callback.
        if (data != null) onCallBackSuccess(data);
    }

    /**
     * 该方法是UI线程
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Throwable e = response.getException();
        // With no exception recorded, neither callback runs.
        if (e != null) {
            String msg = checkFail(e);
            // Messages of the form "text###code" are split. For example, "fail###42" gives
            // ("fail", 42), and a code that is not a number gives -1. A null message is passed on
            // as it is, with -1.
            String[] code = msg == null ? new String[] {null} : msg.split("###");
            if (code.length > 1) {
                int c = -1;
                try {
                    c = Integer.parseInt(code[1]);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                onCallBackError(code[0], c);
            } else onCallBackError(msg, -1);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    /**
     * 网络请求回调抽象方法
     * @param data 请求成功后返回的信息
     */
    public abstract void onCallBackSuccess(T data);
    /**
     * 网络请求回调抽象方法
     * @param msg 错误信息
     * @param errCode 错误码
     */

    public abstract void onCallBackError(String msg, int errCode);
    /**
     * 私有静态方法，分析网络请求失败的返回信息并输出字符串
     * @param e 异常信息
     * @return 描述网络请求失败信息的字符串
     */
    private static String checkFail(Throwable e) {
        // Only one level of cause is unwrapped, so the type checks below test the direct cause
        // when there is one.
        Throwable cause = e.getCause();
        if (cause != null) e = cause;
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) return "网络连接超时，请稍候再试试吧";
        if (e instanceof UnknownHostException) return "主机名: 未知的名称或服务";
        if (e instanceof IllegalStateException) return "网络不给力,请检查网络设置";
        // Other failures pass on their own message, which can be null and then reaches
        // onCallBackError as null with code -1.
        return e.getMessage();
    }
}
