/*
 * Stores local order records in one SQLite table with sku as its primary key, so each sku has at
 * most one row. The database helper is built lazily from OverseaSdk.app on first use. saveProduct
 * writes or replaces a row, and getProductList maps rows back to ProductBean by column position,
 * so both depend on the order of COLUMNS.
 */
package com.alvinex.overseasdk.pay.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alvinex.overseasdk.OverseaSdk
import com.alvinex.overseasdk.http.bean.ProductBean

/** 本地订单记录（SQLite），每个 sku 一条 */
object OrderUtils {
    private const val TABLE = "product"
    private val COLUMNS = arrayOf("game_product_id", "sku", "order_id", "price", "price_currency_code", "consumed")

    private val helper by lazy {
        object : SQLiteOpenHelper(OverseaSdk.app, "oversea_order.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                "CREATE TABLE $TABLE (game_product_id TEXT, sku TEXT PRIMARY KEY, order_id TEXT, price TEXT, price_currency_code TEXT, consumed INTEGER)"
            )

            /**
             * Upgrades leave the existing table untouched.
             */
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    /** 保存记录，同一 sku 的旧记录被替换 */
    fun saveProduct(productBean: ProductBean) {
        val values = ContentValues()
        values.put(COLUMNS[0], productBean.gameProductId)
        values.put(COLUMNS[1], productBean.sku)
        values.put(COLUMNS[2], productBean.orderId)
        values.put(COLUMNS[3], productBean.price)
        values.put(COLUMNS[4], productBean.priceCurrencyCode)
        // The Boolean is bound as 1 or 0 and is read back by comparing getInt with 0.
        values.put(COLUMNS[5], productBean.consumed)
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * A null sku returns null without querying.
     */
    fun getProduct(sku: String?): ProductBean? = sku?.let { getProductList(listOf(it)).firstOrNull() }

    /** 这些 sku 的记录 */
    fun getProductList(skus: List<String>): List<ProductBean> =
        helper.readableDatabase.query(
            TABLE, COLUMNS, "sku IN (${skus.joinToString(",") { "?" }})", skus.toTypedArray(), null, null, null
        ).use { c ->
            val list = ArrayList<ProductBean>()
            // Rows come from a query with one bound ? per requested sku, e.g. two skus give sku IN
            // (?,?).
            while (c.moveToNext()) {
                list += ProductBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5) != 0)
            }
            list
        }
}
