package com.alvinex.wzcq.jihui;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/** The device (stubs/device/standin/Device): server stand-in, the app from its manifest, MainActivity launched. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        Device.server();
    }

    @Before
    public void launch() {
        activity = Device.launch();
    }
}
