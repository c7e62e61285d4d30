// Stand-in for AppsFlyer SDK 4.x (an ad/attribution service, not rebuilt): logs each call and event with its values.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Stored under "AppUserId" in AppsFlyerProperties. */
    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void setCollectIMEI(boolean collect) {
        Log.i(TAG, "setCollectIMEI " + collect);
    }

    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init key=" + key + " listener=" + listener);
    }

    public void startTracking(Context context) {
        Log.i(TAG, "startTracking " + context.getPackageName());
    }

    /** values may be null. */
    public void trackEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, "trackEvent " + eventName + " " + values);
    }
}
