/*
 * Gathers the server endpoints as URL strings, most built by appending a versioned path to one
 * base address, along with the JSON field names for message and status. As interface fields they
 * are implicitly public static final compile-time constants. Other classes therefore get the
 * values inlined and must be rebuilt after a change here. The endpoints cover login, registration,
 * SMS codes, phone and email binding, passwords, Google version and purchase queries, order
 * creation and payment, role reporting, crash upload and activation.
 */
package com.alvinex.overseasdk.http.constant;

public interface HttpConstant {

  /**
   * 服务器地址
   */
  String HOST = "https://api.game-platform.example/";

  /**
   * 登录模块
   */
  //获取用户信息
  String USER_INFO = HOST + "v1/info";
  //登录模块
  String USER_LOGIN = HOST + "v1/login";
  /**
   * Login by code, separate from the account login above; PHONE_LOGIN_SMS below is its SMS
   * endpoint.
   */
  String PHONE_LOGIN = HOST + "v1/login/code";
  //注册模块
  String USER_SENDSMS = HOST + "v1/user/sendSms";
  String USER_REGIEST = HOST + "v1/user";
  String USER_YK_REGIEST = HOST + "v1/user/account";

  //修改密码
  String USER_MODIFPWD = HOST + "v1/reset/user/pwd";
  //退出
  String USER_LOGOUT = HOST + "v1/logout";
  String RETRIEVE_PWD_BY_EMAIL = HOST + "v1/email/reset/password";
  //绑定邮箱
  String BIND_EMAIL = HOST + "v1/email/bind";

  /**
   * 更新
   */
  String UPDATE = HOST + "v1/google/version";

  /**
   * 查询订单状态
   */
  String QUERY_ORDER_STATUS = HOST + "v1/google/pay/state";
  /**
   * This and IS_PURCHASE_VALID resolve to the same URL.
   */
  String QUERY_ORDER_CONSUME_STATUS = HOST + "v1/google/order/state";
  String IS_PURCHASE_VALID = HOST + "v1/google/order/state";

  /**
   * 查询商品列表
   */
  String QUERY_PRODUCT_IDS = HOST + "v1/google/product";

  /**
   * 生成订单
   */
  String CREATE_ORDER = HOST + "v1/google/jzac";
    /**
     * 查询订单
     */
    String ORDER_IS_PAID= HOST + "v1/order";

  /**
   * 支付宝下单
   */
  String ORDER_ALIPAY = HOST + "v1/pay/alipay";
  String MODIFY_PHONE = HOST + "v1/user/tel/new";

  /**
   * 上传用户等级
   */
  String UPLOAD_USER_LEVEL_UP = HOST + "v1/role/level";
  /**
   * 上传用户信息
   */
  String UPLOAD_USERINFO = HOST + "v1/role/create";
  //设置密码,忘记密码
  String USER_REGISTER_SMS = HOST + "v1/sms/register";
  String USER_MODIFY_PASSWORD_SMS_LOGOUT = HOST + "v1/sms/password/logout";
  String USER_MODIFY_PASSWORD_LOGOUT = HOST + "v1/password/sms/logout";
  String USER_REGISTER_PHONE = HOST + "v1/user/type/tel";
  String USER_HASBIND_PHONE = HOST + "v1/user/accountPhone";
  String NEW_PHONE_SMS = HOST + "v1/sms/tel/new";
  String OLD_PHONE_SMS = HOST + "v1/sms/tel/old";
  String USER_BIND_PHONE_SMS = HOST + "v1/sms/tel";
  String USER_BIND_PHONE = HOST + "v1/user/tel";
  String PHONE_LOGIN_SMS = HOST + "v1/sms/login";


  /**
   * Facebook登录
   */
  String FACEBOOK_LOGIN = HOST + "v1/login/facebook";
    String UPLOAD_CRASH = HOST+"v1/log/crash";
    String FLOAT_PAY_STATUS_CONTROL = HOST+"v1/hello/world";
  /**
   * 微信下单
   */
  String ORDER_WXPAY = HOST + "v1/pay/wechatpay";


    /**
     * 微信移动h5下单支付
     */
    String WXPAY="https://api.game-platform.example/v1/order/pay/wx/h5";
    /**
     * These and WXPAY above write out the base address in full instead of using HOST, so changing
     * HOST does not change them.
     */
    String ALIPAY="https://api.game-platform.example/v1/order/pay/ali/h5";
    String PAYPALPAY="https://api.game-platform.example/v1/order/pay/pal/h5";



  String SDKACTIVATION= HOST+"v1/activation";
  /**
   * Names of the message and status fields in server replies; JsonCallBack reads the same names as
   * literals.
   */
  String MSG_KEY = "message", CODEKEY = "code", STATUS_KEY = "status";
}
