/*
 * Robolectric tests that launch the app's MainActivity before each case and then drive the host
 * SDK's screens and services. They check that the debug screen follows DebugManager's enabled flag
 * and shows readable rows, and that the update notice falls back to built-in texts. They also
 * check that the plugin service resolves classes from the app itself, and that CachedDataUtils
 * keeps values per repo and calls only the listeners of keys that changed.
 */
package com.bytedance.ttgame.tob.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.common.host.base.impl.debug.DebugInfoActivity;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingResponse;
import com.bytedance.ttgame.tob.common.host.main.plugin.update.UpdateNoticeActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.quatelix.ninjamustdie3.MainActivity;
import com.yh.sdk.core.YHPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jaldalix.common.host.DebugManager;

/** The host SDK's own screens and services in this tree, run as the host (its stand-in) runs them. */
@RunWith(RobolectricTestRunner.class)
public class HostSdkJobsTest {

    @Before
    public void start() {
        // Runs MainActivity through Robolectric's full setup (create, start, resume) before every
        // test, so each case begins from a launched app.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** With the host's debug mode on, the debug screen lists the app, device and SDK parameters, readable; off, it closes. */
    @Test
    public void debugScreen() {
        // With the flag off, the screen must finish itself during setup, which isFinishing then
        // reports.
        DebugManager.getInstance().enabled = false;
        assertTrue(Robolectric.buildActivity(DebugInfoActivity.class).setup().get().isFinishing());

        // The flag is set on the instance that getInstance returns, so it stays on after this test
        // unless something resets it.
        DebugManager.getInstance().enabled = true;
        DebugInfoActivity screen = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        // Rows are found by resource name through DynamicR. Each child is cast to TextView, so a
        // row that is not a TextView fails the test with a ClassCastException.
        ViewGroup rows = screen.findViewById(DynamicR.getResId("rv_debug_info", "id"));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            texts.add(row.getText().toString());
            // Color.luminance runs from 0 for black to 1 for white, so a value below 0.2 means
            // each row's text is dark enough to read on a white page.
            assertTrue("dark text on the white page", Color.luminance(row.getCurrentTextColor()) < 0.2f);
        }
        // Each row reads "key: value". The whole texts list is the failure message, so a failing
        // run shows every row that was found.
        assertTrue(texts.toString(), texts.contains("app_id: 10001"));
        assertTrue(texts.toString(), texts.contains("apk_version: 1.0_1"));
        assertTrue(texts.toString(), texts.contains("channel: bsdk"));
        // For hash_bddid only the key prefix is checked and the value is not compared.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("hash_bddid: ")));
    }

    /** The forced-update notice shows its own two texts when the host's server gave none. */
    @Test
    public void updateNotice() {
        // The activity is built with no intent extras, so it has no texts from a server and must
        // show its defaults.
        UpdateNoticeActivity notice = Robolectric.buildActivity(UpdateNoticeActivity.class).setup().get();
        TextView one = notice.findViewById(DynamicR.getResId("tv_update_hints_one", "id"));
        TextView two = notice.findViewById(DynamicR.getResId("tv_update_hints_two", "id"));
        assertEquals("A new version of the game is available.", one.getText().toString());
        assertEquals("Please update the game to keep playing.", two.getText().toString());
    }

    /** The plugin service, found by the host as its IPluginService, loads from the app itself (no plugins). */
    @Test
    public void pluginService() {
        IPluginService plugins = ServiceManager.getService(IPluginService.class);
        assertFalse(plugins.isPluginSdk());
        assertTrue(plugins.getPluginsPackage().isEmpty());
        // assertSame requires the very same Class object back, not just one with the same name. An
        // unknown name must yield null rather than an exception.
        assertSame(YHPlatform.class, plugins.loadClass(YHPlatform.class.getName()));
        assertNull(plugins.loadClass("no.such.Clazz"));
        assertFalse(plugins.isLoadedPlugin("some.plugin"));
    }

    /** Cached data keeps local values per repo, and a remote update tells the listeners of the keys that changed. */
    @Test
    public void cachedData() throws Exception {
        // putString with no repo argument writes somewhere other than repo "other", which is why
        // getAll("other") must not contain level.
        CachedDataUtils.putString("level", "7");
        CachedDataUtils.putInt("other", "coins", 3);
        assertEquals("7", CachedDataUtils.getString("level"));
        assertEquals(3, CachedDataUtils.getInt("other", "coins", 0));
        assertFalse(CachedDataUtils.getAll("other").containsKey("level"));

        List<String> updates = new ArrayList<>();
        // Both listeners get the same false argument, so the test depends only on which key's
        // listener runs.
        CachedDataUtils.addRemoteUpdateListener("notice", () -> updates.add("notice"), false);
        CachedDataUtils.addRemoteUpdateListener("other_key", () -> updates.add("other_key"), false);
        JSONObject configs = new JSONObject("{\"notice\":{\"text\":\"hi\"}}");
        // The response's configs hold only notice, so only the notice listener may fire and
        // other_key stays silent. The next line reads updates right away, so the listener must
        // have run before updateCached returns.
        CachedDataUtils.updateCached(() -> new SettingResponse(true, "ok", configs));
        assertEquals(List.of("notice"), updates);
        assertEquals("hi", CachedDataUtils.optJsonObject("notice").getString("text"));
    }
}
