package com.yh.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.quatelix.ninjamustdie3.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushServer;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.push.entry.PushEntryActivity;
import com.yh.sdk.push.honor.HonorPushManager;
import com.yh.sdk.push.honor.HonorService;
import com.yh.sdk.push.util.PushSpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** Push jobs from PushUnityWrapper, on the channel this device has (Xiaomi's, a stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UnityPlayer.sent.clear();
    }

    private List<JSONObject> sent(String method) throws Exception {
        for (int i = 0; i < 200 && UnityPlayer.sent.stream().noneMatch(m -> m[1].equals(method)); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> payloads = UnityPlayer.sent.stream().filter(m -> m[1].equals(method)).map(m -> m[2]).collect(Collectors.toList());
        List<JSONObject> result = new java.util.ArrayList<>();
        for (String p : payloads) result.add(new JSONObject(p));
        return result;
    }

    /** Registering chooses the Xiaomi channel here, gets its token (kept), and messages reach the game. */
    @Test
    public void registerAndReceive() throws Exception {
        // Without HMS, a Honor, Meizu or OPPO phone, Xiaomi's channel is the one chosen.
        assertEquals("mi", new ChannelPushManager().getChannelName());
        PushUnityWrapper.registerPush();
        JSONObject registered = sent("OnRegisterPushCallback").get(0);
        assertEquals(0, registered.getInt("code"));
        assertEquals(registered.getString("regId"), PushSpUtils.getString("regId"));

        MiPushServer.arrive(main, "Hello", "It is time", "{\"k\":\"v\"}");
        MiPushServer.click(main, "Hello", "It is time", "{\"k\":\"v\"}");
        assertEquals("{\"title\":\"Hello\",\"body\":\"It is time\",\"extra\":{\"k\":\"v\"}}", sent("OnReceivePushMessage").get(0).toString());
        assertEquals("Hello", sent("OnClickPushMessage").get(0).getString("title"));

        // A tapped notification opens PushEntryActivity, which starts the game and closes.
        ActivityController<PushEntryActivity> entry = Robolectric.buildActivity(PushEntryActivity.class,
            new Intent().putExtra("yh-data", "{\"msg_id\":\"m1\"}")).setup();
        assertTrue(entry.get().isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once a Honor register has answered, a later token is kept as the new reg id. */
    @Test
    public void honorTokenAfterRegister() {
        new HonorPushManager().register(InnerCallback.empty());
        new HonorService().onNewToken("honor-2");
        assertEquals("honor-2", PushSpUtils.getString("regId"));
    }

    /** Alias first (no server address: the HTTP layer's code), tags need a bound alias and JSON tags. */
    @Test
    public void aliasBeforeTags() throws Exception {
        PushUnityWrapper.registerPush();
        sent("OnRegisterPushCallback");
        PushUnityWrapper.addTags("[\"vip\"]");
        assertEquals(-3004, sent("OnAddTagsCallback").get(0).getInt("code"));
        PushUnityWrapper.setTags("not json");
        assertEquals(-3003, sent("OnSetTagsCallback").get(0).getInt("code"));
        PushUnityWrapper.bindAlias("player1");
        assertEquals(-1000001, sent("OnBindAliasCallback").get(0).getInt("code"));
    }

    /** Notifications are on once the permission is granted, and then there is no settings screen to open. */
    @Test
    public void notificationSettings() {
        assertTrue(PushUnityWrapper.isNotificationEnabled());
        PushUnityWrapper.jumpToNotificationSetting();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Shadows.shadowOf(main.getApplication()).getNextStartedActivity());
    }
}
