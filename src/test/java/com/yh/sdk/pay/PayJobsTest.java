package com.yh.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quatelix.ninjamustdie3.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.yh.sdk.pay.core.PayOrderManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Pay jobs through the pay services the start registers; no payment is ever made here. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        UnityPlayer.sent.clear();
    }

    private static JSONObject answer(String method) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (String[] m : UnityPlayer.sent) {
                if (m[1].equals(method)) return new JSONObject(m[2]);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + method + " in " + UnityPlayer.sent.size() + " messages");
    }

    /** Every registered channel is offered; product info fails at the pay server's hidden base URL. */
    @Test
    public void channelsAndProducts() throws Exception {
        assertEquals("[\"qpay\",\"wechat_app\",\"alipay_app\"]", PayUnityWrapper.supportedChannels());
        PayUnityWrapper.requestProductsInfo(null, null);
        assertEquals(-1000, answer("OnRequestProductsInfoCallback").getInt("code"));
    }

    /** A WeChat purchase without WeChat fails before any order is made. */
    @Test
    public void purchaseWithoutWeChat() throws Exception {
        PayUnityWrapper.setup("role1");
        PayUnityWrapper.purchase("wechat_app", "p1");
        JSONObject result = answer("OnPayCallback");
        assertEquals(-1002, result.getInt("code"));
        assertEquals("wechat_app", result.getString("channelId"));
    }

    /** Unnotified orders wait across the query that can't reach the server, and leave once told. */
    @Test
    public void waitingOrdersStayUntilResolved() throws Exception {
        PayOrderManager orders = PayOrderManager.getSharedInstance();
        orders.addWaitingPayId("pay-1");
        orders.addWaitingPayId("pay-1");
        orders.addWaitingPayId("pay-2");
        PayUnityWrapper.setup("role1");
        Thread.sleep(200);
        assertEquals(List.of("pay-1", "pay-2"), orders.getAllWaitingPayId());
        orders.removeWaitingPayId(List.of("pay-1"));
        assertTrue(orders.getAllWaitingPayId().equals(List.of("pay-2")));
    }
}
