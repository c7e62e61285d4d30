package com.alvinex.wzcq.jihui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvinex.overseasdk.OverseaSdk;
import com.facebook.internal.FacebookInitProvider;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.SdkServer;

/**
 * Plays the device: the application from the manifest, the SDK's server stand-in on this machine,
 * the Facebook SDK initialized as its provider does, and MainActivity launched.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        if (server == null) server = SdkServer.start("YOUR_APP_KEY");
        System.setProperty("okgo.redirect", server.baseUrl());
    }

    @Before
    public void launch() {
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Runs the main looper until it is idle and no request is under way. */
    protected static void settle() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }
}
