/*
 * Wraps each backend endpoint in a static method that builds one OkGo request and passes the
 * response to the caller's JsonCallBack, which parses it into the typed bean. Most requests send
 * the stored user auth value from OverseaSdk's preferences as the Authorization header. Login,
 * Facebook login, password recovery by email and product id lookup send none. Each tagged request
 * uses its own URL as the tag, which is the key OkGo uses to cancel requests. createOrder is the
 * one method that assembles and signs its own parameter map before posting, and logout clears the
 * stored auth, so requests built after it send an empty header.
 */
package com.alvinex.overseasdk.http.engine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.billingclient.api.Purchase;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.alvinex.overseasdk.OverseaSdk;
import com.alvinex.overseasdk.http.bean.AliFormBean;
import com.alvinex.overseasdk.http.bean.FloatPayStatusBean;
import com.alvinex.overseasdk.http.bean.LoginResult;
import com.alvinex.overseasdk.http.bean.OrderIsPaidBean;
import com.alvinex.overseasdk.http.bean.PayOrderBean;
import com.alvinex.overseasdk.http.bean.ProductIdListBean;
import com.alvinex.overseasdk.http.bean.RegiestBackBean;
import com.alvinex.overseasdk.http.bean.ResponeBean;
import com.alvinex.overseasdk.http.bean.UpdateBean;
import com.alvinex.overseasdk.http.bean.WxUrlBean;
import com.alvinex.overseasdk.http.bean.YKRegiestResult;
import com.alvinex.overseasdk.http.callback.JsonCallBack;
import com.alvinex.overseasdk.utils.CommonUtils;

import java.util.Iterator;
import java.util.TreeMap;

public class HttpManager {

    /**
     * Shared callback whose success and error handlers both do nothing, for callers that send a
     * request and ignore its outcome; the handlers are final, so a subclass cannot give them
     * behaviour.
     */
    public static final JsonCallBack<ResponeBean> DEFAULT_JSON_CALLBACK = new JsonCallBack<ResponeBean>() {
        @Override
        public final void onCallBackSuccess(ResponeBean res) {

        }

        @Override
        public final void onCallBackError(String msg, int errorCode) {

        }
    };

    public static void orderStatus(String orderNumber, JsonCallBack<OrderIsPaidBean> callBack){
        // Posts the order number with the current auth header and hands the parsed OrderIsPaidBean
        // to the caller.
        OkGo.<OrderIsPaidBean>post("https://api.game-sdk.example/v1/order")
                .tag("https://api.game-sdk.example/v1/order")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("number", orderNumber)
                .execute(callBack);
    }


    public static void floatAndPayStatus(String type,JsonCallBack<FloatPayStatusBean> callBack){
        // Sends the caller's type string under the form key "param", and the reply is parsed as
        // FloatPayStatusBean.
        OkGo.<FloatPayStatusBean>post("https://api.game-sdk.example/v1/hello/world")
                .tag("https://api.game-sdk.example/v1/hello/world")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("param", type)
                .execute(callBack);
    }

    /**
     * 发起微信支付
     */
    public static void wx(String orderNumber, JsonCallBack<WxUrlBean> callBack) {
        // Like the PayPal and Alipay calls below, this sends only the order number with the auth
        // header; the endpoint path picks the payment channel.
        OkGo.<WxUrlBean>post("https://api.game-sdk.example/v1/order/pay/wx/h5")
                .tag("https://api.game-sdk.example/v1/order/pay/wx/h5")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("number", orderNumber)
                .execute(callBack);
    }

    /**
     * 发起PayPal支付
     */
    public static void paypal(String orderNumber, JsonCallBack<WxUrlBean> callBack) {
        // Reuses WxUrlBean as the response type, so both this reply and the WeChat reply are
        // parsed into the same fields.
        OkGo.<WxUrlBean>post("https://api.game-sdk.example/v1/order/pay/pal/h5")
                .tag("https://api.game-sdk.example/v1/order/pay/pal/h5")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("number", orderNumber)
                .execute(callBack);
    }

    /**
     * 发起支付宝支付
     */
    public static void alipay(String orderNumber, JsonCallBack<AliFormBean> callBack) {
        // Unlike the other two payment calls, the reply is parsed as AliFormBean.
        OkGo.<AliFormBean>post("https://api.game-sdk.example/v1/order/pay/ali/h5")
                .tag("https://api.game-sdk.example/v1/order/pay/ali/h5")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("number", orderNumber)
                .execute(callBack);
    }

    /**
     * 登录
     *
     * @param account  用户名
     * @param password 密码
     */
    public static void userLogin(String account, String password, JsonCallBack<LoginResult> callBack) {
        // No Authorization header is attached; the account and password go as plain form
        // parameters.
        OkGo.<LoginResult>post("https://api.game-sdk.example/v1/login")
                .tag("https://api.game-sdk.example/v1/login")
                .params("username", account)
                .params("password", password)
                .execute(callBack);
    }

    /**
     * Facebook 登录
     *
     * @param token    facebook access token
     * @param callBack LoginResult
     */
    public static void facebookLogin(String token, JsonCallBack<LoginResult> callBack) {
        // Only the Facebook access token is sent, with no Authorization header.
        OkGo.<LoginResult>post("https://api.game-sdk.example/v1/login/facebook")
                .tag("https://api.game-sdk.example/v1/login/facebook")
                .params("access_token", token)
                .execute(callBack);
    }

    /**
     * 用户注册
     *
     * @param account              用户名
     * @param password             密码
     * @param passwordConfirmation 密码验证
     */
    public static void userRegiest(String account, String password, String passwordConfirmation, JsonCallBack<RegiestBackBean> callBack) {
        // Both passwords are passed on as given, with no local check that they match, and the
        // current auth header is attached as well.
        OkGo.<RegiestBackBean>post("https://api.game-sdk.example/v1/user")
                .tag("https://api.game-sdk.example/v1/user")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("account", account)
                .params("password", password)
                .params("password_confirmation", passwordConfirmation)
                .execute(callBack);
    }

    /**
     * 账号注册
     *
     * @param callBack YKRegiestResult
     */
    public static void ykRegiest(JsonCallBack<YKRegiestResult> callBack) {
        // A GET with no parameters; the server works only from the auth header.
        OkGo.<YKRegiestResult>get("https://api.game-sdk.example/v1/user/account")
                .tag("https://api.game-sdk.example/v1/user/account")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .execute(callBack);
    }

    /**
     * 注销登录 TOKEN
     */
    public static void logout(JsonCallBack<ResponeBean> callBack) {
        OkGo.<ResponeBean>get("https://api.game-sdk.example/v1/logout")
                .tag("https://api.game-sdk.example/v1/logout")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .execute(callBack);
        // The header value was read when the request was built, so this request still carries the
        // old token even though execute runs asynchronously. Clearing happens at once, whatever
        // the server replies, so any request built afterwards sends an empty Authorization value.
        OverseaSdk.INSTANCE.getPreferences().setUserAuth("");
    }

    /**
     * 修改密码
     *
     * @param account     用户名
     * @param pwd         旧密码
     * @param passwordNew 新密码
     */
    public static void modifyPwd(String account, String pwd, String passwordNew, JsonCallBack<ResponeBean> callBack) {
        // Sends the account, current password and new password as separate form fields under the
        // auth header.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/reset/user/pwd")
                .tag("https://api.game-sdk.example/v1/reset/user/pwd")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("account", account)
                .params("password", pwd)
                .params("password_new", passwordNew)
                .execute(callBack);
    }

    /**
     * 上报初次创建角色
     */
    public static void uploadGamePlayerInfo(String rolename, String server, String roleid, String serverid, JsonCallBack<ResponeBean> callBack) {
        // Reports a newly created role with four string fields: role name, server, role id and
        // server id.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/role/create")
                .tag("https://api.game-sdk.example/v1/role/create")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("role_name", rolename)
                .params("server", server)
                .params("role_id", roleid)
                .params("server_id", serverid)
                .execute(callBack);
    }

    /**
     * 上报等级提升
     */
    public static void uploadGamePlayerLevelUp(String rolename, String server, String rolegrade, JsonCallBack<ResponeBean> callBack) {
        // The level arrives as a string and is sent under the key "level". Unlike role creation,
        // no role id or server id is included.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/role/level")
                .tag("https://api.game-sdk.example/v1/role/level")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("role_name", rolename)
                .params("server", server)
                .params("level", rolegrade)
                .execute(callBack);
    }

    /**
     * 激活/启动 上报   可以无视结果 增加访问重试次数
     */
    public static void uploadInfo(JsonCallBack<ResponeBean> callBack) {
        // Carries no body parameters. retryCount(10) lets OkGo repeat the call up to ten times on
        // network failure.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/activation")
                .tag("https://api.game-sdk.example/v1/activation")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .retryCount(10)
                .execute(callBack);
    }

    /**
     * 游戏异常上报
     */
    public static void uploadCrash(String log, JsonCallBack<ResponeBean> callBack) {
        // The crash log text goes in one "log" field, with the same ten retries as the activation
        // report.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/log/crash")
                .tag("https://api.game-sdk.example/v1/log/crash")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .retryCount(10)
                .params("log", log)
                .execute(callBack);
    }

    /**
     * 绑定邮箱
     *
     * @param email    邮箱地址
     */
    public static void bindEmail(String email, JsonCallBack<ResponeBean> callBack) {
        // Retries up to five times; only the email address is sent.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/email/bind")
                .tag("https://api.game-sdk.example/v1/email/bind")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("email", email)
                .retryCount(5)
                .execute(callBack);
    }

    /**
     * 拉取用户信息
     */
    public static void fetchUserInfo(JsonCallBack<LoginResult> callBack) {
        // This GET has no tag, unlike the other requests here. The reply is parsed into the same
        // LoginResult type that login returns.
        OkGo.<LoginResult>get("https://api.game-sdk.example/v1/info")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .execute(callBack);
    }

    /**
     * 通过邮箱找回密码
     *
     * @param email    邮箱地址
     */
    public static void retrievePwdByEmail(String email, JsonCallBack<ResponeBean> callBack) {
        // Sent without an Authorization header, with only the email address.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/email/reset/password")
                .tag("https://api.game-sdk.example/v1/email/reset/password")
                .params("email", email)
                .execute(callBack);
    }

    /**
     * 查询商品id
     */
    public static void queryProductIds(JsonCallBack<ProductIdListBean> callBack) {
        // REQUEST_FAILED_READ_CACHE goes to the network first and falls back to a cached copy only
        // if that fails. The cache time is in milliseconds: 1000*60*60*24 = 86,400,000 ms, which
        // is one day. No auth header is sent, and up to 20 retries are allowed.
        OkGo.<ProductIdListBean>get("https://api.game-sdk.example/v1/google/product")
                .tag("https://api.game-sdk.example/v1/google/product")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(1000 * 60 * 60 * 24) // 缓存一天
                .retryCount(20)
                .execute(callBack);
    }

    /**
     * 创建订单
     *
     * @param game_fs_num    orderNo
     * @param fs_value        price
     * @param roleName         角色名
     * @param server             区服
     * @param props_name        productName  道具名称
     * @param callback_url        cp提供支付后的回调地址
     * @param extend_data    OrderExt 订单扩展字符串
     * @param googleProductId google 商品id
     */
    public static void createOrder(String game_fs_num,
                                   String fs_value, String currencyCode, String roleName,
                                   String server, String props_name,
                                   String callback_url, String extend_data,
                                   String googleProductId, JsonCallBack<PayOrderBean> callBack) {

        // A TreeMap keeps keys in ascending order whatever order they are inserted in. For these
        // keys that gives callback_url, extend_data, fs_value, game_fs_num, google_product_id,
        // price_currency_code, props_name, role_name, server, and the same map goes to the sign
        // helper.
        TreeMap<String, String> signs = new TreeMap<>();
        signs.put("game_fs_num", game_fs_num); // orderNo
        signs.put("fs_value", fs_value); // price
        signs.put("role_name", roleName);
        signs.put("server", server);
        signs.put("props_name", props_name); // product
        signs.put("callback_url", callback_url);
        signs.put("extend_data", extend_data); // OrderExt
        // The currency code is added only when it is non-null and has a non-whitespace character:
        // " " is skipped, while " USD" is stored untrimmed. When it is skipped, the key is absent
        // from both the signed map and the posted parameters.
        if (currencyCode != null) {
            if (!currencyCode.isEmpty()) {
                if (!currencyCode.trim().isEmpty()) {
                    signs.put("price_currency_code", currencyCode);
                }
            }
        }
        // A null product id becomes an empty string, so google_product_id is always present in the
        // signed map.
        signs.put("google_product_id", googleProductId == null ? "" : googleProductId);

        // The signature is computed before "sign" is inserted, so it covers only the order fields
        // and never itself.
        String cryString = CommonUtils.encryptPaySign(signs);
        // "sign" sorts after "server", so it is the last entry the loop below copies.
        signs.put("sign", cryString);

        HttpParams httpParams = new HttpParams();
        // Copies every entry, sign included, into HttpParams in the TreeMap's sorted key order, so
        // the posted fields match exactly what was signed plus the signature.
        Iterator<String> iterator = signs.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            httpParams.put(key, signs.get(key));
        }

        OkGo.<PayOrderBean>post("https://api.game-sdk.example/v1/google/jzac")
                .tag("https://api.game-sdk.example/v1/google/jzac")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params(httpParams)
                .execute(callBack);
    }

    /**
     * 查询订单状态
     *
     * @param purchase    购买信息
     * @param orderNumber 订单号
     */
    public static void queryOrderStatus(Purchase purchase, String orderNumber, JsonCallBack<ResponeBean> callBack) {
        // Sends the app's package name with the Purchase's product id and purchase token from the
        // billing library, plus the SDK order number, with up to ten retries.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/google/pay/state")
                .tag("https://api.game-sdk.example/v1/google/pay/state")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("package_name", OverseaSdk.INSTANCE.getApp().getPackageName())
                .params("product_id", purchase.getSku())
                .params("token", purchase.getPurchaseToken())
                .params("order_number", orderNumber)
                .retryCount(10)
                .execute(callBack);
    }

    /**
     * 查询消耗状态
     *
     * @param purchase    购买信息
     * @param orderNumber 订单号
     */
    public static void queryConsumeStatus(Purchase purchase, String orderNumber, JsonCallBack<ResponeBean> callBack) {
        // Sends the same four fields and retry count as the order status query, but to a different
        // endpoint.
        OkGo.<ResponeBean>post("https://api.game-sdk.example/v1/google/order/state")
                .tag("https://api.game-sdk.example/v1/google/order/state")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("package_name", OverseaSdk.INSTANCE.getApp().getPackageName())
                .params("product_id", purchase.getSku())
                .params("token", purchase.getPurchaseToken())
                .params("order_number", orderNumber)
                .retryCount(10)
                .execute(callBack);
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(JsonCallBack<UpdateBean> callBack) {
        // Defaults used if the package lookup fails: version_code is 0 and version_name is null,
        // and the request is still sent.
        long versionNumber = 0;
        String versionName = null;
        PackageInfo pi;
        PackageManager pm;
        String pName = OverseaSdk.INSTANCE.getApp().getPackageName();
        try {
            pm = OverseaSdk.INSTANCE.getApp().getPackageManager();
            pi = pm.getPackageInfo(pName, 0);
            versionName = pi.versionName;
            // From Android P (API 28), getLongVersionCode returns a long that holds both
            // versionCodeMajor and versionCode. Older releases only have the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionNumber = pi.getLongVersionCode();
            } else {
                versionNumber = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only printed, and the method goes on to post the default values.
            e.printStackTrace();
        }
        OkGo.<UpdateBean>post("https://api.game-sdk.example/v1/google/version")
                .tag("https://api.game-sdk.example/v1/google/version")
                .headers("Authorization", OverseaSdk.INSTANCE.getPreferences().getUserAuth())
                .params("version_name", versionName)
                .params("version_code", versionNumber)
                .retryCount(5)
                .execute(callBack);
    }
}
