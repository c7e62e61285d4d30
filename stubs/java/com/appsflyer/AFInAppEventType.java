// Stand-in for AppsFlyer SDK 4.x (an ad/attribution service, not rebuilt): event names.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
}
