/*
 * Defines the account operations the SDK sends to its backend, each taking a CompositeDisposable
 * and reporting through an InnerCallback typed to its result: strings, user info, ID card, safety
 * measure or captcha entities. AccountApiImpl hands most of them straight to NetworkUtils, some
 * adding the current user or a stored device id first. clearSession is the one member without a
 * callback, and it works on local state only.
 */
package com.yh.sdk.account.api;

import com.yh.sdk.account.entity.CaptchaEntity;
import com.yh.sdk.account.entity.IdCard;
import com.yh.sdk.account.entity.OffUserInfo;
import com.yh.sdk.account.entity.SafetyMeasure;
import com.yh.sdk.common.callback.InnerCallback;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;

public interface AccountApi {

    /**
     * AccountApiImpl passes the subscriptions container through to NetworkUtils unchanged, so the
     * caller keeps control of it.
     */
    void queryAccount(String account, CompositeDisposable subscriptions, InnerCallback<String> callback);

    void checkAccount(String account, CompositeDisposable subscriptions, InnerCallback<String> callback);

    void loginByPhone(String phone, String captcha, CompositeDisposable subscriptions, InnerCallback<String> callback);

    void registerByPhone(String phone, String captcha, String account, CompositeDisposable subscriptions, InnerCallback<String> callback);
    void sendCaptchaCode(String phone, String where, CompositeDisposable subscriptions, InnerCallback<String> callback);

    void bindPhone(String phone, String captcha, CompositeDisposable subscriptions, InnerCallback<String> callback);
    void verifyIdCard(IdCard cd, CompositeDisposable subscriptions, InnerCallback<IdCard> callback);
    void uploadAppList(String account, List<String> apps, CompositeDisposable subscriptions, InnerCallback<String> callback);
    void loginWithToken(String token,String userId, String extra, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback);
    /**
     * Takes no credentials: AccountApiImpl supplies a device id that it creates once and keeps in
     * preferences.
     */
    void fetchCurrentUser(CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback);
    void fetchUserByToken(String token, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback);
    void uploadUserInfo(OffUserInfo userInfo, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback);
    void uploadUserExtra(OffUserInfo userInfo, String loginId, CompositeDisposable subscriptions, InnerCallback<JSONObject> callback);
    /**
     * AccountApiImpl stores a successful result in the user manager before passing it to the
     * callback.
     */
    void fetchSafetyMeasure(String bindType, String bindName, CompositeDisposable subscriptions, InnerCallback<SafetyMeasure> callback);
    void requestCaptcha(String bindType, String bindName, CompositeDisposable subscriptions, InnerCallback<CaptchaEntity> callback);
    void updatePhone(String bindType, String bindName, String code, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback);
    void updateUserProfile(String safeToken, String gmId, String secret, CompositeDisposable subscriptions, InnerCallback<OffUserInfo> callback);
    void clearSession();
}
