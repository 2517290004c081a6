package com.yh.sdk.aggaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quatelix.ninjamustdie3.MainActivity;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.aggaccount.bean.UserInfoData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The aggregated account through AggAccountUnityWrapper, on the "official" account service. */
@RunWith(RobolectricTestRunner.class)
public class AggAccountJobsTest {

    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AggAccountUnityWrapper.init("{}", answers::add);
    }

    /** The account stores are process-wide: the next test starts with nobody logged in and no configuration. */
    @After
    public void stop() throws Exception {
        for (OffUserInfo user : ManagerRegistry.getUserManager().getAllUsers()) ManagerRegistry.getUserManager().removeUser(user);
        ManagerRegistry.getUserManager().setRefreshing(false);
        java.lang.reflect.Field field = ManagerRegistry.getConfigManager().getClass().getDeclaredField("appInfo");
        field.setAccessible(true);
        field.set(ManagerRegistry.getConfigManager(), null);
    }

    private JSONObject answer(int index) throws Exception {
        for (int i = 0; i < 200 && answers.size() <= index; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return new JSONObject(answers.get(index));
    }

    /** Init succeeds on the official service; requests answer with the HTTP layer's failure (no server address). */
    @Test
    public void initAndRequests() throws Exception {
        assertEquals(100, answer(0).getInt("code"));
        assertFalse(AggAccountUnityWrapper.isLogin());
        assertFalse(AggAccountUnityWrapper.supportExitGame());
        AggAccountUnityWrapper.requestUserExtraInfo("account_realname", answers::add);
        AggAccountUnityWrapper.requestBindPhoneCaptcha("86", "13800000000", answers::add);
        AggAccountUnityWrapper.authentication("name", "110101199003077777", answers::add);
        for (int i = 1; i <= 3; i++) assertEquals(-1000001, answer(i).getInt("code"));
    }

    /** Logged in means a current user that has passed real-name and has play time left (the anti-addiction gate). */
    @Test
    public void loginStateFollowsRealNameAndPlayTime() throws Exception {
        java.lang.reflect.Field field = ManagerRegistry.getConfigManager().getClass().getDeclaredField("appInfo");
        field.setAccessible(true);
        field.set(ManagerRegistry.getConfigManager(), AppInfo.fromJson(new JSONObject()));
        ManagerRegistry.getUserManager().setRefreshing(true); // what a login that went through sets
        save("{\"user_id\":\"u1\",\"game_time\":-1}");
        assertFalse(AggAccountUnityWrapper.isLogin());
        save("{\"user_id\":\"u1\",\"game_time\":-1,\"account_realname\":{}}");
        assertTrue(AggAccountUnityWrapper.isLogin());
        save("{\"user_id\":\"u1\",\"game_time\":0,\"account_realname\":{}}");
        assertFalse(AggAccountUnityWrapper.isLogin());
    }

    private static void save(String json) {
        ManagerRegistry.getUserManager().saveCurrentUser(UserInfoData.fromJson(json, OffUserInfo.class));
    }

    /** Extra data: only "enter game" (type 3) is kept as the role; other types and bad JSON leave it. */
    @Test
    public void extraDataTypes() {
        AggAccountUnityWrapper.submitExtraData("{\"dataType\":2,\"roleId\":\"new\"}");
        assertNull(YHAggAccount.Companion.getChannelAccount().getRoleInfo());
        AggAccountUnityWrapper.submitExtraData("{\"dataType\":3,\"roleId\":\"r1\",\"roleLevel\":7}");
        assertEquals("r1", YHAggAccount.Companion.getChannelAccount().getRoleInfo().getRoleId());
        AggAccountUnityWrapper.submitExtraData("not json");
        AggAccountUnityWrapper.submitExtraData("{\"dataType\":4,\"roleId\":\"other\"}");
        assertEquals("r1", YHAggAccount.Companion.getChannelAccount().getRoleInfo().getRoleId());
    }
}
