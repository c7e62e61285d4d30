/*
 * Converts dp to pixels with rounding, e.g. 1.3dp at density 2 gives 3.
 */
package com.alvinex.overseasdk.utils

import com.alvinex.overseasdk.OverseaSdk

object SizeUtils {
    fun dp2px(dp: Float): Int = (dp * OverseaSdk.app.resources.displayMetrics.density + 0.5f).toInt()
}
