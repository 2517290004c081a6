package com.quatelix.ninjamustdie3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.yh.sdk.core.YHApplication;
import com.yh.sdk.core.core.YHSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the start creates YHApplication, then MainActivity, which the SDK holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesApplicationAndActivityThatTheSdkHolds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YHApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, YHSDK.sharedInstance().getActivity());
    }
}
