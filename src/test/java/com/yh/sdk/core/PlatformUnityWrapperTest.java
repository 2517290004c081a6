package com.yh.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quatelix.ninjamustdie3.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.yh.sdk.common.opoaid.v2.IdentifierManager;
import com.yh.sdk.common.opoaid.v2.functions.Consumer;
import com.yh.sdk.common.opoaid.v2.model.IdentifierResult;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.core.YHSDK;
import com.yh.sdk.core.core.cfc.ConfigCenterApi;
import com.yh.sdk.core.spi.IChannelUnionService;

import org.json.JSONObject;
import stubserver.ConfigCenterServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** PlatformUnityWrapper's jobs, called as the game calls them after the start. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUnityWrapperTest {

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityPlayer.sent.clear();
    }

    /** Waits for the requests on OkHttp's threads and runs what they post to the main thread. */
    private static List<String> payloads() throws InterruptedException {
        for (int i = 0; i < 100 && UnityPlayer.sent.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return UnityPlayer.sent.stream().map(m -> m[2]).collect(Collectors.toList());
    }

    /** The SDK locale is what the game set; the system's comes from the device; ids are stable. */
    @Test
    public void localeAndIds() {
        PlatformUnityWrapper.setLocale("zh_CN");
        assertEquals("zh_CN", YHSDK.sharedInstance().getLocale());
        assertEquals("en", PlatformUnityWrapper.getSystemLanguage());
        assertEquals("US", PlatformUnityWrapper.getSystemCountry());
        String visitor = PlatformUnityWrapper.getVisitorId();
        assertEquals(visitor, UUID.fromString(visitor).toString());
        assertEquals(visitor, PlatformUnityWrapper.getVisitorId());
        assertEquals("", PlatformUnityWrapper.getPackageId());
    }

    /**
     * A device without an OAID or Google id service answers the game with an empty id, and
     * no vendor provider of the identifier manager supports it.
     */
    @Test
    public void oaidAndGoogleIdFailEmpty() throws Exception {
        PlatformUnityWrapper.getOaid();
        PlatformUnityWrapper.getGoogleId();
        assertEquals(List.of("", ""), payloads());

        java.util.concurrent.CompletableFuture<String> error = new java.util.concurrent.CompletableFuture<>();
        IdentifierManager.build().enableExperimental(true).subscribe(new Consumer() {
            @Override
            public void onSuccess(IdentifierResult result) {
                error.complete("got " + result.getOaid());
            }

            @Override
            public void onError(String msg, Throwable throwable) {
                error.complete(msg);
            }
        });
        assertFalse(error.get(10, java.util.concurrent.TimeUnit.SECONDS).startsWith("got"));
    }

    /** The privacy state starts refused and keeps what the game says. */
    @Test
    public void privacyState() {
        assertFalse(PlatformUnityWrapper.getPrivacyState());
        try {
            PlatformUnityWrapper.onPrivacyStateChanged(true);
        } catch (RuntimeException hiddenNames) {
            // The listeners reach settings and system services under hidden names (one placeholder here).
        }
        assertTrue(PlatformUnityWrapper.getPrivacyState());
        // The state is static: give it back, so that later tests start refused as a new install does.
        try {
            PlatformUnityWrapper.onPrivacyStateChanged(false);
        } catch (RuntimeException hiddenNames) {
            // as above
        }
        assertFalse(PlatformUnityWrapper.getPrivacyState());
    }

    /** The IP request's URL is a hidden string, so the game gets the failure code. */
    @Test
    public void ipConfigFailureReachesGame() throws Exception {
        PlatformUnityWrapper.getIpConfig(false);
        JSONObject error = new JSONObject(payloads().get(0));
        assertTrue(error.toString(), error.toString().contains("-1000001"));
    }

    /**
     * Channel union info is kept per channel. setBaseUrl files the URLs under a hidden key,
     * so the SDK's own URLs stay as the config gives them.
     */
    @Test
    public void baseUrlAndChannelUnion() throws Exception {
        PlatformUnityWrapper.setBaseUrl("YHAnalytics", "[\"http://127.0.0.1:1/a\"]");
        PlatformUnityWrapper.setBaseUrl("YHAnalytics", "[]");
        assertEquals("", YHSDK.sharedInstance().getUrl("YHAnalytics"));

        PlatformUnityWrapper.setChannelUnionInfo("official", "{\"uid\":\"u9\"}");
        assertEquals("u9", ServiceManager.get(IChannelUnionService.class).getChannelUnionInfo("official").getString("uid"));
    }

    /**
     * An update fails to the game while the config center has nothing, then fetches the
     * published document, which getConfigData returns; the game's properties are kept.
     */
    @Test
    public void cloudConfig() throws Exception {
        ConfigCenterServer center = ConfigCenterServer.start();
        try {
            assertNull(PlatformUnityWrapper.getConfigData("cfg"));
            PlatformUnityWrapper.updateConfig("cfg", "{}");
            assertTrue(payloads().get(0).contains("404"));

            center.publish("{\"speed\":7}");
            UnityPlayer.sent.clear();
            PlatformUnityWrapper.updateConfig("cfg", "{\"level\":2}");
            assertTrue(payloads().get(0).contains("http://127.0.0.1:18080/files/1"));
            assertTrue(PlatformUnityWrapper.getConfigData("cfg").contains("{\"speed\":7}"));
            assertTrue(center.configQueries.get(center.configQueries.size() - 1).contains("level"));
        } finally {
            center.stop();
        }

        PlatformUnityWrapper.registerConfigProperties("{\"level\":3}");
        JsonObject expected = new JsonObject();
        expected.addProperty("level", 3);
        assertEquals(expected, ConfigCenterApi.getSuperProperties());
    }
}
