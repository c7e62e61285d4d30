/*
 * Dialog button handler that, on click, hands purchases from the captured query result to
 * OverseaSdk for asynchronous consumption.
 */
package com.alvinex.overseasdk

import android.content.DialogInterface

import com.android.billingclient.api.Purchase

internal class ConsumePurchasesClickListener(private val result: Purchase.PurchasesResult) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        for (purchase in result.purchasesList)
            // Only purchases in the PURCHASED state are consumed; pending or other states are
            // skipped.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED)
                OverseaSdk.handleConsumablePurchaseAsync(purchase)
    }
}
