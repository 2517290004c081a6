/*
 * Starts the game activity, then asks WXShareUnityWrapper to share a mini program and to launch
 * one, each with JSON options and an empty extra object. With no WeChat installed, each call
 * answers Unity synchronously, so the test reads UnityPlayer.sent without waiting.
 */
package com.yh.sdk.share;

import static org.junit.Assert.assertEquals;

import com.quatelix.ninjamustdie3.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.yh.sdk.share.wechat.mini.WXShareUnityWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mini program share and launch answer the game; without WeChat both fail with its code. */
@RunWith(RobolectricTestRunner.class)
public class WXShareJobsTest {

    @Test
    public void shareAndLaunchWithoutWeChat() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing after setup leaves exactly the two answers below.
        UnityPlayer.sent.clear();
        WXShareUnityWrapper.shareMiniApp("{\"title\":\"t\",\"userName\":\"gh_x\",\"path\":\"/p\"}", "{}");
        WXShareUnityWrapper.launchMiniApp("{\"userName\":\"gh_x\",\"path\":\"/p\"}", "{}");
        // Two messages in call order: the share's answer first, then the launch's.
        assertEquals(2, UnityPlayer.sent.size());
        assertEquals("OnSharedFinish", UnityPlayer.sent.get(0)[1]);
        assertEquals("OnLaunchMiniAppFinish", UnityPlayer.sent.get(1)[1]);
        // Both failures carry the same code, -2001, which the test reads as the "no WeChat" case.
        assertEquals(-2001, new JSONObject(UnityPlayer.sent.get(0)[2]).getInt("code"));
        assertEquals(-2001, new JSONObject(UnityPlayer.sent.get(1)[2]).getInt("code"));
    }
}
