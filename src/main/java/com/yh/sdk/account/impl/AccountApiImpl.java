/*
 * Implements AccountApi by handing each request to a NetworkUtils call, passing the caller's
 * arguments, CompositeDisposable and callback through. Some calls read or write local state around
 * the request: ID card and phone update requests carry the current user from ManagerRegistry's
 * user manager, safety measures are cached on success, and the guest request uses a device id kept
 * in PrefsStore. clearSession touches only local state and ServiceLocator's session store.
 */
package com.yh.sdk.account.impl;

import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.util.EventTrackUtils;
import android.text.TextUtils;

import com.yh.sdk.account.api.AccountApi;
import com.yh.sdk.account.api.ServiceLocator;
import com.yh.sdk.account.api.UserStore;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util.NetworkUtils;
import com.yh.sdk.account.util2.AccountEvents;
import com.yh.sdk.account.util2.ManagerRegistry;
import com.yh.sdk.account.util2.PrefsStore;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.util.GsonUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AccountApiImpl implements AccountApi {

    public static final String EMPTY = "";

    /**
     * Returns the stored device id. When none is stored, or the stored value is empty, it creates
     * a random UUID, saves it under the same key and returns it, so later calls reuse that first
     * id.
     */
    private String getOrCreateDeviceId() {
        String token = PrefsStore.getString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            PrefsStore.putString2(StringDecoder.decode(new byte[]{},
                    new byte[]{}), token);
        }
        return token;
    }

    @Override
    public void clearSession() {
        UserStore manager = ManagerRegistry.getUserManager();
        manager.setRefreshing(false);
        OffUserInfo offUserInfo = manager.getCurrentUser();
        // With no current user nothing else runs: the user list, the tracked account id and the
        // session store stay as they are.
        if (offUserInfo == null) return;

        // Read from the current user before the list is cleared. It is true when the user lacks a
        // real name or has game time 0; for example, a real-named user with game time 0 gives
        // true, so onFinish below is skipped.
        boolean needReVerify = !offUserInfo.hasRealName() || offUserInfo.getGameTime() == 0;
        // The stored preference entry is removed only when the app's guest mode is 3 and this user
        // signed in as a guest.
        if (ManagerRegistry.getConfigManager().getAppInfo().getGuestMode() == 3
                && offUserInfo.getLoginType() == LoginType.GUEST) {
            PrefsStore.remove2(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

        List<OffUserInfo> offUserInfoList = manager.getAllUsers();
        // Each user whose login state is not 102 is set to 101 before the list is cleared; users
        // already at 102 keep that value.
        for (OffUserInfo userInfo : offUserInfoList) {
            if (userInfo.getLoginState() != 102) {
                userInfo.setLoginState(101);
            }
        }

        manager.clearUsers();
        EventTrackUtils.clearAccountId();

        // Mirrors SdkFacadeImpl.isRealNameVerified: the session store's onFinish runs only for a
        // user with a real name and non-zero game time.
        if (!needReVerify) {
            ServiceLocator.getInstance().getSessionStore().onFinish();
        }
    }

    @Override
    public void fetchUserByToken(String token, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback) {
        NetworkUtils.loginByFlash(token, subscriptions, callback);
    }

    @Override
    public void updateUserProfile(String safeToken, String gameId, String roleJson, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback) {
        NetworkUtils.loginByCaptcha(safeToken, gameId, roleJson, subscriptions, callback);
    }

    @Override
    public void requestCaptcha(String bindType, String bindName, CompositeDisposable subscriptions, InnerCallback<CaptchaEntity> callback) {
        NetworkUtils.requestBindCaptcha(bindType, bindName, subscriptions, callback);
    }

    @Override
    public void updatePhone(String captcha, String userId, String where, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback) {
        // The current user is read at call time and passed to NetworkUtils.bindCaptcha together
        // with the three strings.
        OffUserInfo user = ManagerRegistry.getUserManager().getCurrentUser();
        NetworkUtils.bindCaptcha(user, captcha, userId, where, subscriptions, callback);
    }

    @Override
    public void fetchSafetyMeasure(String bindType, String bindName, CompositeDisposable subscriptions, InnerCallback<SafetyMeasure> callback) {
        // Wraps the callback so that a successful result is saved with saveSafetyMeasure before
        // the caller sees it; failures pass through with their code and message unchanged.
        NetworkUtils.fetchSafetyMeasures(bindType, bindName, subscriptions, new InnerCallback<SafetyMeasure>() {
            @Override
            public void onSuccess(SafetyMeasure obj) {
                ManagerRegistry.getUserManager().saveSafetyMeasure(obj);
                callback.onSuccess(obj);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void loginWithToken(String token, String s, String token2, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback) {
        NetworkUtils.loginByPassword(token, s, token2, subscriptions, callback);
    }

    @Override
    public void sendCaptchaCode(String phone, String where, CompositeDisposable subscriptions, InnerCallback<String> callback) {
        NetworkUtils.verifyEmailCaptcha(phone, where, subscriptions, callback);
    }

    @Override
    public void checkAccount(String phone, CompositeDisposable subscriptions, InnerCallback<String> callback) {
        NetworkUtils.requestFindPwdCaptcha(phone, subscriptions, callback);
    }

    @Override
    public void bindPhone(String phone, String verifyCode, CompositeDisposable subscriptions, InnerCallback<String> callback) {
        NetworkUtils.verifyFindPwdCaptcha(phone, verifyCode, subscriptions, callback);
    }

    @Override
    public void uploadUserInfo(OffUserInfo user, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback) {
        NetworkUtils.loginByToken(user, subscriptions, callback);
    }

    @Override
    public void fetchCurrentUser(CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback) {
        // The guest request uses the persisted device id, so repeated calls send the same id for
        // as long as the stored value is kept.
        NetworkUtils.loginAsGuest(getOrCreateDeviceId(), subscriptions, callback);
    }

    @Override
    public void loginByPhone(String phone, String code, CompositeDisposable subscriptions, InnerCallback<String> obsrClz) {
        NetworkUtils.requestLoginCaptcha(phone, code, subscriptions, obsrClz);
    }



    @Override
    public void queryAccount(String account, CompositeDisposable subscriptions, InnerCallback<String> callback) {
        NetworkUtils.sendFindPwdEmail(account, subscriptions, callback);
    }

    @Override
    public void uploadAppList(String account, List<String> applist, CompositeDisposable subscriptions, InnerCallback<String> callback) {
        // The app list is turned into one JSON string by GsonUtils before it is sent.
        NetworkUtils.verifySafeQuestion(account, GsonUtils.toJson(applist), subscriptions, callback);
    }

    @Override
    public void registerByPhone(String phone,String code, String password, CompositeDisposable subscriptions, InnerCallback<String> obsrClz) {
        NetworkUtils.setPassword(phone, code, password, subscriptions, obsrClz);
    }

    @Override
    public void verifyIdCard(IdCard cd, CompositeDisposable subscriptions, InnerCallback<IdCard> callback) {
        // Like updatePhone, this attaches the current user read at call time to the request.
        OffUserInfo userInfo = ManagerRegistry.getUserManager().getCurrentUser();
        NetworkUtils.verifyIdCard(userInfo, cd, subscriptions, callback);
    }

    @Override
    public void uploadUserExtra(OffUserInfo user, String Extra, CompositeDisposable subscriptions, InnerCallback<JSONObject> callback) {
        NetworkUtils.fetchExtraInfo(user, Extra, subscriptions, callback);
    }
}
