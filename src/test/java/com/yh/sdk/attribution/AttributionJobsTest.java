package com.yh.sdk.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.quatelix.ninjamustdie3.MainActivity;
import com.reyun.tracking.sdk.Tracking;
import com.yh.sdk.attribution.kwai.KwaiAttribution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Attribution from AttributionUnityWrapper to the four ad SDKs (stand-ins that keep what they are handed). */
@RunWith(RobolectricTestRunner.class)
public class AttributionJobsTest {

    /** Calls before init wait and are replayed; events go to the started channels that the call names; pay goes out. */
    @Test
    public void channelsStartAndReceiveEvents() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        GDTAction.calls.clear();
        TurboAgent.calls.clear();
        AppLog.calls.clear();
        Tracking.calls.clear();

        AttributionUnityWrapper.logEvent("[\"gdt\"]", "early", "{\"a\":1}");
        assertTrue(GDTAction.calls.isEmpty());
        AttributionUnityWrapper.init("{\"gdt\":{\"channelId\":\"c1\"},\"kwai\":{\"channelId\":\"c2\"},"
            + "\"reyun\":{},\"toutiao\":{\"channelId\":\"c4\"},\"unknown\":{}}");
        assertEquals(List.of("init YOUR_GDT_ACTION_SET_ID CHANNEL_TENCENT c1", "start", "logAction START_APP",
            "logAction early {\"a\":1}"), GDTAction.calls);
        assertEquals("initWithKeyAndChannelId YOUR_REYUN_APP_KEY _default_", Tracking.calls.get(2));
        assertEquals("init YOUR_TOUTIAO_APP_ID c4", AppLog.calls.get(1));

        AttributionUnityWrapper.logEvent("[\"toutiao\",\"reyun\",\"unknown\"]", "custom_event", "{\"k\":\"v\"}");
        assertEquals("onEventV3 custom_event {\"k\":\"v\"}", AppLog.calls.get(AppLog.calls.size() - 1));
        assertEquals("setEvent event_1 {params5=v}", Tracking.calls.get(Tracking.calls.size() - 1));
        assertEquals(4, GDTAction.calls.size());

        AttributionUnityWrapper.logRoleLevelUpdate("[\"gdt\",\"kwai\"]", 5);
        AttributionUnityWrapper.logPaySuccess("[\"gdt\",\"kwai\"]",
            "{\"product_id\":\"p1\",\"price\":6,\"count\":1,\"pay_channel\":\"wechat\",\"currency_code\":\"CNY\"}");
        assertEquals(List.of("onUpdateLevel 5", "onPurchase   p1 1 wechat CNY 600 true"), GDTAction.calls.subList(4, 6));
        assertEquals(List.of("init YOUR_KWAI_APP_ID YOUR_KWAI_APP_NAME c2", "onAppActive", "onGameUpgradeRole 5", "onPay 6.0"),
            TurboAgent.calls);

        // Without the attribution server (its address is cloud config), a virtual pay goes out as a plain one.
        AttributionUnityWrapper.virtualLogPaySuccess("[\"gdt\"]", "{\"product_id\":\"p2\",\"price\":12}");
        assertEquals("onPurchase   p2 0   1200 true", GDTAction.calls.get(GDTAction.calls.size() - 1));
    }

    /** Day-stay events map days to Kwai's buckets; days outside them report nothing. */
    @Test
    public void dayStayBuckets() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        TurboAgent.calls.clear();
        KwaiAttribution kwai = new KwaiAttribution();
        for (int day : new int[]{1, 2, 6, 7, 13, 14, 29, 30, 0, -1}) kwai.dayStay(day);
        assertEquals(List.of("on24hStay", "onNextDayStay", "on6dayStay", "onWeekStay", "onWeekStay", "on14dayStay",
            "on14dayStay", "on30dayStay"), TurboAgent.calls);
    }
}
