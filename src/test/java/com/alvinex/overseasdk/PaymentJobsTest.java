/*
 * Drives the pay flows from the game's pay call through the pay method dialog to the server
 * requests, the billing client, the analytics logs and the pay listener. login registers and logs
 * in a fresh account and stores mark, the request count at that moment, so requests() only sees
 * what the test caused afterwards; delivered counts the pay listener's calls. order moves the
 * shadow clock forward before each pay call. Purchases left over and the product lists are checked
 * on a new start (Device.launch, relaunch); those lists load off the main thread, so settleUntil
 * polls for them.
 */
package com.alvinex.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.alvinex.overseasdk.activity.TextLoadingWebViewActivity;
import com.alvinex.overseasdk.activity.WebViewActivity;
import com.alvinex.overseasdk.http.bean.ProductIdBean;
import com.alvinex.overseasdk.http.bean.SkuChild;
import com.alvinex.overseasdk.pay.db.OrderUtils;
import com.alvinex.overseasdk.utils.DoubleClickUtils;
import com.alvinex.overseasdk.utils.UserUtils;
import com.alvinex.wzcq.jihui.AppTest;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.Device;

/** The pay jobs, from the game's pay call and the player's taps, against the server and billing stand-ins. */
public class PaymentJobsTest extends AppTest {
    /**
     * Prefix of every view id in the pay method dialog.
     */
    static final String P = "com_jiuzhou_overseasdk_pay_dialog_";
    /**
     * Static, so account names stay distinct across the tests of one JVM.
     */
    static int accounts;
    /**
     * Per instance, so each test starts with mark and delivered at zero.
     */
    int mark, delivered;

    /**
     * Registers a fresh account and logs it in through the login screens; server requests are counted from here.
     * The double-click guard's last time is reset: the clock restarts with each test, the guard's static does not.
     */
    void login() {
        ReflectionHelpers.setStaticField(DoubleClickUtils.class, "lastClickTime", -1000L);
        String a = "payer" + System.nanoTime() % 1000000 + accounts++, r = "com_jiuzhou_overseasdk_account_register_dialog_";
        activity.login();
        Device.settle();
        if (UserUtils.INSTANCE.getUser() == null) Device.click("com_jiuzhou_overseasdk_account_dialog_jiuzhou_pass_btn"); // else the form is up
        Device.click("com_jiuzhou_overseasdk_account_dialog_register_account_btn");
        Device.type(r + "account_input", a);
        Device.type(r + "pwd_input", "secret1");
        Device.type(r + "confirm_pwd_input", "secret1");
        Device.click(r + "user_protocol_cb");
        Device.click(r + "register_btn");
        // Register leaves the login form filled with the new account, so one tap logs it in.
        Device.click("com_jiuzhou_overseasdk_account_dialog_login_btn");
        // Each delivery the SDK reports raises delivered by one.
        OverseaSdk.setPayListener(() -> delivered++);
        mark = Device.server.requests.size();
    }

    /** The game's pay call for that product (a second past the double-click guard). */
    void order(String productId) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The order's price of 0.99 is the revenue later checked in the purchase event.
        activity.pay("{\"price\":\"0.99\",\"productId\":\"" + productId + "\",\"serverId\":\"1\",\"productName\":\"gold\","
                + "\"orderId\":\"G1\",\"roleId\":\"r1\",\"productDesc\":\"gold\"}");
        Device.settle();
    }

    /** The game's pay call, then the player's tap on that pay method. */
    void pay(String productId, String method) {
        order(productId);
        Device.click(P + method);
    }

    /** What the device printed while r ran: Device.settle prints each activity started, VIEW intents too. */
    static String printed(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(b, true));
        try {
            r.run();
        } finally {
            // Restored in finally, so an assertion failing inside r does not leave System.out
            // captured.
            System.setOut(out);
        }
        return b.toString();
    }

    /** Device.settle does not wait for coroutines on Dispatchers.IO (the start's product and purchase queries): settles until c holds. */
    static void settleUntil(BooleanSupplier c) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep, about three seconds of real time, before the
        // assertion below fails.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            Thread.sleep(10);
            Device.settle();
        }
        assertTrue(c.getAsBoolean());
    }

    /** The next start, with the product lists cleared, settled until the sku query answered (after the restore offers). */
    static void relaunch() throws InterruptedException {
        // These statics would otherwise survive from earlier tests, and the wait below would end
        // at once without a new query.
        for (String list : new String[] {"productIdList", "skuDetailsList", "skuChildList"}) ReflectionHelpers.setStaticField(OverseaSdk.class, list, null);
        Device.launch();
        settleUntil(() -> OverseaSdk.getSkuChildList() != null);
    }

    static List<String> logs(String tag, String text) {
        // Messages of that tag that contain the text.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.contains(text)).collect(Collectors.toList());
    }

    /** Requests to that path since login. */
    List<String> requests(String path) {
        List<String> all = Device.server.requests;
        // The trailing space keeps a path from matching longer ones: "/v1/order " matches
        // "[server] /v1/order {...}" but not "[server] /v1/order/pay/ali/h5 {...}".
        return all.subList(mark, all.size()).stream().filter(l -> l.contains(path + " ")).collect(Collectors.toList());
    }

    @Test
    public void payEntryShowsTheFourPayMethodsAndClosesWithTheIcon() {
        // No login is needed to show the pay dialog; find throws if any of the four buttons is
        // missing.
        order("gold60");
        assertTrue(Device.top() instanceof OverseaActivity);
        for (String id : new String[] {"google_pay_btn", "ali_pay_btn", "wx_pay_btn", "paypal_btn"}) Device.find(P + id);
        Device.click(P + "close_icon");
        assertTrue(Device.top() == activity);
    }

    @Test
    public void googlePayDeliversOnlyPaidPurchasesAndGivesTheFirstPayGiftOnce() {
        login();
        pay("gold60", "google_pay_btn");
        // An unpaid flow shows the billing cancel message, and nothing is reported to the server
        // or delivered.
        assertEquals("User canceled the purchase", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.top() instanceof OverseaActivity); // the loading screen closed with its request
        // The order request maps the game's product to its Play product id.
        assertTrue(requests("/v1/google/jzac").get(0).contains("google_product_id=com.example.gold60"));
        assertEquals(0, requests("/v1/google/order/state").size() + delivered);

        BillingClient.setNextFlowPaid(true);
        pay("gold60", "google_pay_btn");
        // The local order record keeps the order number, and it is marked consumed after the paid
        // flow.
        String number = OrderUtils.INSTANCE.getProduct("com.example.gold60").getOrderId();
        assertTrue(OrderUtils.INSTANCE.getProduct("com.example.gold60").getConsumed());
        assertEquals(1, requests("/v1/google/order/state").size());
        // Exactly one state request is sent, carrying that order number.
        assertTrue(requests("/v1/google/order/state").get(0).contains("order_number=" + number));
        assertEquals(1, delivered);
        String purchase = logs("AppsFlyer", "af_purchase").get(0);
        // The purchase event carries price, currency, product, order number and a Play order id.
        for (String v : new String[] {"af_revenue=0.99", "af_currency=USD", "af_content_id=com.example.gold60", "af_receipt_id=" + number, "order_id=GPA."}) {
            assertTrue(purchase, purchase.contains(v));
        }
        BillingClient.setNextFlowPaid(true);
        pay("gold300", "google_pay_btn");
        // The second paid product is delivered too, but the first pay gift is logged only once.
        assertEquals(2, delivered);
        assertEquals(1, logs("FirebaseAnalytics", "first_pay_gift").size());
    }

    @Test
    public void h5PaysOpenTheirPagesAndCheckTheFirstPayOnceWithOneRetry() {
        login();
        // printed captures the activity lines that Device.settle prints while each pay starts its
        // page.
        String ali = printed(() -> pay("gold60", "ali_pay_btn"));
        assertTrue(ali, ali.contains("activity: " + TextLoadingWebViewActivity.class.getName()));
        String wx = printed(() -> pay("gold300", "wx_pay_btn"));
        // WeChat pay opens the server's h5 page in an outside VIEW intent, with the FS order
        // number in the query.
        assertTrue(wx, wx.contains("activity: android.intent.action.VIEW " + Device.server.baseUrl() + "/h5/wx?number=FS"));
        String pal = printed(() -> pay("gold980", "paypal_btn"));
        assertTrue(pal, pal.contains("activity: " + WebViewActivity.class.getName() + "\n"));
        Device.top().finish();
        Device.settle();
        assertTrue(Device.top() instanceof OverseaActivity); // both loading screens closed with their requests
        // Each of the three H5 pays logs one enter_payment_screen event.
        assertEquals(3, logs("FirebaseAnalytics", "enter_payment_screen").size());

        // After 16 seconds each order gets one check: three order requests, and none is paid yet.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        Device.settle();
        assertEquals(3, requests("/v1/order").size());
        assertEquals(0, logs("FirebaseAnalytics", "first_pay_gift").size());
        // The 2nd and 3rd checks' order numbers are marked paid; the regex takes "FS" and its
        // digits from each request line.
        for (String check : requests("/v1/order").subList(1, 3)) Device.server.markPaid(check.replaceAll(".*number=(FS\\d+).*", "$1"));
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        Device.settle();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Device.settle();
        // After the retry window, each order has been checked twice, making six requests, and the
        // gift is logged once although two orders were paid.
        assertEquals(6, requests("/v1/order").size());
        assertEquals(1, logs("FirebaseAnalytics", "first_pay_gift").size());

        // paid by the first check, with another account in by then: the gift is the paying account's
        login();
        String payer = OverseaSdk.INSTANCE.getPreferences().getSlug();
        pay("gold60", "ali_pay_btn");
        // login() reset mark, so index 0 is this account's ali order.
        Device.server.markPaid(requests("/v1/order/pay/ali/h5").get(0).replaceAll(".*number=(FS\\d+).*", "$1"));
        login();
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        Device.settle();
        // The second gift event names the account that paid, not the one logged in when the check
        // ran.
        assertTrue(logs("FirebaseAnalytics", "first_pay_gift").get(1).contains("slug=" + payer));
    }

    @Test
    public void aPaidPurchaseLeftUnconsumedIsOfferedAtTheNextStartAndDeliveredOnce() throws InterruptedException {
        login();
        order("gold980");
        BillingClient.setNextFlowPaid(true);
        Device.find(P + "google_pay_btn").performClick();
        // The request host is pointed at an unreachable port while the flow settles, so nothing
        // after the order request gets through.
        System.setProperty("okgo.redirect", "http://127.0.0.1:1"); // the network drops once the order is sent
        Device.settle();
        System.setProperty("okgo.redirect", Device.server.baseUrl());
        assertEquals(1, requests("/v1/google/jzac").size());
        // The purchase stays unconsumed, and nothing is confirmed or delivered.
        assertFalse(OrderUtils.INSTANCE.getProduct("com.example.gold980").getConsumed());
        assertEquals(0, requests("/v1/google/pay/state").size() + delivered);

        activity = Device.launch();
        // The next start finds the unconsumed purchase and offers it in an AlertDialog; the
        // purchase query runs off the main thread, hence the polling.
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Accepting sends one state request, consumes the purchase and delivers it.
        Device.dialog(activity.getString(android.R.string.yes));
        assertEquals(1, requests("/v1/google/order/state").size());
        assertTrue(OrderUtils.INSTANCE.getProduct("com.example.gold980").getConsumed());
        assertEquals(1, delivered);
        int dialogs = ShadowDialog.getShownDialogs().size();
        relaunch();
        // A further start shows no new dialog, since the purchase is now consumed.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // a purchase Play holds with no local record (bought before a reinstall): consumed, it is still delivered
        List<Purchase> bought = new ArrayList<>();
        // A billing client of the test's own makes the purchase, so the SDK's order table has no
        // record of it.
        BillingClient play = BillingClient.newBuilder(activity).setListener((r, list) -> bought.addAll(list)).enablePendingPurchases().build();
        BillingClient.setNextFlowPaid(true);
        play.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(OverseaSdk.getSkuChildList().get(0).getSkuDetails()).build());
        Device.settle();
        // Consumed through a ConsumeListener given null and the purchase; the count of state
        // requests must rise to two.
        play.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(bought.get(0).getPurchaseToken()).build(), new ConsumeListener(null, bought.get(0)));
        Device.settle();
        assertEquals(2, requests("/v1/google/order/state").size());
    }

    @Test
    public void productListsFollowTheServerAndTheCatalog() throws InterruptedException {
        relaunch();
        assertEquals(Arrays.asList("gold60=com.example.gold60", "gold300=com.example.gold300", "gold980=com.example.gold980"),
                ids(OverseaSdk.INSTANCE.getAllProductIdList()));
        assertEquals(Arrays.asList("gold60=com.example.gold60", "gold980=com.example.gold980"),
                ids(OverseaSdk.INSTANCE.getProductIdList(Arrays.asList("gold980", "nope", "gold60"))));
        // An empty request gives an empty list.
        assertEquals(Collections.emptyList(), OverseaSdk.INSTANCE.getProductIdList(Collections.emptyList()));
        List<SkuChild> children = OverseaSdk.getSkuChildList();
        assertEquals(3, children.size());
        // Each Play sku is "com.example." followed by the game's product id.
        for (SkuChild c : children) assertEquals("com.example." + c.getGameProductId(), c.getSkuDetails().getSku());
    }

    static List<String> ids(List<ProductIdBean> list) {
        // Each product becomes "game id=Play id", e.g. "gold60=com.example.gold60".
        return list.stream().map(p -> p.getGame_product_id() + "=" + p.getGoogle_product_id()).collect(Collectors.toList());
    }

    @Test
    public void ordersRefusedForABadSignAnUnknownProductOrADoubleTap() {
        login();
        String key = OverseaSdk.INSTANCE.getPreferences().getGameId();
        // A wrong game key makes the signature wrong; the key is restored right after the pay so
        // later steps sign properly.
        OverseaSdk.INSTANCE.getPreferences().setGameId("not-the-game-key");
        pay("gold60", "ali_pay_btn");
        OverseaSdk.INSTANCE.getPreferences().setGameId(key);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // The server's sign refusal is shown, and no ali order request is sent.
        assertEquals(0, requests("/v1/order/pay/ali/h5").size());

        pay("nope", "google_pay_btn");
        // An unknown product still sends one order request.
        assertEquals(1, requests("/v1/google/jzac").size());
        order("gold60");
        // Two taps without the clock moving between them.
        Device.find(P + "paypal_btn").performClick();
        Device.find(P + "paypal_btn").performClick();
        Device.settle();
        assertEquals(2, requests("/v1/google/jzac").size());
        // The double tap adds exactly one order request and one PayPal request, so the second tap
        // is dropped.
        assertEquals(1, requests("/v1/order/pay/pal/h5").size());
    }
}
