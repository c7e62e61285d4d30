package com.alvinex.wzcq.jihui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvinex.overseasdk.OverseaSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {
    @Test
    public void appStartsThroughTheShellAndTheSdkRunsOnMainActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HTApplication);
        assertTrue(OverseaSdk.app instanceof MYApplication);
        assertSame(activity, OverseaSdk.INSTANCE.getWeakActivity().get());
    }
}
