/*
 * Acts as the process-wide entry point a game calls to set up networking, attribution, sharing and
 * Google Play billing, and to run login, payment and reporting requests. sdkInitialize must run
 * first, since it sets app and builds the OkGo client that HttpManager requests go through.
 * onCreate must run next with the host Activity, since it builds the BillingClient and the share
 * callback manager that later calls read. State lives in this object's fields: the current
 * Activity behind a WeakReference, the product-id and SkuDetails lists, the login flag and the
 * registered listeners. A Google payment goes from googlePay through createPayOrder to startPay,
 * and queryPurchases, isPurchaseValid, handleConsumablePurchaseAsync and
 * requestServerDeliverProduct verify, consume and request delivery of a purchase, each handing its
 * result to a callback object.
 */
package com.alvinex.overseasdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.lzy.okgo.OkGo
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.DBCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.alvinex.overseasdk.activity.WebViewActivity
import com.alvinex.overseasdk.constants.ASSETS_SOCIAL_FILE_NAME
import com.alvinex.overseasdk.constants.INI_KEY_FACEBOOK
import com.alvinex.overseasdk.floatingball.FloatPopup
import com.alvinex.overseasdk.floatingball.Util
import com.alvinex.overseasdk.http.PrintIntercepter
import com.alvinex.overseasdk.http.bean.ProductBean
import com.alvinex.overseasdk.http.bean.ProductIdBean
import com.alvinex.overseasdk.http.bean.ProductIdListBean
import com.alvinex.overseasdk.http.bean.SkuChild
import com.alvinex.overseasdk.http.callback.OverseaPayListener
import com.alvinex.overseasdk.http.callback.OverseaUserListener
import com.alvinex.overseasdk.http.engine.HttpManager
import com.alvinex.overseasdk.pay.db.OrderUtils
import com.alvinex.overseasdk.share.FacebookShareResult
import com.alvinex.overseasdk.share.OverseaShareListener
import com.alvinex.overseasdk.share.ShareType
import com.alvinex.overseasdk.sp.SharedPreferencesUtils
import com.alvinex.overseasdk.utils.AFGameUpDatedTo
import com.alvinex.overseasdk.utils.CommonUtils
import com.alvinex.overseasdk.utils.DeviceUtils
import com.alvinex.overseasdk.utils.DoubleClickUtils
import com.alvinex.overseasdk.utils.FirebaseEvent
import com.alvinex.overseasdk.utils.Logs
import com.alvinex.overseasdk.utils.ResourceUtils
import com.alvinex.overseasdk.utils.activate
import com.alvinex.overseasdk.utils.readIniValue
import com.alvinex.overseasdk.utils.showToast

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import org.json.JSONObject

/**
 * The object keeps app and other Android objects in static fields, which is what this lint
 * suppression silences. The Activity itself is held only through weakActivity, so it can still be
 * collected.
 */
@SuppressLint("StaticFieldLeak")
object OverseaSdk {
    /**
     * Set only by sdkInitialize. Reading it earlier throws UninitializedPropertyAccessException,
     * which affects the Facebook id setup and uploadGamePlayerLevelUp.
     */
    lateinit var app:Application
    /**
     * Each use of these three listeners goes through a safe call, so an unset listener turns the
     * matching event into a no-op.
     */
    private var overseaPayListener: OverseaPayListener? = null
    private var overseaUserListener: OverseaUserListener? = null
    private var overseaShareListener: OverseaShareListener? = null
    /**
     * Built anew by each onCreate call. querySkuDetailsAsync, startPay, queryPurchases,
     * connectToPlayBillingService and handleConsumablePurchaseAsync all throw if they run before
     * onCreate.
     */
    private lateinit var billingClient: BillingClient
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Replaced by onCreate and by each pay entry point. Readers call get() once and pass on an
     * Activity that may already be null.
     */
    var weakActivity: WeakReference<Activity>? = null
    /**
     * googlePay looks up SkuDetails here by google_product_id. While this is null it is treated as
     * empty, so that lookup fails.
     */
    internal var skuDetailsList: List<SkuDetails>? = null
    /**
     * Maps game_product_id to google_product_id. Every pay entry point and getProductIdList read
     * it, and while it is null every pay call stops before an order is created.
     */
    internal var productIdList: List<ProductIdBean>? = null
    internal var skuChildList: List<SkuChild>? = null
    /**
     * Created in onCreate and used by onActivityResult, which therefore throws if called before
     * onCreate.
     */
    private lateinit var facebookShareCm:CallbackManager
    /**
     * Stays null until onCreate, so shareToFacebook does nothing before then.
     */
    private var facebookShareDialog:ShareDialog? = null
    /**
     * Written by releaseFloatPop to record whether Util still held a context from an earlier
     * Activity when the new one arrived.
     */
    var previousExist = false
    @Volatile
    var isLogin = false
    /**
     * Created on first access, which is normally the setGameId call in sdkInitialize. The default
     * lazy mode is synchronized, so concurrent first reads share one instance.
     */
    val preferences:SharedPreferencesUtils by lazy {
        PreferencesFactory()
    }

    /**
     * Filled by startPay with af_revenue, af_currency, af_quantity and af_content_id. Keys are
     * overwritten and never cleared, so when skuDetails is null af_revenue keeps the previous
     * value while af_currency and af_content_id become null.
     */
    internal val payEventValue = HashMap<String, Any?>()
    /**
     * sdkInitialize calls its syncStatus, and onResume reads its getShowFloatPop before showing
     * the floating ball.
     */
    val sdkFloatWindiwPayStatusManager = SdkFloatWindiwPayStatusManager()
    /**
     * 初始化Sdk运行环境
     * @param application Application
     * @param gameId String
     */
    @JvmStatic
    fun sdkInitialize(application: Application, gameId: String) {
        // Must be assigned first, because the Facebook app id lookup and CrashHandler below both
        // read app.
        app = application
        // This is normally the first access to preferences, so it also creates the lazy instance.
        preferences.setGameId(gameId)
        // OkGo is configured before syncStatus runs, so any request syncStatus sends goes through
        // the client built here.
        initOkGoConfig(application)
        //同步服务器的浮动列表开关状态
        sdkFloatWindiwPayStatusManager.syncStatus()
        // 配置Facebook的参数
        FacebookSdk.setApplicationId(app.getString(R.string.facebook_app_id))
        //初始化Appsflyer
        initAppsFlyerConfig(application)
        //捕获uncatchException
        CrashHandler.getInstance().init(app)
    }
    

    /**
     * 配置AppsFlyer的参数
     * @param application Application
     */
    private fun initAppsFlyerConfig(application: Application) {
        val conversionListener = ConversionListener()
        val appsFlyer = AppsFlyerLib.getInstance()
        // A customer user id is set only when AppsFlyer has no stored AppUserId, so an existing id
        // is never replaced by the device id.
        val appUserId = AppsFlyerProperties.getInstance().getString("AppUserId")
        if (appUserId.isNullOrEmpty()) {
            appsFlyer.setCustomerUserId(DeviceUtils.getUniqueId(application))
        }
        appsFlyer.setCollectIMEI(false)
        // init registers the conversion listener, and startTracking then begins tracking. Tracking
        // must not start before init has run.
        appsFlyer.init("", conversionListener, application)
        appsFlyer.startTracking(application)
    }

    /**
     * 配置OkGo的参数
     * @param application Application
     */
    private fun initOkGoConfig(application: Application) {
        //okgo配置
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("HttpManagerOkGo")
        // OkHttp runs application interceptors in the order they are added, so PrintIntercepter
        // sees each request before the logging interceptor.
        builder.addInterceptor(PrintIntercepter())
        //使用数据库保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(CookieJarImpl(DBCookieStore(application)))
        // BODY level logs full request and response bodies for every call made through this
        // client.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.INFO)
        builder.addInterceptor(loggingInterceptor)
        //关于超时重连机制
        builder.readTimeout(20000, TimeUnit.MILLISECONDS)
        // Read, write and connect timeouts are each 20000 ms, that is 20 seconds.
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS)
        // The three common headers are attached to every OkGo request. The Info header carries the
        // device info JSON after conversion by CommonUtils.toUnicode.
        val okHttpManager = OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .addCommonHeaders(HttpHeaders("Accept", "application/json"))
                .addCommonHeaders(HttpHeaders("Info", CommonUtils.toUnicode(DeviceUtils.getDeviceInfoJson(application), "UTF-8")))
                .addCommonHeaders(HttpHeaders("Authorization", ""))

        // With zero retries, a failed request goes straight to its callback's error path and is
        // never repeated by OkGo.
        okHttpManager.retryCount = 0
    }

    /**
     *  复位悬浮球
     * @param activity Activity
     */
    fun releaseFloatPop(activity: Activity){
        // Clearing the flag keeps onResume from showing the ball for the new Activity until a
        // login sets it again.
        isLogin = false
        // True when an earlier Activity still owns the ball, for example when the host Activity is
        // recreated. Only then is the ball rebuilt below.
        previousExist = Util.getContext()!=null
        Logs.e("floatpop.activity exist=$previousExist when launch")

        // The old Activity is released before the new one is stored, so Util never refers to both
        // at once.
        Util.releaseActivity()
        Util.setContext(activity)
        if (previousExist) {
            //@Attention 等待悬浮球被清理后再重建
            FloatPopup.reCreate()
        }
    }
    /**
     * Activity的onCreate()中的调用
     * @param activity Activity
     */
    @JvmStatic
    fun onCreate(activity: Activity) {
        // releaseFloatPop already stores this activity in Util, and the setContext call below
        // stores the same activity again.
        releaseFloatPop(activity)
        activate()
        Util.setContext(activity)
        // Pay entry points later replace this reference with the Activity they are given.
        weakActivity = WeakReference(activity)
        // A new CallbackManager is created on every onCreate. The share dialog registers with it,
        // and onActivityResult forwards results to it, so both always refer to the latest one.
        facebookShareCm = CallbackManager.Factory.create()
        facebookShareDialog = ShareDialog(weakActivity?.get())


        // Share outcomes go to overseaShareListener when one is set. Success always passes
        // FacebookShareResult("1"), and error passes the exception message, which may be null.
        facebookShareDialog?.registerCallback(facebookShareCm, object:FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result?) {
                Log.d("LOG_OVERSEA_SDK", "facebook share success")
                overseaShareListener?.shareSuccess(ShareType.Facebook,FacebookShareResult("1"))
            }

            override fun onCancel() {
                Log.d("LOG_OVERSEA_SDK", "facebook share cancel")
                overseaShareListener?.shareCancel()
            }

            override fun onError(error: FacebookException?) {
                Log.d("LOG_OVERSEA_SDK", "facebook share error")
                overseaShareListener?.shareError(error?.message)
            }

        })

        // Purchase results from launchBillingFlow are delivered to PurchasesListener. Play Billing
        // requires enablePendingPurchases before build().
        billingClient = BillingClient.newBuilder(activity).setListener(PurchasesListener)
                .enablePendingPurchases().build()
        
        // The product-id request and the billing connection below both run asynchronously, and
        // nothing here orders their results.
        queryProductIdsFromServerForThirdPay()

        // The outcome of the connection attempt arrives in BillingStateListener, not here.
        connectToPlayBillingService()

        checkUpdate(activity)

        firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        //加入Firebase打开app事件
        if (PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean("firebase_first_open", true)) {
            firebaseAnalytics.logEvent("main_screen_first_open", null)
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean("firebase_first_open", false).apply()
        }
    }

    /**
     * Activity的onResume()中的调用
     */
    @JvmStatic
    fun onResume() {
        // The ball is shown only after a login has set isLogin and while the server switch allows
        // it. A null instance means nothing is shown.
        if (isLogin && sdkFloatWindiwPayStatusManager.getShowFloatPop()) FloatPopup.getInstance()?.show()
    }

    /**
     * 游客升级注册成功
     * @param strEmail String
     * @param strCustomerId String
     */
    fun gameUpdatedTo(strEmail: String?, strCustomerId: String?) {
        AFGameUpDatedTo(strEmail, strCustomerId)
    }


    //检查更新
    private fun checkUpdate(activity: Activity) {
        HttpManager.checkUpdate(CheckUpdateCallBack(activity))
    }

    /**
     * 跳转到应用商店
     * @param context Context
     * @param dstPackageName String
     */
    @JvmStatic
    fun toActivity(context: Context, dstPackageName: String) {
        // setPackage limits the intent to the Play Store app. When that app is missing,
        // startActivity throws ActivityNotFoundException and the user sees a toast, with no
        // browser fallback.
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$dstPackageName")
        val intentToGoogle = Intent(Intent.ACTION_VIEW, uri).apply { setPackage("com.android.vending") }
        try {
            context.startActivity(intentToGoogle)
        }catch (e:ActivityNotFoundException){
            showToast(context, context.getString(R.string.com_jiuzhou_overseasdk_cannot_find_play_store))
        }
    }

    /**
     * Activity的onActivityResult()的调用
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every result to the share CallbackManager created in onCreate, which picks out
        // the results that belong to it.
        facebookShareCm.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * 登陆
     * @param context Context
     */
    @JvmStatic
    fun login(context: Context) {
        OverseaActivity.login(context)
    }

    /**
     * 登出
     */
    @JvmStatic
    fun logout() {
        // isLogin is cleared first so that an onResume during logout does not show the ball again.
        // The game's listener is told last.
        isLogin = false
        FloatPopup.getInstance()?.release()
        HttpManager.logout(HttpManager.DEFAULT_JSON_CALLBACK)
        FloatPopup.getInstance()?.release()
        // The Facebook session is logged out only when a current token exists and has not expired.
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired) {
            LoginManager.getInstance().logOut()
        }
        overseaUserListener?.logout()
    }

    /**
     * 账号绑定邮箱跳转到调用界面
     * @param context Context
     */
    @JvmStatic
    fun bindEmail(context: Context) {
        // The bind screen opens only when no email is stored. Otherwise a toast shows a message
        // whose string id is resolved by name at runtime.
        val userEmail = preferences.userEmail
        if (userEmail.isNullOrEmpty()) {
            OverseaActivity.bindEmail(context)
        }else{
            showToast(context,context.resources.getString(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_already_bind_email")))
        }
    }

    /**
     * Listeners can be replaced at any time, and the user and pay listeners can be set to null to
     * stop their events.
     */
    @JvmStatic
    fun setUserListener(overseaUserListener: OverseaUserListener?) {
        this.overseaUserListener = overseaUserListener
    }

    @JvmStatic
    internal fun getUserListener() = overseaUserListener

    @JvmStatic
    fun setPayListener(overseaPayListener: OverseaPayListener?) {
        this.overseaPayListener = overseaPayListener
    }

    @JvmStatic
    internal fun getPayListener() = overseaPayListener

    @JvmStatic
    fun setShareListener(shareListener: OverseaShareListener){
        overseaShareListener = shareListener
    }
    /**
     * 上传游戏设备信息
     */
    @JvmStatic
    fun uploadDeviceInfo() {
        HttpManager.uploadInfo(HttpManager.DEFAULT_JSON_CALLBACK)
    }

    @JvmStatic
    fun uploadGamePlayerInfo(roleName: String, server: String, role_id: String, server_id: String) {
        HttpManager.uploadGamePlayerInfo(roleName, server, role_id, server_id, HttpManager.DEFAULT_JSON_CALLBACK)
        FirebaseEvent.createRoleGame(preferences.slug.orEmpty(), roleName)
    }

    @JvmStatic
    fun uploadGamePlayerLevelUp(roleName: String, server: String, level: String) {
        //只在等级为1或逢10时提交
        if (level.endsWith("0") || level == "1") {
            // Reached only when the level text is "1" or ends in "0", for example "10" or "120"
            // but not "15". The test is on the text, so "0" also passes. The server upload and the
            // AppsFlyer event share this gate.
            HttpManager.uploadGamePlayerLevelUp(roleName, server, level, HttpManager.DEFAULT_JSON_CALLBACK)
            val eventValue = HashMap<String, Any>()
            eventValue["af_level"] = level
            // Uses app, so it throws if sdkInitialize has not run.
            AppsFlyerLib.getInstance().trackEvent(app, "af_level_achieved", eventValue)
        }
    }

    /**
     * 页面交互
     * @param activity Activity
     * @param url String
     */
    @JvmStatic
    fun gotoUrl(activity: Activity, url: String) {
        // A URL containing "facebook" anywhere opens in WebViewActivity, and any other URL goes to
        // an external viewer. If no app can handle the external intent, startActivity throws to
        // the caller.
        if (!url.contains("facebook")) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            WebViewActivity.openUrl(activity, url)
        }
    }

    @JvmStatic
    fun pay(activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String, gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String) {
        // Delegates the whole payment request to OverseaActivity.pay unchanged.
        OverseaActivity.pay(activity, gamePrice, gamePriceCurrencyCode, gameProductId, gameOrderId, roleName, server, productName, callbackUrl, extend)
    }



    /**
     * 购买商品
     * @param activity Activity
     * @param gamePrice String
     * @param gamePriceCurrencyCode String
     * @param gameProductId String
     * @param gameOrderId String
     * @param roleName String
     * @param server String
     * @param productName String
     * @param callbackUrl String
     * @param extend String
     */
    @JvmStatic
    fun googlePay(activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String, gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String) {
        // A second tap inside the double-click window returns without any callback.
        if (DoubleClickUtils.isDoubleClick()) {
            return
        }

        /*** 预处理 游戏内部站点id转换成google站点id start ***/
        val currentProductIdBean: ProductIdBean? = productIdList?.firstOrNull { it.game_product_id == gameProductId }
        // A missing product mapping or missing SkuDetails is thrown and caught below. It is only
        // printed, and the pay listener is not called here.
        try {
            if (currentProductIdBean == null) {
                throw Exception("game product ($gameProductId) id maybe invalid")
            }
            // For example, game id "gem_100" mapped to Google id "g_gem_100" needs a SkuDetails
            // whose sku is "g_gem_100". Until skuDetailsList holds such an entry, the payment
            // stops here.
            val skuDetails: SkuDetails = (skuDetailsList ?: emptyList()).firstOrNull { it.sku == currentProductIdBean.google_product_id }
                    ?: throw Exception("skuDetails没有匹配到... (productIdBean:$currentProductIdBean skuDetailsList:${skuDetailsList})")
            /*** 预处理 游戏内部站点id转换成google站点id end ***/
            weakActivity = WeakReference(activity)
            // weakActivity is updated just before this call so that createPayOrder reads the
            // activity passed to googlePay.
            createPayOrder(gameOrderId, gameProductId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, skuDetails)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getSkuChildList(): List<SkuChild>? {
        // Returns the stored list as it is, which is null until it has been set.
        return skuChildList
    }

    /**
     * The filter map works as a set, so duplicate filter ids count once and results keep
     * productIdList order. For example, filter ["c","a"] over ids a,b,c gives [a,c]. With a filter
     * but a null productIdList, the result is an empty list, not null.
     */
    fun getProductIdList(filterSkuList: List<String>? = null): List<ProductIdBean>? {
        if (filterSkuList == null) return productIdList
        val filterSkuMap = HashMap<String, Int>()
        val gProductIdList = mutableListOf<ProductIdBean>()
        filterSkuList.forEach {
            filterSkuMap[it] = 1
        }
        productIdList?.forEach {
            if (filterSkuMap[it.game_product_id] != null) {
                gProductIdList.add(it)
            }
        }
        return gProductIdList
    }

    /**
     * Same result as getProductIdList() called with no filter.
     */
    fun getAllProductIdList() = productIdList



    internal fun queryProductIdsFromServer(){
        Log.d("LOG_OVERSEA_SDK", "queryProductIdsFromServer")
        // Differs from queryProductIdsFromServerForThirdPay only in the callback class, which
        // decides how the returned ids are used. Both log the same text.
        HttpManager.queryProductIds(QueryProductIdsCallBack())
    }

    /**
     * 查询商品列表(第三方支付)
     */
    private fun queryProductIdsFromServerForThirdPay(){
        Log.d("LOG_OVERSEA_SDK", "queryProductIdsFromServer")
        HttpManager.queryProductIds(ThirdPayProductIdsCallBack())
    }


    /**
     * 查询SkuDetailList 并处理 查询购买信息
     * @param idListArray List<ProductIdListBean.DataBean> 商品sku id
     */
    internal fun querySkuDetailsAndQueryPurchaseByIdList(idListArray: List<ProductIdListBean.DataBean>)  {
        // Work runs on the IO dispatcher: the ids are saved, the sku query is sent, and each
        // unconsumed local order is handled without waiting for the sku listener.
        GlobalScope.launch(Dispatchers.IO) { queryPurchaseByIdList(idListArray) }

    }

    /**
     * Type defaults to in-app products. Results arrive in SkuDetailsListener, not here.
     */
    internal fun querySkuDetailsAsync(idListArray: List<String>,type:String = BillingClient.SkuType.INAPP){
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(idListArray).setType(type).build(), SkuDetailsListener)
    }

    /**
     * 创建订单
     * @param gameOrderId String 游戏订单编号
     * @param gameProductId String 游戏内商品sku
     * @param gamePrice String 游戏内商品金额
     * @param gamePriceCurrencyCode String 游戏内商品货币币种
     * @param roleName String 角色名
     * @param server String 服务器
     * @param productName String 产品名
     * @param callbackUrl String  回调
     * @param extend String 扩展参数
     * @param skuDetails SkuDetails? 查询SkuDetailList
     */
    private fun createPayOrder(gameOrderId: String, gameProductId: String, gamePrice: String, gamePriceCurrencyCode: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String, skuDetails: SkuDetails?) {
        // The activity is read once when the order is requested. The callback gets null if it has
        // been collected by the time the response comes back.
        val activity: Activity? = weakActivity?.get()
        // skuDetails?.sku is sent as null when skuDetails is null. The callback keeps the
        // activity, the SkuDetails and the game product id for the step that follows the order
        // response.
        HttpManager.createOrder(gameOrderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, skuDetails?.sku, CreatePayOrderCallBack(activity, skuDetails, gameProductId))
    }

    /**
     * 开始第三方支付
     * @param skuDetails SkuDetails?
     */
    internal fun startPay(skuDetails: SkuDetails?) {
        val activity: Activity? = weakActivity?.get()
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The result of launchBillingFlow is not checked here. The purchase outcome arrives later
        // in PurchasesListener.
        billingClient.launchBillingFlow(activity, flowParams)

        // priceAmountMicros is divided as a Float. For example, 4_990_000 micros gives af_revenue
        // 4.99.
        skuDetails?.priceAmountMicros?.apply {
            payEventValue["af_revenue"] = this.div(1_000_000f)
            Logs.e("mapString: ${payEventValue.toString()}")
        }
        // These fields are written right after the billing flow is launched, before the user has
        // finished paying.
        payEventValue["af_currency"] = skuDetails?.priceCurrencyCode
        payEventValue["af_quantity"] = 1
        payEventValue["af_content_id"] = skuDetails?.sku
    }

    /**
     *  处理 本地未消耗订单：在主线程查询Play仍持有的购买并提示补发
     */
    internal suspend fun handleUnconsumedOrder() = withContext(Dispatchers.Main) { queryPurchasesAfterSkuDetails() }

    /**
     *  处理 未处理订单
     */
    internal fun queryPurchases() {
        // This shows an AlertDialog, so it must run on the main thread with a live Activity.
        val activity: Activity? = weakActivity?.get()
        val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        // The dialog appears only when Play still reports at least one in-app purchase. The Yes
        // button acts on the first purchase alone, and any others wait for a later call.
        if (purchasesResult.purchasesList.size > 0) {
            AlertDialog.Builder(activity).setTitle(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_prompt"))
                    .setMessage(ResourceUtils.getStringIdByName("com_jiuzhou_overseasdk_retry_to_consume_purchase"))
                    .setPositiveButton(activity?.getString(android.R.string.yes)) { _, _ ->
                        if (true == purchasesResult.purchasesList.getOrNull(0)?.isAcknowledged) {
                            Log.d("LOG_OVERSEA_SDK", "isAcknowledged true")
                        } else {
                            Log.d("LOG_OVERSEA_SDK", "isAcknowledged false")
                            // An unacknowledged purchase goes to server validation. An
                            // acknowledged one is only logged.
                            isPurchaseValid(purchasesResult.purchasesList[0])
                        }
                    }
                    .setNegativeButton(activity?.getString(android.R.string.no)) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
        }
    }

    /**
     * 连接Google Play结算服务，未连接时发起连接
     * @return Boolean 是否发起了连接
     */
    internal fun connectToPlayBillingService(): Boolean {
        // Returns true when a connection attempt has started, not when the client is connected.
        // The connection result arrives later in BillingStateListener. Returns false when the
        // client is already ready.
        if (!billingClient.isReady) {
            billingClient.startConnection(BillingStateListener())
            return true
        }
        return false
    }

    /**
     * 验证当前订单是否支付成功
     * @param purchase Purchase
     */
    internal fun isPurchaseValid(purchase: Purchase) {
        Log.d("LOG_OVERSEA_SDK", "isPurchaseValid called")

        // The local order record is found by the purchase sku. With no record, productBean is null
        // and a null order id is sent.
        val productBean = OrderUtils.getProduct(purchase.sku)
        val activity: Activity? = weakActivity?.get()

        // The callback receives the activity, the purchase and the local record, so it can take
        // the next step once the server replies.
        HttpManager.queryOrderStatus(purchase, productBean?.orderId, PurchaseValidationCallback(activity, purchase, productBean))
    }

    /**
     *  处理 消耗品商品
     * @param purchase Purchase
     */
    internal fun handleConsumablePurchaseAsync(purchase: Purchase) {
        val key: String = purchase.sku
        val productBean = OrderUtils.getProduct(key)

        // JSONObject.put with a null value removes the key. With no local record the payload is
        // therefore "{}", and with a record it carries order_id, price and price_currency_code.
        val developPayloadJsonObject = JSONObject()
        developPayloadJsonObject.put("order_id", productBean?.orderId)
        developPayloadJsonObject.put("price", productBean?.price)
        developPayloadJsonObject.put("price_currency_code", productBean?.priceCurrencyCode)

        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                .setDeveloperPayload(developPayloadJsonObject.toString()).build()

        // The consume result arrives in ConsumeListener along with the local record and the
        // purchase.
        billingClient.consumeAsync(consumeParams, ConsumeListener(productBean, purchase))

    }

    /**
     * 请求服务器发送商品
     * @param purchase Purchase
     * @param productBean ProductBean?
     */
    internal fun requestServerDeliverProduct(purchase: Purchase, productBean: ProductBean?) {
        Log.d("LOG_OVERSEA_SDK", "requestServerDeliverProduct called")
        val activity: Activity? = weakActivity?.get()
        // The server is asked about this purchase and its local order id. The reply goes to
        // ServerDeliverCallBack along with the activity read just above.
        HttpManager.queryConsumeStatus(purchase, productBean?.orderId, ServerDeliverCallBack(activity))
    }

    @JvmStatic
    fun aliPay(activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String, gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String) {
        if (DoubleClickUtils.isDoubleClick()) {
            return
        }

        /*** 预处理 游戏内部站点id转换成google站点id start ***/
        val currentProductIdBean: ProductIdBean? = productIdList?.firstOrNull { it.game_product_id == gameProductId }
        // Only the game-to-Google id mapping is required. Unlike googlePay, no SkuDetails is
        // needed, so this path works before Play has returned any details.
        try {
            if (currentProductIdBean == null) {
                throw Exception("game product ($gameProductId) id maybe invalid")
            }

            /*** 预处理 游戏内部站点id转换成google站点id end ***/
            weakActivity = WeakReference(activity)
            // The mapped google_product_id is sent as the order's sku id.
            createPayOrderAli(gameOrderId, gameProductId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, currentProductIdBean.google_product_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createPayOrderAli(orderId: String, gameProductId: String, gamePrice: String, gamePriceCurrencyCode: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String, skuId: String) {
        val activity: Activity? = weakActivity?.get()
        // Same order request as the Google path, but the response goes to the Ali callback, which
        // receives only the activity.
        HttpManager.createOrder(orderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, skuId, CreatePayOrderAliCallBack(activity))
    }

    @JvmStatic
    fun wxPay(activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String, gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String) {
        if (DoubleClickUtils.isDoubleClick()) {
            return
        }

        /*** 预处理 游戏内部站点id转换成google站点id start ***/
        val currentProductIdBean: ProductIdBean? = productIdList?.firstOrNull { it.game_product_id == gameProductId }
        // Same id check as aliPay. A missing mapping is caught and only printed.
        try {
            if (currentProductIdBean == null) {
                throw Exception("game product ($gameProductId) id maybe invalid")
            }

            /*** 预处理 游戏内部站点id转换成google站点id end ***/
            weakActivity = WeakReference(activity)
            // The mapped google_product_id is sent as the order's sku id.
            createPayOrderWx(gameOrderId, gameProductId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, currentProductIdBean.google_product_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createPayOrderWx(orderId: String, gameProductId: String, gamePrice: String, gamePriceCurrencyCode: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String, skuId: String) {
        val activity: Activity? = weakActivity?.get()
        // The order response goes to the Wx callback, which receives only the activity.
        HttpManager.createOrder(orderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, skuId, CreatePayOrderWxCallBack(activity))
    }

    @JvmStatic
    fun payPalPay(activity: Activity, gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String, gameOrderId: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String) {
        if (DoubleClickUtils.isDoubleClick()) {
            return
        }

        /*** 预处理 游戏内部站点id转换成google站点id start ***/
        val currentProductIdBean: ProductIdBean? = productIdList?.firstOrNull { it.game_product_id == gameProductId }
        // Same id check as aliPay. A missing mapping is caught and only printed.
        try {
            if (currentProductIdBean == null) {
                throw Exception("game product ($gameProductId) id maybe invalid")
            }

            /*** 预处理 游戏内部站点id转换成google站点id end ***/
            weakActivity = WeakReference(activity)
            // The mapped google_product_id is sent as the order's sku id.
            createPayOrderPP(gameOrderId, gameProductId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, currentProductIdBean.google_product_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createPayOrderPP(orderId: String, gameProductId: String, gamePrice: String, gamePriceCurrencyCode: String, roleName: String, server: String, productName: String, callbackUrl: String, extend: String, skuId: String) {
        val activity: Activity? = weakActivity?.get()
        // The order response goes to the PayPal callback, which receives only the activity.
        HttpManager.createOrder(orderId, gamePrice, gamePriceCurrencyCode, roleName, server, productName, callbackUrl, extend, skuId, CreatePayOrderPPCallBack(activity))
    }

    /**
     * 判断订单是否是首次支付
     * @param slug String? 用户slug
     * @param number String 订单号
     */
    internal fun logIfFirstPay(slug: String?, number: String) {
        // Runs on GlobalScope, tied to no lifecycle, on the main looper that OrderStatusCallBack's
        // retry Handler needs. The caller does not wait for the result.
        GlobalScope.launch(Dispatchers.Main) { logIfFirstPayAfterDelay(number, slug) }
    }


    @JvmStatic
    fun shareToFacebook(activity: Activity){
        // The link comes from readIniValue with ASSETS_SOCIAL_FILE_NAME and INI_KEY_FACEBOOK, and
        // the outcome arrives in the callback registered in onCreate. Before onCreate the dialog
        // is null and nothing is shown.
        facebookShareDialog?.show(ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(readIniValue(activity, ASSETS_SOCIAL_FILE_NAME, INI_KEY_FACEBOOK))).build())
    }
}

// Call forms used by the SDK's Kotlin files
internal fun OverseaSdk.getPreferences() = preferences
/**
 * Give Kotlin callers function-style access to the same fields, so setLogin(true) has exactly the
 * effect of assigning isLogin directly.
 */
internal fun OverseaSdk.isLogin() = isLogin
internal fun OverseaSdk.setLogin(login: Boolean) { isLogin = login }
internal val OverseaSdk.userListener get() = getUserListener()
internal val OverseaSdk.payListener get() = getPayListener()
