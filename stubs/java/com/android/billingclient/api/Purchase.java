// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): an owned, not yet consumed purchase.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }

    private final String sku;
    private final String purchaseToken;
    private final String orderId;

    Purchase(String sku, String purchaseToken, String orderId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /** Purchases here are always paid ones. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    /** Nothing acknowledges here; consuming removes the purchase instead. */
    public boolean isAcknowledged() {
        return false;
    }
}
