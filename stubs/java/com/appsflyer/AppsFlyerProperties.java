// Stand-in for AppsFlyer SDK 4.x (an ad/attribution service, not rebuilt): the values the SDK was given.
package com.appsflyer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppsFlyerProperties {
    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    /** The value stored under key, e.g. "AppUserId" once a customer user id was set; else null. */
    public String getString(String key) {
        return values.get(key);
    }

    void set(String key, String value) {
        values.put(key, value);
    }
}
