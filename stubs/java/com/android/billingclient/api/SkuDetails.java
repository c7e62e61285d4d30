// Stand-in for Google Play Billing 2.x (a billing service, not rebuilt): one product of the catalog.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    SkuDetails(String sku, String price, String priceCurrencyCode, long priceAmountMicros) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    /** Price text with its currency sign, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** Price in millionths of the currency unit: 990000 for 0.99. */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
