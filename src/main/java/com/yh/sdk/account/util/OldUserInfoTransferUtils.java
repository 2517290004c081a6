/*
 * Moves accounts saved in an older format into the current user cache. transferUserInfo reads a
 * JSON array of accounts from the SDK activity's private preferences. It turns each entry into a
 * UserInfo and saves it through the user cache manager, then removes the old key in a finally
 * block. As a result the move is attempted at most once, even if parsing fails.
 */
package com.yh.sdk.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.core.core.YHSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 旧登录信息转移至新缓存中定义的UserInfo类型数据，转移之后删除原有的数据
 * </pre>
 */
public class OldUserInfoTransferUtils {

    private static final String ALL_LOGIN_INFO_KEY = "ALL_LOGIN_INFO";
    private static final String IS_HAS_LOGOUT = "IS_HAS_LOGOUT";

    public static void transferUserInfo() {
        Activity activity = YHSDK.sharedInstance().getActivity();
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        if (!sharedPreferences.contains(ALL_LOGIN_INFO_KEY)) {
            return;
        }
        String accountJson = sharedPreferences.getString(ALL_LOGIN_INFO_KEY, "[]");
        // true说明已经执行过登出，最后一次登录的账号肯定不是当前账号，其余所有账号是已注销状态
        boolean isHasLogout = sharedPreferences.getBoolean(IS_HAS_LOGOUT, true);
        try {
            JSONArray jsonArray = new JSONArray(accountJson);
            final int length = jsonArray.length();
            // Array order matters, because only the last entry can be marked with login state 100.
            for (int i = 0; i < length; i++) {
                JSONObject account = jsonArray.getJSONObject(i);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(account.getString("uid"));
                userInfo.setUsername(account.getString("userName"));

                int loginChannel = account.getInt("channel");
                userInfo.setLoginType(getLoginType(loginChannel));
                userInfo.setLoginChannel(getLoginChannel(loginChannel));

                // With three entries and IS_HAS_LOGOUT false, entries 0 and 1 get state 101 and
                // entry 2 gets 100; if the flag is true or missing, all three get 101.
                if (!isHasLogout && i == length - 1) {
                    userInfo.setLoginState(100);
                } else {
                    userInfo.setLoginState(101);
                }

                userInfo.setAccessToken(account.getString("token"));
                userInfo.setRefreshToken("");
                ManagerUtils.getUserCacheManager().saveUserInfoWithoutLimit(userInfo);
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop: entries before it are already saved, and the rest
            // are lost once the finally block removes the key.
            e.printStackTrace();
        } finally {
            sharedPreferences.edit().remove(ALL_LOGIN_INFO_KEY).apply();
        }
    }

    /**
     * Channel 10 maps to 106, and every other value, including unknown ones, maps to 107;
     * getLoginType below splits on the same value, giving 16 and 17.
     */
    private static int getLoginChannel(int channel) {
        switch (channel) {
            case 10:
                return 106;
            default:
                return 107;
        }
    }

    private static int getLoginType(int channel) {
        switch (channel) {
            case 10:
                return 16;
            default:
                return 17;
        }
    }
}
