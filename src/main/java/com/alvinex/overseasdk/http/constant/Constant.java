/*
 * Keeps shared string keys: HTTP header names for requests, keys for stored settings, one file
 * name and an app key that is set at runtime.
 */
package com.alvinex.overseasdk.http.constant;

public class Constant {
    /**
     * 请求头info
     */
    public static final String KEY_HTTP_DEVICE_HEADER = "Info";
    public static final String KEY_HTTP_ACCEPT_HEADER = "Accept";
    /**
     * Same header name that JsonCallBack reads from responses to save the auth value.
     */
    public static final String KEY_HTTP_AUTH_HEADER = "Authorization";

    /**
     * 存贮Key
     */
    public static final String KEY_SP_DEVICE_HEADER = "KEY_DEVICE_HEADER";
    public static final String KEY_SP_ACTIVATION_STATUS = "Activation";
    /**
     * Not final, so it stays null until code assigns it at runtime.
     */
    public static String APPKEY;
    public static final String KEY_SP_IS_H5_YYB = "is_h5_yyb";
    public static final String KEY_SP_GAME_ID = "game_id";

    public static final String TOUTIAO_FILE_NAME = "toutiao.json";
}
