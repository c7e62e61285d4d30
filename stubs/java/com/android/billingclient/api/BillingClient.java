// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): sku details from billing-catalog.properties, every flow unpaid unless a test made the next one paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/** Client of the "Play service"; owned purchases live in a static store that outlives clients, as Play outlives the app. */
public final class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pending;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pending = true;
            return this;
        }

        public BillingClient build() {
            if (!pending) throw new IllegalArgumentException("Support for pending purchases must be enabled");
            return new BillingClient(listener);
        }
    }

    /** Purchases owned and not yet consumed, held by the "Play service". */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final Random RANDOM = new Random();
    private static Properties catalog;
    private static volatile boolean nextFlowPaid;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Only a test may call it: with true, the next billing flow (one only) is paid and makes an owned purchase. */
    public static void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Answers the details of the requested skus that are in the catalog. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Properties c = catalog();
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            String v = c.getProperty(sku);
            if (v == null) continue;
            String[] f = v.split("\\|");
            list.add(new SkuDetails(sku, f[0], f[1], Long.parseLong(f[2])));
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(new ArrayList<>(OWNED));
        }
    }

    /** The outcome reaches the PurchasesUpdatedListener: USER_CANCELED unless a test made this flow paid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        BillingResult result;
        List<Purchase> bought = null;
        synchronized (OWNED) {
            if (details == null) {
                result = new BillingResult(BillingResponseCode.ERROR, "No SKU details in the flow params");
            } else if (owned(details.getSku()) != null) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            } else if (nextFlowPaid) {
                nextFlowPaid = false;
                String orderId = String.format("GPA.%04d-%04d-%04d-%05d",
                        RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
                Purchase p = new Purchase(details.getSku(), UUID.randomUUID().toString(), orderId);
                OWNED.add(p);
                bought = new ArrayList<>();
                bought.add(p);
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase");
            }
        }
        BillingResult r = result;
        List<Purchase> b = bought;
        post(() -> listener.onPurchasesUpdated(r, b));
        int code = r.getResponseCode();
        return code == BillingResponseCode.OK || code == BillingResponseCode.USER_CANCELED
                ? new BillingResult(BillingResponseCode.OK, "") : r;
    }

    /** Removes the owned purchase with that token: OK, or ITEM_NOT_OWNED when there is none. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean removed;
        synchronized (OWNED) {
            removed = OWNED.removeIf(p -> p.getPurchaseToken().equals(token));
        }
        BillingResult r = removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        post(() -> listener.onConsumeResponse(r, token));
    }

    private static Purchase owned(String sku) {
        for (Purchase p : OWNED) if (p.getSku().equals(sku)) return p;
        return null;
    }

    private static synchronized Properties catalog() {
        if (catalog == null) {
            Properties c = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalog.properties")) {
                c.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            catalog = c;
        }
        return catalog;
    }

    /** Callbacks come on the main thread, as Play delivers them. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
