/*
 * Checks that the application Robolectric creates is a YHApplication, that the MainActivity built
 * by setup becomes the activity YHSDK.sharedInstance() returns, and that MainActivity hands its
 * lifecycle callbacks, new intents and key-down events to listeners registered on that singleton.
 * The second test registers both listeners before the activity is built, records forwarded calls
 * as strings, and compares them in order.
 */
package com.quatelix.ninjamustdie3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.yh.sdk.core.YHApplication;
import com.yh.sdk.core.core.ILifecycle;
import com.yh.sdk.core.core.YHSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The start, and MainActivity handing its lifecycle, keys and intents to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startCreatesApplicationAndActivityThatTheSdkHolds() {
        // Runs before any activity exists, so it checks the application class taken from the
        // manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof YHApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // assertSame checks identity, so the SDK must return this exact instance.
        assertSame(activity, YHSDK.sharedInstance().getActivity());
    }

    @Test
    public void lifecycleKeysAndIntentsReachTheSdk() {
        List<String> calls = new ArrayList<>();
        // Only pause, stop and new-intent write to calls, so the create and resume callbacks fired
        // by setup() leave nothing and the expected list starts with the intent.
        YHSDK.sharedInstance().registerLifecycle(new ILifecycle.EmptyLifecycle() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onNewIntent(Intent intent) {
                calls.add("intent " + intent.getAction());
            }
        });
        // The handler consumes volume-up only, and its boolean becomes onKeyDown's return value,
        // as the last two assertions show.
        YHSDK.sharedInstance().registerKeyDown((activity, keyCode, event) -> keyCode == KeyEvent.KEYCODE_VOLUME_UP);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivered while the activity is resumed, before pause and stop, so calls must read
        // intent, pause, stop.
        controller.newIntent(new Intent("game.open"));
        controller.pause().stop();
        assertEquals(List.of("intent game.open", "pause", "stop"), calls);

        MainActivity activity = controller.get();
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
        // A key the handler rejects makes onKeyDown return false, so the result follows the
        // handler rather than a fixed value.
        KeyEvent digit = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_1, digit));
    }
}
