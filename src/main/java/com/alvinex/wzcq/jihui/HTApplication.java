/*
 * Serves as the entry Application and hands start-up to MYApplication, which RealApplicationLoader
 * loads. attachBaseContext must run first so the loaded instance exists when onCreate forwards its
 * own onCreate.
 */
package com.alvinex.wzcq.jihui;

import android.app.Application;
import android.content.Context;

import my.alvinex.common.log.Logger;
import my.alvinex.common.update.RealApplicationLoader;

public class HTApplication extends Application {
    Application realApplication;
    public String realApplicationName = MYApplication.class.getName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Logger.debug = true;
        RealApplicationLoader.attach(this, realApplicationName);
        realApplication = RealApplicationLoader.getRealApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RealApplicationLoader.create();
        // Skipped when the loader returned no instance.
        if (realApplication != null) {
            realApplication.onCreate();
        }
    }
}
