/*
 * AppsFlyer conversion listener that only writes to the debug log: install conversion attributes
 * and both failure messages are logged under one tag, and app-open attribution data is ignored.
 */
package com.alvinex.overseasdk

import android.util.Log

import com.appsflyer.AppsFlyerConversionListener

internal class ConversionListener : AppsFlyerConversionListener {

    override fun onInstallConversionDataLoaded(conversionData: MutableMap<String, String>) {
        // Writes one log line per attribute key, reading each value back from the map by that key.
        for (attrName in conversionData.keys) Log.d(
            "LOG_TAG",
            "attribute: $attrName = ${conversionData[attrName]}"
        )
    }

    override fun onInstallConversionFailure(errorMessage: String) {
        Log.d("LOG_TAG", "error getting conversion data: $errorMessage")
    }

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>) {}

    override fun onAttributionFailure(errorMessage: String) {
        Log.d("LOG_TAG", "error onAttributionFailure : $errorMessage")
    }
}
