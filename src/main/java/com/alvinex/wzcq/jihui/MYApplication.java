/*
 * Application started through HTApplication; after the base class set-up, it initializes
 * OverseaSdk with an app key.
 */
package com.alvinex.wzcq.jihui;

import android.content.Context;

import com.alvinex.overseasdk.OverseaSdk;

import my.alvinex.common.BaseApplication;

public class MYApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        OverseaSdk.sdkInitialize(this, "YOUR_APP_KEY");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
