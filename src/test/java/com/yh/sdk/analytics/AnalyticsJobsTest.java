/*
 * Builds MainActivity so the start wires up analytics, then tracks two events and parses the
 * log_id each call returns as JSON. Each id is the client session, then "-track-", then a counter
 * shared by track and trackRoleLogin, so ids are numbered in call order. For example, with session
 * S, a first id of S-track-7 requires S-track-8 next.
 */
package com.yh.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatelix.ninjamustdie3.MainActivity;
import com.yh.sdk.analytics.jsb.AnalyticsJSModule;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.IAnalyticsService;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Analytics jobs through the module the start registers. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    /** Each event gets a log id of this session, numbered in order. */
    @Test
    public void trackNumbersEventsWithinTheSession() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String session = AnalyticsUnityWrapper.getClientSession();
        JSONObject first = new JSONObject(AnalyticsUnityWrapper.track("level_up", "{\"lv\":3}", 1));
        JSONObject second = new JSONObject(AnalyticsUnityWrapper.trackRoleLogin("s1", "c1"));
        assertTrue(first.getString("log_id").startsWith(session + "-track-"));
        // The suffix after the prefix must parse as a long; a non-numeric suffix fails here with
        // NumberFormatException.
        long n1 = Long.parseLong(first.getString("log_id").substring((session + "-track-").length()));
        long n2 = Long.parseLong(second.getString("log_id").substring((session + "-track-").length()));
        assertEquals(n1 + 1, n2);
        assertNotNull(ServiceManager.get(IAnalyticsService.class));
    }

    /** The web page's "Analytics" module is registered. */
    @Test
    public void jsModuleRegistered() {
        // An instanceof check on the JS module fails on a missing registration (null) and on any
        // other module class.
        assertTrue(ServiceManager.get(BaseJSModule.class, "Analytics") instanceof AnalyticsJSModule);
    }
}
