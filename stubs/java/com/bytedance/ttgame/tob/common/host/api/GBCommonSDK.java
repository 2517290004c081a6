/*
 * Keeps gameActivity and inited in statics that nothing resets, and getService gives null for any
 * type but IDataLinkService, where the real SDK also serves its other modules.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import java.util.Arrays;

/**
 * Stand-in for the host SDK's entry point (a host program's SDK, not served). init succeeds once
 * the game activity is known and the config names a package channel; the data-link service prints
 * each event it is handed ("IDataLinkService.event [args]") and accepts it only after init, as the
 * SDK does.
 */
public class GBCommonSDK {

    private static Activity gameActivity;
    private static boolean inited;

    private static final IDataLinkService DATA_LINK = new IDataLinkService() {
        private boolean report(String event, Object... args) {
            System.out.println("IDataLinkService." + event + " " + Arrays.toString(args));
            return inited;
        }

        @Override
        public boolean onGameActive() {
            return report("onGameActive");
        }

        @Override
        public boolean onAccountRegister(String uid) {
            return report("onAccountRegister", uid);
        }

        @Override
        public boolean onRoleRegister(String uid, String roleId) {
            return report("onRoleRegister", uid, roleId);
        }

        @Override
        public boolean onAccountLogin(String uid, long remainTime) {
            return report("onAccountLogin", uid, remainTime);
        }

        @Override
        public boolean onRoleLogin(String uid, String roleId, long remainTime) {
            return report("onRoleLogin", uid, roleId, remainTime);
        }

        @Override
        public boolean onPay(String tradeNo, String uid, String roleId, long payMoney, String currency,
                             String productId, String productName) {
            return report("onPay", tradeNo, uid, roleId, payMoney, currency, productId, productName);
        }
    };

    public static void onCreate(Activity activity) {
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void init(Activity activity, InitConfig config, InitCallback callback) {
        if (activity == null || gameActivity == null) {
            callback.onFailed(-1, "game activity not set");
            return;
        }
        if (config == null || config.packageChannel == null || config.packageChannel.isEmpty()) {
            callback.onFailed(-2, "package channel not set");
            return;
        }
        inited = true;
        callback.onSuccess();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == IDataLinkService.class ? (T) DATA_LINK : null;
    }
}
