package com.alvinex.overseasdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.alvinex.overseasdk.*
import com.alvinex.overseasdk.utils.ResourceUtils

/**
 * 支付方式选择界面: each button hands the nine order values to its OverseaSdk pay entry.
 */
class PayFragment : BaseFragment() {

    companion object {
        /** Argument keys, in the order of the pay entries' parameters. */
        private val KEYS = listOf(
            GAME_PRICE, GAME_PRICE_CURRENCY_CODE, GAME_PRODUCT_ID, GAME_ORDER_ID,
            ROLE_NAME, SERVER, PRODUCT_NAME, CALLBACK_URL, EXTEND
        )

        fun newInstance(
            gamePrice: String, gamePriceCurrencyCode: String, gameProductId: String, gameOrderId: String,
            roleName: String, server: String, productName: String, callbackUrl: String, extend: String
        ) = PayFragment().apply {
            val values = listOf(gamePrice, gamePriceCurrencyCode, gameProductId, gameOrderId, roleName, server, productName, callbackUrl, extend)
            arguments = Bundle().apply { KEYS.forEachIndexed { i, key -> putString(key, values[i]) } }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(ResourceUtils.getLayoutIdByName("com_jiuzhou_overseasdk_pay_dialog"), container, false)

    /**
     * The screen stays open after a choice: Google Play's billing flow runs on this activity, and the H5 pays
     * open their own pages over it. Only the close icon closes it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_pay_dialog_close_icon"))
            .setOnClickListener { mActivity?.close(this) }
        val v = KEYS.map { requireArguments().getString(it)!! }
        mapOf(
            "google_pay_btn" to OverseaSdk::googlePay,
            "ali_pay_btn" to OverseaSdk::aliPay,
            "wx_pay_btn" to OverseaSdk::wxPay,
            "paypal_btn" to OverseaSdk::payPalPay
        ).forEach { (id, pay) ->
            view.findViewById<Button>(ResourceUtils.getIdByName("com_jiuzhou_overseasdk_pay_dialog_$id")).setOnClickListener {
                mActivity?.let { pay(it, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]) }
            }
        }
    }
}
