/*
 * Starts the game activity so the SDK is set up, then drives LogUnityWrapper as the game does: it
 * sets a user id, queues one log, sends another at once, then reads the backup log state,
 * registers for its changes and collects what getBLogData hands over. Each UnityPlayer.sent entry
 * holds the method name at index 1 and the payload at index 2.
 */
package com.yh.sdk.logdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quatelix.ninjamustdie3.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Log delivery: logs are taken; the backup channel reports its state and has nothing to hand over. */
@RunWith(RobolectricTestRunner.class)
public class LogDeliveryJobsTest {

    @Test
    public void logsAndBackupChannel() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared after setup, so get(0) below is the state listener's reply and not a message
        // from the start.
        UnityPlayer.sent.clear();
        LogUnityWrapper.setUID("u1");
        LogUnityWrapper.log("login", "info", 1);
        LogUnityWrapper.logImmediately("pay", "info", "{\"amount\":6}", 2);

        assertEquals(0, LogUnityWrapper.getBLogState());
        LogUnityWrapper.registerBLogStateChangeListener();
        // Registering answers at once with the current state as text, so "0" here matches
        // getBLogState above.
        assertEquals("0", UnityPlayer.sent.get(0)[2]);

        List<byte[]> handed = new ArrayList<>();
        // The list records every hand-over; exactly one null entry means the callback ran once
        // with no data.
        LogUnityWrapper.getBLogData(handed::add);
        assertEquals(1, handed.size());
        assertNull(handed.get(0));
    }
}
