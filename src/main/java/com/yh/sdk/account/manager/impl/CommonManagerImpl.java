/*
 * Implements the shared account operations, mostly by handing each request, the caller's
 * disposable and the callback to NetworkUtils. User data is converted between this module's
 * UserInfo and the request layer's OffUserInfo through their JSON form, in both directions. Some
 * methods also use state held by the user cache: binding and identity checks read the current
 * user, getSafetyMeasure stores the fetched measure, and logout clears the login flag and rewrites
 * the cached users' login states. A guest's anonymous id is kept in UserSpUtils under one key. It
 * is created on the first guest login and removed on logout in guest mode 3.
 */
package com.yh.sdk.account.manager.impl;

import android.text.TextUtils;

import com.yh.sdk.account.constant.LoginType;
import com.yh.sdk.account.entity.AppInfo;
import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.account.entity.UserInfo;
import com.yh.sdk.account.manager.CommonManager;
import com.yh.sdk.aggaccount.bean.UserInfoData;
import com.yh.sdk.account.manager.GeneralCallbackManager;
import com.yh.sdk.account.manager.UserCacheManager;
import com.yh.sdk.account.util.EventTrackUtils;
import com.yh.sdk.account.util.ManagerUtils;
import com.yh.sdk.account.util.NetworkUtils;
import com.yh.sdk.account.util.UserSpUtils;
import com.yh.sdk.common.callback.InnerCallback;
import com.yh.sdk.common.util.GsonUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CommonManagerImpl implements CommonManager {
    public static final String TAG = CommonManagerImpl.class.getSimpleName();

    @Override
    public void logout() {
        UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
        // The flag is cleared and the logout callback fires before the current user is checked, so
        // both happen even when no user is cached.
        userCacheManager.setLogin(false);
        GeneralCallbackManager.getInstance().getGeneralLogoutCallback().onLogoutSucceed();
        UserInfo currentUserInfo = userCacheManager.getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }
        // 匿名登录
        AppInfo appInfo = ManagerUtils.getConfigManager().getAppInfo();
        // Only in guest mode 3, and only for a guest session, is the stored anonymous id dropped,
        // so the next guestLogin creates a new UUID instead of reusing the old one.
        if (appInfo.getGuestMode() == 3
                && currentUserInfo.getLoginType() == LoginType.GUEST) {
            UserSpUtils.remove("anonymous_id");
        }

        // Every cached user not in state 102 is moved to 101, and users already in 102 keep that
        // state. For example, states 100, 102 and 103 become 101, 102 and 101.
        List<UserInfo> allUserInfo = userCacheManager.getAllUser();
        for (UserInfo userInfo : allUserInfo) {
            if (userInfo.getLoginState() != 102) {
                userInfo.setLoginState(101);
            }
        }
        // The loop only changes the in-memory objects, so this write is what makes the new states
        // persist.
        userCacheManager.writeChange2File();
        EventTrackUtils.clearAccountId();
    }

    @Override
    public void loginByToken(UserInfo user, CompositeDisposable disposable, InnerCallback<UserInfo> callback) {
        NetworkUtils.loginByToken(toOffUserInfo(user), disposable, toUserInfo(callback));
    }

    @Override
    public void loginWithCaptcha(String phone, String areaCode, String captcha, CompositeDisposable disposable, InnerCallback<UserInfo> callback) {
        NetworkUtils.loginByCaptcha(phone, areaCode, captcha, disposable, toUserInfo(callback));
    }

    @Override
    public void guestLogin(CompositeDisposable disposable, InnerCallback<UserInfo> callback) {
        // The same anonymous id is sent on each guest login on this install until logout removes
        // it.
        NetworkUtils.loginAsGuest(getAnonymousId(), disposable, toUserInfo(callback));
    }

    /**
     * Reads the stored id and, if it is null or empty, creates a random UUID and stores it before
     * returning it, so later calls return the same value.
     */
    private String getAnonymousId() {
        String uid = UserSpUtils.getString("anonymous_id");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            UserSpUtils.putString("anonymous_id", uid);
        }
        return uid;
    }

    @Override
    public void loginWithPassword(String account, String pwd, String areaCode, CompositeDisposable disposable, InnerCallback<UserInfo> callback) {
        NetworkUtils.loginByPassword(account, pwd, areaCode, disposable, toUserInfo(callback));
    }

    @Override
    public void loginWithFlash(String token, CompositeDisposable disposable, InnerCallback<UserInfo> callback) {
        NetworkUtils.loginByFlash(token, disposable, toUserInfo(callback));
    }

    @Override
    public void requestLoginCaptcha(String phone, String areaCode, CompositeDisposable disposable, InnerCallback<String> callback) {
        NetworkUtils.requestLoginCaptcha(phone, areaCode, disposable, callback);
    }

    @Override
    public void requestBindCaptcha(String phone, String areaCode, CompositeDisposable disposable, InnerCallback<CaptchaEntity> callback) {
        NetworkUtils.requestBindCaptcha(phone, areaCode, disposable, callback);
    }

    @Override
    public void bindWithCaptcha(String phone, String captcha, String token, CompositeDisposable disposable, InnerCallback<UserInfo> callback) {
        // Binds the cached current user, not a caller-given one; if none is cached, a null user is
        // passed on.
        UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
        UserInfo currentUserInfo = userCacheManager.getCurrentUserInfo();
        NetworkUtils.bindCaptcha(toOffUserInfo(currentUserInfo), phone, captcha, token, disposable, toUserInfo(callback));
    }

    @Override
    public void requestFindPwdCaptcha(String phone, CompositeDisposable disposable, InnerCallback<String> callback) {
        NetworkUtils.requestFindPwdCaptcha(phone, disposable, callback);
    }

    @Override
    public void requestFindPwdEmail(String email, CompositeDisposable disposable, InnerCallback<String> callback) {
        NetworkUtils.sendFindPwdEmail(email, disposable, callback);
    }

    @Override
    public void verifyFindPwdCaptcha(String phone, String captcha, CompositeDisposable disposable, InnerCallback<String> callback) {
        NetworkUtils.verifyFindPwdCaptcha(phone, captcha, disposable, callback);
    }

    @Override
    public void verifySafetyQuestion(String token, List<String> answerList, CompositeDisposable disposable, InnerCallback<String> callback) {
        // The answers are sent as one JSON array string in list order, so ["a","b"] becomes the
        // text ["a","b"].
        NetworkUtils.verifySafeQuestion(token, GsonUtils.toJson(answerList), disposable, callback);
    }

    @Override
    public void verifyEmailCaptcha(String email, String captcha, CompositeDisposable disposable, InnerCallback<String> callback) {
        NetworkUtils.verifyEmailCaptcha(email, captcha, disposable, callback);
    }

    @Override
    public void setPwd(String newPwd, String confirmPwd, String token, CompositeDisposable disposable, InnerCallback<String> callback) {
        NetworkUtils.setPassword(newPwd, confirmPwd, token, disposable, callback);
    }

    @Override
    public void getSafetyMeasure(String token, String phone, CompositeDisposable disposable, InnerCallback<SafetyMeasure> callback) {
        NetworkUtils.fetchSafetyMeasures(token, phone, disposable, new InnerCallback<SafetyMeasure>() {
            @Override
            public void onSuccess(SafetyMeasure bean) {
                // The measure is cached before the caller's onSuccess runs, so the caller can
                // already read it from the cache there. A failure leaves the cache unchanged.
                UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
                userCacheManager.setSafeMeasure(bean);
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    @Override
    public void identify(IdCard idCard, CompositeDisposable disposable, InnerCallback<IdCard> callback) {
        // Like bindWithCaptcha, this works on the cached current user, which may be null.
        UserCacheManager userCacheManager = ManagerUtils.getUserCacheManager();
        UserInfo currentUserInfo = userCacheManager.getCurrentUserInfo();
        NetworkUtils.verifyIdCard(toOffUserInfo(currentUserInfo), idCard, disposable, callback);
    }

    @Override
    public void requestExtraInfo(UserInfo user, String scene, CompositeDisposable disposable, InnerCallback<JSONObject> callback) {
        NetworkUtils.fetchExtraInfo(toOffUserInfo(user), scene, disposable, callback);
    }

    /** The request layer's user, read from the JSON the server gave this user (its keys are the server's). */
    private static OffUserInfo toOffUserInfo(UserInfo user) {
        // A null user maps to null instead of being serialized.
        return user == null ? null : UserInfoData.fromJson(user.toJson().toString(), OffUserInfo.class);
    }

    /** Hands the request layer's user on as this module's user, built from the same server JSON. */
    private static InnerCallback<OffUserInfo> toUserInfo(InnerCallback<UserInfo> callback) {
        // Failures are forwarded with their code and message unchanged, and only a success result
        // is converted.
        return new InnerCallback<OffUserInfo>() {
            @Override
            public void onSuccess(OffUserInfo user) {
                callback.onSuccess(UserInfo.fromJson(user.toJson()));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        };
    }
}
