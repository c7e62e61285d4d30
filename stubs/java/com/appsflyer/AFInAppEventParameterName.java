// Stand-in for AppsFlyer SDK 4.x (an ad/attribution service, not rebuilt): event parameter names (the SDK's own spelling).
package com.appsflyer;

public final class AFInAppEventParameterName {
    public static final String REGSITRATION_METHOD = "af_registration_method";
}
