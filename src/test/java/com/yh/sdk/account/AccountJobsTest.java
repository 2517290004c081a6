package com.yh.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.quatelix.ninjamustdie3.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.yh.sdk.account.adapter.CountDownAdapter;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.impl.AccountFacade;
import com.yh.sdk.account.listener.CountDownListener;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.ui.CodeCountDown;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.widget.CountdownCallback;
import com.yh.sdk.component.api.ServiceManager;
import com.yh.sdk.core.spi.jsbridge.BaseJSModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Account jobs from AccountUnityWrapper. The account server's address comes from the cloud config, which a
 * first launch does not have, so requests answer with the HTTP layer's code for an unusable URL (-1000001) and the
 * screens gated on the server's configuration do not open.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityPlayer.sent.clear();
        AccountUnityWrapper.init();
        AccountUnityWrapper.setLoginCallback();
        AccountUnityWrapper.setLogoutCallback();
    }

    /** The account stores are process-wide: the next test starts with no cached users and no configuration. */
    @After
    public void stop() throws Exception {
        for (UserInfo user : ManagerUtils.getUserCacheManager().getAllUser()) ManagerUtils.getUserCacheManager().deleteUserInfo(user);
        java.lang.reflect.Field field = ManagerUtils.getConfigManager().getClass().getDeclaredField("appInfo");
        field.setAccessible(true);
        field.set(ManagerUtils.getConfigManager(), null);
    }

    private List<String> sent(String method) {
        for (int i = 0; i < 200 && UnityPlayer.sent.stream().noneMatch(m -> m[1].equals(method)); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return UnityPlayer.sent.stream().filter(m -> m[1].equals(method)).map(m -> m[2]).collect(Collectors.toList());
    }

    /** A first launch is logged out; logout answers 100; the agreement links are not known yet. */
    @Test
    public void initLoginStateAndLinks() throws Exception {
        assertFalse(AccountUnityWrapper.isLogin());
        AccountUnityWrapper.logout();
        assertEquals(100, new JSONObject(sent("OnLogoutFinished").get(0)).getInt("code"));
        assertEquals("", AccountUnityWrapper.getPrivacyPolicyUrl());
        assertEquals("", AccountUnityWrapper.getUserAgreementUrl());
    }

    /** Each request reaches the HTTP layer and answers the game with its failure. */
    @Test
    public void requestsAnswerWithoutServer() throws Exception {
        AccountUnityWrapper.requestUserExtraInfo("account_realname");
        AccountUnityWrapper.requestBindPhoneCaptcha("13800000000", "86");
        AccountUnityWrapper.bindWithPhone("13800000000", "86", "123456");
        AccountUnityWrapper.authentication("name", "110101199003077777");
        for (String method : new String[]{"OnUserExtraInfoFinished", "OnRequestBindCaptchaFinished",
            "OnBindWithCaptchaFinished", "OnRealNameAuthenticationFinished"}) {
            assertEquals(method, -1000001, new JSONObject(sent(method).get(0)).getInt("code"));
        }
    }

    /** Login and user centre open only once the server's configuration is loaded. */
    @Test
    public void screensWaitForServerConfiguration() throws Exception {
        AccountUnityWrapper.showLogin();
        AccountUnityWrapper.showUserCenter();
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(UnityPlayer.sent.stream().noneMatch(m -> m[1].equals("OnLoginFinished")));
    }

    /** The "Account" JS module is registered; with nobody logged in getUserInfoV2 answers null. */
    @Test
    public void jsModuleAnswersWithoutUser() throws Exception {
        BaseJSModule module = ServiceManager.get(BaseJSModule.class, "Account");
        List<Object> results = new ArrayList<>();
        module.findMethod("getUserInfoV2").invoke(null, new JSONObject(), new BaseJSModule.JSCallback() {
            @Override
            public void onResult(com.yh.sdk.core.spi.jsbridge.JSValue value) {
                results.add(value);
            }
        });
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    /** The user cache keeps the newest users, as many as the record length, when it trims. */
    @Test
    public void userCacheKeepsNewest() throws Exception {
        AppInfo appInfo = AppInfo.fromJson(new JSONObject());
        appInfo.setLoginRecordLength(2);
        java.lang.reflect.Field field = ManagerUtils.getConfigManager().getClass().getDeclaredField("appInfo");
        field.setAccessible(true);
        field.set(ManagerUtils.getConfigManager(), appInfo);
        UserCacheManager cache = ManagerUtils.getUserCacheManager();
        List<UserInfo> users = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            UserInfo user = new UserInfo();
            user.setUserId("u" + i);
            users.add(user);
            cache.saveUserInfo(user);
        }
        List<UserInfo> kept = cache.getAllUser();
        assertEquals(2, kept.size());
        assertSame(users.get(3), kept.get(0));
        assertSame(users.get(2), kept.get(1));
        assertFalse(kept.contains(users.get(0)));
    }

    /** Phone rules: the default area is 86 without a configured match; a phone is masked between its ends. */
    @Test
    public void phoneAreaAndMask() {
        assertEquals("86", Utils.getPhoneAreaCodeByLang());
        assertEquals("138****1234", Utils.desensitizePhone("13800001234", 3, 4));
    }

    /**
     * The captcha countdown ticks each second and finishes; dismissing its dialog mutes it until the dialog shows
     * again, which then gets the finish it missed. The recovery screens' countdown does the same with its idle call.
     */
    @Test
    public void captchaCountdown() {
        List<String> events = new ArrayList<>();
        CountDownListener listener = new CountDownListener() {
            @Override
            public void onTick(int time) {
                events.add(String.valueOf(time));
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
        CountDownAdapter countDown = new CountDownAdapter(new Dialog(main), 3, 1);
        countDown.setCountDownListener(listener);
        countDown.start();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // One tick a second, counting down by one, then finish (the first value depends on how late the tick is).
        assertEquals(4, events.size());
        assertEquals("finish", events.get(3));
        assertEquals(Integer.parseInt(events.get(0)) - 2, Integer.parseInt(events.get(2)));

        events.clear();
        Dialog dialog = new Dialog(main);
        CountDownAdapter muted = new CountDownAdapter(dialog, 3, 1);
        muted.setCountDownListener(listener);
        muted.start();
        dialog.show();
        dialog.dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.size() <= 1);
        assertFalse(events.contains("finish"));
        dialog.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("finish", events.get(events.size() - 1));

        Dialog page = new Dialog(main);
        CodeCountDown code = new CodeCountDown(page, 2, 1);
        code.setListener(new CountdownCallback() {
            @Override
            public void onTick(int remainingSeconds) {
            }

            @Override
            public void onIdle() {
                events.add("idle");
            }
        });
        code.start();
        page.show();
        page.dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(events.contains("idle"));
        page.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("idle"));
    }

    /** A login flag left on with no stored account reads as not verified. */
    @Test
    public void realNameWithoutStoredAccount() {
        ManagerRegistry.getUserManager().setRefreshing(true);
        try {
            assertFalse(AccountFacade.getInstance().isRealNameVerified());
        } finally {
            ManagerRegistry.getUserManager().setRefreshing(false);
        }
    }
}
